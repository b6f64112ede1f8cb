package it.zenviro.comp.scheda.interpreter.expressions;

import it.zenviro.comp.scheda.VariableContext;

/**
 * Parte statica di una espressione: vale sempre il suo testo.
 */
public class Constant extends SubExpression {
	private final String value;

	public Constant(String value) {
		this.value = value;
	}

	@Override
	public String evaluate(VariableContext context) {
		return value;
	}

	@Override
	public String toString() {
		return "<constant>" + value + "</constant>";
	}

}
