package scene;

import android.app.Activity;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.entity.BaseInfoBean;
import com.lib.sdk.entity.TimeItem;
import com.mobile.main.DataCenter;

import alarmdialog.TimeSectionDialog;
import errors.ErrorHandler;

/**
 * The arming schedule of a detection config (its EventHandler.TimeSection): shown in the time
 * section dialog, a section edited there (AlarmPeriodActivity, request 5) is written into the
 * config, which is saved under the detect scene's name; the listener hears of each saved change.
 */
public class SceneUtils implements IFunSDKResult {
    /** Every day on, all day, in the first section. */
    public static final String ALL_DAY = "1 00:00:00-24:00:00";

    public interface SceneListener {
        void onSceneChanged();
    }

    public BaseInfoBean sceneInfo;
    private final SceneListener listener;
    private TimeSectionDialog dialog;
    private String sceneName;
    private int userId;

    public SceneUtils(SceneListener listener) {
        this.listener = listener;
    }

    /** The config the schedule belongs to, e.g. "Detect.PetDetection". */
    public void setDetectScene(String sceneName) {
        this.sceneName = sceneName;
    }

    /** Takes the config whose schedule is shown and edited. */
    public void updateData(BaseInfoBean info) {
        sceneInfo = info;
    }

    /** Takes the config and shows its sections in the open dialog. */
    public void bindData(BaseInfoBean info) {
        updateData(info);
        if (info != null && dialog != null) {
            dialog.show(info);
        }
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void showDialog(Activity activity) {
        if (dialog == null) {
            dialog = new TimeSectionDialog(activity);
        }
        if (sceneInfo != null) {
            dialog.show(sceneInfo);
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** The whole week is on all day in the first section and no other section is on. */
    public boolean isDayMode() {
        if (sceneInfo == null || sceneInfo.EventHandler.TimeSection == null) {
            return true;
        }
        for (String[] day : sceneInfo.EventHandler.TimeSection) {
            for (int i = 0; i < day.length; i++) {
                boolean on = day[i] != null && day[i].startsWith("1");
                if (i == 0 ? !ALL_DAY.equals(day[i]) : on) {
                    return false;
                }
            }
        }
        return true;
    }

    /** A section came back edited: it goes into the config, which is saved. */
    public void updateTime(int position, TimeItem item) {
        if (item == null || sceneInfo == null || sceneInfo.EventHandler.TimeSection == null) {
            return;
        }
        if (dialog != null) {
            dialog.updateSection(position, item);
        }
        item.setTimeSection(position + 1, sceneInfo.EventHandler.TimeSection);
        int channel = DataCenter.getInstance().getCurrentChannel();
        userId = FunSDK.GetId(userId, this);
        FunSDK.DevSetConfigByJson(userId, DataCenter.getInstance().getCurrentDeviceSn(), sceneName,
                HandleConfigData.getSendData(HandleConfigData.getFullName(sceneName, channel), "0x08", sceneInfo),
                channel, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5129 && StringUtils.contrast(ex.str, sceneName)) {
            // one save at a time: the id is given back once it has answered
            FunSDK.UnRegUser(userId);
            userId = 0;
            if (msg.arg1 >= 0) {
                listener.onSceneChanged();
            } else {
                ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
            }
        }
        return 0;
    }
}
