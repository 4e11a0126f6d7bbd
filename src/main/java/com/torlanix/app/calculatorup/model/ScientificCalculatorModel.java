/*
 * Holds a scientific calculator's state in public fields: two display strings, the expression
 * passed to the evaluator, input flags, error snapshots, history and input records, plus tables
 * that turn entered symbols into evaluator syntax. The constructor fills the history array with
 * empty strings and loads the tables. createCopy builds a new model and copies each field into it,
 * rebuilding the lists, maps and records. resetToInitialState restores display, flags, error
 * fields and input records without touching history or tables.
 */
package com.torlanix.app.calculatorup.model;

import com.torlanix.app.calculatorup.constants.Constants;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 科学计算器数据模型
 * 存储计算器的所有状态数据，不包含业务逻辑
 */
public class ScientificCalculatorModel {
    
    // 主要显示值
    public String displaySingle = "0";         // 显示单独的内容
    public String displayMulti = "0";        // 显示多行的内容
    /**
     * Starts as 0 here, unlike the programmer model, whose aviatorEvalString starts empty.
     */
    public String aviatorEvalString = "0";
    
    // 状态标志
    public boolean lastNumeric = true;
    public boolean lastDot = false;
    public boolean justCalculated = false;
    public boolean isInitialState = true; // 标记是否为初始状态
    public boolean stateError = false; // 标记是否处于错误状态
    
    // 最新计算结果
    public String lastCalculateResult = "";
    
    // 错误按钮状态
    public boolean errorButtonVisible = false;
    
    // 错误相关数据
    public String errorDisplaySingle = "";
    public String errorDisplayMulti = "";
    public String errorCalculateExpression = "";
    public String errorExpression = "";

    // 扩展按钮状态
    public boolean isExpanded = false;
    public int expandButtonVisibility = 0;
    
    public enum ButtonType {
        NUMBER, OPERATOR, FUNCTION, BRACKET, 
        DOT, EQUALS, CLEAR, DELETE
    }
    /**
     * Starts as CLEAR, the same value resetToInitialState restores.
     */
    public ButtonType lastClickedButtonType = ButtonType.CLEAR;
    
    
    
    // 历史记录
    public ArrayList<String> historyList = new ArrayList<>();
    /**
     * The constructor replaces this array again and sets each slot to an empty string, so no entry
     * starts as null; its length comes from Constants.MAX_HISTORY.
     */
    public String[] historyExpressions = new String[Constants.MAX_HISTORY];
    
    // 输入记录列表
    public ArrayList<InputRecord> inputRecords = new ArrayList<>();
    
    /**
     * 输入记录项类
     * 记录用户的所有输入操作
     */
    public static class InputRecord {
        public ButtonType type;
        public String antlrString;    // Antlr表达式片段
        public String aviatorString; // Aviator表达式片段

        public InputRecord(ButtonType type, String antlrString, String aviatorString) {
            this.type = type;
            this.antlrString = antlrString;
            this.aviatorString = aviatorString;
        }
    }
    
    
    // 符号映射表
    public HashMap<String, String> input2AntlrSymbolMap = new HashMap<>();

    public HashMap<String, String> antlr2AviatorSymbolMap = new HashMap<>();

    // 二元操作符列表
    public ArrayList<String> binaryOperators = new ArrayList<>();
    
    /**
     * 构造函数
     */
    public ScientificCalculatorModel() {
        // 初始化历史数据
        this.historyExpressions = new String[Constants.MAX_HISTORY];
        for (int i = 0; i < Constants.MAX_HISTORY; i++) {
            this.historyExpressions[i] = "";
        }
        
        // 初始化符号映射表
        initializeSymbolMaps();
    }
    
