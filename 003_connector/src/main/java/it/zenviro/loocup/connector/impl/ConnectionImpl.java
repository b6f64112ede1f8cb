/*
 * The physical connection: its state is in a TelbetixConnectionHandler set after construction, to
 * which close, isClosed and getUsername delegate. Every statement it creates gets a reference back
 * to it and draws its request ids from it. The handler must be set before any other method is
 * called, or they throw NullPointerException.
 */
package it.zenviro.loocup.connector.impl;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.PreparedStatement;
import it.zenviro.loocup.connector.Statement;
import it.zenviro.sico.conn.TelbetixConnectionHandler;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Physical connection: every statement it creates runs its funs through the handler.
 */
public class ConnectionImpl implements Connection {

    private TelbetixConnectionHandler telbetixConnectionHandler;
    /**
     * Counter for each connection; being atomic, statements on several threads still get distinct
     * ids.
     */
    private final AtomicLong requestId = new AtomicLong();

    public ConnectionImpl() {
    }

    @Override
    public void close() {
        telbetixConnectionHandler.disconnect();
    }

    @Override
    public boolean isClosed() {
        return !telbetixConnectionHandler.isConnected();
    }

    @Override
    public Statement createStatement() {
        // A new statement on each call, tied to this connection.
        return new StatementImpl(this);
    }

    @Override
    public PreparedStatement prepareStatement(String fun) {
        return new PreparedStatementImpl(this, fun);
    }

    @Override
    public String getMetaData() {
        // With user TESTER and an open handler this gives <Connection User="TESTER"
        // Connected="true"/>.
        return "<Connection User=\"" + getUsername() + "\" Connected=\"" + !isClosed() + "\"/>";
    }

    @Override
    public String getUsername() {
        return telbetixConnectionHandler.getUser();
    }

    /**
     * A new id for each request on this connection.
     */
    long createRequestId() {
        // incrementAndGet starts from 0, so the first request gets 1, the next 2, and so on.
        return requestId.incrementAndGet();
    }

    public TelbetixConnectionHandler getTelbetixConnectionHandler() {
        return telbetixConnectionHandler;
    }

    public void setTelbetixConnectionHandler(TelbetixConnectionHandler telbetixConnectionHandler) {
        this.telbetixConnectionHandler = telbetixConnectionHandler;
    }
}
