/*
 * Checks the ANTLR grammars that decide whether calculator input is acceptable, wiring lexer and
 * parser the same way for each check. The default console error listeners are swapped for the
 * app's listeners, the text is parsed from the program rule, and the input passes only if neither
 * listener saw an error. Incomplete input that can still be continued, such as "3+" or "sin(",
 * passes, and input that no further keys could repair fails. Numbers that break length or range
 * limits are not reported through the listeners; the parse throws instead. The last test checks
 * that ProgrammerCalculatorModel shows one value in hex, decimal, binary and the current base.
 */
package com.torlanix.app.calculatorup.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.torlanix.app.calculatorup.model.ProgrammerCalculatorModel;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.junit.Test;

/** The rules each key press is checked with, wired as the fragments wire them. */
public class CalculatorGrammarTest {

    private static boolean scientific(String input) {
        ScientficCalculatorCustomLexer lexer = new ScientficCalculatorCustomLexer(CharStreams.fromString(input));
        ScientficCalculatorLexerListener lexerListener = new ScientficCalculatorLexerListener();
        // Removing the default listeners stops ANTLR from printing to the console and leaves the
        // app's listener as the only record of lexer errors; the parser below gets the same
        // treatment.
        lexer.removeErrorListeners();
        lexer.addErrorListener(lexerListener);
        ScientificCalculatorParser parser = new ScientificCalculatorParser(new CommonTokenStream(lexer));
        ScientficCalculatorParserListener parserListener = new ScientficCalculatorParserListener();
        parser.removeErrorListeners();
        parser.addErrorListener(parserListener);
        // The whole input is parsed here, and the listeners collect errors as they happen; the
        // tree that is returned is not used.
        parser.program();
        return !lexerListener.hasError() && !parserListener.hasError();
    }

    private static boolean programmer(String input, int base) {
        ProgrammerCalculatorCustomLexer lexer = new ProgrammerCalculatorCustomLexer(CharStreams.fromString(input));
        // The base is set before any token is read, because which digits are legal depends on it:
        // "8" throws in base 8, and "1010" is accepted in base 2.
        lexer.setBase(base);
        ProgrammerCalculatorLexerListener lexerListener = new ProgrammerCalculatorLexerListener();
        lexer.removeErrorListeners();
        lexer.addErrorListener(lexerListener);
        ProgrammerCalculatorParser parser = new ProgrammerCalculatorParser(new CommonTokenStream(lexer));
        ProgrammerCalculatorParserListener parserListener = new ProgrammerCalculatorParserListener();
        parser.removeErrorListeners();
        parser.addErrorListener(parserListener);
        parser.program();
        return !lexerListener.hasError() && !parserListener.hasError();
    }

    @Test
    public void scientificAcceptsPrefixesAndRefusesJunk() {
        for (String ok : new String[] {"3+", "sin(", "(2+3)\u00d74", "2^(3", "sqrt(asin(0.5))", "1.0E+12\u00d72",
                "-5\u00f7", "cot(1)-acos(", "3."}) {
            assertTrue(ok, scientific(ok));
        }
        for (String bad : new String[] {"3)", "2(", "3..", "2+.", "\u00d72", "sin(2)3", "\u221a("}) {
            assertFalse(bad, scientific(bad));
        }
    }

    @Test
    public void scientificNumberLimits() {
        // The limits: 12 integer digits and 8 decimals pass. A 13th integer digit, a 9th decimal
        // or exponent 16 each throws with its own ErrorType, while exponent 12 passes in the test
        // above.
        assertTrue(scientific("123456789012.12345678"));
        assertEquals(ScientificCalculatorException.ErrorType.INTEGER_PART_TOO_LONG,
                assertThrows(ScientificCalculatorException.class, () -> scientific("1234567890123")).getErrorType());
        assertEquals(ScientificCalculatorException.ErrorType.DECIMAL_PART_TOO_LONG,
                assertThrows(ScientificCalculatorException.class, () -> scientific("0.123456789")).getErrorType());
        assertEquals(ScientificCalculatorException.ErrorType.EXPONENT_RANGE_INVALID,
                assertThrows(ScientificCalculatorException.class, () -> scientific("1.0E+16")).getErrorType());
    }

    @Test
    public void programmerChecksOperatorsAndDigitsPerBase() {
        // Checked in base 16, where A, C and FF are digits. "~" works only as a prefix, so "~~(1-"
        // passes and "5~" fails.
        for (String ok : new String[] {"C&A", "C|A", "C^A", "1<<4", "10>>2", "~5", "A%3", "(FF\u00f7", "~~(1-", "1<<"}) {
            assertTrue(ok, programmer(ok, 16));
        }
        for (String bad : new String[] {"5~", "1)", "(+", "G", "1<<>>"}) {
            assertFalse(bad, programmer(bad, 16));
        }
        assertTrue(programmer("1010\u00d7", 2));
        assertTrue(programmer("77+", 8));
        assertThrows(IllegalArgumentException.class, () -> programmer("8", 8));
        assertThrows(IllegalArgumentException.class, () -> programmer("07", 16));
        // Sixteen F digits, the full 64 bits, pass, and a 17-digit hex value throws. The decimal
        // case is one more than Long.MAX_VALUE, so signed 64-bit is the decimal limit.
        assertTrue(programmer("FFFFFFFFFFFFFFFF", 16));
        assertThrows(IllegalArgumentException.class, () -> programmer("10000000000000000", 16));
        assertThrows(IllegalArgumentException.class, () -> programmer("9223372036854775808", 10));
    }

    @Test
    public void modelShowsOneValueInEveryBase() {
        ProgrammerCalculatorModel model = new ProgrammerCalculatorModel();
        model.currentBase = 8;
        model.setBaseValues("377");
        assertEquals("FF", model.hexValue);
        assertEquals("255", model.decValue);
        assertEquals("1111\u202f1111", model.binValue);
        assertEquals("377", model.mainDisplayValue);
        model.currentBase = 10;
        // Input that can't be read as a base-10 number leaves hex at "0".
        model.setBaseValues("x");
        assertEquals("0", model.hexValue);
    }
}
