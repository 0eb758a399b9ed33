/*
 * Callback for a short or a long pick of an item, given by its index.
 */
package app.callback;

public interface IndexListener
{
    void onItemPicked(int index);

    void onItemLongPicked(int index);
}
