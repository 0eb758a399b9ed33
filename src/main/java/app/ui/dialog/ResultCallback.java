/*
 * Callback that receives a status string and whether the operation succeeded.
 */
package app.ui.dialog;

public interface ResultCallback {
    void onResult(String status, boolean success);
}
