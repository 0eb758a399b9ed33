/*
 * Callback with no arguments and no result, invoked when an action should run.
 */
package app.dialog;

public interface ActionCallback {
    void perform();
}
