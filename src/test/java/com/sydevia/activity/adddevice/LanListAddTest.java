package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.widget.MultiWinLayout;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;

import app.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.layOut;
import static com.sydevia.activity.TestAccounts.logIn;
import static com.sydevia.activity.TestAccounts.settle;
import static com.sydevia.activity.TestAccounts.touch;
import static com.sydevia.activity.TestAccounts.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cameras without a password, found on the add screen's own list and added by their icons, log in: About shows them and the live view plays. */
@RunWith(RobolectricTestRunner.class)
public class LanListAddTest {

    /** A device of this type plugged in nearby, the device list's "+" then "Add device", and a touch on its icon in the add screen's list. */
    private static void addFromTheList(String sn, int type, String name) throws InterruptedException {
        FunSDK.putNearbyDevice(sn, type, name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        DeviceFragment devices = (DeviceFragment) main.deviceFragment;
        // the menu and its entries ignore a tap within 500 ms (wall clock) of the last one
        Thread.sleep(550);
        main.findViewById(R.id.ivAddDev).performClick();
        idle();
        Thread.sleep(550);
        withText(DeviceFragment.getPopupMenu(devices).popupWindow.getContentView(), "Add device").performClick();
        idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AddDeviceWithWifiBaseStationActivity.class.getName(), started.getComponent().getClassName());

        AddDeviceWithWifiBaseStationActivity add = Robolectric.buildActivity(AddDeviceWithWifiBaseStationActivity.class, started).setup().get();
        settle();
        layOut(add.getWindow().getDecorView());
        RecyclerView list = add.findViewById(R.id.find_dev_recycler);
        assertEquals(1, list.getAdapter().getItemCount());
        touch(list.getChildAt(0).findViewById(R.id.iv_device));
        for (int i = 0; i < 40 && DataCenter.getInstance().getDeviceByMac(sn) == null; i++) {
            Thread.sleep(300);
            idle();
        }
        settle();
        assertEquals(FunSDK.TS("Add_dev_s"), ShadowToast.getTextOfLatestToast());
    }

    private static void showsItsAboutRowsAndPlays(String sn, String zone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevAboutSettingActivity.class)
                .putExtra("devId", sn).putExtra("chnId", 0);
        DevAboutSettingActivity about = Robolectric.buildActivity(DevAboutSettingActivity.class, intent).setup().get();
        settle();
        assertEquals(AppUtils.formatSerialNo(sn), ((ButtonCheck) about.findViewById(R.id.btn_dev_info_sn)).leftText.getText().toString());
        assertFalse(((ListSelectItem) about.findViewById(R.id.about_dev_version)).getRightText().isEmpty());
        assertFalse(((ListSelectItem) about.findViewById(R.id.about_soft)).getRightText().isEmpty());
        assertEquals(zone, ((ListSelectItem) about.findViewById(R.id.about_dev_time_zone)).getRightText());

        MonitorActivity live = Robolectric.buildActivity(MonitorActivity.class,
                MonitorActivity.buildIntent(RuntimeEnvironment.getApplication(), sn, 0, 0)).setup().get();
        idle();
        assertTrue(live.isPlaying());
    }

    @Test
    public void twoCamerasAddedByTheirIconsShowTheirAboutRowsAndPlay() throws Exception {
        TimeZone phone = TimeZone.getDefault();
        try {
            logIn("lanlist01", "Secret123!");
            // cameras other tests of this run plugged in nearby would share the add screen's list
            FunSDK.unplugNearbyDevices();
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
            addFromTheList("e7f8091a2b3c0941", 0, "Loft");
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-04:00"));
            addFromTheList("e7f8091a2b3c0942", 0, "Garage");
            TimeZone.setDefault(phone);

            showsItsAboutRowsAndPlays("e7f8091a2b3c0941", "UTC+03:00");
            showsItsAboutRowsAndPlays("e7f8091a2b3c0942", "UTC-04:00");
        } finally {
            TimeZone.setDefault(phone);
        }
    }

    @Test
    public void aCameraAddedInAHalfHourZoneKeepsItsMinutes() throws Exception {
        TimeZone phone = TimeZone.getDefault();
        try {
            logIn("lanlist03", "Secret123!");
            FunSDK.unplugNearbyDevices();
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
            addFromTheList("e7f8091a2b3c0945", 0, "Veranda");
            TimeZone.setDefault(phone);

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevAboutSettingActivity.class)
                    .putExtra("devId", "e7f8091a2b3c0945").putExtra("chnId", 0);
            DevAboutSettingActivity about = Robolectric.buildActivity(DevAboutSettingActivity.class, intent).setup().get();
            settle();
            assertEquals("UTC+05:30", ((ListSelectItem) about.findViewById(R.id.about_dev_time_zone)).getRightText());
        } finally {
            TimeZone.setDefault(phone);
        }
    }

    /** The row of the device list that shows this name. */
    private static View row(MainActivity main, String name) {
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (withText(rows.getChildAt(i), name) != null) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError(name + " has no row");
    }

    /** A touch on a part of a row, drawn with a size; the screen it starts. */
    private static String opens(MainActivity main, View part) throws InterruptedException {
        assertTrue(part.isShown() && part.getWidth() > 0 && part.getHeight() > 0);
        shadowOf(main).clearNextStartedActivities();
        // a row ignores a tap within 500 ms (wall clock) of the last one
        Thread.sleep(550);
        touch(part);
        settle();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // the phone's screen is the size the rows are laid out for
    public void aRecorderAndACameraAddedByTheirIconsOpenTheirOwnScreens() throws Exception {
        logIn("lanlist02", "Secret123!");
        FunSDK.unplugNearbyDevices();
        addFromTheList("e7f8091a2b3c0944", 0, "Porch");
        FunSDK.unplugNearbyDevices();
        // the recorder, added last, has the first row
        addFromTheList("e7f8091a2b3c0943", 0x02000001, "Shop");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        layOut(main.getWindow().getDecorView());
        // the recorder's row shows its channel windows: the first opens the recorder's live view
        View recorder = row(main, "Shop");
        MultiWinLayout windows = (MultiWinLayout) ((ViewGroup) recorder.findViewById(R.id.mVpMoreChn)).getChildAt(0);
        assertEquals(WbsMonitorActivity.class.getName(), opens(main, windows.getWndLayout(0)));
        assertEquals(WbsDevSettingActivity.class.getName(), opens(main, row(main, "Shop").findViewById(R.id.tvSettings)));
        assertEquals(MonitorActivity.class.getName(), opens(main, row(main, "Porch").findViewById(R.id.ivPlayImage)));
    }
}
