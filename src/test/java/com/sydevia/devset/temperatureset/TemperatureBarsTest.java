/*
 * Opens the temperature alarm page with its camera set as DataCenter's current device and no
 * intent extras, lays it out and checks the threshold texts and bars. The texts must contain 35
 * and 5, and the high text, high bar, low text and low bar must stack top to bottom without
 * overlap.
 */
package com.sydevia.devset.temperatureset;

import android.view.View;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.mobile.main.DataCenter;
import com.sydevia.activity.TestAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sydevia.activity.TestAccounts.addCamera;
import static com.sydevia.activity.TestAccounts.idle;
import static com.sydevia.activity.TestAccounts.logIn;
import static org.junit.Assert.assertTrue;

/** The temperature alarm page, as the settings menu's row opens it: each threshold stands over its own bar. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureBarsTest {

    @Test
    public void eachThresholdStandsOverItsOwnBar() {
        String sn = "a7b6c5d4e3f2a7b8";
        logIn("tempbars01", "Secret123!");
        addCamera(sn, "Nursery");
        // The page gets no extras, so the current device must be set before it is built.
        DataCenter.getInstance().setCurrentDeviceSn(sn);
        DevTemperatureSetActivity page = Robolectric.buildActivity(DevTemperatureSetActivity.class).setup().get();
        idle();
        // Views have positions only after layout, so getTop and getBottom are read after layOut.
        TestAccounts.layOut(page.getWindow().getDecorView());
        TextView high = page.findViewById(R.id.tvHighTempNum);
        TextView low = page.findViewById(R.id.tvLowTempNum);
        View highBar = page.findViewById(R.id.seekbarHighTemperature);
        View lowBar = page.findViewById(R.id.seekbarLowTemperature);
        // The texts are checked with contains, so labels or units around the numbers still match.
        assertTrue(high.getText().toString().contains("35") && low.getText().toString().contains("5"));
        // high threshold, its bar, then low threshold, its bar
        assertTrue(high.getBottom() <= highBar.getTop() && highBar.getBottom() <= low.getTop() && low.getBottom() <= lowBar.getTop());
    }
}
