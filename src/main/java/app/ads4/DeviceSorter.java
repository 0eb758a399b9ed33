/*
 * Picks the serial number of the most recently created device from a list, through a lazily built
 * shared instance. getNewestSn sorts the given list in place, newest first, by each device's
 * createTime string read from FunSDK. It keeps a reference to the list in devices and returns the
 * first serial, or an empty string for a null or empty list.
 */
package app.ads4;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceSorter {
    public static DeviceSorter instance = null;
    public List<SDBDeviceInfo> devices;

    public static synchronized DeviceSorter getInstance() {
        if (instance == null) {
            instance = new DeviceSorter();
        }
        return instance;
    }

    public String getNewestSn(List<SDBDeviceInfo> deviceList) {
        if (deviceList != null && deviceList.size() > 0) {
            devices = deviceList;
            Collections.sort(deviceList, new Comparator<SDBDeviceInfo>() {
                @Override
                public int compare(SDBDeviceInfo o1, SDBDeviceInfo o2) {
                    String timeOld = FunSDK.SysGetDevInfoByField(o1.getSN(), "createTime");
                    String timeNew = FunSDK.SysGetDevInfoByField(o2.getSN(), "createTime");
                    // Reversed String order puts the newest first; it matches time order only when
                    // all values share one fixed-width format.
                    return timeNew.compareTo(timeOld);
                }
            });
            SDBDeviceInfo info = this.devices.get(0);
            if (info != null) {
                return info.getSN();
            }
            return "";
        }
        return "";
    }
}
