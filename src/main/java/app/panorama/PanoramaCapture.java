/*
 * Drives a device through a nine-shot panorama and collects one image file per step. startCapture
 * registers an SDK id and requests the GoToPosition config. onConfigResult stores that config and
 * moves to step 0. Each accepted move reply in onMessageResult starts a snapshot into a file, and
 * the snapshot reply in OnFunSDKResult records the file and requests the next step; step 8 ends
 * the run. currentStep ties each reply to the step in flight, and capturing keeps a second run
 * from starting while one is active.
 */
package app.panorama;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GoToPositionBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPPanoramaPTZControlBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.sydevia.utils.FileUtils;

import listener.MessageListener;

import java.io.File;
import java.util.ArrayList;

import panoramaview.PanoramaCaptureView;
import push.CaptureListener;
import push.ConfigManager;

public class PanoramaCapture implements MessageListener, IFunSDKResult, CaptureListener {

    public PanoramaCaptureView callback;
    public ConfigManager manager;
    public GoToPositionBean position;
    public String deviceId;
    public Context context;
    public int userId;
    public boolean capturing;
    /**
     * -1 means no step is in flight, so every snapshot reply is dropped until goToStep sets a real
     * step.
     */
    public int currentStep = -1;
    public ArrayList<String> capturedFiles = new ArrayList<>();
    public PanoramaCapture(Context context, String deviceId, PanoramaCaptureView callback) {
        this.deviceId = deviceId;
        this.context = context;
        this.callback = callback;
        manager = ConfigManager.obtainWithMessageListener(context, getClass().getName(), deviceId, this);
        manager.setCallback(this);
    }

    /**
     * horStep is the horizontal distance between neighbouring steps; currentLeft is the horizontal
     * target of the step in flight.
     */
    public int horStep, currentLeft;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        System.out.println("stepPosition:" + currentStep + " message.arg1:" + msgContent.seq);
        switch (msg.what) {
            case 5122:
                // Replies whose sequence is not the step in flight are dropped, for example late
                // ones after stopCapture has reset currentStep to -1.
                if (currentStep != msgContent.seq) return 0;
                // 2.保存截图文件
                if (msg.arg1 >= 0) {
                    capturedFiles.add(msgContent.str);
                    // Steps run from 0 to 8, so step 8 is the ninth and last shot. The full list
                    // goes out before the last step's own onStepCaptured call.
                    if (msgContent.seq == 8) {
                        capturing = false;
                        if (callback != null) {
                            callback.onPanoramaFinished(capturedFiles);
                            callback.onStepCaptured(msgContent.seq, msgContent.str);
                        }
                    } else {
                        if (callback != null) {
                            callback.onStepCaptured(msgContent.seq, msgContent.str);
                        }
                        // 继续请求下一个位置
                        goToStep(msgContent.seq + 1);
                    }
                } else {
                    // A failed snapshot ends the run: no next step is requested, and the step is
                    // reported with a null file.
                    capturing = false;
                    Toast.makeText(context, FunSDK.TS("Create_Panorama_Failed"), Toast.LENGTH_LONG).show();
                    if (callback != null) {
                        callback.onStepCaptured(msgContent.seq, null);
                    }
                }
                break;
        }

        return 0;
    }

    @Override
    public void onConfigResult(String key, int type) {
        // Type 2 with key GoToPosition is the answer to the request that startCapture sends.
        if (type == 2 && StringUtils.contrast(
                key, "GoToPosition")) {
            // 3.第一次请求转动到指定位置
            position = (GoToPositionBean) manager.getConfigValue(key);
            if (position != null) {
                // Integer division splits the horizontal range into eight gaps. With 800
                // horizontal steps, horStep is 100 and step 8 lands at 800. With 805, horStep is
                // still 100 and step 8 still lands at 800.
                horStep = position.getHorSteps() / 8;
                goToStep(0);
            }
        }
    }

    // 转动到指定的位置
    public void goToStep(int step) {
        // With no registered SDK id or no position config, nothing is sent, so steps only run
        // after startCapture and onConfigResult have both happened.
        if (userId == 0 || position == null) return;
        currentStep = step;
        // For example, horStep 100 and step 3 give a left of 300, while the vertical target stays
        // at the config's start for every step.
        currentLeft = horStep * step;
        // 2.转动到该位置
        OPPPanoramaPTZControlBean oppTZBean = new OPPPanoramaPTZControlBean();
        oppTZBean.setCommand("GoToPosition");
        oppTZBean.getParameter().getPoint().setLeft(currentLeft);
        oppTZBean.getParameter().getPoint().setTop(position.getVerStart());
        String data = HandleConfigData.getSendData("OPPTZControl", "0x08", oppTZBean);
        // The step number is passed as the sequence value that the replies are matched on through
        // msgContent.seq.
        manager.sendCommandWithTimeout("OPPTZControl", 1400, data, null, currentStep, false, false, 10000);
        if (callback != null) {
            callback.onStepStarted(currentStep);
        }
    }

    public void startCapture() {
        if (!capturing) {
            // A new run starts from an empty list, not after the files of an ended run.
            capturedFiles.clear();
            userId = FunSDK.GetId(userId, this);
            // 1.获取云台位置配置列表
            manager.sendCommandDefault(
                    "GoToPosition",
                    1360,
                    null,
                    GoToPositionBean.class,
                    true
            );
            // onCaptureResult(1360) calls startCapture again. This flag makes that call a no-op
            // while a run is active.
            capturing = true;
        }
    }

    public void stopCapture() {
        // Setting userId to 0 and currentStep to -1 makes goToStep a no-op and drops late snapshot
        // replies.
        FunSDK.UnRegUser(userId);
        userId = 0;
        currentStep = -1;
        capturing = false;
        manager.unregister(getClass().getName());
    }

    public void resume() {
        // Resuming discards the files of a run that did not finish, then re-adds the listener
        // under the same class-name key that pause removes.
        if (capturedFiles != null) {
            capturedFiles.clear();
        }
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
    public void onMessageResult(Message msg, MsgContent msgContent) {
        if (msg != null && msgContent != null) {
            // Only replies to the OPPTZControl move are handled. A success starts a snapshot into
            // a per-step file under the record path, named from the device id and the step.
            if (msg.what == 5131 && StringUtils.contrast(msgContent.str, "OPPTZControl")) {
                if (msg.arg1 >= 0) {
                    String fileName = MyApplication.recordPath + File.separator + deviceId + "_Panoramic_" + msgContent.seq + ".jpg";
                    // Any existing file for this step is deleted first, so the snapshot writes a
                    // fresh file.
                    if (FileUtils.isFile(fileName)) {
                        FileUtils.deleteFile(fileName);
                    }
                    // The step goes in again as the sequence value, so OnFunSDKResult can match
                    // the snapshot reply against currentStep.
                    FunSDK.DevOption(userId, deviceId, 3, null, 0, 0, 15000, 0, fileName, msgContent.seq);

                } else {
                    // A failed move ends the run the same way a failed snapshot does.
                    capturing = false;
                    Toast.makeText(context, FunSDK.TS("Create_Panorama_Failed"), Toast.LENGTH_LONG).show();
                    if (callback != null) {
                        callback.onStepCaptured(msgContent.seq, null);
                    }
                }
            }
        }
    }

    @Override
    public void onCaptureResult(int seq) {
        // Only code 1360, the same value the GoToPosition request uses, triggers startCapture.
        if (seq == 1360) {
            startCapture();
        }
    }

    @Override
    public void onConfigError(String name, int status) {

    }
}
