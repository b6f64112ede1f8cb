/*
 * Facade for generic Telbetix queries that passes every call straight to the injected
 * GenericTelbetixDAO. It adds no logic of its own and returns the DAO's result or lets its
 * exception propagate. Its varargs parameters arrive as a String array and are handed on as that
 * same array, which matches both the DAO's varargs methods and its String[] methods.
 */
package it.zenviro.webapp.telbetix.model.facade;

import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.model.dao.GenericTelbetixDAO;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.io.Serializable;

import javax.inject.Inject;

/**
 * Facade per l'interrogazione generica di Telbetix.
 * 
 */
public class GenericTelbetixFacadeImpl implements Serializable, GenericTelbetixFacade {

	private static final long  serialVersionUID = 1L;

	/**
	 * The DAO is always reached through getGenericTelbetixDAO, so replacing it with the setter
	 * redirects every method.
	 */
	@Inject
	private GenericTelbetixDAO    genericTelbetixDAO;

	@SuppressWarnings("unused")
	@Inject
	private FUNProvider        funProvider;

	/** Esegue la chiamata TELBETIX.
	 * 
	 * @param funName
	 * @param telbetixParams
	 * @return la tabella completa di dati.
	 */
	@Override
	public TelbetixTable getTelbetixTable(String funName, String... telbetixParams) {
		// The varargs array is forwarded as is, and no parameters gives an empty array.
		return getGenericTelbetixDAO().getTelbetixTable(funName, telbetixParams);
	}

	/**
        * @return the genericTelbetixDAO
        */
	public GenericTelbetixDAO getGenericTelbetixDAO() {
		return genericTelbetixDAO;
	}

	/**
        * @param genericTelbetixDAO
        *            the genericTelbetixDAO to set
        */
	public void setGenericTelbetixDAO(GenericTelbetixDAO genericTelbetixDAO) {
		this.genericTelbetixDAO = genericTelbetixDAO;
	}

	@Override
	public String getTelbetixXML(String funName, String... telbetixParams) {
		// The varargs array fills the DAO's String[] parameter directly.
		return getGenericTelbetixDAO().getTelbetixXML(funName, telbetixParams);
	}

	@Override
	public String getConnectionMetaData() {
		return getGenericTelbetixDAO().getConnectionMetaData();
	}

	@Override
	public String getTelbetixXMLByLiteralFUN(String fun, String... telbetixParams) {
		// A literal FUN template skips the FUNProvider lookup inside the DAO.
		return getGenericTelbetixDAO().getTelbetixXMLByLiteralFUN(fun, telbetixParams);
	}

    @Override
    public TelbetixTreeNode getTelbetixTreeNode(String funName, String... telbetixParams) {
        // Forwards unchanged to the DAO's tree query.
        return getGenericTelbetixDAO().getTelbetixTreeNode(funName, telbetixParams);
    }
}
