package com.sydevia.devset;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.utils.PermissionHelper;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Test setup as a person does it: an account logged in, and a camera plugged in nearby and added by its serial number. */
public final class AccountCamera {
    private static final String USER = "settings01";
    private static final String PASSWORD = "Secret123!";

    private AccountCamera() {
    }

    public static void add(String sn) {
        FunSDK.SysSendEmailCode(0, "settings01@example.com", 0);
        FunSDK.SysRegisteByEmail(0, USER, PASSWORD, "settings01@example.com", FunSDK.readVerificationCode("settings01@example.com"), 0);
        idle();
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        PermissionHelper.setPrivacyAgreed(login, true);
        idle();
        ((EditText) login.findViewById(R.id.login_page_username)).setText(USER);
        ((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
        login.findViewById(R.id.ivSelectPrivate).setSelected(true);
        login.findViewById(R.id.login_page_btn_login).performClick();
        idle();
        FunSDK.putNearbyDevice(sn, 0, "Garden");
        SnAddDevActivity add = Robolectric.buildActivity(SnAddDevActivity.class).setup().get();
        ((TextView) add.findViewById(R.id.tv_dev_sn)).setText(sn);
        add.addDevice();
        idle();
        if (DataCenter.getInstance().getDeviceByMac(sn) == null) {
            throw new IllegalStateException("camera not added");
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
