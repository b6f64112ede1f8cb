/*
 * Application-scoped named bean that wraps a TelbetixTable in a new TelbetixTableDataModel over
 * that table's rows on every convert call.
 */
package it.zenviro.webapp.telbetix.primefaces;

import it.zenviro.transformer.table.TelbetixTable;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Named;

/** Convertitore per TelbetixTableModel PrimeFaces.
 * 
 * 
 */
@Named
@ApplicationScoped
public class TelbetixTableDataModelConverter {

    public TelbetixTableDataModelConverter() {
    }

    public TelbetixTableDataModel convert(TelbetixTable telbetixTable) {
        return new TelbetixTableDataModel(telbetixTable);
    }

}
