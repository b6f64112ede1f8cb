/*
 * Application-scoped CDI bean that hands out connections from a commons-pool GenericObjectPool and
 * also serves as that pool's object factory. init reads the injected Configuration, builds the
 * pool and configures the datasource, so it must run before getConnection or makeObject; until
 * then the pool and datasource are null. makeObject registers this bean as each new pooled
 * connection's event listener. A close event returns the connection to the pool, and an error
 * event invalidates it. During eviction runs, validateObject tests idle connections, and shutdown
 * clears and closes the pool.
 */
package it.zenviro.connection.pool;

import it.zenviro.connection.util.ConnectionValidator;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.optional.ConnectionEvent;
import it.zenviro.loocup.connector.optional.ConnectionEventListener;
import it.zenviro.loocup.connector.optional.ConnectionPoolDatasource;
import it.zenviro.loocup.connector.optional.PooledConnection;

import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

import org.apache.commons.pool.BasePoolableObjectFactory;
import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;

@ApplicationScoped
public class ConnectionFactoryImpl extends BasePoolableObjectFactory implements
		ConnectionFactory, ConnectionEventListener {
	private static final long serialVersionUID = 1L;
	private  ObjectPool objectPool;

	private static final int A_MINUTE_IN_MILLIS = 60 * 1000;
	@Inject
	private Instance<Configuration> configurationInstance;
	private static final int REMOVE_ABANDONED_TIMEOUT = 5000;
	private final int TIME_BETWEEN_EVICTION_RUNS_MILLIS = 2 * A_MINUTE_IN_MILLIS;
	private static final Logger LOGGER = Logger
			.getLogger(ConnectionFactoryImpl.class.getName());
	private ConnectionValidator connectionValidator;

	private ConnectionPoolDatasource cpds;

	/**
	 * The event source is the PooledConnection registered in makeObject. Returning it lets the
	 * next borrowObject reuse it, and checked pool exceptions are rethrown unchecked.
	 */
	public void connectionClosed(ConnectionEvent evt) {
		PooledConnection pooledConnection = (PooledConnection) evt.getSource();
		try {
			getObjectPool().returnObject(pooledConnection);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * invalidateObject drops the connection from the pool, which then destroys it through
	 * destroyObject instead of lending it again.
	 */
	public void connectionErrorOccurred(ConnectionEvent evt) {
		LOGGER.warning("Connection error occurred");
		PooledConnection pooledConnection = (PooledConnection) evt.getSource();

		try {
			getObjectPool().invalidateObject(pooledConnection);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private ObjectPool createAbandonedObjectPool() {
		AbandonedConfig abandonedConfig = new AbandonedConfig();
		abandonedConfig.setRemoveAbandoned(true);
		abandonedConfig.setLogAbandoned(true);
		abandonedConfig.setRemoveAbandonedTimeout(REMOVE_ABANDONED_TIMEOUT);
		
		AbandonedObjectPool op = new AbandonedObjectPool(this,
				abandonedConfig);

		op.setFactory(this);
		op.setTestWhileIdle(true);
		op.setMinIdle(0);
		op.setTimeBetweenEvictionRunsMillis(TIME_BETWEEN_EVICTION_RUNS_MILLIS);
		return op;
	}

	/**
	 * Allows up to 20 active and 12 idle connections. With WHEN_EXHAUSTED_GROW, a 21st borrow
	 * creates a new connection rather than waiting, so maxWait does not apply. Every 120000 ms, an
	 * eviction run tests up to 4 idle connections and tops the pool back up to minIdle.
	 */
	private ObjectPool createGenericObjectPool(Integer minIdle) {
		GenericObjectPool op = new GenericObjectPool();
		op.setFactory(this);
		op.setTimeBetweenEvictionRunsMillis(TIME_BETWEEN_EVICTION_RUNS_MILLIS);
		op.setTestWhileIdle(true);
		op.setMinIdle(minIdle);
		op.setMaxIdle(12);
		op.setMaxActive(20);
		op.setWhenExhaustedAction(GenericObjectPool.WHEN_EXHAUSTED_GROW);
		op.setMaxWait(A_MINUTE_IN_MILLIS);
		op.setNumTestsPerEvictionRun(4); // increase this value if you opened more connections as well
		return op;
	}

	@Override
	public void destroyObject(Object obj) {
		LOGGER.finer("Destroing connection...");
		// Called by the pool for connections that were invalidated, failed validation, or exceed
		// maxIdle on return.
		PooledConnection pooledConnection = (PooledConnection) obj;
		pooledConnection.close();
	}

	/**
	 * Borrows a pooled connection from the pool and returns its underlying
	 * connection.
	 */
	@Override
	public Connection getConnection() throws ConnectionPoolException {

		LOGGER.fine("Num active: " + getObjectPool().getNumActive());
		LOGGER.fine("Num idle: " + getObjectPool().getNumIdle());

		Connection connection = null;

		try {
			// borrowObject reuses an idle connection or calls makeObject. The PooledConnection
			// counts as active until one of the event callbacks hands it back.
			connection = ((PooledConnection) getObjectPool().borrowObject())
					.getConnection();
		} catch (Exception e) {
			throw new ConnectionPoolException(e);
		}

		return connection;
	}

	private ObjectPool getObjectPool() {
		return objectPool;
	}

	@PostConstruct
	public void init() {
		Configuration configuration = configurationInstance.get();
		// minIdle falls back to 4 when the configuration returns null. For example,
		// ConfigurationMOCKUP yields 1.
		Integer minIdle = 4;
		if(null != configurationInstance.get().getMinIdle()){
			minIdle = configurationInstance.get().getMinIdle();
		}
		setObjectPool(createGenericObjectPool(minIdle));

		// cpds must be configured before the pool first calls makeObject.
		cpds = new ConnectionPoolDatasource();
		cpds.setServerName(configuration.getServerName());
		cpds.setUser(configuration.getUserName());
		cpds.setPassword(configuration.getPassword());
		cpds.setEnv(configuration.getEnvironment());
		cpds.setCCSID(configuration.getCCSID());
		cpds.setLogger(configuration.getLogger());
		connectionValidator = new ConnectionValidator();
	}

	@Override
	public Object makeObject() throws Exception {
		PooledConnection pooledConnection = cpds.getPooledConnection();
		// This registration connects the connection's close and error events to this pool.
		pooledConnection.addConnectionEventListener(this);
		return pooledConnection;
	}

	private void setObjectPool(ObjectPool objectPool) {
		this.objectPool = objectPool;
	}

	@PreDestroy
	public void shutdown() {
		try {
			ObjectPool pool = getObjectPool();
			// clear destroys the idle connections and close stops the pool. Exceptions are only
			// printed, so container shutdown carries on.
			pool.clear();
			pool.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used by testWhileIdle during eviction runs. A false result makes the pool destroy that
	 * connection.
	 */
	public boolean validateObject(Object pooledConnection) {
		return connectionValidator.isValid(((PooledConnection) pooledConnection).getConnection());
	}

}
