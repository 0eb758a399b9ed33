/*
 * Callbacks a screen implements to receive device base info, human detection and alarm state, the
 * device name, and the load, refresh, change, save, update and failure events for base info.
 */
package app.belralia;

import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.entity.BaseInfoBean;

public interface BaseInfoView {

    void onBaseInfo(BaseInfoBean baseInfo);

    void onHumanDetection(HumanDetectionBean humanDetection);

    void setAlarmEnabled(boolean isEnabledAlarm);

    void showDeviceName(String deviceName);

    void onLoadFinished();

    void onRefresh();

    void onBaseInfoChanged(BaseInfoBean info);

    void onBaseInfoSaved(BaseInfoBean info);

    void onBaseInfoUpdated(BaseInfoBean info);

    void onBaseInfoFailed(BaseInfoBean info);
}
