/*
 * Records whether the scientific parser reported a syntax error at any token other than end of
 * input, and prints the offending token's text to standard error. The flag stays true until reset
 * is called, so reset belongs before each new parse.
 */
package com.torlanix.app.calculatorup.parser;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.Token;

public class ScientficCalculatorParserListener extends BaseErrorListener {
    private boolean hasError = false;

    public boolean hasError() {
        return hasError;
    }

    public void reset() {
        hasError = false;
    }

    @Override
    public void syntaxError(Recognizer<?, ?> recognizer, 
            Object offendingSymbol, 
            int line, 
            int charPositionInLine, 
            String msg, 
            RecognitionException e) {
        // Errors whose offending token is end of input return early and neither print nor set the
        // flag.
        Token token = (Token) offendingSymbol;
        // 检查是否是EOF
        if (token.getType() == Token.EOF) {
            // 忽略EOF错误
            return;
        }
        
        // 添加错误指示器
        System.err.println("错误Token: " + token.getText());
        hasError = true;
    }



}
