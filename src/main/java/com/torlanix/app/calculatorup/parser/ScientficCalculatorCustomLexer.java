/*
 * Extends the generated scientific lexer so each NUMBER token's text is checked as nextToken
 * produces it, throwing ScientificCalculatorException before the token reaches the parser. The
 * check splits the text into mantissa and exponent, then the mantissa into integer and fraction
 * digits, and limits each part's length and the exponent's value.
 */
package com.torlanix.app.calculatorup.parser;

import com.torlanix.app.calculatorup.constants.Constants;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Token;

public class ScientficCalculatorCustomLexer extends ScientificCalculatorLexer {
    private static final int MAX_DECIMAL_DIGITS = 8;
    
    public ScientficCalculatorCustomLexer(CharStream input) {
        super(input);
    }

    private void validateNumberLength(String numberText) {
        // 处理科学计数法
        String[] parts = numberText.split("[Ee]");
        String numberPart = parts[0];
        
        // 分离整数和小数部分
        String[] decimalParts = numberPart.split("\\.");
        String integerPart = decimalParts[0];
        // Text without a dot, such as "42", has an empty fraction and never fails the fraction
        // check.
        String decimalPart = decimalParts.length > 1 ? decimalParts[1] : "";

        // 验证整数部分长度
        if (integerPart.length() > Constants.MAX_INTEGER_DIGITS) {
            throw new ScientificCalculatorException(
                ScientificCalculatorException.ErrorType.INTEGER_PART_TOO_LONG,
                Constants.MAX_INTEGER_DIGITS
            );
        }
        // 验证小数部分长度
        if (decimalPart.length() > MAX_DECIMAL_DIGITS) {
            throw new ScientificCalculatorException(
                ScientificCalculatorException.ErrorType.DECIMAL_PART_TOO_LONG,
                MAX_DECIMAL_DIGITS
            );
        }
        
        // 验证指数部分
        if (parts.length > 1) {
            String exponent = parts[1];
            // 移除可能的正号
            if (exponent.startsWith("+")) {
                exponent = exponent.substring(1);
            }
            try {
                int exp = Integer.parseInt(exponent);
                // 验证指数范围 (1E-8 到 1E15)
                if (exp < -8 || exp > 15) {
                    throw new ScientificCalculatorException(
                        ScientificCalculatorException.ErrorType.EXPONENT_RANGE_INVALID
                    );
                }
            } catch (NumberFormatException e) {
                throw new ScientificCalculatorException(
                    ScientificCalculatorException.ErrorType.EXPONENT_INVALID
                );
            }
        }
    }

    @Override
    public Token nextToken() {
        Token token = super.nextToken();
        if (token.getType() == NUMBER) {
            validateNumberLength(token.getText());
        }
        return token;
    }
}
