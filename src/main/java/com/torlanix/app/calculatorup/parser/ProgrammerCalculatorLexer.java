// Generated from ProgrammerCalculator.g4 by ANTLR 4.9.3
package com.torlanix.app.calculatorup.parser;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.TokenStream;
import org.antlr.v4.runtime.*;
import org.antlr.v4.runtime.atn.*;
import org.antlr.v4.runtime.dfa.DFA;
import org.antlr.v4.runtime.misc.*;

/**
 * Splits calculator input into the fourteen token types below, driven by the serialized ATN. Every
 * instance shares its DFA cache through static fields.
 */
@SuppressWarnings({"all", "warnings", "unchecked", "unused", "cast"})
public class ProgrammerCalculatorLexer extends Lexer {
	static { RuntimeMetaData.checkVersion("4.9.3", RuntimeMetaData.VERSION); }

	// One DFA per ATN decision, created in the static block at the end of the class.
	protected static final DFA[] _decisionToDFA;
	protected static final PredictionContextCache _sharedContextCache =
		new PredictionContextCache();
	// Token type numbers; they must match the constants in ProgrammerCalculatorParser, which reads
	// them as the types of the tokens this lexer emits.
	public static final int
		NUMBER=1, ADD=2, SUB=3, MUL=4, DIV=5, MOD=6, AND=7, OR=8, XOR=9, LSH=10, 
		RSH=11, NOT=12, LPAREN=13, RPAREN=14;
	public static String[] channelNames = {
		"DEFAULT_TOKEN_CHANNEL", "HIDDEN"
	};

	public static String[] modeNames = {
		"DEFAULT_MODE"
	};

	private static String[] makeRuleNames() {
		return new String[] {
			"NUMBER", "ADD", "SUB", "MUL", "DIV", "MOD", "AND", "OR", "XOR", "LSH", 
			"RSH", "NOT", "LPAREN", "RPAREN"
		};
	}
	public static final String[] ruleNames = makeRuleNames();

	// Indexed by token type. Index 0 and NUMBER have no fixed text, so they are null; MUL and DIV
	// are the × and ÷ characters, not * and /.
	private static String[] makeLiteralNames() {
		return new String[] {
			null, null, "'+'", "'-'", "'\u00D7'", "'\u00F7'", "'%'", "'&'", "'|'", 
			"'^'", "'<<'", "'>>'", "'~'", "'('", "')'"
		};
	}
	private static final String[] _LITERAL_NAMES = makeLiteralNames();
	private static String[] makeSymbolicNames() {
		return new String[] {
			null, "NUMBER", "ADD", "SUB", "MUL", "DIV", "MOD", "AND", "OR", "XOR", 
			"LSH", "RSH", "NOT", "LPAREN", "RPAREN"
		};
	}
	private static final String[] _SYMBOLIC_NAMES = makeSymbolicNames();
	public static final Vocabulary VOCABULARY = new VocabularyImpl(_LITERAL_NAMES, _SYMBOLIC_NAMES);

	/**
	 * @deprecated Use {@link #VOCABULARY} instead.
	 */
	@Deprecated
	public static final String[] tokenNames;
	static {
		// Prefers the literal, then the symbolic name, then "<INVALID>": type 0 becomes
		// "<INVALID>", type 1 "NUMBER", type 2 "'+'".
		tokenNames = new String[_SYMBOLIC_NAMES.length];
		for (int i = 0; i < tokenNames.length; i++) {
			tokenNames[i] = VOCABULARY.getLiteralName(i);
			if (tokenNames[i] == null) {
				tokenNames[i] = VOCABULARY.getSymbolicName(i);
			}

			if (tokenNames[i] == null) {
				tokenNames[i] = "<INVALID>";
			}
		}
	}

	@Override
	@Deprecated
	public String[] getTokenNames() {
		return tokenNames;
	}

	@Override

	public Vocabulary getVocabulary() {
		return VOCABULARY;
	}


	public ProgrammerCalculatorLexer(CharStream input) {
		super(input);
		// The simulator runs the shared ATN and caches its predictions in the static DFA array and
		// context cache, so later lexers reuse earlier work.
		_interp = new LexerATNSimulator(this,_ATN,_decisionToDFA,_sharedContextCache);
	}

