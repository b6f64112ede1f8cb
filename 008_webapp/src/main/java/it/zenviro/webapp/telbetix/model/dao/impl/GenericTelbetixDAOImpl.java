/*
 * Stateless EJB, exposed locally as GenericTelbetixDAO, that runs FUN queries over pooled
 * connections. The table, tree and named-XML methods first resolve a FUN template by name through
 * the injected FUNProvider, while the literal variant takes the template directly. Each fills the
 * template's placeholders with MessageFormat, logs the resulting FUN, and shows it as an info
 * message when a live FacesContext exists. It then borrows a Connection from the inherited
 * ConnectionFactory and either hands it to a transformer or executes the FUN as XML. Every method
 * closes the connection in a finally block.
 */
package it.zenviro.webapp.telbetix.model.dao.impl;

import it.zenviro.connection.pool.ConnectionPoolException;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.TelbeTixMessageException;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.FUNToTelbetixTreeNode;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.model.ApplicationException;
import it.zenviro.webapp.model.SystemException;
import it.zenviro.webapp.telbetix.model.dao.GenericTelbetixDAO;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.text.MessageFormat;
import java.util.logging.Logger;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.inject.Inject;

import org.omnifaces.util.Messages;

@Stateless
@Local(value = GenericTelbetixDAO.class)
public class GenericTelbetixDAOImpl extends AbstractDAOSMEUPImpl implements GenericTelbetixDAO {

	private static final long      serialVersionUID = 1L;
	private static final Logger    LOGGER           = Logger
	                                                   .getLogger(GenericTelbetixDAOImpl.class
	                                                           .getName());

	@Inject
	private FUNProvider            funProvider;

	@Override
	public TelbetixTable getTelbetixTable(String funName, String... params) {
		TelbetixTable telbetixTable = new TelbetixTable();
		Connection connection = null;
		try {
			// The table and tree methods borrow the connection before the template is looked up
			// and formatted. The finally block therefore also releases it when formatting fails.
			connection = getConnectionFactory().getConnection();

			/* GENERIC FUN */
			String rawFunAsString = getFunProvider().getFUN(funName);

			/* PREPARED STATEMENT */
			String funAsString = MessageFormat.format(rawFunAsString, (Object[]) params);
			// The template is filled positionally, so {0} takes params[0]. For example, a template
			// F(X) {0} {1} with params A and B gives F(X) A B. MessageFormat treats single quotes
			// as quoting, so a literal apostrophe in a template must be written twice.
			String msg = "FUN: " + funAsString;
			
			/* LOG */
			LOGGER.info(msg);
			// Only a JSF request whose context has not been released gets the info message. Calls
			// from outside a request are only logged.
			if (null != FacesContext.getCurrentInstance()
			        && !FacesContext.getCurrentInstance().isReleased()) {
				// The text goes into a FacesMessage unchanged as both summary and detail.
				FacesMessage facesMessage = new FacesMessage(
				        FacesMessage.SEVERITY_INFO, msg, msg);
				FacesContext.getCurrentInstance().addMessage(null,
				        facesMessage);
			}

			/* TRANSFORMER */
			FUNToTelbetixTable funToTelbetixTable = new FUNToTelbetixTable();
			// The transformer runs the FUN on this borrowed connection, so the connection must be
			// set before transform is called.
			funToTelbetixTable.setConnection(connection);
			telbetixTable = funToTelbetixTable.transform(funAsString);
		} catch (TelbeTixMessageException e) {
			// Message errors from the transformer become ApplicationException, while pool failures
			// become SystemException.
			throw new ApplicationException(e);
		} catch (ConnectionPoolException e) {
			throw new SystemException(e);
		} finally {
			if (null != connection) {
				// Closing in finally releases the connection on success and on every exception,
				// including unchecked ones thrown while formatting.
				connection.close();
			}
		}
		return telbetixTable;
	}

	@Override
	public String getTelbetixXML(String funName, String[] telbetixParams) {
		// Only resolves the name to its template. Formatting, logging and execution are done by
		// the literal variant.
		String rawFunAsString = getFunProvider().getFUN(funName);
		return getTelbetixXMLByLiteralFUN(rawFunAsString, telbetixParams);
	}

