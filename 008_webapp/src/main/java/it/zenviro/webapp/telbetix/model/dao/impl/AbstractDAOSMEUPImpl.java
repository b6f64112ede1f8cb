package it.zenviro.webapp.telbetix.model.dao.impl;

import it.zenviro.connection.pool.ConnectionFactory;

import javax.inject.Inject;

/** DAO di punto di ingresso a TELBETIX.
 *
 */
public abstract class AbstractDAOSMEUPImpl {

    @Inject
    private ConnectionFactory connectionFactory;

    private final static String ESCAPE_SQL_PERC_AND_UNDERSCORE = "@"; // clausola ESCAPE nella LIKE colonna

    public ConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }

    public void setConnectionFactory(ConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    public String escapeQuotes(String s) {
        return s.replace("'", "''"); // duplico apici singoli SQL
    }


    /** Escape SQL is achieved by preceding every literal percent sign (%), underscore (_) or escape character in the search by the escape character. */
    public String escapePercAndUnderscore(String s) {
        return s.replace(ESCAPE_SQL_PERC_AND_UNDERSCORE, ESCAPE_SQL_PERC_AND_UNDERSCORE+ESCAPE_SQL_PERC_AND_UNDERSCORE).replace("%", ESCAPE_SQL_PERC_AND_UNDERSCORE+"%").replace("_", ESCAPE_SQL_PERC_AND_UNDERSCORE+"_");
    }


}
