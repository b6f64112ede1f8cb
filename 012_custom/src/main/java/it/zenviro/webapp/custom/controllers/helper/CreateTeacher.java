package it.zenviro.webapp.custom.controllers.helper;

/**
 * Event, fired by createTeacher command
 */
public class CreateTeacher {

}
