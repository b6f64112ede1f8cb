/*
 * Component of type BTN that holds an ordered list of buttons, created by the first addButton
 * call, and builds its title from its id.
 */
package it.zenviro.comp.button;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.TelbetixUIComponent;

import java.util.LinkedList;
import java.util.List;

/**
 * a button list is a component composed by a list of button
 *
 */
public class ButtonList extends BasicTelbetixUIComponent {

    private static final long serialVersionUID = 1L;
    /**
     * Null until addButton or setButtons is called.
     */
    private List<Button> buttons;

    public void addButton(Button button) {
        if (this.getButtons() == null) {
            this.setButtons(new LinkedList<>());
        }
        this.getButtons().add(button);
    }

    public List<Button> getButtons() {
        return buttons;
    }

    @Override
    public ComponentType getComponentType() {
        return TelbetixUIComponent.ComponentType.BTN;
    }

    @Override
    public String getTitle() {
        // With no id set, string concatenation yields "ButtonListnull".
        return "ButtonList" + this.getId();
    }

    public void setButtons(List<Button> buttons) {
        this.buttons = buttons;
    }
}
