/*
 * Builds a display label from an entity's string key followed by its description.
 */
package it.zenviro.webapp.model.util;

import com.sicosoftware.util.collections.Transformer;

import it.zenviro.webapp.model.SimpleEntity;
import it.zenviro.webapp.test.util.Test;

public class SimpleEntityToIdAndDesc implements Transformer<SimpleEntity<?, String>, String> {

  @Override
  public String transform(SimpleEntity<?, String> toBeTransfomed) {
    // With key A1 and description Box the result is "A1 - Box"; a description that Test.isNothing
    // flags yields just "A1".
    return toBeTransfomed.getId()
        + (Test.isNothing(toBeTransfomed.getDescription()) ? "" : " - " + toBeTransfomed.getDescription());
  }

}
