/*
 * Stores a system-info record with a hardware string for a serial in DataCenter, and an abilities
 * bean with SupportPTZDirectionControl set in AbilityManager's cache. It then expects supportsPtz
 * for channel 0 to be true.
 */
package com.sydevia.utils;

import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.main.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.device3.AbilityManager;

import static org.junit.Assert.assertTrue;

/** Pan and tilt: a camera whose hardware is not on the list still turns when its abilities say so. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSupportUtilsTest {

    @Test
    public void directionControlInTheAbilitiesCountsWhenTheHardwareIsKnown() {
        String sn = "c1c2c3c4c5c6c7c8";
        SystemInfoBean info = new SystemInfoBean();
        info.setHardWare("HI3516CV300_85H30AI");
        DataCenter.getInstance().putSystemInfo(sn, info);
        SystemFunctionBean abilities = new SystemFunctionBean();
        abilities.OtherFunction.SupportPTZDirectionControl = true;
        // The cache key is the serial, an underscore and the channel number, which pairs with the
        // channel 0 passed below.
        AbilityManager.getInstance().beanCache.put(sn + "_0", abilities);

        assertTrue(DeviceSupportUtils.supportsPtz(sn, 0));
    }
}
