// Validates, key press by key press, the programmer calculator's expression in the current base. Generated with
// the ANTLR 4.9.3 tool:
// java -jar antlr4-4.9.3-complete.jar -package com.torlanix.app.calculatorup.parser -listener -visitor ProgrammerCalculator.g4
grammar ProgrammerCalculator;

program: terms EOF;

terms: expr (binary_operator expr)*;

binary_operator: ADD | SUB | MUL | DIV | MOD | AND | OR | XOR | LSH | RSH;

unary_operator: NOT;

expr: unary_operator* primary;

primary
    : NUMBER
    | LPAREN terms RPAREN
    ;

// Token type 1: ProgrammerCalculatorCustomLexer checks every number against the current base.
NUMBER: [0-9A-F]+;
ADD: '+';
SUB: '-';
MUL: '\u00d7';
DIV: '\u00f7';
MOD: '%';
AND: '&';
OR: '|';
XOR: '^';
LSH: '<<';
RSH: '>>';
NOT: '~';
LPAREN: '(';
RPAREN: ')';
