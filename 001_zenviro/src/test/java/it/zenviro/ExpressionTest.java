/*
 * Checks the bracket expression language: an expression is compiled and then evaluated against the
 * scope chain of a component, and unbalanced brackets raise SyntaxException.
 */
package it.zenviro;

import static org.junit.jupiter.api.Assertions.*;

import it.zenviro.comp.button.ButtonList;
import it.zenviro.comp.img.Image;
import it.zenviro.comp.scheda.interpreter.SyntaxException;
import it.zenviro.comp.scheda.interpreter.expressions.Expression;
import it.zenviro.comp.scheda.interpreter.expressions.ExpressionEvaluator;

import org.junit.jupiter.api.Test;

class ExpressionTest {

	/** Variables of the component first, then of its parent; a name can itself be an expression. */
	@Test
	void evaluatesAgainstComponentScopes() {
		ButtonList parent = new ButtonList();
		parent.putValue("A", "x");
		parent.putValue("Cod2", "y");
		parent.putValue("X", "1");
		Image image = new Image();
		image.setParent(parent);
		image.putValue("X", "2");

		// Inner brackets are resolved first: on image, X is 2 locally, so [Cod[X]] reads Cod2,
		// which only the parent has ("y"); A also comes from the parent.
		Expression expression = new ExpressionEvaluator().compile("[A] - [Cod[X]]");
		assertEquals("x - y", expression.evaluate(image));
		parent.putValue("Cod1", "z");
		// Evaluated on the parent, X is 1, so the same text reads Cod1 and gives "z".
		assertEquals("x - z", new ExpressionEvaluator().evaluateExpression("[A] - [Cod[X]]", parent));
	}

	@Test
	void unbalancedBracketsAreSyntaxErrors() {
		ExpressionEvaluator evaluator = new ExpressionEvaluator();
		assertThrows(SyntaxException.class, () -> evaluator.compile("[A] - [B"));
		assertThrows(SyntaxException.class, () -> evaluator.compile("A] - [B"));
		// An empty expression is not an error; it evaluates to the empty string.
		assertEquals("", evaluator.evaluateExpression("", new ButtonList()));
	}
}
