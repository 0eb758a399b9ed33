package com.sydevia.activity.monitor.view;

import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.logIn;
import static com.sydevia.activity.TestAccounts.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live view's alarm tab: its filter button shows the list of alarm types. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTypeFilterTest {
    private static final String SN = "a42f1a42f1a42f10";

    @Test
    public void theFilterShowsTheAlarmTypes() {
        logIn("typefilter42", "Secret123!");
        addCamera(SN, "Porch");
        FunSDK.triggerAlarm(SN, "VideoMotion");
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class,
                MonitorActivity.buildIntent(RuntimeEnvironment.getApplication(), SN, 0, 0)).setup().get();
        settle();
        monitor.findViewById(R.id.tv_alarm_msg).performClick();
        settle();

        MonitorBottomAlarmMsgFragment alarms = monitor.bottomFragment.alarmFragment;
        alarms.getView().findViewById(R.id.iv_nav_edit).performClick();
        settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // the type list, laid out on a phone's screen: a row for each type, the first one all types
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 1080, content.getMeasuredHeight());
        GridView types = content.findViewById(R.id.gl_alarm_type);
        assertTrue(types.getChildCount() > 1);
        TextView all = types.getChildAt(0).findViewById(R.id.tv_alarm_select_type);
        assertEquals(FunSDK.TS("TR_All_Info"), all.getText().toString());
        assertTrue(all.getWidth() > 0 && all.getHeight() > 0);
    }
}
