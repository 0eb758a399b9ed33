package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.DhcpInfo;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.connect.cofeonline.smart.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lib.FunSDK;
import com.lib.SimPairingService;
import com.lib.SimShareService;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.activity.TestAccounts;
import com.sydevia.data.ApnSettingBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.prinerio.QrConfigTask;
import common.BytesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a camera that reads the code the phone shows, through the pairing server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PairingConfigTest {

    @Test
    public void a4gCameraThatReadsTheApnCodeIsAdded() throws Exception {
        QrConfigTask.pairingUrl = SimShareService.start() + "/api/";
        TestAccounts.logIn("pairing4g", "Secret123!");
        FunSDK.putNearbyDevice("4a5b6c7d8e9f0a1b", 0, "Gate");

        // the APN screen's next step: the code with the APN settings
        ApnSettingBean apn = new ApnSettingBean();
        apn.setApn("internet");
        apn.setUserName("gprs");
        apn.setPassWord("gprs-pass");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickConfigResultActivity.class)
                .putExtra("addDevType", 10).putExtra("apnSetting", apn);
        QuickConfigResultActivity config = Robolectric.buildActivity(QuickConfigResultActivity.class, intent).setup().get();
        TestAccounts.idle();
        DialogFragment dialog = (DialogFragment) config.getSupportFragmentManager().findFragmentByTag("showQrCode");
        SimPairingService.readCode("4a5b6c7d8e9f0a1b", read((ImageView) dialog.getView().findViewById(R.id.iv_qr_code_config)));

        waitFor(() -> FunSDK.GetFunStrAttr(29).contains("4a5b6c7d8e9f0a1b"));

        // the camera kept the APN the code carried
        String[] apnConfig = new String[1];
        FunSDK.DevGetConfigByJson(FunSDK.RegUser((msg, ex) -> {
            apnConfig[0] = new String(ex.pData, StandardCharsets.UTF_8);
            return 0;
        }), "4a5b6c7d8e9f0a1b", "NetWork.APN", 1024, -1, 8000, 0);
        waitFor(() -> apnConfig[0] != null);
        JSONObject kept = new JSONObject(apnConfig[0]).getJSONObject("NetWork.APN");
        assertEquals("internet", kept.getString("APN"));
        assertEquals("gprs", kept.getString("UserName"));
        assertEquals("gprs-pass", kept.getString("PassWord"));
    }

    @Test
    public void aCameraThatReadsTheWifiCodeIsAdded() throws Exception {
        QrConfigTask.pairingUrl = SimShareService.start() + "/api/";
        TestAccounts.logIn("pairingqr", "Secret123!");

        QuickConfigResultActivity config = openWifiCodePage();

        // a camera switched on in front of the phone reads the code
        FunSDK.putNearbyDevice("5c6d7e8f9a0b1c2d", 0, "Porch");
        DialogFragment dialog = (DialogFragment) config.getSupportFragmentManager().findFragmentByTag("showQrCode");
        SimPairingService.readCode("5c6d7e8f9a0b1c2d", read((ImageView) dialog.getView().findViewById(R.id.iv_qr_code_config)));

        waitFor(() -> FunSDK.GetFunStrAttr(29).contains("5c6d7e8f9a0b1c2d"));
    }

    @Test
    public void theCountdownEndsWhenTheCameraThatReadTheCodeIsAdded() throws Exception {
        QrConfigTask.pairingUrl = SimShareService.start() + "/api/";
        TestAccounts.logIn("pairingqr2", "Secret123!");
        FunSDK.DevStartWifiConfig(-1, "", "OtherNet", "Wifi12345", -1);
        QuickConfigResultActivity config = openWifiCodePage();
        FunSDK.putNearbyDevice("5c6d7e8f9a0b1c3e", 0, "Yard");
        DialogFragment dialog = (DialogFragment) config.getSupportFragmentManager().findFragmentByTag("showQrCode");
        SimPairingService.readCode("5c6d7e8f9a0b1c3e", read((ImageView) dialog.getView().findViewById(R.id.iv_qr_code_config)));
        waitFor(() -> FunSDK.GetFunStrAttr(29).contains("5c6d7e8f9a0b1c3e"));

        // the three minutes the code was given run out: the added camera is not reported as timed out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        assertNull(config.troubleDialog);
        assertFalse(config.isFinishing());
    }

    @Test
    public void aCameraThatAnswersLateIsAskedAgainWhileTheCountdownRuns() throws Exception {
        QrConfigTask.pairingUrl = SimShareService.start() + "/api/";
        TestAccounts.logIn("pairingqr3", "Secret123!");
        FunSDK.DevStartWifiConfig(-1, "", "OtherNet", "Wifi12345", -1);
        QuickConfigResultActivity config = openWifiCodePage();
        while (shadowOf(config).getNextStartedActivity() != null) {
            // screens the setup opened
        }

        // the camera's random login is in, but its SystemInfo times out: it is not on yet
        String sn = "5c6d7e8f9a0b1c4f";
        config.deviceInfo = new SDBDeviceInfo();
        BytesUtils.stringToBytes(config.deviceInfo.st_0_Devmac, sn);
        config.randomUser = "admin";
        config.randomPwd = "random-pass";
        config.requestSystemInfo();
        TestAccounts.idle();
        // then it comes on and joins the Wi-Fi
        FunSDK.putNearbyDevice(sn, 0, "Shed");
        FunSDK.DevStartWifiConfig(-1, sn, "Home", "wifi-pass-1", -1);

        // asked again 5 s later, it answers and the user is asked for a password
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(config).getNextStartedActivity();
        assertEquals(SetDevPsdActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    /** The text of the QR code an image shows, as a camera reads it. */
    static String read(ImageView image) throws Exception {
        Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels);
        String text;
        try {
            // the shown image is the code alone, read module by module as a camera facing it does
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                    Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        } catch (NotFoundException e) {
            text = new QRCodeReader().decode(new BinaryBitmap(new GlobalHistogramBinarizer(source))).getText();
        }
        return new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /** Waits for the pairing server's answers, which come on the HTTP client's threads. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            TestAccounts.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The router page's next step: the code with the Wi-Fi the phone is on. */
    private static QuickConfigResultActivity openWifiCodePage() {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0201A8C0;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickConfigResultActivity.class)
                .putExtra("WifiName", "Home").putExtra("password", "wifi-pass-1").putExtra("wifiDhcp", dhcp)
                .putExtra("fromActivity", RouteSettingActivity.class.getSimpleName());
        QuickConfigResultActivity config = Robolectric.buildActivity(QuickConfigResultActivity.class, intent).setup().get();
        TestAccounts.idle();
        return config;
    }
}
