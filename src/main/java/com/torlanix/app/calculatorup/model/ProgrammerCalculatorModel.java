/*
 * Holds the mutable state of a programmer calculator in public fields that other code reads and
 * writes directly: the current base, the value rendered in four bases, per-base expression
 * strings, the last button types, error and layout flags, and lookup tables for operator symbols.
 * The constructor zeroes the values and fills the tables. Both setBaseValues methods turn one
 * number into all four bases through a signed long and group the digits in fours, and the
 * current-base getters and setter pick among the per-base fields by currentBase. createCopy
 * produces a model with fresh lists and maps, while resetToInitialState returns to base 16 with
 * values and expressions cleared.
 */
package com.torlanix.app.calculatorup.model;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 程序员计算器数据模型
 * 只负责存储状态数据，不包含业务逻辑
 */
public class ProgrammerCalculatorModel {
    
    // 按钮类型定义
    public enum ButtonType {
        INIT,           // 初始化
        NUMBER,         // 数字
        OPERATOR,       // 运算符
        PARENTHESIS,    // 括号
        EQUALS,         // 等号
        CLEAR,          // 清除
        DELETE          // 删除
    }
    
    // 当前进制
    public int currentBase = 16; // 默认十六进制
    /**
     * resetToInitialState sets this true and createCopy carries it over; this class never sets it
     * back to false.
     */
    public boolean isJustBaseSwitched = false;
    
    // 各进制的显示值（每四位以空格分隔）
    public String hexValue = "0";
    /**
     * Within this class the four base strings are written together, by setBaseValues or
     * clearBaseValues, so they describe the same number.
     */
    public String decValue = "0";
    public String octValue = "0";
    public String binValue = "0";
    
    // 当前主要显示值（与当前进制对应）
    public String mainDisplayValue = "0";
    
    // 核心表达式对象（Antlr表达式，保持原始反Unicode）
    public String hexAntlrString = "";
    public String decAntlrString = "";
    public String octAntlrString = "";
    public String binAntlrString = "";
    
    // 表达式展示对象（Aviator表达式，用于计算引擎）
    public String aviatorEvalString = "";
    
    // 表达式显示文本（用于界面显示）
    public String expressionText = "";
    
    // 最后输入的数字
    public String lastNumberString = "";
    
    // 最后计算结果
    public BigInteger lastNumber = null;
    
    // 状态标志
    public boolean isNewCalculationInitState = true;
    public boolean isJustCalculated = false;
    public boolean isLastCalculateSuccess = true;
    
    // 最后点击的按钮类型（用于业务逻辑控制）
    public ButtonType lastClickedButtonType = ButtonType.INIT;
    public ButtonType lastValidClickedButtonType = ButtonType.INIT;
    
    // 错误按钮状态
    public boolean errorButtonVisible = false;
    public String errorExpression = "";
    public String errorCalculateExpression = "";
    
    // 扩展按钮状态
    public int expandButtonVisibility = 0;
    public boolean isBaseExpanded = false;
    
    // 输入记录列表
    public ArrayList<InputRecord> inputRecords = new ArrayList<>();
    
    // 输入映射表（输入键 -> Antlr表达式）
    public HashMap<String, String> input2antlrSymbolMap = new HashMap<>();
    
    // Antlr到Aviator符号映射表（用于最终计算）
    public HashMap<String, String> antlr2aviatorSymbolMap = new HashMap<>();
    
    // 二元运算符列表
    public ArrayList<String> binaryOperators = new ArrayList<>();
    
    // 最新计算结果
    public String lastCalculateResult = "";
    
    // 当前Token流
    public org.antlr.v4.runtime.CommonTokenStream currentTokens = null;
    
    // 键盘高度检测相关变量
    public int lastKeyboardHeight = -1;
    public int initialScrollViewHeight = 0; // 初始ScrollView高度

    /**
     * 构造函数
     */
    public ProgrammerCalculatorModel() {
        // 初始化默认值
        clearBaseValues();
        // 初始化业务逻辑组件
        initializeBusinessLogic();
    }
    
