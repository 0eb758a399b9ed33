package com.sydevia.activity.account;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the login screen, with an account of the cloud, to the main screen and the account's device list. */
@RunWith(RobolectricTestRunner.class)
public class LoginToDeviceListTest {
    private static final String USER = "tester01";
    private static final String PASSWORD = "Secret123!";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void register() {
        FunSDK.SysSendEmailCode(0, "tester01@example.com", 0);
        FunSDK.SysRegisteByEmail(0, USER, PASSWORD, "tester01@example.com", FunSDK.readVerificationCode("tester01@example.com"), 0);
        idle();
    }

    private static LoginPageActivity login(String password) {
        return com.sydevia.activity.TestAccounts.logInAs(USER, password);
    }

    @Test
    public void aWrongPasswordIsRefused() {
        register();
        LoginPageActivity login = login("wrong-password");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void logsInAndAddsADeviceBySerialNumber() {
        register();
        LoginPageActivity login = login(PASSWORD);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // the main screen opens with the account's device list, empty so far
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        RecyclerView list = main.get().findViewById(R.id.recyclerView);
        assertEquals(0, list.getAdapter().getItemCount());

        // a camera nearby, added by its serial number
        FunSDK.putNearbyDevice("a1b2c3d4e5f60718", 0, "Garden");
        SnAddDevActivity add = Robolectric.buildActivity(SnAddDevActivity.class).setup().get();
        ((TextView) add.findViewById(R.id.tv_dev_sn)).setText("a1b2c3d4e5f60718");
        add.addDevice();
        idle();
        assertEquals(1, DataCenter.getInstance().getDevList().size());

        // back on the main screen the list shows it
        main.pause().resume();
        idle();
        // A layout pass as the screen's next frame makes it: under this JVM, Retrofit answers on its
        // own threads, and a failed request that touches a view there leaves the window's layout
        // request stuck (on a phone it answers on the main thread).
        View screen = main.get().getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 320, 470);
        assertTrue(shows(screen, "a1b2c3d4e5f60718"));
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
