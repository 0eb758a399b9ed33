/*
 * Links a panorama strip to a turning camera. It loads the device's GoToPosition data, shows the
 * saved panorama picture, maps drag positions to one of nine preview pictures and turns the device
 * to the dragged spot. The constructor registers with FunSDK and the config loader, and loadDevice
 * must follow before any position is sent, because sendPanoramaPosition reads goToPosition. Turn
 * commands go one at a time: pendingPosition holds the command in flight or the newest waiting
 * position, and onMessageResult sends the waiting one when the running command answers.
 */
package camera.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GoToPositionBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPPanoramaPTZControlBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.ui.controls.PanoramaView;
import com.sydevia.utils.FileUtils;

import listener.MessageListener;

import panorama.PanoramaCallback;

import java.io.File;
import java.util.ArrayList;

import push.ConfigManager;

public class PanoramaController implements MessageListener, IFunSDKResult, PanoramaView.PanoramaListener {

    public String deviceId;
    public int sdkHandle;

    /**
     * -1 means no command is in flight; otherwise it is the position sent or the newest one
     * waiting.
     */
    public int pendingPosition = -1;
    public ArrayList<String> pendingCommands = new ArrayList<>();
    public PanoramaCallback view;
    public ConfigManager configLoader;
    /**
     * Horizontal steps divided by 8, set when the GoToPosition data arrives.
     */
    public int stepSize;
    public GoToPositionBean goToPosition;

    public PanoramaController(Context context, PanoramaCallback view) {
        this.view = view;

        sdkHandle = FunSDK.GetId(sdkHandle, this);
        configLoader = ConfigManager.obtainWithMessageListener(context, this.getClass().getName(), null, this);
    }

    // Sends one position at a time; a newer position waits until the running command answers
    public final void sendPanoramaPosition(int positionIndex) {
        // After release (sdkHandle 0), or while a command is still running, the position is only
        // recorded.
        if (sdkHandle != 0 && pendingPosition < 0) {
            pendingPosition = positionIndex;
            OPPPanoramaPTZControlBean bean = new OPPPanoramaPTZControlBean();
            bean.setCommand("GoToPosition");
            // The horizontal value is the drag position, while the vertical value stays at the
            // device's vertical start.
            bean.getParameter().getPoint().setLeft(positionIndex);
            bean.getParameter().getPoint().setTop(goToPosition.getVerStart());
            String sendData = HandleConfigData.getSendData("OPPTZControl", "0x08", bean);
            // positionIndex is the command's seq, which onMessageResult compares with
            // pendingPosition.
            configLoader.sendCommandGeneral("OPPTZControl", 1400,
                    sendData, null, positionIndex, true, false);
        } else {
            pendingPosition = positionIndex;
        }
    }

    public void loadDevice(String deviceId) {
        this.deviceId = deviceId;

        configLoader.setDeviceSn(deviceId);
        // Asks the device for its GoToPosition data; the reply is handled in onConfigResult.
        configLoader.sendCommandDefault("GoToPosition", 1360, null, GoToPositionBean.class, true);
    }

    public void release() {
        FunSDK.UnRegUser(sdkHandle);
        // Zeroed so sendPanoramaPosition stops sending after release.
        sdkHandle = 0;
        configLoader.unregister(getClass().getName());
    }

    public void register() {
        if (configLoader != null) {
            configLoader.addListener(getClass().getName(), this);
        }
    }

    public void unregister() {
        if (configLoader != null) {
            configLoader.unregister(this.getClass().getName());
        }
    }

    @Override
    public void onBitmapBuilt(Bitmap panoramaBitmap) {

    }

    @Override
    public void onConfigResult(String jsonName, int seq) {
        if (seq == 2) {
            if (StringUtils.contrast(jsonName, "GoToPosition")) {
                goToPosition = (GoToPositionBean) configLoader.getConfigValue(jsonName);
                if (goToPosition != null) {
                    // 360 horizontal steps give 45; integer division drops any remainder.
                    stepSize = goToPosition.getHorSteps() / 8;
                    if (view != null) {
                        Bitmap panoramaBitmap;
                        // Without the recordPath/<deviceId>_Panoramic.jpg file, the panorama is
                        // shown with a null bitmap.
                        String picName = MyApplication.recordPath + File.separator + deviceId + "_Panoramic.jpg";
                        if (FileUtils.isFile(picName)) {
                            panoramaBitmap = BitmapFactory.decodeFile(picName);
                        } else {
                            panoramaBitmap = null;
                        }
                        view.showPanorama(true, panoramaBitmap, goToPosition.getHorSteps(),goToPosition.getHorNow());
                    }
                }
            } else if (StringUtils.contrast(jsonName, "OPPTZControl")) {
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onConfigError(String commandName, int seq) {
        if (seq == 2) {
            if (StringUtils.contrast(commandName, "GoToPosition")) {
                if (view != null) {
                    // A failed GoToPosition read hides the panorama.
                    view.showPanorama(false, null,0,0);
                }
            }
        }
    }

    @Override
    public void onTouchDown() {
        if (view != null) {
            view.onPanoramaTouchDown();
        }
    }

    @Override
    public void onTouchUp() {
        if (view != null) {
            view.onPanoramaTouchUp();
        }
    }

    @Override
    public void onPositionChanged(int positionIndex) {
        if (view != null && goToPosition != null) {

            // The panorama is split into 9 preview images
            int posIndex = positionIndex * 9 / goToPosition.getHorSteps();
            if (posIndex >= 9) {
                posIndex=8;
            }

            String picName = MyApplication.recordPath + File.separator + deviceId + "_Panoramic_" + posIndex + ".jpg";
            view.showPreview(picName);
            sendPanoramaPosition(positionIndex);
        }
    }

    @Override
    public void onMessageResult(Message msg, MsgContent msgContent) {
        if (msg != null && msgContent != null) {
            if (StringUtils.contrast(msgContent.str, "OPPTZControl")) {
                // 10 is sent and the user drags to 20 before the reply, so pendingPosition is 20.
                // The reply for seq 10 sends 20, and the reply for seq 20 clears it to -1.
                if (pendingPosition >= 0 && pendingPosition != msgContent.seq) {
                    int tempPosition = pendingPosition;
                    pendingPosition = -1;
                    sendPanoramaPosition(tempPosition);
                } else {
                    pendingPosition = -1;
                }
            }
        }
    }

}