    /**
     * 每四位添加一个窄空格
     * @param source 原始字符串
     * @return 添加空格后的字符串
     */
    private String formatWithSpace(String source) {
        // Inserts U+202F, a narrow no-break space, before each group of four characters counted
        // from the right, but not right after a minus sign. For example, "1ABCDE" becomes "1A", a
        // space, then "BCDE", and "-1234" stays as it is. Empty input gives an empty string.
        StringBuilder result = new StringBuilder();
        int length = source.length();
        for (int i = 0; i < length; i++) {
            // For an eight-character string, i = 4 is the only match because four characters
            // remain there, giving one separator between two groups of four; i > 0 stops a
            // separator before the first character.
            if (i > 0 && (length - i) % 4 == 0 && source.charAt(i - 1) != '-') {
                result.append("\u202f");
            }
            result.append(source.charAt(i));
        }
        return result.toString();
    }
    
    /**
     * 初始化业务逻辑组件
     */
    private void initializeBusinessLogic() {
        // 加载符号映射表和运算符列表
        loadSymbolMaps();
        loadBinaryOperators();
    }
    
    /**
     * 加载二元运算符列表
     */
    private void loadBinaryOperators() {
        // Clearing first keeps repeated loading from adding the same operators twice.
        binaryOperators.clear();
        binaryOperators.add("+");
        binaryOperators.add("-");
        binaryOperators.add("\u00d7");
        binaryOperators.add("\u00f7");
        binaryOperators.add("&");
        binaryOperators.add("|");
        binaryOperators.add("^");
        binaryOperators.add("<<");
        binaryOperators.add(">>");
    }
    
    /**
     * 加载符号映射表
     */
    private void loadSymbolMaps() {
        // Antlr 到 Aviator 符号转换
        antlr2aviatorSymbolMap.put("\u00d7", "*");
        antlr2aviatorSymbolMap.put("\u00f7", "/");
    }
    
    /**
     * 重置所有进制的值为0
     */
    public void clearBaseValues() {
        // Called by the constructor, by resetToInitialState and by both setBaseValues methods on
        // failure, so a failed conversion also forgets lastNumberString and lastNumber.
        hexValue = "0";
        decValue = "0";
        octValue = "0";
        binValue = "0";
        mainDisplayValue = "0";
        lastNumberString = "";
        lastNumber = null;
    }
    
    /**
     * 深拷贝方法
     * @return 当前数据模型的深拷贝
     */
    public ProgrammerCalculatorModel createCopy() {
        // Going through the constructor loads the default tables first; the copies below then
        // replace them with this model's current lists and maps.
        ProgrammerCalculatorModel copy = new ProgrammerCalculatorModel();
        
        // 拷贝当前模型特有的属性
        copy.currentBase = this.currentBase;
        copy.isJustBaseSwitched = this.isJustBaseSwitched;
        copy.hexValue = this.hexValue;
        copy.decValue = this.decValue;
        copy.octValue = this.octValue;
        copy.binValue = this.binValue;
        copy.mainDisplayValue = this.mainDisplayValue;
        copy.hexAntlrString = this.hexAntlrString;
        copy.decAntlrString = this.decAntlrString;
        copy.octAntlrString = this.octAntlrString;
        copy.binAntlrString = this.binAntlrString;
        copy.aviatorEvalString = this.aviatorEvalString;
        copy.expressionText = this.expressionText;
        copy.lastNumberString = this.lastNumberString;
        // BigInteger and String are immutable, so these shared references cannot carry a change
        // from one model to the other.
        copy.lastNumber = this.lastNumber;
        copy.isNewCalculationInitState = this.isNewCalculationInitState;
        copy.isJustCalculated = this.isJustCalculated;
        copy.isLastCalculateSuccess = this.isLastCalculateSuccess;
        copy.lastClickedButtonType = this.lastClickedButtonType;
        copy.lastValidClickedButtonType = this.lastValidClickedButtonType;
        copy.errorButtonVisible = this.errorButtonVisible;
        copy.errorExpression = this.errorExpression;
        copy.errorCalculateExpression = this.errorCalculateExpression;
        copy.expandButtonVisibility = this.expandButtonVisibility;
        copy.isBaseExpanded = this.isBaseExpanded;
        
        // 深拷贝输入记录
        copy.inputRecords = new ArrayList<>();
        for (InputRecord record : this.inputRecords) {
            // Each record is rebuilt, so changing a field on a copied record leaves the original
            // record unchanged.
            copy.inputRecords.add(new InputRecord(record.type, record.value, record.displayValue));
        }
        
        // 拷贝符号映射表
        copy.input2antlrSymbolMap = new HashMap<>(this.input2antlrSymbolMap);
        copy.antlr2aviatorSymbolMap = new HashMap<>(this.antlr2aviatorSymbolMap);
        
        // 拷贝二元运算符列表
        copy.binaryOperators = new ArrayList<>(this.binaryOperators);
        copy.lastCalculateResult = this.lastCalculateResult;
        
        // 拷贝Token流
        copy.currentTokens = this.currentTokens;
        
        // 拷贝其他属性
        copy.lastKeyboardHeight = this.lastKeyboardHeight;
        copy.initialScrollViewHeight = this.initialScrollViewHeight;
        
        return copy;
    }
    
