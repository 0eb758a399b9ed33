/*
 * Callback that reports either a selected string value or a cancellation.
 */
package app.dialog;

public interface ResultCallback {
    void onSelected(String value);

    void onCancel();
}
