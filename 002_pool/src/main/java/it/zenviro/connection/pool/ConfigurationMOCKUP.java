/*
 * Fixed configuration with hard-coded server, user, password, environment and CCSID values, no
 * logger, and a minimum of one idle connection.
 */
package it.zenviro.connection.pool;

import it.zenviro.sico.conn.Logger;

/**
 * The ConfigurationTest qualifier means CDI injects this bean only where that qualifier is
 * requested, not at plain Configuration injection points.
 */
@ConfigurationTest
public class ConfigurationMOCKUP implements Configuration{
	private static final long serialVersionUID = 1L;
	
	private final String serverName = "server.example";
	private final String userName = "USER_PLACEHOLDER"; 
	private final String password = "PASSWORD_PLACEHOLDER";
	private final String environment = "0010";
	private final Integer ccsid = 1144;
	
	@Override
	public String getEnvironment() {
		return environment;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public String getServerName() {
		return serverName;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public Logger getLogger() {
		return null;
	}

	@Override
	public Integer getCCSID() {
		return ccsid;
	}
	
	@Override
	public Integer getMinIdle(){
		// Makes ConnectionFactoryImpl keep one idle connection instead of its default of four.
		return 1;
	}
}
