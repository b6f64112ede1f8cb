// Stands in for the sico collections library's Transformer (outside code that can't be had).
package com.sicosoftware.util.collections;

/**
 * Turns one object into another.
 *
 * @param <I> the input type
 * @param <O> the output type
 */
public interface Transformer<I, O> {

    O transform(I toBeTransfomed);
}
