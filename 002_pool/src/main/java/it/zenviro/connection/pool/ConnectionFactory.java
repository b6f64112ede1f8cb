/*
 * Serializable source of connections that reports failures as ConnectionPoolException.
 */
package it.zenviro.connection.pool;

import it.zenviro.loocup.connector.Connection;

import java.io.Serializable;

public interface ConnectionFactory extends Serializable{

	public abstract Connection getConnection() throws ConnectionPoolException;
}
