/*
 * Prepares text for the FUN by first dropping control characters and then putting a backslash
 * before each backslash and each parenthesis.
 */
package it.zenviro.webapp.telbetix;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A collection of utility method used to deal with the FUN.
 */
public final class FUNUtil {

  private static final Pattern BACKSLASH_PATTERN = Pattern.compile("\\\\");
  private static final Pattern OPEN_PARENTHESIS_PATTERN = Pattern.compile("\\(");
  private static final Pattern CLOSE_PARENTHESIS_PATTERN = Pattern.compile("\\)");

  /**
   * Escapes special character with escape chararcter.
   */
  public static final String escape(String s) {
    String sanitizedString = sanitize(s);

    // Backslashes are doubled before the parentheses are escaped, so the backslashes added for
    // parentheses are not doubled again: a(b\c becomes a\(b\\c, while the other order would give
    // a\\(b\\\\c.
    String escaped = CLOSE_PARENTHESIS_PATTERN.matcher(
        OPEN_PARENTHESIS_PATTERN.matcher(BACKSLASH_PATTERN.matcher(sanitizedString)
            .replaceAll(Matcher.quoteReplacement("\\\\"))).replaceAll(Matcher.quoteReplacement("\\(")))
        .replaceAll(Matcher.quoteReplacement("\\)"));
    return escaped;
  }

  /**
   * Removes unprintable characters.
   */
  private static String sanitize(String s) {
    StringBuilder sanitized = new StringBuilder();
    for (char c : s.toCharArray()) {
      // Control characters that count as whitespace, such as tab, newline and carriage return, are
      // kept; others such as NUL are dropped. A null input throws at toCharArray.
      if (!Character.isISOControl(c) || Character.isWhitespace(c))
        sanitized.append(c);
    }

    return sanitized.toString();
  }

}
