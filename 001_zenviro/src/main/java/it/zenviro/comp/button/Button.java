package it.zenviro.comp.button;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;

/**
 * A button is compound of icon (not-mandatory), text and action
 *
 */
public class Button implements Serializable {

    private static final long serialVersionUID = 1L;
    private TelbetixObject telbetixObject;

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
}
