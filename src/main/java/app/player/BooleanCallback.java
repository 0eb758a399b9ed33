/*
 * Single-method callback that passes a yes-or-no choice to its listener.
 */
package app.player;

public interface BooleanCallback {

    void onSelected(boolean b);

}
