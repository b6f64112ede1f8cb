package it.zenviro.comp.scheda.layout;

import java.io.Serializable;

/**
 * Marker of the nodes of a layout tree.
 */
public interface Layout extends Serializable {
}
