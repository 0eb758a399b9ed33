/*
 * Robolectric tests of cloud service screens against a local server from SimShareService.start(),
 * whose URL replaces CountryManager.amsUrl (and capsUrl where the caps are needed) so the app's
 * account requests reach it. The answers come back on the HTTP client's threads, so waitFor polls
 * a condition while it runs the main looper. The tests check that the sync setting is kept, that a
 * service transfer is refused with a toast, that the media tab shows the cloud disk as unpaid, and
 * that the channel list closes for a device that was never logged in.
 */
package com.sydevia.activity.cloud_store;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.SimShareService;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.cloud.view.CloudServerActivity;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.utils.CountryManager;
import com.ui.controls.ButtonCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud disk settings of an account with no cloud service bought, opened from its upload records. */
@RunWith(RobolectricTestRunner.class)
public class CloudServiceScreensTest {

    @Test
    public void theSyncSettingIsKeptForAnAccountWithNoService() throws Exception {
        // The server URL is set before logging in, so every request below goes to the local
        // server.
        CountryManager.amsUrl = SimShareService.start();
        TestAccounts.logIn("clouddisk", "Secret123!");

        // the upload records screen, and more settings from its title bar: the sync switch turned on
        // is on when the screen opens again
        UploadRecordActivity records = Robolectric.buildActivity(UploadRecordActivity.class).setup().get();
        // The title bar control opens the more settings screen; its intent is reused below to open
        // that screen a second time.
        records.findViewById(R.id.B0).performClick();
        Intent settings = shadowOf(records).getNextStartedActivity();
        CloudMoreSettingActivity more = Robolectric.buildActivity(CloudMoreSettingActivity.class, settings).setup().get();
        TestAccounts.idle();
        more.findViewById(R.id.ivSwitch).performClick();
        waitFor(() -> more.findViewById(R.id.ivSwitch).isSelected());
        // A new instance from the same intent is selected only if the setting was stored, not
        // merely drawn on the first screen.
        CloudMoreSettingActivity again = Robolectric.buildActivity(CloudMoreSettingActivity.class, settings).setup().get();
        waitFor(() -> again.findViewById(R.id.ivSwitch).isSelected());
    }

    @Test
    public void aTransferOfNoServiceIsRefusedOnScreen() throws Exception {
        CountryManager.amsUrl = SimShareService.start();
        TestAccounts.logIn("cloudmove", "Secret123!");
        TestAccounts.addCamera("7c6b5a4f3e2d1c0b", "Porch");
        TestAccounts.addCamera("7c6b5a4f3e2d1c0a", "Yard");

        // the device list's cloud service transfer of the first camera: the other camera, confirmed
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudServerActivity.class).putExtra("devId", "7c6b5a4f3e2d1c0b");
        CloudServerActivity transfer = Robolectric.buildActivity(CloudServerActivity.class, intent).setup().get();
        View screen = transfer.getWindow().getDecorView();
        // The decor view is measured and laid out at 320 by 470 so the device list creates its
        // rows; without this child 0 does not exist.
        screen.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 320, 470);
        RecyclerView devices = transfer.findViewById(R.id.rv_cloud_business_transfer_dev_list);
        devices.getChildAt(0).findViewById(R.id.lis_cloud_business_transfer_dev_info).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        // The refusal shows as a toast with the Business_Transfer_f text.
        waitFor(() -> FunSDK.TS("Business_Transfer_f").equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theMediaTabShowsTheAccountsCloudDiskAsNotPaid() throws Exception {
        CountryManager.amsUrl = SimShareService.start();
        // Caps requests go to the same local server.
        CountryManager.capsUrl = CountryManager.amsUrl;
        TestAccounts.logIn("cloudmedia", "Secret123!");

        // the main screen asks the app's caps; its media tab then asks the account's cloud disk
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The media tab is clicked only after the caps answer has turned the cloud disk switch on.
        waitFor(CloudMemberData::isCloudDiskSwitchOn);
        ((ButtonCheck) main.findViewById(R.id.media)).layout.performClick();
        // The label is the expired text followed by " >"; contentEquals compares it with the
        // view's CharSequence as it stands.
        waitFor(() -> main.findViewById(R.id.tvOpenCloud) != null
                && (FunSDK.TS("TR_CLOUD_Cloud_Disk_Media_Expired") + " >").contentEquals(((TextView) main.findViewById(R.id.tvOpenCloud)).getText()));
        assertTrue(main.findViewById(R.id.clOpenCloud).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aDeviceNeverLoggedInClosesTheChannelListWithNothingLoading() {
        TestAccounts.logIn("cloudchn", "Secret123!");
        TestAccounts.addCamera("7c6b5a4f3e2d1c09", "Shed");
        // the app opened again, the camera offline since
        TestAccounts.logInAs("cloudchn", "Secret123!");
        DataCenter.getInstance().getDeviceByMac("7c6b5a4f3e2d1c09").isOnline = false;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudServiceChannelListActivity.class)
                .putExtra("devId", "7c6b5a4f3e2d1c09").putExtra("expiration_time", "0").putExtra("video_enable", "0");
        CloudServiceChannelListActivity list = Robolectric.buildActivity(CloudServiceChannelListActivity.class, intent).setup().get();
        // The screen already finishes during setup.
        assertTrue(list.isFinishing());
        assertEquals(FunSDK.TS("TR_First_to_login_tips"), ShadowToast.getTextOfLatestToast());
        // no loading spinner put up on the closing screen
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // Each shown dialog's context is unwrapped to its base context, and none may be the
            // closing list screen.
            assertNotSame(list, ((ContextWrapper) shown.getContext()).getBaseContext());
        }
    }

    /** Waits for the account server's answers, which the HTTP client's threads hand to the main thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 seconds; each round runs the main looper tasks the
        // HTTP threads posted, and the final assert fails the test if the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
