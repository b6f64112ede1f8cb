package it.zenviro.comp.scheda.interpreter.expressions;

import it.zenviro.comp.scheda.VariableContext;

import java.util.LinkedList;
import java.util.List;

/**
 * Un VariableExpression sarà composto di N (>= 1) sottoparti che saranno o costanti o variabili (e quindi espressioni innestate).
 * Esempio: [CodDoc] - [Codice] ==> Saranno 3 SubExpression, la prima e la terza saranno variabili, la seconda una costante.
 */
public class VariableExpression implements Expression {
	private List<SubExpression> expressions;
	/**
	 * The list is created on the first add, so an expression that never received a part still
	 * holds null.
	 */
	public void addExpression(SubExpression exp) {
		if (getExpressions() == null) {
			setExpressions(new LinkedList<SubExpression>());
		}
		getExpressions().add(exp);
	}

	@Override
	public String evaluate(VariableContext context) {
		String result = "";
		if (expressions == null) return result;
		// Parts are joined in insertion order. With A = 1 and B = 2, "[A] - [B]" yields "1 - 2".
		for (SubExpression subExpression : expressions) {
			result = result.concat(subExpression.evaluate(context));
		}
		return result;
	}

	public List<SubExpression> getExpressions() {
		return expressions;
	}

	public void setExpressions(List<SubExpression> expressions) {
		this.expressions = expressions;
	}

	/**
	 * Tag-style dump of the parse tree, for inspection only.
	 */
	@Override
	public String toString() {
		String ret = new String();
		ret += "<variableExpression>";
		if (expressions != null && !expressions.isEmpty()) {
			for (SubExpression subExpression : expressions) {
				ret += subExpression.toString();
			}
		}
		ret += "</variableExpression>";
		return ret;
	}

}
