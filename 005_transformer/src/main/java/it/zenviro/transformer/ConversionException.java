package it.zenviro.transformer;

/**
 * A reply that could not be read into the requested structure.
 */
public class ConversionException extends RuntimeException {

   private static final long serialVersionUID = 1L;

   public ConversionException(String message) {
      super(message);
   }
}
