package it.zenviro.webapp.custom.controllers.helper;

/**
 * Event, fired when the list of students changes
 */
public class StudentsChanged {

}
