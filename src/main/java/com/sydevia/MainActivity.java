/*
 * Hosts the app's main screen: a bottom bar of four tab buttons that swap lazily created fragments
 * in one container, plus the startup network syncs and the logout flow. onDataLoaded builds the
 * views, binds the tabs and calls initHomeScreen. initHomeScreen opens the device tab and starts
 * remote fetches whose results land in PreferenceHelper keys, in DataCenter or in the device
 * fragment. Alarm-message translations arrive through OnFunSDKResult and are merged into the
 * PmsTranslateManager cache. EventBus events drive cloud-tab preloading, logout and a one-time
 * review prompt. Logout uninitialises the SDK on a worker thread and then replaces the task with
 * the login screen.
 */
package com.sydevia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.AS.AlarmService;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.activity.cloud.view.H5CloudServerFragment;
import com.sydevia.activity.cloud.view.LocalCloudServerFragment;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.data.BaseCapsBean;
import com.sydevia.data.BossPreviewAlgorithmSupermarketBean;
import com.sydevia.data.DiskConfigBean;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.MonitorBannerItemBean;
import com.sydevia.data.PmsTlResponseBean;
import com.sydevia.data.PmsTranslateBean;
import com.sydevia.data.ShowCloudRemindBean;
import com.sydevia.data.WeekReportBean;
import com.sydevia.data.eventbusbean.CheckCommentDialogEvent;
import com.sydevia.data.eventbusbean.DevListLoadFinish;
import com.sydevia.dialog.TipDialog;
import com.sydevia.fragment.LocalSettingFragment;
import com.sydevia.fragment.SquareLiveFragment;
import com.sydevia.fragment.device.AlarmPushManager;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.fragment.device.IotGatewayManager;
import com.sydevia.fragment.mediafragment.view.MediaFragment;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.service.VideoDownLoadService;
import com.sydevia.utils.SceneUtils;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.CountryManager;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.FlowLog;
import com.sydevia.utils.PrivacyUtils;
import com.sydevia.utils.SequenceIdGenerator;

