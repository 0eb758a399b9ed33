/*
 * Presenter contract: load a device's push settings for a channel, save them, and be destroyed.
 */
package app.pushsetting;

import app.presenter.Destroyable;

public interface PushSettingPresenter extends Destroyable {
    void loadSystemInfo(String deviceId, int channel);

    void save(String deviceId, boolean isPushEnabled, boolean supportWxAlarm, boolean enableWxPush);
}
