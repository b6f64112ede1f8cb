package it.zenviro.webapp.custom.controllers.helper;

/**
 * Event fired for a new visit to a customer; ScheduleItemController observes it.
 */
public class CreateCustomerVisit {
	
}
