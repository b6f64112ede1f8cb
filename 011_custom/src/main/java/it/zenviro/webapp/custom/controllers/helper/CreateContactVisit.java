package it.zenviro.webapp.custom.controllers.helper;

/**
 * Has no fields or methods, so instances hold no state at all.
 */
public class CreateContactVisit {

}
