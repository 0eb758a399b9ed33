/*
 * Callback that receives one int value when the user selects it.
 */
package app.dialog;

/**
 * 数值选择监听器
 */
public interface OnValueSelectedListener {
    void onSelected(int value);
}
