// Stands in for the sico collections library's Validator (outside code that can't be had).
package com.sicosoftware.util.collections;

/**
 * Tells whether an object is accepted.
 *
 * @param <T> the checked type
 */
public interface Validator<T> {

    boolean isValid(T e);
}
