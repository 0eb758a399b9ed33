/*
 * Contract for objects that can be switched on or off.
 */
package app.geometry;

public interface Toggleable {
    void setEnabled(boolean enabled);
}
