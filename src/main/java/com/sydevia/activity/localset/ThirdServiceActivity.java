/*
 * Shows one row for each voice service, with its name and a linked or not-linked text, but only
 * after checking that the user has a private account login; otherwise it opens LoginPageActivity
 * and finishes. On resume, each state text is first set from a cached flag in PreferenceHelper.
 * SmartLinkUtils' binding checks then write their results into the same TextViews through
 * StateCallback. Every row's click listener is this activity, and onStatusChanged compares the id
 * it receives with the row ids saved by addRow.
 */
package com.sydevia.activity.localset;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.SmartLinkUtils;

import app.util.PreferenceHelper;

/**
 * Voice assistant services (Alexa, Google Home): shows whether the account is linked to each
 * and starts the linking. An Alexa authorisation code handed in ("alexa_temp_author_code") is
 * sent back to Alexa's redirect address ("redirect_uri", "state"). Without a cloud account the
 * login screen is opened first.
 */
public class ThirdServiceActivity extends DeviceBaseActivity {
    /**
     * The package is used to ask the package manager for a launch intent; if none is found,
     * ALEXA_WEB is opened instead.
     */
    private static final String AMAZON_ALEXA_PACKAGE = "com.amazon.dee.app";
    private static final String ALEXA_WEB = "https://alexa.amazon.com";

    private TextView alexaState;
    private TextView ghomeState;
    /**
     * Ids from View.generateViewId, kept so onStatusChanged can tell which row an id belongs to.
     */
    private int alexaRowId;
    private int ghomeRowId;

    @Override
    public void onDataLoaded(Bundle bundle) {
        // Without a private login the screen is never built: the login page opens with
        // fromActivity set, this activity finishes, and alexaState stays null, which onResume
        // checks.
        if (!DataCenter.getInstance().isPrivateLogin(this)) {
            Intent login = new Intent(this, LoginPageActivity.class);
            login.putExtra("fromActivity", ThirdServiceActivity.class.getSimpleName());
            startActivity(login);
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        alexaState = new TextView(this);
        ghomeState = new TextView(this);
        alexaRowId = addRow(root, "Amazon Alexa", alexaState);
        ghomeRowId = addRow(root, "Google Home", ghomeState);
        setContentView(root);
        // Runs once the layout is set, so an authorisation code that came with the intent is
        // handled on the first load.
        sendAlexaCode();
    }

    private int addRow(LinearLayout root, String name, TextView state) {
        LinearLayout row = new LinearLayout(this);
        // Each generated id differs from the others, so addRow can return a distinct id for each
        // row.
        row.setId(View.generateViewId());
        row.setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText(name);
        // Width 0 with weight 1 gives the title all the free width, which pushes the state text to
        // the right end of the row.
        row.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(state);
        // The same listener serves both rows; they are told apart only by their ids.
        row.setOnClickListener(this);
        root.addView(row);
        return row.getId();
    }

    /** Finishes an Alexa account linking that handed an authorisation code to the app. */
    private void sendAlexaCode() {
        String code = getIntent().getStringExtra("alexa_temp_author_code");
        String redirectUri = getIntent().getStringExtra("redirect_uri");
        String state = getIntent().getStringExtra("state");
        // Without a code there is nothing to finish, and the redirect and state extras are
        // ignored.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // The code is used once.
        getIntent().removeExtra("alexa_temp_author_code");
        // The copy of the code kept in preferences is emptied and the Alexa request flag is reset,
        // along with the intent extra.
        PreferenceHelper.getInstance(this).putString("alexa_temp_author_code", "");
        PreferenceHelper.getInstance(this).putBoolean("alexa_flag_alexa_req", false);
        // Without a redirect address the code is still cleared, but nothing is sent.
        if (!TextUtils.isEmpty(redirectUri)) {
            // A null state is passed as an empty string; only the first URL of the returned pair
            // is opened.
            Pair<String, String> urls = SmartLinkUtils.buildOAuthRedirectUrls(redirectUri, code, state == null ? "" : state);
            openUrl(urls.first);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until onDataLoaded has built the rows; it stays null when the user was sent to the
        // login page.
        if (alexaState == null) {
            return;
        }
        String serverId = AppConfig.getValue(this, "APP_UUID");
        String accountId = DataCenter.getUserId();
        // The cached flags give an answer at once; the checks below overwrite it when their
        // results arrive.
        showState(alexaState, PreferenceHelper.getInstance(this).getBoolean("alexa_is_binding", false));
        showState(ghomeState, PreferenceHelper.getInstance(this).getBoolean("ghome_is_binding", false));
        // serverId comes from the APP_UUID config value and accountId from the logged-in user;
        // each check gets its own callback bound to its own TextView.
        SmartLinkUtils.checkAlexaBinding(serverId, accountId, this, new StateCallback(alexaState));
        SmartLinkUtils.checkGhomeBinding(serverId, accountId, this, new StateCallback(ghomeState));
    }

    private void showState(TextView view, boolean linked) {
        view.setText(FunSDK.TS(linked ? "TR_Linked" : "TR_Not_Linked"));
    }

    private class StateCallback implements SmartLinkUtils.BindingCallback {
        private final TextView view;

        StateCallback(TextView view) {
            this.view = view;
        }

        @Override
        public void onBindingResult(boolean isBinding) {
            // A result may arrive after the activity is destroyed; the TextView is then left
            // alone.
            if (!isDestroyed()) {
                showState(view, isBinding);
            }
        }

        @Override
        public void onComplete() {
            FunSDK.Log("voice service state checked");
        }

        @Override
        public void onError() {
            FunSDK.Log("voice service state check failed");
        }
    }

    private void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK opens the browser or the app in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatusChanged(int id) {
        if (id == alexaRowId) {
            // The launch intent is fetched only when SmartLinkUtils reports the Amazon app as
            // installed; a null intent also falls back to the web page.
            Intent app = SmartLinkUtils.isAmazonAppInstalled(this)
                    ? getPackageManager().getLaunchIntentForPackage(AMAZON_ALEXA_PACKAGE) : null;
            if (app != null) {
                startActivity(app);
            } else {
                openUrl(ALEXA_WEB);
            }
        } else if (id == ghomeRowId) {
            SmartLinkUtils.openGoogleHomeLink(this);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // No FunSDK message is handled here; 0 is returned for each one.
        return 0;
    }
}
