/*
 * Runtime CDI qualifier for fields, methods and parameters, so injection resolves only beans
 * marked with this same qualifier.
 */
package it.zenviro.webapp.authentication.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD,
    ElementType.METHOD,
    ElementType.PARAMETER })
@Qualifier
public @interface LoggedUserName {}
