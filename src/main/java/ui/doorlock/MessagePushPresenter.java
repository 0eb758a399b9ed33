/*
 * Presenter for the door lock push switch: it holds a push auth bean, flips its enabled flag and
 * saves it through the shared remote manager. On success the view's switch follows the saved flag,
 * and the activity returns RESULT_OK and finishes; on failure the switch shows the opposite flag.
 */
package ui.doorlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.MessagePushAuthBean;
import com.sydevia.devset.doorlock.pushmanager.PushManagerActivity;

import app.presenter.ConfigCallback;

import doorlock.DoorlockRemoteManager;

/**
 * @function 门锁推送设置
 */
public class MessagePushPresenter implements MessagePushView {

    public MessagePushSwitchView view;

    public Activity activity;

    /**
     * Must be set through setPushAuth before saveSettings, since both save callbacks read its
     * enabled flag.
     */
    public MessagePushAuthBean pushAuth;

    public DoorlockRemoteManager manager;

    public MessagePushPresenter(Activity activity, MessagePushSwitchView view) {
        this.view = view;
        this.activity = activity;
        manager = DoorlockRemoteManager.getInstance();
    }


    @Override
    public void setPushAuth(MessagePushAuthBean pushAuth) {
        this.pushAuth = pushAuth;
    }

    @Override
    public void setPushEnabled(boolean enable) {
        // With no bean set yet, the toggle is silently ignored.
        if (pushAuth != null) {
            pushAuth.setMessagePushEnable(enable);
        }
    }

    @Override
    public void saveSettings(String email) {
        view.setLoadingState(true,FunSDK.TS("Saving"));
        manager.saveMessagePushAuth(email, "", pushAuth, new ConfigCallback<Object>() {
            @Override
            public void onSuccess(@Nullable Object result) {
                //设置成功
                view.setSwitchChecked(pushAuth.isMessagePushEnable());
                view.reload();
                Intent intent = new Intent(activity, PushManagerActivity.class);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }

            @Override
            public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String error) {
                // Shows the inverse of the flag that failed to save, putting the switch back where
                // it stood before that change.
                view.setSwitchChecked(!pushAuth.isMessagePushEnable());
                view.reload();
                view.handleResult(msg, ex, error);
            }
        });
    }

    @Override
    public void onDestroy() {
        manager.release();
    }
}
