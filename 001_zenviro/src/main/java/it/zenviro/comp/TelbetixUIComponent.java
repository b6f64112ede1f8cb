package it.zenviro.comp;

import it.zenviro.comp.scheda.VariableContext;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;

import java.util.List;

/**
 * A UI component that is both identifiable and a variable scope for lookups.
 */
public interface TelbetixUIComponent extends IdentifiableComponent, VariableContext {

    /**
     * add a dynamism to the component .the new list os initializates if it is
     * empty
     *
     * @param dynamism dynamism to add
     */
    void addDynamism(Dynamism dynamism);

    /**
     * Component kinds. UNK is the catch-all when no other kind applies.
     */
    enum ComponentType {

        EXD,
        TRE,
        MAT,
        BTN,
        LAB,
        CHA,
        IMG,
        IML,
        MAP,
        DYN,
        UNK
    }

    /**
     * get the type of component
     *
     * @return the type of component
     */
    ComponentType getComponentType();

    /**
     * In BasicTelbetixUIComponent this is null until the first dynamism is added or a list is set.
     */
    List<Dynamism> getDynamisms();

    /**
     * return the list of the dynamisms active for the event requested
     *
     * @param eventName the event name
     * @return the dynamisms for the requested event
     */
    List<Dynamism> getDynamisms(String eventName);

    /**
     * return the title of the component
     *
     * @return the title of the component
     */
    String getTitle();

    void setDynamisms(List<Dynamism> dynamisms);

    void setId(String id);

}