    /**
     * 初始化符号映射表
     */
    private void initializeSymbolMaps() {
        // Input 到 Antlr 符号转换
        input2AntlrSymbolMap.put("\u5e73\u65b9\u6839", "sqrt"); // 平方根
        
        // Antlr 到 Aviator 符号转换
        antlr2AviatorSymbolMap.put("\u00d7", "*");
        // These entries turn the multiplication and division signs into * and /, and function
        // names into math.-prefixed ones.
        antlr2AviatorSymbolMap.put("\u00f7", "/");
        antlr2AviatorSymbolMap.put("sqrt", "math.sqrt");
        antlr2AviatorSymbolMap.put("sin", "math.sin");
        antlr2AviatorSymbolMap.put("cos", "math.cos");
        antlr2AviatorSymbolMap.put("tan", "math.tan");
        antlr2AviatorSymbolMap.put("asin", "math.asin");
        antlr2AviatorSymbolMap.put("acos", "math.acos");
        // Here the caret means exponentiation and becomes **, while the programmer model lists it
        // as a binary operator with no mapping.
        antlr2AviatorSymbolMap.put("^", "**");
        
        // 二元操作符列表
        binaryOperators.add("+");
        // Unlike the programmer model, this list has no bitwise or shift operators; it is filled
        // without clearing, and only the constructor calls this method.
        binaryOperators.add("-");
        binaryOperators.add("\u00d7");
        binaryOperators.add("\u00f7");
        binaryOperators.add("^");
    }
    
    /**
     * 创建当前状态的拷贝
     * 使用深拷贝避免引用共享问题
     * @return 数据模型的副本
     */
    public ScientificCalculatorModel createCopy() {
        // The constructor already loads the tables and empty history; the assignments below
        // overwrite them with this model's state.
        ScientificCalculatorModel copy = new ScientificCalculatorModel();
        
        // 拷贝显示相关的字符串字段
        copy.displaySingle = this.displaySingle;
        copy.displayMulti = this.displayMulti;
        copy.aviatorEvalString = this.aviatorEvalString;
        
        // 拷贝状态标志
        copy.lastNumeric = this.lastNumeric;
        copy.lastDot = this.lastDot;
        copy.justCalculated = this.justCalculated;
        copy.isInitialState = this.isInitialState;
        copy.stateError = this.stateError;
        
        // 拷贝计算结果
        copy.lastCalculateResult = this.lastCalculateResult;
        
        // 拷贝按钮类型（枚举值可以直接拷贝引用）
        copy.lastClickedButtonType = this.lastClickedButtonType;
        
        // 拷贝错误按钮状态
        copy.errorButtonVisible = this.errorButtonVisible;
        
        // 拷贝记录相关
        copy.errorDisplaySingle = this.errorDisplaySingle;
        copy.errorDisplayMulti = this.errorDisplayMulti;
        copy.errorCalculateExpression = this.errorCalculateExpression;
        copy.isExpanded = this.isExpanded;
        copy.expandButtonVisibility = this.expandButtonVisibility;

        // 拷贝历史数据
        copy.historyList = new ArrayList<>(this.historyList);
        copy.historyExpressions = this.historyExpressions.clone(); // 数组的浅拷贝足够
        
        // 深拷贝输入记录ArrayList（避免引用共享）
        copy.inputRecords = new ArrayList<>();
        for (InputRecord record : this.inputRecords) {
            // Records are rebuilt one by one, so editing a copied record's fields does not affect
            // the original.
            copy.inputRecords.add(new InputRecord(record.type, record.antlrString, record.aviatorString));
        }

        copy.errorExpression = this.errorExpression;
        copy.errorCalculateExpression = this.errorCalculateExpression;
        // 拷贝映射表
        copy.input2AntlrSymbolMap = new HashMap<>(this.input2AntlrSymbolMap);
        // New maps and a new list keep later table changes on one model from showing in the other.
        copy.antlr2AviatorSymbolMap = new HashMap<>(this.antlr2AviatorSymbolMap);
        copy.binaryOperators = new ArrayList<>(this.binaryOperators);

        return copy;
    }
    /**
     * 重置到初始状态
     * 将所有数据字段恢复到初始值
     */
    public void resetToInitialState() {
        // 重置显示字符串
        displaySingle = "0";
        displayMulti = "0";
        aviatorEvalString = "0";
        
        // 重置状态标志
        lastNumeric = true;
        lastDot = false;
        justCalculated = false;
        isInitialState = true;
        stateError = false;
        
        // 重置计算结果
        lastCalculateResult = "";
        
        // 重置按钮类型
        lastClickedButtonType = ButtonType.CLEAR;
        
        // 重置错误按钮状态
        errorButtonVisible = false;
        
        // 重置错误相关字段
        errorDisplaySingle = "";
        errorDisplayMulti = "";
        errorCalculateExpression = "";
        errorExpression = "";
        // 重置展开状态
        isExpanded = false;
        // History, expandButtonVisibility and the symbol tables survive the reset, so past entries
        // remain after a clear.
        inputRecords.clear();
    }
}
