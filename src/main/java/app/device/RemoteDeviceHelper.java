/*
 * Presenter for one device that sends commands through FunSDK and turns their replies, which
 * arrive later in OnFunSDKResult, into StateListener calls. requestRemoteDevices fetches the
 * NetWork.RemoteDeviceV3 configuration, and its reply fills remoteDevices for isLpipcDevice to
 * read by channel. sendRemoteDeviceConfig sends that configuration for one channel. renameDevice
 * changes the stored device record's name and submits the record. Each command targets getDevId(),
 * which falls back to the base presenter's device while devId is unset.
 */
package app.device;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.Decoder;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkRemoteDeviceV3;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.data.MessageEvent;

import java.util.ArrayList;
import java.util.List;

import common.BytesUtils;

import org.greenrobot.eventbus.EventBus;

import errors.ErrorHandler;

import presenter.BasePresenter;
import app.callback5.StateListener;
import presenter.WbsSmartAlertPresenterContract;

public class RemoteDeviceHelper extends BasePresenter implements WbsSmartAlertPresenterContract {

    public StateListener listener;
    /** The device the page is for; the current device of DataCenter until set. */
    public String devId;
    public List<NetWorkRemoteDeviceV3> remoteDevices;

    public RemoteDeviceHelper(StateListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDevId(String devId) {
        this.devId = devId;
    }

    @Override
    public String getDevId() {
        return devId != null ? devId : super.getDevId();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5005:
                // A negative arg1 counts as failure: the error goes to ErrorHandler and the
                // listener gets false. Otherwise an EventBus event tells other screens the device
                // information changed, with its id and current name.
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                    if (listener != null) {
                        listener.onAudioChanged(false);
                    }
                } else {
                    MessageEvent event = new MessageEvent(MessageEvent.SYSTEM_CHANGE_INFORMATION, getDevId());
                    event.setDevName(getDevName());
                    EventBus.getDefault().post(event);
                    if (listener != null) {
                        listener.onAudioChanged(true);
                    }
                }
                break;
            case 5131:
                // Result of DevCmdGeneral for NetWork.RemoteDeviceV3
                if (StringUtils.contrast(msgContent.str, "NetWork.RemoteDeviceV3")) {
                    // arg3 carries the command id: 1040 is the one sendRemoteDeviceConfig sends
                    // and 1042 the one requestRemoteDevices sends.
                    if (msgContent.arg3 == 1040) {
                        if (listener != null) {
                            // The listener gets true when arg1 is zero or more.
                            listener.onVideoChanged(msg.arg1 >= 0);
                        }
                    } else if (msgContent.arg3 == 1042) {
                        try {
                            HandleConfigData<List<NetWorkRemoteDeviceV3>> devData = new HandleConfigData<>();
                            // The payload is parsed as a list of NetWorkRemoteDeviceV3.
                            // remoteDevices is replaced only when parsing succeeds and yields an
                            // ArrayList. A parse exception is printed and leaves the old list in
                            // place.
                            if (devData.getDataObj(BytesUtils.bytesToString(msgContent.pData), NetWorkRemoteDeviceV3.class)) {
                                if (devData.getObj() instanceof ArrayList) {
                                    remoteDevices = devData.getObj();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
        // Returns 0 for every message, whether handled or not.
        return 0;
    }

    /**
     * 请求远程设备配置
     */
    public void requestRemoteDevices() {
        // Nothing is returned here; the configuration arrives later in OnFunSDKResult as 5131 with
        // arg3 1042.
        FunSDK.DevCmdGeneral(userId, getDevId(), 1042, "NetWork.RemoteDeviceV3"
                , 0, 60000, null, -1, 0);
    }

    /**
     * 获取设备的名字
     */
    public String getDevName() {
        // Returns an empty string, never null, when no device id is set or DataCenter has no
        // device for it.
        String devName = "";
        if (!StringUtils.isStringNULL(getDevId())) {
            SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
            if (devInfo != null) {
                devName = devInfo.getDevName();
            }
        }
        return devName;
    }

    /**
     * @param chn 通道号
     * @return 当前设备通道是否是LPIPC设备
     */
    public boolean isLpipcDevice(int chn) {
        boolean isLpipc = false;
        // The channel must index into the list: with 4 entries, chn 3 passes since 4 - 1 >= 3,
        // while chn 4 returns false. Only the first decoder's type is checked.
        if (remoteDevices != null && remoteDevices.size() - 1 >= chn) {
            NetWorkRemoteDeviceV3 remoteDeviceV3 = remoteDevices.get(chn);
            if (null != remoteDeviceV3.getDecoderList()) {
                List<Decoder> decoderList = remoteDeviceV3.getDecoderList();
                if (decoderList != null && decoderList.size() > 0) {
                    String devType = decoderList.get(0).getDevType();
                    if ("LPIPC".equals(devType)) {
                        isLpipc = true;
                    }
                }
            }
        }
        return isLpipc;
    }

    /**
     * 更改设备的名字
     */
    public void renameDevice(String tag) {
        if (StringUtils.isStringNULL(getDevId())) {
            return;
        }
        // The DataCenter record itself is edited, not a copy, so the local record holds the new
        // name whatever the SDK later reports.
        SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(getDevId());
        if (dev == null) {
            return;
        }
        SDBDeviceInfo devCopy = dev.clone();
        dev.st_0_Devmac = devCopy.st_0_Devmac;
        dev.st_6_nDMZTcpPort = devCopy.st_6_nDMZTcpPort;

        BytesUtils.setValue(dev.st_1_Devname, tag);

        // The whole modified record is serialized and sent, not just the name.
        FunSDK.SysChangeDevInfo(userId, BytesUtils.objToBytes(dev), "", "", 0);

    }

    /**
     * 发送配置
     */
    public void sendRemoteDeviceConfig(int chn) {
        // getFullName qualifies the config name with the channel, and the same channel is passed
        // as the last argument. The reply comes back with arg3 1040 and reaches the listener
        // through onVideoChanged.
        String fullName = HandleConfigData.getFullName("NetWork.RemoteDeviceV3", chn);

        FunSDK.DevCmdGeneral(userId, getDevId(), 1040, "NetWork.RemoteDeviceV3"
                , 0, 60000, HandleConfigData.getSendData(fullName, "0x08", null).getBytes(), -1, chn);
    }

}
