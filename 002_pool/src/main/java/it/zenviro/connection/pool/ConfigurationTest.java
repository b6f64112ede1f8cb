/*
 * CDI qualifier, kept at runtime and allowed on types and fields, that marks the fixed test
 * configuration bean.
 */
package it.zenviro.connection.pool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface ConfigurationTest { }
