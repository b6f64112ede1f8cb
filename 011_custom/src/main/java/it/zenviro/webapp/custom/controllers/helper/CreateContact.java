package it.zenviro.webapp.custom.controllers.helper;

/**
 * Event fired for a new contact; ContactController and EventsController observe it.
 */
public class CreateContact {
	
}
