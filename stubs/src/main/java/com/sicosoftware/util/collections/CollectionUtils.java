// Stands in for the sico collections library's CollectionUtils (outside code that can't be had).
package com.sicosoftware.util.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Helpers that build new, mutable collections; the source collection is never changed.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * Returns a new mutable list holding the transformed elements, in source order.
     */
    public static <I, O> List<O> collectFromCollectionToList(Collection<? extends I> source, Transformer<? super I, ? extends O> transformer) {
        List<O> result = new ArrayList<>(source.size());
        for (I element : source) {
            result.add(transformer.transform(element));
        }
        return result;
    }

    /**
     * Returns a new mutable set holding the transformed elements, in source order.
     */
    public static <I, O> Set<O> collectFromCollectionToSet(Collection<? extends I> source, Transformer<? super I, ? extends O> transformer) {
        Set<O> result = new LinkedHashSet<>();
        for (I element : source) {
            result.add(transformer.transform(element));
        }
        return result;
    }

    /**
     * Returns a new mutable list holding the elements the validator accepts, in source order.
     */
    public static <T> Collection<T> filter(Collection<? extends T> source, Validator<? super T> validator) {
        List<T> result = new ArrayList<>();
        for (T element : source) {
            if (validator.isValid(element)) {
                result.add(element);
            }
        }
        return result;
    }
}
