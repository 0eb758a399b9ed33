/*
 * Runs the network check of two cameras from advanced settings. check() sets the current serial,
 * builds DevAdvancedSettingActivity, clicks lis_net_check, builds NetWorkCheckActivity from the
 * started intent, clicks clCheck and settles. The test removes DNS from one camera with loseDns
 * and expects the DNS error and a visible Set DNS button. It then picks the first entry in the
 * dialog, checks the address stored in NetWork.NetDNS, and expects the check to pass and the
 * button to hide. The other camera passes with no button.
 */
package com.sydevia.devset;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import util.TextEncoder;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static com.sydevia.activity.TestAccounts.settle;
import static com.sydevia.devset.idr.SettingScreens.deviceConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Advanced settings -> "Network check": a camera without DNS fails at the host names, and "Set DNS" mends it. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkCheckDnsTest {

    /** The check screen of camera sn, opened from its advanced settings, after one run of the check. */
    private static NetWorkCheckActivity check(String sn) {
        // Advanced settings is built without an intent, so the serial reaches it through
        // DataCenter.
        DataCenter.getInstance().setCurrentDeviceSn(sn);
        DevAdvancedSettingActivity advanced = Robolectric.buildActivity(DevAdvancedSettingActivity.class).setup().get();
        idle();
        advanced.findViewById(R.id.lis_net_check).performClick();
        NetWorkCheckActivity check = Robolectric.buildActivity(NetWorkCheckActivity.class,
                shadowOf(advanced).getNextStartedActivity()).setup().get();
        idle();
        // clCheck starts the check, and settle waits for its steps, so the result text is final
        // when check() returns.
        check.findViewById(R.id.clCheck).performClick();
        settle();
        return check;
    }

    private static String result(NetWorkCheckActivity check) {
        return ((TextView) check.findViewById(R.id.tvNetResult)).getText().toString();
    }

    @Test
    public void aCameraWithoutDnsGetsOneFromSetDnsAndAnotherPassesAtOnce() throws Exception {
        String broken = "d45c0e1a2b3c4d01";
        String sound = "d45c0e1a2b3c4d02";
        logIn("netdns01", "Secret123!");
        addCamera(broken, "Porch");
        addCamera(sound, "Shed");
        // Only broken loses DNS; sound keeps its own and serves as the comparison.
        FunSDK.loseDns(broken);

        NetWorkCheckActivity check = check(broken);
        assertEquals(FunSDK.TS("TR_CLOUD_DEVICE_DNS_ERROR"), result(check));
        TextView setDns = check.findViewById(R.id.tvSettingDNS);
        assertEquals(View.VISIBLE, setDns.getVisibility());
        assertEquals(FunSDK.TS("Set DNS"), setDns.getText().toString());

        setDns.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(FunSDK.TS("Select DNS"), ((TextView) dialog.findViewById(R.id.tvSelectDNS)).getText().toString());
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        // A positive height with children proves the list was laid out and filled, not just
        // inflated.
        assertTrue("the dialog shows its choices", list.getHeight() > 0 && list.getChildCount() > 0);
        View row = list.getChildAt(0);
        // each choice's mark beside its address; the close mark on the title's line
        View mark = row.findViewById(R.id.ivSelect);
        View address = row.findViewById(R.id.tvDNSSelect);
        // The mark starts right of the address's right edge and its top lies above the address's
        // bottom, so both share a line.
        assertTrue(mark.getLeft() >= address.getRight() && mark.getTop() < address.getBottom());
        View close = dialog.findViewById(R.id.ivClose);
        View title = dialog.findViewById(R.id.tvSelectDNS);
        // Two vertical ranges overlap when each top lies above the other's bottom, which puts the
        // close mark on the title's line.
        assertTrue(close.getTop() < title.getBottom() && title.getTop() < close.getBottom());
        String picked = ((TextView) row.findViewById(R.id.tvDNSSelect)).getText().toString();
        row.performClick();
        settle();

        // Reads the DNS setting the camera now stores.
        JSONObject dns = (JSONObject) deviceConfig(broken, "NetWork.NetDNS", -1);
        // The row shows "DNS:" followed by the encoded address, so the stored Address, encoded the
        // same way, must reproduce the picked text.
        assertEquals(picked, "DNS:" + TextEncoder.encode(dns.getString("Address")));
        // Nothing tapped clCheck again, yet the same screen now reports success, so picking a DNS
        // reruns the check.
        assertEquals(FunSDK.TS("TR_CLOUD_DEVICE_NET_SUCCESS"), result(check));
        assertEquals(View.GONE, setDns.getVisibility());

        // check() builds new screens, so the second camera is judged without any state from the
        // first.
        NetWorkCheckActivity other = check(sound);
        assertEquals(FunSDK.TS("TR_CLOUD_DEVICE_NET_SUCCESS"), result(other));
        assertEquals(View.GONE, other.findViewById(R.id.tvSettingDNS).getVisibility());
    }
}
