package device;

import android.os.Message;
import android.util.SparseArray;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.WiFiInfoBean;
import com.lib.sdk.bean.WifiRouteInfo;
import com.xm.device.idr.entity.ElectCapacityBean;

import common.BytesUtils;

/**
 * Wi-Fi signal and battery of the channels of one device on the live view: it asks the device for
 * them, keeps the last value of each channel and tells the listener what changed.
 */
public class DeviceStateManager implements IFunSDKResult {
    /** Signal of a channel's Wi-Fi link. */
    public static final String WIFI_INFO = "WifiRouteInfo";
    /** Battery of a channel: electable, level and percent. */
    public static final String ELECT_CAPACITY = "Dev.ElectCapacity";
    /** Signal type of a Wi-Fi link. */
    public static final int SIGNAL_WIFI = 0;

    /** Told the changes of a channel's signal, battery, online state and charging. */
    public interface OnDeviceStateListener {
        void onSignalChanged(int channel, int signal, int type);

        void onBatteryChanged(int channel, int chargeState, int percent, int batteryState);

        void onOnlineChanged(int channel, boolean online);

        void onChargeChanged(int channel, int state, boolean charging);
    }

    private int userId;
    private String devId;
    private OnDeviceStateListener listener;
    private final SparseArray<WiFiInfoBean> wifiInfos = new SparseArray<>();
    private final SparseArray<ElectCapacityBean> electCapacities = new SparseArray<>();

    public DeviceStateManager() {
        userId = FunSDK.GetId(userId, this);
    }

    public void setStateCallback(OnDeviceStateListener listener) {
        this.listener = listener;
    }

    /** Starts watching the device: its signal and battery are asked for now. */
    public void init(String devId) {
        this.devId = devId;
        refresh(devId);
    }

    /** Asks the device again for the signal and battery of all its channels. */
    public void refresh(String devId) {
        if (devId == null || !devId.equals(this.devId)) {
            return;
        }
        FunSDK.DevGetConfigByJson(userId, devId, WIFI_INFO, 1024, -1, 5000, -1);
        FunSDK.DevGetConfigByJson(userId, devId, ELECT_CAPACITY, 1024, -1, 5000, -1);
    }

    public WiFiInfoBean getWifiInfo(int channel) {
        return wifiInfos.get(channel);
    }

    public ElectCapacityBean getElectCapacity(int channel) {
        return electCapacities.get(channel);
    }

    /** Stops telling the listener about the device; the values kept stay readable. */
    public void unregister(String devId) {
        if (devId != null && devId.equals(this.devId)) {
            listener = null;
        }
    }

    /** Lets the device go for good. */
    public void release(String devId) {
        unregister(devId);
        wifiInfos.clear();
        electCapacities.clear();
        FunSDK.UnRegUser(userId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != 5128 || msg.arg1 < 0 || ex.pData == null || ex.str == null) {
            return 0;
        }
        // The channel is the seq of the request, -1 (the whole device) standing for channel 0.
        int channel = Math.max(ex.seq, 0);
        String json = BytesUtils.bytesToString(ex.pData);
        if (ex.str.startsWith(WIFI_INFO)) {
            HandleConfigData<WifiRouteInfo> data = new HandleConfigData<>();
            if (data.getDataObj(json, WifiRouteInfo.class) && data.getObj() != null) {
                WiFiInfoBean info = new WiFiInfoBean();
                info.setLevel(data.getObj().getSignalLevel());
                wifiInfos.put(channel, info);
                if (listener != null) {
                    listener.onSignalChanged(channel, info.getLevel(), SIGNAL_WIFI);
                }
            }
        } else if (ex.str.startsWith(ELECT_CAPACITY)) {
            HandleConfigData<ElectCapacityBean> data = new HandleConfigData<>();
            if (data.getDataObj(json, ElectCapacityBean.class) && data.getObj() != null) {
                ElectCapacityBean capacity = data.getObj();
                electCapacities.put(channel, capacity);
                if (listener != null) {
                    listener.onBatteryChanged(channel, capacity.getElectable(), capacity.getPercent(), capacity.getLevel());
                    listener.onChargeChanged(channel, capacity.getElectable(), capacity.getElectable() == 1);
                }
            }
        }
        return 0;
    }
}
