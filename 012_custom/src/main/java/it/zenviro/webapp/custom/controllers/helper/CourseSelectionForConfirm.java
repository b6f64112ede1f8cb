/*
 * Holds a single course TelbetixObject behind a getter and setter, unlike CourseSelection, which
 * carries a whole row map.
 */
package it.zenviro.webapp.custom.controllers.helper;

import it.zenviro.transformer.smeupobj.TelbetixObject;

/**
 * Contains the course selection data.
 */
public class CourseSelectionForConfirm {

	private TelbetixObject Course;

	public TelbetixObject getCourse() {
		return Course;
	}

	public void setCourse(TelbetixObject Course) {
		this.Course = Course;
	}

}
