/*
 * Renders an entity's key as text, giving an empty string instead of failing when the entity
 * itself is absent.
 */
package it.zenviro.webapp.model.util;

import com.sicosoftware.util.collections.Transformer;

import it.zenviro.webapp.model.SimpleEntity;
import it.zenviro.webapp.test.util.Test;

import java.io.Serializable;

@ToIdOrBlankIfNull
public class SimpleEntityToIdOrBlankIfNull<K extends Comparable<K> & Serializable>
    implements Transformer<SimpleEntity<?, K>, String> {

  @Override
  public String transform(SimpleEntity<?, K> toBeTransfomed) {
    // Only the entity is checked here, so a present entity whose getId returns null still throws
    // on toString.
    return Test.isNothing(toBeTransfomed) ? "" : toBeTransfomed.getId().toString();
  }

}
