/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.torlanix.app.calculatorup.services.base;

public final class ServiceBase {
}
