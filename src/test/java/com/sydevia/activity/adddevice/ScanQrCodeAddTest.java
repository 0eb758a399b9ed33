/*
 * Tests the serial-number add screen through its scan button: a decoded label is handed back to
 * it, and the added device is checked. The test connects the two activities by hand. It builds the
 * scanner from the intent the add screen started, calls handleScanResult directly in place of a
 * camera decode, and feeds the scanner's result intent back to the add screen.
 */
package com.sydevia.activity.adddevice;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a camera by the QR code on its label: the scanner hands the code to the serial-number screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanQrCodeAddTest {
    private static final String SN = "D0D1D2D3D4D5D6D7";

    @Test
    public void theScannedSerialNumberIsAdded() {
        logIn("qr01", "Secret123!");
        // The device is plugged in under the lower-case serial, and the checks below expect lower
        // case, while the scanner is given upper case. The add screen must therefore lower-case
        // what it receives.
        FunSDK.putNearbyDevice(SN.toLowerCase(), 0, "Shed");
        SnAddDevActivity add = Robolectric.buildActivity(SnAddDevActivity.class).setup().get();
        add.findViewById(R.id.scan_btn).performClick();
        Intent scan = shadowOf(add).getNextStartedActivity();
        assertEquals(GoogleScanQRCodeActivity.class.getName(), scan.getComponent().getClassName());

        // the camera decodes the label
        GoogleScanQRCodeActivity scanner = Robolectric.buildActivity(GoogleScanQRCodeActivity.class, scan).setup().get();
        scanner.handleScanResult(SN);
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // The result is delivered against the same intent the add screen started, which is how the
        // add screen's pending request is matched.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        idle();

        TextView sn = add.findViewById(R.id.tv_dev_sn);
        assertEquals(SN.toLowerCase(), sn.getText().toString());
        assertTrue(add.findViewById(R.id.ll_dev_type).isShown());
        add.addDevice();
        idle();
        assertTrue(DataCenter.getInstance().isDevAdded(SN.toLowerCase()));
    }
}
