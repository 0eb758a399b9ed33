/*
 * Connects a panorama scrubber to a camera's pan control. loadPanorama requests the device's
 * GoToPosition configuration, and onConfigResult keeps it and hands the stitched thumbnail to the
 * PreviewView. Position changes from the view become OPPTZControl GoToPosition commands, with only
 * one command in flight at a time. pendingPosition records the latest wanted position, and
 * onMessageResult sends it once the previous command replies. After destroy, positions are only
 * recorded and never sent.
 */
package app.preview;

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

import java.io.File;
import java.util.ArrayList;

import app.player.PreviewView;
import listener.MessageListener;
import push.ConfigManager;

/**
 * 全景
 */
public class PanoramaPresenter implements MessageListener, IFunSDKResult, PanoramaView.PanoramaListener {

    public PreviewView panoramaUi;

    /**
     * -1 means no command is outstanding; any value of 0 or more means a command is in flight, and
     * the field holds the newest requested position.
     */
    public int pendingPosition = -1;
    public int segmentSteps;
    public String baseName;

    public ArrayList<String> history = new ArrayList<>();
    public GoToPositionBean goToPosition;
    public int sdkHandle;
    public ConfigManager helper;

    public PanoramaPresenter(Context context, PreviewView previewView) {
        this.panoramaUi = previewView;
        this.sdkHandle = FunSDK.GetId(this.sdkHandle, this);
        this.helper = ConfigManager.obtainWithMessageListener(context, getClass().getName(), null, this);
    }

    @Override
    public void onConfigResult(String cmd, int result) {
        // Only result code 2 is handled; any other result leaves state unchanged.
        if (result != 2) {
            return;
        }
        if (StringUtils.contrast(cmd, "GoToPosition")) {
            goToPosition = (GoToPositionBean) helper.getConfigValue(cmd);
            if (goToPosition != null) {
                segmentSteps = goToPosition.getHorSteps() / 8;
                if (panoramaUi != null) {
                    // Expects the whole-panorama image at recordPath/baseName_Panoramic.jpg; if
                    // the file is missing, onThumbnail is still called with true and a null
                    // bitmap.
                    String thumbnailPath = MyApplication.recordPath + File.separator + baseName + "_Panoramic.jpg";

                    Bitmap bitmap = null;
                    if (FileUtils.isFile(thumbnailPath)) {
                        bitmap = BitmapFactory.decodeFile(thumbnailPath);
                    }
                    panoramaUi.onThumbnail(true, bitmap, goToPosition.getHorSteps(), goToPosition.getHorNow());
                }
            }
        } else {
            StringUtils.contrast(cmd, "OPPTZControl");
        }
    }

    @Override
    public void onBitmapBuilt(Bitmap bitmap) {}

    public final void sendGoToPosition(int position) {
        // While a command is outstanding, or after destroy has zeroed the handle, the newest
        // position overwrites the pending one and nothing is sent; goToPosition must already be
        // loaded before a send.
        if (sdkHandle == 0 || pendingPosition >= 0) {
            pendingPosition = position;
            return;
        }
        pendingPosition = position;
        OPPPanoramaPTZControlBean bean = new OPPPanoramaPTZControlBean();
        bean.setCommand("GoToPosition");
        bean.getParameter().getPoint().setLeft(position);
        bean.getParameter().getPoint().setTop(goToPosition.getVerStart());
        // The position is also passed in this call; onMessageResult treats a reply whose seq
        // differs from pendingPosition as a sign that a newer position is waiting.
        helper.sendCommandGeneral("OPPTZControl", 1400, HandleConfigData.getSendData("OPPTZControl", "0x08", bean), null, position, true, false);
    }

    public void loadPanorama(String baseName) {
        this.baseName = baseName;
        helper.setDeviceSn(baseName);
        helper.sendCommandWithFlags("GoToPosition", 1360, null, GoToPositionBean.class, true, false);
    }

    public void destroy() {
        FunSDK.UnRegUser(sdkHandle);
        sdkHandle = 0;
        helper.unregister(getClass().getName());
    }

    public void registerReceiver() {
        if (null != helper) {
            helper.addListener(getClass().getName(), this);
        }
    }

    public void unregisterReceiver() {
        if (null != helper) {
            helper.unregister(getClass().getName());
        }
    }

    @Override
    public void onTouchDown() {
        if (panoramaUi != null) {
            panoramaUi.showLoading();
        }
    }

    @Override
    public void onPositionChanged(int position) {
        if (panoramaUi !=null && goToPosition!=null) {
            // Maps the position onto one of nine preview images. With 360 horizontal steps,
            // position 200 gives 1800 / 360 = 5, and position 360 gives 9, which is clamped to
            // index 8.
            int index = (position * 9) / goToPosition.getHorSteps();
            if (index >= 9) {
                index = 8;
            }
            String thumbnailPath = MyApplication.recordPath + File.separator + baseName + "_Panoramic_" + index + ".jpg";
            panoramaUi.showTitle(thumbnailPath);
            sendGoToPosition(position);
        }
    }

    @Override
    public void onTouchUp() {
        if(this.panoramaUi != null){
            this.panoramaUi.onRecordStopped();
        }
    }

    @Override
    public void onConfigError(String model, int result) {
        if (result == 2 && StringUtils.contrast(model, "GoToPosition") && panoramaUi != null) {
            panoramaUi.onThumbnail(false, null, 0, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onMessageResult(Message message, MsgContent msgContent) {
        if (message == null || msgContent == null) {
            return;
        }
        if (StringUtils.contrast(msgContent.str, "OPPTZControl")) {
            // 上一条指令完成后，发送等待中的位置
            int position = pendingPosition;
            // Example: 100 is sent, then 150 and 180 arrive, so pending is 180. If the reply's seq
            // is 100, then 180 is sent next. A reply whose seq matches pending simply clears it.
            if (position >= 0 && position != msgContent.seq) {
                pendingPosition = -1;
                sendGoToPosition(position);
            } else {
                pendingPosition = -1;
            }
        }
    }

}
