/*
 * Contract for any object that exposes a string id.
 */
package it.zenviro.data;

public interface IdentifiableComponent {
    public String getId();
}
