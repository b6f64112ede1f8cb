/*
 * Read-only settings for opening connections: server, user, password, environment, logger, CCSID
 * and the minimum number of idle pooled connections.
 */
package it.zenviro.connection.pool;

import it.zenviro.sico.conn.Logger;

import java.io.Serializable;

public interface Configuration  extends Serializable{


	public String getServerName(); 
	public String getUserName(); 
	public String getPassword();
	public String getEnvironment(); 
	public Logger getLogger();
	public Integer getCCSID();
	public Integer getMinIdle();
}
