/*
 * Extends the generated lexer so each NUMBER token is range-checked as nextToken produces it,
 * using the base set through setBase (16 until changed). An out-of-range number throws
 * IllegalArgumentException during lexing, before the parser sees it. Each accepted number
 * overwrites the stored value and text, which getLastNumber and getLastNumberString report, and
 * setBase must be called before tokens are pulled to apply to them.
 */
package com.torlanix.app.calculatorup.parser;

import java.math.BigInteger;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Token;

public class ProgrammerCalculatorCustomLexer extends ProgrammerCalculatorLexer {
    /**
     * Null until a number is accepted in base 2, 8, 10 or 16; any other base leaves it unchanged.
     */
    private BigInteger m_lastNumber;
    private String m_lastNumberString="";

    public ProgrammerCalculatorCustomLexer(CharStream input) {
        super(input);
    }

    private int currentBase = 16; // Default to hexadecimal

    private void validateNumber(String numberText,int type) {
        try {
            // The single digit "0" passes, but "012" or "00" fails.
            if (numberText.startsWith("0") && numberText.length()>1) {
                throw new IllegalArgumentException("数字不能以0开头");
            }
            switch (currentBase)
            {
                case 2:
                case 16:
                    {
                        // Hex and binary may use the full unsigned 64-bit range:
                        // "FFFFFFFFFFFFFFFF" equals the upper bound and passes.
                        BigInteger number = new BigInteger(numberText, currentBase);
                        // Check if number is within 64-bit integer range
                        if (number.compareTo(BigInteger.ZERO) < 0 ||
                                number.compareTo(new BigInteger("18446744073709551615")) > 0) {
                            throw new IllegalArgumentException("十六进制和二进制数字超出范围");
                        }
                        m_lastNumber=number;
                        m_lastNumberString=numberText;
                    }
                    break;
                case 8:   
                    {
                        BigInteger number = new BigInteger(numberText, currentBase);
                        // Check if number is within 64-bit integer range
                        if (number.compareTo(BigInteger.ZERO) < 0 ||
                                number.compareTo(new BigInteger("18446744073709551615")) > 0) {
                            throw new IllegalArgumentException("十六进制和二进制数字超出范围");
                        }
                        m_lastNumber=number;
                        m_lastNumberString=numberText;
                    }
                    break;
                case 10:
                    {
                        // Try parsing as a number to check range
                        Long.parseLong(numberText,currentBase);
                        m_lastNumber=new BigInteger(numberText,currentBase);
                        m_lastNumberString=numberText;
                    }
                    
                    break;
                default:
                    m_lastNumberString=numberText;
                    break;
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("数字超出范围");
        }
    }
    public BigInteger getLastNumber()
    {
        return m_lastNumber;
    }
    public String getLastNumberString()
    {
        return m_lastNumberString;
    }
    @Override
    public Token nextToken() {
        Token token = super.nextToken();
        int type = token.getType();
        if ( type == NUMBER) {
            validateNumber(token.getText(),type);
        }
        return token;
    }

    public void setBase(int base) {
        this.currentBase = base;
    }
}