	@Override
	public String getTelbetixXMLByLiteralFUN(String fun, String[] telbetixParams) {
		Connection connection = null;

		/* PREPARED STATEMENT */
		String funAsString = MessageFormat.format(fun, (Object[]) telbetixParams);
		// Here the FUN is formatted before any connection is borrowed, so a malformed template
		// fails without touching the pool.
		String msg = "FUN: " + funAsString;

		/* LOG */
		LOGGER.info(msg);
		if (null != FacesContext.getCurrentInstance()
		        && !FacesContext.getCurrentInstance().isReleased()) {
			// Each apostrophe is doubled and each opening brace is wrapped in quotes. For example,
			// F('a'){b} is passed as F(''a'')'{'b}.
			Messages.addInfo(
			        null,
			        msg.replaceAll("\\'", "''")
			                .replaceAll("\\{", "\'{\'"), // escape di apici e graffe nel messaggio
			        new Object[] {});
		}

		/* XML AS STRING */
		String dataAsXMLString = null;
		try {
			connection = getConnectionFactory().getConnection();
			// The FUN is executed directly and its result is returned as a raw XML string, with no
			// transformer.
			dataAsXMLString = connection.prepareStatement(funAsString)
			        .executeToXMLString();
		} catch (ConnectionPoolException e) {
			// Here a pool failure is wrapped in a plain RuntimeException, not SystemException.
			throw new RuntimeException(e);
		} finally {
			if (null != connection) {
				connection.close();
			}
		}
		return dataAsXMLString;
	}

	@Override
	public String getConnectionMetaData() {
		Connection connection = null;

		/* XML AS STRING */
		String dataAsXMLString = null;
		try {
			connection = getConnectionFactory().getConnection();
			// Returns the connection's metadata string, and no FUN is involved.
			dataAsXMLString = connection.getMetaData();
		} catch (ConnectionPoolException e) {
			throw new RuntimeException(e);
		} finally {
			if (null != connection) {
				connection.close();
			}
		}
		return dataAsXMLString;
	}

	/**
        * @return the funProvider
        */
	public FUNProvider getFunProvider() {
		return funProvider;
	}

	/**
        * @param funProvider
        *            the funProvider to set
        */
	public void setFunProvider(FUNProvider funProvider) {
		this.funProvider = funProvider;
	}

    @Override
    public TelbetixTreeNode getTelbetixTreeNode(String funName, String... params) {
        // Follows the same steps as getTelbetixTable, but uses the tree transformer.
        TelbetixTreeNode telbetixTreeNode = new TelbetixTreeNode();
        Connection connection = null;
        try {
            connection = getConnectionFactory().getConnection();

            /* GENERIC FUN */
            String rawFunAsString = getFunProvider().getFUN(funName);

            /* PREPARED STATEMENT */
            String funAsString = MessageFormat.format(rawFunAsString, (Object[]) params);
            String msg = "FUN: " + funAsString;

            /* LOG */
            LOGGER.info(msg);
            if (null != FacesContext.getCurrentInstance()
                            && !FacesContext.getCurrentInstance().isReleased()) {
                // Unlike getTelbetixXMLByLiteralFUN, the message text is passed without escaping
                // apostrophes or braces.
                Messages.addInfo(null, msg, new Object[]{});
            }

            /* TRANSFORMER */
            FUNToTelbetixTreeNode funToTelbetixTreeNode = new FUNToTelbetixTreeNode();
            funToTelbetixTreeNode.setConnection(connection);
            // The connection was set on the line above, before transform runs.
            telbetixTreeNode = funToTelbetixTreeNode.transform(funAsString);
        } catch (TelbeTixMessageException e) {
            throw new ApplicationException(e);
        } catch (ConnectionPoolException e) {
            throw new SystemException(e);
        } finally {
            if (null != connection) {
                connection.close();
            }
        }
        return telbetixTreeNode;
    }

}
