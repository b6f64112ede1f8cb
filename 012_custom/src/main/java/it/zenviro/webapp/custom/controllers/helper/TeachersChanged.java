package it.zenviro.webapp.custom.controllers.helper;

/**
 * Event, fired when the list of associated teachers changes
 */
public class TeachersChanged {

}
