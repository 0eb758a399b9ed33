/*
 * Declares the device settings view: it toggles alarm and record switches, sets and reports the
 * selected channel, shows messages and exposes an Android Context.
 */
package devicesettings;

import android.content.Context;

/**
 * @function: 设备更多设置
 */
public interface DeviceSettingsView {

    void setAlarmEnabled(boolean valid);

    void setChannel(int channel);

    void showMessage(String string);

    int getSelectedChannel();

    Context getContext();

    void updateSwitches(final boolean bAlarmEnable, final boolean bCapture);

    void setRecordEnabled(boolean expectCapture);
}
