// Stands in for the ERP client library's TelbetixConnectionHandler (outside code that can't be
// had): the "server" is a data set of the Telbetix stand-in, answered in this JVM.
package it.zenviro.sico.conn;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import telbetix.standin.TelbetixStandIn;

/**
 * One connection to the ERP server: FUNs are written to its queue and the replies read back by
 * request id. Password, environment and CCSID are accepted and ignored (the stand-in has no
 * sign-on, environments or code pages).
 */
public class TelbetixConnectionHandler {

    private static final AtomicLong QUEUES = new AtomicLong();

    private String server;
    private String user;
    private String password;
    private String env;
    private Integer ccsid;
    private Logger logger;
    /** The queue id; null while not connected. */
    private volatile String queueId;
    private final Map<Long, String> replies = new ConcurrentHashMap<>();
    private final Map<Long, Long> writeTimes = new ConcurrentHashMap<>();

    public void setServer(String server) {
        this.server = server;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public void setCCSID(Integer ccsid) {
        this.ccsid = ccsid;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * Opens the stand-in data set named by the server; an unknown data set fails.
     */
    public void connect() throws ConnectionException {
        try {
            TelbetixStandIn.open(server);
        } catch (Exception e) {
            throw new ConnectionException("Cannot connect to " + server + ": " + e.getMessage(), e);
        }
        queueId = "Q" + user + QUEUES.incrementAndGet();
    }

    public void disconnect() {
        queueId = null;
        replies.clear();
        writeTimes.clear();
    }

    public boolean isConnected() {
        return queueId != null;
    }

    /**
     * Runs the request's FUN through the stand-in and keeps the reply for readFromQueue.
     */
    public void writeToQueue(Request request) {
        checkConnected();
        writeTimes.put(request.getId(), System.currentTimeMillis());
        replies.put(request.getId(), TelbetixStandIn.answer(server, user, request.getFun()));
    }

    /**
     * Returns the reply XML of the request, fills in the request and hands it to an active logger.
     */
    public String readFromQueue(Request request) {
        checkConnected();
        String reply = replies.remove(request.getId());
        if (reply == null) {
            throw new IllegalStateException("No reply for request " + request.getId() + " on queue " + queueId);
        }
        request.setResponse(reply);
        request.setQueueId(queueId);
        request.setDuration(System.currentTimeMillis() - writeTimes.remove(request.getId()));
        if (logger != null && logger.isActive()) {
            logger.log(request);
        }
        return reply;
    }

    private void checkConnected() {
        if (queueId == null) {
            throw new IllegalStateException("Not connected to " + server);
        }
    }
}
