package it.zenviro.webapp.model.util;

import com.sicosoftware.util.collections.Transformer;

import it.zenviro.webapp.model.SimpleEntity;

public class SimpleEntityToIdWithAposForSQLIn<T extends SimpleEntity<T, String>> implements Transformer<T, String> {

  /**
   * Transforms the input into the output according to the implementing class.
   *
   * @param toBeTransfomed
   *          T Entity to be transformed.
   */
  @Override
  public String transform(T toBeTransfomed) {
    String id = toBeTransfomed.getId();
    // Escape apostrophe
    final String idWithEscapedApos = id.replace("'", "''");
    return "'" + idWithEscapedApos + "'";
  }

}
