package it.zenviro.webapp.telbetix.model.facade;

import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;

public interface GenericTelbetixFacade {
    /**
     * Esegue la chiamata TELBETIX.
     * 
     * @param funName
     * @param telbetixParams
     * @return la tabella completa di dati.
     */
    TelbetixTable getTelbetixTable(String funName, String... telbetixParams);

    TelbetixTreeNode getTelbetixTreeNode(String funName, String... telbetixParams);

    String getTelbetixXML(String funName, String... telbetixParams);

    public String getTelbetixXMLByLiteralFUN(String fun, String... telbetixParams);

    public String getConnectionMetaData();
}
