/*
 * Runs the app's launch screen: it sets up the welcome layout and gates startup on privacy
 * consent. It then routes whatever launched it (alarm pushes, URL pushes, deep links, shared
 * files) and finally moves to the login screen. Control flows from onCreate through initVariables,
 * listeners and checkPrivacyAndStart into init, which asks handleLaunchIntent/handleIntent whether
 * another screen took over. If not, init schedules goToLogin three seconds later on loginHandler.
 * Launch data is either delivered at once to an already running MainActivity (directly or through
 * EventBus) or stored in DataCenter for later. The adOpened flag and the onRestart call to init
 * send the user to login after returning from an opened advertisement, and a guide pager can be
 * shown through the GuideCallback interface.
 */
package com.sydevia.activity.welcome.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.ReceiveFileActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.activity.localset.FeedbackWebViewActivity;
import com.sydevia.data.CustomPushBean;
import com.sydevia.data.EventDeskDeviceId;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.WebViewDlg;
import com.sydevia.utils.LinkJumpUtils;
import com.sydevia.utils.Logger;
import com.sydevia.utils.PermissionHelper;
import com.sydevia.utils.PrivacyUtils;
import com.sydevia.utils.StatusBarUtils;

import ad.AdController;
import app.analytics.AnalyticsHub;
import app.context.ActivityTracker;
import events.PayUrlEvent;
import guide.GuideCallback;
import app.status.AppStatusChecker;
import app.event.AppEvent;
import app.event.EventTracker;
import app.util.AppUtils;
import app.util.ClickLimiter;
import app.util.PreferenceHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;

public class WelcomePageActivity extends FragmentActivity implements GuideCallback {
    /**
     * Set to true only in checkPrivacyAndStart, just before the consent dialog is shown; being
     * static, the value outlives this activity instance.
     */
    public static boolean privacyDialogShown = false;

    public XTitleBar titleBar;

    public ImageView logoView;

    public BtnColorBK skipAdButton;

    public ViewGroup guideLayout;

    public ViewPager guideViewPager;

    public BtnColorBK enterAppButton;

    public AdController adController;

    public ViewGroup adLayout = null;
    /**
     * Each entry is one guide page in display order; its length drives both the pager's page count
     * and the last-page check that reveals the enter button.
     */
    public int[] guideImages = {R.drawable.ic_start_up_guide_1, R.drawable.ic_start_up_guide_2, R.drawable.ic_start_up_guide_3};
    /**
     * Set only after openAdvertisement successfully starts AdvertisementActivity; the next init
     * call (from onRestart) then goes straight to login.
     */
    public boolean adOpened = false;
    /**
     * Filled in onCreate from AppUtils before the layout is inflated.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    /**
     * Holds the single pending delayed login on the main thread; init, goToLogin and onDestroy all
     * clear it, so at most one delayed login is queued and none fires after this screen ends.
     */
    private final Handler loginHandler = new Handler(Looper.getMainLooper());

    // Falls back to the top-most parent of the focused view when the layout root is missing.
    public ViewGroup findRootViewGroup() {
        View currentFocus;
        ViewGroup viewGroup = findViewById(R.id.layoutRoot);
        // Returns the layout root when it exists, and also returns null when the root is missing
        // and no view has focus.
        if (viewGroup != null || (currentFocus = getCurrentFocus()) == null) {
            return viewGroup;
        }
        // Walks up from the focused view's parent to the top-most parent; e.g. focus → A → B → (no
        // parent) yields B.
        ViewParent parent = currentFocus.getParent();
        if (parent != null) {
            viewGroup = (ViewGroup) parent;
            while (true) {
                ViewParent nextParent = parent.getParent();
                if (nextParent == null) {
                    break;
                }
                viewGroup = (ViewGroup) nextParent;
                parent = nextParent;
            }
        } else {
            // A focused view with no parent is treated as the root itself.
            viewGroup = (ViewGroup) currentFocus;
        }
        return viewGroup;
    }

