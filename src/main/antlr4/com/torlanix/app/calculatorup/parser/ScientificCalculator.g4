// Validates, key press by key press, what the scientific calculator shows. Generated with the ANTLR 4.9.3 tool:
// java -jar antlr4-4.9.3-complete.jar -package com.torlanix.app.calculatorup.parser -listener -visitor ScientificCalculator.g4
grammar ScientificCalculator;

program: terms EOF;

terms: expr (binary_operator expr)*;

binary_operator: ADD | SUB | MUL | DIV | POW;

expr: SUB? primary;

primary
    : NUMBER
    | (SIN | COS | TAN | COT | SQRT | ASIN | ACOS)? LPAREN terms RPAREN
    ;

// Token type 1: ScientficCalculatorCustomLexer checks the length of every number.
NUMBER: [0-9]+ ('.' [0-9]*)? ([Ee] [+-]? [0-9]+)?;
ADD: '+';
SUB: '-';
MUL: '\u00d7';
DIV: '\u00f7';
POW: '^';
LPAREN: '(';
RPAREN: ')';
SIN: 'sin';
COS: 'cos';
TAN: 'tan';
COT: 'cot';
SQRT: 'sqrt';
ASIN: 'asin';
ACOS: 'acos';
