package presenter;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.mobile.main.DataCenter;

import java.util.List;

import common.BytesUtils;
import contract.RecordSettingCallback;
import devtype.DeviceTypes;

/**
 * Record step of the add-device guide: reads the device's StorageInfo and Record configs, tells
 * the storage state and the record mode (0 always, 1 alarm, 2 close), and writes the mode picked.
 */
public class StorageRecordPresenter implements IFunSDKResult {
    /** Storage states: a card that works, no card, a card with a faulty partition. */
    public static final int STORAGE_NORMAL = 0;
    public static final int STORAGE_NONE = 1;
    public static final int STORAGE_ERROR = 2;

    public static final int MODE_ALWAYS = 0;
    public static final int MODE_ALARM = 1;
    public static final int MODE_CLOSE = 2;

    /** Record masks: 7 regular and alarm recording, 6 alarm recording only. */
    public static final int MASK_ALWAYS = 7;
    public static final int MASK_ALARM = 6;

    public RecordSettingCallback callback;
    public String devId;
    public int userId;
    public int storageState = -1;
    public int recordModeIndex = MODE_ALARM;
    public List<StorageInfoBean> storageInfos;
    public List<RecordParamBean> recordParams;

    public StorageRecordPresenter(RecordSettingCallback callback) {
        this.callback = callback;
        this.userId = FunSDK.GetId(this.userId, this);
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    /** Low-power devices sleep between events and can't record all day, so they get "close" instead. */
    public boolean shouldShowCloseOption() {
        return devId != null && DeviceTypes.isLowPowerDevice(DataCenter.getInstance().getDeviceNType(devId));
    }

    public int getStorageState() {
        return storageState;
    }

    public int getRecordModeIndex() {
        return recordModeIndex;
    }

    /** Reads StorageInfo, then Record; onStorageInfo answers once both are in. */
    public void requestStorageInfo() {
        FunSDK.DevGetConfigByJson(userId, devId, "StorageInfo", 1024, -1, 8000, 0);
    }

    /** Writes the mode of the given index to every channel's Record config. */
    public void saveRecordMode(int index) {
        if (recordParams == null || recordParams.isEmpty()) {
            callback.onRecordSaveResult(false, -1);
            return;
        }
        for (RecordParamBean param : recordParams) {
            if (index == MODE_CLOSE) {
                param.RecordMode = "ClosedRecord";
                continue;
            }
            param.RecordMode = "ConfigRecord";
            for (int day = 0; day < 7; day++) {
                param.Mask[day][0] = BytesUtils.toMaskString(index == MODE_ALWAYS ? MASK_ALWAYS : MASK_ALARM);
                param.TimeSection[day][0] = "1 00:00:00-24:00:00";
            }
        }
        recordModeIndex = index;
        String sendData = HandleConfigData.getSendData("Record", "0x08", recordParams);
        FunSDK.DevSetConfigByJson(userId, devId, "Record", sendData, -1, 8000, 0);
    }

    /** Ends the presenter: its SDK id stops receiving replies. */
    public void release() {
        FunSDK.UnRegUser(userId);
    }

    /** 0 a working card, 1 no card (no partition or no space), 2 a partition with a fault. */
    public final int parseStorageState(List<StorageInfoBean> infos) {
        if (infos == null || infos.isEmpty() || infos.get(0) == null) {
            return STORAGE_NONE;
        }
        StorageInfoBean info = infos.get(0);
        long total = 0;
        for (int i = 0; i < info.PartNumber && i < info.Partition.size(); i++) {
            StorageInfoBean.Partition partition = info.Partition.get(i);
            if (partition == null) {
                continue;
            }
            if (partition.Status != 0) {
                return STORAGE_ERROR;
            }
            total += BytesUtils.toLong(partition.TotalSpace);
        }
        return total == 0 ? STORAGE_NONE : STORAGE_NORMAL;
    }

    /** ClosedRecord is close; otherwise the first section's mask tells always (regular bit) from alarm. */
    public final int parseRecordMode(List<RecordParamBean> params) {
        if (params == null || params.isEmpty() || params.get(0) == null) {
            return MODE_ALARM;
        }
        RecordParamBean param = params.get(0);
        if ("ClosedRecord".equals(param.RecordMode)) {
            return shouldShowCloseOption() ? MODE_CLOSE : MODE_ALARM;
        }
        String mask = param.Mask != null && param.Mask.length > 0 && param.Mask[0] != null ? param.Mask[0][0] : null;
        int index = mask != null && (BytesUtils.parseMask(mask) & 1) != 0 ? MODE_ALWAYS : MODE_ALARM;
        // The always option is hidden where close stands in its place.
        if (index == MODE_ALWAYS && shouldShowCloseOption()) {
            index = MODE_ALARM;
        }
        return index;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5128:
                if ("StorageInfo".equals(ex.str)) {
                    if (msg.arg1 < 0) {
                        callback.onStorageInfo(false, msg.arg1);
                        break;
                    }
                    HandleConfigData<List<StorageInfoBean>> data = new HandleConfigData<>();
                    storageInfos = data.getDataObj(BytesUtils.bytesToString(ex.pData), StorageInfoBean.class) ? data.getObj() : null;
                    storageState = parseStorageState(storageInfos);
                    FunSDK.DevGetConfigByJson(userId, devId, "Record", 1024, -1, 8000, 0);
                } else if ("Record".equals(ex.str)) {
                    if (msg.arg1 < 0) {
                        callback.onStorageInfo(false, msg.arg1);
                        break;
                    }
                    HandleConfigData<List<RecordParamBean>> data = new HandleConfigData<>();
                    if (!data.getDataObj(BytesUtils.bytesToString(ex.pData), RecordParamBean.class)) {
                        callback.onStorageInfo(false, -1);
                        break;
                    }
                    recordParams = data.getObj();
                    recordModeIndex = parseRecordMode(recordParams);
                    callback.onStorageInfo(true, msg.arg1);
                }
                break;
            case 5129:
                if ("Record".equals(ex.str)) {
                    callback.onRecordSaveResult(msg.arg1 >= 0, msg.arg1);
                }
                break;
            default:
                break;
        }
        return 0;
    }
}
