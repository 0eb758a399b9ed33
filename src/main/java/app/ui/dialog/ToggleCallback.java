package app.ui.dialog;

/**
 * Told whether the password reset succeeded.
 */
public interface ToggleCallback {
    void onResetPasswordResult(boolean success);
}
