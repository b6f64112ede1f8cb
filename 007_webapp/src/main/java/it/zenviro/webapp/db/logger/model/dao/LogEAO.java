/*
 * Stateless EJB that stores and reads Log rows. The class default NOT_SUPPORTED makes findAll run
 * outside any transaction. persist runs asynchronously in its own new transaction, so the caller
 * neither waits for the insert nor shares its transaction.
 */
package it.zenviro.webapp.db.logger.model.dao;

import it.zenviro.webapp.db.logger.model.Log;

import java.util.Calendar;
import java.util.List;

import javax.ejb.Asynchronous;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TemporalType;
import javax.persistence.TypedQuery;

@Stateless
@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
public class LogEAO {

	@PersistenceContext(unitName = "webapp")
	private EntityManager entityManager;

	public List<Log> findAll() {

		TypedQuery<Log> typedQuery = getEntityManager().createNamedQuery(
				Log.LAST_LOGS, Log.class);
		// only the logs of the last hour
		Calendar calendar = Calendar.getInstance();
		// Example: called at 10:30, the parameter is 09:30 and the query returns rows logged after
		// it, newest id first.
		calendar.add(Calendar.HOUR, -1);
		typedQuery.setParameter("timestamp", calendar, TemporalType.TIMESTAMP);

		return typedQuery.getResultList();
	}

	public EntityManager getEntityManager() {

		return entityManager;
	}

	public void setEntityManager(EntityManager entityManager) {

		this.entityManager = entityManager;
	}

	@Asynchronous
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void persist(Log log) {

		getEntityManager().persist(log);
	}

}
