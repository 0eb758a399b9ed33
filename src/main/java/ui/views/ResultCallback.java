/*
 * Receives a single result string paired with a success flag.
 */
package ui.views;

public interface ResultCallback {
    void onResult(String result, boolean success);
}
