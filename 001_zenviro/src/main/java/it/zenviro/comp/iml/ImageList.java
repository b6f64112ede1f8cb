package it.zenviro.comp.iml;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.LinkedList;
import java.util.List;

/**
 * An ImageList is composed by a list of TelbetixObject
 *
 */
public class ImageList extends BasicTelbetixUIComponent {

    private static final long serialVersionUID = 1L;

    private List<TelbetixObject> telbetixObjects;
    private String dataAsFun;

    /**
     *
     * @param telbetixObject Telbetix Object to add
     */
    public void addTelbetixObject(TelbetixObject telbetixObject) {
        // The list is created on first add, so getTelbetixObjects() is null until an object is added
        // or a list is set.
        if (this.getTelbetixObjects() == null) {
            this.telbetixObjects = new LinkedList<TelbetixObject>();
        }
        this.telbetixObjects.add(telbetixObject);
    }

    @Override
    public ComponentType getComponentType() {
        return TelbetixUIComponent.ComponentType.IML;
    }

    public String getDataAsFun() {
        return dataAsFun;
    }

    /**
     *
     * @return the list of the telbetix object
     */
    public List<TelbetixObject> getTelbetixObjects() {
        return telbetixObjects;
    }

    @Override
    public String getTitle() {
        // Note the space: id "7" gives "Image List7".
        return "Image List" + this.getId();
    }

    public void setDataAsFun(String dataAsFun) {
        this.dataAsFun = dataAsFun;
    }

    /**
     *
     * @param telbetixObjects the list of the telbetix object
     */
    public void setTelbetixObjects(List<TelbetixObject> telbetixObjects) {
        this.telbetixObjects = telbetixObjects;
    }
}
