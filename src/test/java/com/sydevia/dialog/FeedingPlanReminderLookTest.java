/*
 * Checks that each row of the feeding-plan dialog's event list draws its reminder switch from the
 * event's reminder flag. The test builds two events, the first with the reminder on and the second
 * with it off, and binds them through the dialog's own EventAdapter in a bare RecyclerView. It
 * then compares each row's switch drawable with the expected on and off drawable resources.
 */
package com.sydevia.dialog;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.sydevia.activity.TestAccounts;
import com.sydevia.data.CalendarEventBean;
import com.ui.controls.ButtonCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The feeding plan's rows: a reminder that is on shows the on look (value 0 is on), one that is off the off look. */
@RunWith(RobolectricTestRunner.class)
public class FeedingPlanReminderLookTest {

    @Test
    public void theReminderSwitchLooksAsItsReminderIs() {
        // A plain FragmentActivity is enough to host both the dialog the adapter needs and the
        // list.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<CalendarEventBean> events = new ArrayList<>();
        for (boolean reminder : new boolean[]{true, false}) {
            CalendarEventBean event = new CalendarEventBean();
            // Only the reminder flag differs between the two events, so any difference in their
            // switches comes from that flag.
            event.setStartTime(System.currentTimeMillis());
            event.setReminderAble(reminder);
            events.add(event);
        }
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new FeedingPlanDevSetDialog.EventAdapter(new FeedingPlanDevSetDialog(host, 800), events));
        host.setContentView(list);
        // Without a layout pass, the RecyclerView creates no child rows and getChildAt would find
        // nothing.
        TestAccounts.layOut(list);
        ButtonCheck on = list.getChildAt(0).findViewById(R.id.alarmSwitch);
        ButtonCheck off = list.getChildAt(1).findViewById(R.id.alarmSwitch);
        // Robolectric records which resource each drawable was inflated from, so the test checks
        // the resource id rather than comparing bitmaps.
        assertEquals(R.drawable.res_placeholder_on, shadowOf(on.getImageView().getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.res_placeholder, shadowOf(off.getImageView().getDrawable()).getCreatedFromResId());
    }
}
