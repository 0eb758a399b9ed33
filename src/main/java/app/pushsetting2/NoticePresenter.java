/*
 * Presenter contract for the push settings screen: load a device's current settings, then save the
 * chosen ones.
 */
package app.pushsetting2;

import app.presenter.Destroyable;

public interface NoticePresenter extends Destroyable {

    void loadDevice(String devSn, int channel);

    void saveSettings(String devSn, boolean linkDevice, boolean wechatOpenChange, boolean wechatOpen, boolean lineOpenChange, boolean lineOpen, boolean devRingControlEnable, boolean forceDismantleSwitchEnable);
}
