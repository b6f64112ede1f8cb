package it.zenviro.webapp.custom.controllers.helper;

/**
 * Event, fired when the list of criticalities changes
 */
public class CriticalitiesChanged {

}
