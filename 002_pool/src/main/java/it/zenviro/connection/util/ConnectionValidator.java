package it.zenviro.connection.util;

import it.zenviro.loocup.connector.Connection;

/**
 * Tells whether an idle connection can still be lent; it never closes the connection.
 */
public class ConnectionValidator {

	public boolean isValid(Connection connection) {
		return null != connection && !connection.isClosed();
	}
}
