package it.zenviro.webapp.custom.controllers.helper;

/**
 * Event, fired when the list of courses changes
 */
public class CoursesChanged {

}
