/*
 * Issues FunSDK requests for a device's user list, a master-account change, and push link or
 * unlink. OnFunSDKResult routes each asynchronous reply to the callback that the request method
 * stored under a fixed key. The callback is stored before the SDK call, so it is in place when the
 * reply arrives. Per-device push preferences are kept under keys built from the device id.
 */
package app.bradadex;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.DebugLog;

import java.util.List;

import app.presenter.ConfigCallback;
import app.presenter.ConfigLoader;
import common.BytesUtils;
import app.util.PreferenceHelper;
import push.MpsLinkManager;

public class DevUserRepository extends ConfigLoader {

    /**
     * Created with this repository; link and unlink replies are handled here as codes 6000 and
     * 6001.
     */
    public MpsLinkManager linker = new MpsLinkManager(this);

    @Override
    public int OnFunSDKResult(Message msg, final MsgContent ex) {
        DebugLog.logDebugMessage("ccy", "更改联系人，msg.what = " + msg.what + ";ex.str = " + ex.str
                + ";msg.arg1 = " + msg.arg1 +";ex.pdata = " + (ex.pData == null ? "null" : BytesUtils.bytesToString(ex.pData)));
        // Codes map to requests: 5068 user list, 5069 master change, 6000 link, 6001 unlink; any
        // other code goes straight to the base class.
        switch (msg.what) {
            case 5068:
                // Negative arg1 reports failure with the SDK message and returns early, so the
                // base class does not see this reply.
                if(msg.arg1 < 0) {
                    notifyError(functionCallbacks.get("SysGetDevUserInfo"), msg, ex, null);
                    return 0;
                }
                try {
                    // The reply body is JSON whose data array holds user objects, mapped to
                    // DevUser through its JSONField names; a missing array yields success with
                    // null.
                    JSONArray jsonArray = JSON.parseObject(ex.str).getJSONArray("data");
                    if(null != jsonArray && !TextUtils.isEmpty(jsonArray.toJSONString())) {
                        List<DevUser> list = JSON.parseArray(jsonArray.toJSONString(), DevUser.class);
                        notifySuccess(functionCallbacks.get("SysGetDevUserInfo"), list);
                    }  else {
                        notifySuccess(functionCallbacks.get("SysGetDevUserInfo"), null);
                    }
                } catch (Exception e) {
                    // Any exception while parsing becomes an error with a translated text and no
                    // Message or MsgContent.
                    notifyError(functionCallbacks.get("SysGetDevUserInfo"), null, null, FunSDK.TS("get_config_f"));
                }
                break;
            case 5069:
                // Master change, link and unlink replies share handleWakeUp with the callback
                // saved by the matching request.
                handleWakeUp(wakeUpCallbacks.get("SysSetDevMasterAccount"), msg, ex);
                break;
            case 6000:
                handleWakeUp(wakeUpCallbacks.get("LinkDev"), msg, ex);
                break;
            case 6001:
                handleWakeUp(wakeUpCallbacks.get("UnlinkDev"), msg, ex);
                break;
            default:
                break;
        }
        // Every reply except a failed 5068 also reaches the base loader.
        return super.OnFunSDKResult(msg, ex);
    }

    public static boolean isAdminAccount(Context context, String pd) {
        // When contacts support is enabled, or no context is given, the SDK decides, and 1 means
        // master; with the feature disabled every account counts as admin. Example:
        // SUPPORT_CONTACTS off with a non-null context returns true without asking the SDK.
        if (context == null || AppConfig.isEnabled(context, "SUPPORT_CONTACTS")) {
            return FunSDK.SysDevIsMasterAccount(pd) == 1;
        } else {
            return true;
        }
    }

    public void loadUsers(String pd, ConfigCallback<List<DevUser>> callback) {
        // Registered before the request so the 5068 reply can find it.
        functionCallbacks.put("SysGetDevUserInfo", callback);
        FunSDK.SysGetDevUserInfo(userId, pd, 0);
    }

    public <T> void setMasterAccount(String pd, DevUser user, ConfigCallback<T> callback) {
        // Stored with the wake-up callbacks, so the 5069 reply is handled by handleWakeUp.
        wakeUpCallbacks.put("SysSetDevMasterAccount", callback);
        // Only user.devUserId is sent as the new master account.
        FunSDK.SysSetDevMasterAccount(userId, pd, user.devUserId, 0);
    }

    public <T> void unlinkDevice(Context context, String pd, ConfigCallback<T> callback) {
        wakeUpCallbacks.put("UnlinkDev", callback);
        // Push is recorded as off (status 1, the same as setPushSubscribe false) before the unlink
        // is sent, so the preference changes even if unlinking later fails.
        PreferenceHelper.getInstance(context).putBoolean("device_push_"  + pd, false);
        PreferenceHelper.getInstance(context).putInt("device_subscribe_status_"  + pd, 1);
        linker.unlinkDevCore(pd, 0);
    }


    public void setPushSubscribe(Context context, String pd, boolean value) {
        PreferenceHelper.getInstance(context).putBoolean("device_push_"  + pd, value);
        // Status 2 marks subscribed and 1 unsubscribed, written next to the boolean flag.
        PreferenceHelper.getInstance(context).putInt("device_subscribe_status_"  + pd, value ? 2 : 1);
    }

    public <T> void linkDevice(Context context, String pd, ConfigCallback callback) {
        wakeUpCallbacks.put("LinkDev", callback);
        // The device must be known to DataCenter under pd as its MAC lookup key; its stored name
        // bytes become the link name.
        String deviceName = BytesUtils.bytesToString(DataCenter.getInstance().getDeviceByMac(pd).st_1_Devname);
        linker.linkDev(context, pd, deviceName, 0);
    }
}
