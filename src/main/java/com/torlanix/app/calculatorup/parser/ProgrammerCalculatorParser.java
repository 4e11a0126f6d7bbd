// Generated from ProgrammerCalculator.g4 by ANTLR 4.9.3
package com.torlanix.app.calculatorup.parser;
import org.antlr.v4.runtime.atn.*;
import org.antlr.v4.runtime.dfa.DFA;
import org.antlr.v4.runtime.*;
import org.antlr.v4.runtime.misc.*;
import org.antlr.v4.runtime.tree.*;
import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;

/**
 * Recursive-descent parser for the programmer grammar: program is terms then end of input, and
 * terms is expr separated by binary operators. expr is any number of NOT prefixes before a
 * primary, and primary is a NUMBER or a parenthesized terms. All binary operators sit at one
 * level, so the tree holds no precedence or associativity; whoever walks it decides how to group
 * them.
 */
@SuppressWarnings({"all", "warnings", "unchecked", "unused", "cast"})
public class ProgrammerCalculatorParser extends Parser {
	static { RuntimeMetaData.checkVersion("4.9.3", RuntimeMetaData.VERSION); }

	// Shared by every parser instance through the constructor; created in the static block at the
	// end of the class.
	protected static final DFA[] _decisionToDFA;
	protected static final PredictionContextCache _sharedContextCache =
		new PredictionContextCache();
	// Same token numbers as ProgrammerCalculatorLexer. The parser compares incoming token types
	// against these, so a change in one class must be mirrored in the other. Tokens from
	// ScientificCalculatorLexer do not fit: type 6 is MOD here but POW there.
	public static final int
		NUMBER=1, ADD=2, SUB=3, MUL=4, DIV=5, MOD=6, AND=7, OR=8, XOR=9, LSH=10, 
		RSH=11, NOT=12, LPAREN=13, RPAREN=14;
	// Rule indexes, returned by each context's getRuleIndex and passed to enterRule; they index
	// ruleNames.
	public static final int
		RULE_program = 0, RULE_terms = 1, RULE_binary_operator = 2, RULE_unary_operator = 3, 
		RULE_expr = 4, RULE_primary = 5;
	private static String[] makeRuleNames() {
		return new String[] {
			"program", "terms", "binary_operator", "unary_operator", "expr", "primary"
		};
	}
	public static final String[] ruleNames = makeRuleNames();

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
		// Same fallback as in the lexer: literal, then symbolic name, then "<INVALID>" for type 0.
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

	@Override
	public String getGrammarFileName() { return "ProgrammerCalculator.g4"; }

	@Override
	public String[] getRuleNames() { return ruleNames; }

	@Override
	public String getSerializedATN() { return _serializedATN; }

	@Override
	public ATN getATN() { return _ATN; }

	public ProgrammerCalculatorParser(TokenStream input) {
		super(input);
		// Parsing decisions are predicted by this simulator, which reuses the static DFA cache
		// across parser instances.
		_interp = new ParserATNSimulator(this,_ATN,_decisionToDFA,_sharedContextCache);
	}

