package com.sydevia.activity.cloud_store;

import android.content.Intent;
import android.os.Looper;

import com.connect.cofeonline.smart.R;
import com.lib.SimShareService;
import com.sydevia.activity.TestAccounts;
import com.sydevia.utils.CountryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud disk settings of an account with no cloud service bought, opened from its upload records. */
@RunWith(RobolectricTestRunner.class)
public class CloudServiceScreensTest {

    @Test
    public void theSyncSettingIsKeptForAnAccountWithNoService() throws Exception {
        CountryManager.amsUrl = SimShareService.start();
        TestAccounts.logIn("clouddisk", "Secret123!");

        // the upload records screen, and more settings from its title bar: the sync switch turned on
        // is on when the screen opens again
        UploadRecordActivity records = Robolectric.buildActivity(UploadRecordActivity.class).setup().get();
        records.findViewById(R.id.B0).performClick();
        Intent settings = shadowOf(records).getNextStartedActivity();
        CloudMoreSettingActivity more = Robolectric.buildActivity(CloudMoreSettingActivity.class, settings).setup().get();
        TestAccounts.idle();
        more.findViewById(R.id.ivSwitch).performClick();
        waitFor(() -> more.findViewById(R.id.ivSwitch).isSelected());
        CloudMoreSettingActivity again = Robolectric.buildActivity(CloudMoreSettingActivity.class, settings).setup().get();
        waitFor(() -> again.findViewById(R.id.ivSwitch).isSelected());
    }

    /** Waits for the account server's answers, which come on the HTTP client's threads. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
