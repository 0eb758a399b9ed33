package app.ui.dialog;

import android.content.Context;

/**
 * Steps of the forgot-password flow: the pages report a checked account, a confirmed code and a
 * close; the host is told whether a phone reset is offered and which entry page to show.
 */
public interface SettingsCallback {
    void onClose();

    void onAccountChecked(String account);

    void onEditConfirmed(String s, String s1);

    void onPhoneBindChecked(boolean hasSetPhone);

    void showEmailPage(boolean isVerified);

    void onCancel(int cancelType);

    Context getContext();
}
