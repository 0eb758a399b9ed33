/*
 * Callback contract for reading and setting a boolean enabled state.
 */
package app.callback6;

public interface ToggleCallback {
    boolean isEnabled();
    void setEnabled(boolean enabled);
}
