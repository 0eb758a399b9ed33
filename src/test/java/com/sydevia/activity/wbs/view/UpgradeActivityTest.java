package com.sydevia.activity.wbs.view;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.sydevia.data.UpgradeBean;
import com.sydevia.utils.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A camera with a newer firmware on offer is upgraded from the upgrade screen. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {
    private static final String SN = "a1b2c3d4e5f60718";

    @Test
    public void theUpgradeRunsToSuccess() {
        FunSDK.putNearbyDevice(SN, 0, "Garden");
        // the offer as the firmware check reports it
        String[] offer = new String[1];
        int user = FunSDK.RegUser((msg, ex) -> {
            offer[0] = ex.str;
            return 0;
        });
        FunSDK.DevCheckUpgradeAllNet(user, SN, 0);
        shadowOf(Looper.getMainLooper()).idle();
        UpgradeBean bean = new Gson().fromJson(offer[0], UpgradeBean.class);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class)
                .putExtra("devId", SN).putExtra("upgradeBean", bean);
        Robolectric.buildActivity(UpgradeActivity.class, intent).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_retry).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        TextView title = DialogUtils.UpgradeProgressDialog.getInstance().titleView;
        assertEquals(FunSDK.TS("upgrade_successful"), title.getText().toString());
    }
}
