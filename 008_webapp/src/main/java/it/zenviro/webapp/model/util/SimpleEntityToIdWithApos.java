/*
 * Wraps the entity's string key in single quotes, turning key AB into 'AB'; a null key gives
 * 'null'.
 */
package it.zenviro.webapp.model.util;

import com.sicosoftware.util.collections.Transformer;

import it.zenviro.webapp.model.SimpleEntity;

public class SimpleEntityToIdWithApos<T extends SimpleEntity<T, String>> implements Transformer<T, String> {

  @Override
  public String transform(T toBeTransfomed) {
    return "'" + toBeTransfomed.getId() + "'";
  }

}
