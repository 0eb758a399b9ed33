package app.ui.dialog;

/**
 * Receives the toggle's new enabled state each time it changes.
 */
public interface ToggleCallback {
    void onToggle(boolean enabled);
}
