package com.sydevia.activity.cloud_store;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.SimShareService;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.TestAccounts;
import com.sydevia.activity.share.view.UserQueryActivity;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.utils.CountryManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's cloud card: an account with its own camera sees it not activated, with its four entries; one with only shared cameras sees none. */
@RunWith(RobolectricTestRunner.class)
public class MeTabCloudCardTest {
    private static final String PASSWORD = "Secret123!";

    /** A fresh EventBus for each test (the default one keeps waiting on the previous test's main looper). */
    @Before
    public void freshEventBus() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        CountryManager.amsUrl = SimShareService.start();
        CountryManager.capsUrl = CountryManager.amsUrl;
    }

    @Test
    public void ownCameraShowsTheCardNotActivatedWithItsEntries() throws Exception {
        TestAccounts.logIn("mecard01", PASSWORD);
        TestAccounts.addCamera("4e5f6a7b8c9d0e11", "Porch");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(TestAccounts.logInAs("mecard01", PASSWORD)).getNextStartedActivity()).setup().get();
        waitFor(CloudMemberData::isCloudDiskSwitchOn);
        ((ViewGroup) main.findViewById(R.id.personal)).getChildAt(0).performClick();
        waitFor(() -> main.findViewById(R.id.ll_cloud_service) != null && main.findViewById(R.id.ll_cloud_service).getVisibility() == View.VISIBLE);
        assertEquals(FunSDK.TS("TR_Cloud_Privileges_UnOpen"), ((TextView) main.findViewById(R.id.tv_tv_item_desc)).getText().toString());
        assertEquals(FunSDK.TS("TR_Activate_Now"), ((TextView) main.findViewById(R.id.tv_cloud_state)).getText().toString());

        // Orders, Cloud drive, Coupons and Rewards each open their page
        int[] entries = {R.id.tv_order, R.id.tv_cloud, R.id.tv_coupon, R.id.tv_welfare};
        String[] titles = {"TR_Cloud_Order", "TR_CLOUD_CLOUD_Disk", "TR_Cloud_Coupon", "TR_Cloud_Welfare"};
        for (int i = 0; i < entries.length; i++) {
            TextView entry = main.findViewById(entries[i]);
            assertEquals(View.VISIBLE, entry.getVisibility());
            assertEquals(FunSDK.TS(titles[i]), entry.getText().toString());
            shadowOf(main).clearNextStartedActivities();
            entry.performClick();
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(BaseH5Activity.class.getName(), page.getComponent().getClassName());
            assertEquals(FunSDK.TS(titles[i]), page.getStringExtra(BaseH5Activity.INTENT_PARAMS_TITLE));
            Robolectric.buildActivity(BaseH5Activity.class, page).setup();
            TestAccounts.idle();
        }
    }

    @Test
    public void onlySharedCamerasShowNoCard() throws Exception {
        TestAccounts.register("mecard03", PASSWORD);
        TestAccounts.logIn("mecard02", PASSWORD);
        TestAccounts.addCamera("4e5f6a7b8c9d0e12", "Hall");
        shareTo("4e5f6a7b8c9d0e12", "mecard03");

        // the invitee accepts the offer; its Me tab shows no card
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(TestAccounts.logInAs("mecard03", PASSWORD)).getNextStartedActivity()).setup().get();
        waitFor(() -> offer() != null);
        offer().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> FunSDK.TS("TR_Accpet_Share_S").equals(ShadowToast.getTextOfLatestToast()));
        TestAccounts.settle();
        assertEquals(1, DataCenter.getInstance().getDeviceList().size());
        assertTrue(DataCenter.getInstance().getDeviceList().get(0).isSharedDev());
        ((ViewGroup) main.findViewById(R.id.personal)).getChildAt(0).performClick();
        TestAccounts.settle();
        assertEquals(View.GONE, main.findViewById(R.id.ll_cloud_service).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.cl_center_item_list).getVisibility());
    }

    /** The share offer showing over the device list, or null. */
    private static Dialog offer() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.btn_confirm) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** The signed-in account shares the camera with user by account, as the user query screen does. */
    private static void shareTo(String sn, String user) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserQueryActivity.class)
                .putExtra("devId", sn).putExtra("shareType", 2).putExtra("permissions", "DP_PTZ,DP_Intercom,DP_LocalStorage");
        UserQueryActivity query = Robolectric.buildActivity(UserQueryActivity.class, intent).setup().get();
        ((EditText) query.findViewById(R.id.et_search_user)).setText(user);
        query.findViewById(R.id.tv_search_user).performClick();
        RecyclerView found = query.findViewById(R.id.rv_search_user_list);
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        View root = query.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        found.getChildAt(0).findViewById(R.id.lis_user_info).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((View) TestAccounts.withText(confirm.getWindow().getDecorView(), FunSDK.TS("confirm")).getParent()).performClick();
        waitFor(query::isFinishing);
    }

    /** Waits for the servers' answers, which the HTTP client's threads hand to the main thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
