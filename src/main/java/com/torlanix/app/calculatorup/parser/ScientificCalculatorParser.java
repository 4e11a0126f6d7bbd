// Generated from ScientificCalculator.g4 by ANTLR 4.9.3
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
 * Recognizes calculator input: program is terms then end of input, terms is an expr followed by
 * any number of binary_operator expr pairs, expr is an optional leading SUB before a primary, and
 * primary is a NUMBER or a parenthesized terms with an optional function token in front. Each rule
 * method builds its context node under the caller's, so program() returns the whole tree.
 * Operators are kept flat in source order, so 1+2^3 is one terms with three exprs and two
 * operators, and any precedence is left to code walking the tree. Errors are reported and
 * recovered inside each rule, not thrown, so the tree may be partial.
 */
@SuppressWarnings({"all", "warnings", "unchecked", "unused", "cast"})
public class ScientificCalculatorParser extends Parser {
	static { RuntimeMetaData.checkVersion("4.9.3", RuntimeMetaData.VERSION); }

	// One DFA per prediction decision, static so every parser instance shares and grows the same
	// cache. It is filled by the static block at the end of the class, which must run after _ATN
	// is deserialized because it reads the decision count from it.
	protected static final DFA[] _decisionToDFA;
	protected static final PredictionContextCache _sharedContextCache =
		new PredictionContextCache();
	// Token type numbers must match the lexer's numbering, and the bit-set lookahead tests below
	// rely on all of them being below 64.
	public static final int
		NUMBER=1, ADD=2, SUB=3, MUL=4, DIV=5, POW=6, LPAREN=7, RPAREN=8, SIN=9, 
		COS=10, TAN=11, COT=12, SQRT=13, ASIN=14, ACOS=15;
	// Each value is also the position of the rule in ruleNames and is what that context's
	// getRuleIndex returns.
	public static final int
		RULE_program = 0, RULE_terms = 1, RULE_binary_operator = 2, RULE_expr = 3, 
		RULE_primary = 4;
	private static String[] makeRuleNames() {
		return new String[] {
			"program", "terms", "binary_operator", "expr", "primary"
		};
	}
	public static final String[] ruleNames = makeRuleNames();

