/*
 * Fixed values shared by the calculator and its display: caps on input, expression and integer
 * length, decimal places and history size, bounds for display text size, a tolerance for comparing
 * doubles, and the starting expression and display strings. Each field is a compile-time constant
 * that callers read directly.
 */
package com.torlanix.app.calculatorup.constants;

/**
 * 全局常量类
 * 集中管理应用中使用的各种常量值
 */
public class Constants {
    /**
     * Private so the class cannot be instantiated. These primitive and String fields are
     * compile-time constants, so classes that use them inline the values and must be rebuilt when
     * one changes.
     */
    private Constants() {}

    // ==================== 计算器常量 ====================

    /** 最大输入长度 */
    public static final int MAX_INPUT_LENGTH = 64;

    /** 最大小数位数 */
    public static final int DECIMAL_PLACES = 8;

    /** 最大历史记录数 */
    public static final int MAX_HISTORY = 10;

    /** 表达式最大长度 */
    public static final int MAX_EXPRESSION_LENGTH = 128;

    /** 最大显示行数 */
    public static final int MAX_DISPLAY_LINES = 3;

    /** 最大文本大小 */
    public static final float MAX_TEXT_SIZE = 46.0f;

    /** 最小文本大小 */
    public static final float MIN_TEXT_SIZE = 32.0f;

    /** 文本宽度阈值 */
    public static final float TEXT_WIDTH_THRESHOLD = 0.9f;

    /** 数字空格字符 */
    public static final String NUMBER_SPACE_CHARACTER = "\u202F";

    /** 浮点数精度比较阈值 */
    public static final double EPSILON = 1e-10;

    /** 最大整数位数 */
    public static final int MAX_INTEGER_DIGITS = 12;

    /** 调试模式 */
    public static final boolean DEBUG_MODE = false;

    // ==================== UI常量 ====================

    /** 滚动延迟时间 */
    public static final int SCROLL_DELAY = 0;

    /** 滚动边距 */
    public static final int SCROLL_MARGIN = 20;

    /**
     * 初始表达式字符串
     */
    public static final String INITIAL_EVAL_STRING = "0";

    /**
     * 初始显示字符串
     */
    public static final String INITIAL_DISPLAY = "0";

}
