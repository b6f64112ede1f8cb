/*
 * Turns an entity into its key by returning getId unchanged; a null entity gives a
 * NullPointerException, not a null key.
 */
package it.zenviro.webapp.model.util;

import com.sicosoftware.util.collections.Transformer;

import it.zenviro.webapp.model.SimpleEntity;

import java.io.Serializable;

public class SimpleEntityToId<T extends SimpleEntity<T, K>, K extends Comparable<K> & Serializable>
    implements Transformer<T, K> {

  @Override
  public K transform(T toBeTransfomed) {
    return toBeTransfomed.getId();
  }

}
