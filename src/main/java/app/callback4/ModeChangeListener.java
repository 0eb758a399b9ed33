/*
 * Callbacks that report a list's mode flags and its selected item indices.
 */
package app.callback4;

public interface ModeChangeListener {
    void onModeChanged(boolean normalMode, boolean cancelMode, boolean hideCancel, boolean allSelected);
    void onItemsSelected(int[] selectedIndices);
}
