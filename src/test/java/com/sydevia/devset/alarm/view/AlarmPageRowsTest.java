/*
 * Drives the motion alarm page, opened through AlarmPageSaveTest.open, and checks which rows show,
 * how the alarm time row reads, and that the first sensitivity choice is readable. Taps go through
 * tap, which lays out the whole window before and after, so isShown and sizes reflect the page's
 * state at that moment. The first test runs the same sequence on two cameras added to one account.
 */
package com.sydevia.devset.alarm.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.connect.cofeonline.smart.R;
import com.sydevia.activity.TestAccounts;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The motion alarm page shows and hides its rows as its switch and Advanced say, and its rows read. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPageRowsTest {

    /** A tap on a row drawn with a size, then what the page does. */
    private static void tap(View v) {
        // Laying out first gives the view a size. The assert stops the test early if the row is
        // hidden or empty, since a tap would then hit nothing.
        TestAccounts.layOut(v.getRootView());
        assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        TestAccounts.touch(v);
        TestAccounts.settle();
        // Laying out again after settle gives rows the tap revealed a height for later checks.
        TestAccounts.layOut(v.getRootView());
    }

    @Test
    public void theSwitchAndAdvancedShowAndHideTheirRowsOnTwoCameras() {
        TestAccounts.logIn("e79rows01", "Secret123!");
        String[] sns = {"e79a0c1d2e3f4051", "e79a0c1d2e3f4052"};
        for (String sn : sns) {
            // substring(14) keeps the last two characters of each 16-character serial as the
            // camera's name.
            TestAccounts.addCamera(sn, "Cam " + sn.substring(14));
        }
        for (String sn : sns) {
            DevAlarmPushSetActivity page = AlarmPageSaveTest.open(sn);
            // Advanced shows the interval row and a second tap hides it. Turning the alarm off
            // (right value 0) hides both mode and Advanced, and turning it on again shows mode
            // with a height.
            tap(page.mLsiAdvanced);
            assertTrue(page.mLsiAlarmInterval.isShown() && page.mLsiAlarmInterval.getHeight() > 0);
            tap(page.mLsiAdvanced);
            assertTrue(!page.mLsiAlarmInterval.isShown());
            tap(page.mLsiAlarmSwitch);
            assertEquals(0, page.mLsiAlarmSwitch.getRightValue());
            assertTrue(!page.mLsiAlarmMode.isShown() && !page.mLsiAdvanced.isShown());
            tap(page.mLsiAlarmSwitch);
            assertTrue(page.mLsiAlarmMode.isShown() && page.mLsiAlarmMode.getHeight() > 0);
        }
    }

    @Test
    public void theAlarmTimeRowShowsItsTextAndNoSquare() {
        TestAccounts.logIn("e79rows02", "Secret123!");
        TestAccounts.addCamera("e79a0c1d2e3f4053", "Yard");
        DevAlarmPushSetActivity page = AlarmPageSaveTest.open("e79a0c1d2e3f4053");
        TestAccounts.layOut(page.mLsiAlarmTime.getRootView());
        View text = TestAccounts.withText(page.mLsiAlarmTime, "All day");
        assertTrue(text.isShown() && text.getWidth() > 0);
        // The R.id.I view inside the time row must be hidden, so only the text shows.
        assertTrue(!page.mLsiAlarmTime.findViewById(R.id.I).isShown());
    }

    @Test
    public void theSensitivityItemsRead() {
        TestAccounts.logIn("e79rows03", "Secret123!");
        TestAccounts.addCamera("e79a0c1d2e3f4054", "Gate");
        DevAlarmPushSetActivity page = AlarmPageSaveTest.open("e79a0c1d2e3f4054");
        tap(page.mLsiAlarmSensitivity);
        // Child 0 of the opened spinner's list is its first choice, which is expected to read
        // High.
        View row = page.mSPSensitivity.recyclerView.getChildAt(0);
        ListSelectItem item = row.findViewById(R.id.J);
        assertTrue(item.getTitleView().isShown() && "High".contentEquals(item.getTitleView().getText()));
        int fg = item.getTitleView().getCurrentTextColor();
        // The row background must be a plain ColorDrawable; any other drawable fails the cast.
        int bg = ((ColorDrawable) item.getBackground()).getColor();
        // WCAG contrast of the text on its row, at least 4.5 to 1
        double a = Color.luminance(fg) + 0.05, b = Color.luminance(bg) + 0.05;
        assertTrue(Math.max(a, b) / Math.min(a, b) >= 4.5);
    }
}
