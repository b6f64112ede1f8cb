package it.zenviro.webapp.telbetix.model.dao.impl.conf;

import it.zenviro.connection.pool.Configuration;
import it.zenviro.sico.conn.Logger;
import it.zenviro.webapp.db.logger.TelbetixLogger;

import javax.annotation.Resource;
import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

/**
 * The connection settings of the application, from its env-entries: the Telbetix server, user,
 * password, environment, CCSID and minimum of idle connections. The calls are logged to the
 * database while the env-entry debugConnectionData is true.
 */
@ApplicationScoped
public class ConfigurationImpl implements Configuration {

	private static final long serialVersionUID = 1L;

	@Resource(name = "telbetix/serverName")
	private String serverName;
	@Resource(name = "telbetix/userName")
	private String userName;
	@Resource(name = "telbetix/password")
	private String password;
	@Resource(name = "telbetix/environment")
	private String environment;
	@Resource(name = "telbetix/ccsid")
	private Integer ccsid;
	@Resource(name = "telbetix/minIdle")
	private Integer minIdle;
	@Resource(name = FUNProvider.DEBUG_CONNECTION_DATA)
	private Boolean debugConnectionData;

	@Inject
	private TelbetixLogger telbetixLogger;

	@Override
	public String getServerName() {
		return serverName;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public String getEnvironment() {
		return environment;
	}

	@Override
	public Logger getLogger() {
		telbetixLogger.setActive(Boolean.TRUE.equals(debugConnectionData));
		return telbetixLogger;
	}

	@Override
	public Integer getCCSID() {
		return ccsid;
	}

	@Override
	public Integer getMinIdle() {
		return minIdle;
	}
}
