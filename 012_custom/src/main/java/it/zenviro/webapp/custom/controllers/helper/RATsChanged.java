package it.zenviro.webapp.custom.controllers.helper;

/**
 * Event, fired when the list of RAT changes
 */
public class RATsChanged {

}
