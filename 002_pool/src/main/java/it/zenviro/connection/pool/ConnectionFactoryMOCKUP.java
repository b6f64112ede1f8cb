/*
 * Connection factory that does no pooling and returns a new ConnectionMOCKUP on every call, never
 * throwing ConnectionPoolException.
 */
package it.zenviro.connection.pool;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.impl.mockup.ConnectionMOCKUP;

import java.util.logging.Logger;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Alternative;

/**
 * As a CDI alternative it is ignored unless enabled; once enabled, it is injected for
 * ConnectionFactory in place of ConnectionFactoryImpl.
 */
@ApplicationScoped
@Alternative
	public class ConnectionFactoryMOCKUP implements ConnectionFactory {
		private static final long serialVersionUID = 1L;
		private static final Logger LOGGER = Logger.getLogger(ConnectionFactoryMOCKUP.class.getCanonicalName());
		@Override
		public Connection getConnection() {
			LOGGER.fine("Getting MOCKUP connection");
			return new ConnectionMOCKUP();
		}

	}
