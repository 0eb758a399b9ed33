/*
 * Checks three things a user sees: the share search field's hint and the size of its Search
 * control, that a found user's row fills the list's width, and that the login page's empty country
 * row shows a readable hint. Both share tests reset the event bus and share server through
 * SharingReachTest, register a second account to search for, and log in a first account that owns
 * a camera. They then open UserQueryActivity with the camera's id and share extras. The search
 * result is awaited with waitFor because the answer arrives asynchronously.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.share.view.SharingReachTest;
import com.sydevia.activity.share.view.UserQueryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.sydevia.activity.share.view.SharingReachTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The share search field tells what to type and its Search is a button a finger finds; the login page's country row reads before a region is picked. */
@RunWith(RobolectricTestRunner.class)
public class ShareSearchAndCountryRowTest {
    @Test
    public void shareSearchHasAHintAndASearchButton() throws Exception {
        SharingReachTest.freshEventBusAndShareServer();
        // The searched-for account is only registered, never logged in, so after the next line the
        // logged-in account is the searcher.
        TestAccounts.register("dsrch7b02", "Secret123!");
        TestAccounts.logIn("dsrch7b01", "Secret123!");
        TestAccounts.addCamera("d7b4c0e1a2f3b501", "Porch");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserQueryActivity.class)
                .putExtra("devId", "d7b4c0e1a2f3b501").putExtra("shareType", 2).putExtra("permissions", "DP_PTZ");
        UserQueryActivity query = Robolectric.buildActivity(UserQueryActivity.class, intent).setup().get();
        EditText field = query.findViewById(R.id.et_search_user);
        assertEquals("User name, e-mail or phone number", field.getHint().toString());
        field.setText("dsrch7b02");
        TextView search = query.findViewById(R.id.tv_search_user);
        TestAccounts.layOut(search.getRootView());
        float dp = search.getResources().getDisplayMetrics().density;
        // The control needs a background, a height of at least 40 dp, and a width more than 40 dp
        // beyond its label. At a density of 3, a 150 px label needs a height of at least 120 px
        // and a width above 270 px.
        assertTrue(search.getBackground() != null && search.getHeight() >= 40 * dp
                && search.getWidth() > search.getPaint().measureText("Search") + 40 * dp);
        TestAccounts.touch(search);
        RecyclerView found = query.findViewById(R.id.rv_search_user_list);
        // The result count is awaited rather than read once, and exactly one result is required
        // for the typed name.
        waitFor(() -> found.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aFoundUserRowSpansTheList() throws Exception {
        SharingReachTest.freshEventBusAndShareServer();
        TestAccounts.register("dsrch7c02", "Secret123!");
        TestAccounts.logIn("dsrch7c01", "Secret123!");
        TestAccounts.addCamera("d7b4c0e1a2f3b502", "Porch");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserQueryActivity.class)
                .putExtra("devId", "d7b4c0e1a2f3b502").putExtra("shareType", 2).putExtra("permissions", "DP_PTZ");
        UserQueryActivity query = Robolectric.buildActivity(UserQueryActivity.class, intent).setup().get();
        ((EditText) query.findViewById(R.id.et_search_user)).setText("dsrch7c02");
        // A plain performClick is enough here, because this test checks the result row, not the
        // button's hit area.
        query.findViewById(R.id.tv_search_user).performClick();
        RecyclerView found = query.findViewById(R.id.rv_search_user_list);
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        TestAccounts.layOut(found.getRootView());
        View row = found.getChildAt(0);
        // The row must equal the list's width minus its left and right padding; for example, 1080
        // px with 24 px on each side gives 1032 px.
        assertEquals(found.getWidth() - found.getPaddingLeft() - found.getPaddingRight(), row.getWidth());
    }

    @Test
    public void countryRowReadsBeforeARegionIsPicked() {
        // No account or region is set up first, so the country row has nothing picked.
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        TestAccounts.layOut(login.getWindow().getDecorView());
        TextView country = login.findViewById(R.id.tvCountryName);
        assertEquals("", country.getText().toString());
        assertEquals(FunSDK.TS("TR_ACCOUNT_Select_Country_Hint"), country.getHint().toString());
        // A width at least that of the drawn hint text means the hint is not clipped horizontally,
        // and a positive height means the row is actually shown.
        assertTrue(country.getWidth() >= country.getPaint().measureText(country.getHint().toString()) && country.getHeight() > 0);
    }
}