    // ===== 内部类 =====
    
    /**
     * 基础输入记录项类（支持多进制）
     */
    public static class InputRecord {
        public ButtonType type;
        public String value;
        public String displayValue; // 用于界面显示的值
        
        public InputRecord(ButtonType type, String value, String displayValue) {
            this.type = type;
            this.value = value;
            this.displayValue = displayValue;
        }
    }
    
    /**
     * 按当前进制解析字符串并更新各进制的显示值
     * @param input 当前进制下的数值字符串
     */
public void setBaseValues(String input) {
    // Every failure, such as null, an empty string or a digit invalid for the base, lands in the
    // catch and resets all values to zero.
    try {
        // 移除字符串中的所有空格，避免BigInteger构造函数解析错误
        input = input.replaceAll("\\s+", "");
        // 1. 先解析出原始数值（基于当前进制）
        long rawValue; // 用long类型接收解析结果
        // Bases 16, 8 and 2 parse through BigInteger and keep only its low 64 bits via longValue,
        // so FFFFFFFFFFFFFFFF in base 16 becomes -1 and the decimal field shows -1. Base 10 uses
        // Long.parseLong, which throws past the long range instead, and any other base yields
        // zero.
        if (currentBase == 16 || currentBase == 8 || currentBase == 2) {
            // 对于16/8/2进制，使用BigInteger解析，然后转换为long
            BigInteger value = new BigInteger(input, currentBase);
            rawValue = value.longValue();
        } else if (currentBase == 10) {
            // 十进制直接解析为long
            rawValue = Long.parseLong(input, currentBase);
        } else {
            // 其他进制默认为0
            rawValue = 0;
        }
        // 2. 使用Long类提供的静态方法同时生成各进制结果
        // 十进制表示
        String decStr = Long.toString(rawValue);
        // Only Long.toString keeps a minus sign; the hex, binary and octal helpers read the bits
        // as unsigned, so -1 gives sixteen F digits, sixty-four ones and 1777777777777777777777 in
        // octal, and the minus check in formatWithSpace matters only for the decimal text.
        decValue = formatWithSpace(decStr);
        // 十六进制表示
        String hexStr = Long.toHexString(rawValue).toUpperCase();
        this.hexValue = formatWithSpace(hexStr);
        // 二进制表示
        String binStr = Long.toBinaryString(rawValue);
        binValue = formatWithSpace(binStr);
        // 八进制表示
        String octStr = Long.toOctalString(rawValue);
        octValue = formatWithSpace(octStr);
        // mainDisplayValue copies the current base's field, so it is set after all four are
        // rebuilt; it does not follow a later change of currentBase until setBaseValues runs
        // again.
        mainDisplayValue = getCurrentBaseValue();
    } catch (Exception e) {
        clearBaseValues();
    }
}

