/*
 * Component of type DYN that adds nothing to the base class's handling of id, variables and
 * dynamisms.
 */
package it.zenviro.comp.dyn;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.TelbetixUIComponent;

public class Dyn extends BasicTelbetixUIComponent {

    private static final long serialVersionUID = 1L;

    @Override
    public ComponentType getComponentType() {
        return TelbetixUIComponent.ComponentType.DYN;
    }

    @Override
    public String getTitle() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
