/*
 * Single-method callback that receives an input string.
 */
package app.dialog;

public interface StringCallback {
    void onInput(String input);
}
