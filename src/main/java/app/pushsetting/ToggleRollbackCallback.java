/*
 * Callback for the door lock push update that undoes the view's toggle when the update fails.
 */
package app.pushsetting;

import android.os.Message;

import androidx.annotation.Nullable;

import com.lib.MsgContent;

public class ToggleRollbackCallback extends PushSettingPresenterImpl.DefaultCallback<Object> {
    public final PushSettingPresenterImpl presenter;

    public ToggleRollbackCallback(PushSettingPresenterImpl presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String warnText) {
        // Inverts the toggle as it stands at failure time, before the shared failure handling
        // reloads the view and marks the save failed.
        presenter.view.setPushEnabled(!presenter.view.isPushEnabled());
        super.onFailure(msg, ex, warnText);
    }
}
