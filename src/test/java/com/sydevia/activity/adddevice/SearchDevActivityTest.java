/*
 * Tests three screens of adding a LAN camera, and each test logs into its own account with its own
 * serial numbers. The first test follows a found camera from its search-list row to the password
 * screen and then to a name screen with an empty field. The second checks that the name screen
 * stays put when the camera refuses a motion-detection write. The third checks that the password
 * screen refuses a confirmation that differs from the password.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static com.sydevia.activity.TestAccounts.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a camera found on the local network, from the search screen to the account's device list. */
@RunWith(RobolectricTestRunner.class)
public class SearchDevActivityTest {
    private static final String SN = "c0ffee0123456789";

    @Test
    public void addsTheCameraFoundOnTheLan() {
        logIn("lan01", "Secret123!");
        // an earlier add by serial number named its camera, and its name screen showed that name
        addCamera("c0ffee0123456792", "Garden");
        // The earlier camera's name is also stored through setAppVersionValue, and its name screen
        // is checked to show it. The new camera's name screen at the end must not carry it over.
        DataCenter.getInstance().setAppVersionValue("Garden");
        SetDevNameActivity first = Robolectric.buildActivity(SetDevNameActivity.class,
                new Intent().putExtra("devId", "c0ffee0123456792")).setup().get();
        assertEquals("Garden", first.devNameEdit.getText().toString());
        FunSDK.putNearbyDevice(SN, 0, "Porch");
        SearchDevActivity search = Robolectric.buildActivity(SearchDevActivity.class).setup().get();
        idle();

        // the camera is listed by its name; tapping it asks for a password of the new camera
        ListView list = search.findViewById(R.id.search_dev_list);
        int row = -1;
        // Footer rows are left out of the count, so only device rows are scanned. Each row view is
        // built fresh through getView with a null convertView, so the scan does not depend on what
        // the ListView has laid out.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            TextView sn = list.getAdapter().getView(i, null, list).findViewById(R.id.ip_sn_tv);
            if (SN.equals(sn.getText().toString())) {
                row = i;
                assertEquals("Porch", ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.devname_tv)).getText().toString());
            }
        }
        // The test fails if no row showed the serial; if several did, the last match is the one
        // clicked.
        assertTrue(row >= 0);
        shadowOf(list).performItemClick(row);
        idle();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(SetDevPsdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SN, next.getStringExtra("devId"));

        // a user and password of the user's own, then the name screen of the added camera
        SetDevPsdActivity psd = Robolectric.buildActivity(SetDevPsdActivity.class, next).setup().get();
        ((EditText) psd.findViewById(R.id.etInputUsername)).setText("owner1");
        ((EditText) psd.findViewById(R.id.etInputPassword)).setText("Cam12345!");
        ((EditText) psd.findViewById(R.id.etInputPasswordConfirm)).setText("Cam12345!");
        psd.findViewById(R.id.confirm_psd_btn).performClick();
        idle();
        next = shadowOf(psd).getNextStartedActivity();
        // The latest toast is the failure message, so a password screen that stayed put reports
        // what it showed.
        assertEquals(String.valueOf(ShadowToast.getTextOfLatestToast()), SetDevNameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(DataCenter.getInstance().isDevAdded(SN));
        // The new camera must also have become the data center's current device.
        assertEquals(SN, DataCenter.getInstance().getCurrentDeviceSn());
        // the name field is left for the user, not filled with the earlier camera's name
        SetDevNameActivity named = Robolectric.buildActivity(SetDevNameActivity.class, next).setup().get();
        assertEquals("", named.devNameEdit.getText().toString());
    }

    @Test
    public void theNameScreenWaitsForOkWhenTheCameraRefusesMotionDetection() {
        String sn = "c0ffee0123456791";
        logIn("lan03", "Secret123!");
        addCamera(sn, "Porch");
        SetDevNameActivity name = Robolectric.buildActivity(SetDevNameActivity.class,
                new Intent().putExtra("devId", sn)).setup().get();
        settle();
        // getNextStartedActivity removes each start it returns, so this empty loop drains
        // everything the name screen started during setup. After it, the null check below sees
        // only what the refusal causes.
        while (shadowOf(name).getNextStartedActivity() != null) {
            // screens the setup opened
        }

        // The listed name is captured before the refusal so it can be compared afterwards.
        String listed = DataCenter.getInstance().getDeviceByMac(sn).getDevName();

        // the camera refuses the motion-detection write the screen sends while it loads
        Message refused = Message.obtain();
        // A result built by hand: message id 5129, with a data-format error in arg1, for the
        // config named in content.str. It is passed straight to the screen's result handler.
        refused.what = 5129;
        refused.arg1 = EFUN_ERROR.EE_DATA_FORMAT_ERROR;
        MsgContent content = new MsgContent();
        content.str = "Detect.MotionDetect";
        content.seq = -1;
        name.OnFunSDKResult(refused, content);
        settle();
        // Nothing started and the listed name unchanged show that the screen neither moved on nor
        // saved a name.
        assertNull(shadowOf(name).getNextStartedActivity());
        assertEquals(listed, DataCenter.getInstance().getDeviceByMac(sn).getDevName());
    }

    @Test
    public void differingPasswordsAreRefused() {
        String sn = "c0ffee0123456790";
        logIn("lan02", "Secret123!");
        addCamera(sn, "Attic");
        SetDevPsdActivity psd = Robolectric.buildActivity(SetDevPsdActivity.class,
                new Intent().putExtra("devId", sn)).setup().get();
        // This drains the starts from setup, so the null check after the click covers only the
        // click.
        while (shadowOf(psd).getNextStartedActivity() != null) {
            // screens the setup opened
        }
        ((EditText) psd.findViewById(R.id.etInputPassword)).setText("Cam12345!");
        ((EditText) psd.findViewById(R.id.etInputPasswordConfirm)).setText("Cam12345?");
        // The two passwords differ only in their last character, and that alone must be refused.
        psd.findViewById(R.id.confirm_psd_btn).performClick();
        idle();
        assertEquals(FunSDK.TS("pass_notsame"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(psd).getNextStartedActivity());
    }
}
