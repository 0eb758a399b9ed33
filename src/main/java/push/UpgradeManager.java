/*
 * Checks a device for firmware upgrades and shows an update dialog when one is offered.
 * checkUpgrade asks the device for its SystemInfo config and starts an upgrade check, remembering
 * which device id each request sequence belongs to. handleSystemInfo stores the software version
 * from the SystemInfo reply. handleUpgradeMessage parses the upgrade reply, fills in that version
 * and opens DevUpdateDialog. The dialog has the current version only if handleSystemInfo has
 * already stored one.
 */
package push;

import android.os.Message;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.DeviceInfo;
import com.sydevia.data.UpgradeBean;
import com.sydevia.dialog.DevUpdateDialog;

import app.util.PreferenceHelper;
import common.BytesUtils;

import java.util.HashMap;

public class UpgradeManager {
    /**
     * Maps the request sequence, which is the hashCode of the device id, back to that id so that a
     * reply can be tied to its device.
     */
    public static HashMap<Integer, String> pendingUpgrades = new HashMap();
    /**
     * Last software version read from a SystemInfo reply. It is shared by all devices, so it holds
     * whichever device's reply was handled most recently.
     */
    public String softwareVersion;

    public static UpgradeManager getInstance() {
        return Instance.getInstance();
    }

    public void checkUpgrade(DeviceBaseActivity activity) {
        DeviceInfo infoData = DataCenter.getInstance().getCurrentDeviceState();
        String key = "DEV_UPDATE_NOT_SHOW_" + activity.getScreenDevId();
        boolean isHide = PreferenceHelper.getInstance(activity).getBoolean(key, false);
        // The check runs only when the per-device isCheckUpgrade flag is true, which is the
        // default when unset, and the user has not hidden update prompts for this device;
        // resetUpgradeCheck removes the flag, restoring the default.
        if (SPUtils.getInstance().getBoolean("isCheckUpgrade|" + activity.getScreenDevId(), true) && !isHide) {
            int deviceType = infoData.deviceType;
            // Devices of type 0 or 1 are never checked.
            if (deviceType != 0 && deviceType != 1) {
                FunSDK.DevGetConfigByJson(activity.initFunSdkId(), activity.getScreenDevId(), "SystemInfo", 1024, -1, 8000, 0);
                String mac = activity.getScreenDevId();
                // The device id's hashCode serves as the request sequence, so repeated checks for
                // one device reuse a single map entry.
                int seq = mac.hashCode();
                pendingUpgrades.put(seq, mac);
                FunSDK.DevCheckUpgradeAllNet(activity.initFunSdkId(), activity.getScreenDevId(), seq);
            }
        }
    }

    public void handleUpgradeMessage(DeviceBaseActivity activity, Message message, MsgContent msgContent) {
        // Only a non-empty reply with a non-negative arg1 is parsed. Parse errors, including a
        // missing file level, are printed and no dialog appears.
        if (!TextUtils.isEmpty(msgContent.str) && message.arg1 >= 0) {

            try {
                Gson gson = new Gson();
                UpgradeBean upgradeBean = gson.fromJson(msgContent.str, UpgradeBean.class);
                // Only file level 1 opens the dialog; other levels are ignored.
                if (upgradeBean.getFileLevel().intValue() == 1) {
                    upgradeBean.setCurVersion(this.softwareVersion);
                    String mac = pendingUpgrades.get(msgContent.seq);
                    // An unknown sequence falls back to the currently selected device.
                    if (mac == null) {
                        mac = DataCenter.getInstance().getCurrentDeviceSn();
                    }
                    SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDeviceByMac(mac);
                    String name;
                    if (sdbDeviceInfo != null) {
                        name = sdbDeviceInfo.getDevName();
                    } else {
                        name = mac;
                    }

                    (new DevUpdateDialog(activity, name, upgradeBean, mac)).show(activity.getSupportFragmentManager(), "DevUpdateDialog");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Updates softwareVersion only for a SystemInfo reply whose data parses into SystemInfoBean,
     * and returns the stored version either way, which may be the previous value or null.
     */
    public String handleSystemInfo(HandleConfigData<Object> handleConfigData, MsgContent msgContent) {
        if ("SystemInfo".equals(msgContent.str)) {
            if (msgContent.pData != null && handleConfigData.getDataObj(BytesUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                this.softwareVersion = ((SystemInfoBean) handleConfigData.getObj()).getSoftWareVersion();
            }
        }

        return this.softwareVersion;
    }

    public void resetUpgradeCheck(String devId) {
        SPUtils.getInstance().remove("isCheckUpgrade|" + devId);
    }

    /**
     * Holder class: INSTANCE is created when Instance is first initialized, and JVM class
     * initialization runs that creation once.
     */
    public static class Instance {
        public static UpgradeManager INSTANCE = new UpgradeManager();

        public static UpgradeManager getInstance() {
            return Instance.INSTANCE;
        }
    }
}