    public final void relaunchIfNeeded() {
        // When the status checker says this process must be rebuilt, a fresh WelcomePageActivity
        // is started in a cleared task and this instance finishes; onCreate still runs the rest of
        // its steps afterwards.
        if (AppStatusChecker.getInstance().isRecycleNeeded(this)) {
            Intent intent = new Intent(this, WelcomePageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Clickable text span that forwards taps to the given listener (a null listener makes taps do
     * nothing) and draws without an underline.
     */
    public class LinkSpan extends ClickableSpan {

        public View.OnClickListener listener;

        public LinkSpan(View.OnClickListener onClickListener) {
            this.listener = onClickListener;
        }

        @Override
        public void onClick(@NonNull View view) {
            View.OnClickListener onClickListener = this.listener;
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint textPaint) {
            super.updateDrawState(textPaint);
            // Keeps the link colour from the default drawing and only turns the underline off.
            textPaint.setUnderlineText(false);
        }
    }

    public final void showPrivacyDialog(final View.OnClickListener onClickListener) {
        String serviceAgreement = FunSDK.TS("TR_LOGIN_service_agreement");
        String privacyAgreement = FunSDK.TS("TR_LOGIN_privacy_agreement");
        // Builds one message from translated pieces: welcome line with the app name, a newline,
        // then the reading hint with both agreement titles embedded.
        String text = FunSDK.TS("TR_LOGIN_welcome_use") + " " + AppUtils.getAppName(this) + "\n" + FunSDK.TS("TR_Login_read_careful") + serviceAgreement + FunSDK.TS("TR_And") + privacyAgreement + FunSDK.TS("TR_Login_privacy_rule_content");
        SpannableString spannableString = new SpannableString(text);
        // Span bounds come from indexOf, so each link covers the first place its title appears in
        // the full text.
        spannableString.setSpan(new LinkSpan(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WelcomePageActivity.this.showServiceAgreement(view);
            }
        }), text.indexOf(serviceAgreement), text.indexOf(serviceAgreement) + serviceAgreement.length(), 17);
        spannableString.setSpan(new LinkSpan(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WelcomePageActivity.this.showPrivacyPolicy(view);
            }
        }), text.indexOf(privacyAgreement), text.indexOf(privacyAgreement) + privacyAgreement.length(), 17);
        // Shows the consent dialog with a disagree button (left listener) and an agree button
        // (right listener).
        CommonDialogs.showStyledDialog(this, FunSDK.TS("TR_LOGIN_service_and_privacy"), spannableString, FunSDK.TS("Disagree_And_Quit_App"), FunSDK.TS("Agree"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("SDK_LOG", "\u4e0d\u540c\u610f\u9000\u51faApp");
                // Disagreeing stores the refusal and closes this screen, so the app does not
                // continue.
                PermissionHelper.setPrivacyAgreed(WelcomePageActivity.this, false);
                WelcomePageActivity.this.finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyUtils.reportAgreement(true);
                // App and network SDK initialisation, plus saving consent, run only on the first
                // agreement; if consent is already stored they are skipped.
                if (!PermissionHelper.isPrivacyAgreed(WelcomePageActivity.this) && MyApplication.getInstance() != null) {
                    MyApplication.getInstance().init();
                    FunSDK.MyInitNetSDK();
                    PermissionHelper.setPrivacyAgreed(WelcomePageActivity.this, true);
                }
                // After consent handling the caller's listener runs; checkPrivacyAndStart passes
                // one that goes to login.
                View.OnClickListener listener = onClickListener;
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        }, false);
    }

    private void showServiceAgreement(View view) {
        // Opens the service agreement URL in a web dialog fragment tagged "Service_Agreement".
        new WebViewDlg(PermissionHelper.getProtocolUrl(this), FunSDK.TS("TR_Service_Agreement")).show(getSupportFragmentManager(), "Service_Agreement");
    }

    private void showPrivacyPolicy(View view) {
        // Opens the privacy policy URL in a web dialog fragment tagged "Privacy_Policy".
        new WebViewDlg(PermissionHelper.getPrivacyPolicyUrl(this), FunSDK.TS("TR_Privacy_Policy")).show(getSupportFragmentManager(), "Privacy_Policy");
    }

    /**
     * Must run after setContentView, since every lookup here reads the inflated welcome layout;
     * the skip button is searched inside the title bar, not the whole window.
     */
    public final void initVariables() {
        this.titleBar = findViewById(R.id.xb_welcome);
        this.logoView = findViewById(R.id.iv_logo);
        this.adLayout = findViewById(R.id.fl_ad);
        this.guideLayout = findViewById(R.id.fl_guide);
        this.enterAppButton = findViewById(R.id.btn_enter_app);
        this.skipAdButton = this.titleBar.findViewById(R.id.skip_ad);
        // On Android M and later the status bar is made transparent in setStatusBarStyle, so the
        // title bar is padded down by the status bar height to stay below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.titleBar.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * On M and later the status bar is made transparent with the light/dark mode flag; older
     * versions get a black bar instead. Any failure is printed and ignored, so styling never stops
     * startup.
     */
    public void setStatusBarStyle() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.applyStatusBarMode(this, true);
                StatusBarUtils.setTransparentStatusBar(this);
            } else {
                StatusBarUtils.setStatusBarColor(this, sg.bigo.ads.R.color.black);
            }
            StatusBarUtils.fitContentToStatusBar(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the three taps: the logo opens the advertisement, and both skip and enter stop the ad
     * controller and go to login. The skip and enter handlers use adController, which is only
     * created in the consented branch of checkPrivacyAndStart.
     */
    public final void listeners() {
        this.logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore rapid repeated taps on the logo
                if (ClickLimiter.getInstance().countClick(WelcomePageActivity.this, WelcomePageActivity.this.logoView.hashCode()) <= 1) {
                    WelcomePageActivity.this.openAdvertisement();
                }
            }
        });
        this.skipAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WelcomePageActivity.this.adController.stop();
                WelcomePageActivity.this.goToLogin();
            }
        });
        this.enterAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WelcomePageActivity.this.adController.stop();
                WelcomePageActivity.this.goToLogin();
            }
        });
    }

    /**
     * Asks the application's activity registry whether MainActivity exists; any other Application
     * type counts as not running.
     */
    public final boolean isMainActivityRunning() {
        if (getApplication() instanceof MyApplication) {
            return ((MyApplication) getApplication()).hasActivity(MainActivity.class);
        }
        return false;
    }

    /**
     * Entry point for deciding where to go, called from checkPrivacyAndStart and again from
     * onRestart.
     */
    public final void init() {
        // Returning from an opened advertisement skips intent handling and goes straight to login.
        if (this.adOpened) {
            goToLogin();
            return;
        }
        Bundle extras = getIntent().getExtras();
        // Records the launch source: no extras counts as a home-screen icon launch, any extras
        // count as a push launch.
        if (extras == null) {
            new EventTracker(AppEvent.OPEN_APP_FROM).addParam("open_from", "deskIcon").send();
        } else {
            new EventTracker(AppEvent.OPEN_APP_FROM).addParam("open_from", "push").send();
        }
        // A handled intent means another screen or component took over, so this screen just
        // finishes; otherwise login is scheduled 3000 ms later.
        boolean handled = handleLaunchIntent();
        if (!handled) {
            // Clearing first keeps a repeated init call from queuing a second delayed login.
            this.loginHandler.removeCallbacksAndMessages(null);
            this.loginHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WelcomePageActivity.this.goToLogin();
                }
            }, 3000L);
        } else {
            finish();
        }
    }

    /**
     * Returns true when the launch was fully dealt with and this screen should close, and false
     * when the normal login path should follow. A null intent returns false.
     */
    public final boolean handleLaunchIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            // Not being task root means the app already has screens below this one.
            if (!isTaskRoot()) {
                // A plain launcher relaunch only forwards a URL push when MainActivity is running,
                // then always finishes so the existing task shows.
                if (intent.hasCategory("android.intent.category.LAUNCHER") && "android.intent.action.MAIN".equals(action)) {
                    String fromType = intent.getStringExtra("FromType");
                    String url = intent.getStringExtra("url");
                    int pushType = getPushType(intent);
                    if (CustomPushBean.isURLPush(fromType) && isMainActivityRunning()) {
                        LinkJumpUtils.jumpByType(this, url, pushType, "push");
                    }
                    finish();
                    return true;
                }
                return handleIntent(intent);
            } else if (intent.getBooleanExtra("isShowAPP", true)) {
                return handleIntent(intent);
            } else {
                finish();
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the launch in a fixed order: support message, desk-device VIEW, alarm push action,
     * other VIEW data, SEND, then URL push. Only the first match runs. A true return means the
     * launch was handed off.
     */
    public final boolean handleIntent(Intent intent) {
        String action = intent.getAction();
        String url = intent.getStringExtra("url");
        int pushType = getPushType(intent);
        String fromType = intent.getStringExtra("FromType");
        String pushAlarmType = intent.getStringExtra("PushAlarmType");
        String deskDeviceId = intent.getStringExtra("DESK_DEVICE_ID");
        // Support-message pushes open the feedback page when MainActivity runs; otherwise only the
        // alarm type is stored for later, and false lets login proceed.
        if ("csmsg".equals(pushAlarmType)) {
            if (isMainActivityRunning()) {
                Intent feedbackIntent = new Intent(this, FeedbackWebViewActivity.class);
                feedbackIntent.putExtra("feedback_jump_path_name", "home");
                feedbackIntent.putExtra("feedback_jump_is_from_push", true);
                startActivity(feedbackIntent);
                finish();
            } else {
                PushMsgBean pushMsgBean = new PushMsgBean();
                pushMsgBean.setPushAlarmType(pushAlarmType);
                DataCenter.getInstance().setPushMsg(pushMsgBean);
                FunSDK.Log("push msg url = " + url);
                FunSDK.Log("push msg type = " + pushType);
            }
        } else if ("android.intent.action.VIEW".equals(action) && !TextUtils.isEmpty(deskDeviceId)) {
            if (getApplication() instanceof MyApplication) {
                if (isMainActivityRunning()) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventDeskDeviceId(deskDeviceId));
                    finish();
                    return true;
                }
                // With no MainActivity yet, the device id is kept as the last device serial and
                // login continues.
                DataCenter.getInstance().setLastDeviceSn(deskDeviceId);
            }
        } else if ("xm.intent.action.Push".equals(action)) {
            // A running MainActivity receives the alarm through EventBus after a delay; otherwise
            // the extras are copied into a PushMsgBean in DataCenter for later.
            if (isMainActivityRunning()) {
                postAlarmFromIntent(intent);
                finish();
                return true;
            }
            String alarmSn = intent.getStringExtra("alarmSn");
            String alarmId = intent.getStringExtra("alarmId");
            String alarmEvent = intent.getStringExtra("alarmEvent");
            String alarmTime = intent.getStringExtra("alarmTime");
            String alarmMsg = intent.getStringExtra("alarmMsg");
            PushMsgBean pushMsgBean = new PushMsgBean();
            Logger.logErrorMessage("tag1", "push PushMsgBean1");
            pushMsgBean.setSn(alarmSn);
            pushMsgBean.setAlarmID(alarmId);
            pushMsgBean.setAlarmEvent(alarmEvent);
            pushMsgBean.setAlarmTime(alarmTime);
            pushMsgBean.setAlarmMsg(alarmMsg);
            DataCenter.getInstance().setPushMsg(pushMsgBean);
        } else if ("android.intent.action.VIEW".equals(action)) {
            // VIEW intents without data fall through to the false return.
            Uri data = intent.getData();
            if (data != null) {
                String scheme = intent.getScheme();
                if (!StringUtils.isStringNULL(scheme)) {
                    // Shared content and file URIs are passed whole to ReceiveFileActivity;
                    // returning true makes init finish this screen.
                    if ("content".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme)) {
                        Intent receiveIntent = new Intent(this, ReceiveFileActivity.class);
                        receiveIntent.putExtra("receive_file_intent", intent);
                        startActivity(receiveIntent);
                        return true;
                    }
                    if ("app.vendor.example".equals(scheme)) {
                        if (isMainActivityRunning()) {
                            final String payUrl = data.toString().replace("app.vendor.example://", "");
                            // The event is posted through a main-thread Handler before finish, so
                            // MainActivity subscribers receive it on the main thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new PayUrlEvent(payUrl));
                                }
                            });
                            finish();
                        }
                        return true;
                    }
                }
                // Computed once for both URI query cases below.
                boolean mainActivityRunning = isMainActivityRunning();
                String queryAction = data.getQueryParameter("action");
                // A URI whose action query is the push action carries the alarm fields as query
                // parameters instead of extras.
                if ("xm.intent.action.Push".equals(queryAction)) {
                    if (mainActivityRunning) {
                        postAlarmFromUri(data);
                        finish();
                        return true;
                    }
                    String alarmSn = data.getQueryParameter("alarmSn");
                    String alarmId = data.getQueryParameter("alarmId");
                    String alarmEvent = data.getQueryParameter("alarmEvent");
                    String alarmMsg = data.getQueryParameter("alarmMsg");
                    String alarmTime = data.getQueryParameter("alarmTime");
                    PushMsgBean pushMsgBean = new PushMsgBean();
                    Logger.logErrorMessage("tag1", "push PushMsgBean2");
                    pushMsgBean.setSn(alarmSn);
                    pushMsgBean.setAlarmID(alarmId);
                    pushMsgBean.setAlarmEvent(alarmEvent);
                    pushMsgBean.setAlarmTime(alarmTime);
                    pushMsgBean.setAlarmMsg(alarmMsg);
                    DataCenter.getInstance().setPushMsg(pushMsgBean);
                } else {
                    // Any other URI may carry a device serial in "sn"; a valid one sets the
                    // region, and with MainActivity running the add-by-serial screen opens.
                    String sn = data.getQueryParameter("sn");
                    if (sn != null && AppUtils.isValidSn(sn)) {
                        DataCenter.getInstance().setRegion(sn);
                        if (mainActivityRunning) {
                            launchActivity(SnAddDevActivity.class);
                            finish();
                            return true;
                        }
                    }
                }
            }
        } else if ("android.intent.action.SEND" == intent.getAction() && intent.getType() != null) {
            Intent receiveIntent = new Intent(this, ReceiveFileActivity.class);
            receiveIntent.putExtra("receive_file_intent", intent);
            startActivity(receiveIntent);
            return true;
        } else {
            // URL pushes jump straight to their target when MainActivity runs; otherwise the URL
            // and type are stored for later and login continues.
            if (CustomPushBean.isURLPush(fromType)) {
                if (isMainActivityRunning()) {
                    LinkJumpUtils.jumpByType(this, url, pushType, "push");
                    finish();
                    return true;
                }
                PushMsgBean pushMsgBean = new PushMsgBean();
                pushMsgBean.setUrl(url);
                pushMsgBean.setType(pushType);
                DataCenter.getInstance().setPushMsg(pushMsgBean);
                FunSDK.Log("push msg url = " + url);
                FunSDK.Log("push msg type = " + pushType);
            } else if (isMainActivityRunning()) {
                finish();
                return true;
            }
        }
        // Reached when nothing took over, so the caller schedules login.
        return false;
    }

    /**
     * Waits 1000 ms before posting the alarm, on the Handler of the calling thread's looper, which
     * is the main thread in these call paths.
     */
    public final void postAlarmFromUri(final Uri uri) {
        if (uri == null) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WelcomePageActivity.dispatchAlarmUri(uri);
            }
        }, 1000L);
    }

    public final void postAlarmFromIntent(final Intent intent) {
        // Same 1000 ms delay as for URIs; the event is only posted when the intent carries
        // alarmSn.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String alarmSn = intent.getStringExtra("alarmSn");
                if (alarmSn != null) {
                    String alarmId = intent.getStringExtra("alarmId");
                    String alarmEvent = intent.getStringExtra("alarmEvent");
                    String alarmTime = intent.getStringExtra("alarmTime");
                    String alarmMsg = intent.getStringExtra("alarmMsg");
                    PushMsgBean pushMsgBean = new PushMsgBean();
                    Logger.logErrorMessage("tag1", "push PushMsgBean4");
                    pushMsgBean.setSn(alarmSn);
                    pushMsgBean.setAlarmID(alarmId);
                    pushMsgBean.setAlarmEvent(alarmEvent);
                    pushMsgBean.setAlarmTime(alarmTime);
                    pushMsgBean.setAlarmMsg(alarmMsg);
                    org.greenrobot.eventbus.EventBus.getDefault().post(pushMsgBean);
                }
            }
        }, 1000L);
    }

    /**
     * Builds a PushMsgBean from the URI query parameters and posts it on EventBus; with no alarmSn
     * nothing is posted.
     */
    public static void dispatchAlarmUri(Uri uri) {
        String alarmSn = uri.getQueryParameter("alarmSn");
        if (alarmSn == null) {
            return;
        }
        String alarmId = uri.getQueryParameter("alarmId");
        String alarmEvent = uri.getQueryParameter("alarmEvent");
        String alarmTime = uri.getQueryParameter("alarmTime");
        String alarmMsg = uri.getQueryParameter("alarmMsg");
        PushMsgBean pushMsgBean = new PushMsgBean();
        Logger.logErrorMessage("tag1", "push PushMsgBean5");
        pushMsgBean.setSn(alarmSn);
        pushMsgBean.setAlarmID(alarmId);
        pushMsgBean.setAlarmEvent(alarmEvent);
        pushMsgBean.setAlarmTime(alarmTime);
        pushMsgBean.setAlarmMsg(alarmMsg);
        org.greenrobot.eventbus.EventBus.getDefault().post(pushMsgBean);
    }

    /**
     * Reads "type" as an int first and falls back to a string extra when the int is 0 or missing.
     * For example, int 5 gives 5; a string "7" makes getIntExtra return the default 0, so "7" is
     * parsed to 7; "abc" fails to parse and gives 0.
     */
    public final int getPushType(Intent intent) {
        int intExtra = intent.getIntExtra("type", 0);
        if (intExtra == 0) {
            String typeText = intent.getStringExtra("type");
            if (!TextUtils.isEmpty(typeText)) {
                try {
                    return Integer.parseInt(typeText);
                } catch (Exception e) {
                    e.printStackTrace();
                    return intExtra;
                }
            }
            return intExtra;
        }
        return intExtra;
    }

    /**
     * Does nothing unless a controller exists, has an ad and has a non-empty URL.
     */
    public final void openAdvertisement() {
        AdController adController = this.adController;
        if (adController != null && adController.hasAd()) {
            String adUrl = this.adController.getAdUrl();
            if (!StringUtils.isStringNULL(adUrl)) {
                try {
                    // Parsing through URL rejects malformed addresses; on any failure the ad
                    // controller is unpaused and adOpened stays false.
                    URL url = new URL(adUrl);
                    Intent intent = new Intent(this, AdvertisementActivity.class);
                    intent.putExtra("adUrl", url.toString());
                    startActivity(intent);
                    this.adOpened = true;
                } catch (Exception e) {
                    this.adController.setPaused(false);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores "1.0.0" as the version when none is saved, then refreshes the privacy state.
     */
    public final void checkPrivacyAndStart() {
        if (MyApplication.getInstance() != null) {
            if (TextUtils.isEmpty(PreferenceHelper.getInstance(MyApplication.getInstance()).getVersion())) {
                PreferenceHelper.getInstance(MyApplication.getInstance()).setVersion("1.0.0");
            }
            PrivacyUtils.queryPrivacy(false);
        }
        // With consent already stored, the ad controller is created and launch routing runs;
        // otherwise the consent dialog is shown and agreeing goes straight to login without
        // running init.
        if (PermissionHelper.isPrivacyAgreed(this)) {
            this.adController = new AdController(this);
            init();
            return;
        }
        privacyDialogShown = true;
        showPrivacyDialog(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WelcomePageActivity.this.goToLogin();
            }
        });
    }

    /**
     * Starts the given activity with no extras.
     */
    public void launchActivity(Class<?> cls) {
        launchActivityWithExtras(cls, null);
    }

    public void launchActivityWithExtras(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle starts the activity with no extras added.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public final void goToLogin() {
        // Cancels any pending delayed login first, so a manual skip and the timer cannot both
        // start the login screen.
        this.loginHandler.removeCallbacksAndMessages(null);
        AppStatusChecker.getInstance().setStatus(1);
        Intent intent = new Intent(this, LoginPageActivity.class);
        // Passes this class's simple name so the login screen can tell where it was opened from.
        intent.putExtra("fromActivity", getClass().getSimpleName());
        startActivity(intent);
        finish();
    }

    // Keeps the default font scale regardless of the system setting
    @Override
    public Resources getResources() {
        // When the system font scale is not 1.0 (e.g. 1.3), the resources are reset to a default
        // configuration, so text keeps the app's designed size.
        Resources resources = super.getResources();
        try {
            if (resources.getConfiguration().fontScale != 1.0f) {
                Configuration configuration = new Configuration();
                configuration.setToDefaults();
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resources;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Reapplies the default font scale through getResources before the framework handles the
        // change.
        if (configuration.fontScale != 1.0f) {
            getResources();
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        // Android 8.0 rejects a fixed orientation on translucent or floating activities, so on
        // that version the requested orientation is cleared before super.onCreate runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentTheme()) {
            forcePortraitOrientation();
        }
        super.onCreate(bundle);
        // Runs after super.onCreate so startActivity and finish act on a created activity.
        relaunchIfNeeded();
        if (getApplication() instanceof MyApplication) {
            ((MyApplication) getApplication()).addActivity(this);
        }
        this.screenWidth = AppUtils.getScreenWidth(this);
        this.screenHeight = AppUtils.getScreenHeight(this);
        ActivityTracker.setCurrent(this);
        // The layout must be set before initVariables and listeners, which look up its views.
        setContentView(R.layout.activity_welcome_page);
        initVariables();
        listeners();
        checkPrivacyAndStart();
        setStatusBarStyle();
        // Runs after the layout and status bar setup so the whole view tree exists for translating
        // its texts.
        DeviceBaseActivity.translateTexts(findRootViewGroup());
        // A saved user-operation tag is added as a global attribute to every later analytics
        // event.
        String operateTag = PreferenceHelper.getInstance(MyApplication.getInstance()).getString("user_operate_tag", "");
        if (!TextUtils.isEmpty(operateTag)) {
            AnalyticsHub.tracker.addGlobalAttribute("com.xm.eventlogaws.XMLogEventManagerAWSImpl", "operateTag", operateTag);
        }
    }

    @Override
    public void onDestroy() {
        // Drops the pending login and stops the ad controller so nothing runs after this screen is
        // gone.
        this.loginHandler.removeCallbacksAndMessages(null);
        AdController adController = this.adController;
        if (adController != null) {
            adController.stop();
        }
        if (MyApplication.getInstance() != null) {
            MyApplication.getInstance().removeActivity(getClass().getSimpleName());
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses the ad controller while the screen is not in front; openAdvertisement unpauses it
        // on failure.
        AdController adController = this.adController;
        if (adController != null) {
            adController.setPaused(true);
        }
        super.onPause();
    }

    @Override
    public void onRestart() {
        // Runs init again on return, which leads to login when an advertisement was opened.
        super.onRestart();
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds one white-backed ImageView per guide image on demand; the returned object is the view
     * itself, so isViewFromObject compares identity.
     */
    public class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return WelcomePageActivity.this.guideImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            ImageView imageView = new ImageView(WelcomePageActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Each page view is added at index 0 of the pager container.
            viewGroup.addView(imageView, 0);
            imageView.setImageResource(WelcomePageActivity.this.guideImages[position]);
            imageView.setBackgroundColor(Color.WHITE);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
            // Removes the page view that instantiateItem returned for this position.
            viewGroup.removeView((View) obj);
        }
    }

    public final void setupGuidePager() {
        ViewPager viewPager = findViewById(R.id.guide_viewpager);
        this.guideViewPager = viewPager;
        // A limit of 2 on each side keeps all three guide pages alive at once.
        viewPager.setOffscreenPageLimit(2);
        this.guideViewPager.setAdapter(new GuidePagerAdapter());
        this.guideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The enter button only shows on the last guide page
                if (position + 1 == WelcomePageActivity.this.guideImages.length) {
                    WelcomePageActivity.this.enterAppButton.setVisibility(View.VISIBLE);
                    WelcomePageActivity.this.enterAppButton.startAnimation(AnimationUtils.loadAnimation(WelcomePageActivity.this.getActivity(), R.anim.show));
                    return;
                }
                // Any earlier page hides the enter button again.
                WelcomePageActivity.this.enterAppButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showGuide(boolean show) {
        if (show) {
            this.guideLayout.setVisibility(View.VISIBLE);
            setupGuidePager();
        }
    }

    /**
     * Reads the window style attributes through hidden framework reflection and asks ActivityInfo
     * whether they describe a translucent or floating window. Any reflection failure returns
     * false.
     */
    public final boolean isTranslucentTheme() {
        boolean translucent = false;
        try {
            TypedArray typedArray = obtainStyledAttributes((int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null));
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            translucent = ((Boolean) method.invoke(null, typedArray)).booleanValue();
            method.setAccessible(false);
            return translucent;
        } catch (Exception e) {
            e.printStackTrace();
            return translucent;
        }
    }

    // Clears the requested screen orientation through reflection
    public final boolean forcePortraitOrientation() {
        try {
            // Writes straight into the private activity info field; returns true on success and
            // false if reflection fails.
            Field declaredField = Activity.class.getDeclaredField("mActivityInfo");
            declaredField.setAccessible(true);
            ((ActivityInfo) declaredField.get(this)).screenOrientation = -1;
            declaredField.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
