package it.zenviro.connection.pool;

/**
 * Settings of AbandonedObjectPool: whether objects borrowed for too long are taken back, whether
 * that is logged, and after how many seconds an object counts as abandoned.
 */
public class AbandonedConfig {

	private boolean removeAbandoned;
	private boolean logAbandoned;
	private int removeAbandonedTimeout = 300;

	public boolean getRemoveAbandoned() {
		return removeAbandoned;
	}

	public void setRemoveAbandoned(boolean removeAbandoned) {
		this.removeAbandoned = removeAbandoned;
	}

	public boolean getLogAbandoned() {
		return logAbandoned;
	}

	public void setLogAbandoned(boolean logAbandoned) {
		this.logAbandoned = logAbandoned;
	}

	public int getRemoveAbandonedTimeout() {
		return removeAbandonedTimeout;
	}

	public void setRemoveAbandonedTimeout(int removeAbandonedTimeout) {
		this.removeAbandonedTimeout = removeAbandonedTimeout;
	}
}
