/*
 * Unchecked exception the scientific lexer throws when a number literal breaks a length or
 * exponent rule. It carries no message, only the error kind and, for length errors, the digit
 * limit that was exceeded, for the caller to turn into text.
 */
package com.torlanix.app.calculatorup.parser;

public class ScientificCalculatorException extends RuntimeException {
    private final ErrorType errorType;

    /**
     * The limit reported with length errors, MAX_INTEGER_DIGITS or MAX_DECIMAL_DIGITS. It is 0 for exponent
     * errors.
     */
    private final int maxDigits;

    public enum ErrorType {
        INTEGER_PART_TOO_LONG,
        DECIMAL_PART_TOO_LONG,
        EXPONENT_RANGE_INVALID,
        EXPONENT_INVALID
    }

    public ScientificCalculatorException(ErrorType errorType, int maxDigits) {
        super();
        this.errorType = errorType;
        this.maxDigits = maxDigits;
    }
    public ScientificCalculatorException(ErrorType errorType) {
        super();
        this.errorType = errorType;
        this.maxDigits=0;
    }
    public ErrorType getErrorType() {
        return errorType;
    }

    public int getMaxDigits() {
        return maxDigits;
    }

}
