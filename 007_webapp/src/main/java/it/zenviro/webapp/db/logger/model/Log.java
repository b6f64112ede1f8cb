/*
 * JPA entity for one logged request, mapped by property access because the id annotations sit on
 * the getter. The named query lastLogs selects rows newer than a given timestamp, newest id first.
 * LAST_LOGS holds its name for callers. Thread id and timestamp are filled by TelbetixLogger when
 * the request is logged.
 */
package it.zenviro.webapp.db.logger.model;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQuery;

@NamedQuery(name = "Log.lastLogs", query = "SELECT l from Log l WHERE l.timestamp > :timestamp ORDER BY l.id DESC")
@Entity
public class Log implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Evaluates to "Log.lastLogs", matching the named query only while the class keeps its simple
	 * name Log.
	 */
	public static final String LAST_LOGS = Log.class.getSimpleName() + ".lastLogs";

	private Long id;

	private Long threadId;
	/**
	 * Set to the moment of logging; lastLogs filters on it.
	 */
	private Timestamp timestamp;

	private String fun;
	private Long duration;
	private Long requestId;
	private String queueId;
	private String response;

	public Long getThreadId() {

		return threadId;
	}

	/**
	 * Sets the same field as setThreadId; TelbetixLogger calls this spelling.
	 */
	public void setThreadID(Long threadId) {

		this.threadId = threadId;
	}

	public Timestamp getTimestamp() {

		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {

		this.timestamp = timestamp;
	}

	/**
	 * Ids come from a table-based generator named "LOG"; these annotations on the getter make
	 * every property persisted through its getter.
	 */
	@Id
	@Column(name = "ID")
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "LOG")
	public Long getId() {

		return id;
	}

	public void setId(Long id) {

		this.id = id;
	}

	public void setThreadId(Long threadId) {

		this.threadId = threadId;
	}

	/**
	 * Mapped as a large object column, as is the response below.
	 */
	@Lob
	public String getFun() {

		return fun;
	}

	public void setFun(String fun) {

		this.fun = fun;
	}

	public Long getDuration() {

		return duration;
	}

	public void setDuration(Long duration) {

		this.duration = duration;
	}

	public Long getRequestId() {

		return requestId;
	}

	public void setRequestId(Long requestId) {

		this.requestId = requestId;
	}

	public String getQueueId() {

		return queueId;
	}

	public void setQueueId(String queueId) {

		this.queueId = queueId;
	}

	@Lob
	public String getResponse() {

		return response;
	}

	public void setResponse(String response) {

		this.response = response;
	}

}
