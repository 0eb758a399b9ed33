package com.sydevia.activity.account;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.utils.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        PermissionHelper.setPrivacyAgreed(login, true);
        idle();
        ((EditText) login.findViewById(R.id.login_page_username)).setText(USER);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.ivSelectPrivate).setSelected(true);
        login.findViewById(R.id.login_page_btn_login).performClick();
        idle();
        return login;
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
        assertEquals(0, DataCenter.getInstance().getDevList().size());

        // a camera nearby, added by its serial number
        FunSDK.putNearbyDevice("a1b2c3d4e5f60718", 0, "Garden");
        SnAddDevActivity add = Robolectric.buildActivity(SnAddDevActivity.class).setup().get();
        ((TextView) add.findViewById(R.id.tv_dev_sn)).setText("a1b2c3d4e5f60718");
        add.addDevice();
        idle();
        assertEquals(1, DataCenter.getInstance().getDevList().size());
    }
}
