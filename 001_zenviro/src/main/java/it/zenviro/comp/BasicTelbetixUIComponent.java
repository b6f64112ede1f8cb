/*
 * Base for UI components. It holds an id, a list of dynamisms that is created on first use and can
 * be filtered by event name, and a map of variables that forms one link in a chain of variable
 * contexts. findValue checks the local map first and then delegates to the parent, which setParent
 * sets once. Subclasses supply only the component type and the title.
 */
package it.zenviro.comp;

import it.zenviro.comp.scheda.VariableContext;
import it.zenviro.dyn.Dynamism;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class BasicTelbetixUIComponent implements TelbetixUIComponent {

    private static final Logger LOGGER = Logger.getLogger(BasicTelbetixUIComponent.class.getName());

    private static final long serialVersionUID = 1L;

    /**
     * Null until addDynamism or setDynamisms runs, and getDynamisms() returns this same reference,
     * so callers may see null.
     */
    private List<Dynamism> dynamisms;
    private String id;
    private VariableContext parentVariableContext;
    private final Map<String, String> variables = new HashMap<>();

    @Override
    public final void addDynamism(Dynamism dynamism) {
        if (this.getDynamisms() == null) {
            this.setDynamisms(new LinkedList<>());
        }
        this.getDynamisms().add(dynamism);
    }

    @Override
    abstract public ComponentType getComponentType();

    @Override
    public VariableContext.ContextType getContextType() {
        return VariableContext.ContextType.COM;
    }

    @Override
    public final List<Dynamism> getDynamisms() {
        return this.dynamisms;
    }

    @Override
    public final List<Dynamism> getDynamisms(final String eventName) {
        final List<Dynamism> namedDyns = new LinkedList<>();
        if (this.dynamisms != null) {
            for (final Dynamism d : this.dynamisms) {
                // Matching ignores case, so a dynamism with event "Click" is returned for "CLICK".
                // The result is a fresh list, empty when nothing matches or no dynamisms were
                // added.
                if (d.getEvent().equalsIgnoreCase(eventName)) {
                    namedDyns.add(d);
                }
            }
        }
        return namedDyns;
    }

    @Override
    public final String getId() {
        return this.id;
    }

    @Override
    public final VariableContext getParent() {
        return this.parentVariableContext;
    }

    @Override
    public final String findValue(String name) {
        // A key stored with a null value still counts as found here, so null is returned without
        // asking the parent.
        if (variables.containsKey(name)) {
            LOGGER.log(Level.FINEST, "I found variable ''{0}'' in {1}", new Object[]{name, this.toString()});
            return variables.get(name);
        } else {
            LOGGER.log(Level.FINEST, "Variable ''{0}'' not found in {1}. Tring parent", new Object[]{name, this.toString()});
            // Recurses up the parent chain, and each level logs at FINEST before it answers or
            // delegates.
            return this.getParent().findValue(name);
        }
    }

    @Override
    public Map<String, String> getVariables() {
        // Returns the live map, so entries put through it are seen by findValue and getValue.
        return this.variables;
    }

    @Override
    public final void putValue(String name, String value) {
        this.variables.put(name, value);
    }

    @Override
    public final void setDynamisms(final List<Dynamism> dynamisms) {
        this.dynamisms = dynamisms;
    }

    @Override
    public final void setId(final String id) {
        this.id = id;
    }

    @Override
    public final void setParent(VariableContext variableContext) {
        // Checked only when assertions are enabled; otherwise a second call replaces the parent.
        assert this.parentVariableContext == null : "Parent of component " + this + " already set";
        this.parentVariableContext = variableContext;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(this.getClass()).append("{").append("id=").append(this.id).append('}').toString();
    }

    @Override
    public String getValue(String name) {
        // Unlike findValue, this looks only at this component's own map and never consults the
        // parent.
        return this.variables.get(name);
    }

}
