/*
 * Mutable, serializable holder for the course search panel's choices: a status and a jobs value as
 * TelbetixObject, and a from/to date range.
 */
package it.zenviro.webapp.custom.controllers.helper;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.Date;

/**
 * The class to collect user choices in search course panel
 */
public class CourseSearchParams implements Serializable {

	private static final long serialVersionUID = 1L;

	private TelbetixObject status;

	private TelbetixObject jobs;

	/**
	 * The setters store, and the getters return, the same Date objects, so changing one outside
	 * also changes the stored range.
	 */
	private Date from;

	private Date to;

	public Date getFrom() {
		return from;
	}

	public TelbetixObject getStatus() {
		return status;
	}

	public void setStatus(TelbetixObject status) {
		this.status = status;
	}

	public TelbetixObject getJobs() {
		return jobs;
	}

	public void setJobs(TelbetixObject jobs) {
		this.jobs = jobs;
	}

	public void setFrom(Date from) {
		this.from = from;
	}

	public Date getTo() {
		return to;
	}

	public void setTo(Date to) {
		this.to = to;
	}
}
