/*
 * Decides whether a device channel supports PTZ by trying a chain of sources and returning true at
 * the first hit. The order is the hardware of SystemInfoManager's info, FunSDK device abilities,
 * DataCenter's cached system info, then AbilityManager abilities. isSupportedHardware is the
 * shared hardware test: it accepts a hardware name that starts with "R" or contains any entry of
 * supportedHardware.
 */
package com.sydevia.utils;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.main.DataCenter;

import app.device3.AbilityManager;
import app.device3.SystemInfoManager;

import java.util.Map;

public class DeviceSupportUtils {

    /**
     * Entries are matched as substrings, so a hardware name such as "XM530_R_X" also counts as
     * supported.
     */
    public static final String[] supportedHardware = {
            "XM530_R",
            "XM533_R",
            "XM530V200_R",
            "XM550V200L_R",
            "HI3516EV100_R",
            "HI3516EV200_R",
            "HI3518EV300_R",
            "HI3518E_R",
            "IPC_GK7205V200_R",
            "XM530_N50X"
    };

    public static boolean isSupportedHardware(SystemInfoBean bean){
        try {
            // If getHardWare returns null, startsWith throws, the exception is caught, and the
            // method returns false.
            String hardWare = "";
            if(bean != null){
                hardWare = bean.getHardWare();
            }

            if(hardWare.startsWith("R")){
                return true;
            }
            for(String hardWareItem : supportedHardware){
                if(hardWare.contains(hardWareItem)){
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //判断PTZ支持情况,判断顺序：
    //优先判断硬件版本是否支持；
    //如果硬件版本不支持 则判断：
    //a.设备能力《OtherFunction/SupportPTZDirectionControl》 0x00；
    //b.设备能力《OtherFunction/SupportBallTelescopic》 0x00；
    //c.《系统能力》SupportPTZDirectionControl 0x00；
    public static boolean supportsPtz(String devId, int chn) {
        if (StringUtils.isStringNULL(devId))
            return false;

        boolean ptz = false;
        SystemInfoBean systemInfo = SystemInfoManager.getInstance().getSystemInfo(devId, chn, null);
        if(systemInfo != null && isSupportedHardware(systemInfo)){
            ptz = true;
        }
        if (ptz)
            return true;

        // Only an ability value above 0 counts as support; 0 or a negative value falls through to
        // the next source.
        ptz = FunSDK.GetDevAbility(devId, "OtherFunction/SupportPTZDirectionControl") > 0;
        if (ptz)
            return true;

        ptz = FunSDK.GetDevAbility(devId, "OtherFunction/SupportBallTelescopic") > 0;
        if (ptz)
            return true;

        Map<String, SystemInfoBean> systemInfoBeans = DataCenter.getInstance().getSystemInfos();
        // Supported hardware in the cached system info is enough; otherwise the AbilityManager
        // checks below decide.
        if(systemInfoBeans != null && systemInfoBeans.containsKey(devId)){
            SystemInfoBean systemInfoBean = systemInfoBeans.get(devId);
            if (isSupportedHardware(systemInfoBean))
                return true;
        }

        AbilityManager manager = AbilityManager.getInstance();
        // With no AbilityManager instance, ptz still holds the false value from the ability check
        // above.
        if (manager != null) {
            ptz = manager.isSupported(devId, chn, "OtherFunction/SupportPTZDirectionControl");
            if (ptz)
                return true;

            ptz = manager.isSupported(devId, chn, "OtherFunction/SupportBallTelescopic");
            if (ptz)
                return true;

            ptz = manager.isSupported(devId, chn, "SupportPTZDirectionControl");
            if (ptz)
                return true;
        }

        // Always false here, because every true result has already returned.
        return ptz;
    }
}
