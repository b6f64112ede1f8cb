// Stands in for the nested-set library's annotation (outside code that can't be had).
package org.code_factory.jpa.nestedset.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the field that holds the nested-set left value; its name is the entity property used in queries.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LeftColumn {
}