    /**
     * 使用BigInteger设置各进制的值并更新当前进制的显示值
     * @param value BigInteger值
     */
    public void setBaseValues(BigInteger value) {
        try {

            // longValue keeps only the low 64 bits, so 2^64 + 5 displays as 5; a null value throws
            // inside the try and ends in clearBaseValues like any other failure.
            long rawValue = value.longValue();
            decValue = formatWithSpace(Long.toString(rawValue));
            hexValue = formatWithSpace(Long.toHexString(rawValue).toUpperCase());
            binValue = formatWithSpace(Long.toBinaryString(rawValue));
            octValue = formatWithSpace(Long.toOctalString(rawValue));

            mainDisplayValue = getCurrentBaseValue();
        } catch (Exception e) {
            clearBaseValues();
        }
    }
    
    /**
     * 获取当前进制的Antlr表达式
     * @return Antlr表达式（原始反Unicode）
     */
    public String getCurrentBaseExpression() {
        // Any base outside 16, 10, 8 and 2 reads the decimal fields here and in
        // getCurrentBaseValue, whereas setCurrentBaseExpression stores nothing for such a base.
        switch (currentBase) {
            case 16: return hexAntlrString;
            case 10: return decAntlrString;
            case 8: return octAntlrString;
            case 2: return binAntlrString;
            default: return decAntlrString;
        }
    }
    
    /**
     * 获取当前进制的值
     * @return 当前进制的显示值（每四位以空格分隔）
     */
    public String getCurrentBaseValue() {
        switch (currentBase) {
            case 16: return hexValue;
            case 10: return decValue;
            case 8: return octValue;
            case 2: return binValue;
            default: return decValue;
        }
    }
    
    /**
     * 设置当前进制的Antlr表达式
     * @param expression Antlr表达式（原始反Unicode）
     */
    public void setCurrentBaseExpression(String expression) {
        switch (currentBase) {
            case 16:
                hexAntlrString = expression;
                break;
            case 10:
                decAntlrString = expression;
                break;
            case 8:
                octAntlrString = expression;
                break;
            case 2:
                binAntlrString = expression;
                break;
        }
    }
    
    /**
     * 重置所有表达式
     */
    public void resetExpressions() {
        // Leaves the four base values and mainDisplayValue untouched, so resetToInitialState pairs
        // it with clearBaseValues.
        hexAntlrString = "";
        decAntlrString = "";
        octAntlrString = "";
        binAntlrString = "";
        aviatorEvalString = "";
        expressionText = "";
        inputRecords.clear();
        lastNumberString = "";
    }
    
    /**
     * 重置到初始状态
     */
    public void resetToInitialState() {
        // 重置所有基础数据
        currentBase = 16;
        isJustBaseSwitched = true;
        clearBaseValues();
        resetExpressions();
        
        // 重置状态标志
        isNewCalculationInitState = true;
        isJustCalculated = false;
        isLastCalculateSuccess = true;
        lastClickedButtonType = ButtonType.INIT;
        lastValidClickedButtonType = ButtonType.INIT;
        
        // 重置错误状态
        errorButtonVisible = false;
        errorExpression = "";
        errorCalculateExpression = "";
        
        // 重置其他相关数据
        lastCalculateResult = "";
        currentTokens = null;
    }
    
    /**
     * 检查是否为二元运算符
     * @param symbol 符号
     * @return 如果是二元运算符返回true，否则返回false
     */
    public boolean isBinaryOperator(String symbol) {
        // Matching uses String.equals, so << is found but a single < is not.
        return binaryOperators.contains(symbol);
    }
    
    /**
     * 根据输入键值获取对应的Antlr表达式
     * @param inputKey 输入键值
     * @return 对应的Antlr表达式
     */
    public String transformInputToAntlr(String inputKey) {
        // input2antlrSymbolMap is left empty by this class, so unless other code fills it, each
        // key comes back unchanged.
        return input2antlrSymbolMap.getOrDefault(inputKey, inputKey);
    }
    
    /**
     * 将Antlr表达式转换为Aviator表达式
     * @param antlrExpression Antlr表达式（原始反Unicode）
     * @return Aviator表达式
     */
    public String transformAntlrToAviator(String antlrExpression) {
        // Looks up the whole argument as one key, so only a lone multiplication or division sign
        // is converted; a longer string such as 1×2 comes back as it is.
        return antlr2aviatorSymbolMap.getOrDefault(antlrExpression, antlrExpression);
    }
}
