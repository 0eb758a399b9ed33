/*
 * View contract for account registration: toggling input, loading and errors, device details and
 * the email option.
 */
package ui.views;

import android.content.Context;

public interface RegisterAccountView {
    void setEnabled(boolean enable);
    void showLoading();
    void showError(String error);
    void setDeviceInfo(String product, String device);
    void showEmailRegistration(boolean checked);

    Context getContext();
}
