package it.zenviro.comp.img;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.transformer.smeupobj.TelbetixObject;

/**
 * An image is compound of icon (not-mandatory), text and action
 *
 */
public class Image extends BasicTelbetixUIComponent {

    private static final long serialVersionUID = 1L;
    private TelbetixObject telbetixObject;

    @Override
    public ComponentType getComponentType() {
        return TelbetixUIComponent.ComponentType.IMG;
    }

    /**
     * A TelbetixObject must be set first. Action and text are read from it on every call.
     */
    public String getAction() {
        return this.getTelbetixObject().getExec();
    }

    public TelbetixObject getTelbetixObject() {
        return telbetixObject;
    }

    public String getText() {
        return this.getTelbetixObject().getTesto();
    }

    public void setTelbetixObject(TelbetixObject telbetixObject) {
        this.telbetixObject = telbetixObject;
    }

    @Override
    public String getTitle() {
        // No separator: id "7" gives "Image7".
        return "Image" + this.getId();
    }
}