	@Override
	public String getGrammarFileName() { return "ProgrammerCalculator.g4"; }

	@Override
	public String[] getRuleNames() { return ruleNames; }

	@Override
	public String getSerializedATN() { return _serializedATN; }

	@Override
	public String[] getChannelNames() { return channelNames; }

	@Override
	public String[] getModeNames() { return modeNames; }

	@Override
	public ATN getATN() { return _ATN; }

	// Encoded state machine for the token rules, read only through the deserialization below; it
	// must stay consistent with ruleNames and the token constants.
	public static final String _serializedATN =
		"\3\u608b\ua72a\u8133\ub9ed\u417c\u3be7\u7786\u5964\2\20@\b\1\4\2\t\2\4"+
		"\3\t\3\4\4\t\4\4\5\t\5\4\6\t\6\4\7\t\7\4\b\t\b\4\t\t\t\4\n\t\n\4\13\t"+
		"\13\4\f\t\f\4\r\t\r\4\16\t\16\4\17\t\17\3\2\6\2!\n\2\r\2\16\2\"\3\3\3"+
		"\3\3\4\3\4\3\5\3\5\3\6\3\6\3\7\3\7\3\b\3\b\3\t\3\t\3\n\3\n\3\13\3\13\3"+
		"\13\3\f\3\f\3\f\3\r\3\r\3\16\3\16\3\17\3\17\2\2\20\3\3\5\4\7\5\t\6\13"+
		"\7\r\b\17\t\21\n\23\13\25\f\27\r\31\16\33\17\35\20\3\2\3\4\2\62;CH\2@"+
		"\2\3\3\2\2\2\2\5\3\2\2\2\2\7\3\2\2\2\2\t\3\2\2\2\2\13\3\2\2\2\2\r\3\2"+
		"\2\2\2\17\3\2\2\2\2\21\3\2\2\2\2\23\3\2\2\2\2\25\3\2\2\2\2\27\3\2\2\2"+
		"\2\31\3\2\2\2\2\33\3\2\2\2\2\35\3\2\2\2\3 \3\2\2\2\5$\3\2\2\2\7&\3\2\2"+
		"\2\t(\3\2\2\2\13*\3\2\2\2\r,\3\2\2\2\17.\3\2\2\2\21\60\3\2\2\2\23\62\3"+
		"\2\2\2\25\64\3\2\2\2\27\67\3\2\2\2\31:\3\2\2\2\33<\3\2\2\2\35>\3\2\2\2"+
		"\37!\t\2\2\2 \37\3\2\2\2!\"\3\2\2\2\" \3\2\2\2\"#\3\2\2\2#\4\3\2\2\2$"+
		"%\7-\2\2%\6\3\2\2\2&\'\7/\2\2\'\b\3\2\2\2()\7\u00d9\2\2)\n\3\2\2\2*+\7"+
		"\u00f9\2\2+\f\3\2\2\2,-\7\'\2\2-\16\3\2\2\2./\7(\2\2/\20\3\2\2\2\60\61"+
		"\7~\2\2\61\22\3\2\2\2\62\63\7`\2\2\63\24\3\2\2\2\64\65\7>\2\2\65\66\7"+
		">\2\2\66\26\3\2\2\2\678\7@\2\289\7@\2\29\30\3\2\2\2:;\7\u0080\2\2;\32"+
		"\3\2\2\2<=\7*\2\2=\34\3\2\2\2>?\7+\2\2?\36\3\2\2\2\4\2\"\2";
	// Deserialized when the class loads. It must be declared before the static block below,
	// because static initializers run in source order and that block reads it.
	public static final ATN _ATN =
		new ATNDeserializer().deserialize(_serializedATN.toCharArray());
	static {
		// One DFA per decision state, indexed by decision number, as LexerATNSimulator expects.
		_decisionToDFA = new DFA[_ATN.getNumberOfDecisions()];
		for (int i = 0; i < _ATN.getNumberOfDecisions(); i++) {
			_decisionToDFA[i] = new DFA(_ATN.getDecisionState(i), i);
		}
	}
}