	// Root of the tree: one terms child followed by the EOF terminal.
	public static class ProgramContext extends ParserRuleContext {
		public TermsContext terms() {
			return getRuleContext(TermsContext.class,0);
		}
		/**
		 * getToken returns null when there is no such child.
		 */
		public TerminalNode EOF() { return getToken(ProgrammerCalculatorParser.EOF, 0); }
		public ProgramContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_program; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof ProgrammerCalculatorListener ) ((ProgrammerCalculatorListener)listener).enterProgram(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof ProgrammerCalculatorListener ) ((ProgrammerCalculatorListener)listener).exitProgram(this);
		}
		/**
		 * Dispatches to visitProgram when the visitor implements ProgrammerCalculatorVisitor; any
		 * other ParseTreeVisitor just walks the children. The other contexts follow the same
		 * pattern.
		 */
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof ProgrammerCalculatorVisitor ) return ((ProgrammerCalculatorVisitor<? extends T>)visitor).visitProgram(this);
			else return visitor.visitChildren(this);
		}
	}

	// Entry point. Requiring EOF after terms makes the whole input count: for "1+2)" terms stops
	// before ')' and the EOF match reports the stray token instead of ignoring it.
	public final ProgramContext program() throws RecognitionException {
		ProgramContext _localctx = new ProgramContext(_ctx, getState());
		enterRule(_localctx, 0, RULE_program);
		try {
			enterOuterAlt(_localctx, 1);
			{
			// setState records the current ATN state so error reporting and recovery know where
			// the parser is.
			setState(12);
			terms();
			setState(13);
			match(EOF);
			}
		}
		catch (RecognitionException re) {
			// Errors do not propagate. The exception is stored on the context, reported and then
			// recovered from through the error handler. The caller still gets a possibly partial
			// tree and must check for errors itself.
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			// Runs even on failure, so the parser's context stack returns to the parent rule.
			exitRule();
		}
		return _localctx;
	}

	// A flat, alternating list. For "1+2×3", expr(0..2) hold 1, 2 and 3, and binary_operator(0..1)
	// hold + and ×, so binary_operator(i) sits between expr(i) and expr(i+1).
	public static class TermsContext extends ParserRuleContext {
		public List<ExprContext> expr() {
			return getRuleContexts(ExprContext.class);
		}
		/**
		 * getRuleContext returns the i-th child of that type, or null when there are fewer.
		 */
		public ExprContext expr(int i) {
			return getRuleContext(ExprContext.class,i);
		}
		public List<Binary_operatorContext> binary_operator() {
			return getRuleContexts(Binary_operatorContext.class);
		}
		public Binary_operatorContext binary_operator(int i) {
			return getRuleContext(Binary_operatorContext.class,i);
		}
		public TermsContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_terms; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof ProgrammerCalculatorListener ) ((ProgrammerCalculatorListener)listener).enterTerms(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof ProgrammerCalculatorListener ) ((ProgrammerCalculatorListener)listener).exitTerms(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof ProgrammerCalculatorVisitor ) return ((ProgrammerCalculatorVisitor<? extends T>)visitor).visitTerms(this);
			else return visitor.visitChildren(this);
		}
	}

	// Parses one expr, then loops while the next token is a binary operator, consuming an operator
	// and the following expr each time.
	public final TermsContext terms() throws RecognitionException {
		TermsContext _localctx = new TermsContext(_ctx, getState());
		enterRule(_localctx, 2, RULE_terms);
		int _la;
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(15);
			expr();
			setState(21);
			// Gives the error handler a chance to recover at the loop's decision point before the
			// lookahead is read.
			_errHandler.sync(this);
			_la = _input.LA(1);
			// Bit-set membership test. The first part rejects types outside 0..63 so the shift
			// stays in range; this includes EOF (-1), whose high bits are set. Then bit _la must
			// be in the mask of ADD through RSH. For ADD (2), 1L<<2 = 4 is in the mask and the
			// loop continues; for RPAREN (14) it is not, and terms returns.
			while ((((_la) & ~0x3f) == 0 && ((1L << _la) & ((1L << ADD) | (1L << SUB) | (1L << MUL) | (1L << DIV) | (1L << MOD) | (1L << AND) | (1L << OR) | (1L << XOR) | (1L << LSH) | (1L << RSH))) != 0)) {
				{
				{
				setState(16);
				binary_operator();
				setState(17);
				expr();
				}
				}
				setState(23);
				_errHandler.sync(this);
				_la = _input.LA(1);
			}
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	// After a successful match exactly one of the ten accessors returns a token; the rest return
	// null.
	public static class Binary_operatorContext extends ParserRuleContext {
		public TerminalNode ADD() { return getToken(ProgrammerCalculatorParser.ADD, 0); }
		public TerminalNode SUB() { return getToken(ProgrammerCalculatorParser.SUB, 0); }
		public TerminalNode MUL() { return getToken(ProgrammerCalculatorParser.MUL, 0); }
		public TerminalNode DIV() { return getToken(ProgrammerCalculatorParser.DIV, 0); }
		public TerminalNode MOD() { return getToken(ProgrammerCalculatorParser.MOD, 0); }
		public TerminalNode AND() { return getToken(ProgrammerCalculatorParser.AND, 0); }
		public TerminalNode OR() { return getToken(ProgrammerCalculatorParser.OR, 0); }
		public TerminalNode XOR() { return getToken(ProgrammerCalculatorParser.XOR, 0); }
		public TerminalNode LSH() { return getToken(ProgrammerCalculatorParser.LSH, 0); }
		public TerminalNode RSH() { return getToken(ProgrammerCalculatorParser.RSH, 0); }
		public Binary_operatorContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_binary_operator; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof ProgrammerCalculatorListener ) ((ProgrammerCalculatorListener)listener).enterBinary_operator(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof ProgrammerCalculatorListener ) ((ProgrammerCalculatorListener)listener).exitBinary_operator(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof ProgrammerCalculatorVisitor ) return ((ProgrammerCalculatorVisitor<? extends T>)visitor).visitBinary_operator(this);
			else return visitor.visitChildren(this);
		}
	}

	public final Binary_operatorContext binary_operator() throws RecognitionException {
		Binary_operatorContext _localctx = new Binary_operatorContext(_ctx, getState());
		enterRule(_localctx, 4, RULE_binary_operator);
		int _la;
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(24);
			_la = _input.LA(1);
			// Same set test as in terms. A token outside the set goes to recoverInline, which may
			// patch the input by dropping or inventing one token, or throw.
			if ( !((((_la) & ~0x3f) == 0 && ((1L << _la) & ((1L << ADD) | (1L << SUB) | (1L << MUL) | (1L << DIV) | (1L << MOD) | (1L << AND) | (1L << OR) | (1L << XOR) | (1L << LSH) | (1L << RSH))) != 0)) ) {
			_errHandler.recoverInline(this);
			}
			else {
				if ( _input.LA(1)==Token.EOF ) matchedEOF = true;
				_errHandler.reportMatch(this);
				// consume adds the matched operator token as a child of this context.
				consume();
			}
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	// Holds a single NOT token; stacked prefixes appear as separate contexts under expr.
	public static class Unary_operatorContext extends ParserRuleContext {
		public TerminalNode NOT() { return getToken(ProgrammerCalculatorParser.NOT, 0); }
		public Unary_operatorContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_unary_operator; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof ProgrammerCalculatorListener ) ((ProgrammerCalculatorListener)listener).enterUnary_operator(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof ProgrammerCalculatorListener ) ((ProgrammerCalculatorListener)listener).exitUnary_operator(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof ProgrammerCalculatorVisitor ) return ((ProgrammerCalculatorVisitor<? extends T>)visitor).visitUnary_operator(this);
			else return visitor.visitChildren(this);
		}
	}

	// Matches exactly one '~'; repetition is handled by the loop in expr.
	public final Unary_operatorContext unary_operator() throws RecognitionException {
		Unary_operatorContext _localctx = new Unary_operatorContext(_ctx, getState());
		enterRule(_localctx, 6, RULE_unary_operator);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(26);
			match(NOT);
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	// For "~~5", unary_operator(0) and unary_operator(1) are the two NOT prefixes and primary() is
	// 5; with no prefix the list is empty.
	public static class ExprContext extends ParserRuleContext {
		public PrimaryContext primary() {
			return getRuleContext(PrimaryContext.class,0);
		}
		public List<Unary_operatorContext> unary_operator() {
			return getRuleContexts(Unary_operatorContext.class);
		}
		public Unary_operatorContext unary_operator(int i) {
			return getRuleContext(Unary_operatorContext.class,i);
		}
		public ExprContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_expr; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof ProgrammerCalculatorListener ) ((ProgrammerCalculatorListener)listener).enterExpr(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof ProgrammerCalculatorListener ) ((ProgrammerCalculatorListener)listener).exitExpr(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof ProgrammerCalculatorVisitor ) return ((ProgrammerCalculatorVisitor<? extends T>)visitor).visitExpr(this);
			else return visitor.visitChildren(this);
		}
	}

	// Consumes any run of NOT tokens, then requires a primary. In the tree the prefixes belong to
	// that primary alone, not to the rest of terms.
	public final ExprContext expr() throws RecognitionException {
		ExprContext _localctx = new ExprContext(_ctx, getState());
		enterRule(_localctx, 8, RULE_expr);
		int _la;
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(31);
			_errHandler.sync(this);
			_la = _input.LA(1);
			// Only NOT continues the prefix loop; any other token falls through to primary, which
			// decides whether it is valid.
			while (_la==NOT) {
				{
				{
				setState(28);
				unary_operator();
				}
				}
				setState(33);
				_errHandler.sync(this);
				_la = _input.LA(1);
			}
			setState(34);
			primary();
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	// On a successful parse, either NUMBER() is non-null, or LPAREN(), terms() and RPAREN() are.
	// Which one is set tells a walker which alternative matched.
	public static class PrimaryContext extends ParserRuleContext {
		public TerminalNode NUMBER() { return getToken(ProgrammerCalculatorParser.NUMBER, 0); }
		public TerminalNode LPAREN() { return getToken(ProgrammerCalculatorParser.LPAREN, 0); }
		public TermsContext terms() {
			return getRuleContext(TermsContext.class,0);
		}
		public TerminalNode RPAREN() { return getToken(ProgrammerCalculatorParser.RPAREN, 0); }
		public PrimaryContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_primary; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof ProgrammerCalculatorListener ) ((ProgrammerCalculatorListener)listener).enterPrimary(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof ProgrammerCalculatorListener ) ((ProgrammerCalculatorListener)listener).exitPrimary(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof ProgrammerCalculatorVisitor ) return ((ProgrammerCalculatorVisitor<? extends T>)visitor).visitPrimary(this);
			else return visitor.visitChildren(this);
		}
	}

	// Chooses the alternative from one token of lookahead. The parenthesized case calls terms
	// again, so "(1+(2))" recurses once per level of parentheses.
	public final PrimaryContext primary() throws RecognitionException {
		PrimaryContext _localctx = new PrimaryContext(_ctx, getState());
		enterRule(_localctx, 10, RULE_primary);
		try {
			setState(41);
			_errHandler.sync(this);
			switch (_input.LA(1)) {
			case NUMBER:
				enterOuterAlt(_localctx, 1);
				{
				setState(36);
				match(NUMBER);
				}
				break;
			case LPAREN:
				enterOuterAlt(_localctx, 2);
				{
				setState(37);
				match(LPAREN);
				setState(38);
				terms();
				setState(39);
				match(RPAREN);
				}
				break;
			default:
				// Any other lookahead, such as an operator, ')' or end of input, has no
				// alternative here; the exception is caught below and reported like the others.
				throw new NoViableAltException(this);
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	// Encoded grammar state machine, read only by the deserialization below. It must agree with
	// the setState numbers in the rule methods and with the rule and token constants.
	public static final String _serializedATN =
		"\3\u608b\ua72a\u8133\ub9ed\u417c\u3be7\u7786\u5964\3\20.\4\2\t\2\4\3\t"+
		"\3\4\4\t\4\4\5\t\5\4\6\t\6\4\7\t\7\3\2\3\2\3\2\3\3\3\3\3\3\3\3\7\3\26"+
		"\n\3\f\3\16\3\31\13\3\3\4\3\4\3\5\3\5\3\6\7\6 \n\6\f\6\16\6#\13\6\3\6"+
		"\3\6\3\7\3\7\3\7\3\7\3\7\5\7,\n\7\3\7\2\2\b\2\4\6\b\n\f\2\3\3\2\4\r\2"+
		"*\2\16\3\2\2\2\4\21\3\2\2\2\6\32\3\2\2\2\b\34\3\2\2\2\n!\3\2\2\2\f+\3"+
		"\2\2\2\16\17\5\4\3\2\17\20\7\2\2\3\20\3\3\2\2\2\21\27\5\n\6\2\22\23\5"+
		"\6\4\2\23\24\5\n\6\2\24\26\3\2\2\2\25\22\3\2\2\2\26\31\3\2\2\2\27\25\3"+
		"\2\2\2\27\30\3\2\2\2\30\5\3\2\2\2\31\27\3\2\2\2\32\33\t\2\2\2\33\7\3\2"+
		"\2\2\34\35\7\16\2\2\35\t\3\2\2\2\36 \5\b\5\2\37\36\3\2\2\2 #\3\2\2\2!"+
		"\37\3\2\2\2!\"\3\2\2\2\"$\3\2\2\2#!\3\2\2\2$%\5\f\7\2%\13\3\2\2\2&,\7"+
		"\3\2\2\'(\7\17\2\2()\5\4\3\2)*\7\20\2\2*,\3\2\2\2+&\3\2\2\2+\'\3\2\2\2"+
		",\r\3\2\2\2\5\27!+";
	// Must be declared before the static block that sizes _decisionToDFA from it, since static
	// initializers run in source order.
	public static final ATN _ATN =
		new ATNDeserializer().deserialize(_serializedATN.toCharArray());
	static {
		// One DFA per decision, indexed by decision number.
		_decisionToDFA = new DFA[_ATN.getNumberOfDecisions()];
		for (int i = 0; i < _ATN.getNumberOfDecisions(); i++) {
			_decisionToDFA[i] = new DFA(_ATN.getDecisionState(i), i);
		}
	}
}
