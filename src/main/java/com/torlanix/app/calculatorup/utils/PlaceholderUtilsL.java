package com.torlanix.app.calculatorup.utils;

/**
 * 空的占位类
 */
public final class PlaceholderUtilsL {
}
