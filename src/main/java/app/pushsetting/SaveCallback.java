/*
 * Receives the result of the alarm state check started by checkWxAlarmState and reports it through
 * onSaveResult.
 */
package app.pushsetting;

import android.os.Message;

import androidx.annotation.Nullable;

import com.lib.MsgContent;

public class SaveCallback extends PushSettingPresenterImpl.BaseCallback<Object> {
    public final PushSettingPresenterImpl presenter;

    public SaveCallback(PushSettingPresenterImpl presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String warnText) {
        // A failure with arg1 -604600 is treated as an outcome rather than an error. It settles
        // the load counter itself, reloading at zero, and reports onSaveResult(true, false); every
        // other failure takes the shared BaseCallback path.
        if (msg != null && msg.arg1 == -604600) {
            if (presenter.pendingSuccessCount.decrementAndGet() == 0) {
                presenter.view.reload();
            }
            presenter.view.onSaveResult(true, false);
        } else {
            super.onFailure(msg, ex, warnText);
        }
    }

    @Override
    public void onSuccess(@Nullable Object o) {
        // BaseCallback decrements the load counter and may reload before success is reported.
        super.onSuccess(o);
        presenter.view.onSaveResult(true, true);
    }
}
