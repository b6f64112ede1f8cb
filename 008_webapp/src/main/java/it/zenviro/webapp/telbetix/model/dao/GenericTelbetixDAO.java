/*
 * Declares the data-access contract for running a named or literal FUN with string parameters and
 * getting back a table, a tree node, an XML string or the connection metadata.
 */
package it.zenviro.webapp.telbetix.model.dao;

import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;

public interface GenericTelbetixDAO extends Serializable {
    TelbetixTable            getTelbetixTable(String funName, String... param);
    TelbetixTreeNode         getTelbetixTreeNode(String funName, String... param);
    String                getTelbetixXML(String funName, String[] telbetixParams);
    String                getConnectionMetaData();
    String                getTelbetixXMLByLiteralFUN(String fun, String[] telbetixParams);
}
