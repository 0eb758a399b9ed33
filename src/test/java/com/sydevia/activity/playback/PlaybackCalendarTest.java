/*
 * Tests both playback screens' calendars. The portrait screen's title bar opens a CalendarDialog
 * from its right button, and the landscape screen opens a popup window from its date icon. Both
 * paths end in checkMonthRow, which lays out the calendar's root, compares window positions of the
 * month label, its two arrows and the day grid, and then taps the arrows and compares the label
 * with monthAfter's result. A third test builds a CalendarDialog directly, cancels it and checks
 * through FunSDK.GetId that its message handle is no longer tied to it. tap relies on
 * TestAccounts.touch, followed by idle so that posted click handling runs.
 */
package com.sydevia.activity.playback;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.activity.TestAccounts;
import com.sydevia.dialog.CalendarDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.layOut;
import static com.sydevia.activity.TestAccounts.logIn;
import static com.sydevia.activity.TestAccounts.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The playback screens' calendars: the month between its two arrows above the days, arrows that turn the month at a touch. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackCalendarTest {

    @Test
    public void portraitTitleBarCalendarTurnsTheMonthByItsArrows() {
        logIn("calport81", "Secret123!");
        addCamera("ca1e0d81a2b3c4d5", "Hall");
        Intent intent = new Intent().putExtra("devId", "ca1e0d81a2b3c4d5").putExtra("chnId", 0).putExtra("devType", 0);
        PlayBackPortraitActivity screen = Robolectric.buildActivity(PlayBackPortraitActivity.class, intent).setup().get();
        settle();
        View decor = screen.getWindow().getDecorView();
        layOut(decor);
        // the album control beside the calendar is drawn at the size of the bar's other icons
        View album = screen.titleBar.secondRightBtn;
        // The album button must be shown, at least as wide as the calendar button beside it and at
        // least 24 dp high.
        assertTrue(album.isShown() && album.getWidth() >= screen.titleBar.rightBtn.getWidth() && album.getHeight() >= dp(album, 24));
        // The album control starts DeviceMediaActivity, read back from the screen's recorded
        // intents.
        tap(decor, album);
        assertEquals(com.sydevia.activity.DeviceMediaActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The calendar button on the portrait title bar opens a dialog, which is then read back as
        // the latest dialog.
        tap(decor, screen.titleBar.rightBtn);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        checkMonthRow(dialog.getWindow().getDecorView());
    }

    @Test
    public void landscapeTitleBarCalendarTurnsTheMonthByItsArrows() {
        logIn("calland82", "Secret123!");
        addCamera("ca1e0d82a2b3c4d5", "Shed");
        FunSDK.triggerAlarm("ca1e0d82a2b3c4d5", "VideoMotion");
        Intent intent = new Intent().putExtra("devId", "ca1e0d82a2b3c4d5").putExtra("chnId", 0);
        PlayBackActivity screen = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
        settle();
        View decor = screen.getWindow().getDecorView();
        layOut(decor);
        // The landscape screen opens its calendar from the title bar's date icon as a popup
        // window, not a dialog.
        tap(decor, screen.findViewById(R.id.iv_playback_title_bar_date));

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // getRootView reaches the popup window's root, so layout and positions are taken for the
        // whole popup.
        checkMonthRow(popup.getContentView().getRootView());
    }

    @Test
    public void aClosedCalendarLetsGoOfItsReplies() {
        logIn("calgone83", "Secret123!");
        addCamera("ca1e0d83a2b3c4d5", "Loft");
        Intent intent = new Intent().putExtra("devId", "ca1e0d83a2b3c4d5").putExtra("chnId", 0).putExtra("devType", 0);
        PlayBackPortraitActivity screen = Robolectric.buildActivity(PlayBackPortraitActivity.class, intent).setup().get();
        settle();
        // The dialog is built directly on the portrait screen so the test holds its msgHandle and
        // views.
        CalendarDialog calendar = new CalendarDialog(screen, null, "ca1e0d83a2b3c4d5", "h264", 0, 0, false);
        calendar.show();
        TestAccounts.idle();
        calendar.views.leftButton.performClick(); // cancel
        TestAccounts.idle();
        // After cancel, FunSDK.GetId for the old handle and this dialog must return a different
        // value; if it returned the same handle, the dialog would still be tied to it.
        assertNotEquals(calendar.msgHandle, FunSDK.GetId(calendar.msgHandle, calendar));
    }

    /** Month label between its arrows above the grid, no stray button, and each arrow turns the month at a touch. */
    private static void checkMonthRow(View root) {
        layOut(root);
        layOut(root);
        // withText returning null means no view under the root shows the text "Left btn".
        assertNull(TestAccounts.withText(root, "Left btn"));
        TextView month = root.findViewById(R.id.dlg_calendar_date_tv);
        View left = root.findViewById(R.id.dlg_calendar_left_tv);
        View right = root.findViewById(R.id.dlg_calendar_right_tv);
        // at gives window coordinates, so the label, arrows and grid are compared in one frame
        // even though they sit in different parents.
        int[] m = at(month), l = at(left), r = at(right), grid = at(root.findViewById(R.id.dlg_calendar_viewpager));
        assertTrue(left.getWidth() > 0 && left.getHeight() > 0 && right.getWidth() > 0 && month.getWidth() > 0);
        // The horizontal order must be left arrow, month and then right arrow, with no overlap.
        assertTrue(l[0] + left.getWidth() <= m[0] && m[0] + month.getWidth() <= r[0]);
        // The label and the left arrow must overlap vertically, and both arrows must share the
        // same top.
        assertTrue(l[1] < m[1] + month.getHeight() && m[1] < l[1] + left.getHeight() && r[1] == l[1]);
        // The label and the arrows must end at or above the top of the day grid.
        assertTrue(m[1] + month.getHeight() <= grid[1] && l[1] + left.getHeight() <= grid[1]);

        String shown = month.getText().toString();
        tap(root, right);
        assertEquals(monthAfter(shown, 1), month.getText().toString());
        // One tap right and two taps left give a net change of one month back, so the label must
        // equal monthAfter(shown, -1).
        tap(root, left);
        tap(root, left);
        assertEquals(monthAfter(shown, -1), month.getText().toString());
    }

    private static String monthAfter(String shown, int months) {
        // The pattern must match the label's text; a label that does not parse fails the test
        // through IllegalStateException.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM", Locale.getDefault());
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(shown));
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
        // Calendar.add rolls the year over, so month 12 plus one gives month 01 of the next year,
        // and month 01 minus one gives month 12 of the year before.
        c.add(Calendar.MONTH, months);
        return format.format(c.getTime());
    }

    static int dp(View v, int dp) {
        // Converts dp to pixels at the display's density: 24 dp at density 3.0 gives 72 px.
        return Math.round(dp * v.getResources().getDisplayMetrics().density);
    }

    private static int[] at(View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        return xy;
    }

    /** A finger put down and lifted at the centre of v, sent to its window's root. */
    private static void tap(View root, View v) {
        TestAccounts.touch(v);
        TestAccounts.idle();
    }
}
