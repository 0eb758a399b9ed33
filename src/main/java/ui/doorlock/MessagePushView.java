/*
 * Presenter contract for push settings: supply the bean, toggle its flag, then save with an email.
 */
package ui.doorlock;

import com.lib.sdk.bean.doorlock.MessagePushAuthBean;

import app.presenter.Destroyable;

public interface MessagePushView extends Destroyable {
    void setPushAuth(MessagePushAuthBean pushAuth);

    void setPushEnabled(boolean z);

    void saveSettings(String email);

}
