/*
 * Tests the temporary password screen of a door lock paired to a gateway. Each test logs in, adds
 * the gateway with the door lock type, makes it current and pairs lock "0001" through the
 * sub-device search, because TempPwdActivity opens without extras on the current device. Times are
 * entered by setting the indexes of the DateNumberPickDialog pickers and tapping confirm. Typing
 * the six digit password triggers the save, so the toast read right after it is the save's
 * outcome.
 */
package com.sydevia.devset.doorlock.temppwd;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.AddAlarmDetectionActivity;
import com.sydevia.activity.TestAccounts;
import com.sydevia.dialog.DateNumberPickDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.presenter.ConfigCallback;
import doorlock.DoorlockRemoteManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A door lock's temporary password for the next two hours is accepted and kept. */
@RunWith(RobolectricTestRunner.class)
public class TempPasswordWindowTest {
    private static final String SN = "f1f2f3f4f5f6f7f8";

    /**
     * Builds a new screen on each call, so a second call reads what the lock now holds rather than
     * an earlier screen's state.
     */
    private static TempPwdActivity open() {
        // the lock's menu opens the screen without extras, for the current device
        TempPwdActivity screen = Robolectric.buildActivity(TempPwdActivity.class).setup().get();
        // Lets the screen's load of the lock's passwords finish before the caller reads its views.
        TestAccounts.idle();
        return screen;
    }

    @Test
    public void aTwoHourPasswordIsKept() {
        TestAccounts.logIn("temppwd01", "Secret123!");
        FunSDK.putNearbyDevice(SN, 0x11110033, "Back door");
        TestAccounts.addCamera(SN, "Back door");
        DataCenter.getInstance().setCurrentDeviceSn(SN);
        // a lock in pairing mode beside it, bound by the lock search
        FunSDK.putPairingSubDevice(SN, "0001", 1, "Back door lock", true);
        Robolectric.buildActivity(AddAlarmDetectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddAlarmDetectionActivity.class).putExtra("type", 1)).setup();
        TestAccounts.idle();
        TempPwdActivity screen = open();

        // the end of the window: two hours from now, picked in the date dialog
        Calendar end = Calendar.getInstance();
        // Calendar carries the day over: at 23:00 the end becomes 01:00 of the next day, and the
        // pickers below get that date.
        end.add(Calendar.HOUR_OF_DAY, 2);
        screen.findViewById(R.id.invalid_time_ll).performClick();
        TestAccounts.idle();
        DateNumberPickDialog picker = screen.numberPickDialog;
        // Pickers take indexes, and the year is an offset from the dialog's first listed year: a
        // year one past years[0] gives index 1.
        picker.yearPicker.setValue(end.get(Calendar.YEAR) - Integer.parseInt(picker.years[0]));
        // Calendar months are already zero based, so May (4) goes in unchanged.
        picker.monthPicker.setValue(end.get(Calendar.MONTH));
        // Days count from 1 while the picker counts from 0: the 10th is index 9.
        picker.dayPicker.setValue(end.get(Calendar.DAY_OF_MONTH) - 1);
        // Hours and minutes index from 0, so they go in unchanged.
        picker.hourPicker.setValue(end.get(Calendar.HOUR_OF_DAY));
        picker.minutePicker.setValue(end.get(Calendar.MINUTE));
        picker.sureView.performClick();
        TestAccounts.idle();

        ((EditText) screen.findViewById(R.id.valid_count)).setText("3");
        screen.pwdView.setText("246810"); // the last digit saves
        TestAccounts.idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());

        // Shown to the minute, so the seconds of end drop out of the comparison; Locale.US keeps
        // the digits ASCII, and the fresh screen from open() proves the value was stored.
        String shown = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(end.getTime());
        assertEquals(shown, ((TextView) open().findViewById(R.id.invalid_time)).getText().toString());
    }

    @Test
    public void aLockWithAnEmptyPasswordListOpensAnEmptyForm() {
        TestAccounts.logIn("temppwd03", "Secret123!");
        FunSDK.putNearbyDevice("C193d841b96fc1ac", 0x11110033, "Garage door");
        TestAccounts.addCamera("C193d841b96fc1ac", "Garage door");
        DataCenter.getInstance().setCurrentDeviceSn("C193d841b96fc1ac");
        FunSDK.putPairingSubDevice("C193d841b96fc1ac", "0001", 1, "Garage door lock", true);
        Robolectric.buildActivity(AddAlarmDetectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddAlarmDetectionActivity.class).putExtra("type", 1)).setup();
        TestAccounts.idle();
        // the lock holds a list of temporary passwords with nothing in it
        DoorlockRemoteManager.getInstance().saveTempPasswds("C193d841b96fc1ac", "0001", new ArrayList<>(), new ConfigCallback<Object>() {
            @Override
            public void onSuccess(Object obj) {
            }

            @Override
            public void onFailure(android.os.Message msg, com.lib.MsgContent msgContent, String failureMessage) {
            }
        });
        TestAccounts.idle();

        // the form for a new password: a start time and the lowest count
        TempPwdActivity screen = open();
        // With no password to show, the form still fills a start time and gives the count its
        // lowest value, 1.
        assertFalse(((TextView) screen.findViewById(R.id.valid_time)).getText().toString().isEmpty());
        assertEquals("1", ((EditText) screen.findViewById(R.id.valid_count)).getText().toString());
    }

    /** Picks 10 May of the dialog's first year, at the hour given, for the start or the end row. */
    private static void pickTenthOfMay(TempPwdActivity screen, int row, int hour) {
        // Either row opens the same dialog field, numberPickDialog.
        screen.findViewById(row).performClick();
        TestAccounts.idle();
        DateNumberPickDialog picker = screen.numberPickDialog;
        // Index 0 is the dialog's first year, month index 4 is May and day index 9 is the 10th.
        picker.yearPicker.setValue(0);
        picker.monthPicker.setValue(4);
        picker.dayPicker.setValue(9);
        picker.hourPicker.setValue(hour);
        picker.minutePicker.setValue(0);
        picker.sureView.performClick();
        TestAccounts.idle();
    }

    @Test
    public void anEndEarlierTheSameDayIsCalledEarlierNotTheSame() {
        TestAccounts.logIn("temppwd02", "Secret123!");
        FunSDK.putNearbyDevice("B1f2f3f4f5f6f7f9", 0x11110033, "Side door");
        TestAccounts.addCamera("B1f2f3f4f5f6f7f9", "Side door");
        DataCenter.getInstance().setCurrentDeviceSn("B1f2f3f4f5f6f7f9");
        FunSDK.putPairingSubDevice("B1f2f3f4f5f6f7f9", "0001", 1, "Side door lock", true);
        Robolectric.buildActivity(AddAlarmDetectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddAlarmDetectionActivity.class).putExtra("type", 1)).setup();
        TestAccounts.idle();
        TempPwdActivity screen = open();
        // Start at 12:00 and end at 10:00 on the same day: the end is two hours earlier and must
        // be reported as earlier, not as an equal time.
        pickTenthOfMay(screen, R.id.valid_time_ll, 12);
        pickTenthOfMay(screen, R.id.invalid_time_ll, 10);

        ((EditText) screen.findViewById(R.id.valid_count)).setText("3");
        screen.pwdView.setText("246810");
        TestAccounts.idle();
        assertEquals(FunSDK.TS("End_Time_Greater_Than_Begin_Time"), ShadowToast.getTextOfLatestToast());
    }
}
