package it.zenviro.webapp.custom.controllers.helper;

/**
 * Event, fired by createCriticality command
 */
public class CreateCriticality {

}
