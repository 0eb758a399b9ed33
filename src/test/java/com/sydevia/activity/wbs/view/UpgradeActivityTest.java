/*
 * Drives the upgrade screen end to end: each test registers a callback with RegUser, asks
 * DevCheckUpgradeAllNet for the firmware offer, and parses the JSON string it reports into an
 * UpgradeBean with Gson. The bean and a device id go into the intent that starts UpgradeActivity.
 * The test then taps tv_retry in the dialog it shows, advances the main looper and reads the title
 * of the UpgradeProgressDialog singleton. Whether putNearbyDevice has registered the device id
 * decides whether the upgrade can reach the camera.
 */
package com.sydevia.activity.wbs.view;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.sydevia.data.UpgradeBean;
import com.sydevia.utils.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A camera with a newer firmware on offer is upgraded from the upgrade screen. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {
    /**
     * Serial of the camera the first test registers as nearby and upgrades; the second test uses
     * serials of its own.
     */
    private static final String SN = "a1b2c3d4e5f60718";

    @Test
    public void theUpgradeRunsToSuccess() {
        FunSDK.putNearbyDevice(SN, 0, "Garden");
        // the offer as the firmware check reports it
        String[] offer = new String[1];
        // The callback stores ex.str, the offer JSON, in a one-slot array because a lambda can
        // only capture effectively final locals; it returns 0.
        int user = FunSDK.RegUser((msg, ex) -> {
            offer[0] = ex.str;
            return 0;
        });
        FunSDK.DevCheckUpgradeAllNet(user, SN, 0);
        // The check answers through the main looper, so offer[0] is still null until this idle
        // runs the queued callback.
        shadowOf(Looper.getMainLooper()).idle();
        UpgradeBean bean = new Gson().fromJson(offer[0], UpgradeBean.class);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class)
                .putExtra("devId", SN).putExtra("upgradeBean", bean);
        Robolectric.buildActivity(UpgradeActivity.class, intent).setup();
        // Setup shows a dialog, and its tv_retry view is what starts the upgrade.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_retry).performClick();
        // idleFor runs the tasks posted up to five seconds ahead, which gives the upgrade time to
        // reach its final title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // getInstance returns the dialog the upgrade updated, so its titleView carries the outcome
        // text.
        TextView title = DialogUtils.UpgradeProgressDialog.getInstance().titleView;
        assertEquals(FunSDK.TS("upgrade_successful"), title.getText().toString());
    }

    /** An upgrade that could not start (the camera out of reach) starts again at one tap on Retry. */
    @Test
    public void oneTapOnRetryUpgradesAgain() {
        // the offer as the firmware check reports it for a camera like the one out of reach
        FunSDK.putNearbyDevice("ad1e2f3a4b5c6705", 0, "Garden");
        String[] offer = new String[1];
        int user = FunSDK.RegUser((msg, ex) -> {
            offer[0] = ex.str;
            return 0;
        });
        FunSDK.DevCheckUpgradeAllNet(user, "ad1e2f3a4b5c6705", 0);
        shadowOf(Looper.getMainLooper()).idle();
        UpgradeBean bean = new Gson().fromJson(offer[0], UpgradeBean.class);

        // away is not registered as nearby before the first attempt, so the upgrade started for it
        // cannot reach the camera; the offer comes from a different serial.
        String away = "ac1d2e3f4a5b6704";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class)
                .putExtra("devId", away).putExtra("upgradeBean", bean);
        Robolectric.buildActivity(UpgradeActivity.class, intent).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_retry).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        DialogUtils.UpgradeProgressDialog progress = DialogUtils.UpgradeProgressDialog.getInstance();
        assertEquals(FunSDK.TS("upgrade_failed"), progress.titleView.getText().toString());

        // Registering away now makes the camera reachable, so a retry on the same progress dialog
        // is expected to succeed.
        FunSDK.putNearbyDevice(away, 0, "Shed");
        progress.retryView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(FunSDK.TS("upgrade_successful"), DialogUtils.UpgradeProgressDialog.getInstance().titleView.getText().toString());
    }
}
