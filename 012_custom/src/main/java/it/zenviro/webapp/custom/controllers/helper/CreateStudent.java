package it.zenviro.webapp.custom.controllers.helper;

/**
 * Event, fired by createStudent command
 */
public class CreateStudent {

}
