/*
 * Merges devices kept in a cached temporary list, stored per account, into the in-memory device
 * list held by DataCenter. It also builds the per-account cache keys for that list and for the
 * sort order. mergeCachedDevices reads the cached list through ObjectCache and appends each device
 * whose MAC is not already present. It drops the other devices from the cached list and writes the
 * shorter list back under the same key.
 */
package com.sydevia.utils;

import android.content.Context;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import common.BytesUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class DeviceListCache {


    /**
     * 将温备列表的设备信息数据并入到添加设备列表数据中
     */
    public static void mergeCachedDevices(Context mCtx) {
        // 将温备列表中的设备添加到设备列表中
        if (ObjectCache.cacheExists(mCtx, getTempListKey(mCtx))) {

            // A null or empty result skips the merge, but that value is still written back below.
            List<SDBDeviceInfo> devList = (List<SDBDeviceInfo>) ObjectCache.readObject(mCtx,
                    getTempListKey(mCtx));
            if (null != devList && devList.size() > 0) {
                for (Iterator<SDBDeviceInfo> iterator = devList.iterator();
                     iterator.hasNext(); ) {
                    SDBDeviceInfo item = iterator.next();
                    if (item != null) {
                        boolean existed = false;
                        for (SDBDeviceInfo device : DataCenter.getInstance().getDeviceList()) {
                            // Devices are matched by the text of their MAC bytes. Null items are
                            // skipped and stay in the cached list.
                            if (BytesUtils.bytesToString(device.st_0_Devmac).equals(BytesUtils.bytesToString(item.st_0_Devmac))) {
                                existed = true;
                                break;
                            }
                        }
                        if (!existed) {
                            DataCenter.getInstance().getDeviceList().add(item);
                        } else {
                            iterator.remove();
                        }
                    }
                }
            }
            // 再将devList缓存起来，已存在的设备已从中移除
            ObjectCache.writeObject(mCtx, (Serializable) devList, getTempListKey(mCtx));
        }
    }


    public static String getSortKey(Context mCtx) {
        int type = DataCenter.getInstance().getLoginType(mCtx);
        // Login type 2 keys by the login user, and every other type keys by SDK string attribute
        // 12. Either value is appended to the prefix with no separator.
        if (type == 2) {
            return "device_list_sort" + DataCenter.getInstance().getLoginUser();
        } else {
            return "device_list_sort" + FunSDK.GetFunStrAttr(12);
        }
    }

    public static String getTempListKey(Context mCtx) {
        int type = DataCenter.getInstance().getLoginType(mCtx);
        if (type == 2) {
            return "tempDeviceList_" + DataCenter.getInstance().getLoginUser();
        } else {
            return "tempDeviceList_" + FunSDK.GetFunStrAttr(12);
        }
    }

}
