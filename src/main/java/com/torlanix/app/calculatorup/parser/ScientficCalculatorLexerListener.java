/*
 * Records whether the scientific lexer reported any syntax error, for the caller to check after
 * lexing. The flag only goes from false to true, so reset must be called before the listener is
 * reused on new input. Any other non-null symbol type leaves the flag alone, and super keeps
 * BaseErrorListener's default handling.
 */
package com.torlanix.app.calculatorup.parser;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.Token;

public class ScientficCalculatorLexerListener extends BaseErrorListener {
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
        // Lexer errors come with a null offending symbol, so a null symbol also sets the flag.
        if (offendingSymbol == null || offendingSymbol instanceof Token) {
            hasError = true;
        }
        super.syntaxError(recognizer, offendingSymbol, line, charPositionInLine, msg, e);
    }
}
