package com.torlanix.app.calculatorup.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link ScientificCalculatorParser}.
 */
public interface ScientificCalculatorListener extends ParseTreeListener {
	/**
	 * Enter a parse tree produced by {@link ScientificCalculatorParser#program}.
	 * @param ctx the parse tree
	 */
	void enterProgram(ScientificCalculatorParser.ProgramContext ctx);
	/**
	 * Exit a parse tree produced by {@link ScientificCalculatorParser#program}.
	 * @param ctx the parse tree
	 */
	void exitProgram(ScientificCalculatorParser.ProgramContext ctx);
	/**
	 * Enter a parse tree produced by {@link ScientificCalculatorParser#terms}.
	 * @param ctx the parse tree
	 */
	void enterTerms(ScientificCalculatorParser.TermsContext ctx);
	/**
	 * Exit a parse tree produced by {@link ScientificCalculatorParser#terms}.
	 * @param ctx the parse tree
	 */
	void exitTerms(ScientificCalculatorParser.TermsContext ctx);
	/**
	 * Enter a parse tree produced by {@link ScientificCalculatorParser#binary_operator}.
	 * @param ctx the parse tree
	 */
	void enterBinary_operator(ScientificCalculatorParser.Binary_operatorContext ctx);
	/**
	 * Exit a parse tree produced by {@link ScientificCalculatorParser#binary_operator}.
	 * @param ctx the parse tree
	 */
	void exitBinary_operator(ScientificCalculatorParser.Binary_operatorContext ctx);
	/**
	 * Enter a parse tree produced by {@link ScientificCalculatorParser#expr}.
	 * @param ctx the parse tree
	 */
	void enterExpr(ScientificCalculatorParser.ExprContext ctx);
	/**
	 * Exit a parse tree produced by {@link ScientificCalculatorParser#expr}.
	 * @param ctx the parse tree
	 */
	void exitExpr(ScientificCalculatorParser.ExprContext ctx);
	/**
	 * Enter a parse tree produced by {@link ScientificCalculatorParser#primary}.
	 * @param ctx the parse tree
	 */
	void enterPrimary(ScientificCalculatorParser.PrimaryContext ctx);
	/**
	 * Exit a parse tree produced by {@link ScientificCalculatorParser#primary}.
	 * @param ctx the parse tree
	 */
	void exitPrimary(ScientificCalculatorParser.PrimaryContext ctx);
}
