/*
 * Serializable holder for one dynamic behavior: a target id, a title, the event that triggers it
 * and three expression strings. XMLToDynamism fills it from a Dyn element. There, When sets the
 * event, Where sets a target prefixed with the base id, and Sch.Var, Sec.Var and Title set the
 * matching fields.
 */
package it.zenviro.dyn;

import java.io.Serializable;

public class Dynamism implements Serializable {
	private static final long serialVersionUID = 1L;
	private String target;
	private String title;
	/**
	 * Static fields are initialized before any instance exists, so DEFAULT_EVENT is available here
	 * even though it is declared below. It stays the event until setEvent replaces it.
	 */
	private String event = DEFAULT_EVENT;
	private String schExpression;
	private String secExpression;
	private String looExpression;

	public final static String DEFAULT_EVENT = "defaultevent";

	public String getEvent() {
		return event;
	}
	public String getLooExpression() {
		return looExpression;
	}

	public String getSchExpression() {
		return schExpression;
	}

	public String getSecExpression() {
		return secExpression;
	}
	public String getTarget() {
		return target;
	}
	public String getTitle() {
		return title;
	}
	public void setEvent(String event) {
		this.event = event;
	}
	public void setLooExpression(String looExpression) {
		this.looExpression = looExpression;
	}
	public void setSchExpression(String expression) {
		this.schExpression = expression;
	}
	public void setSecExpression(String secExpression) {
		this.secExpression = secExpression;
	}
	public void setTarget(String target) {
		this.target = target;
	}


	public void setTitle(String title) {
		this.title = title;
	}

}
