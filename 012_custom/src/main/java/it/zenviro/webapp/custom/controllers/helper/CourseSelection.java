/*
 * Carries a course row as a map from column name to TelbetixObject; TeachersController observes
 * this type as a CDI event without reading the map.
 */
package it.zenviro.webapp.custom.controllers.helper;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Map;

/**
 * Contains the course selection data.
 */
public class CourseSelection {

	private Map<String, TelbetixObject> course;

	public Map<String, TelbetixObject> getCourse() {
		return course;
	}

	public void setCourse(Map<String, TelbetixObject> Course) {
		this.course = Course;
	}

}
