/*
 * Two Robolectric tests for the voice assistant and alarm bell screens. The first goes from device
 * settings through the set_voice row to DevSetVoiceActivity. It then opens
 * DevAiAlarmSettingActivity directly and follows its alarm voice row to DeviceAlarmBellActivity,
 * checking that each screen stays open and shows its switch or list. The second starts a loopback
 * HTTP server for the hint picture request and points the default region's jvss URL at it. Two
 * latches hold the reply until the voice screen has been destroyed, then release it and let the
 * app settle.
 */
package com.sydevia.activity.devsetting;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sun.net.httpserver.HttpServer;
import com.sydevia.activity.TestAccounts;
import com.sydevia.data.PhoneRuleAndRegionBean;
import com.sydevia.data.RegionBean;
import com.sydevia.devset.DevSetVoiceActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.alarm.view.DevAiAlarmSettingActivity;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.region.PhoneCountryCache;
import app.util.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A camera's voice assistant (from its settings) and alarm bell (from its smart alarm) are reached by their rows. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAndBellTest {
    private static final String SN = "b0e1c2e3d4e5f701";

    @Test
    public void voiceAndBellScreensOpenFromTheirRows() {
        TestAccounts.logIn("voicebell01", "Secret123!");
        TestAccounts.addCamera(SN, "Porch");
        DataCenter.getInstance().setCurrentDeviceSn(SN);

        DevSettingActivity settings = Robolectric.buildActivity(DevSettingActivity.class).setup().get();
        TestAccounts.idle();
        View voiceRow = settings.findViewById(R.id.set_voice);
        // isShown requires the row and all its parents to be visible, so a hidden row fails here
        // rather than silently at the click.
        assertTrue(voiceRow.isShown());
        voiceRow.performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(DevSetVoiceActivity.class.getName(), next.getComponent().getClassName());
        DevSetVoiceActivity voice = Robolectric.buildActivity(DevSetVoiceActivity.class, next).setup().get();
        TestAccounts.idle();
        assertFalse(voice.isFinishing());
        assertTrue(voice.findViewById(R.id.lsi_voice_switch).isShown());

        // as the smart alarm screen's human detection row opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevAiAlarmSettingActivity.class).putExtra("viewModel", 1);
        DevAiAlarmSettingActivity alarm = Robolectric.buildActivity(DevAiAlarmSettingActivity.class, intent).setup().get();
        TestAccounts.idle();
        View bellRow = alarm.findViewById(R.id.lsi_alarm_voice);
        assertTrue(bellRow.isShown());
        bellRow.performClick();
        // The bell screen is started for a result, so its intent is taken from the for-result
        // record.
        Intent bellIntent = shadowOf(alarm).getNextStartedActivityForResult().intent;
        DeviceAlarmBellActivity bell = Robolectric.buildActivity(DeviceAlarmBellActivity.class, bellIntent).setup().get();
        TestAccounts.idle();
        assertFalse(bell.isFinishing());
        RecyclerView list = bell.findViewById(R.id.device_alarm_bell_list);
        // For this camera the bell list must hold exactly two entries.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** The voice screen closed while its hint picture is still asked for: the late answer loads nothing into it. */
    @Test
    public void voiceScreenClosedBeforeItsPictureAnswers() throws Exception {
        String sn = "b0e1c2e3d4e5f702";
        // The device is only put nearby and its pid saved; this test neither logs in nor adds the
        // device to an account.
        FunSDK.putNearbyDevice(sn, 0, "Hall");
        AppUtils.saveDevPid(RuntimeEnvironment.getApplication(), sn, "pid01");
        // asked is released when the server receives the request; closed holds the reply until the
        // screen is destroyed, with a 5-second cap so a stuck run still ends.
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch closed = new CountDownLatch(1);
        // Port 0 on the loopback address lets the system pick a free port, which is read back
        // below to build the jvss URL.
        HttpServer jvss = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        jvss.createContext("/device/file/get", exchange -> {
            asked.countDown();
            try {
                closed.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // The reply is JSON with code 2000 and a picture URL, written only after closed is
            // released, so it arrives after the screen is gone.
            byte[] out = "{\"code\":2000,\"data\":\"http://127.0.0.1/voice_img.png\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The content length is sent with the headers before the body is written; closing the
            // exchange ends the response.
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        jvss.start();
        RegionBean region = new RegionBean();
        region.setJvssUrl("http://127.0.0.1:" + jvss.getAddress().getPort());
        // The static region cache is replaced by one whose default country carries this server's
        // URL; the finally block sets it back to null so later tests do not reach this server.
        PhoneCountryCache.regionCache = new PhoneRuleAndRegionBean();
        PhoneCountryCache.regionCache.setDefaultCountry(region);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevSetVoiceActivity.class).putExtra("devId", sn);
            ActivityController<DevSetVoiceActivity> voice = Robolectric.buildActivity(DevSetVoiceActivity.class, intent).setup();
            // Ensures the request is outstanding when the screen is destroyed; if it does not
            // arrive within 5 seconds, the test fails here.
            assertTrue(asked.await(5, TimeUnit.SECONDS));
            voice.pause().stop().destroy();
            // Released only after destroy, so the order is request, then close, then answer.
            closed.countDown();
            // Nothing is asserted afterwards; the test passes as long as handling the late answer
            // raises nothing.
            TestAccounts.settle();
        } finally {
            PhoneCountryCache.regionCache = null;
            // stop(0) shuts the server down at once, without waiting for exchanges still running.
            jvss.stop(0);
        }
    }
}
