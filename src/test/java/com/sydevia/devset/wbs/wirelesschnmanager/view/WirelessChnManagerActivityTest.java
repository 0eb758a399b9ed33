/*
 * Exercises the base station's wireless-channel screen: the automatic switch, the manual channel
 * picker and the area picker. Each test registers a serial with FunSDK, and some seed
 * NetWork.WirelessChannel through DevSetConfigByJson before the screen opens. After each pick, the
 * test reads the stored config back through deviceConfig. The two area tests check that the
 * channel list follows the area: a smaller range pulls the channel down into it, and a larger
 * range offers the extra channels.
 */
package com.sydevia.devset.wbs.wirelesschnmanager.view;

import android.content.Intent;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.sydevia.devset.idr.SettingScreens.deviceConfig;
import static com.sydevia.devset.idr.SettingScreens.idle;
import static com.sydevia.devset.idr.SettingScreens.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A base station's wireless channel: automatic or picked by hand within what its area allows. */
@RunWith(RobolectricTestRunner.class)
public class WirelessChnManagerActivityTest {
    /**
     * Registers the device before building the screen, so the screen's first config request has a
     * device to answer it. The returned screen has already had its queued work drained.
     */
    private static WirelessChnManagerActivity open(String sn) {
        FunSDK.putNearbyDevice(sn, 0, "Base");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WirelessChnManagerActivity.class).putExtra("devId", sn);
        WirelessChnManagerActivity screen = Robolectric.buildActivity(WirelessChnManagerActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    /**
     * Channel -1 reads the whole stored object, which is what the screen writes back.
     */
    private static JSONObject channelConfig(String sn) {
        return (JSONObject) deviceConfig(sn, "NetWork.WirelessChannel", -1);
    }

    @Test
    public void turnsAutomaticOffAndPicksAChannel() throws Exception {
        WirelessChnManagerActivity screen = open("ba5e5a7100000001");
        ListSelectItem<?, ?> auto = screen.findViewById(R.id.lsi_auto_chn);
        ListSelectItem<?, ?> channel = screen.findViewById(R.id.lsi_wireless_chn);
        // While automatic is on (state 1), the manual channel row is disabled.
        assertEquals(1, auto.getSwitchState());
        assertFalse(channel.isEnabled());

        // Turning automatic off both enables the channel row and stores AutoChannel=false.
        auto.performClick();
        idle();
        assertEquals(0, auto.getSwitchState());
        assertTrue(channel.isEnabled());
        assertFalse(channelConfig("ba5e5a7100000001").getBoolean("AutoChannel"));

        // Picker indices are zero-based over channels that start at 1, so index 5 gives channel 6.
        pick(channel, 5);
        assertEquals(6, channelConfig("ba5e5a7100000001").getInt("Channel"));
        assertEquals("6", channel.getRightText());
    }

    @Test
    public void anAreaWithFewerChannelsMovesTheChannelIntoRange() throws Exception {
        String sn = "ba5e5a7100000003";
        // The serial differs from the other tests, so each test starts from its own stored config.
        FunSDK.putNearbyDevice(sn, 0, "Base");
        // Europe (13 channels), on channel 13
        FunSDK.DevSetConfigByJson(FunSDK.RegUser((m, e) -> 0), sn, "NetWork.WirelessChannel",
                "{\"Name\":\"NetWork.WirelessChannel\",\"NetWork.WirelessChannel\":{\"AutoChannel\":false,\"Channel\":13,\"Area\":1}}", -1, 8000, 0);
        // Drains the seeding write before open() reads the config.
        idle();
        WirelessChnManagerActivity screen = open(sn);

        // America allows 1 to 11
        pick(screen.findViewById(R.id.lsi_area), 0);
        // Channel 13 is outside America's 1 to 11, so switching area 1 to area 0 lowers it to the
        // top of the new range, 11.
        JSONObject saved = channelConfig(sn);
        assertEquals(0, saved.getInt("Area"));
        assertEquals(11, saved.getInt("Channel"));
    }

    @Test
    public void anAreaWithMoreChannelsOffersThemAll() throws Exception {
        String sn = "ba5e5a7100000004";
        FunSDK.putNearbyDevice(sn, 0, "Base");
        // America (11 channels), on channel 6
        FunSDK.DevSetConfigByJson(FunSDK.RegUser((m, e) -> 0), sn, "NetWork.WirelessChannel",
                "{\"Name\":\"NetWork.WirelessChannel\",\"NetWork.WirelessChannel\":{\"AutoChannel\":false,\"Channel\":6,\"Area\":0}}", -1, 8000, 0);
        // The device is seeded on America with channel 6, which is inside both ranges, so any
        // change to the channel can only come from the later picks.
        idle();
        WirelessChnManagerActivity screen = open(sn);

        // Europe allows 1 to 13, and channel 13 can then be picked
        pick(screen.findViewById(R.id.lsi_area), 1);
        // Index 12 is channel 13. It can only be picked because the area change widened the list
        // to 13 entries.
        pick(screen.findViewById(R.id.lsi_wireless_chn), 12);
        JSONObject saved = channelConfig(sn);
        assertEquals(1, saved.getInt("Area"));
        assertEquals(13, saved.getInt("Channel"));
    }
}
