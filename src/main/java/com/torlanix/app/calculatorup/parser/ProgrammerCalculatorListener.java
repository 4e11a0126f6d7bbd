// Generated from ProgrammerCalculator.g4 by ANTLR 4.9.3
package com.torlanix.app.calculatorup.parser;
import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link ProgrammerCalculatorParser}.
 */
public interface ProgrammerCalculatorListener extends ParseTreeListener {
	/**
	 * Enter a parse tree produced by {@link ProgrammerCalculatorParser#program}.
	 * @param ctx the parse tree
	 */
	void enterProgram(ProgrammerCalculatorParser.ProgramContext ctx);
	/**
	 * Exit a parse tree produced by {@link ProgrammerCalculatorParser#program}.
	 * @param ctx the parse tree
	 */
	void exitProgram(ProgrammerCalculatorParser.ProgramContext ctx);
	/**
	 * Enter a parse tree produced by {@link ProgrammerCalculatorParser#terms}.
	 * @param ctx the parse tree
	 */
	void enterTerms(ProgrammerCalculatorParser.TermsContext ctx);
	/**
	 * Exit a parse tree produced by {@link ProgrammerCalculatorParser#terms}.
	 * @param ctx the parse tree
	 */
	void exitTerms(ProgrammerCalculatorParser.TermsContext ctx);
	/**
	 * Enter a parse tree produced by {@link ProgrammerCalculatorParser#binary_operator}.
	 * @param ctx the parse tree
	 */
	void enterBinary_operator(ProgrammerCalculatorParser.Binary_operatorContext ctx);
	/**
	 * Exit a parse tree produced by {@link ProgrammerCalculatorParser#binary_operator}.
	 * @param ctx the parse tree
	 */
	void exitBinary_operator(ProgrammerCalculatorParser.Binary_operatorContext ctx);
	/**
	 * Enter a parse tree produced by {@link ProgrammerCalculatorParser#unary_operator}.
	 * @param ctx the parse tree
	 */
	void enterUnary_operator(ProgrammerCalculatorParser.Unary_operatorContext ctx);
	/**
	 * Exit a parse tree produced by {@link ProgrammerCalculatorParser#unary_operator}.
	 * @param ctx the parse tree
	 */
	void exitUnary_operator(ProgrammerCalculatorParser.Unary_operatorContext ctx);
	/**
	 * Enter a parse tree produced by {@link ProgrammerCalculatorParser#expr}.
	 * @param ctx the parse tree
	 */
	void enterExpr(ProgrammerCalculatorParser.ExprContext ctx);
	/**
	 * Exit a parse tree produced by {@link ProgrammerCalculatorParser#expr}.
	 * @param ctx the parse tree
	 */
	void exitExpr(ProgrammerCalculatorParser.ExprContext ctx);
	/**
	 * Enter a parse tree produced by {@link ProgrammerCalculatorParser#primary}.
	 * @param ctx the parse tree
	 */
	void enterPrimary(ProgrammerCalculatorParser.PrimaryContext ctx);
	/**
	 * Exit a parse tree produced by {@link ProgrammerCalculatorParser#primary}.
	 * @param ctx the parse tree
	 */
	void exitPrimary(ProgrammerCalculatorParser.PrimaryContext ctx);
}