package it.zenviro.webapp.custom.controllers.helper;

/**
 * Empty type whose instances carry no data and are interchangeable.
 */
public class CreateCustomerVisit {
	
}
