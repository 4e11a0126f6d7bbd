// Generated from ProgrammerCalculator.g4 by ANTLR 4.9.3
package com.torlanix.app.calculatorup.parser;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link ProgrammerCalculatorParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface ProgrammerCalculatorVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree produced by {@link ProgrammerCalculatorParser#program}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitProgram(ProgrammerCalculatorParser.ProgramContext ctx);
	/**
	 * Visit a parse tree produced by {@link ProgrammerCalculatorParser#terms}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTerms(ProgrammerCalculatorParser.TermsContext ctx);
	/**
	 * Visit a parse tree produced by {@link ProgrammerCalculatorParser#binary_operator}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBinary_operator(ProgrammerCalculatorParser.Binary_operatorContext ctx);
	/**
	 * Visit a parse tree produced by {@link ProgrammerCalculatorParser#unary_operator}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUnary_operator(ProgrammerCalculatorParser.Unary_operatorContext ctx);
	/**
	 * Visit a parse tree produced by {@link ProgrammerCalculatorParser#expr}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitExpr(ProgrammerCalculatorParser.ExprContext ctx);
	/**
	 * Visit a parse tree produced by {@link ProgrammerCalculatorParser#primary}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPrimary(ProgrammerCalculatorParser.PrimaryContext ctx);
}