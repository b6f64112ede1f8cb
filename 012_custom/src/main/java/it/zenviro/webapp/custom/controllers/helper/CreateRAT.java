package it.zenviro.webapp.custom.controllers.helper;

/**
 * Event, fired by createRAT command
 */
public class CreateRAT {

}
