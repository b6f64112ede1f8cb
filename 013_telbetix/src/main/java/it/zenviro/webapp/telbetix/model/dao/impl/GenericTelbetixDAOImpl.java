/*
 * Stateless EJB that runs FUN command strings over a connection from the inherited connection
 * factory and returns the result as a table, a tree node, raw XML or connection metadata. The
 * named variants fetch a FUN template from the injected FUNProvider, fill its placeholders with
 * MessageFormat, log it and, when a JSF request is active, add it as an info FacesMessage. Each
 * method opens its own connection and closes it in a finally block, so the connection is released
 * on failure as well.
 */
package it.zenviro.webapp.telbetix.model.dao.impl;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.TelbeTixMessageException;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.FUNToTelbetixTreeNode;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.model.ApplicationException;
import it.zenviro.webapp.telbetix.model.dao.GenericTelbetixDAO;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.text.MessageFormat;
import java.util.logging.Logger;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.inject.Inject;

@Stateless
@Local(GenericTelbetixDAO.class)
public class GenericTelbetixDAOImpl extends AbstractDAOSMEUPImpl implements GenericTelbetixDAO {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(GenericTelbetixDAOImpl.class.getName());

	/**
	 * Maps FUN names to template strings; the setter lets a caller replace the injected provider.
	 */
	@Inject
	private FUNProvider funProvider;

	@Override
	public TelbetixTable getTelbetixTable(String funName, String... params) {
		TelbetixTable telbetixTable = null;
		Connection connection = null;
		try {
			// The connection is opened before the template lookup, so a failing lookup still
			// reaches the finally block that closes it.
			connection = getConnectionFactory().getConnection();
			String rawFunAsString = getFunProvider().getFUN(funName);
			// {0} is replaced by params[0], {1} by params[1] and so on; a placeholder with no
			// matching parameter stays in the output as the literal {0}.
			String funAsString = MessageFormat.format(rawFunAsString,(Object[]) params);

			// DEBUG
			String msg = "FUN: " + funAsString;
			LOGGER.info(msg);

			if (null != FacesContext.getCurrentInstance()) {
				// The FUN text serves as both summary and detail, and the null client id makes it
				// a global message.
				FacesMessage facesMessage = new FacesMessage(FacesMessage.SEVERITY_INFO, msg, msg);
				FacesContext.getCurrentInstance().addMessage(null, facesMessage);
			}

			FUNToTelbetixTable funToTelbetixTable = new FUNToTelbetixTable();
			funToTelbetixTable.setConnection(connection);

			telbetixTable = funToTelbetixTable.transform(funAsString);
		} catch (TelbeTixMessageException e) {
			// The checked exception becomes an ApplicationException carrying the same message and
			// cause.
			throw new ApplicationException(e.getMessage(), e);
		} finally {
			/*
			 * Close connection.
			 */
			if (null != connection) {
				connection.close();
			}
		}
		return telbetixTable;
	}

	@Override
	public String getTelbetixXML(String funName, String[] params) {
		String rawFunAsString = getFunProvider().getFUN(funName);
		// Here the lookup runs before any connection is opened, unlike the table and tree methods.
		return getTelbetixXMLByLiteralFUN(rawFunAsString, params);
	}

	@Override
	public String getTelbetixXMLByLiteralFUN(final String fun, final String[] params) {

		Connection connection = null;

		// Formatting happens before the connection is opened, so a malformed pattern throws
		// IllegalArgumentException without a connection to close.
		String funAsString = MessageFormat.format(fun,(Object[]) params);

		// DEBUG
		String msg = "FUN: " + funAsString;
		LOGGER.info(msg);
		if (null != FacesContext.getCurrentInstance()) {
			// Quote apostrophes and opening braces in the message
			addInfo(null, msg.replaceAll("\\'", "''").replaceAll("\\{", "'{'"));
		}

		String dataAsXMLString = null;
		try {
			connection = getConnectionFactory().getConnection();
			// With no catch block, any exception from the statement propagates unchanged once the
			// connection is closed.
			dataAsXMLString = connection.prepareStatement(funAsString).executeToXMLString();
		} finally {
			/*
			 * Close connection.
			 */
			if (null != connection) {
				connection.close();
			}
		}
		return dataAsXMLString;
	}

	private static void addInfo(String field, String msg) {
        // Needs a current FacesContext; both callers check for one before calling.
        FacesContext.getCurrentInstance().addMessage(field, createInfoMessage(msg));
    }

	private static FacesMessage createInfoMessage(String msg) {
        // Only the summary is set; the detail stays null.
        FacesMessage facesMessage = new FacesMessage(FacesMessage.SEVERITY_INFO, msg, null);
        return facesMessage;
    }

	@Override
	public String getConnectionMetaData() {
		Connection connection = null;
		String dataAsXMLString = null;
		try {
			connection = getConnectionFactory().getConnection();
			// Metadata is returned as the connection supplies it, with no FUN involved.
			dataAsXMLString = connection.getMetaData();
		} finally {
			/*
			 * Close connection.
			 */
			if (null != connection) {
				connection.close();
			}
		}
		return dataAsXMLString;
	}

	/**
	 * @return the {@link FUNProvider}
	 */
	public FUNProvider getFunProvider() {
		return funProvider;
	}

	/**
	 * @param funProvider the funProvider to set
	 */
	public void setFunProvider(FUNProvider funProvider) {
		this.funProvider = funProvider;
	}

	/* (non-Javadoc)
	 * @see it.zenviro.webapp.telbetix.model.dao.GenericTelbetixDAO#getTelbetixTreeNode(java.lang.String, java.lang.String[])
	 */
	@Override
	public TelbetixTreeNode getTelbetixTreeNode(String funName, String... params) {
		TelbetixTreeNode telbetixTreeNode = new TelbetixTreeNode();
		Connection connection = null;
		try {
			connection = getConnectionFactory().getConnection();
			String rawFunAsString = getFunProvider().getFUN(funName);
			String funAsString = MessageFormat.format(rawFunAsString,(Object[]) params);

			// DEBUG
			String msg = "FUN: " + funAsString;
			LOGGER.info(msg);
			if (null != FacesContext.getCurrentInstance()) {
				addInfo(null, msg);
			}

			FUNToTelbetixTreeNode funToTelbetixTreeNode = new FUNToTelbetixTreeNode();
			funToTelbetixTreeNode.setConnection(connection);
			telbetixTreeNode = funToTelbetixTreeNode.transform(funAsString);
		} catch (TelbeTixMessageException e) {
			// The whole exception is wrapped without passing its message separately, unlike
			// getTelbetixTable.
			throw new ApplicationException(e);
		} finally {
			/*
			 * Close connection.
			 */
			if (null != connection) {
				connection.close();
			}
		}
		return telbetixTreeNode;	
	}
}
