/*
 * Fetches TelbetixTable lists from the facade under the fixed name "objects_list" and remembers
 * each result per type string in a per-instance map. The lookups by Column and by ogg both end in
 * the lookup by type. Being a @Model bean, the cache lives only as long as the request-scoped
 * instance.
 */
package it.zenviro.webapp.controllers;

import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.telbetix.model.facade.GenericTelbetixFacade;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.enterprise.inject.Model;
import javax.inject.Inject;

@Model
public class GenericController implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private static final String OBJECT_LIST = "objects_list"; 	//TODO centralizzare la costante

	/**
	 * Keys are the type strings passed to getTableElementsByType.
	 */
	private Map<Object, TelbetixTable> cache = new HashMap<Object, TelbetixTable>();

    @Inject
    private GenericTelbetixFacade genericTelbetixFacade;

	public TelbetixTable getTableElements(Column column){ 
		return getTableElementsByType(column.getCanonicalForm());
	}

	/**
	 * Builds a Column with only ogg set and lets its canonical form choose the type key.
	 */
	public TelbetixTable getTableElementsByOgg(String ogg){
		Column column = new Column();
		column.setOgg(ogg);
		return getTableElements(column);
	}

	public Map<Object, TelbetixTable> getCache() {
		return cache;
	}

	public void setCache(Map<Object, TelbetixTable> cache) {
		this.cache = cache;
	}

	public GenericTelbetixFacade getGenericTelbetixFacade() {
		return genericTelbetixFacade;
	}

	public void setGenericTelbetixFacade(GenericTelbetixFacade genericTelbetixFacade) {
		this.genericTelbetixFacade = genericTelbetixFacade;
	}

	/**
	 * Uses containsKey rather than a null check, so a null table returned by the facade is cached
	 * too and not fetched again for that type.
	 */
	public TelbetixTable getTableElementsByType(String type)
	{
		TelbetixTable t = null;
		if (getCache().containsKey(type))
			t = getCache().get(type);
		else {
			t = getGenericTelbetixFacade().getTelbetixTable(OBJECT_LIST, type);
			getCache().put(type, t);
		}
		return t;
	}
}
