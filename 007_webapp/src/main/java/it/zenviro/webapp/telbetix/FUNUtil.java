package it.zenviro.webapp.telbetix;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A class with helper methods dealing with Telbetix.
 */
public final class FUNUtil {

	/** The backslash pattern. */
	private static final Pattern BACKSLASH_PATTERN = Pattern.compile("\\\\");

	/** The open parenthesis pattern. */
	private static final Pattern OPEN_PARENTHESIS_PATTERN = Pattern.compile("\\(");

	/** The close parenthesis pattern. */
	private static final Pattern CLOSE_PARENTHESIS_PATTERN = Pattern.compile("\\)");

	/**
	 * Returns a cleaned and escaped string.
	 * Cleaning means that ISO control characters are filtered, except whitespace characters.
	 * All back-slashes are escaped. All open and close parentheses are escaped.
	 * 
	 * @param input
	 *            the input string.
	 * @return the cleaned and escaped string.
	 */
	public static final String escape(String input) {
		// remove the ISO control characters and then escape the special ones
		final String sanitized = sanitize(input);
		// Backslashes must be doubled first, otherwise the backslashes added before parentheses
		// would be doubled too; quoteReplacement keeps the replacements literal. Example: a(b\c)
		// becomes a\(b\\c\).
		return CLOSE_PARENTHESIS_PATTERN.matcher(OPEN_PARENTHESIS_PATTERN.matcher(BACKSLASH_PATTERN.matcher(sanitized).replaceAll(
				Matcher.quoteReplacement("\\\\"))).replaceAll(Matcher.quoteReplacement("\\(")))
				.replaceAll(Matcher.quoteReplacement("\\)"));
	}

	/**
	 * Removes all ISO control characters, except whitespace characters.
	 * 
	 * @param string
	 *            the input string.
	 * @return a string with only characters that are not ISO control, except whitespace characters.
	 * @see Character#isISOControl(char)
	 * @see Character#isWhitespace(char)
	 */
	private static String sanitize(String string) {
		// A null input throws NullPointerException here, so escape(null) fails too.
		StringBuilder sanitized = new StringBuilder();

		// some typographic characters are replaced with their ASCII "equivalent"
		for (char ch : string.toCharArray()) {

			// skip control chars (except whitespace), perform some replacements with printable characters
			if (!Character.isISOControl(ch) || Character.isWhitespace(ch)) {
				switch (ch) {
				case 0x201C:
					ch = '"';
					break;
				case 0x201D:
					ch = '"';
					break;
				case 0x2019:
					ch = '\'';
					break;
				case 0x2026:
					ch = '.';
					break;
				default:
					// leave as is
				}
				// Tab, newline and carriage return are ISO control but also whitespace, so they
				// are kept; NUL is dropped. Each replacement is one char for one char.
				sanitized.append(ch);
			}
		}
		return sanitized.toString();
	}
}
