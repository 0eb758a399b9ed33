package com.sydevia.activity;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.utils.PermissionHelper;

import org.robolectric.Robolectric;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Test setup: an account that registers and logs in through the login screen, and a camera added by serial number. */
public final class TestAccounts {
    private TestAccounts() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Idles the main looper while work on other threads (Rx, TaskRunner) posts back to it. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void logIn(String user, String password) {
        register(user, password);
        logInAs(user, password);
    }

    /** An account of the cloud, registered with the code sent to user@example.com. */
    public static void register(String user, String password) {
        String mail = user + "@example.com";
        FunSDK.SysSendEmailCode(0, mail, 0);
        FunSDK.SysRegisteByEmail(0, user, password, mail, FunSDK.readVerificationCode(mail), 0);
        idle();
    }

    /** Logs in on the login screen; returns the screen (what it started is its next started activity). */
    public static LoginPageActivity logInAs(String user, String password) {
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        PermissionHelper.setPrivacyAgreed(login, true);
        ((EditText) login.findViewById(R.id.login_page_username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.ivSelectPrivate).setSelected(true);
        login.findViewById(R.id.login_page_btn_login).performClick();
        // the login answers from other threads: wait (a little real time) until it has started the next screen
        for (int i = 0; i < 20; i++) {
            idle();
            if (shadowOf(login).peekNextStartedActivity() != null) break;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        return login;
    }

    public static void addCamera(String sn, String name) {
        FunSDK.putNearbyDevice(sn, 0, name);
        SnAddDevActivity add = Robolectric.buildActivity(SnAddDevActivity.class).setup().get();
        ((TextView) add.findViewById(R.id.tv_dev_sn)).setText(sn);
        add.addDevice();
        idle();
    }

    /** Lays a screen out as a 1080 x 1920 phone does. */
    public static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** A finger put down and lifted at the centre of v, sent to its window's root (the click runs when the looper does). */
    public static void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The first view under v that shows exactly this text, or null. */
    public static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
