/*
 * Callback that reports a state change with a success flag and a code.
 */
package app.callback3;

public interface StateListener {

    void onStateChanged(boolean successful, int code);
}
