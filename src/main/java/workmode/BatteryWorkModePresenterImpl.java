/*
 * Registers with the SDK in init, then reads the "LPDev.WorkMode" config and writes it back as
 * JSON built from the last read bean with the new mode type. Both replies come back through
 * OnFunSDKResult, which keeps only replies for this config and tells the read reply (what 5128)
 * from the write reply (what 5129). workMode holds the last mode read or confirmed, while sentJson
 * and sentMode hold the last write until its reply comes. init must run before loadWorkMode or
 * setWorkMode, and release unregisters the id.
 */
package workmode;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.idr.WorkModeBean;

import common.BytesUtils;

/**
 * The work mode is the device's "LPDev.WorkMode" config; a set sends the config read with the new
 * mode type.
 */
public class BatteryWorkModePresenterImpl implements BatteryWorkModePresenter, IFunSDKResult {

    public static final String CONFIG_NAME = "LPDev.WorkMode";

    private final String devId;
    private final int channel;
    private final BatteryWorkModeView view;
    /**
     * Stays -1 until init, so a load or set made before init goes out with -1 as its id.
     */
    private int userId = -1;
    private HandleConfigData<Object> configData = new HandleConfigData<>();
    private WorkModeBean workMode;
    /**
     * A second set before the first reply overwrites these, so that reply reports the later write.
     */
    private String sentJson;
    private int sentMode;

    public BatteryWorkModePresenterImpl(String devId, int channel, BatteryWorkModeView view) {
        this.devId = devId;
        this.channel = channel;
        this.view = view;
    }

    @Override
    public void init() {
        userId = FunSDK.RegUser(this);
    }

    @Override
    public void loadWorkMode() {
        FunSDK.DevGetConfigByJson(userId, devId, CONFIG_NAME, 1024, -1, 8000, 0);
    }

    @Override
    public void setWorkMode(int modeType) {
        // With no read yet, a fresh bean is sent and its other fields keep the bean's defaults.
        WorkModeBean bean = workMode == null ? new WorkModeBean() : workMode;
        // the read config keeps its mode until the device takes the new one
        int oldMode = bean.getModeType();
        bean.setModeType(modeType);
        sentJson = HandleConfigData.getSendData(CONFIG_NAME, "0x08", bean);
        bean.setModeType(oldMode);
        // Example: read mode 0, set 1; the JSON carries 1, workMode stays 0 until the 5129 reply,
        // then becomes 1.
        sentMode = modeType;
        FunSDK.DevSetConfigByJson(userId, devId, CONFIG_NAME, sentJson, -1, 8000, 0);
    }

    @Override
    public void release() {
        FunSDK.UnRegUser(userId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Replies for other configs on the same id never reach the view.
        if (!StringUtils.contrast(ex.str, CONFIG_NAME)) {
            return 0;
        }
        // On failure workMode keeps its earlier value and the view gets the raw message with no
        // JSON.
        if (msg.arg1 < 0) {
            view.reloadData();
            view.handleResult(msg, ex, null);
            return 0;
        }
        view.reloadData();
        if (msg.what == 5128) {
            // If the text does not parse, workMode keeps its earlier value, which is null on a
            // first load, and that value is handed to the view.
            if (configData.getDataObj(BytesUtils.bytesToString(ex.pData), WorkModeBean.class)) {
                workMode = (WorkModeBean) configData.getObj();
            }
            view.onWorkModeLoaded(workMode);
        } else if (msg.what == 5129) {
            if (workMode == null) {
                workMode = new WorkModeBean();
            }
            // The write reply carries no config, so the mode comes from sentMode.
            workMode.setModeType(sentMode);
            view.onWorkModeLoaded(workMode);
            view.onConfigResult(true, sentJson);
        }
        return 0;
    }
}
