package com.torlanix.app.calculatorup.parser;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link ScientificCalculatorParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface ScientificCalculatorVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree produced by {@link ScientificCalculatorParser#program}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitProgram(ScientificCalculatorParser.ProgramContext ctx);
	/**
	 * Visit a parse tree produced by {@link ScientificCalculatorParser#terms}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTerms(ScientificCalculatorParser.TermsContext ctx);
	/**
	 * Visit a parse tree produced by {@link ScientificCalculatorParser#binary_operator}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBinary_operator(ScientificCalculatorParser.Binary_operatorContext ctx);
	/**
	 * Visit a parse tree produced by {@link ScientificCalculatorParser#expr}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitExpr(ScientificCalculatorParser.ExprContext ctx);
	/**
	 * Visit a parse tree produced by {@link ScientificCalculatorParser#primary}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPrimary(ScientificCalculatorParser.PrimaryContext ctx);
}
