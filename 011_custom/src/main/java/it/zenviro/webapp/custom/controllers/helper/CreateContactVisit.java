package it.zenviro.webapp.custom.controllers.helper;

/**
 * Event fired for a new visit to a contact; ScheduleItemController observes it.
 */
public class CreateContactVisit {

}
