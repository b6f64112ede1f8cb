package it.zenviro.comp.scheda.interpreter.expressions;

import it.zenviro.comp.scheda.VariableContext;

public class Variable extends SubExpression {
	private VariableExpression variableExpression;

	/**
	 * The name is evaluated first. "[Cod[X]]" with X = 1 looks up "Cod1".
	 */
	@Override
	public String evaluate(VariableContext context) {
		// Per prima cosa dovremmo valutare il contenuto della variabile, in quanto può essere una espressione nidificata
		String varName = variableExpression.evaluate(context);
		String varValue = context.findValue(varName);
		// A name missing from the context renders as an empty string, so the caller's
		// concatenation never receives null.
		if (varValue == null) {
			varValue = "";
		}
		return varValue;
	}

	public VariableExpression getVariableExpression() {
		return variableExpression;
	}

	public void setVariableExpression(VariableExpression variableExpression) {
		this.variableExpression = variableExpression;
	}

	@Override
	public String toString() {
		return "<variable>"+variableExpression.toString()+"</variable>";
	}

}
