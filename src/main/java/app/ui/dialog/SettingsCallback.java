package app.ui.dialog;

import android.content.Context;

/**
 * Settings events: close, rename, edit confirm, plus loading and enabled state.
 */
public interface SettingsCallback {
    void onClose();

    void onNameChanged(String name);

    void onEditConfirmed(String s, String s1);

    void setLoading(boolean status);

    void setEnabledState(boolean enabled);

    Context getContext();
}
