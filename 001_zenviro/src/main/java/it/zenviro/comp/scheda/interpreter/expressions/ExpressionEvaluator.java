/*
 * Parses a template string in which square brackets mark variables into a tree of constants and
 * variables, then evaluates that tree against a VariableContext. variableExpression scans the
 * string one character at a time and tracks bracket depth. Text at depth zero builds a constant,
 * and text inside brackets builds a variable until the depth returns to zero. subExpression turns
 * each piece into a Constant, or into a Variable whose inner text is parsed again, so "[A[B]]"
 * nests. compile returns the tree so it can be reused, while evaluateExpression parses and
 * evaluates in a single call.
 */
package it.zenviro.comp.scheda.interpreter.expressions;

import it.zenviro.comp.scheda.VariableContext;
import it.zenviro.comp.scheda.interpreter.SyntaxException;

public class ExpressionEvaluator {
	public String evaluateExpression(String expr, VariableContext context) {
		return variableExpression(expr).evaluate(context);
	}

	public Expression compile(String exp) {
		return variableExpression(exp);
	}

	private VariableExpression variableExpression(String expr) {
		int sqrBrkCount = 0;
		VariableExpression exp = new VariableExpression();
		String constString = "";
		String varString = "";
		for(int i = 0; i < expr.length(); i++) {
			char c = expr.charAt(i);
			if (c == '[') {
				// When a variable opens, the pending constant is stored first, so that parts keep
				// their order: "Doc-[Cod]" gives "Doc-" and then "[Cod]".
				if (sqrBrkCount == 0 && !constString.isEmpty()) {
					exp.addExpression(subExpression(constString));
					constString = "";
				}
				sqrBrkCount++;
				varString += c;
			} else if (c == ']') {
				// An extra ']' drives the count below zero, which stops the scan.
				if (--sqrBrkCount < 0) break;
				varString += c;
				if (sqrBrkCount == 0 && !varString.isEmpty()) {
					exp.addExpression(subExpression(varString));
					varString = "";
				}
			} else {
				if (sqrBrkCount == 0) {
					constString += c;
				} else {
					varString += c;
				}
			}
		}
		if (!constString.isEmpty()) {
			exp.addExpression(subExpression(constString));
		}
		// Balance is checked after the scan, which stops at a stray ], so the error quotes the full
		// input.
		if (sqrBrkCount != 0) {
			throw new SyntaxException("[ ]  unbalanced near "+expr);
		}
		return exp;
	}

	private SubExpression subExpression(String expr) {
		int firstBracket = expr.indexOf('[');
		int lastBracket = expr.lastIndexOf(']');
		if ((firstBracket == -1) && (lastBracket == -1) ) {
			// Questo è una costante
			return new Constant(expr);
		} else if (lastBracket != -1 && firstBracket == 0 && lastBracket == (expr.length() -1) ){
			// Questa è una variabile, la stringa contenuta tra [..] sarà a sua volta una espressione:
			// Esempio: [CodDoc]
			Variable var = new Variable();
			// The outer brackets are removed before parsing again, so "[Cod[X]]" is parsed as
			// "Cod[X]".
			var.setVariableExpression(variableExpression(expr.substring(1, lastBracket)));
			return var;
		} else {
			throw new SyntaxException("[ ]  unbalanced near "+expr);
		}
	}
}
