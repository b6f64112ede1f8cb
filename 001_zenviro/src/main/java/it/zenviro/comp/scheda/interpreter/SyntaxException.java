package it.zenviro.comp.scheda.interpreter;

/**
 * An expression that cannot be parsed.
 */
public class SyntaxException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SyntaxException(String message) {
		super(message);
	}
}
