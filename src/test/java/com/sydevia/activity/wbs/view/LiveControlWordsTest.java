package com.sydevia.activity.wbs.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.activity.TestAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The recorder live view's control row under the windows, at phone size. */
@RunWith(RobolectricTestRunner.class)
public class LiveControlWordsTest {

    /** A recorder with lights, opened as its row opens it at 360 dp wide: every control's words break only between words. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onAPhoneTheControlsBreakTheirWordsNowhere() {
        String sn = "c5d4e3f2a1b0c9d8";
        TestAccounts.logIn("livewords1", "Secret123!");
        FunSDK.putNearbyDevice(sn, 0x03000001, "Depot");
        TestAccounts.addCamera(sn, "Depot");
        ActivityController<WbsMonitorActivity> screen = RecorderLiveViewTest.open(sn);
        WbsMonitorActivity live = screen.get();
        TestAccounts.settle();
        RecorderAlarmRowTest.layOut(live);
        ViewGroup row = live.findViewById(R.id.monitor_controls_layout);
        assertEquals(View.VISIBLE, live.findViewById(R.id.monitor_light_scr).getVisibility());
        assertWordsWhole(row);
        screen.pause().stop().destroy();
        TestAccounts.idle();
    }

    /** Each shown text under v is drawn with a size, and each of its lines ends at a space, never inside a word. */
    public static void assertWordsWhole(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            TextView words = (TextView) v;
            assertTrue(words.getText() + "", words.getWidth() > 0);
            for (int line = 0; line < words.getLineCount() - 1; line++) {
                assertEquals(words.getText() + "", ' ', words.getText().charAt(words.getLayout().getLineEnd(line) - 1));
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                assertWordsWhole(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
