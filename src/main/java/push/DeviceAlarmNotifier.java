package push;

import android.content.Context;
import android.os.Message;

import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import app.device3.DeviceListPresenter;
import common.BytesUtils;

/**
 * Turns a device's alarm push on (links it) or off (unlinks it) for this phone; the settings
 * screen hears the end through onResult(2, error, devId).
 */
public class DeviceAlarmNotifier implements IFunSDKResult {

    /** The type onResult reports a subscription change with. */
    public static final int RESULT_SUBSCRIBE = 2;

    private final Context context;
    private final DeviceListPresenter.DeviceListView view;
    private final MpsLinkManager linker;
    private String devId;

    public DeviceAlarmNotifier(Context context, DeviceListPresenter.DeviceListView view) {
        this.context = context;
        this.view = view;
        this.linker = new MpsLinkManager(context, this);
    }

    /**
     * @param subscribe 1 links the device for push, 0 unlinks it
     */
    public void changeSubscribe(String devId, int subscribe) {
        this.devId = devId;
        view.setLoading(true);
        if (subscribe == 1) {
            SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
            String name = device == null ? devId : BytesUtils.bytesToString(device.st_1_Devname);
            linker.linkDev(context, devId, name, 0);
        } else {
            linker.unlinkDev(context, devId, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // 6000: link answered, 6001: unlink answered
        if (msg.what == 6000 || msg.what == 6001) {
            view.setLoading(false);
            view.onResult(RESULT_SUBSCRIBE, msg.arg1 < 0 ? msg.arg1 : 0, devId);
        }
        return 0;
    }
}
