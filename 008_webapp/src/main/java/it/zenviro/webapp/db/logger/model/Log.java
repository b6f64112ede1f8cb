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

/**
 * Entries newer than the given timestamp, newest id first.
 */
@NamedQuery(name = "Log.lastLogs", query = "SELECT l from Log l WHERE l.timestamp > :timestamp ORDER BY l.id DESC")
@Entity
public class Log implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String LAST_LOGS = new StringBuilder(Log.class.getSimpleName()).append(".lastLogs").toString();

    private Long id;

    private Long threadId;

    private Timestamp timestamp;

    private String fun;

    private Long duration;

    private Long requestId;

    private String queueId;

    private String response;

    /**
     * @return the threadID
     */
    public Long getThreadId() {
        return threadId;
    }

    /**
     * Same effect as setThreadId. The mapped property is threadId, through getThreadId and
     * setThreadId.
     */
    public void setThreadID(Long threadID) {
        threadId = threadID;
    }

    /**
     * @return the timestamp
     */
    public Timestamp getTimestamp() {
        return timestamp;
    }

    /**
     * @param timestamp the timestamp to set
     */
    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @return the id
     */
    @Id
    @Column(name = "ID")
    @GeneratedValue(strategy = GenerationType.TABLE, generator = "LOG")
    public Long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @param threadID the threadID to set
     */
    public void setThreadId(Long threadID) {
        threadId = threadID;
    }

    /**
     * @return the fun
     */
    public String getFun() {
        return fun;
    }

    /**
     * @param fun the fun to set
     */
    public void setFun(String fun) {
        this.fun = fun;
    }

    /**
     * @return the duration
     */
    public Long getDuration() {
        return duration;
    }

    /**
     * @param duration the duration to set
     */
    public void setDuration(Long duration) {
        this.duration = duration;
    }

    /**
     * @return the requestId
     */
    public Long getRequestId() {
        return requestId;
    }

    /**
     * @param requestId the requestId to set
     */
    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    /**
     * @return the queueId
     */
    public String getQueueId() {
        return queueId;
    }

    /**
     * @param queueId the queueId to set
     */
    public void setQueueId(String queueId) {
        this.queueId = queueId;
    }

    /**
     * @return the response
     */
    @Lob
    public String getResponse() {
        return response;
    }

    /**
     * @param response the response to set
     */
    public void setResponse(String response) {
        this.response = response;
    }

}
