/*
 * Final class with no members, holding no state or behaviour.
 */
package com.torlanix.app.calculatorup.ui.calculator;

public final class CalculatorPlaceholder {
}