	private static String[] makeLiteralNames() {
		return new String[] {
			null, null, "'+'", "'-'", "'\u00D7'", "'\u00F7'", "'^'", "'('", "')'", 
			"'sin'", "'cos'", "'tan'", "'cot'", "'sqrt'", "'asin'", "'acos'"
		};
	}
	// Indexed by token type: slot 0 has no token, and NUMBER has no fixed literal, so both are
	// null.
	private static final String[] _LITERAL_NAMES = makeLiteralNames();
	private static String[] makeSymbolicNames() {
		return new String[] {
			null, "NUMBER", "ADD", "SUB", "MUL", "DIV", "POW", "LPAREN", "RPAREN", 
			"SIN", "COS", "TAN", "COT", "SQRT", "ASIN", "ACOS"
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
		// Sized by the symbolic table, which has one slot for each token type from 0 to ACOS.
		tokenNames = new String[_SYMBOLIC_NAMES.length];
		for (int i = 0; i < tokenNames.length; i++) {
			// Prefers the quoted literal, falls back to the symbolic name, and uses the
			// placeholder only when both are null: type 2 gets '+' with its quotes, type 1 gets
			// NUMBER, and type 0 gets <INVALID>.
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
	public String getGrammarFileName() { return "ScientificCalculator.g4"; }

	@Override
	public String[] getRuleNames() { return ruleNames; }

	@Override
	public String getSerializedATN() { return _serializedATN; }

	@Override
	public ATN getATN() { return _ATN; }

	public ScientificCalculatorParser(TokenStream input) {
		super(input);
		// The interpreter is built over the static ATN, DFA array and context cache, so a new
		// parser reuses what earlier parsers learned instead of starting empty.
		_interp = new ParserATNSimulator(this,_ATN,_decisionToDFA,_sharedContextCache);
	}

	public static class ProgramContext extends ParserRuleContext {
		public TermsContext terms() {
			return getRuleContext(TermsContext.class,0);
		}
		public TerminalNode EOF() { return getToken(ScientificCalculatorParser.EOF, 0); }
		public ProgramContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_program; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof ScientificCalculatorListener ) ((ScientificCalculatorListener)listener).enterProgram(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof ScientificCalculatorListener ) ((ScientificCalculatorListener)listener).exitProgram(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			// Only visitors of this grammar reach visitProgram; any other visitor just visits the
			// children.
			if ( visitor instanceof ScientificCalculatorVisitor ) return ((ScientificCalculatorVisitor<? extends T>)visitor).visitProgram(this);
			else return visitor.visitChildren(this);
		}
	}

	// Requires end of input after one terms, so trailing tokens are reported instead of ignored:
	// in 2) the terms loop stops at RPAREN and match(EOF) then fails.
	public final ProgramContext program() throws RecognitionException {
		ProgramContext _localctx = new ProgramContext(_ctx, getState());
		enterRule(_localctx, 0, RULE_program);
		try {
			enterOuterAlt(_localctx, 1);
			{
			// Records the ATN state before each step so error reporting and recovery know where
			// parsing stood.
			setState(10);
			terms();
			setState(11);
			match(EOF);
			}
		}
		catch (RecognitionException re) {
			// The error is stored on the context, recovery skips ahead, and the node is still
			// returned, so callers must look for reported errors rather than expect an exception.
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			// Runs even after an error, popping back to the parent context so the calling rule's
			// context stack stays balanced.
			exitRule();
		}
		return _localctx;
	}

	// expr(i) and binary_operator(i) index each kind separately, so after a clean parse operator i
	// sits between expr(i) and expr(i+1).
	public static class TermsContext extends ParserRuleContext {
		public List<ExprContext> expr() {
			return getRuleContexts(ExprContext.class);
		}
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
			if ( listener instanceof ScientificCalculatorListener ) ((ScientificCalculatorListener)listener).enterTerms(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof ScientificCalculatorListener ) ((ScientificCalculatorListener)listener).exitTerms(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof ScientificCalculatorVisitor ) return ((ScientificCalculatorVisitor<? extends T>)visitor).visitTerms(this);
			else return visitor.visitChildren(this);
		}
	}

	// Parses one expr, then repeats operator plus expr while the lookahead is an operator. For
	// 4-2+1 the first expr is 4, the SUB after it is taken as the operator, and the result is
	// exprs 4, 2, 1 with operators - and +.
	public final TermsContext terms() throws RecognitionException {
		TermsContext _localctx = new TermsContext(_ctx, getState());
		enterRule(_localctx, 2, RULE_terms);
		int _la;
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(13);
			expr();
			setState(19);
			// sync lets the error strategy discard stray tokens before the loop decides whether to
			// continue.
			_errHandler.sync(this);
			_la = _input.LA(1);
			// The first test keeps the shift meaningful by requiring a type from 0 to 63; the
			// second checks its bit against ADD through POW. EOF is -1, fails the first test, and
			// ends the loop.
			while ((((_la) & ~0x3f) == 0 && ((1L << _la) & ((1L << ADD) | (1L << SUB) | (1L << MUL) | (1L << DIV) | (1L << POW))) != 0)) {
				{
				{
				setState(14);
				binary_operator();
				setState(15);
				expr();
				}
				}
				setState(21);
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

	public static class Binary_operatorContext extends ParserRuleContext {
		public TerminalNode ADD() { return getToken(ScientificCalculatorParser.ADD, 0); }
		public TerminalNode SUB() { return getToken(ScientificCalculatorParser.SUB, 0); }
		public TerminalNode MUL() { return getToken(ScientificCalculatorParser.MUL, 0); }
		public TerminalNode DIV() { return getToken(ScientificCalculatorParser.DIV, 0); }
		public TerminalNode POW() { return getToken(ScientificCalculatorParser.POW, 0); }
		public Binary_operatorContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_binary_operator; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof ScientificCalculatorListener ) ((ScientificCalculatorListener)listener).enterBinary_operator(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof ScientificCalculatorListener ) ((ScientificCalculatorListener)listener).exitBinary_operator(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof ScientificCalculatorVisitor ) return ((ScientificCalculatorVisitor<? extends T>)visitor).visitBinary_operator(this);
			else return visitor.visitChildren(this);
		}
	}

	// Consumes exactly one operator token. Any other token goes to recoverInline, which may delete
	// or insert a token or throw a RecognitionException that the catch below handles.
	public final Binary_operatorContext binary_operator() throws RecognitionException {
		Binary_operatorContext _localctx = new Binary_operatorContext(_ctx, getState());
		enterRule(_localctx, 4, RULE_binary_operator);
		int _la;
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(22);
			_la = _input.LA(1);
			if ( !((((_la) & ~0x3f) == 0 && ((1L << _la) & ((1L << ADD) | (1L << SUB) | (1L << MUL) | (1L << DIV) | (1L << POW))) != 0)) ) {
			_errHandler.recoverInline(this);
			}
			else {
				if ( _input.LA(1)==Token.EOF ) matchedEOF = true;
				_errHandler.reportMatch(this);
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

	// SUB() is non-null only when the operand had a leading minus; primary() holds the operand
	// itself.
	public static class ExprContext extends ParserRuleContext {
		public PrimaryContext primary() {
			return getRuleContext(PrimaryContext.class,0);
		}
		public TerminalNode SUB() { return getToken(ScientificCalculatorParser.SUB, 0); }
		public ExprContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_expr; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof ScientificCalculatorListener ) ((ScientificCalculatorListener)listener).enterExpr(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof ScientificCalculatorListener ) ((ScientificCalculatorListener)listener).exitExpr(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof ScientificCalculatorVisitor ) return ((ScientificCalculatorVisitor<? extends T>)visitor).visitExpr(this);
			else return visitor.visitChildren(this);
		}
	}

	// A minus directly before an operand becomes that operand's sign. In 3 - -2 the first SUB is
	// the binary operator chosen by terms and the second belongs to the expr for 2.
	public final ExprContext expr() throws RecognitionException {
		ExprContext _localctx = new ExprContext(_ctx, getState());
		enterRule(_localctx, 6, RULE_expr);
		int _la;
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(25);
			_errHandler.sync(this);
			_la = _input.LA(1);
			// Only one sign is allowed: primary cannot start with SUB, so --2 ends in a
			// no-viable-alternative error.
			if (_la==SUB) {
				{
				setState(24);
				match(SUB);
				}
			}

			setState(27);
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

	// For a group, at most one function accessor returns non-null. For a plain (...) group all of
	// them return null and only LPAREN, terms and RPAREN are set.
	public static class PrimaryContext extends ParserRuleContext {
		public TerminalNode NUMBER() { return getToken(ScientificCalculatorParser.NUMBER, 0); }
		public TerminalNode LPAREN() { return getToken(ScientificCalculatorParser.LPAREN, 0); }
		public TermsContext terms() {
			return getRuleContext(TermsContext.class,0);
		}
		public TerminalNode RPAREN() { return getToken(ScientificCalculatorParser.RPAREN, 0); }
		public TerminalNode SIN() { return getToken(ScientificCalculatorParser.SIN, 0); }
		public TerminalNode COS() { return getToken(ScientificCalculatorParser.COS, 0); }
		public TerminalNode TAN() { return getToken(ScientificCalculatorParser.TAN, 0); }
		public TerminalNode COT() { return getToken(ScientificCalculatorParser.COT, 0); }
		public TerminalNode SQRT() { return getToken(ScientificCalculatorParser.SQRT, 0); }
		public TerminalNode ASIN() { return getToken(ScientificCalculatorParser.ASIN, 0); }
		public TerminalNode ACOS() { return getToken(ScientificCalculatorParser.ACOS, 0); }
		public PrimaryContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_primary; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof ScientificCalculatorListener ) ((ScientificCalculatorListener)listener).enterPrimary(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof ScientificCalculatorListener ) ((ScientificCalculatorListener)listener).exitPrimary(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			if ( visitor instanceof ScientificCalculatorVisitor ) return ((ScientificCalculatorVisitor<? extends T>)visitor).visitPrimary(this);
			else return visitor.visitChildren(this);
		}
	}

	// Picks the alternative from the next token alone. NUMBER is alternative 1. LPAREN or any
	// function token is alternative 2, where the function token is optional but must be followed
	// by a parenthesized terms, so sin 3 fails at the LPAREN match.
	public final PrimaryContext primary() throws RecognitionException {
		PrimaryContext _localctx = new PrimaryContext(_ctx, getState());
		enterRule(_localctx, 8, RULE_primary);
		int _la;
		try {
			setState(37);
			_errHandler.sync(this);
			switch (_input.LA(1)) {
			case NUMBER:
				enterOuterAlt(_localctx, 1);
				{
				setState(29);
				match(NUMBER);
				}
				break;
			case LPAREN:
			case SIN:
			case COS:
			case TAN:
			case COT:
			case SQRT:
			case ASIN:
			case ACOS:
				enterOuterAlt(_localctx, 2);
				{
				setState(31);
				_errHandler.sync(this);
				_la = _input.LA(1);
				if ((((_la) & ~0x3f) == 0 && ((1L << _la) & ((1L << SIN) | (1L << COS) | (1L << TAN) | (1L << COT) | (1L << SQRT) | (1L << ASIN) | (1L << ACOS))) != 0)) {
					{
					setState(30);
					_la = _input.LA(1);
					if ( !((((_la) & ~0x3f) == 0 && ((1L << _la) & ((1L << SIN) | (1L << COS) | (1L << TAN) | (1L << COT) | (1L << SQRT) | (1L << ASIN) | (1L << ACOS))) != 0)) ) {
					_errHandler.recoverInline(this);
					}
					else {
						if ( _input.LA(1)==Token.EOF ) matchedEOF = true;
						_errHandler.reportMatch(this);
						consume();
					}
					}
				}

				setState(33);
				match(LPAREN);
				setState(34);
				// This call back into terms is the grammar's only recursion and is what allows
				// nesting such as sqrt(1+(2^3)).
				terms();
				setState(35);
				match(RPAREN);
				}
				break;
			default:
				// RPAREN, EOF or an operator here has no viable alternative. The exception is
				// thrown inside the try, so it is reported and recovered like the others.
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

	// Deserialized once into _ATN; the state numbers passed to setState above refer to states in
	// this machine, so the two must stay consistent.
	public static final String _serializedATN =
		"\3\u608b\ua72a\u8133\ub9ed\u417c\u3be7\u7786\u5964\3\21*\4\2\t\2\4\3\t"+
		"\3\4\4\t\4\4\5\t\5\4\6\t\6\3\2\3\2\3\2\3\3\3\3\3\3\3\3\7\3\24\n\3\f\3"+
		"\16\3\27\13\3\3\4\3\4\3\5\5\5\34\n\5\3\5\3\5\3\6\3\6\5\6\"\n\6\3\6\3\6"+
		"\3\6\3\6\5\6(\n\6\3\6\2\2\7\2\4\6\b\n\2\4\3\2\4\b\3\2\13\21\2(\2\f\3\2"+
		"\2\2\4\17\3\2\2\2\6\30\3\2\2\2\b\33\3\2\2\2\n\'\3\2\2\2\f\r\5\4\3\2\r"+
		"\16\7\2\2\3\16\3\3\2\2\2\17\25\5\b\5\2\20\21\5\6\4\2\21\22\5\b\5\2\22"+
		"\24\3\2\2\2\23\20\3\2\2\2\24\27\3\2\2\2\25\23\3\2\2\2\25\26\3\2\2\2\26"+
		"\5\3\2\2\2\27\25\3\2\2\2\30\31\t\2\2\2\31\7\3\2\2\2\32\34\7\5\2\2\33\32"+
		"\3\2\2\2\33\34\3\2\2\2\34\35\3\2\2\2\35\36\5\n\6\2\36\t\3\2\2\2\37(\7"+
		"\3\2\2 \"\t\3\2\2! \3\2\2\2!\"\3\2\2\2\"#\3\2\2\2#$\7\t\2\2$%\5\4\3\2"+
		"%&\7\n\2\2&(\3\2\2\2\'\37\3\2\2\2\'!\3\2\2\2(\13\3\2\2\2\6\25\33!\'";
	public static final ATN _ATN =
		new ATNDeserializer().deserialize(_serializedATN.toCharArray());
	static {
		// Creates one empty DFA per decision state; prediction fills them in as parsers run.
		_decisionToDFA = new DFA[_ATN.getNumberOfDecisions()];
		for (int i = 0; i < _ATN.getNumberOfDecisions(); i++) {
			_decisionToDFA[i] = new DFA(_ATN.getDecisionState(i), i);
		}
	}
}
