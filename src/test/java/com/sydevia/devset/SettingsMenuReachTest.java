/*
 * Checks that on a 360x640 dp xxhdpi screen, which is 1080x1920 pixels, the last visible row of
 * the device settings menu can be scrolled fully into view and that clicking it starts a screen.
 * Three extra flags are set in the camera's SystemFunction first, so the menu is built with its
 * extra rows.
 */
package com.sydevia.devset;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.TestAccounts;
import com.ui.controls.ListSelectItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.sydevia.devset.idr.SettingScreens.deviceConfig;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On a 1080x1920 screen the device settings menu's last row can be scrolled to and opened. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SettingsMenuReachTest {
    private static final String SN = "a7c3e5d1b9f20814";

    @Test
    public void theLastRowCanBeReachedAndOpened() throws Exception {
        TestAccounts.logIn("menureach01", "Secret123!");
        TestAccounts.addCamera(SN, "Porch");
        // a camera with a white light and a thermometer: its menu has two more rows
        JSONObject functions = (JSONObject) deviceConfig(SN, "SystemFunction", -1);
        // The flags are added to the config read back from the camera, and the whole
        // SystemFunction is written back before the settings screen is built.
        functions.getJSONObject("OtherFunction").put("TemperatureDetect", true)
                .put("ConsumerLightMode", true).put("SupportCameraWhiteLight", true);
        FunSDK.DevSetConfigByJson(0, SN, "SystemFunction",
                new JSONObject().put("Name", "SystemFunction").put("SystemFunction", functions).toString(), -1, 5000, 0);
        DataCenter.getInstance().setCurrentDeviceSn(SN);
        DevSettingActivity settings = Robolectric.buildActivity(DevSettingActivity.class).setup().get();
        TestAccounts.settle();

        // The rows are taken to be the siblings of the basic_set row. The loop keeps the last
        // visible ListSelectItem, so hidden rows at the end are skipped.
        ViewGroup rows = (ViewGroup) settings.findViewById(R.id.basic_set).getParent();
        View last = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof ListSelectItem && row.getVisibility() == View.VISIBLE) last = row;
        }
        // the user swipes to the end of whatever scrolls
        for (ViewParent p = last.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof ScrollView) ((ScrollView) p).scrollTo(0, ((ScrollView) p).getChildAt(0).getHeight());
        }
        TestAccounts.idle();
        Rect shown = new Rect();
        assertTrue(last.getGlobalVisibleRect(shown));
        // 1920 is the screen's pixel height (640 dp times 3 at xxhdpi). A visible height equal to
        // the row's own height means no part of the row is cut off.
        assertTrue("row ends at " + shown.bottom, shown.bottom <= 1920 && shown.height() == last.getHeight());

        last.performClick();
        // The row counts as opened when its click starts an activity.
        assertNotNull(shadowOf(settings).getNextStartedActivity());
    }
}
