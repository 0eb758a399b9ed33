package listener;

/**
 * Receives the actions of the device list's items: action code, item position and an extra value.
 */
public interface ClickListener {
    void onAction(int action, int position, int extra);
}
