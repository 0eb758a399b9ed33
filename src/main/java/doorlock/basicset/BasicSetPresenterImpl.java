/*
 * Drives the basic settings screen over the inherited config queue: getConfig queues the work-time
 * and camera-parameter reads, onConfig parses each reply into a field and shows it, and setConfig
 * queues writes built from those same fields. The wake-up result is handled here, before the
 * inherited handler sees any other result.
 */
package doorlock.basicset;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDK_TitleDot;

import app.presenter.ConfigQueuePresenter;

/**
 * Created with the screen: it wakes the lock and tells the view once it is reachable; the view
 * then asks for the configs (getConfig), read one after the other. A save sends each changed part
 * in turn and reports success after the last one.
 */
public class BasicSetPresenterImpl extends ConfigQueuePresenter<BasicSetView> implements BasicSetPresenter {

    /**
     * Last parsed configs; setConfig hands them on as they stand, so they are null if no read has
     * come back yet.
     */
    private CameraParamBean cameraParam;
    private JSONObject workTime;

    public BasicSetPresenterImpl(BasicSetView view) {
        super(view);
        // The device id has to be set before the wake-up call, which targets it.
        devId = view.getScreenDevId();
        view.setLoadingState(true, null);
        FunSDK.DevWakeUp(userId, devId, 0);
    }

    @Override
    public void getConfig(String devId, int channel) {
        this.devId = devId;
        this.channel = channel;
        view.setLoadingState(true, null);
        // Cleared first so a repeated getConfig does not queue the same reads twice.
        reads.clear();
        reads.add(WORK_TIME);
        reads.add(CAMERA_PARAM);
        readNext();
    }

    @Override
    public void setConfig(String devId, int channel, String name, int sleepTime, SDK_TitleDot titleDot, int flipLr, int flipUd) {
        this.devId = devId;
        this.channel = channel;
        // Cleared so writes left over from an earlier save are not sent again.
        writes.clear();
        writeName(name, titleDot);
        writeSleepTime(workTime, sleepTime);
        writeFlip(cameraParam, flipLr, flipUd);
        startWrites();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Result 5142 is answered here and never passed to super: a negative arg1 shows the error
        // and reports the device as unreachable.
        if (msg.what == 5142) {
            view.reload();
            if (msg.arg1 < 0) {
                view.handleResult(msg, ex, null);
            }
            view.onDeviceConnected(msg.arg1 >= 0);
            return 0;
        }
        return super.OnFunSDKResult(msg, ex);
    }

    @Override
    protected void onRenamed(String name) {
        view.onTextUpdate(name);
    }

    @Override
    protected void onSaveSuccess() {
        view.onSaveSuccess();
    }

    @Override
    protected void onConfig(String name, String json) {
        if (CAMERA_PARAM.equals(name)) {
            if (configData.getDataObj(json, CameraParamBean.class)) {
                cameraParam = (CameraParamBean) configData.getObj();
                view.showFlip(flagOf(cameraParam.PictureMirror), flagOf(cameraParam.PictureFlip));
            }
        } else if (WORK_TIME.equals(name)) {
            if (configData.getDataObj(json, JSONObject.class)) {
                workTime = (JSONObject) configData.getObj();
                view.showSleepTime(sleepTimeOf(workTime));
            }
        }
    }

    /** A hex flag such as "0x00000001" as a number. */
    private static int flagOf(String hex) {
        if (StringUtils.isStringNULL(hex)) {
            return 0;
        }
        try {
            // For example, "0x00000001" loses its prefix and reads as 1, and "1A" reads as 26;
            // text that is not hex, or is above 7FFFFFFF, throws and gives 0.
            return Integer.parseInt(hex.startsWith("0x") ? hex.substring(2) : hex, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
