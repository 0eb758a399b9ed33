package presenter;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import app.util.PreferenceHelper;
import common.BytesUtils;
import contract.PushSettingCallback;
import push.MpsLinkManager;

/**
 * Alarm push step of the add-device guide: reads the device's motion alarm config and the push
 * state, and saves the switch: on turns motion alarm and its messages on and links the device to
 * the push service, off unlinks it. Push needs an account login; without one the error code is -1.
 */
public class AlarmPushPresenter implements IFunSDKResult {
    public static final int ERROR_NOT_ACCOUNT = -1;

    public PushSettingCallback callback;
    public String devId;
    public int userId;
    public boolean pushOpen;
    public AlarmInfoBean alarmInfo;
    public MpsLinkManager linkManager;

    public AlarmPushPresenter(PushSettingCallback callback) {
        this.callback = callback;
        this.userId = FunSDK.GetId(this.userId, this);
    }

    public final Context getContext() {
        return MyApplication.getInstance();
    }

    public void setDevId(String devId) {
        this.devId = devId;
        // The guide turns push on by default; a device already set keeps its stored switch.
        this.pushOpen = PreferenceHelper.getInstance(getContext()).getBoolean("device_push_" + devId, true);
    }

    public boolean isPushOpen() {
        return pushOpen;
    }

    public void setPushOpen(boolean pushOpen) {
        this.pushOpen = pushOpen;
    }

    /** Reads Detect.MotionDetect; onPushSubscribed tells the switch state once it is in. */
    public void requestPushState() {
        if (!DataCenter.getInstance().isLoginByAccount(getContext())) {
            callback.onPushError(false, ERROR_NOT_ACCOUNT);
            return;
        }
        FunSDK.DevGetConfigByJson(userId, devId, "Detect.MotionDetect", 1024, 0, 8000, 0);
    }

    /** Writes the motion alarm flags when push is on, then links or unlinks the push service. */
    public void savePushSetting() {
        if (!DataCenter.getInstance().isLoginByAccount(getContext())) {
            callback.onPushError(false, ERROR_NOT_ACCOUNT);
            return;
        }
        if (pushOpen && alarmInfo != null && (!alarmInfo.Enable || !alarmInfo.EventHandler.MessageEnable)) {
            alarmInfo.Enable = true;
            alarmInfo.EventHandler.MessageEnable = true;
            String sendData = HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", 0), "0x08", alarmInfo);
            FunSDK.DevSetConfigByJson(userId, devId, "Detect.MotionDetect", sendData, 0, 8000, 0);
            return;
        }
        linkPush();
    }

    public final void linkPush() {
        if (linkManager == null) {
            linkManager = new MpsLinkManager(getContext(), this);
        }
        if (pushOpen) {
            SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devId);
            String alias = info != null ? BytesUtils.bytesToString(info.st_1_Devname) : devId;
            linkManager.linkDevEx(devId, alias, 0);
        } else {
            linkManager.unlinkDev(getContext(), devId, 0);
        }
    }

    /** Ends the presenter: its SDK id and the link manager's stop receiving replies. */
    public void release() {
        FunSDK.UnRegUser(userId);
        if (linkManager != null) {
            linkManager.release();
        }
    }

    /** Stores the switch under the device's keys: status 2 subscribed, 1 not. */
    public final void savePushState(boolean open) {
        PreferenceHelper.getInstance(getContext()).putBoolean("device_push_" + devId, open);
        PreferenceHelper.getInstance(getContext()).putInt("device_subscribe_status_" + devId, open ? 2 : 1);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5128:
                if (!"Detect.MotionDetect".equals(ex.str)) {
                    break;
                }
                if (msg.arg1 < 0) {
                    callback.onPushError(false, msg.arg1);
                    break;
                }
                HandleConfigData<AlarmInfoBean> data = new HandleConfigData<>();
                if (data.getDataObj(BytesUtils.bytesToString(ex.pData), AlarmInfoBean.class)) {
                    alarmInfo = data.getObj();
                }
                callback.onPushSubscribed(true, msg.arg1);
                break;
            case 5129:
                if (!"Detect.MotionDetect".equals(ex.str)) {
                    break;
                }
                if (msg.arg1 < 0) {
                    callback.onPushError(false, msg.arg1);
                    break;
                }
                linkPush();
                break;
            case 6000:
            case 6001:
                if (msg.arg1 < 0) {
                    callback.onPushError(false, msg.arg1);
                    break;
                }
                savePushState(msg.what == 6000);
                callback.onPushSettingDone(true, msg.arg1);
                break;
            default:
                break;
        }
        return 0;
    }
}
