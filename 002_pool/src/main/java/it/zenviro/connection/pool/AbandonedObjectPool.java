/*
 * Extends the commons-pool GenericObjectPool and records, in an identity map, the time each object
 * was lent; borrowObject records an object, while returnObject and invalidateObject forget it.
 * When the config sets removeAbandoned, each borrow first invalidates the objects lent longer ago
 * than the timeout, so objects that are never returned stop holding the pool's capacity.
 */
package it.zenviro.connection.pool;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.pool.PoolableObjectFactory;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * A GenericObjectPool that, when its config asks for it, invalidates the objects borrowed longer
 * ago than the timeout (in seconds) before it lends another one.
 */
public class AbandonedObjectPool extends GenericObjectPool {

	private static final Logger LOGGER = Logger.getLogger(AbandonedObjectPool.class.getName());
	private final AbandonedConfig config;
	/**
	 * Keyed by identity, so equal but distinct objects are tracked apart; every access
	 * synchronizes on this map.
	 */
	private final Map<Object, Long> borrowed = new IdentityHashMap<Object, Long>();

	public AbandonedObjectPool(PoolableObjectFactory factory, AbandonedConfig config) {
		super(factory);
		this.config = config;
	}

	@Override
	public Object borrowObject() throws Exception {
		if (config.getRemoveAbandoned()) {
			// The sweep runs before super.borrowObject, so the capacity it frees can serve this
			// same borrow.
			removeAbandoned();
		}
		Object obj = super.borrowObject();
		synchronized (borrowed) {
			borrowed.put(obj, System.currentTimeMillis());
		}
		return obj;
	}

	@Override
	public void returnObject(Object obj) throws Exception {
		synchronized (borrowed) {
			borrowed.remove(obj);
		}
		super.returnObject(obj);
	}

	@Override
	public void invalidateObject(Object obj) throws Exception {
		synchronized (borrowed) {
			borrowed.remove(obj);
		}
		super.invalidateObject(obj);
	}

	private void removeAbandoned() throws Exception {
		// The timeout is in seconds; 1000L makes the multiplication long, so a large timeout
		// cannot overflow int. The default of 300 gives a cutoff 300000 ms ago.
		long oldest = System.currentTimeMillis() - config.getRemoveAbandonedTimeout() * 1000L;
		synchronized (borrowed) {
			for (Iterator<Map.Entry<Object, Long>> it = borrowed.entrySet().iterator(); it.hasNext();) {
				Map.Entry<Object, Long> entry = it.next();
				if (entry.getValue() < oldest) {
					// The entry is removed through the iterator, and super.invalidateObject is
					// called instead of this one, which would remove from the map while it is
					// being iterated.
					it.remove();
					if (config.getLogAbandoned()) {
						LOGGER.warning("Removing abandoned object " + entry.getKey());
					}
					super.invalidateObject(entry.getKey());
				}
			}
		}
	}
}
