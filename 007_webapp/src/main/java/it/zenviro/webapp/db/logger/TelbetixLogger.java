/*
 * Application-scoped Logger that turns each Request into a Log entity and hands it to LogEAO to be
 * stored. Nothing is stored until setActive(true) is called, because the flag starts false.
 */
package it.zenviro.webapp.db.logger;

import it.zenviro.sico.conn.Logger;
import it.zenviro.sico.conn.Request;
import it.zenviro.webapp.db.logger.model.Log;
import it.zenviro.webapp.db.logger.model.dao.LogEAO;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class TelbetixLogger implements Logger, Serializable {

	private static final long serialVersionUID = 1L;

	@Inject
	private LogEAO logEAO;

	private boolean active;

	/**
	 * Thread id and timestamp are taken on the calling thread at the time of the log call; the
	 * other fields are copied from the request.
	 */
	private static Log transform(Request request) {

		Log log = new Log();
		log.setThreadID(Thread.currentThread().getId());
		log.setTimestamp(new Timestamp(new Date().getTime()));
		log.setDuration(request.getDuration());
		log.setFun(request.getFun());
		log.setRequestId(request.getId());
		log.setResponse(request.getResponse());
		log.setQueueId(request.getQueueId());
		return log;
	}

	public LogEAO getLogEAO() {

		return logEAO;
	}

	public void setLogEAO(LogEAO logEAO) {

		this.logEAO = logEAO;
	}

	@Override
	public void log(Request request) {

		if (isActive()) {
			// LogEAO.persist is asynchronous, so this returns without waiting for the insert.
			getLogEAO().persist(transform(request));
		}
	}

	@Override
	public boolean isActive() {

		return active;
	}

	@Override
	public void setActive(boolean active) {

		this.active = active;
	}

}
