/*
 * Checks that the Notify button on a camera's row in the device list shows the alarm-push state.
 * The test logs in, adds one camera and opens the main screen, then reads the button's top
 * compound drawable while push is off. It then turns push on through the fragment's
 * AlarmPushManager and reads the drawable again. The two drawables must differ in constant state.
 */
package com.sydevia.fragment.device;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.sydevia.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sydevia.activity.TestAccounts.layOut;
import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.logIn;
import static com.sydevia.activity.TestAccounts.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The device list's Notify button shows whether the camera's alarms are pushed. */
@RunWith(RobolectricTestRunner.class)
public class NotifyStateTest {
    private static final String SN = "d42e42f42a42b424";

    /**
     * Each call lays out the window again, so the row returned reflects any change since the last
     * call.
     */
    private static TextView notifyOf(MainActivity main) {
        View screen = main.getWindow().getDecorView();
        layOut(screen);
        return ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.tvNotify);
    }

    @Test
    public void theNotifyButtonShowsThePushState() {
        logIn("notify42", "Secret123!");
        addCamera(SN, "Hall");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        TextView notify = notifyOf(main);
        assertEquals(View.VISIBLE, notify.getVisibility());
        // Compound drawables come in the order left, top, right, bottom, so index 1 is the icon
        // above the text.
        Drawable off = notify.getCompoundDrawables()[1];
        assertNotNull(off);
        // Bounds larger than zero show the drawable was sized for drawing, not just attached.
        assertTrue(off.getBounds().width() > 0 && off.getBounds().height() > 0);

        // the list's push switch turns the camera's alarm push on
        DeviceFragment devices = (DeviceFragment) MainActivity.getDeviceFragment(main);
        // Push is turned on through the same manager the list's switch uses, which avoids tapping
        // the switch.
        DeviceFragment.getAlarmPushManager(devices).setPushEnabled(SN, true);
        settle();
        Drawable on = notifyOf(main).getCompoundDrawables()[1];
        assertNotNull(on);
        assertTrue(on.getBounds().width() > 0);
        // Drawables made from different resources have different constant states, so this shows
        // the icon changed and was not only redrawn.
        assertNotEquals(off.getConstantState(), on.getConstantState());
    }
}
