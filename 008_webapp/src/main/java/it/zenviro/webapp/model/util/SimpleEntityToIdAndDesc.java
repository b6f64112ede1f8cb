package it.zenviro.webapp.model.util;

import com.sicosoftware.util.collections.Transformer;

import it.zenviro.webapp.model.SimpleEntity;
import it.zenviro.webapp.test.util.Test;

public class SimpleEntityToIdAndDesc implements Transformer<SimpleEntity<?, String>, String> {

  @Override
  public String transform(SimpleEntity<?, String> toBeTransfomed) {
    // Yields "id - description", or the bare id when Test.isNothing rejects the description.
    return toBeTransfomed.getId()
        + (Test.isNothing(toBeTransfomed.getDescription()) ? "" : " - " + toBeTransfomed.getDescription());
  }

}
