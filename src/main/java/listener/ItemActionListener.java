package listener;

/**
 * Receives an action (code) on an item of a list.
 */
public interface ItemActionListener {
    void onItemAction(int action, int position);
}
