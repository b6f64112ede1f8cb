package it.zenviro.transformer;

/**
 * More than one row where at most one was expected.
 */
public class NotUniqueObjectException extends RuntimeException {

   private static final long serialVersionUID = 1L;
}
