package it.zenviro.transformer.table;

import com.sicosoftware.util.collections.Transformer;

import it.zenviro.transformer.Service;

import java.util.LinkedHashMap;

/**
 * Turns a row element into a value; it gets the Service and the columns before any row.
 */
public interface TableTransformer<I, O> extends Transformer<I, O> {

   void setService(Service service);

   void setColumns(LinkedHashMap<String, Column> columns);
}
