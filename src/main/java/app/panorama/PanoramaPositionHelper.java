/*
 * Fetches a device's GoToPosition config as soon as the object is built, and keeps the position
 * and the horizontal step size derived from it, without moving the device. The constructor
 * registers an SDK id and a ConfigManager listener and sends the request. onConfigResult fills
 * position and horStep when the answer arrives. pause and resume drop and re-add only the
 * listener.
 */
package app.panorama;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GoToPositionBean;
import com.lib.sdk.bean.StringUtils;

import listener.MessageListener;

import java.util.ArrayList;

import push.ConfigManager;

public class PanoramaPositionHelper implements MessageListener, IFunSDKResult {

    public ConfigManager manager;
    public GoToPositionBean position;
    public String deviceId;
    public int userId;


    /**
     * Stays 0 until the config answer arrives. It is then the config's horizontal steps divided by
     * 8, so 800 gives 100.
     */
    public int horStep;

    public ArrayList<String> pendingFiles = new ArrayList<>();
    public PanoramaPositionHelper(Context context, String deviceId) {
        this.deviceId = deviceId;
        // userId starts at 0 here, the same value release() resets it to.
        userId = FunSDK.GetId(userId, this);
        manager = ConfigManager.obtainWithMessageListener(context, getClass().getName(), deviceId, this);

        manager.sendCommandDefault(
                "GoToPosition",
                1360,
                null,
                GoToPositionBean.class,
                true
        );
    }

    @Override
    public void onConfigError(String name, int status) {

    }

    @Override
    public void onConfigResult(String key, int type) {
        if (type == 2 && StringUtils.contrast(
                key, "GoToPosition")) {
            // The cast relies on the stored value for this key being a GoToPositionBean, the class
            // passed with the request.
            position = (GoToPositionBean) manager.getConfigValue(key);
            if (position != null) {
                horStep = position.getHorSteps() / 8;
            }
        }
    }

    /**
     * Messages are ignored here; only config results update state.
     */
    @Override
    public void onMessageResult(Message msg, MsgContent msgContent) {
    }


    public void release() {
        // Drops both the SDK id and the ConfigManager listener; pause() only drops the listener.
        FunSDK.UnRegUser(userId);
        userId = 0;
        manager.unregister(getClass().getName());
    }

    public void resume() {
        if (manager != null) {
            manager.addListener(getClass().getName(), this);
        }
    }

    public void pause() {
        if (manager != null) {
            manager.unregister(getClass().getName());
        }
    }
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

}
