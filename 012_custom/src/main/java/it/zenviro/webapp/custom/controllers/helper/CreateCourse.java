package it.zenviro.webapp.custom.controllers.helper;

/**
 * Event, fired by createCourse command
 */
public class CreateCourse {

}
