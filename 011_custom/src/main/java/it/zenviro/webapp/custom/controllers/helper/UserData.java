/*
 * A CDI qualifier for fields, methods and parameters; runtime retention lets the container match
 * marked injection points to marked producers.
 */
package it.zenviro.webapp.custom.controllers.helper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER}) 
  @Retention(RetentionPolicy.RUNTIME)
public @interface UserData {}
