package it.zenviro.comp.scheda;

import java.io.Serializable;
import java.util.Map;

/**
 * A scope of variables, searched locally first and then through its parents.
 */
public interface VariableContext extends Serializable {

    /**
     * The kind of scope. COM is a component.
     */
    enum ContextType {

        COM
    }

    ContextType getContextType();

    VariableContext getParent();

    void setParent(VariableContext variableContext);

    /**
     * The value in this scope or in the nearest parent that has it, null when none has it.
     */
    String findValue(String name);

    /**
     * The value in this scope only.
     */
    String getValue(String name);

    void putValue(String name, String value);

    Map<String, String> getVariables();
}
