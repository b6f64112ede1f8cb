// Stands in for the ERP client library's Request (outside code that can't be had).
package it.zenviro.sico.conn;

/**
 * One FUN sent to the ERP server; the handler fills in the response, the queue id and the
 * duration when the reply is read.
 */
public class Request {

    private long id;
    private String fun;
    private String response;
    private String queueId;
    private long duration;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFun() {
        return fun;
    }

    public void setFun(String fun) {
        this.fun = fun;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getQueueId() {
        return queueId;
    }

    public void setQueueId(String queueId) {
        this.queueId = queueId;
    }

    /**
     * Milliseconds from writing the request to reading its reply.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
