/*
 * Drives the work-mode screen: it loads the config through WorkModeModel, shows it on WorkModeView
 * and saves edits back, waking the device first when its type needs it. The flags loaded and
 * loadFailed gate saving, so loadWorkMode must succeed before saveWorkMode sends anything.
 */
package app.workmode;

import android.os.Message;

import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.idr.WorkModeBean;
import com.mobile.main.DataCenter;

import app.presenter.ConfigCallback;

import devtype.DeviceTypes;

public class WorkModePresenterImpl implements WorkModePresenter {

    private WorkModeView view;
    private WorkModeModel model;

    /**
     * Holds the last config received by loadWorkMode; saveWorkMode sends its own argument, not
     * this field.
     */
    private WorkModeBean workMode;
    /**
     * Set by a failed load or a failed save and cleared only by loadWorkMode, so after a save
     * error the config must be reloaded before another save is allowed.
     */
    private boolean loadFailed = false;
    /**
     * Guards the callbacks in sendWorkMode, which report only while this flag is false.
     */
    private boolean replied = false;
    private boolean loaded = false;


    public WorkModePresenterImpl(WorkModeView view) {
        this.view = view;
        model = new WorkModeModel();
    }


    @Override
    public void loadWorkMode(String sn, int channel) {
        view.setLoadingState(true, null);
        loadFailed = false;
        // Resetting the flags blocks any save while this load is pending.
        loaded = false;
        model.getWorkModeConfig(sn, new ConfigCallback<WorkModeBean>(){
            @Override
            public void onSuccess(@Nullable WorkModeBean obj) {
                if (obj != null) {
                    workMode = obj;
                    loadFailed = false;
                    loaded = true;
                    view.showWorkMode(obj);
                    view.reload();
                } else {
                    // A reply without data counts as a failed load.
                    loadFailed = true;
                    view.reload();
                    view.handleResult(null, null, FunSDK.TS("get_config_f"));
                }
            }

            @Override
            public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String errMessage) {
                loadFailed = true;
                view.reload();
                view.handleResult(msg, ex, errMessage);
            }
        });
    }

    @Override
    public void saveWorkMode(String sn, int channel, WorkModeBean workMode) {
        // After a successful load, loaded is true and loadFailed is false, so the save goes ahead;
        // after any failure the else branch reports Save_Failed.
        if (!loadFailed && loaded) {
            view.setLoadingState(true, FunSDK.TS("Saving"));
            // The device type is looked up by serial in DataCenter; if the wake-up fails, the
            // failure is reported and nothing is sent.
            if (DeviceTypes.needsWakeUp(DataCenter.getInstance().getDeviceNType(sn))) {
                model.wakeUpDevice(sn, new ConfigCallback<Object>(){
                    @Override
                    public void onSuccess(@Nullable Object obj) {
                        sendWorkMode(sn, channel, workMode);
                    }

                    @Override
                    public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String errMessage) {
                        view.reload();
                        view.handleResult(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                    }
                });
            } else {
                sendWorkMode(sn, channel, workMode);
            }
        } else {
            view.handleResult(null, null, FunSDK.TS("Save_Failed"));
        }
    }

    private void sendWorkMode(String sn, int channel, WorkModeBean workMode) {
        // A null workMode sends nothing and marks the exchange as replied.
        if (workMode == null) {
            replied = true;
            return;
        }
        replied = false;
        model.setWorkModeConfig(sn, channel, workMode, new ConfigCallback<Object>(){
            @Override
            public void onSuccess(@Nullable Object obj) {
                if (!replied) {
                    // A successful save keeps loaded true, so further saves remain allowed.
                    loaded = true;
                    view.reload();
                    view.onSaveSuccess();
                }
            }

            @Override
            public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String errMessage) {
                if (!replied) {
                    loadFailed = true;
                    view.reload();
                    view.handleResult(msg, ex, errMessage);
                }
            }
        });
    }

    @Override
    public void onDestroy() {

    }
}