import app.ads3.AdConfig;
import ads.AdPolicy;
import app.ads.AdSupportChecker;
import app.analytics.AnalyticsHub;
import cloud.DeviceCapabilityManager;
import common.BytesUtils;
import app.consent.ConsentManager;
import app.dialog.PushNotifyDialogs;
import app.event.AppEvent;
import app.event.EventTracker;
import app.loading.LoadingDialog;
import app.device3.AbilityManager;
import app.device3.ChannelInfoManager;
import app.device3.IotStatusManager;
import app.device3.SafetyAbilityManager;
import app.device3.SystemInfoManager;
import api.CampaignApi;
import api.ServiceFactory;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.util.SignUtil;
import push.MpsLinkManager;
import push.NewMessageChecker;
import push.PmsTranslateManager;
import push.PtzControlHelper;
import push.WorkModeManager;
import app.region.PhoneCountryCache;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.storage.FileStorage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends DeviceBaseActivity {

    // ---- Tab constants ----
    private static final int TAB_DEVICE = 0;
    private static final int TAB_MEDIA = 1;
    private static final int TAB_CLOUD = 2;
    /**
     * Value 3 is skipped. 4 is also the literal that onRestart compares currentTab with.
     * beginTabTransition relies on the numeric order of these values to pick the slide direction.
     */
    private static final int TAB_MINE = 4;

    // ---- Bottom menu UI ----
    public Fragment deviceFragment, mediaFragment, spareFragment, settingFragment;
    /**
     * Both cloud fragments can exist at once, because switchTab picks one on each call from
     * AppUtils.isH5CloudService, and hideAllFragments hides both. onDevListLoadFinish may also
     * create h5CloudFragment early and hidden; switchTab then shows that same instance instead of
     * adding a new one.
     */
    public H5CloudServerFragment h5CloudFragment;
    public LocalCloudServerFragment localCloudFragment;
    public RelativeLayout bottomMenu;
    public ButtonCheck deviceTab;
    public ButtonCheck mediaTab;
    public ButtonCheck cloudTab;
    public ButtonCheck mineTab;
    /**
     * Assigned in initHomeScreen. switchTab and onDevListLoadFinish start their transactions from
     * it, so neither may run before that.
     */
    public FragmentManager fragmentManager;
    /**
     * Index of the tab last opened through switchTab; it starts at 0, which is TAB_DEVICE.
     * switchTab reads it before updating it, so beginTabTransition sees the previous tab.
     */
    public int currentTab;
    /**
     * Holds whichever SDK-uninit subscription ran last, from handleLogoutAccount or
     * handleNotLoggedIn. onDestroy disposes it so the main-thread completion callback cannot run
     * after destruction.
     */
    public io.reactivex.disposables.Disposable logoutDisposable;

    // ---- State fields ----
    public boolean exitReady = true;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Because it starts at
     * 0, the first press is always more than 2000 ms later and only shows the toast. exitReady
     * above gates the whole double-press exit: onResume clears it and enableBackPress restores it
     * 500 ms later.
     */
    public long lastBackPressTime;
    /**
     * Created with the looper of the thread that builds the activity. It runs the delayed
     * enableBackPress, and onDestroy drops every pending callback it holds.
     */
    public Handler handler = new Handler();

    /**
     * Set by the REGISTER event just before logging out. It is read by onNotLoggedInComplete,
     * which passes it to the login screen and then clears it; onLogoutComplete does not forward
     * it.
     */
    public boolean turnToRegister = false;

    /**
     * Allows the hidden H5 cloud fragment to be preloaded. onDevListLoadFinish clears it after its
     * first run, whatever the outcome.
     */
    public boolean cloudPreloadAllowed = true;

    // True while the PMS translation request is a full download;
    // false once an incremental request has been built
    public boolean fullTranslateSync = true;
    /**
     * Static, so it outlives this activity. Once initHomeScreen sets it, the AI market check and
     * the translation sync are skipped for the rest of the process, including when onNewIntent
     * re-runs initHomeScreen for an added account.
     */
    public static boolean initialized = false;

    public boolean reservedFlag = true;

    /**
     * Static once-per-process gate for fetchCloudRemindButton. That method clears it before
     * sending its request, so a failed request is not retried.
     */
    public static boolean cloudRemindChecked = true;

    /**
     * Order matters here. The layout must be set before findTabViews. The tab views must exist
     * before bindTabClickListeners and initHomeScreen, because switchTab reads their button
     * values. The EventBus registration made here is undone in onDestroy.
     */
    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        findTabViews();
        bindTabClickListeners();
        initHomeScreen();
        loadAppCaps();
        checkAiServiceVersion();

        // The consent update is requested only where AdSupportChecker reports Google ad support.
        // Its callback is the no-op emptyAction, so nothing here waits for the result.
        if (AdSupportChecker.getInstance().isGoogleAdSupported(MyApplication.getInstance())) {
            new ConsentManager(this).setCallback(MainActivity::emptyAction).requestConsentUpdate();
        }

        // The event-log preference defaults to true, so logging for the tracker named by that
        // class string stays on unless a false value was saved.
        boolean isXqLogOpen = PreferenceHelper.getInstance(MainActivity.this).getBoolean("cloud_event_log", true);
        AnalyticsHub.tracker.enable("com.xm.eventlogaws.XMLogEventManagerAWSImpl", isXqLogOpen);

        if (DataCenter.isTestEnvironment()) {
            String ip = "";
            if (MyApplication.getInstance() != null) {
                ip = PreferenceHelper.getInstance(MyApplication.getInstance()).getString("change_h5_ip", "");
            }

            if (!TextUtils.isEmpty(ip)) {
                BaseH5Activity.bossApiUrl = "http://" + ip + "/#/";
            }
        }
    }

    /**
     * Looks up the bottom bar and the four tab buttons. Every later use of those fields assumes
     * this ran after setContentView.
     */
    public void findTabViews() {
        bottomMenu = findViewById(R.id.main_activity_bottom_menu_rl);
        deviceTab = findViewById(R.id.devicelist);
        mediaTab = findViewById(R.id.media);
        cloudTab = findViewById(R.id.cloudserver);
        mineTab = findViewById(R.id.personal);

    }

    /**
     * Each tab button switches to its tab and then sends an analytics click event. The event is
     * sent even when switchTab returns early because that tab is already selected.
     */
    public void bindTabClickListeners() {
        deviceTab.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean value) {
                switchTab(TAB_DEVICE);
                new EventTracker(AppEvent.CLICK_HOME_TAB_DEVICE).send();
                return false;
            }
        });
        mediaTab.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean value) {
                switchTab(TAB_MEDIA);
                new EventTracker(AppEvent.CLICK_HOME_TAB_PIC).send();
                return false;
            }
        });
        cloudTab.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean value) {
                // Restores the cloud tab's normal selector background before switching. This
                // undoes the hint background that fetchCloudRemindButton may have set.
                getCloudTab(MainActivity.this).setNormalBg(R.drawable.tab_selector_other_service);
                switchTab(TAB_CLOUD);
                new EventTracker(AppEvent.CLICK_HOME_TAB_SERVICE).send();
                return false;
            }
        });
        mineTab.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean value) {
                switchTab(TAB_MINE);
                new EventTracker(AppEvent.CLICK_HOME_TAB_MINE).send();
                return false;
            }
        });
    }

    /**
     * Opens the device tab first. It may then start the serial-number add flow, when DataCenter
     * holds add-device info that AppUtils says still needs adding. Next it shows the media-restore
     * tip, queries privacy state, and starts the cloud reminder and week report requests.
     * onNewIntent calls this again after an account is added.
     */
    public void initHomeScreen() {
        // Must be assigned before switchTab, which begins its transaction from this manager.
        fragmentManager = getSupportFragmentManager();

        switchTab(TAB_DEVICE);
        if (DataCenter.getInstance().getAddDevInfo() != null
                && AppUtils.isNeedAddDevice(DataCenter.getInstance().getAddDevInfo())) {
            openActivity(SnAddDevActivity.class);
        }
        checkMediaPathRestoreTip();

        PrivacyUtils.queryPrivacy(true);

        fetchCloudRemindButton();

        fetchWeekReport();

        // Both calls only start asynchronous requests, so the flag records that they were started,
        // not that they succeeded.
        if (initialized == false) {
            checkAiMarketVersion();
            initPmsTranslate();
            initialized = true;
        }
    }

    // ==================== Tab switching ====================

    public void switchTab(int tabIndex) {
        // Selecting the tab that is already checked (button value 1) does nothing. Repeated clicks
        // therefore neither replay the animation nor re-add fragments.
        if (tabIndex == TAB_DEVICE && deviceTab.getBtnValue() == 1) {
            return;
        }
        if (tabIndex == TAB_MEDIA && mediaTab.getBtnValue() == 1) {
            return;
        }
        if (tabIndex == TAB_CLOUD && cloudTab.getBtnValue() == 1) {
            return;
        }
        if (tabIndex == TAB_MINE && mineTab.getBtnValue() == 1) {
            return;
        }
        // Clears every button and builds the animated transaction from the old currentTab to the
        // new index. It then hides every existing fragment; the target is shown again or added
        // below, so only the chosen tab's fragment stays visible after the commit.
        resetTabButtons();
        FragmentTransaction transaction = beginTabTransition(currentTab, tabIndex);
        hideAllFragments(transaction);
        // Updated only after beginTabTransition has used the previous value to pick the slide
        // direction.
        currentTab = tabIndex;
        switch (tabIndex) {
            // Each case checks its button, then adds a new fragment to the content container the
            // first time or shows the kept instance afterwards, so fragment state survives tab
            // switches. Only the device and mine cases bring the bottom bar back. The media and
            // cloud cases leave its visibility as it was.
            case TAB_DEVICE:
                deviceTab.setBtnValue(1);
                if (deviceFragment == null) {
                    deviceFragment = new DeviceFragment();
                    transaction.add(R.id.content, deviceFragment);
                } else {
                    transaction.show(deviceFragment);
                }
                showBottomMenu();
                break;
            case TAB_MEDIA:
                mediaTab.setBtnValue(1);
                if (mediaFragment == null) {
                    mediaFragment = new MediaFragment();
                    transaction.add(R.id.content, mediaFragment);
                } else {
                    transaction.show(mediaFragment);
                }
                break;
            case TAB_CLOUD:
                cloudTab.setBtnValue(1);
                // The choice between the H5 and the local cloud fragment is made on every switch.
                // If AppUtils.isH5CloudService changes, the other kind is created while the first
                // stays hidden in the container.
                if (AppUtils.isH5CloudService()) {
                    if (h5CloudFragment == null) {
                        h5CloudFragment = new H5CloudServerFragment();
                        transaction.add(R.id.content, h5CloudFragment);
                    } else {
                        transaction.show(h5CloudFragment);
                    }
                } else {
                    if (localCloudFragment == null) {
                        localCloudFragment = new LocalCloudServerFragment();
                        transaction.add(R.id.content, localCloudFragment);
                    } else {
                        transaction.show(localCloudFragment);
                    }
                }
                break;
            case TAB_MINE:
                mineTab.setBtnValue(1);
                if (settingFragment == null) {
                    settingFragment = new LocalSettingFragment();
                    transaction.add(R.id.content, settingFragment);
                } else {
                    transaction.show(settingFragment);
                }
                showBottomMenu();
                break;
        }
        // One commit applies the hides, the show or add, and the custom animation together.
        transaction.commit();
    }

    /**
     * Slides in from the right when moving to a higher tab index, and from the left otherwise,
     * including equal indices. For example, device (0) to cloud (2) uses quick_right_in with
     * quick_left_out, while mine (4) to media (1) uses quick_left_in with quick_right_out. The
     * first call from initHomeScreen goes from 0 to 0 and takes the left-in pair.
     */
    public FragmentTransaction beginTabTransition(int fromTab, int toTab) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fromTab < toTab) {
            transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        } else {
            transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_right_out);
        }
        return transaction;
    }

    /**
     * Hides every fragment field that is not null, including both cloud variants and
     * spareFragment. switchTab does not track which one was visible before.
     */
    public void hideAllFragments(FragmentTransaction transaction) {
        if (deviceFragment != null) transaction.hide(deviceFragment);
        if (mediaFragment != null) transaction.hide(mediaFragment);
        if (h5CloudFragment != null) transaction.hide(h5CloudFragment);
        if (localCloudFragment != null) transaction.hide(localCloudFragment);
        if (spareFragment != null) transaction.hide(spareFragment);
        if (settingFragment != null) transaction.hide(settingFragment);
    }

    // ==================== Bottom menu control ====================

    public void setBottomMenuVisible(boolean visible) {
        // Acts only while the device tab is selected. On any other tab the call is ignored and the
        // bar keeps its current visibility.
        if (deviceTab.getBtnValue() == 1) {
            bottomMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Plays the pop-in animation only when the bar was hidden, so calling it while the bar is
     * visible changes nothing.
     */
    public void showBottomMenu() {
        if (bottomMenu.getVisibility() != View.VISIBLE) {
            bottomMenu.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
            bottomMenu.startAnimation(anim);
        }
    }

    /**
     * Hides the bar, without animation, only while the media or cloud tab is selected. Switching
     * to the device or mine tab brings it back through showBottomMenu.
     */
    public void hideBottomMenuOnSubPage() {
        if (bottomMenu.getVisibility() == View.GONE) return;
        if (mediaTab.getBtnValue() == 1 || cloudTab.getBtnValue() == 1) {
            bottomMenu.setVisibility(View.GONE);
        }
    }

    public void resetTabButtons() {
        deviceTab.setBtnValue(0);
        mediaTab.setBtnValue(0);
        cloudTab.setBtnValue(0);
        mineTab.setBtnValue(0);
    }

    // ==================== UI interactions ====================

    public void checkMediaPathRestoreTip() {
        // One-shot check. While the preference flag is still true, it asks FileStorage whether
        // files need restoring and, if so, posts a confirm dialog two seconds later. The flag is
        // written false whether or not anything needed restoring. An exception thrown before that
        // write is caught and printed, and the flag stays true.
        try {
            // Whether to prompt once about moving media files to the Android path
            boolean isNeedShowMoveTip = PreferenceHelper.getInstance(this).getBoolean("is_show_move_media_path_to_android_path_tip", true);
            if (isNeedShowMoveTip) {
                boolean res = FileStorage.getInstance(this).needRestoreFiles(this);
                if (res) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is posted 2000 ms later, so it is skipped if the activity
                            // has been destroyed by then. Confirming restores the files; no cancel
                            // action is passed.
                            if (isDestroyed()) return;
                            TipDialog.showConfirm(MainActivity.this, FunSDK.TS("TR_Have_Files_Need_Restore_Tips"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    FileStorage.getInstance(MainActivity.this).restoreFiles(MainActivity.this, null);
                                }
                            }, null);
                        }
                    }, 2000);
                }
                PreferenceHelper.getInstance(this).putBoolean("is_show_move_media_path_to_android_path_tip", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean moveTaskToBack(boolean b) {
        return super.moveTaskToBack(b);
    }

    /**
     * Handles only SDK messages whose what is 6419 and whose arg1 is zero or more. Their string is
     * the reply to the request sent by initPmsTranslate and is parsed as a PmsTlResponseBean.
     * Every path returns 0, including parse failures, which are caught and printed.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 6419) {
            if (msg.arg1 >= 0) {
                try {
                    DebugLog.logErrorMessage("AS_GET_ALARM_MSG_TRANSLATION_AND_ICON:", msgContent.str);
                    PmsTlResponseBean bean = new Gson().fromJson(msgContent.str, PmsTlResponseBean.class);
                    if (bean != null && bean.getIfs() != null) {

                        // getIfs maps language keys to translation lists. Only the entry for
                        // AppUtils.getPmsLanguage is merged into the in-memory cache.
                        Map<String, List<PmsTranslateBean>> map = bean.getIfs();
                        List<PmsTranslateBean> oldPmsTranslateList = PmsTranslateManager.getInstance().getTranslateList();

                        // With a non-empty cached list, the reply is treated as an update and
                        // merged in place. Otherwise the reply replaces the cache, and every
                        // language in it is saved.
                        if (oldPmsTranslateList != null && oldPmsTranslateList.size() > 0) {
                            List<PmsTranslateBean> newPmsTranslateList = map.get(AppUtils.getPmsLanguage());
                            // An update with no entries for the current language returns here.
                            // This happens before the icon and translation versions are recorded
                            // and before the success event, so the next request still sends the
                            // older versions.
                            if (newPmsTranslateList == null || newPmsTranslateList.size() == 0) {
                                return 0;
                            }
                            // Each new entry is matched to a cached one by equal Et. A match first
                            // applies the delete flags (isDel empties Tl, isIcDel empties Url) and
                            // then copies any non-empty Tl or Url that differs, so a new value in
                            // the same reply wins over its delete flag. Entries with no match are
                            // appended. Example: cache [A, x] plus reply [A, y] and [B, z] gives
                            // [A, y] and [B, z].
                            for (int i = 0; i < newPmsTranslateList.size(); i++) {
                                boolean isAdd = false;
                                for (int j = 0; j < oldPmsTranslateList.size(); j++) {
                                    if (StringUtils.contrast(newPmsTranslateList.get(i).getEt(), oldPmsTranslateList.get(j).getEt())) {
                                        isAdd = true;
                                        if (newPmsTranslateList.get(i).isDel()) {
                                            oldPmsTranslateList.get(j).setTl("");
                                        }
                                        if (newPmsTranslateList.get(i).isIcDel()) {
                                            oldPmsTranslateList.get(j).setUrl("");
                                        }
                                        if (!StringUtils.isStringNULL(newPmsTranslateList.get(i).getTl())
                                                && !StringUtils.contrast(newPmsTranslateList.get(i).getTl(), oldPmsTranslateList.get(j).getTl())) {
                                            oldPmsTranslateList.get(j).setTl(newPmsTranslateList.get(i).getTl());
                                        }
                                        if (!StringUtils.isStringNULL(newPmsTranslateList.get(i).getUrl())
                                                && !StringUtils.contrast(newPmsTranslateList.get(i).getUrl(), oldPmsTranslateList.get(j).getUrl())) {
                                            oldPmsTranslateList.get(j).setUrl(newPmsTranslateList.get(i).getUrl());
                                        }
                                        break;
                                    }
                                }
                                if (!isAdd) {
                                    oldPmsTranslateList.add(newPmsTranslateList.get(i));
                                }
                            }
                            // The merged list becomes the cache and is saved only under the
                            // current language. Icons are downloaded just for the entries in this
                            // reply, not for the whole merged list.
                            PmsTranslateManager.getInstance().setTranslateList(oldPmsTranslateList);
                            Type type = new TypeToken<List<PmsTranslateBean>>() {
                            }.getType();
                            PmsTranslateManager.getInstance().saveTranslate(new Gson().toJson(oldPmsTranslateList, type), AppUtils.getPmsLanguage(), getApplicationContext());
                            PmsTranslateManager.getInstance().downloadIcons(this, newPmsTranslateList);
                        } else {
                            // First load: the current language's list becomes the cache and its
                            // icons are fetched. Then each language list in the reply is saved
                            // under its own key.
                            PmsTranslateManager.getInstance().setTranslateList(map.get(AppUtils.getPmsLanguage()));
                            PmsTranslateManager.getInstance().downloadIcons(this, PmsTranslateManager.getInstance().getTranslateList());
                            Type type = new TypeToken<List<PmsTranslateBean>>() {
                            }.getType();

                            for (Map.Entry<String, List<PmsTranslateBean>> entry : map.entrySet()) {
                                PmsTranslateManager.getInstance().saveTranslate(new Gson().toJson(entry.getValue(), type), entry.getKey(), getApplicationContext());
                            }
                        }

                        //Record the version number of the message icons
                        PreferenceHelper.getInstance(this.getApplicationContext()).putString("pms_tl_icon_version", bean.getIcvs());

                        //Record the corresponding version number for each message translation returned
                        for (Map.Entry<String, String> entry : bean.getTlvs().entrySet()) {
                            // Each key in getTlvs gets its own preference, "pms_tl_version"
                            // followed by the key. buildPmsTranslateRequest reads this value back
                            // for the current language.
                            PreferenceHelper.getInstance(this.getApplicationContext()).putString("pms_tl_version" + entry.getKey(), entry.getValue());
                        }

                        // fullTranslateSync was fixed when the request was built, so the success
                        // event matches the kind of request that was sent.
                        if (fullTranslateSync) {
                            new EventTracker(AppEvent.FULL_GET_PMS_TRANSLATE_SUCCESS).send();
                        } else {
                            new EventTracker(AppEvent.INCREMENT_GET_PMS_TRANSLATE_SUCCESS).send();
                        }
                    }
                    return 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }
        return 0;
    }

    @Override
    public void onStatusChanged(int i) {

    }

    /**
     * The visible fragment found last in the manager's list gets the back press first. The
     * live-square fragment only leaves full screen. The device or H5 cloud fragment consumes the
     * press when its handler returns false. Otherwise a second press within 2000 ms sends the app
     * to the home screen instead of finishing it, and a first press only shows the exit toast.
     */
    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        Fragment topFragment = null;
        // Walks from the end of the list and stops at the first visible fragment; hidden tab
        // fragments fail isVisible and are skipped.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) != null && fragments.get(i).isVisible()) {
                topFragment = fragments.get(i);
                break;
            }
        }
        if (topFragment instanceof SquareLiveFragment) {
            ((SquareLiveFragment) topFragment).exitFullscreen();
            return;
        } else if (topFragment instanceof DeviceFragment) {
            if (!((DeviceFragment) topFragment).handleBack()) {
                return;
            }
        } else if (topFragment instanceof H5CloudServerFragment) {
            if (!((H5CloudServerFragment) topFragment).handleBackPressed()) {
                return;
            }
        }
        // Presses are ignored during the 500 ms after onResume, until enableBackPress sets the
        // flag again.
        if (!exitReady) return;
        // Example: a press at 10,000 ms shows the toast and stores 10,000. A second press at
        // 11,500 is 1,500 ms later, not above 2000, so the home intent is launched. A press at
        // 12,100 would be 2,100 ms later, so it would show the toast again and restart the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, FunSDK.TS("exist_tip"), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // Launching the home screen leaves this activity in place. The activity is finished
            // only when that launch throws.
            try {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    /**
     * Posted by onResume through handler; onDestroy removes it if it is still pending.
     */
    private void enableBackPress() {
        exitReady = true;
    }

    /**
     * Unregisters from EventBus. It cancels pending handler work and any unfinished logout
     * subscription, so their callbacks cannot reach this activity. It then calls release on each
     * of the listed singleton managers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        if (logoutDisposable != null) {
            logoutDisposable.dispose();
            logoutDisposable = null;
        }
        MyApplication.getInstance().setInForegroundFlag(true);
        ChannelInfoManager.getInstance().release();
        AbilityManager.getInstance().release();
        SystemInfoManager.getInstance().release();
        SafetyAbilityManager.getInstance().release();
        IotGatewayManager.getInstance().release();
        IotStatusManager.getInstance().release();
        NewMessageChecker.getInstance().release();
        PtzControlHelper.getInstance().release();
        WorkModeManager.getInstance().release();
    }

    /**
     * Runs on the main thread after each device list load. The first time, the H5 cloud fragment
     * is added to the container hidden, unless the "is_logout_for_service_cache" flag is set;
     * switchTab later shows this same instance. The flag and cloudPreloadAllowed are cleared on
     * every call, so preloading is tried at most once. With a non-empty device list, the
     * push-permission dialog helper is also called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevListLoadFinish(DevListLoadFinish obj) {
        boolean isLogout = PreferenceHelper.getInstance(this).getBoolean("is_logout_for_service_cache", false);

        DebugLog.logErrorMessage("tag1", "isLogout = " + isLogout);
        if (h5CloudFragment == null && cloudPreloadAllowed && !isLogout) {
            try {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                DebugLog.logErrorMessage("tag1", "预加载");
                // Create and add the H5CloudServerFragment instance
                h5CloudFragment = new H5CloudServerFragment();
                transaction.add(R.id.content, h5CloudFragment);
                transaction.hide(h5CloudFragment); // Hide immediately

                // If creating or committing throws, the field is reset. switchTab will then create
                // a fresh fragment instead of showing one that was never added.
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
                h5CloudFragment = null; // Reset on exception
            }
        } else {
            DebugLog.logErrorMessage("tag1", "不预加载");
        }

        PreferenceHelper.getInstance(this).putBoolean("is_logout_for_service_cache", false);
        cloudPreloadAllowed = false;//Preloading is only attempted once

        if (DataCenter.getInstance().getDevList() != null && DataCenter.getInstance().getDevList().size() > 0) {
            PushNotifyDialogs.Companion.showMobilePushOnce(this);
        }
    }

    /**
     * Dispatches by message id. LOGOUT_RESULT and REGISTER log out and turn off auto-login;
     * REGISTER also sets turnToRegister for the login screen. ACCOUNT_TOKEN_EXPIRED_LOGOUT logs
     * out but keeps the auto-login settings. DESTROY_SERVICE_OK_RESULT skips performLogout and
     * goes straight to handleLogoutAccount. Other ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusListener(MessageEvent event) {
        if (event == null) return;

        if (event.getMessageId() == MessageEvent.LOGOUT_RESULT) {
            performLogout(true);
        } else {
            if (event.getMessageId() == MessageEvent.DESTROY_SERVICE_OK_RESULT) {
                handleLogoutAccount();
            } else if (event.getMessageId() == MessageEvent.SHOW_CLOUD_SERVER) {
                cloudTab.setVisibility(event.isShowCloudServer() ? View.VISIBLE : View.GONE);
            } else if (event.getMessageId() == MessageEvent.UPDATE_CLOUD_SERVICE) {
                String sn = event.getDevId();
                // Caches, for each device, whether cloud service is supported, under
                // "xmc.service.support" followed by the device id.
                PreferenceHelper.getInstance(this).putBoolean("xmc.service.support" + sn, event.isSupportCloudService());
            } else if (event.getMessageId() == MessageEvent.REGISTER) {
                turnToRegister = true;
                performLogout(true);
            } else if (event.getMessageId() == MessageEvent.ACCOUNT_TOKEN_EXPIRED_LOGOUT) {
                performLogout(false);
            }
        }
    }

    /**
     * Ends the session in one of three branches. Logged in with the push service running: show a
     * loading dialog, mark the application ready, unlink all push links, and run
     * handleLogoutAccount from the unlink callback. Logged in without it: show the logout text and
     * run handleLogoutAccount at once. Not logged in: handleNotLoggedIn. The download-service
     * stop, download-flag reset and ad release run immediately, before the asynchronous logout
     * finishes.
     */
    public void performLogout(boolean isClearAccount) {
        DeviceCapabilityManager.getInstance().release();

        if (isClearAccount) {
            PreferenceHelper.getInstance(this).putBoolean("user_is_auto_login", false);
            PreferenceHelper.getInstance(this).putInt("last_login_type", 0);
        }
        boolean hasLogin = DataCenter.getInstance().isLogin(MainActivity.this);
        if (hasLogin == true) {
            boolean needLogoutAccount = MpsLinkManager.isPushServiceRunning(MainActivity.this);
            if (needLogoutAccount == true) {
                LoadingDialog.getInstance(this).showWithMessage("");
                ((MyApplication) getApplication()).setReady(true);
                new MpsLinkManager(this).unlinkAll(this, result -> handleLogoutAccount());
            } else {
                LoadingDialog.getInstance(this).showWithMessage(FunSDK.TS("TR_Logout"));
                handleLogoutAccount();
            }
        } else {
            handleNotLoggedIn();
        }
        if (AppUtils.isServiceRunning(MainActivity.this, VideoDownLoadService.class.getName())) {
            stopService(new Intent(this, VideoDownLoadService.class));
        }

        if (PreferenceHelper.getInstance(this).getBoolean("is_downloading", false) == true) {
            PreferenceHelper.getInstance(this).putBoolean("is_downloading", false);//Log out, stop all downloading files
        }

        AdPolicy.getInstance(this).release();
    }

    /**
     * FunSDK.MyUnInitNetSDK runs on a new thread, and onLogoutComplete receives its value on the
     * main thread. The subscription is kept so onDestroy can dispose it.
     */
    public void handleLogoutAccount() {
        FlowLog.log("登录捕获 dealWithLogoutAccount");

        logoutDisposable = io.reactivex.Observable
                .create(MainActivity::uninitSdkForLogout)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onLogoutComplete);
    }

    /**
     * Emits a single 0 once the SDK uninit returns. Only the arrival of the value matters; the
     * subscriber ignores the value itself.
     */
    public static void uninitSdkForLogout(io.reactivex.ObservableEmitter<Integer> emitter) throws Exception {
        FunSDK.MyUnInitNetSDK();
        emitter.onNext(0);
    }


    /**
     * Skipped when the activity is already finishing. Otherwise it clears login info and logs out
     * of the SDK and video service, after the uninit since it is that task's callback. Then it
     * tells analytics, clears cookies, devices, account data, user info and the phone-country
     * cache. Last, it dismisses the loading dialog, starts the login screen in a new, cleared task
     * and finishes.
     */
    private void onLogoutComplete(Integer integer) throws Exception {
        if (isFinishing()) {
            return;
        }

        // Drops the reference only when the subscription already reports itself disposed;
        // otherwise onDestroy still disposes it.
        if (logoutDisposable != null && logoutDisposable.isDisposed()) {
            logoutDisposable.dispose();
            logoutDisposable = null;
        }
        DataCenter.getInstance().setLoginInfo(null);

        FunSDK.SysLogout(initFunSdkId(), 0);
        FunSDK.XMVideoLogout(initFunSdkId(), 0);
        AnalyticsHub.tracker.loginOrLogout("com.xm.eventlogaws.XMLogEventManagerAWSImpl", null);
        DeviceBaseActivity.clearCookies();

        DataCenter.getInstance().clearDevList();
        DataCenter.getInstance().clearAccountData();
        DataCenter.getInstance().setUserInfo(null);
        PhoneCountryCache.getInstance(this).release();
        LoadingDialog.getInstance(this).dismiss();

        Intent intent = new Intent(this, LoginPageActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so back from the
        // login screen cannot return here. "fromActivity" carries this class's simple name.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("fromActivity", getClass().getSimpleName());
        startActivity(intent);
        finish();
    }

    /**
     * Same worker-thread SDK uninit as handleLogoutAccount, but it ends in onNotLoggedInComplete,
     * whose cleanup steps differ.
     */
    public void handleNotLoggedIn() {
        logoutDisposable = io.reactivex.Observable
                .create(MainActivity::uninitSdkForLogin)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onNotLoggedInComplete);
    }

    /**
     * Same as uninitSdkForLogout: uninit the SDK, then emit a single 0.
     */
    public static void uninitSdkForLogin(io.reactivex.ObservableEmitter<Integer> emitter) throws Exception {
        FunSDK.MyUnInitNetSDK();
        emitter.onNext(0);
    }

    /**
     * Reached only when DataCenter reports no login, so it does no SDK or video logout, no
     * analytics logout and no user-info reset. The login screen also receives turnToRegister,
     * which is reset right afterwards so a later logout does not reuse it.
     */
    private void onNotLoggedInComplete(Integer integer) throws Exception {
        if (isFinishing()) {
            return;
        }

        if (logoutDisposable != null && logoutDisposable.isDisposed()) {
            logoutDisposable.dispose();
            logoutDisposable = null;
        }
        DataCenter.getInstance().setLoginInfo(null);

        LoadingDialog.getInstance(this).dismiss();
        DeviceBaseActivity.clearCookies();

        DataCenter.getInstance().clearDevList();
        DataCenter.getInstance().clearAccountData();
        PhoneCountryCache.getInstance(this).release();

        Intent intent = new Intent(this, LoginPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("fromActivity", getClass().getSimpleName());
        intent.putExtra("isTurnToRegister", turnToRegister);
        turnToRegister = false;
        startActivity(intent);
        finish();
    }

    /**
     * When the activity comes back, it restarts the push service if the user is logged in and the
     * service is not running. When the mine tab is current (4 equals TAB_MINE), it asks the
     * settings fragment to reload cloud points.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (DataCenter.getInstance().isLogin(MainActivity.this) && !MpsLinkManager.isPushServiceRunning(MainActivity.this)) {
            Intent intent = new Intent();
            MpsLinkManager.startPushService(MainActivity.this, intent);
        }
        if (4 == currentTab) {
            if (settingFragment instanceof LocalSettingFragment) {
                ((LocalSettingFragment) settingFragment).requestCloudPoints();
            }
        }
    }

    /**
     * Registers the activity with the application and blocks the back-press exit until
     * enableBackPress runs 500 ms later. It refreshes cloud member info and hides the cloud tab
     * when DataCenter says the service is hidden; the tab is not shown again here. super.onResume
     * runs last.
     */
    @Override
    public void onResume() {
        MyApplication.getInstance().addActivity(this);
        exitReady = false;
        handler.postDelayed(this::enableBackPress, 500);//Re-enable the back-press exit after a short delay
        CloudMemberData.requestCloudInfo();

        // The null check is needed because the tab views are only looked up in onDataLoaded.
        if (DataCenter.isCloudServiceHidden() && cloudTab != null) {
            cloudTab.setVisibility(View.GONE);
        }
        super.onResume();
    }

    /**
     * Handles intents delivered to the existing activity. An "isAddAccount" extra re-runs home
     * setup for the new account and returns early. Otherwise a "pushData" JSON string becomes a
     * PushMsgBean in DataCenter for the device fragment. Parse failures are caught. The device
     * list is then sorted on every path except the add-account return.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //Handling push

        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                //An account was added
                boolean isAddAccount = bundle.getBoolean("isAddAccount");
                if (isAddAccount) {
                    // initHomeScreen is reused here, but its once-per-process work and the
                    // static-gated cloud reminder are not repeated. switchTab also returns early
                    // if the device tab is already selected.
                    initHomeScreen();
                    loadAppCaps();
                    ((DeviceFragment) deviceFragment).refreshAll();
                    if (settingFragment instanceof LocalSettingFragment) {
                        ((LocalSettingFragment) settingFragment).releaseUserInfoPresenter();
                    }
                    // AdPolicy is initialised again after the account change. When its user info
                    // arrives, campaign banners load on the device fragment only if third-party
                    // ads are supported, a login exists and the SUPPORT_GOOGLE_AD config value is
                    // false.
                    AdPolicy.getInstance(this).init();
                    AdPolicy.getInstance(this).requestUserInfo(new AdPolicy.UserInfoCallback() {
                        @Override
                        public void onUserInfo(XMUserInfoBean userInfoBean) {
                            if (AdConfig.isThirdPartyAdSupported(MyApplication.getInstance())
                                    && DataCenter.getInstance().isLogin(MyApplication.getInstance())) {
                                if (!AppConfig.getBoolean(MyApplication.getInstance(), "SUPPORT_GOOGLE_AD")) {
                                    ((DeviceFragment) getDeviceFragment(MainActivity.this)).loadCampaignBanners(false);
                                }
                            }
                        }
                    });
                    return;
                }
                String pushData = bundle.getString("pushData");
                if (!StringUtils.isStringNULL(pushData)) {
                    // Fields are read with fastjson: a missing string key gives null, and a
                    // missing Channel gives 0 from getIntValue.
                    JSONObject jsonObject = (JSONObject) JSON.parse(pushData);
                    String sn = jsonObject.getString("SerialNumber");
                    String alarmTime = jsonObject.getString("AlarmTime");
                    String alarmID = jsonObject.getString("AlarmID");
                    String alarmMsg = jsonObject.getString("AlarmMsg");
                    String alarmEvent = jsonObject.getString("AlarmEvent");
                    int channel = jsonObject.getIntValue("Channel");
                    PushMsgBean msgBean = new PushMsgBean();
                    msgBean.setSn(sn);
                    msgBean.setAlarmID(alarmID);
                    msgBean.setAlarmTime(alarmTime);
                    msgBean.setChannel(channel);
                    msgBean.setAlarmEvent(alarmEvent);
                    msgBean.setAlarmMsg(alarmMsg);
                    // Stored in DataCenter first. If the device fragment does not exist yet, only
                    // this stored copy remains.
                    DataCenter.getInstance().setPushMsg(msgBean);
                    if (deviceFragment != null && deviceFragment instanceof DeviceFragment) {
                        ((DeviceFragment) deviceFragment).handlePushMessage();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((DeviceFragment) deviceFragment).sortDeviceList();
    }

    /** The container the tab fragments are shown in. */
    public ViewGroup getMainContainer() {
        return findViewById(R.id.content);
    }

    /**
     * Returns the device fragment's AlarmPushManager, or null while no DeviceFragment exists.
     */
    public AlarmPushManager getDevicePresenter() {
        if (deviceFragment != null && deviceFragment instanceof DeviceFragment) {
            return DeviceFragment.getAlarmPushManager((DeviceFragment) deviceFragment);
        }
        return null;
    }

    /**
     * No-op callback passed to ConsentManager in onDataLoaded.
     */
    public static void emptyAction() {
    }

    /**
     * Posts the app capability request. It is signed from the app uuid, key, secret, a fresh
     * sequence id and the move-card value; a non-numeric move-card falls back to 0. The sequence
     * id and signature form the URL path after the country's caps base. On success, the disk
     * switch and the speaker and AI capability arrays are cached in preferences. A failure is only
     * logged and leaves the previous values in place.
     */
    public void loadAppCaps() {
        CampaignApi campaignApi = ServiceFactory.create(CampaignApi.class);

        String secret = AppConfig.getString(this, "APP_SECRET");
        String sequnce = SequenceIdGenerator.generateId();
        String uuid = AppConfig.getString(this, "APP_UUID");
        String appkey = AppConfig.getString(this, "APP_KEY");
        String moveCard = AppConfig.getString(this, "APP_MOVECARD");

        int moveCardValue = 0;
        if (AppUtils.isNumeric(moveCard)) {
            moveCardValue = Integer.parseInt(moveCard);
        }

        // If signing or building the call throws, nothing is sent and the exception is only
        // printed.
        try {
            String sign = SignUtil.sign(uuid, appkey, secret, sequnce, moveCardValue);
            final Call<BaseCapsBean<DiskConfigBean>> call = campaignApi.postCaps(CountryManager.INSTANCE.getCapsUrl() + "/api/appCaps/v2/" + sequnce + "/" + sign + ".caps",
                    AppUtils.getCapsParams(this), uuid, appkey);
            call.enqueue(new Callback<BaseCapsBean<DiskConfigBean>>() {
                @Override
                public void onResponse(Call<BaseCapsBean<DiskConfigBean>> call, Response<BaseCapsBean<DiskConfigBean>> response) {
                    if (response.body() != null && response.body().getStat() != null) {
                        DiskConfigBean diskConfigBean = response.body().getStat();
                        // Arrays are flattened to comma lists by stripping the brackets and spaces
                        // from Arrays.toString. For example, {1, 5, 9} prints as "[1, 5, 9]" and
                        // is stored as "1,5,9". Spaces inside elements are stripped too. A null
                        // array leaves the previously stored string.
                        PreferenceHelper.getInstance(MainActivity.this).putBoolean("cloud_disk_switch", diskConfigBean.isDisk());
                        if (diskConfigBean.getSpk() != null) {
                            PreferenceHelper.getInstance(MainActivity.this).putString("support_voice_speaker", Arrays.toString(diskConfigBean.getSpk()).replace("[", "").replace("]", "").replace(" ", ""));
                        }
                        if (diskConfigBean.getAis() != null) {
                            DebugLog.logErrorMessage("dzc", Arrays.toString(diskConfigBean.getAis()).replace("[", "").replace("]", "").replace(" ", ""));
                            PreferenceHelper.getInstance(MainActivity.this).putString("support_ais_caps", Arrays.toString(diskConfigBean.getAis()).replace("[", "").replace("]", "").replace(" ", ""));
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseCapsBean<DiskConfigBean>> call, Throwable t) {
                    Log.e("tag1", "onFailure ");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the locally stored translations before sending the asynchronous SDK request, whose
     * reply arrives in OnFunSDKResult. buildPmsTranslateRequest runs as an argument first, so
     * fullTranslateSync is already decided when the event type is chosen.
     */
    public void initPmsTranslate() {
        PmsTranslateManager.getInstance().loadLocal(this);
        AlarmService.GetAlarmMsgTranslationAndIcon(initFunSdkId(), buildPmsTranslateRequest(), 0);
        if (fullTranslateSync) {
            new EventTracker(AppEvent.FULL_GET_PMS_TRANSLATE).send();
        } else {
            new EventTracker(AppEvent.INCREMENT_GET_PMS_TRANSLATE).send();
        }
    }

    /**
     * Requests the current PMS language only. The request is incremental only when the
     * download-success flag is true, the download-all flag is false and a translation version is
     * stored. It then carries "tlvs" with that version, plus "icvs" when an icon version exists.
     * Otherwise no versions are sent and fullTranslateSync stays true. The download-all flag
     * defaults to true and is written false on every build, so the first build is always full.
     */
    public String buildPmsTranslateRequest() {
        JSONObject jsonObject = new JSONObject();

        String tlVersion = PreferenceHelper.getInstance(this).getString("pms_tl_version" + AppUtils.getPmsLanguage(), "");
        String iconVersion = PreferenceHelper.getInstance(this).getString("pms_tl_icon_version", "");
        boolean isDownSuccess = PreferenceHelper.getInstance(this).getBoolean("pms_translate_down_load_success", false);
        boolean isDownAll = PreferenceHelper.getInstance(this).getBoolean("pms_translate_down_load_all", true);

        if (isDownSuccess && !isDownAll && !StringUtils.isStringNULL(tlVersion)) {
            JSONObject vsObj = new JSONObject();
            vsObj.put(AppUtils.getPmsLanguage(), tlVersion);
            jsonObject.put("tlvs", vsObj);

            if (!StringUtils.isStringNULL(iconVersion)) {
                jsonObject.put("icvs", iconVersion);
            }
            // fullTranslateSync is only ever set false here and starts true, and initPmsTranslate
            // runs once per process.
            fullTranslateSync = false;
        }

        jsonObject.put("app", "com.example.smartcam");
        jsonObject.put("msg", "get_translate_icon");
        // Fixed request fields. The timeout goes out as a JSON number, and the "lt" array below
        // holds a single language.
        jsonObject.put("timeout", 8000);
        jsonObject.put("st", "AND");
        jsonObject.put("appvs", "1.0.3(G)");

        JSONArray array = new JSONArray();
        array.add(AppUtils.getPmsLanguage());

        jsonObject.put("lt", array);

        PreferenceHelper.getInstance(this).putBoolean("pms_translate_down_load_all", false);

        return jsonObject.toJSONString();
    }

    /**
     * Shows the review dialog at most once. The first add-device time and the first device-list
     * time must both be more than 86,400,000 ms (24 hours) ago. AppUtils must not report the
     * dialog disabled, and the shown flag must still be false. The flag is saved before the dialog
     * opens. An unset time reads as 0, which is always old enough, so missing timestamps do not
     * block the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkCommentDialogEventListener(CheckCommentDialogEvent event) {
        long first_add_dev_time = PreferenceHelper.getInstance(MyApplication.getInstance()).getLong("first_add_dev_time", 0);
        long first_open_dev_list_time = PreferenceHelper.getInstance(MyApplication.getInstance()).getLong("first_open_dev_list_time", 0);
        boolean is_show_comment_dialog = PreferenceHelper.getInstance(MyApplication.getInstance()).getBoolean("is_show_comment_dialog", false);
        long currentTime = System.currentTimeMillis();
        if (currentTime - first_add_dev_time > 24 * 60 * 60 * 1000L &&
                currentTime - first_open_dev_list_time > 24 * 60 * 60 * 1000L &&
                !AppUtils.isCommentDialogDisabled(this) && !is_show_comment_dialog) {
            DebugLog.logErrorMessage("tag1", "显示评论弹窗");
            PreferenceHelper.getInstance(MyApplication.getInstance()).putBoolean("is_show_comment_dialog", true);
            SceneUtils.helper.showCommentDialog(MainActivity.this);
        }
    }

    // ==================== AI Market related methods ====================

    public void checkAiMarketVersion() {
        // Trusts the cache only when the stored market version is not -1 and the cached list JSON
        // is non-empty, both keyed by the account suffix. In that case it asks the server whether
        // that version is current. Without a usable cache, the list is fetched directly. The
        // default host is replaced by the boss base from PhoneCountryCache when one is configured.
        int marketVersion = PreferenceHelper.getInstance(getApplicationContext())
                .getInt("get_ai_market_version_" + AppUtils.getCacheKeySuffix(), -1);
        String cachedJson = PreferenceHelper.getInstance(getApplicationContext())
                .getString("get_market_from_server_" + AppUtils.getCacheKeySuffix(), "");

        if (marketVersion >= 0 && !StringUtils.isStringNULL(cachedJson)) {
            Map<String, Object> params = new HashMap<>();
            params.put("apiVersion", marketVersion);
            String url = "https://boss-api.vendor.example/scene/bossPreviewAlgorithmSupermarket/getApiVersion";
            PhoneCountryCache.getInstance(MyApplication.getInstance());
            H5IPConfigBean bean = PhoneCountryCache.buildH5IpConfig();
            if (bean != null && !StringUtils.isStringNULL(bean.getBossJFUrl())) {
                url = bean.getBossJFUrl() + "/scene/bossPreviewAlgorithmSupermarket/getApiVersion";
            }
            ServiceFactory.create(CampaignApi.class)
                    .getBannerApiVersion(url, params)
                    .enqueue(new RequestCallBack<BaseResponse<Boolean>>() {
                        @Override
                        public void onFailure(String msg) {
                            DebugLog.logErrorMessage("getAiMarketVersion", "----------->error");
                        }

                        @Override
                        public void onSuccess(Response<BaseResponse<Boolean>> response) {
                            DebugLog.logErrorMessage("getAiMarketVersion", "----------->success");
                            // A true reply means the cached market list is current, so nothing
                            // more is fetched.
                            if (!response.body().getData()) {
                                requestAiMarketRefresh(MainActivity.this);
                            }
                        }
                    });
        } else {
            fetchAiMarketList();
        }
    }

    public void fetchAiMarketList() {
        // Posts the app key, app version and language for the AI market list. A non-empty reply is
        // cached as JSON, together with the apiVersion of its first item. Code 2000 with an empty
        // or missing list stores "" and -1, so the next checkAiMarketVersion goes straight to this
        // fetch. accountId is read before the call, so the result lands under the account that
        // asked.
        Map<String, Object> params = new HashMap<>();
        String appKey = AppConfig.getString(this, "APP_KEY");
        String accountId = AppUtils.getCacheKeySuffix();
        params.put("appKey", appKey);
        params.put("appVersion", "1.0.3(G)");
        params.put("language", AppUtils.getLanguage());

        String url = "https://boss-api.vendor.example/scene/bossPreviewAlgorithmSupermarket/list";
        PhoneCountryCache.getInstance(MyApplication.getInstance());
        H5IPConfigBean bean = PhoneCountryCache.buildH5IpConfig();
        if (bean != null && !StringUtils.isStringNULL(bean.getBossJFUrl())) {
            url = bean.getBossJFUrl() + "/scene/bossPreviewAlgorithmSupermarket/list";
        }
        ServiceFactory.create(CampaignApi.class)
                .postMap(url, params)
                .enqueue(new Callback<BaseResponse<List<BossPreviewAlgorithmSupermarketBean>>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<List<BossPreviewAlgorithmSupermarketBean>>> call,
                                           Response<BaseResponse<List<BossPreviewAlgorithmSupermarketBean>>> response) {
                        DebugLog.logErrorMessage("getAiMarketInfo", "--------->success");
                        BaseResponse<List<BossPreviewAlgorithmSupermarketBean>> body = response.body();
                        if (body != null && body.getData() != null && body.getData().size() > 0) {
                            PreferenceHelper.getInstance(MainActivity.this.getApplicationContext())
                                    .putString("get_market_from_server_" + accountId, new Gson().toJson(body.getData()));
                            PreferenceHelper.getInstance(MainActivity.this.getApplicationContext())
                                    .putInt("get_ai_market_version_" + accountId, body.getData().get(0).getApiVersion());
                        } else if (body != null && body.getCode() == 2000) {
                            PreferenceHelper.getInstance(MainActivity.this.getApplicationContext())
                                    .putString("get_market_from_server_" + accountId, "");
                            PreferenceHelper.getInstance(MainActivity.this.getApplicationContext())
                                    .putInt("get_ai_market_version_" + accountId, -1);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<List<BossPreviewAlgorithmSupermarketBean>>> call, Throwable t) {
                        DebugLog.logErrorMessage("getAiMarketInfo", "--------->error + " + t.toString());
                    }
                });
    }

    /**
     * Static forwarder used from the version-check callback.
     */
    public static void requestAiMarketRefresh(MainActivity activity) {
        activity.fetchAiMarketList();
    }

    // ==================== Banner related methods ====================

    public void fetchBannerList() {
        // Posts the app key, version, app language and user id to the banner list endpoint. The
        // returned items, with the locale language captured before the request, go to
        // MonitorBannerItemBean.setLocalAiService. A null body or null data changes nothing.
        // Exceptions while building the request or handling the reply are caught and printed.
        try {
            PhoneCountryCache.getInstance(MyApplication.getInstance());
            H5IPConfigBean bean = PhoneCountryCache.buildH5IpConfig();
            String url = "https://boss-api.vendor.example/scene/bossAppBanner/list";
            if (bean != null && !StringUtils.isStringNULL(bean.getBossJFUrl())) {
                url = bean.getBossJFUrl() + "/scene/bossAppBanner/list";
            }
            CampaignApi campaignApi = ServiceFactory.create(CampaignApi.class);
            HashMap<String, Object> map = new HashMap<>();
            map.put("appKey", AppConfig.getString(this, "APP_KEY"));
            map.put("appVersion", "1.0.3(G)");
            // Captured now and passed along with the reply, while the request body uses
            // AppUtils.getLanguage instead.
            String language = Locale.getDefault().getLanguage();
            map.put("language", AppUtils.getLanguage());
            String accountId = DataCenter.getUserId();
            map.put("accountId", accountId);
            campaignApi.postBanners(url, map).enqueue(new Callback<BaseResponse<List<MonitorBannerItemBean>>>() {
                @Override
                public void onResponse(Call<BaseResponse<List<MonitorBannerItemBean>>> call, Response<BaseResponse<List<MonitorBannerItemBean>>> response) {
                    if (response.body() == null) return;
                    try {
                        List<MonitorBannerItemBean> beans = response.body().getData();
                        if (beans != null) {
                            MonitorBannerItemBean.setLocalAiService(MainActivity.this, beans, language);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<List<MonitorBannerItemBean>>> call, Throwable t) {
                    DebugLog.logErrorMessage("tag1", "onFailure");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses between a version check and a full banner fetch. The local version is the apiVersion
     * of the first stored item, or -1 when none is stored. With -1, or when the locale language
     * differs from the string under "sp_ai_service_json_LANG_v2", fetchBannerList runs at once.
     * Otherwise the server is asked whether that version is current, and a false reply triggers
     * fetchBannerList.
     */
    public void checkAiServiceVersion() {
        try {
            PhoneCountryCache.getInstance(MyApplication.getInstance());
            H5IPConfigBean bean = PhoneCountryCache.buildH5IpConfig();
            String url = "https://boss-api.vendor.example/scene/bossAppBanner/getApiVersion";
            if (bean != null && !StringUtils.isStringNULL(bean.getBossJFUrl())) {
                url = bean.getBossJFUrl() + "/scene/bossAppBanner/getApiVersion";
            }
            CampaignApi campaignApi = ServiceFactory.create(CampaignApi.class);
            HashMap<String, Object> map = new HashMap<>();
            String language = Locale.getDefault().getLanguage();
            String currentAiJson = PreferenceHelper.getInstance(this).getString("sp_ai_service_json_LANG_v2", "");
            List<MonitorBannerItemBean> localAiServices = MonitorBannerItemBean.getLocalAiService(this);
            int version = -1;
            if (localAiServices != null && localAiServices.size() > 0) {
                version = localAiServices.get(0).getApiVersion();
            }
            if (version == -1 || !language.equals(currentAiJson)) {
                fetchBannerList();
                return;
            }
            map.put("apiVersion", version);
            campaignApi.getBannerApiVersion(url, map).enqueue(new Callback<BaseResponse<Boolean>>() {
                @Override
                public void onResponse(Call<BaseResponse<Boolean>> call, Response<BaseResponse<Boolean>> response) {
                    try {
                        if (response.body() != null && !response.body().getData()) {
                            requestBannerRefresh(MainActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<Boolean>> call, Throwable t) {
                    DebugLog.logErrorMessage("tag1", "onFailure");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static forwarder for the version-check callback.
     */
    public static void requestBannerRefresh(MainActivity activity) {
        activity.fetchBannerList();
    }

    // ==================== Cloud service related methods ====================

    public void fetchCloudRemindButton() {
        // Runs once per process through cloudRemindChecked. It posts the user id to the reminder
        // endpoint, whose base is replaced by the popover URL when one is configured. When the
        // reply's isButtonSrv is true and the cloud tab is not checked, the tab gets the hint
        // background, which a click on the cloud tab later resets. Failures are ignored.
        if (cloudRemindChecked == false) return;
        cloudRemindChecked = false;
        PhoneCountryCache.getInstance(MyApplication.getInstance());
        H5IPConfigBean bean = PhoneCountryCache.buildH5IpConfig();
        String url = "https://promotion.vendor.example/reminderButton/cloudSrv";
        if (bean != null && !StringUtils.isStringNULL(bean.getPopoverUrl())) {
            url = bean.getPopoverUrl() + "/reminderButton/cloudSrv";
        }
        CampaignApi campaignApi = ServiceFactory.create(CampaignApi.class);
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", DataCenter.getUserId());
        campaignApi.postReminder(url, map).enqueue(new Callback<ShowCloudRemindBean>() {
            @Override
            public void onResponse(Call<ShowCloudRemindBean> call, Response<ShowCloudRemindBean> response) {
                ShowCloudRemindBean bean = response.body();
                if (bean != null && bean.isButtonSrv() && !getCloudTab(MainActivity.this).isChecked()) {
                    getCloudTab(MainActivity.this).setNormalBg(R.drawable.tab_cloud_hint);
                }
            }

            @Override
            public void onFailure(Call<ShowCloudRemindBean> call, Throwable t) {
            }
        });
    }

    /**
     * Static accessor used from the response callbacks.
     */
    public static ButtonCheck getCloudTab(MainActivity activity) {
        return activity.cloudTab;
    }

    /**
     * Sends the user id and the serial strings of every device in DataCenter. The request is
     * signed as in loadAppCaps, with a fresh sequence id also sent as the request id. If signing
     * throws, the id and signature stay empty strings and the request is still sent. A reply with
     * data replaces DataCenter.weekReportList and redraws the device list. A null body or null
     * data keeps the old list.
     */
    public void fetchWeekReport() {
        CampaignApi campaignApi = ServiceFactory.create(CampaignApi.class);
        HashMap<String, Object> params = new HashMap<>();
        params.put("user", DataCenter.getUserId());
        List<String> snList = new ArrayList<>();
        List<SDBDeviceInfo> devices = DataCenter.getInstance().getDevList();
        for (SDBDeviceInfo device : devices) {
            // Each serial is built from the st_0_Devmac bytes with BytesUtils.bytesToString.
            snList.add(BytesUtils.bytesToString(device.st_0_Devmac));
        }
        params.put("snList", snList);
        String appKey = AppConfig.getString(this, "APP_KEY");
        String appUuid = AppConfig.getString(this, "APP_UUID");
        String appSecret = AppConfig.getString(this, "APP_SECRET");
        String moveCard = AppConfig.getString(this, "APP_MOVECARD");
        String UUID = "";
        String sign = "";
        int moveCardValue = 0;
        try {
            if (AppUtils.isNumeric(moveCard)) {
                moveCardValue = Integer.parseInt(moveCard);
            }
            UUID = SequenceIdGenerator.generateId();
            sign = SignUtil.sign(appUuid, appKey, appSecret, UUID, moveCardValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "https://ais.vendor.example/aisvr/v2/gateway/api/device/week/report/show/get";
        campaignApi.postWeekReport(url, appUuid, appKey, UUID, sign, params)
                .enqueue(new Callback<BaseResponse<List<WeekReportBean>>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<List<WeekReportBean>>> call, Response<BaseResponse<List<WeekReportBean>>> response) {
                        try {
                            if (response.body() == null || response.body().getData() == null) {
                                return;
                            }
                            List<WeekReportBean> beans = response.body().getData();
                            // clear followed by addAll keeps the same list object, so anything
                            // holding DataCenter.weekReportList sees the new entries.
                            DataCenter.weekReportList.clear();
                            DataCenter.weekReportList.addAll(beans);
                            if (getDeviceFragment(MainActivity.this) != null && getDeviceFragment(MainActivity.this) instanceof DeviceFragment) {
                                ((DeviceFragment) getDeviceFragment(MainActivity.this)).refreshDeviceListView();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<List<WeekReportBean>>> call, Throwable t) {
                        DebugLog.logErrorMessage("tag1", "onFailure");
                    }
                });
    }

    /**
     * Static accessor; it returns null until the device tab's fragment has been created.
     */
    public static Fragment getDeviceFragment(MainActivity activity) {
        return activity.deviceFragment;
    }

}
