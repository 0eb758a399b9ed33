/*
 * Runs the home page that lists the user's devices. It builds the list, loads and sorts the device
 * entries, and turns taps, long presses and menu choices into the matching live view, settings,
 * cloud or push page. Device data is held by DeviceListPresenter (deviceManager), which onAttach
 * creates before createContentView and onActivityCreated use it; the presenter reports progress
 * back through onResult, whose tag decides whether to reload, update the empty tip or show share
 * results. Sorting runs off the main thread in SortDevicesTask using DeviceComparator, which reads
 * sortMode, devMacList and the saved usage counts. Most row actions pass through onAction, which
 * first stores the chosen device in DataCenter and then applies the share-access and cellular-card
 * checks. The page also holds a campaign banner, an ad slot, a Bluetooth scan for nearby devices
 * and a search sub-page, and handles EventBus messages between onViewCreated and onDestroyView.
 */
package com.sydevia.fragment.device;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BasePermissionFragment;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.activity.CustomSortActivity;
import com.sydevia.activity.adddevice.AddDeviceWithWifiBaseStationActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.activity.localset.FeedbackWebViewActivity;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;
import com.sydevia.data.XMBannerInfoBean;
import com.sydevia.data.eventbusbean.ScanQrCodeInfo;
import com.sydevia.dialog.ListFunctionDialog;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.CountryHelper;
import com.sydevia.utils.LinkJumpUtils;
import com.sydevia.utils.NotificationUtils;
import com.sydevia.utils.ToastUtils;
import com.sydevia.widget.BaseBannerView;
import com.sydevia.widget.XMBannerView;

import devtype.DeviceTypes;
import idr.IdrManager;
import listener.ClickListener;
import listener.DeviceListListener;
import app.dialog.PushNotifyDialogs;
import app.dialog.TimerHelper;
import java.util.ArrayList;
import java.util.List;

import app.event.AppEvent;
import app.event.EventTracker;
import app.adapter.NameResolver;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import push.ConfigManager;
import app.context.ActivityTracker;
import app.playback.PlaybackInfoReceiver;
import app.ads4.BannerAdLoader;
import app.loading.LoadingDialog;
import app.device3.ChannelInfoManager;
import app.device3.DeviceListPresenter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.sydevia.activity.adddevice.SearchDeviceByBleActivity;
import com.sydevia.activity.share.view.ShareDevSetPermissionActivity;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.dialog.HomePopManager;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.SequenceIdGenerator;
import com.sydevia.utils.ShareUtils;
import com.sydevia.utils.TaskRunner;
import com.sydevia.widget.DeviceGuideOverlay;
import app.dialog.ModifyDevNameDialog;
import app.dialog.QrCodeDialog;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import push.FlowTipManager;
import app.util.SignUtil;
import api.CampaignApi;
import api.ServiceFactory;
import app.region.PhoneCountryCache;
import crypto.QrCodec;
import com.sydevia.utils.FeatureConfig;
import ads.AdPolicy;
import android.Manifest;
import android.content.Context;
import android.util.Log;
import androidx.recyclerview.widget.GridLayoutManager;
import com.blankj.utilcode.util.PermissionUtils;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.localset.ThirdServiceActivity;
import com.sydevia.data.CountryItem;
import com.sydevia.data.ShowCustomerServiceBean;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.alarm.view.DevPushSetActivity;
import com.sydevia.devset.iot.view.IOTSceneSetActivity;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertSetActivity;
import com.sydevia.dialog.DevQrCodeDlg;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.utils.ChunkLogUtils;
import com.sydevia.utils.PermissionHelper;
import com.sydevia.utils.PushSettingManager;
import com.sydevia.utils.Logger;
import callback.PermissionCallback;
import common.BytesUtils;
import org.greenrobot.eventbus.EventBus;
import app.util.ClickLimiter;
import push.MpsLinkManager;
import permission.PermissionResult;
import app.device3.DeviceLoader;
import app.device3.DeviceSupportLoader;
import request.ShareRequest;
import com.xm.device.idr.entity.CallBack;
import com.sydevia.activity.cloud.view.CloudServerActivity;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.SytaToActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.peephole.PeepholeMainSetActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.sydevia.utils.DialogUtils;
import java.util.Calendar;
import java.util.Locale;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.ads3.AdConfig;
import cloud.DataCallback;
import cloud.DeviceCapabilityManager;
import app.help.OfflineHelpDialog;
import wakeup.BatteryConfigHelper;
import android.bluetooth.BluetoothAdapter;
import android.provider.Settings;
import com.anythink.core.api.AdError;
import com.lib.sdk.bean.OPOneKeyMaskVideoBean;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.bean.TimingSleepBean;
import com.sydevia.activity.adddevice.GoogleScanQRCodeActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.data.EventDeskDeviceId;
import com.sydevia.data.eventbusbean.CustomSortEvent;
import com.sydevia.data.eventbusbean.EventPush;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.NetworkUtils;
import config.ConfigListener;
import app.ads.AdSupportChecker;
import app.ads2.EventAdUploader;
import app.consent.ConsentManager;
import android.app.Activity;
import android.view.WindowManager;
import androidx.annotation.Nullable;
import com.sydevia.activity.adddevice.RouteSettingActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.eventbusbean.EventBackgroundMsg;
import com.sydevia.utils.AppAdvertTracker;
import com.sydevia.utils.DeviceListCache;
import com.sydevia.utils.FlowLog;
import com.sydevia.utils.ObjectCache;
import com.sydevia.utils.SmartLinkUtils;
import com.sydevia.utils.SyncCallbackDefaults;
import app.dialog.JlinkInstallDialog;
import java.util.Arrays;
import zb.MediaCacheManager;
import app.device3.SafetyAbilityManager;
import android.os.Looper;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.xm.device.idr.entity.IDRReceiverCall;
import com.xm.device.idr.entity.IDRStateResult;
import com.sydevia.activity.share.view.UserQueryActivity;
import com.sydevia.data.ShareDevPermission;
import com.sydevia.data.UnReadMessageBean;
import app.help.Help4gDialog;
import app.region.PhoneCountryCache;
import android.view.inputmethod.InputMethodManager;
import androidx.fragment.app.FragmentManager;
import com.lib.sdk.bean.bluetooth.XMBleInfo;
import com.sydevia.data.eventbusbean.DevListLoadFinish;
import ble.BleScanListener;
import ble.BleScanner;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.Executors;
import io.reactivex.ObservableOnSubscribe;

/**
 * Implements many listener interfaces so that the presenter, the adapter, the function dialog, the
 * gateway and alarm managers, the Bluetooth list helper, the search page and the battery receiver
 * can all call back into this one fragment. Most callbacks take a list position, resolve it with
 * deviceManager.getDeviceAt and return early when that yields null, so a position that has gone
 * stale after a reload does nothing.
 */
public class DeviceFragment extends BasePermissionFragment implements DeviceListPresenter.DeviceListView, ClickListener, AdapterView.OnItemClickListener, DeviceListListener, ListFunctionDialog.DeviceActionListener, AlarmPushManager.AlarmPushCallback, View.OnClickListener, IotGatewayManager.GatewayViewListener, TimerHelper.TimerListener, DevSearchFragment.SearchCallback, PlaybackInfoReceiver.BatteryListener {
    /**
     * Used only as the log tag when onMessageEvent forwards a SYSTEM_CHANGE_INFORMATION event to
     * the smart-speaker sync.
     */
    public static String LINK_ALEXA_SYNC = "link-alexa-sync";

    /**
     * Loaded from preferences in onActivityCreated. initAddButton applies it to the adapter, mode
     * 1 when true and mode 0 when false, but only when DeviceUtils.supportFlag is set.
     */
    public boolean gridMode = false;
    public static boolean autoRefreshEnabled = true;

    /**
     * Read by onAction flags 13 and 14. While it is true, opening a device or its long-press panel
     * shows the TR_Is_Sort_Mode toast instead.
     */
    public boolean isRefreshing = false;

    /**
     * Passed unchanged to every SmartLinkUtils sync call that onMessageEvent makes for device
     * adds, removals and updates.
     */
    public String currentFilter = "";
    public int pageSize = 30;
    public int locatedIndex = -1;

    /**
     * Chooses the DeviceComparator branch. Mode 0 puts online devices first and then the newest; 1
     * sorts by serial; 2 puts online first and then sorts by serial; 3 follows the custom order in
     * devMacList; 4 follows usage counts; 5 puts the newest added first with shared devices last.
     * The sort menu saves modes 0, 2 and 5 under Sort_mode, and customSortFinish sets 3 in memory
     * only.
     */
    public int sortMode = 0;
    public SwipeRefreshLayout refreshLayout;
    public ImageView addDevImage;
    public ImageView customerServiceIcon;
    public ImageView menuIconView;
    public ImageView clearSearchImage;
    public View statusBarView;
    public ConstraintLayout moreDevicesLayout;
    /**
     * Custom device order as a list of serials. onActivityCreated reads it from ObjectCache under
     * currentDevId, and a CustomSortEvent replaces it. DeviceComparator mode 3 looks each device
     * up here through indexOfDeviceMac.
     */
    public List<String> devMacList;
    public List<String> deviceSnList = new ArrayList<>();
    /**
     * Built by startDevSearch from the IDR-type devices of the current list; any earlier instance
     * is released first. It answers wake-up, state and preview-window questions for those devices,
     * and onDestroyView calls stopListening on it without a null check, so it must exist by then.
     */
    public IdrManager idrManager;
    /**
     * Devices found by the Bluetooth scan, kept in step with snList. The scan consumer appends new
     * finds and swaps an entry of network type 1 for a fresh type-2 entry when the same MAC is
     * seen again.
     */
    public List<DevicePojo> devicePojoList = new ArrayList<>();
    /**
     * Created in startDevSearch with this fragment as listener. refreshDeviceData uses it again to
     * request batteries for special-type devices, and onBatteryLevel stores each successful
     * reading.
     */
    public PlaybackInfoReceiver batteryRequester;
    /**
     * Set false while the fragment is hidden and true again when it is shown. The Bluetooth
     * consumer offers newly found devices to the list dialog only while it is true.
     */
    public boolean autoRefresh = true;
    /**
     * Created in initAndCheckPermissions and shared with the adapter. It keeps the per-device
     * alarm push state and cached alarm info that the function dialog, toggleFavorite and
     * dispatchSettingsActivity read.
     */
    public AlarmPushManager alarmPushManager;
    public float scrollOffset = 0;
    /**
     * ChannelInfoManager singleton. initAndCheckPermissions registers the adapter with it as event
     * and state listener; openChannels and openDeviceMonitor read per-channel states from it;
     * onDestroyView removes the adapter listener again.
     */
    public ChannelInfoManager alertManager;
    /**
     * IotGatewayManager singleton. It reports gateway mode changes through onGatewayModeChanged,
     * and the function dialog reads the current mode from it.
     */
    public IotGatewayManager gatewayManager;
    /**
     * Rebuilt on every sort-menu tap. onStop dismisses it, and the Bluetooth consumer checks
     * whether it is showing before marking the device list dialog as showing.
     */
    public SortMenuPopup sortMenuPopup;
    public AsyncTask<Void, Void, List<SDBDeviceInfo>> loadDevicesTask;
    /**
     * Cleared through stopDeviceRequest whenever a sort result is written back to the presenter's
     * list.
     */
    public boolean isDeviceRequesting = false;
    public EditText searchInput;
    public ConstraintLayout devSearchContainer;
    public ConstraintLayout devSearchLayout;

    /**
     * Non-null only while the campaign banner header sits in the adapter. releaseBanner stops it
     * and sets it back to null, so the next showBanners call builds a new header instead of only
     * updating images.
     */
    public XMBannerView bannerView;
    /**
     * List behind the banner images, indexed by the clicked position in onBannerClick. showBanners
     * replaces it on every call and releaseBanner clears it.
     */
    public List<XMBannerInfoBean> bannerInfoList;
    /**
     * Static, so it outlives this fragment. onAction flag 6 sets it to true and the current time
     * just before the alarm push of a device is toggled.
     */
    public static Pair<Boolean, Long> lastPullState = new Pair<>(false, 0L);
    public DeviceListAdapter deviceAdapter;
    public TimerHelper timerHelper;
    public View rootView;

    /**
     * Stored by the ScanQrCodeInfo event. onResume uses it once to show the matching QR dialog
     * through showShareQrCode and then clears it.
     */
    public ScanQrCodeInfo pendingQrCode;
    public ConfigManager configManager;
    /**
     * Unread-reply badge over the customer-service icon. openFeedback also reads its visibility to
     * tell the feedback page whether it was opened with unread replies.
     */
    public TextView messageCountView;

    /**
     * Presenter that owns the device list shown by the adapter. It is created in onAttach before
     * super.onAttach so that every later lifecycle method and callback can use it.
     */
    public DeviceListPresenter deviceManager;
    public RecyclerView deviceRecyclerView;
    /**
     * Holds DeviceListCache.getSortKey, the ObjectCache key under which onActivityCreated reads
     * the custom order into devMacList.
     */
    public String currentDevId;
    /**
     * Created lazily by showFunctionDialog() and kept afterwards, so the push and gateway
     * callbacks can update its switches while it is open.
     */
    public ListFunctionDialog functionDialog;
    public TextView addDeviceTipView;
    public TextView cancelSearchText;

    /**
     * Created on the first openSearch; after that it is only added, shown or hidden inside
     * R.id.container.
     */
    public DevSearchFragment searchFragment;
    public AppBarLayout appBarLayout;
    public DevicePopupMenu devicePopupMenu;
    /**
     * Created once in loadGoogleBannerAd and reused on later calls.
     */
    public BannerAdLoader bannerAdHelper;
    public RelativeLayout adContainer;
    /**
     * True from onPause until the next onResume. locateDevice does not scroll while it is set, so
     * the stored index is handled by clearHighlight in onResume instead.
     */
    public boolean bannerShown;
    /**
     * Set after the first successful ad load, so the banner success event is sent at most once per
     * fragment instance.
     */
    private boolean bannerAdReported;

    /**
     * Fallback that closes the device-status dialog. refreshDeviceStatus posts it on uiHandler
     * with a 10 second delay, and the presenter's refresh callback set in createContentView
     * removes it again.
     */
    public Runnable dismissLoadingRunnable = new Runnable() {
        public void run() {
            LoadingDialog.getInstance(getActivity()).dismiss();
        }
    };

    public Handler mainHandler = new Handler();

    /**
     * Pull-to-refresh stays enabled only while the app bar is fully expanded (offset 0). A
     * collapsing offset such as -40 disables it, so a downward swipe scrolls the bar back instead
     * of starting a refresh.
     */
    private void onAppBarOffsetChanged(AppBarLayout layout, int offset) {
        refreshLayout.setEnabled(offset >= 0);
    }

    /**
     * Handler for one of the two buttons of the pending-share dialog shown by canAccessDevice. It
     * resumes the activity session and hands the position to removeShareAt; the presenter answers
     * through onResult tag 5, which releases the session again.
     */
    private void onTopSetClick(int position, View var2) {
        ActivityTracker.resumeSession();
        deviceManager.removeShareAt(position);
    }

    /**
     * Handler for the other pending-share button; the outcome likewise arrives through onResult
     * tag 5, where msgid 1 and 2 pick the accept or reject toast.
     */
    private void onTopCancelClick(int position, View var2) {
        ActivityTracker.resumeSession();
        deviceManager.cancelShareAt(position);
    }

    /**
     * Taps within 300 ms of the previous one are ignored. Each accepted tap builds a new popup,
     * highlights the current sortMode and labels the mode switch from the grid flag saved in
     * preferences.
     */
    private void showSortMenu(View var2) {
        if (!AppUtils.isFastClick(300L)) {
            sortMenuPopup = new SortMenuPopup(getActivity());
            sortMenuPopup.showPopup(menuIconView);
            sortMenuPopup.highlightSortOption(sortMode);
            sortMenuPopup.updateModeLabel(PreferenceHelper.get(getContext()).isGridMode());
            sortMenuPopup.setSortListener(new SortMenuPopup.SortMenuListener() {
                // Each sort choice saves its mode under Sort_mode before sortDeviceList runs, so
                // onActivityCreated restores the same order on the next launch.
                public void onDefaultSort(View var1) {
                    sortMode = 0;
                    PreferenceHelper.get(getContext()).putInt("Sort_mode", 0);
                    sortDeviceList();
                }

                public void onModeClick(View var1) {
                    // Toggles the adapter between modes 0 and 1; the grid flag is saved as true
                    // exactly when the adapter ends in mode 1, e.g. switching from 0 stores true.
                    if (deviceAdapter.viewMode == 0) {
                        deviceAdapter.applyLayoutMode(1, deviceRecyclerView.getLayoutManager());
                    } else {
                        deviceAdapter.applyLayoutMode(0, deviceRecyclerView.getLayoutManager());
                    }

                    PreferenceHelper.get(getContext()).setGridMode(deviceAdapter.viewMode == 1 ? true : false);
                }

                // The custom order is not applied here; the sort page reports it as a
                // CustomSortEvent, which customSortFinish handles.
                public void onSelfSort(View var1) {
                    startActivity(new Intent(getActivity(), CustomSortActivity.class));
                }

                public void onOnlineSort(View var1) {
                    sortMode = 2;
                    PreferenceHelper.get(getContext()).putInt("Sort_mode", 2);
                    sortDeviceList();
                }

                public void onAddTimeSort(View var1) {
                    sortMode = 5;
                    PreferenceHelper.get(getContext()).putInt("Sort_mode", 5);
                    sortDeviceList();
                }
            });
        }
    }

    /**
     * The visibility of the unread badge is passed as feedback_jump_is_from_push, so the feedback
     * page knows whether unread replies were waiting.
     */
    private void openFeedback(View var2) {
        Intent var3 = new Intent(activity, FeedbackWebViewActivity.class);
        var3.putExtra("feedback_jump_path_name", "home");
        var3.putExtra("feedback_jump_is_from_push", messageCountView.getVisibility() == View.VISIBLE);
        startActivity(var3);
        new EventTracker(AppEvent.CLICK_HOME_CUSTOM_SERVICE).send();
    }

    /**
     * Runs on the swipe gesture. With private login and no third-party ad support, campaign
     * banners are reloaded with reset true, which keeps the current banner when the request fails.
     * It then shows the status dialog, drops cached alarm info, reloads the list and the
     * experience campaign, asks MainActivity for the week report and refreshes the unread count.
     */
    private void refreshDeviceData() {
        if (DataCenter.getInstance().isPrivateLogin(MyApplication.getInstance())) {
            if (!AppConfig.isEnabled(MyApplication.getInstance(), "SUPPORT_GOOGLE_AD")) {
                loadCampaignBanners(true);
            }
        }

        // 刷新设备数据状态
        refreshDeviceStatus();
        // Dropping the cached alarm info means the next push settings screen loads fresh alarm
        // config rather than reusing what alarmPushManager held.
        alarmPushManager.clearAlarmInfo();
        deviceManager.refreshDeviceList();
        loadExperienceCampaign();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).fetchWeekReport();
        }
        // The swipe spinner stops at once; progress is shown instead by the loading dialog that
        // refreshDeviceStatus opened.
        refreshLayout.setRefreshing(false);
        loadUnreadReplyCount();

        // Battery levels are requested again only for special-type devices, and only when
        // startDevSearch has already built the receiver; readings come back through
        // onBatteryLevel.
        List<SDBDeviceInfo> list = deviceManager.getDeviceList();
        if (batteryRequester != null) {
            for (SDBDeviceInfo device : list) {
                if (DeviceTypes.isSpecialType(device.st_7_nType)) {
                    batteryRequester.requestBattery(device.getSN());
                }
            }
        }
    }

    private void startAddDevice(View var2) {
        // Builds that only allow serial-number adding go straight to that screen without the
        // add-device tracking event.
        if (AppConfig.isEnabled(getContext(), "ONLY_SUPPORT_SN_ADD")) {
            startActivity(new Intent(getActivity(), SnAddDevActivity.class));
        } else {
            startActivity(new Intent(getActivity(), AddDeviceWithWifiBaseStationActivity.class));
            new EventTracker(AppEvent.START_ADD_DEV).send();
        }
    }

    public BaseBannerView.SelectCallback bannerItemClickListener = position -> onBannerItemClick(position);

    public XMBannerView.OnItemClickListener bannerClickListener = position -> onBannerClick(position);

    /**
     * Rejects fast repeated taps and shows a login toast for non-private logins. The jump happens
     * only when index is inside bannerInfoList; the tracking event reads the same index inside
     * try, so a null list or an index past its end is caught there instead of crashing.
     */
    private void onBannerClick(final int index) {
        if (AppUtils.isFastClick()) {
            return;
        }

        if (!DataCenter.getInstance().isPrivateLogin(MyApplication.getInstance())) {
            Toast.makeText(MyApplication.getInstance(), FunSDK.TS("TR_Banner_Please_Login"), Toast.LENGTH_SHORT).show();
            return;
        }

        if (bannerInfoList != null && bannerInfoList.size() > index) {
            XMBannerInfoBean xmBannerInfoBean = bannerInfoList.get(index);
            LinkJumpUtils.jumpToBanner(getActivity(), xmBannerInfoBean, "homeBanner");
        }


        try {
            new EventTracker(AppEvent.CLICK_HOME_BANNER).addParam("banner_id", bannerInfoList.get(index).getId()).addParam("businessType", bannerInfoList.get(index).getBusinessType()).send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTopItemClick(int position, View view) {
        deviceManager.deleteDeviceAt(position);
    }

    /**
     * Returning true consumes the long press, so no ordinary click follows, and the row's function
     * panel opens.
     */
    public AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            showDeviceFunctionDialog(position);
            return true;
        }
    };

    // Result of switching push notifications for all devices
    private int handlePushMessage(Message message, MsgContent content) {
        // A negative arg1 counts as failure: after the loading dialog closes and the event is
        // tracked, only the error toast appears and the list is not redrawn. For 6000 and 6001
        // onResume is called to reload the list with the new state; 6000 also checks whether the
        // system allows notifications and, when it does not and the current activity is a
        // DeviceBaseActivity, shows the dialog asking the user to turn them on. The return value
        // is always 0.
        LoadingDialog.getInstance(getActivity()).dismiss();
        new EventTracker(AppEvent.CLICK_HOME_ITEM_PUSH).addParam("isOpen", message.what == 6000).addParam("error_code_str", "" + message.arg1).send();
        if (message.arg1 < 0) {
            ToastUtils.showToast(FunSDK.TS("EE_ACCOUNT_NODE_ERROR"));
            return 0;
        }

        if (message.what == 6000 || message.what == 6001) {
            onResume();
        }

        if (message.what == 6000) {
            ToastUtils.showToast("TR_Open_Push");
            boolean isNotify = NotificationUtils.isNotificationEnabled(getActivity());
            if (!isNotify) {
                if (ActivityTracker.getCurrent() instanceof DeviceBaseActivity) {
                    PushNotifyDialogs.Companion.showMobilePushDialog((DeviceBaseActivity) ActivityTracker.getCurrent());
                }
            }

        } else if (message.what == 6001) {
            ToastUtils.showToast("TR_Close_Push");
        }

        return 0;


    }

    /**
     * Maps a device name to its index inside idrManager for the adapter; it returns 0 while
     * idrManager has not yet been built by startDevSearch.
     */
    public NameResolver deviceStatusListener = new NameResolver() {
        @Override
        public int resolve(String name) {
            if (idrManager == null) {
                return 0;
            }

            return idrManager.indexOf(name);
        }
    };

    /**
     * Picks the country for the customer-service entrance: the phone-location answer converted by
     * remark first, then the current region, and finally no country at all, which sends an empty
     * index.
     */
    private void applyRegionLocation(List list, PhoneLocalResp var1, List list2, RegionBean var2) {
        if (var1 != null) {
            loadShowEntrance(CountryHelper.Companion.findCountryByRemark(var1));
        } else if (var2 != null) {
            loadShowEntrance(var2.toPhoneLocalResp());
        } else {
            loadShowEntrance(null);
        }
    }

    /**
     * Listener for PushSettingManager. onResume reloads the list, and an open function dialog
     * takes the device's current push state from alarmPushManager. When the flag is true the
     * system notification setting is checked and the enable dialog is shown if notifications are
     * off.
     */
    private void onDevicePushResult(SDBDeviceInfo sdbDeviceInfo, boolean isFromPull) {
        onResume();
        if (functionDialog != null) {
            boolean isOpen = alarmPushManager.isAlarmPushOpen(sdbDeviceInfo.getSN());
            functionDialog.setCloudEnabled(isOpen);
            functionDialog.setOnlineStyle(isOpen);
        }

        if (isFromPull) {
            boolean isNotify = NotificationUtils.isNotificationEnabled(getActivity());
            if (!isNotify) {
                if (ActivityTracker.getCurrent() instanceof DeviceBaseActivity) {
                    PushNotifyDialogs.Companion.showMobilePushDialog((DeviceBaseActivity) ActivityTracker.getCurrent());
                }
            }
        }
    }

    // Result of switching push notifications for one device; the state is stored per serial number
    private int handleSubscribeMessage(final String devSn, Message msg, MsgContent var3) {
        // A negative arg1 is treated as failure and nothing is saved. Opening stores
        // device_push_<sn> true and device_subscribe_status_<sn> 2; closing stores false and 1.
        // For serial ABC the keys become device_push_ABC and device_subscribe_status_ABC. The list
        // is redrawn through onResume and an open function dialog is switched to match.
        LoadingDialog.getInstance(getActivity()).dismiss();
        new EventTracker(AppEvent.CLICK_HOME_ITEM_PUSH).addParam("isOpen", msg.what == 6000).addParam("error_code_str", "" + msg.arg1).send();
        if (msg.arg1 < 0) {
            ToastUtils.showToast(FunSDK.TS("EE_ACCOUNT_NODE_ERROR"));
            return 0;
        }
        if (msg.what == 6000) {
            ToastUtils.showToast("TR_Open_Push");
            PreferenceHelper.get(getActivity()).putBoolean("device_push_" + devSn, true);
            PreferenceHelper.get(getActivity()).putInt("device_subscribe_status_" + devSn, 2);
            onResume();
            if (functionDialog != null) {
                functionDialog.setCloudEnabled(true);
                functionDialog.setOnlineStyle(true);
            }

            boolean isNotify = NotificationUtils.isNotificationEnabled(getActivity());
            if (!isNotify) {
                if (ActivityTracker.getCurrent() instanceof DeviceBaseActivity) {
                    PushNotifyDialogs.Companion.showMobilePushDialog((DeviceBaseActivity) ActivityTracker.getCurrent());
                }
            }
        } else if (msg.what == 6001) {
            ToastUtils.showToast("TR_Close_Push");
            PreferenceHelper.get(getActivity()).putBoolean("device_push_" + devSn, false);
            PreferenceHelper.get(getActivity()).putInt("device_subscribe_status_" + devSn, 1);
            onResume();
            if (functionDialog != null) {
                functionDialog.setCloudEnabled(false);
                functionDialog.setOnlineStyle(false);
            }
        }

        return 0;


    }

    /**
     * Called by the search page when its query is cleared; the whole search overlay is closed
     * rather than just emptied.
     */
    @Override
    public void onSearchCleared() {
        exitSearchMode();
    }

    /**
     * Keeps the list row and, while it is open, the function dialog in step with the new push
     * state of the given device.
     */
    @Override
    public void onAlarmPushChanged(String var1, boolean var2) {
        deviceAdapter.setNotifyState(var1, var2);
        if (functionDialog != null) {
            functionDialog.setCloudEnabled(var2);
            functionDialog.setOnlineStyle(var2);
        }
    }
    public static boolean isResume = true;

    public View fragmentView;
    /**
     * Helper that lists devices found by the Bluetooth scan. initBleScanner builds it,
     * searchDeviceByBle feeds it, onDevicesFound and onDeviceSelected close it, and onStop
     * releases it.
     */
    public TimerHelper bleDeviceListHelper;

    public int mData = -1;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = fragmentView = inflater.inflate(R.layout.fragment_device, container, false);
        messageCountView = fragmentView.findViewById(R.id.tvMessageCount);
        moreDevicesLayout = fragmentView.findViewById(R.id.include_dev_search);
        refreshLayout = fragmentView.findViewById(R.id.swipeRefreshLayout);
        appBarLayout = fragmentView.findViewById(R.id.appBarLayout);
        deviceRecyclerView = fragmentView.findViewById(R.id.recyclerView);

        // Each offset change of the app bar goes to onAppBarOffsetChanged, which enables or
        // disables pull-to-refresh.
        appBarLayout.addOnOffsetChangedListener(
                (AppBarLayout.OnOffsetChangedListener) (view, verticalOffset) -> onAppBarOffsetChanged(view, verticalOffset));

        initRecyclerView();

        addDeviceTipView = fragmentView.findViewById(R.id.btn_add_device_tip);
        customerServiceIcon = fragmentView.findViewById(R.id.ivCustomerService);
        menuIconView = fragmentView.findViewById(R.id.ivSort);
        addDevImage = fragmentView.findViewById(R.id.ivAddDev);
        statusBarView = fragmentView.findViewById(R.id.viewStateTop);

        adContainer = fragmentView.findViewById(R.id.fl_adview);
        // The ad slot starts hidden; loadGoogleBannerAd shows it only after an ad has actually
        // loaded.
        adContainer.setVisibility(View.GONE);

        initSearchBar();

        // From API 23 the spacer at the top is sized to the status bar height, e.g. 72 px on a
        // device whose status bar is 72 px, so the content starts below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int statusBarHeight = AppUtils.getStatusBarHeight(MyApplication.getInstance());
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) statusBarView.getLayoutParams();
            params.height = statusBarHeight;
            statusBarView.setLayoutParams(params);
        }

        // startDevSearch builds idrManager and the battery receiver from the current list; later
        // steps and onDestroyView rely on idrManager existing.
        startDevSearch();

        // With the feature on, account-login users get campaign banners with reset false, so a
        // failed request removes any banner, and all other users get the third-party banner ad.
        if (FeatureConfig.isEnabled(MyApplication.getInstance())) {
            if (DataCenter.getInstance().isAccountLogin(MyApplication.getInstance())) {
                loadCampaignBanners(false);
            } else {
                loadGoogleBannerAd();
            }
        }

        initClickListeners();
        // The presenter's refresh callback removes the pending 10 second fallback that
        // refreshDeviceStatus posted on uiHandler.
        if (this.deviceManager != null) {
            this.deviceManager.setRefreshCallback(new DeviceListPresenter.ShareRefreshCallback() {
                @Override
                public void onRefresh() {
                    DeviceFragment.getHandler(DeviceFragment.this).removeCallbacks(DeviceFragment.getDismissLoadingRunnable(DeviceFragment.this));
                }
            });
        }

        boolean isopenPush = DataCenter.getInstance().isPushEnabled(getActivity());
        new EventTracker(AppEvent.PAGE_HOME)
                .addParam("mobileModel", Build.MODEL + "")
                .addParam("push_open", isopenPush + "")
                .send();

        // 优化体验:弹框展示是，消耗非popup布局的所有事件
        deviceRecyclerView.setOnTouchListener(
                (v, event) -> DeviceFragment.getFunctionDialog(DeviceFragment.this) != null && DeviceFragment.getFunctionDialog(DeviceFragment.this).isVisible()
        );

        DataCenter.getInstance().bindActivity(activity);
        // The home popup banner is requested only while the preference reports it as not yet
        // shown.
        if (!PreferenceHelper.getInstance(getActivity()).isHomePopShown()) {
            HomePopManager manager = new HomePopManager();
            manager.requestBanner((DeviceBaseActivity) getActivity());
        }

        DataCenter.notifyHomeCreated();
        return fragmentView;
    }

    /**
     * 隐藏主页底部tab
     */
    public final void hideMainTabs() {
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).setBottomMenuVisible(false);
        }
    }

    /**
     * 显示主页底部tab
     */
    public final void showMainTabs() {
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).setBottomMenuVisible(true);
        }
    }

    public final void refreshDeviceList() {
        // Full setup and refresh, reached from onActivityCreated through initDeviceList. It wires
        // presenter and adapter, installs the add-tip and add-button handlers, then asks the
        // presenter for a fresh list and loads country data for the customer-service entrance.
        initAndCheckPermissions();
        initClickHandlers();
        initAddButton();
        // The status dialog opens only when the presenter is not already refreshing and the
        // activity is alive, so a refresh in progress does not stack a second dialog.
        if (!deviceManager.refreshing) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                refreshDeviceStatus();
            }
        }
        FunSDK.Log("update devlist  step1");
        deviceManager.refreshDeviceList();
        loadCountryInfo();
    }

    /**
     * 显示功能面板
     */
    public final void showFunctionDialog(int c) {
        // Ignored during a pull refresh and for positions with no device. Shared devices get the
        // dialog at once, with access marked limited and the gateway mode set only for gateway
        // devices; own devices first pass canAccessDevice and the cellular flow tip, and the
        // dialog is filled in only inside the flow-tip callback. The isAdded checks keep a second
        // tap from showing the same dialog twice.
        if (refreshLayout.isRefreshing()) {
            return;
        }
        final SDBDeviceInfo a = deviceManager.getDeviceAt(c);
        if (a == null) {
            return;
        }

        if (functionDialog == null) {
            showFunctionDialog();
        }

        if (a.isSharedDev()) {
            if (!functionDialog.isAdded()) {
                functionDialog.setDevId(a.getSN());
                functionDialog.setDevIndex(c);
                if (DeviceUtils.isGatewayDevice(a.st_7_nType))
                    functionDialog.setIotMode(gatewayManager.getGatewayMode(a.getSN()));
                functionDialog.setNoAccess(true);
                functionDialog.setCloudEnabled(this.alarmPushManager.isAlarmPushOpen(a.getSN()));
                functionDialog.show(getActivity().getSupportFragmentManager(), "mListFunctionDialog");
            }
            return;
        }

        // Own devices use the serial read from st_0_Devmac as the dialog's device id and as the
        // key for push and gateway state.
        final String b = BytesUtils.toStr(a.st_0_Devmac);
        if (!canAccessDevice(c)) {
            return;
        }

        FlowTipManager.getInstance().showFlowTips(b, getContext(), new FlowTipManager.ResultCallback() {
            @Override
            public void onResult(boolean z1, boolean z2) {
                // The flow-tip callback can arrive after the view is gone, so it stops when the
                // activity or view is null or the dialog is already added.
                if (DeviceFragment.isViewDestroyed(DeviceFragment.this) || DeviceFragment.getFunctionDialog(DeviceFragment.this).isAdded())
                    return;

                final int st_7_nType = a.st_7_nType;
                DeviceFragment.getFunctionDialog(DeviceFragment.this).setDevId(b);
                DeviceFragment.getFunctionDialog(DeviceFragment.this).setDevIndex(c);
                DeviceFragment.getFunctionDialog(DeviceFragment.this).setLimitedAccess(false);
                DeviceFragment.getFunctionDialog(DeviceFragment.this).setCloudEnabled(DeviceFragment.getAlarmPushManager(DeviceFragment.this).isAlarmPushOpen(b));
                DeviceFragment.getFunctionDialog(DeviceFragment.this).setIotMode(DeviceFragment.getGatewayManager(DeviceFragment.this).getGatewayMode(b));
                DeviceFragment.getFunctionDialog(DeviceFragment.this).show(DeviceFragment.this.getActivity().getSupportFragmentManager(), "mListFunctionDialog");
                // Alarm entries are hidden for special device types, and sharing is offered only
                // when the presenter reports share state -1 for the row.
                DeviceFragment.getFunctionDialog(DeviceFragment.this).setAlarmEnabled(!DeviceTypes.isSpecialDevType(st_7_nType));
                DeviceFragment.getFunctionDialog(DeviceFragment.this).loadCloudConfig(DeviceFragment.this.getActivity(), b);
                DeviceFragment.getFunctionDialog(DeviceFragment.this).setShareEnabled(DeviceFragment.getDeviceListPresenter(DeviceFragment.this).getShareState(c) == -1);
                DeviceFragment.getFunctionDialog(DeviceFragment.this).setAccessFlags(z1, z2);
                DeviceFragment.getFunctionDialog(DeviceFragment.this).setNoAccess(false);
            }
        });
    }

    public final int getUseFrequency(SDBDeviceInfo info) {
        // Usage counter for one device, 0 when it has never been counted; DeviceComparator mode 4
        // sorts by it, higher first.
        return PreferenceHelper.getInstance(this.getContext()).getInt("UseFrequency" + info.getSN(), 0);
    }

    @Override
    public void onDevicesFound(List<? extends DevicePojo> list) {
        if (list.size() > 1) {
            Intent intent = new Intent(getContext(), SearchDeviceByBleActivity.class);
            intent.putExtra("dataList", (Serializable) list);
            startActivity(intent);
        }
        bleDeviceListHelper.dismiss();
    }

    public final void fetchUserInfo() {
        // The AdPolicy callback is registered on a background task and detaches itself after the
        // first non-null user info, which is stored as DataCenter's user id; null answers leave it
        // waiting for the next refresh.
        final AdPolicy manager = AdPolicy.getInstance(getContext());
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                manager.setCallback(new AdPolicy.UserInfoCallback() {
                    @Override
                    public void onUserInfo(XMUserInfoBean bean) {
                        if (bean != null) {
                            manager.setCallback(null);
                            DeviceFragment.updateUserId(DeviceFragment.this, bean.getUserId());
                        }
                    }
                });
                manager.refresh();
            }
        });
    }

    /**
     * 根据设备序列号或分享信息弹出二维码对话框
     */
    public final void showShareQrCode(String code) {
        // A plain valid serial opens the QR dialog for its lowercased form. Any other non-empty
        // code is decoded by FunSDK.DecDevInfo and split on commas: one to four fields with a
        // valid serial first open the dialog with the raw code; five or more fields need a valid
        // serial first and a numeric fifth field equal to 0. E.g. five fields ending in 0 open the
        // dialog, ending in 123 do nothing.
        if (AppUtils.isValidSn(code)) {
            SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(code.toLowerCase());
            new QrCodeDialog(code.toLowerCase()).showDialog(getActivity(), info);
        } else if (!StringUtils.isStringNULL(code)) {
            String[] items = FunSDK.DecDevInfo(code).split(",");
            if (items.length > 0 && items.length <= 4 && AppUtils.isValidSn(items[0])) {
                QrCodeDialog dialog = new QrCodeDialog(code);
                SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(items[0].toLowerCase());
                dialog.showDialog(getActivity(), info);
            } else if (items.length >= 5 && AppUtils.isValidSn(items[0]) && AppUtils.isNumber(items[4])) {
                try {
                    if (Long.parseLong(items[4]) == 0L) {
                        QrCodeDialog dialog = new QrCodeDialog(code);
                        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(items[0].toLowerCase());
                        dialog.showDialog(getActivity(), info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDelete(int position) {
        // Flag 12 of onAction asks for confirmation before the presenter deletes the device.
        onAction(12, position, 0);
    }

    @Override
    public void onSetNickname(final int a) {
        // Only shared devices can be renamed here. The current nickname comes from the share bean
        // when it holds a String, otherwise the device name is used. The names of all other listed
        // devices are passed in so the dialog can reject a duplicate, and an empty entry shows
        // devname_null formatted with 32.
        final SDBDeviceInfo info = deviceManager.getDeviceAt(a);
        if (info == null || !info.isSharedDev()) {
            return;
        }

        final OtherShareDevUserBean bean = info.getOtherShareDevUserBean();
        String nick = "";
        if (bean.getNickname() instanceof String) {
            nick = (String) bean.getNickname();
        } else {
            nick = info.getDevName();
        }

        ModifyDevNameDialog dialog = new ModifyDevNameDialog(this.activity, nick, FunSDK.TS("modify_dev_name"));
        dialog.setHint("");
        dialog.setCallback(new ModifyDevNameDialog.NameCallback() {
            @Override
            public void onNameSubmitted(String inputName) {
                if (!TextUtils.isEmpty(inputName)) {
                    DeviceFragment.getDeviceListPresenter(DeviceFragment.this).setShareNickname(info.getSN(), inputName);
                } else {
                    ToastUtils.show(getContext(),
                            String.format(FunSDK.TS("devname_null"), Integer.valueOf(32)), true);
                }
            }
        });

        List<String> names = new ArrayList<>();
        List<SDBDeviceInfo> list = DataCenter.getInstance().getDevList();
        for (SDBDeviceInfo each : list)
            if (!StringUtils.contrast(each.getSN(), info.getSN()))
                names.add(each.getDevName());
        dialog.setExistingNames(names, FunSDK.TS("Device_name_already_exists"));
        dialog.show();
    }

    /**
     * 查询设备是否支持AOV功能
     */
    public final void checkAovFunction(String pid, final String devId) {
        // Asks the device-type property service for every property of pid (page 1, up to 999
        // entries) and stores <devId>aov_dev true when any propCode contains aovFunc, false when
        // none does; isAovDevice reads this flag. The request only runs for account logins with a
        // non-empty pid.
        if (StringUtils.isStringNULL(pid) || !DataCenter.getInstance().isAccountLogin(getContext())) {
            return;
        }

        if (AppUtils.isNullOrEmpty(pid)) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("pid", pid);
        map.put("page", 1);
        map.put("limit", 999);
        map.put("styleKey", "iCSee");
        String userId = AppUtils.getAccessToken();
        CampaignApi resultApi = ServiceFactory.create(CampaignApi.class);
        try {
            H5IPConfigBean configBean = PhoneCountryCache.buildH5IpConfig();
            String baseUrl = "https://api.example/deviceTypeProp/getDeviceTypePropListByPageForApp";
            // A configured Jvss host replaces the default host while keeping the same path.
            if (null != configBean && !StringUtils.isStringNULL(configBean.getJvssUrl())) {
                baseUrl = configBean.getJvssUrl() + "/deviceTypeProp/getDeviceTypePropListByPageForApp";
            }
            // A network failure leaves the stored flag as it was; any error while reading the
            // reply is caught and logged.
            resultApi.getDeviceTypePropList(baseUrl, userId, map).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                }

                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    try {
                        BaseResponse body = response.body();
                        String json = JSON.toJSONString(body.getData());
                        if (StringUtils.isStringNULL(json)) {
                            return;
                        }
                        JSONArray array = JSON.parseObject(json).getJSONArray("data");
                        boolean hasAov = false;
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject object = (JSONObject) array.get(i);
                            String propCodeType = object.getString("propCode");
                            if (propCodeType.contains("aovFunc")) {
                                PreferenceHelper.getInstance(getContext()).putBoolean(devId + "aov_dev", true);
                                // Each match also asks the presenter to refresh that device, so
                                // its row shows the new state.
                                DeviceFragment.getDeviceListPresenter(DeviceFragment.this).refreshDeviceState(devId);
                                hasAov = true;
                            }
                        }
                        if (!hasAov) {
                            PreferenceHelper.getInstance(getContext()).putBoolean(devId + "aov_dev", false);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public final void openSharePermission(String deviceId) {
        ShareDevSetPermissionActivity.start(getContext(), deviceId, "DP_PTZ,DP_Intercom,DP_LocalStorage", 2, true);
    }

    /**
     * 检测设备是否隐藏休眠唤醒功能
     */
    public final void checkAutoWakeUp(final String sn) {
        // Same property query as checkAovFunction, but keyed by the pid stored for sn and looking
        // for propCode autoWakeUp. Its propValue.usedValue is saved as idr_dev_auto_wakeup<sn>: 1
        // gives true, any other integer false. wakeUpIdrDevices reads this flag.
        String pid = AppUtils.getDevicePid(getContext(), sn);
        if (AppUtils.isNullOrEmpty(pid)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("pid", pid);
        map.put("page", 1);
        map.put("limit", 999);
        map.put("styleKey", "iCSee");
        String userId = AppUtils.getAccessToken();

        String secret = AppConfig.getMetaData(MyApplication.getInstance(), "APP_SECRET");
        String nonce = SequenceIdGenerator.generateId();
        String appUUID = AppConfig.getMetaData(MyApplication.getInstance(), "APP_UUID");
        String appKey = AppConfig.getMetaData(MyApplication.getInstance(), "APP_KEY");
        String moveCard = AppConfig.getMetaData(MyApplication.getInstance(), "APP_MOVECARD");
        int card = 0;
        if (AppUtils.isNumber(moveCard)) {
            card = Integer.parseInt(moveCard);
        }
        CampaignApi resultApi = ServiceFactory.create(CampaignApi.class);
        String accessToken = QrCodec.createKey(nonce, secret);
        try {
            SignUtil.sign(appUUID, appKey, secret, nonce, card);
            QrCodec.encrypt(JSON.toJSONString(map), accessToken, false);

            H5IPConfigBean configBean = PhoneCountryCache.buildH5IpConfig();
            String baseUrl = "https://api.example/deviceTypeProp/getDeviceTypePropListByPageForApp";
            if (null != configBean && !StringUtils.isStringNULL(configBean.getJvssUrl())) {
                baseUrl = configBean.getJvssUrl() + "/deviceTypeProp/getDeviceTypePropListByPageForApp";
            }
            resultApi.getDeviceTypePropList(baseUrl, userId, map).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    DebugLog.logErrorMessage("propLog", "t-->" + t.getMessage());
                }

                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    try {
                        BaseResponse body = response.body();
                        String json = JSON.toJSONString(body.getData());
                        if (StringUtils.isStringNULL(json)) {
                            return;
                        }
                        JSONArray array = JSON.parseObject(json).getJSONArray("data");
                        boolean hasAov = false;
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject object = (JSONObject) array.get(i);
                            JSONObject vObject = object.getJSONObject("propValue");
                            String propCodeType = (String) object.get("propCode");
                            if ("autoWakeUp".equals(propCodeType)) {
                                Integer visibleOrHidden;
                                // A usedValue that is not an Integer skips this entry without
                                // touching the flag.
                                try {
                                    visibleOrHidden = (Integer) vObject.get("usedValue");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                hasAov = true;
                                try {
                                    if (null != getContext()) {
                                        if (visibleOrHidden == 1) {
                                            PreferenceHelper.getInstance(getContext()).putBoolean("idr_dev_auto_wakeup" + sn, true);
                                        } else {
                                            PreferenceHelper.getInstance(getContext()).putBoolean("idr_dev_auto_wakeup" + sn, false);
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // A code 200 reply without the property also stores false, so an older
                        // true value does not linger.
                        if (body.getCode() == 200 && !hasAov) { //如果返回成功但是没有自动唤醒则认为不显示自动唤醒选项
                            PreferenceHelper.getInstance(getContext()).putBoolean("idr_dev_auto_wakeup" + sn, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public final void shareDeviceLink(String sn) {
        // Builds a share-page link whose query carries the device info encoded by
        // FunSDK.EncDevInfo, the share URL from the manifest metadata DEVICE_SHARE_URL, an icon
        // address and the URL-encoded app name, and hands the text to ShareUtils. Login type 3 is
        // refused with a toast.
        if (DataCenter.getInstance().getLoginType(getContext()) == 3) {
            Toast.makeText(getActivity(), FunSDK.TS("AP_CONNECT_IS_NOT_SUPPORT"), Toast.LENGTH_SHORT).show();
            return;
        }

        String devPwd = FunSDK.DevGetLocalPwd(sn);
        String devUserName = FunSDK.DevGetLocalUserName(sn);
        if (TextUtils.isEmpty(devUserName)) {
            // An empty stored user name falls back to admin before encoding.
            devUserName = "admin";
        }

        String key = FunSDK.EncDevInfo(sn,
                devUserName, devPwd , DataCenter.getInstance().getDeviceNType(sn));
        Map params = new HashMap();
        params.put("key", key);
        try {
            ApplicationInfo info = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            String url = info.metaData.getString("DEVICE_SHARE_URL");
            params.put("url", url);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String ico = "https://icons.example/icon/" + getActivity().getPackageName();
        params.put("ico", ico);
        try {
            String appName = getActivity().getString(R.string.app_name);
            params.put("appName", URLEncoder.encode(appName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String shareUrl = "http://share.example/pshare/index.html";
        StringBuilder sb = new StringBuilder(shareUrl);
        sb.append("?");
        // Pairs are appended as key=value& and the final & is removed, e.g. ?key=a&ico=b; because
        // params is a HashMap, the order of the pairs is not fixed.
        Iterator iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry next = (Map.Entry) iterator.next();
            sb.append((String) (next).getKey());
            sb.append('=');
            sb.append((String) (next).getValue());
            sb.append('&');
        }
        sb.deleteCharAt(sb.length() - 1);
        ShareUtils.getInstance(getActivity()).shareText(sb.toString());
    }

    /**
     * 获取设备的索引
     *
     * @return -1,代表没有找到
     */
    public final int indexOfDeviceMac(SDBDeviceInfo info) {
        // Position of the device's serial within devMacList, which DeviceComparator mode 3 uses as
        // the custom order.
        if (devMacList != null) {
            final String cutMac = BytesUtils.toStr(info.st_0_Devmac);
            return devMacList.indexOf(cutMac);
        }
        return -1;
    }

    /**
     * 首页添加新手引导
     */
    public final void showGuideWidget() {
        // Shown only while the preference asks for the guide and the fragment is not hidden; the
        // overlay is told whether a banner view currently exists.
        if (PreferenceHelper.getInstance(getActivity()).isShowGuide() && !isPageHidden()) {
            boolean hasAd = bannerView != null;
            DeviceGuideOverlay overlay = new DeviceGuideOverlay(activity, hasAd, addDevImage, deviceRecyclerView);
            overlay.addGuide();
        }
    }

    @Override
    public void onBatteryLevel(String devId, int battery, boolean isSuccess) {
        // Only successful readings with an attached context are saved, as attribute 2 of the
        // device; failures are only logged.
        DebugLog.logErrorMessage("getDevBatteryResult", "devId:" + devId + "  battery:" + battery + "  isSuccess:" + isSuccess);
        if (isSuccess && getContext() != null) {
            DeviceTypes.saveDevAttr(getContext(), devId, 2, battery);
        }
    }

    public final void initClickListeners() {
        // The sort icon opens the sort popup and the customer-service icon opens feedback.
        DeviceFragment fragment = this;
        menuIconView.setOnClickListener(view -> fragment.showSortMenu(view));
        customerServiceIcon.setOnClickListener(view -> fragment.openFeedback(view));
    }

    @Override
    public void onMessage(int position) {
        // Flag 2 opens the device's event view through connectDevice after the access check.
        onAction(2, position, 0);
    }
    /**
     * Main-thread handler that carries the delayed dismissal of the status dialog.
     */
    public Handler uiHandler = new Handler();

    @Override
    public void onShare(int i) {
        // Action 0 is share; onLookHome uses action 1 for the same position.
        handleDeviceAction(0, i, 0);
    }

    public final void initAndCheckPermissions() {
        // Wires presenter, adapter and the push, channel and gateway managers together; this must
        // run before any code reads alarmPushManager, alertManager or gatewayManager. It then
        // handles a pending smart-speaker authorization saved in preferences, reloads the list and
        // starts a Bluetooth scan when permissions, adapter state and private login allow.
        deviceAdapter.setList(deviceManager.getDeviceList());
        deviceManager.setView(this);
        deviceAdapter.setDeviceAbility(deviceStatusListener);
        deviceManager.setListener(this);
        deviceAdapter.setClickListener(this);
        alarmPushManager = new AlarmPushManager(this);
        deviceAdapter.setPushManager(alarmPushManager);
        alertManager = ChannelInfoManager.getInstance();
        alertManager.addEventListener(deviceAdapter);
        alertManager.addListener(deviceAdapter);
        deviceAdapter.setIotManager(alertManager);
        gatewayManager = IotGatewayManager.getInstance();
        gatewayManager.setViewListener(this);
        deviceAdapter.setDeviceStateHelper(gatewayManager);

        initData();


        //处理alexa回调
        String alexaCode = PreferenceHelper.getInstance(getContext()).getString("alexa_temp_author_code", "");
        long alexaCodeTimestamp = PreferenceHelper.getInstance(getContext()).getLong("alexa_temp_timestamp");
        long lastTime = System.currentTimeMillis();
        // A saved authorization counts as valid for five minutes (300000 ms): a timestamp 200000
        // ms old passes, one 400000 ms old does not.
        boolean isCodeValid = (System.currentTimeMillis() - alexaCodeTimestamp < 5 * 60 * 1000);
        boolean isFromBase = PreferenceHelper.getInstance(getContext()).getBoolean("alexa_flag_alexa_req", false);
        Logger.debug("link-alexa", " cuTime  " + System.currentTimeMillis() + " cacheTimestamp: " + alexaCodeTimestamp);
        Logger.debug("link-alexa", " fromBasewebAct::  " + isFromBase + " reqvalid: " + isCodeValid);

        // Two separate checks can each open ThirdServiceActivity, the request flag and a non-empty
        // saved code, and both need the timestamp inside the window.
        if (isFromBase && isCodeValid) {
            startActivity(new Intent(getActivity(), ThirdServiceActivity.class));
        }

        Logger.debug("link-alexa", " cutime::  " + lastTime + " cachetime: " + alexaCodeTimestamp);

        boolean isVoiceAuthValid = (System.currentTimeMillis() - alexaCodeTimestamp < 5 * 60 * 1000);

        if (!TextUtils.isEmpty(alexaCode) && isVoiceAuthValid) {
            Intent intent = new Intent(getActivity(), ThirdServiceActivity.class);
            intent.putExtra("alexa_temp_author_code", alexaCode);
            startActivity(intent);
        }

        refreshList();
        // From Android 12 the scan needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT; earlier versions
        // need fine location instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)) {
                if (PermissionHelper.isBluetoothEnabled() && DataCenter.getInstance().isPrivateLogin(this.getContext())) {
                    searchDeviceByBle();
                }
            }
        } else {
            //enable 状态下才搜索
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (PermissionHelper.isBluetoothEnabled() && DataCenter.getInstance().isPrivateLogin(this.getContext())) {
                    searchDeviceByBle();
                }
            }
        }
        // The flag is cleared before asking, so the permission prompt appears at most once while
        // the preference stays false, even if the user declines.
        boolean pop_permission_window = PreferenceHelper.getInstance(this.getContext()).getBoolean("pop_permission_window", true);
        if (AppConfig.isEnabled(this.getContext(), "SUPPORT_GOOGLE_AD") &&
                pop_permission_window && DataCenter.getInstance().isPrivateLogin(this.getContext())) {
            PreferenceHelper.getInstance(this.getContext()).putBoolean("pop_permission_window", false);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                // When the permission is already granted the empty statement skips the request.
                if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) ;
                else {
                    checkAndRequestPermissions(FunSDK.TS("TR_Location_Permission_Denied_Tip"), new PermissionCallback() {
                        @Override
                        public void onResult(PermissionResult permissionResult) {
                            // With the grant, an enabled adapter restarts the search; a disabled
                            // adapter leads to the prompt to turn Bluetooth on.
                            if (PermissionUtils.isGranted(permissionResult.permissions)) {
                                if (PermissionHelper.isBluetoothEnabled()) {
                                    callSearchDeviceByBle(DeviceFragment.this);
                                } else {
                                    callPromptEnableBluetooth(DeviceFragment.this);
                                }
                            }
                        }
                    }, Manifest.permission.ACCESS_FINE_LOCATION);


                }
            } else {
                if (PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)) ;
                else {
                    checkAndRequestPermissions(FunSDK.TS("TR_Common_Blue_Tooth_Permission_Denied"), new PermissionCallback() {
                        @Override
                        public void onResult(PermissionResult permissionResult) {
                            if (PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)) {
                                if (PermissionHelper.isBluetoothEnabled()) {
                                    callSearchDeviceByBle(DeviceFragment.this);
                                } else {
                                    callPromptEnableBluetooth(DeviceFragment.this);
                                }
                            }
                        }
                    }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
                }
            }

        }
    }


    @Override
    public void onResult(int tag, int msgid, Object param) {
        String toast;
        switch (tag) {
            case 0:
                updateRefreshState(true);
                refreshList();
                break;
            case 1:
                ChunkLogUtils.logWithContext(getActivity(), "Update DevList State Ok");
                FunSDK.Log("update devlist step13");
                updateRefreshState(true);
                updateEmptyView();
                try {
                    boolean loginOut = PreferenceHelper.getInstance(this.getContext()).getBoolean("LOGIN_OUT_FLAG", false);
                    if (getActivity() != null && !loginOut) {//登出后没必要注册
                        Intent intent = new Intent();
                        intent.putExtra("refreshBindDev", true);
                        MpsLinkManager.startPushService(getActivity(), intent);//更新iot绑定设备

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DeviceSupportLoader str = new DeviceSupportLoader();
                for (SDBDeviceInfo info : deviceManager.getDeviceList()) {
                    str.checkSupport(activity, info.getSN(), true);
                }
                break;
            case 2:
                updateRefreshState(true);
                showLoading(false);
                break;
            case 3:
                // Tag 3 with a serial updates that device's channel info and resets its usage
                // count to 0.
                if (param instanceof String) {
                    if (alertManager != null) {
                        alertManager.updateDevice((String) param);
                    }
                    resetUseFrequency((String) param);
                }

                updateRefreshState(true);
                refreshList();
                break;
            case 4: {
                // Tag 4 adds a newly seen IDR serial to idrManager.
                idrManager.addSerial((String) param);
                break;
            }
            case 5:
                // Tag 5 ends the session opened by the share dialog; msgid 1 is accept and 2
                // reject, each with its own success or failure toast, and a successful accept also
                // posts a SHARE_ACCEPT request.
                ActivityTracker.releaseSession();
                if (msgid == 1) {//接受分享
                    if (param instanceof Boolean && (Boolean) param) {
                        toast = FunSDK.TS("TR_Accpet_Share_S");
                        EventBus.getDefault().post(new ShareRequest("", ShareRequest.ShareRequestType.SHARE_ACCEPT, null));
                    } else {
                        toast = FunSDK.TS("TR_Accpet_Share_F");
                    }
                    Toast.makeText(getActivity(), toast, Toast.LENGTH_LONG).show();
                } else if (msgid == 2) {//拒绝分享
                    if (param instanceof Boolean && (Boolean) param) {
                        toast = FunSDK.TS("TR_Reject_Share_S");
                    } else {
                        toast = FunSDK.TS("TR_Reject_Share_F");
                    }
                    Toast.makeText(getActivity(), toast, Toast.LENGTH_LONG).show();
                }
                updateRefreshState(true);
                refreshList();
                break;
            case 6://更新首页列表

                refreshList();

                List<SDBDeviceInfo> list = DataCenter.getInstance().getDeviceList();
                if (list == null || list.isEmpty()) {
                    updateEmptyView();
                }

                updateRefreshState(true);
                notifyListChanged();


                break;
        }
    }


    public final void refreshDeviceStatus() {
        // Shows the status dialog and re-posts the 10 second fallback. Removing first means
        // repeated calls keep only one pending dismissal, counted from the latest call.
        LoadingDialog.getInstance(getActivity()).showWithMessage(FunSDK.TS("Get_Device_Status"));
        uiHandler.removeCallbacks(dismissLoadingRunnable);
        uiHandler.postDelayed(dismissLoadingRunnable, 10000);
    }




    public final void startDevSearch() {
        //遍历,批量获取电量
        List<SDBDeviceInfo> devices = deviceManager.getDeviceList();
        int len = devices.size();
        String[] macs = new String[len];
        int acc = 0;
        String[] realMacs;
        for (int i = 0; i < len; i++) {

            if (DeviceTypes.isIdrDevice(devices.get(i).st_7_nType)) {
                macs[acc++] = BytesUtils.bytesToString(devices.get(i).st_0_Devmac);

            }
        }
        realMacs = new String[acc];
        System.arraycopy(macs, 0, realMacs, 0, acc);
        if (idrManager != null) {
            idrManager.release();
        }
        idrManager = new IdrManager(getActivity(), realMacs);
        batteryRequester = new PlaybackInfoReceiver();
        batteryRequester.setBatteryListener(this);
        for (int i = 0; i < acc; i++) {
            String devId = realMacs[i];
            batteryRequester.requestBattery(devId);
        }

        wakeUpIdrDevices();

    }

    @Override
    public void onSceneSet(int i) {
        // Offline devices get func_tip. The device is stored as DataCenter's current device before
        // DeviceLoader logs in, and the scene page opens only after a successful login.
        SDBDeviceInfo deviceInfo = deviceManager.getDeviceAt(i);
        if(deviceInfo==null){
            return;
        }
        if(!deviceInfo.isOnline){
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        DataCenter.getInstance().setIpcVersion(deviceInfo.st_7_nType);
        DataCenter.getInstance().setCurrentDeviceSn(deviceInfo.getSN());
        DataCenter.getInstance().setCurrentDevice(deviceInfo);
        new DeviceLoader(new DeviceLoader.LoadCallback() {
            @Override
            public void onLoginResult(String deviceId, boolean success,int type) {
                if(success){
                    Intent intent = new Intent(getHostActivity(DeviceFragment.this), IOTSceneSetActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void setLoading(boolean loading) {
                if(loading){
                    LoadingDialog.getInstance(getActivity()).show();
                }else{
                    LoadingDialog.getInstance(getActivity()).dismiss();

                }
            }

            @Override
            public Context getContext() {
                return getAttachedActivity(DeviceFragment.this);
            }
        }).reload(deviceInfo.getSN(),true);
    }


    public final void initBleScanner() {
        // Builds the helper that lists Bluetooth finds, with this fragment as its timer listener.
        bleDeviceListHelper = new TimerHelper(true, true);
        bleDeviceListHelper.setTimerListener(this);
    }


    public final void handlePushSet(SDBDeviceInfo info,boolean isPush) {
        // Links the device to push when it is not linked yet or isPush is true, otherwise unlinks
        // it. The answer arrives in handlePushMessage(Message, MsgContent), which closes the
        // loading dialog shown here. The device must be present in DataCenter, as its name is read
        // there.
        boolean isSubscribe = !MpsLinkManager.isLinked(info.getSN());

        MpsLinkManager m = new MpsLinkManager(getActivity(), (msg, m2) -> handlePushMessage(msg, m2));
        LoadingDialog.getInstance(getActivity()).show();
        if (isSubscribe || isPush) {
            m.linkDevEx(info.getSN(), DataCenter.getInstance().getDeviceByMac(info.getSN()).getDevName(), 0);
        } else {
            m.unlinkDevCore(info.getSN(), 0);
        }
    }

    @Override
    public void onLocalTipChanged(String devId,boolean silentEnabled) {
        // Shows or hides the do-not-disturb mark on the device's row.
        deviceAdapter.setNoDisturbVisible(devId,silentEnabled);
    }


    public final void showFunctionDialog() {
        // Only creates the dialog and registers this fragment as its listener;
        // showFunctionDialog(int) fills it and shows it.
        functionDialog = new ListFunctionDialog();
        functionDialog.setListener(this);
    }


    public final void openCloudWeb(String purchaseKey, String routingXml) {
        // Nothing happens when routingXml is empty. Device id, type, name and pid all come from
        // DataCenter's current device, so callers such as onAction set it first.
        if (TextUtils.isEmpty(routingXml)) return;
        Intent xu_cloud;
        if (AppUtils.isNewWebEnabled()) {
            xu_cloud = new Intent(getContext(), CloudWebActivity.class);
        } else {
            xu_cloud = new Intent(getActivity(), OldCloudWebActivity.class);
        }
        xu_cloud.putExtra("goodsType", purchaseKey);
        xu_cloud.putExtra("routing", routingXml);
        xu_cloud.putExtra("devId", DataCenter.getInstance().getCurrentDeviceSn());
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getCurrentDeviceSn());
        if (info != null) {
            xu_cloud.putExtra("devType", info.st_7_nType);
            xu_cloud.putExtra("devName", info.getDevName());
        }
        xu_cloud.putExtra("INTENT_PARAMS_FROM", "homeList");
        xu_cloud.putExtra("devPid", AppUtils.getDevPid(getContext(), DataCenter.getInstance().getCurrentDeviceSn()));
        startActivity(xu_cloud);
    }

    @Override
    public void onQrCode(int position) {
        // Private login opens share-permission setup in mode 1, while openSharePermission uses
        // mode 2; other logins show the local QR dialog with no permissions.
        SDBDeviceInfo deviceInfo = deviceManager.getDeviceAt(position);
        if (deviceInfo == null) {
            return;
        }
        if (DataCenter.getInstance().isPrivateLogin(getContext())) {
            ShareDevSetPermissionActivity.start(getContext(), deviceInfo.getSN(), "DP_PTZ,DP_Intercom,DP_LocalStorage", 1, true);
        } else {
            DevQrCodeDlg dlg = new DevQrCodeDlg();
            dlg.setDevId(deviceInfo.getSN());
            dlg.setPermissions("");
            dlg.show(getActivity().getSupportFragmentManager(), "DevQrCodeDlg");
        }
    }

    @Override
    public void onGatewayModeChanged(String devId, int position) {
        // Closes the loading dialog that onIotModeChanged opened, updates the row icons and
        // switches the function dialog's buttons, creating the dialog if needed.
        showLoading(false);
        deviceAdapter.setIotModeIcons(devId, position);
        if (functionDialog == null) {
            showFunctionDialog();
        }
        functionDialog.setIotButtons(devId, position);
    }

    public final void initAddButton() {
        // The saved grid mode is applied to the adapter only when DeviceUtils.supportFlag is set.
        if (DeviceUtils.supportFlag) {
            if (gridMode) {
                deviceAdapter.applyLayoutMode(1, deviceRecyclerView.getLayoutManager());

            } else {
                deviceAdapter.applyLayoutMode(0, deviceRecyclerView.getLayoutManager());

            }
        }

        addDevImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is rebuilt on each accepted tap; taps within 300 ms of the previous
                // one are ignored.
                if (AppUtils.isFastClick(300L)) return;
                setPopupMenu(DeviceFragment.this, new DevicePopupMenu(getActivity()));
                getPopupMenu(DeviceFragment.this).showMenu(getMenuIconView(DeviceFragment.this).getRotationX(), getMenuIconView(DeviceFragment.this).getRotationY(), getMenuIconView(DeviceFragment.this));
                getPopupMenu(DeviceFragment.this).setListener(new DevicePopupMenu.MenuActionListener() {
                    @Override
                    public void onScanQrCodeSelected() {
                        if (AppUtils.isFastDoubleClick()) {
                            return;
                        }
                        // The scan entry starts serial adding with Add_Dev_Type 7 and waits for a
                        // result under request code 1.
                        Intent i = new Intent(getContext(), SnAddDevActivity.class);
                        i.putExtra("Add_Dev_Type", 7);
                        startActivityForResult(i, 1);
                        new EventTracker(AppEvent.START_QE_ADD_DEV).send();
                    }

                    @Override
                    public void onAddDeviceSelected() {
                        if (AppUtils.isFastDoubleClick()) {
                            return;
                        }
                        startActivity(new Intent(getActivity(), AddDeviceWithWifiBaseStationActivity.class));
                        new EventTracker(AppEvent.START_ADD_DEV).send();

                    }
                });


            }
        });
    }

    /**
     * 获取首页入口显示
     */
    public final void loadShowEntrance(CountryItem countryItem) {
        // Asks the support service whether the customer-service entrance should show for the
        // country index, empty when unknown, and saves the answer. updatePromoVisibility runs on
        // success, empty reply and failure alike, so the icon is always redrawn.
        String index = "";
        if (countryItem != null) index = countryItem.getIndex();
        CampaignApi api = ServiceFactory.create(CampaignApi.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("appKey", AppConfig.getValue(MyApplication.getInstance(), "APP_KEY"));
        map.put("index", index + "");
        api.postForm(
                "https://app-support.vendor.example/api/open/h5/getH5ShowEntrance", map).enqueue(new RequestCallBack<BaseResponse<ShowCustomerServiceBean>>() {
            @Override
            public void onSuccess(Response<BaseResponse<ShowCustomerServiceBean>> apiResponse) {
                if (apiResponse.body() != null && apiResponse.body().getData() != null) {
                    boolean res = apiResponse.body().getData().isShowEntrance();
                    PreferenceHelper.getInstance(MyApplication.getInstance()).setShowEntrance(res);
                    callUpdatePromoVisibility(DeviceFragment.this);
                } else {
                    callUpdatePromoVisibility(DeviceFragment.this);
                }
            }

            @Override
            public void onFailure(String t) {
                DebugLog.logErrorMessage("tag1", "t = " + t);
                callUpdatePromoVisibility(DeviceFragment.this);
            }
        });
    }


    @Override
    public void onLookHome(int position) {
        // Flag 1 opens alarm push settings after the access check and flow tip.
        handleDeviceAction(1, position, 0);
    }


    public final void initRecyclerView() {
        // The list starts as a one-column grid; applyLayoutMode later switches it between the
        // adapter's two modes.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        refreshLayout.setOnRefreshListener(this::refreshDeviceData);
        deviceRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        deviceAdapter = new DeviceListAdapter();
        deviceRecyclerView.setAdapter(deviceAdapter);

    }


    public final void dispatchSettingsActivity(boolean isChnOpen, Class cls, SDBDeviceInfo info,boolean isEnable) {
        // The class argument only picks a branch; nothing starts here directly. DevPushSetActivity
        // toggles push links, DevAlarmPushSetActivity loads alarm config through
        // PushSettingManager and WbsSmartAlertSetActivity subscribes or unsubscribes with
        // per-device state saving.
        if (DevPushSetActivity.class == cls) {
            handlePushSet(info,isEnable);
        } else if (DevAlarmPushSetActivity.class == cls) {
            PushSettingManager pushSettingManager = new PushSettingManager(getActivity(), info.getSN(),isEnable);
            // Alarm info already cached by alarmPushManager is passed on, so the manager does not
            // start empty when a cached entry exists.
            if (alarmPushManager != null && alarmPushManager.getAlarmInfo(info.getSN()) != null)
                pushSettingManager.setAlarmInfo(alarmPushManager.getAlarmInfo(info.getSN()));
            pushSettingManager.loadAlarmConfig();
            pushSettingManager.setListener((isPush) -> {
                onDevicePushResult(info,isPush);
            });
        } else if (WbsSmartAlertSetActivity.class == cls) {
            updatePushSwitch(isChnOpen, info,isEnable);

        }
    }

    public final void initSearchBar() {
        // Looks its views up through rootView, so it must run after createContentView assigns it.
        // Clear empties the text, cancel closes search, and a tap on the row or box, or focus on
        // the box, opens it; the rapid-click guard is keyed by view id.
        devSearchLayout = rootView.findViewById(R.id.include_dev_search);
        rootView.findViewById(R.id.cl_search).setBackground(getContext().getDrawable(R.drawable.shape_white_25_alpha_60));
        searchInput = rootView.findViewById(R.id.edit_search_dev);
        cancelSearchText = rootView.findViewById(R.id.tv_cancel);
        cancelSearchText.setVisibility(View.GONE);
        devSearchContainer = rootView.findViewById(R.id.cl_dev_search);


        clearSearchImage = rootView.findViewById(R.id.iv_del_search);
        clearSearchImage.setVisibility(View.GONE);
        clearSearchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSearchEditText(DeviceFragment.this).setText("");
            }
        });


        cancelSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickLimiter.getInstance().isRapidClick(v.getId())) return;
                callCloseSearch(DeviceFragment.this);

            }
        });


        devSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickLimiter.getInstance().isRapidClick(v.getId())) return;
                callOpenSearch(DeviceFragment.this);

            }

        });
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    callOpenSearch(DeviceFragment.this);
                }
            }
        });

        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickLimiter.getInstance().isRapidClick(v.getId()))
                    return;
                callOpenSearch(DeviceFragment.this);

            }
        });
        //强制获取点击事件
        searchInput.setFocusable(false);
    }


    public final void updatePushSwitch(boolean isOpen, SDBDeviceInfo info,boolean isSub) {
        // Same link or unlink choice as handlePushSet, but the answer goes to
        // handleSubscribeMessage with the serial, so the state is saved per device.
        String deviceId = info.getSN();
        MpsLinkManager m = new MpsLinkManager((_msg, msg) -> handleSubscribeMessage(deviceId, _msg, msg));
        boolean isSubscribe = !MpsLinkManager.isLinked(deviceId);
        Log.e("tag1", "isPushSwitch = " + isSubscribe);
        LoadingDialog.getInstance(getActivity()).show();

        if (isSubscribe || isSub) {
            m.linkDevEx(deviceId, DataCenter.getInstance().getDeviceByMac(deviceId).getDevName(), 0);
        } else {
            m.unlinkDevCore(deviceId, 0);
        }
    }




    public final void initClickHandlers() {
        // The add-device tip starts adding, and the Bluetooth list helper is built here.
        addDeviceTipView.setOnClickListener(view -> startAddDevice(view));
        initBleScanner();
    }
    public TextView textView;
    public ImageView imageView;
    public View contentView;
    public ChannelInfoManager channelHelper;

    public final void openAlarmPushSettings(int position) {
        // Local login (type 2) is refused. Offline own devices go to the cellular help first and
        // get func_tip only if it shows nothing. After login, non-A9 devices of known type, with
        // several channels or with video channels use smart alert when config may be changed, else
        // the push toggle; type 0 devices use alarm push when supported (smart alert with several
        // channels); others use alarm push when config may be changed.
        if (DataCenter.getInstance().getLoginType(getContext()) == 2) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
            return;
        }
        SDBDeviceInfo device = deviceManager.getDeviceAt(position);
        if (device == null) {
            return;
        }
        if (!device.isOnline) {
            if (!device.isSharedDev() && check4GStatus(device.getSN())) {
                return;
            }
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (showInvalidCardTip(device.getSN())) {
            return;
        }
        // Whether the device is new is read before login and passed on as the enable flag.
        boolean isNewDev = DataCenter.getInstance().isNewDevice(getActivity(), device.getSN());
        new DeviceLoader(new DeviceLoader.LoadCallback() {
            @Override
            public void onLoginResult(String devId, boolean loginSuccess, int result) {
                if (loginSuccess) {
                    boolean isNew = DeviceUtils.isA9Device(DeviceFragment.getA9CheckActivity(DeviceFragment.this), devId);
                    if (!isNew && (DeviceUtils.isKnownType(device.st_7_nType)
                            || DeviceUtils.hasMultipleChannels(DeviceFragment.getMultiChannelCheckActivity(DeviceFragment.this), device.getSN())
                            || DeviceCapabilityManager.getInstance().hasVidChannels(DeviceFragment.getVidCheckActivity(DeviceFragment.this), device.getSN()))) {
                        if (device.hasPermissionModifyConfig()) {
                            DeviceFragment.callDispatchSettingsActivity(DeviceFragment.this, false, WbsSmartAlertSetActivity.class, device, isNewDev);
                        } else {
                            DeviceFragment.callDispatchSettingsActivity(DeviceFragment.this, false, DevPushSetActivity.class, device, isNewDev);
                        }
                    } else {
                        if (device.st_7_nType == 0) {
                            if (DataCenter.getInstance().isAlarmPushSupported(devId)) {
                                if (!isNew && DeviceUtils.hasMultipleChannels(DeviceFragment.getAlarmChannelCheckActivity(DeviceFragment.this), devId)) {
                                    DeviceFragment.callDispatchSettingsActivity(DeviceFragment.this, true, WbsSmartAlertSetActivity.class, device, isNewDev);
                                } else {
                                    DeviceFragment.callDispatchSettingsActivity(DeviceFragment.this, true, DevAlarmPushSetActivity.class, device, isNewDev);
                                }
                            } else {
                                DeviceFragment.callDispatchSettingsActivity(DeviceFragment.this, true, DevPushSetActivity.class, device, isNewDev);
                            }
                        } else if (device.hasPermissionModifyConfig()) {
                            DeviceFragment.callDispatchSettingsActivity(DeviceFragment.this, false, DevAlarmPushSetActivity.class, device, isNewDev);
                        } else {
                            DeviceFragment.callDispatchSettingsActivity(DeviceFragment.this, false, DevPushSetActivity.class, device, isNewDev);
                        }
                    }
                }
            }

            @Override
            public void setLoading(boolean isLoading) {
                if (isLoading) {
                    LoadingDialog.getInstance(DeviceFragment.getAlarmLoadingActivity(DeviceFragment.this)).show();
                } else {
                    LoadingDialog.getInstance(DeviceFragment.getAlarmDismissActivity(DeviceFragment.this)).dismiss();
                }
            }

            @Override
            public Context getContext() {
                return DeviceFragment.getAlarmContext(DeviceFragment.this);
            }
        }).reloadWithOptions(device.getSN(), true, false);
    }

    public final boolean isAovDevice(String devId) {
        // True when the SDK ability OtherFunction/AovMode is positive or checkAovFunction stored
        // the flag for this device.
        return FunSDK.GetDevAbility(devId, "OtherFunction/AovMode") > 0 || PreferenceHelper.getInstance(getContext()).getBoolean(devId + "aov_dev", false);
    }

    public final void openCloudServer(String devId) {
        Intent intent = new Intent(getActivity(), CloudServerActivity.class);
        intent.putExtra("devId", devId);
        startActivity(intent);
    }

    /**
     * 是否展示google广告view
     */
    public final boolean isGoogleAdEnabled() {
        // Every check must pass. The locale check hides ads only when the language is zh and the
        // country CN together, so zh with TW still qualifies.
        if (!AppConfig.isEnabled(activity, "SUPPORT_GOOGLE_AD")) {
            return false;
        }
        if (!AdConfig.isThirdPartyAdSupported(activity)) {
            return false;
        }
        if (!AppUtils.isAdUser(activity)) {
            return false;
        }

        if (!AdConfig.isThirdPartyAdShown(activity)) {
            return false;
        }

        // 是否为中国大陆区域
        if (Locale.getDefault().getLanguage().compareToIgnoreCase("zh") == 0 && "CN".equalsIgnoreCase(Locale.getDefault().getCountry())) {
            return false;
        }

        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ShowGuideSaveQrcode(ScanQrCodeInfo qrcodeInfo) {
        // Stores the code until the next onResume shows it.
        pendingQrCode = qrcodeInfo;
    }

    @Override
    public void onAction(int menuFlag, int position, int channelId) {
        // Central action dispatcher. It first stores the device as DataCenter's current device and
        // IPC type, so every branch and the pages it opens see it. Branches with an access check
        // stop when canAccessDevice shows a share dialog. Flags 18, 19 and 20 map to gateway modes
        // 2, 1 and 0.
        SDBDeviceInfo device = deviceManager.getDeviceAt(position);
        if (device == null) {
            return;
        }
        String deviceId = device.getSN();
        String deviceName = device.getDevName();
        int type = device.st_7_nType;
        DataCenter.getInstance().setIpcVersion(type);
        DataCenter.getInstance().setCurrentDeviceSn(deviceId);
        DataCenter.getInstance().setCurrentDevice(device);
        switch (menuFlag) {
            case 0:
                // Private login opens permission setup; other logins build and share a link.
                if (DataCenter.getInstance().isPrivateLogin(getActivity())) {
                    openSharePermission(deviceId);
                } else {
                    shareDeviceLink(deviceId);
                }
                break;
            case 1:
                if (!canAccessDevice(position)) {
                    return;
                }
                FlowTipManager.getInstance().showFlowTips(device.getSN(), getContext(), new FlowTipManager.ResultCallback() {
                    @Override
                    public void onResult(boolean flowRequired, boolean swiped) {
                        // Alarm push settings open only when the flow-tip callback reports true.
                        if (flowRequired) {
                            DataCenter.getInstance().setScreenMode(0);
                            DeviceFragment.callOpenAlarmPushSettings(DeviceFragment.this, position);
                        }
                    }
                });
                break;
            case 2:
                if (canAccessDevice(position)) {
                    connectDevice(position, deviceId);
                }
                // The event is tracked whether or not access was granted.
                new EventTracker(AppEvent.CLICK_ITEM_HOME_CLOUD_EVENT).send();
                return;
            case 3:
                if (!canAccessDevice(position)) {
                    return;
                }
                DataCenter.getInstance().setScreenMode(0);
                openDeviceSettings(position, deviceId);
                break;
            case 4:
                if (!canAccessDevice(position)) {
                    return;
                }
                openCloudPage(position, deviceId, "xmc.css");
                new EventTracker(AppEvent.CLICK_ITEM_HOME_CLOUD).send();
                break;
            case 5:
                if (canAccessDevice(position)) {
                    openDevicePage(deviceId, type);
                }
                break;
            case 6:
                // Records when push was last toggled from the list, just before toggling it.
                lastPullState = new Pair<>(true, System.currentTimeMillis());
                toggleFavorite(deviceId, position);
                break;
            case 7:
                openCloudPage(position, deviceId, "net.cellular");
                new EventTracker(AppEvent.CLICK_ITEM_HOME_CLOUD_FLOW).send();
                break;
            case 8:
                // Flag 8 only runs the share access check and any dialog it shows.
                canAccessDevice(position);
                break;
            case 9:
                openCloudServer(deviceId);
                break;
            case 11:
                if (canAccessDevice(position)) {
                    showDeviceFunctionDialog(position);
                }
                break;
            case 12:
                // The confirm text puts the device name in brackets before Delete_dev_tip;
                // deletion runs only on confirm.
                String message = String.format("\u3010%s\u3011%s", deviceName, FunSDK.TS("Delete_dev_tip"));
                CommonDialogs.showConfirmCancelDialogWithFlag(activity, message, view -> deviceManager.deleteDeviceAt(position), null, false);
                break;
            case 13:
                if (isRefreshing) {
                    Toast.makeText(getActivity(), FunSDK.TS("TR_Is_Sort_Mode"), Toast.LENGTH_LONG).show();
                    break;
                }
                // Opening a device checks in order: cellular help for offline own devices, share
                // access, online state, card validity, then the flow tip decides whether to open.
                if (!device.isOnline && !device.isSharedDev() && check4GStatus(deviceId)) {
                    return;
                }
                if (!canAccessDevice(position)) {
                    return;
                }
                if (!device.isOnline) {
                    Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (showInvalidCardTip(deviceId)) {
                    return;
                }
                FlowTipManager.getInstance().showFlowTips(deviceId, activity, new FlowTipManager.ResultCallback() {
                    @Override
                    public void onResult(boolean flowRequired, boolean swiped) {
                        if (flowRequired) {
                            DeviceFragment.callOnDeviceItemClick(DeviceFragment.this, position);
                        }
                    }
                });
                break;
            case 14:
                if (isRefreshing) {
                    Toast.makeText(getActivity(), FunSDK.TS("TR_Is_Sort_Mode"), Toast.LENGTH_LONG).show();
                    break;
                }
                showDeviceFunctionDialog(position);
                break;
            case 15:
                if (check4GStatus(deviceId)) {
                    return;
                }
                new OfflineHelpDialog(getContext())
                        .show(FunSDK.TS("TR_Offline_Help_Title"), 0, device.st_7_nType, device.getSN(), getContext());
                break;
            case 16:
                if (!canAccessDevice(position)) {
                    return;
                }
                if (!device.isOnline) {
                    Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A channel in state 1 on a device that allows config changes and app-controlled
                // NVR pairing opens wireless pairing after the login attempt; otherwise that
                // channel opens in live view.
                if (alertManager.getChannelState(deviceId, channelId) == 1 && device.hasPermissionModifyConfig()
                        && FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportAPPCtrlWifiNVRPairIPC") == 1) {
                    new DeviceLoader(new DeviceLoader.LoadCallback() {
                        @Override
                        public void onLoginResult(String devId, boolean loginSuccess, int result) {
                            Intent intent = new Intent(getContext(), WirelessPairingGuideActivity.class);
                            intent.putExtra("devId", devId);
                            DeviceFragment.this.startActivity(intent);
                        }

                        @Override
                        public void setLoading(boolean isLoading) {
                            if (isLoading) {
                                LoadingDialog.getInstance(DeviceFragment.getPairingLoadingActivity(DeviceFragment.this)).show();
                            } else {
                                LoadingDialog.getInstance(DeviceFragment.getPairingDismissActivity(DeviceFragment.this)).dismiss();
                            }
                        }

                        @Override
                        public Context getContext() {
                            return DeviceFragment.getPairingContext(DeviceFragment.this);
                        }
                    }).reload(deviceId, true);
                    break;
                }
                DataCenter.getInstance().setIpcVersion(device.st_7_nType);
                // Arrays are sized for four preview windows; only slot 0 is filled, and
                // openChannels expands them for multi-channel devices.
                String[] devIds = new String[4];
                int[] devTypes = new int[4];
                devIds[0] = BytesUtils.bytesToString(device.st_0_Devmac);
                devTypes[0] = device.st_7_nType;
                openChannels(devIds, devTypes, device, null, channelId);
                break;
            case 17:
                if (!canAccessDevice(position)) {
                    return;
                }
                if (!device.isOnline) {
                    Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                onAddIot(position);
                break;
            case 18:
                onItemOperate(position, 2);
                break;
            case 19:
                onItemOperate(position, 1);
                break;
            case 20:
                onItemOperate(position, 0);
                break;
            case 21:
                if (!canAccessDevice(position)) {
                    return;
                }
                if (!device.isOnline) {
                    Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                onSceneSet(position);
                break;
            case 22:
                check4GStatus(deviceId);
                break;
            case 23:
                if (!canAccessDevice(position)) {
                    return;
                }
                if (showInvalidCardTip(deviceId)) {
                    return;
                }
                // State 1 opens the AI service page, clears the new-push flag and reports the week
                // report as shown. Otherwise the enable flag and expiry in the ability config
                // decide: enabled and expired at most seven days ago opens the service page,
                // anything else the purchase page.
                if (device.getAiServiceState() == 1) {
                    openCloudWeb(device.getAiServiceTag(), "deviceService");
                    MpsLinkManager.setNewPushMsgFlag(getContext(), deviceId, false);
                    DataCenter.getInstance().uploadWeekReportShows(deviceId, "");
                } else {
                    String expireTime = device.getAiServiceTag() + ".expirationtime";
                    String enable = device.getAiServiceTag() + ".enable";
                    boolean b = (boolean) DeviceCapabilityManager.getInstance().getDeviceAbility(getContext(),deviceId).getConfig(enable);
                    int expireTimeConfig = (int) DeviceCapabilityManager.getInstance().getDeviceAbility(getContext(),deviceId).getConfig(expireTime);
                    // Seconds since expiry, e.g. now 1000000 and expiry 500000 give 500000, under
                    // 604800, so not expired; a future expiry gives a negative value and also
                    // counts as not expired.
                    long miss = Calendar.getInstance().getTimeInMillis() / 1000 - expireTimeConfig;
                    boolean isExpired = miss > 60 * 60 * 24 * 7;
                    if (b && !isExpired) {
                        openCloudWeb(device.getAiServiceTag(), "deviceService");
                    } else {
                       openCloudWeb("", "aiService");
                    }
                }
                break;
            case 24:
                if (!canAccessDevice(position)) {
                    return;
                }
                openCloudPage(position, deviceId, "xmc.css");
                // Click time is stored per device as homeCloudTipsClickTime<devId>.
                PreferenceHelper.getInstance(MyApplication.getInstance()).putLong("homeCloudTipsClickTime" + deviceId, System.currentTimeMillis());
                new EventTracker(AppEvent.CLICK_ITEM_HOME_CLOUD_TIPS).send();
                break;
            default:
                break;
        }
    }

    public final void openCloudPage(int position, String devId, String type) {
        // Marks is_first_show_cloud false on every call. Cellular pages open at once, with routing
        // iccid when offline. Other types need a valid card; low-power online devices not awake
        // and offline new devices are refused with a toast. Then config supports decide:
        // per-channel video data opens the channel list, video mode 1 opens playback, anything
        // else the cloud web page.
        PreferenceHelper.getInstance(getActivity()).putBoolean("is_first_show_cloud", false);
        SDBDeviceInfo device = deviceManager.getDeviceAt(position);
        if (device == null) {
            return;
        }
        if ("net.cellular".equals(type)) {
            Intent intent;
            if (AppUtils.isNewCloudWeb()) {
                intent = new Intent(getActivity(), CloudWebActivity.class);
            } else {
                intent = new Intent(getActivity(), OldCloudWebActivity.class);
            }
            intent.putExtra("is_activity_destroy_sleep_dev", true);
            intent.putExtra("goodsType", "net.cellular");
            intent.putExtra("devId", devId);
            intent.putExtra("INTENT_PARAMS_FROM", "homeList");
            if (!device.isOnline) {
                intent.putExtra("routing", "iccid");
            }
            startActivity(intent);
        } else {
            if (showInvalidCardTip(devId)) {
                return;
            }
            if (device.isOnline) {
                if (DeviceTypes.isLowPowerDevice(device.st_7_nType)) {
                    if (!BatteryConfigHelper.isWakeUp(devId) && DataCenter.getInstance().isNewDevice(getContext(), devId)) {
                        Toast.makeText(getActivity(), FunSDK.TS("cloud_need_weak_up"), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            } else {
                if (DataCenter.getInstance().isNewDevice(getContext(), devId)) {
                    Toast.makeText(getActivity(), FunSDK.TS("cloud_need_sys_info"), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            DeviceCapabilityManager.getInstance().fetchConfigSupports(activity, devId, false, new DataCallback<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> data) {
                    if (data != null) {
                        try {
                            int vMode = DeviceCapabilityManager.getInstance().getVidStatusOf(data);
                            Intent intent;
                            if (data.containsKey("xmc.css.vid.enable.channels") && data.get("xmc.css.vid.enable.channels") instanceof String) {
                                intent = new Intent(getActivity(), CloudServiceChannelListActivity.class);
                                intent.putExtra("expiration_time", (String) data.get("xmc.css.pic.expirationtime.channels"));
                                intent.putExtra("video_enable", (String) data.get("xmc.css.vid.enable.channels"));
                                intent.putExtra("max_channel", (Integer) data.get("xmc.css.maxchannel"));
                                intent.putExtra("INTENT_PARAMS_FROM", "homeList");
                            } else if (vMode == 1) {
                                // Playback needs device support; otherwise the alarm monitor opens
                                // instead.
                                if (!DataCenter.getInstance().isDeviceSupported(devId)) {
                                    MonitorActivity.showMonitorAlarm(getActivity(), null,
                                            devId, 0, false, DataCenter.getInstance().getDeviceNType(devId), true);
                                    return;
                                }
                                intent = new Intent(getActivity(), SytaToActivity.class);
                            } else {
                                if (AppUtils.isNewCloudWeb()) {
                                    intent = new Intent(getActivity(), CloudWebActivity.class);
                                } else {
                                    intent = new Intent(getActivity(), OldCloudWebActivity.class);
                                }
                            }
                            intent.putExtra("is_activity_destroy_sleep_dev", true);
                            intent.putExtra("goodsType", type);
                            intent.putExtra("devId", devId);
                            intent.putExtra("INTENT_PARAMS_FROM", "homeList");
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    public final void openDeviceSettings(int position, String devId) {
        // Low-power devices go to the peephole or IDR settings, waking the device first when the
        // battery config asks. Other devices use the multi-channel settings for non-A9 known,
        // multi-channel or video devices, the plain settings for A9 or nonzero types, and type 0
        // devices log in first to learn their channel count.
        SDBDeviceInfo device = deviceManager.getDeviceAt(position);
        if (device == null) {
            return;
        }
        if (!device.isOnline) {
            if (!device.isSharedDev() && check4GStatus(devId)) {
                return;
            }
            Toast.makeText(activity, FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (showInvalidCardTip(devId)) {
            return;
        }
        // Usage is counted only while the list is sorted by usage.
        if (sortMode == 4) {
            countUseFrequency(devId);
        }

        boolean isNew = DeviceUtils.isA9Device(activity, devId);
        if (DeviceTypes.isLowPowerDevice(device.st_7_nType)) {
            if (BatteryConfigHelper.needWakeUp(devId)) {
                idrManager.wakeUp(devId, new CallBack() {
                    @Override
                    public void onFail(int failureCode) {
                        Toast.makeText(getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                        showLoading(false);
                    }

                    @Override
                    public void onSuccess(Object successResponse) {
                        showLoading(false);
                        // Only an Integer reply of 1 counts as awake; any other reply shows
                        // Can_Not_Wake_Up.
                        if (successResponse instanceof Integer) {
                            int status = (Integer) successResponse;
                            if (status == 1) {
                                if (DeviceTypes.isPeephole(device.st_7_nType)) {
                                    PeepholeMainSetActivity.launch(DeviceFragment.getPeepholeActivity(DeviceFragment.this), Integer.MIN_VALUE, true);
                                } else {
                                    DeviceFragment.getIdrManager(DeviceFragment.this).setDevId(BytesUtils.bytesToString(device.st_0_Devmac));
                                    IDRMainSetActivity.start(DeviceFragment.getIdrActivity(DeviceFragment.this), Integer.MIN_VALUE, true);
                                }
                            } else {
                                Toast.makeText(getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Message msg, MsgContent msgContent) {
                        Toast.makeText(getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                        showLoading(false);
                    }

                    @Override
                    public void onStartWakeUp() {
                        LoadingDialog.getInstance(getActivity()).showWithMessage(FunSDK.TS("Waiting2"));
                    }
                });
            } else {
                if (DeviceTypes.isPeephole(device.st_7_nType)) {
                    PeepholeMainSetActivity.launch(activity, Integer.MIN_VALUE, true);
                } else {
                    idrManager.setDevId(BytesUtils.bytesToString(device.st_0_Devmac));
                    IDRMainSetActivity.start(activity, Integer.MIN_VALUE, true);
                }
            }
        } else {
            Intent intent;
            if (!isNew && (DeviceUtils.isKnownType(device.st_7_nType) || DeviceUtils.hasMultipleChannels(activity, device.getSN())
                    || DeviceCapabilityManager.getInstance().hasVidChannels(activity, devId))) {
                intent = new Intent(getActivity(), WbsDevSettingActivity.class);
            } else {
                if (isNew || device.st_7_nType != 0) {
                    intent = new Intent(getActivity(), DevSettingActivity.class);
                } else {

                    new DeviceLoader(new DeviceLoader.LoadCallback() {
                        @Override
                        public void onLoginResult(String devId, boolean loginSuccess, int result) {
                            if (loginSuccess && getActivity() != null) {
                                Intent settingsIntent = DeviceUtils.hasMultipleChannels(DeviceFragment.getSettingCheckActivity(DeviceFragment.this), device.getSN())
                                        ? new Intent(getActivity(), WbsDevSettingActivity.class)
                                        : new Intent(getActivity(), DevSettingActivity.class);
                                startActivity(settingsIntent);
                            }
                        }

                        @Override
                        public void setLoading(boolean isLoading) {
                            if (isLoading) {
                                LoadingDialog.getInstance(DeviceFragment.getSettingLoadingActivity(DeviceFragment.this)).show();
                            } else {
                                LoadingDialog.getInstance(DeviceFragment.getSettingDismissActivity(DeviceFragment.this)).dismiss();
                            }
                        }

                        @Override
                        public Context getContext() {
                            return DeviceFragment.getSettingContext(DeviceFragment.this);
                        }
                    }).reload(device.getSN(), true);
                    return;
                }
            }
            startActivity(intent);
        }
    }
    /**
     * Request code for the system enable-Bluetooth screen; onActivityResult checks for 3 and
     * restarts the scan when the adapter is on.
     */
    private static final int REQUEST_CODE_OPEN_BT = 3;
    public ImageView listTipView;

    public final void openMonitorPage(String[] devIds, int[] devTypes, SDBDeviceInfo devInfo,
                         int[] chnIdList, int[] reviewHandles,
                         int chnId, int[] chnTypeList) {
        // Special types use the door-lock screens, portrait when the device video is portrait.
        // Non-A9 known or multi-channel devices with more than one channel use the multi-channel
        // screen with channel ids and states; the rest use the single monitor. The screen starts
        // only when the page is visible and the activity allows it.
        if (sortMode == 4) {
            recordDeviceUsage(devIds[0]);
        }
        Intent intent;
        boolean isA9Device = DeviceUtils.isA9Device(activity, devIds[0]);
        if (DeviceTypes.isSpecialType(devTypes[0])) {
            boolean isPortraitVideo = DeviceUtils.isPortraitVideo(this.getContext(), devIds[0]);
            if (isPortraitVideo) {
                intent = new Intent(activity, DoorLockMonitorPortraitActivity.class);
            } else {
                intent = new Intent(activity, DoorLockMonitorActivity.class);
            }
        } else if (!isA9Device && (DeviceUtils.isKnownType(devTypes[0]) || DeviceUtils.hasMultipleChannels(activity, devIds[0]))) {
            if (devInfo.getChnCount() > 1) {
                intent = new Intent(activity, WbsMonitorActivity.class);
                intent.putExtra("devChnIds", chnIdList);
                intent.putExtra("devChnStates", chnTypeList);
                intent.putExtra("chnId", chnId);
            } else {
                intent = new Intent(activity, MonitorActivity.class);
            }
        } else {
            intent = new Intent(activity, MonitorActivity.class);
        }
        intent.putExtra("devIds", devIds);
        intent.putExtra("devTypes", devTypes);
        intent.putExtra("reviewHandles", reviewHandles);

        // 判断是否禁止打开取流的Activity
        if (!isStartBlocked() && AppUtils.canStartActivity(activity)) {
            startActivity(intent);
        }
    }


    public final void openDeviceMonitor(final int cloudState, final SDBDeviceInfo devInfo) {
        // Opens the alarm or event view with the given cloud state. A9 devices go straight to the
        // picture/video list or the monitor. Other multi-channel, known or type 0 devices log in
        // first when new; otherwise the saved channel count builds channel ids and states.
        if (devInfo == null)
            return;
        final int devType = devInfo.st_7_nType;
        final String devId = BytesUtils.toSerialString(devInfo.st_0_Devmac);
        final boolean isA9Device = DeviceUtils.isA9Device(activity, devId);
        if (isA9Device) {
            if (DeviceTypes.isSpecialType(devType)) {
                Intent intent = new Intent(getActivity(), AlarmPicVideoShowActivity.class);
                intent.putExtra("devId", devId);
                intent.putExtra("devType", devType);
                intent.putExtra("cloudState", cloudState);
                startActivity(intent);

            } else {
                MonitorActivity.startMonitor(getActivity(), "", devId, -1, devType, cloudState, false);
            }
        } else {
            if (DeviceUtils.hasMultipleChannels(getContext(), devId) || DeviceUtils.isKnownType(devType) || devType == 0) {
                boolean isNewDevice = DataCenter.getInstance().isNewDevice(getContext(), devId);
                if (isNewDevice) {
                    new DeviceLoader(new DeviceLoader.LoadCallback() {
                        @Override
                        public void onLoginResult(String deviceId, boolean success, int errorCode) {
                            // After a successful login this method runs again with the refreshed
                            // device data.
                            if (success) {
                                //更新一次数据
                                DeviceFragment.callOpenDeviceMonitor(DeviceFragment.this, cloudState, devInfo);
                            }
                        }

                        @Override
                        public void setLoading(boolean loading) {
                            if (loading)
                                LoadingDialog.getInstance(DeviceFragment.getShowActivity(DeviceFragment.this)).show();
                            else LoadingDialog.getInstance(DeviceFragment.getDismissActivity(DeviceFragment.this)).dismiss();
                        }

                        @Override
                        public Context getContext() {
                            return DeviceFragment.getLoadContext(DeviceFragment.this);
                        }
                    }).reloadWithOptions(devInfo.getSN(), true, false);

                } else {
                    if (!isA9Device && (DeviceUtils.hasMultipleChannels(getContext(), devId) || DeviceUtils.isKnownType(devType))) {
                        // E.g. a saved count of 3 gives ids [0,1,2]; states start at 4 and,
                        // because the count exceeds 1, are replaced by live states from
                        // alertManager, falling back to stored states when the live value is 0.
                        // With a count of 1 the state stays 4.
                        int chnCount = PreferenceHelper.getInstance(this.getContext()).getInt("device_chn_count" + devId, 0);
                        int[] chnTypeList = new int[chnCount];
                        int[] chnIdList = new int[chnCount];
                        String[] devIds = new String[chnCount];
                        int[] devTypes = new int[chnCount];
                        if (chnCount > 0) {
                            devIds[0] = devId;
                            devTypes[0] = devType;
                        }
                        for (int i = 0; i < chnCount; i++) {
                            chnIdList[i] = i;
                            chnTypeList[i] = 4;
                        }
                        if (chnCount > 1) {
                            for (int i = 0; i < chnCount; i++) {
                                devIds[i] = devInfo.getSN();
                                chnIdList[i] = i;
                                chnTypeList[i] = alertManager.getChannelState(devInfo.getSN(), i);
                                if (chnTypeList[i] == 0) {
                                    chnTypeList[i] = alertManager.getStoredChannelState(devIds[i], i);
                                }
                            }
                        }
                        WbsMonitorActivity.startAlarmActivity(getActivity(),
                                "", devId, devType, cloudState,
                                chnTypeList, chnIdList, false);
                    } else {
                        if (DeviceTypes.isSpecialType(devType)) {
                            Intent intent = new Intent(getActivity(), AlarmPicVideoShowActivity.class);
                            intent.putExtra("devId", devId);
                            intent.putExtra("devType", devType);
                            intent.putExtra("cloudState", cloudState);
                            startActivity(intent);
                        } else {
                            MonitorActivity.startMonitor(getActivity(), "", devId, -1, devType, cloudState, false);
                        }
                    }
                }
            } else if (DeviceTypes.isSpecialType(devType)) {
                Intent intent = new Intent(getActivity(), AlarmPicVideoShowActivity.class);
                intent.putExtra("devId", devId);
                intent.putExtra("devType", devType);
                intent.putExtra("cloudState", cloudState);
                startActivity(intent);
            } else {
                MonitorActivity.startMonitor(getActivity(), "", devId, -1, devType, cloudState, false);
            }
        }
    }


    public final void promptEnableBluetooth() {
        // Open sends the system enable request for a result; if that intent cannot start, the
        // Bluetooth settings screen opens instead.
        CommonDialogs.showCenteredTitledDialog(getContext(),
                FunSDK.TS("tips"),
                FunSDK.TS("TR_Ble_Open_Tips"),
                FunSDK.TS("open"),
                FunSDK.TS("cancel"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent requestBtOff = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);  //打开蓝牙
                            startActivityForResult(requestBtOff, DeviceFragment.REQUEST_CODE_OPEN_BT);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent requestBtOff = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                            startActivity(requestBtOff);
                        }
                    }
                },
                null
        );
    }

    @Override
    public void onIotModeChanged(int position, int mode) {
        // The loading dialog stays until onGatewayModeChanged reports the new mode.
        if (!canAccessDevice(position))
            return;
        SDBDeviceInfo devInfo = deviceManager.getDeviceAt(position);
        if (devInfo == null)
            return;
        if (!devInfo.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading(true);
        this.gatewayManager.setGatewayMode(devInfo.getSN(), mode);
    }


    public final void openSpecialFunctionPage(final String devId, final int devType) {
        // After login, devices supporting timed sleep or one-key masking have that config read: a
        // sleeping device or enabled mask opens the no-preview page, otherwise the PTZ page. Timed
        // sleep wins when both are supported, and devices with neither open PTZ directly. The
        // config manager is registered under the activity class name, and onPause unregisters it.
        new DeviceLoader(new DeviceLoader.LoadCallback() {
            @Override
            public void onLoginResult(String deviceId, boolean success, int errorCode) {
                if (success) {
                    if (getActivity() == null) {
                        return;
                    }
                    if (FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportTimingSleep") == 1
                            || FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportOneKeySellaFen") == 1) {
                        DeviceFragment.setSpecialFunctionConfigManager(DeviceFragment.this, ConfigManager.obtainWithListener(DeviceFragment.getConfigActivity(DeviceFragment.this), DeviceFragment.getSourceActivity(DeviceFragment.this).getClass().getName(), deviceId, new ConfigListener() {
                            @Override
                            public void onConfigResult(String message, int category) {
                                if (getActivity() == null) {
                                    return;
                                }
                                if (category == 0) {
                                    if (StringUtils.contrast(message, "General.TimingSleep")) {
                                        TimingSleepBean bean = (TimingSleepBean) DeviceFragment.getSpecialFunctionConfigManager(DeviceFragment.this).getConfigValue(message);
                                        if (bean != null) {
                                            if (!bean.isInSleeping()) {
                                                startActivity(new Intent(DeviceFragment.this.getActivity(), PanoramicPTZActivity.class));


                                            } else {
                                                String[] devIds = new String[4];
                                                int[] devTypes = new int[4];
                                                devIds[0] = deviceId;
                                                devTypes[0] = devType;
                                                Intent intent = new Intent(DeviceFragment.this.getActivity(), NotPreviewActivity.class);
                                                intent.putExtra("devIds", devIds);
                                                intent.putExtra("devTypes", devTypes);
                                                intent.putExtra("devId", deviceId);
                                                startActivity(intent);
                                            }
                                        }
                                    } else if (StringUtils.contrast(message, "General.OneKeySellaFen")) {
                                        OPOneKeyMaskVideoBean bean = (OPOneKeyMaskVideoBean) DeviceFragment.getSpecialFunctionConfigManager(DeviceFragment.this).getConfigValue(message);

                                        if (bean != null) {

                                            if (bean.isEnable()) {
                                                String[] devIds = new String[4];
                                                int[] devTypes = new int[4];
                                                devIds[0] = deviceId;
                                                devTypes[0] = devType;
                                                Intent intent = new Intent(DeviceFragment.this.getActivity(), NotPreviewActivity.class);
                                                intent.putExtra("devIds", devIds);
                                                intent.putExtra("devTypes", devTypes);
                                                intent.putExtra("devId", deviceId);
                                                startActivity(intent);
                                            } else {
                                                startActivity(new Intent(DeviceFragment.this.getActivity(), PanoramicPTZActivity.class));
                                            }
                                        }

                                    }
                                }
                            }

                            @Override
                            public void onConfigError(String message, int category) {
                            }

                        }));
                        if (FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportTimingSleep") == 1)
                            DeviceFragment.getSpecialFunctionConfigManager(DeviceFragment.this).requestConfigDefault("General.TimingSleep", 0, TimingSleepBean.class, true);
                        else
                            DeviceFragment.getSpecialFunctionConfigManager(DeviceFragment.this).requestConfigDefault("General.OneKeySellaFen", 0, OPOneKeyMaskVideoBean.class, true);

                    } else {
                        DeviceFragment.this.startActivity(new Intent(DeviceFragment.this.getActivity(), PanoramicPTZActivity.class));
                    }

                }
            }

            @Override
            public void setLoading(boolean loading) {
                if (loading)
                    LoadingDialog.getInstance(DeviceFragment.getShowLoadingActivity(DeviceFragment.this)).show();
                else LoadingDialog.getInstance(DeviceFragment.getDismissLoadingActivity(DeviceFragment.this)).dismiss();
            }

            @Override
            public Context getContext() {
                return DeviceFragment.getLoadContextForSpecial(DeviceFragment.this);
            }
        }).reload(devId, true);


    }


    // 单独设置刷新唤醒状态的方法
    public final void refreshWakeUpState(boolean isRefresh) {
        // Only online devices of known type or with several channels are touched, and none while
        // there is no network.
        if (alertManager != null) {
            for (SDBDeviceInfo deviceInfo : deviceManager.getDeviceList()) {
                if (deviceInfo != null && deviceInfo.isOnline &&
                        (DeviceUtils.isKnownType(deviceInfo.st_7_nType) ||
                                DeviceUtils.hasMultipleChannels(activity, deviceInfo.getSN())) &&
                        NetworkUtils.getNetworkType(activity) != NetworkUtils.NETWORK_NONE) {
                    if (isRefresh) {
                        alertManager.subscribe(deviceInfo.getSN());
                    }
                    alertManager.unsubscribe(deviceInfo.getSN());
                }
            }
        }
    }

    // 更新设备列表
    public final void refreshDeviceList(boolean isRefresh) {
        // Reloads the presenter list and hands it to the adapter. The sort icon shows for one or
        // more devices; the search row shows for more than ten, e.g. 11 devices show it and 10
        // hide it.
        deviceManager.reloadDeviceList();
        deviceAdapter.updateDeviceList(deviceManager.getDeviceList());
        if (deviceManager.getDeviceList() != null && deviceManager.getDeviceList().size() > 0) {
            menuIconView.setVisibility(View.VISIBLE);
        } else {
            menuIconView.setVisibility(View.GONE);
        }
        if (deviceManager.getDeviceList() != null && deviceManager.getDeviceList().size() > 10) {
            if (moreDevicesLayout != null)
                moreDevicesLayout.setVisibility(View.VISIBLE);
        } else {
            if (moreDevicesLayout != null)
                moreDevicesLayout.setVisibility(View.GONE);
        }
        // 刷新唤醒状态
        refreshWakeUpState(isRefresh);

    }


    @Override
    public void onDeviceStateChanged(String deviceId, int status) {
        // Updates idrManager's state for the device and redraws only its row.
        idrManager.updateStatus(deviceId, status);
        deviceAdapter.refreshItem(deviceId);
    }


    public boolean handleBack() {
        // Always reports the back press as handled.
        clearPendingState();
        return true;
    }

    @org.greenrobot.eventbus.Subscribe
    public void customSortFinish(CustomSortEvent customSort) {
        // Switches to custom order 3 without saving the mode, so the next launch restores the
        // previously saved one; the adapter gets DataCenter's list as it is.
        sortMode = 3;
        devMacList = customSort.getList();//将自定义后的设备顺序结果赋值到队列中
        List<SDBDeviceInfo> devList = DataCenter.getInstance().getDeviceList();
        deviceAdapter.updateDeviceList(devList);//刷新设备列表
    }

    public final void toggleFavorite(String deviceId, int position) {
        // Flips the device's alarm push through alarmPushManager; local login, offline devices and
        // invalid cards are refused first.
        int loginType = DataCenter.getInstance().getLoginType(this.getContext());
        if (loginType == 2) {
            Toast.makeText(this.getActivity(), FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
            return;
        }
        SDBDeviceInfo devInfo = this.deviceManager.getDeviceAt(position);
        if (devInfo == null)
            return;
        if (!devInfo.isOnline) {
            Toast.makeText(this.getActivity(),
                    FunSDK.TS("func_tip"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // 判断卡片状态
        boolean shouldNotDo = showInvalidCardTip(deviceId);
        if (shouldNotDo)
            return;
        this.alarmPushManager.setPushEnabled(deviceId, !this.alarmPushManager.isAlarmPushOpen(deviceId));
    }



    // IDR设备唤醒
    public void wakeUpIdrDevices() {

        // Wakes each IDR device whose idr_dev_auto_wakeup flag from checkAutoWakeUp is true and
        // redraws its row on success; failures are ignored. It runs after startDevSearch and when
        // the app reports a background state.
        if (idrManager != null) {
            for (String id : idrManager.getDevices().keySet()) {
                boolean isAutoWake = PreferenceHelper.getInstance(getContext()).getBoolean("idr_dev_auto_wakeup" + id, false);
                if (isAutoWake) {
                    DebugLog.logErrorMessage("tag1", "------------>wakeUpIDRDev :" + id);
                    idrManager.wakeUp(id, new CallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            DebugLog.logErrorMessage("tag1", "------------>wakeUpIDRDev success:" + id);
                            DeviceFragment.getListAdapter(DeviceFragment.this).refreshItem(id);
                        }

                        @Override
                        public void onFail(int code) {

                        }

                        @Override
                        public void onError(Message msg, MsgContent ex) {

                        }

                        @Override
                        public void onStartWakeUp() {


                        }
                    });
                }
            }
        }


    }


    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceIntoMonitor(EventDeskDeviceId event) {
        // 判断设备是否在列表中
        checkDeviceInList(event.getDeviceId());
        DataCenter.getInstance().setLastDeviceSn(null);
        String deviceId = event.getDeviceId();
        List<SDBDeviceInfo> listDevice = DataCenter.getInstance().getDeviceList();
        if (!TextUtils.isEmpty(deviceId) && listDevice != null && listDevice.size() > 0){
            for (int i = 0; i < listDevice.size(); i++) {
                if (listDevice.get(i).getSN().equals(deviceId)) {
                    onAction(13, i, 0);
                    break;
                }
            }
        }
    }

    @Override
    public void showLoading(boolean isShow) {
        // Shows or hides the shared loading dialog for the host activity.
        if (isShow) {
            LoadingDialog.getInstance(activity).show();
        } else {
            LoadingDialog.getInstance(activity).dismiss();
        }
    }

    public void checkDeviceInList(String devId) {
        // Only warns with a toast and does not stop the caller; an empty id is ignored.
        if (TextUtils.isEmpty(devId)) {
            return;
        }
        boolean exists = false;
        List<SDBDeviceInfo> listDevice = deviceManager.getDeviceList();
        for (SDBDeviceInfo deviceInfo : listDevice) {
            if (deviceInfo.getSN().equals(devId)) {
                exists = true;
                break;
            }
        }
        if (exists) {
            return;
        }
        ToastUtils.showToast("TR_Not_Login_Or_Dev_Not_In_List");
    }


    public final void updateNoDeviceTip() {
        // The add-device tip shows only while the presenter's list is empty.
        if (deviceManager.isDeviceListEmpty()) {
            addDeviceTipView.setVisibility(View.VISIBLE);
        } else {
            addDeviceTipView.setVisibility(View.GONE);
        }
    }




    @Override
    public void onAddIot(int position) {
        // After a successful login, opens the QR scanner with Add_Dev_Type 9 under request code 1.
        SDBDeviceInfo devInfo = deviceManager.getDeviceAt(position);
        if (devInfo == null)
            return;
        if (!devInfo.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        DataCenter.getInstance().setIpcVersion(devInfo.st_7_nType);
        DataCenter.getInstance().setCurrentDeviceSn(devInfo.getSN());
        DataCenter.getInstance().setCurrentDevice(devInfo);
        new DeviceLoader(new DeviceLoader.LoadCallback() {
            @Override
            public void onLoginResult(String deviceId, boolean success, int errorCode) {
                if (success) {
                    if (getContext() == null) {
                        return;
                    }
                    Intent intent = new Intent(getContext(), GoogleScanQRCodeActivity.class);
                    intent.putExtra("Add_Dev_Type", 9);
                    startActivityForResult(intent, 1);//跳转到二维码界面
                }
            }

            @Override
            public void setLoading(boolean loading) {
                if (loading)
                    LoadingDialog.getInstance(DeviceFragment.this.getActivity()).show();
                else LoadingDialog.getInstance(DeviceFragment.this.getActivity()).dismiss();
            }

            @Override
            public Context getContext() {
                return DeviceFragment.getGoogleScanContext(DeviceFragment.this);
            }
        }).reload(devInfo.getSN(), true);


    }

    /**
     * 第一次打开设备列表且无设备时记录打开时间
     */
    public final void showFirstOpenTip() {
        // The first call ever clears is_first_open_dev_list; the time is saved only if
        // DataCenter's list is empty at that moment, so later calls never save it.
        if (getActivity() == null) {
            return;
        }
        boolean isFirstOpenDevList = PreferenceHelper.getInstance(getActivity()).getBoolean("is_first_open_dev_list", true);
        if (isFirstOpenDevList) {
            PreferenceHelper.getInstance(getActivity()).putBoolean("is_first_open_dev_list", false);
            if (DataCenter.getInstance().getDeviceList() != null && DataCenter.getInstance().getDeviceList().size() == 0) {
                DebugLog.logErrorMessage("tag1", "无设备新用户");
                PreferenceHelper.getInstance(getActivity()).putLong("first_open_dev_list_time", System.currentTimeMillis());

            }

        }
    }

    @Override
    public void onCloudTransfer(int position) {
        // Flag 9 opens the cloud server page for the device.
        onAction(9, position, 0);
    }


    public final void updatePromoVisibility() {
        // Hiding the icon also hides the unread badge; loadUnreadReplyCount likewise shows the
        // badge only while the icon is visible.
        if (PreferenceHelper.getInstance(MyApplication.getInstance()).isEnabled()
                && DataCenter.getInstance().isPrivateLogin(getActivity())) {
            customerServiceIcon.setVisibility(View.VISIBLE);

        } else {
            customerServiceIcon.setVisibility(View.GONE);
            messageCountView.setVisibility(View.GONE);
        }

    }




    @org.greenrobot.eventbus.Subscribe
    public void inCallComingEvent(EventPush event) {
        // Acts only while DeviceCapabilityManager.enabled is set and the stored push message
        // carries an IncomingCall alarm event; the handling is shared with onResume.
        if (!DeviceCapabilityManager.enabled){
            return;
        }
        PushMsgBean msgBean = DataCenter.getInstance().getPushMsg();
        if (msgBean != null && !TextUtils.isEmpty(msgBean.getAlarmEvent()) && msgBean.getAlarmEvent().contains("IncomingCall")) {
            handlePushMessage();
        }
    }





    /**
     * 不支持谷歌广告时释放Banner
     */
    public final void ensureBannerLoaded() {
        // Called when the campaign reply is empty; without ad support the banner is removed.
        boolean supported = AdSupportChecker.getInstance().isGoogleAdSupported(getContext());
        if (!supported) {
            releaseBanner();
        }
    }

    /**
     * 停止轮播并移除Banner
     */
    public final void releaseBanner() {
        // Safe to call with no banner; bannerInfoList is cleared either way.
        if (bannerView != null) {
            bannerView.stopAutoPlay();
            deviceAdapter.removeHeaderView(bannerView);
            bannerView = null;
        }
        bannerInfoList = null;
    }

    @Override
    public void onCloud(int position) {
        // Flag 4 opens the cloud storage page.
        onAction(4, position, 0);
    }

    /**
     * 重置使用次数
     */
    public final void resetUseFrequency(String devId) {
        // Resets the UseFrequency<devId> counter that DeviceComparator mode 4 reads.
        PreferenceHelper.getInstance(getContext()).putInt("UseFrequency" + devId, 0);
    }

    // 设备列表加载横幅广告
    public final void loadGoogleBannerAd() {
        // The container shows only after onAdLoaded and hides on failure or close. On failure a
        // consent form is requested when the preferences say consent is needed and one is
        // available. Exceptions are caught, so an ad problem cannot break page setup.
        try {
            if (bannerAdHelper == null) {
                bannerAdHelper = new BannerAdLoader(getActivity());
            }
            if (isGoogleAdEnabled()) {
                new EventTracker(AppEvent.AD_OPEN_GOOGLE_BANNER_ADS).send();
                bannerAdHelper.showBanner(adContainer, new BannerAdLoader.BannerCallback() {
                    @Override
                    public void onAdLoaded() {
                        if (DeviceFragment.getAdContainer(DeviceFragment.this) != null) {
                            DeviceFragment.getAdContainer(DeviceFragment.this).setVisibility(View.VISIBLE);
                        }
                        if (!DeviceFragment.isBannerAdReported(DeviceFragment.this)) {
                            new EventTracker(AppEvent.AD_OPEN_GOOGLE_BANNER_SUCCESS).send();
                        }
                        DeviceFragment.setDeviceRequesting(DeviceFragment.this, true);
                        EventAdUploader adUploader = new EventAdUploader();
                        adUploader.uploadAdEvent(getActivity(), "TOPON", 3L, System.currentTimeMillis() / 1000L);
                        PreferenceHelper.getInstance(MyApplication.getInstance()).commit();
                    }

                    @Override
                    public void onFailed(AdError error) {
                        if (DeviceFragment.getAdContainer(DeviceFragment.this) != null) {
                            DeviceFragment.getAdContainer(DeviceFragment.this).setVisibility(View.GONE);
                        }
                        PreferenceHelper.getInstance(MyApplication.getInstance()).apply();
                        if (getActivity() != null && !getActivity().isFinishing() && PreferenceHelper.getInstance(MyApplication.getInstance()).needsConsent() && ConsentManager.isFormAvailable()) {
                            PreferenceHelper.getInstance(MyApplication.getInstance()).save();
                            new ConsentManager(getActivity())
                                    .setCallback(() -> {
                                    })
                                    .requestConsentForm();
                        }
                    }

                    @Override
                    public void onClosed() {
                        if (DeviceFragment.getAdContainer(DeviceFragment.this) != null) {
                            DeviceFragment.getAdContainer(DeviceFragment.this).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdClicked() {

                    }


                });
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public ConfigManager specialFunctionConfigManager;

    @Subscribe
    public void locateDevice(MessageEvent message) {
        if (message == null || deviceManager == null) {
            return;
        }
        // For an add of a device that already exists, finds its row by serial and stores it in
        // index. While paused the scroll waits for clearHighlight in onResume; otherwise it
        // scrolls now.
        if (message.getMessageId() == MessageEvent.EE_ACCOUNT_DEVICE_ALREADY_EXIST) {
            String macId = message.getDevId();
            index = -1;
            for (int i = 0; i < deviceManager.getDeviceList().size(); i++) {
                if (deviceManager.getDeviceList().get(i) == null) {
                    continue;
                }
                if (macId.equals(BytesUtils.macToString(deviceManager.getDeviceList().get(i).st_0_Devmac))) {
                    index = i;
                    break;
                }
            }
            if (bannerShown) {
                return;
            }
            clearHighlight();
        }
    }

    public final void connectDevice(int position, String statusText) {
        // AP 直连模式下不支持该功能
        if (DataCenter.getInstance().getLoginMode(getContext()) == 3) {
            Toast.makeText(getActivity().getApplicationContext(), FunSDK.TS("AP_CONNECT_IS_NOT_SUPPORT"), Toast.LENGTH_SHORT).show();
            return;
        }
        // 本地登录，不支持该功能
        if (DataCenter.getInstance().getLoginMode(getContext()) == 2) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip_local"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        SDBDeviceInfo info = deviceManager.getDeviceAt(position);
        if (info != null) {
            checkAndOpenDevice(info);
        }
    }

    public final void showBanners(List<XMBannerInfoBean> list, boolean hasLocalBanner, String key, String language) {
        // Hides the ad slot, since campaign banners take its place. With an existing banner view
        // only the images and interval change; otherwise a new header is built, sized from the
        // screen width, added at position 0, and each banner's show event and the exposure are
        // reported.
        if (adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
            adContainer.setVisibility(View.GONE);
        }
        if (isLifecycleDestroyed() || rootView == null) {
            return;
        }

        bannerInfoList = list;
        // banner数据为空
        if (bannerInfoList == null || bannerInfoList.size() == 0) {
            return;
        }

        // 存放所有轮播的图片的url
        ArrayList<String> imgList = new ArrayList<>();
        for (XMBannerInfoBean info : bannerInfoList) {
            imgList.add(info.getPicUrl());
        }
        // 已有banner时只更新数据
        if (bannerView != null) {
            bannerView.setData(imgList);
            // banner的时间设置,一个banner的切换时间可以设置，所有的轮播的图片展示时间同步变化
            int duration = bannerInfoList.get(0).getRotationDuration();
            if (duration > 0) {
                bannerView.setInterval(duration * 1000);
            }
            return;
        }

        int manager = ((WindowManager)MyApplication.getInstance().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
        int horizontal = (int) getActivity().getResources()
                .getDimension(com.connect.cofeonline.smart.R.dimen.banner_margin_left);
        horizontal *= 2;

        bannerView = new XMBannerView(getActivity());
        // banner的时间设置,一个banner的切换时间可以设置，所有的轮播的图片展示时间同步变化
        int duration = bannerInfoList.get(0).getRotationDuration();
        if (duration > 0) {
            bannerView.setInterval(duration * 1000);
        }

        // banner高度为可用宽度的 6/19
        float height = (manager - horizontal) * 0.31578946F;
        bannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height));

        bannerView.setOnItemClickListener(bannerClickListener);
        bannerView.setSelectCallBack(bannerItemClickListener);
        bannerView.setData(imgList);
        deviceAdapter.addHeaderView(bannerView, 0);
        deviceAdapter.notifyDataSetChanged();


        // 展示数据统计
        for (XMBannerInfoBean info : bannerInfoList) {
            new EventTracker(AppEvent.SHOW_HOME_BANNER)
                    .addParam("banner_id", info.getId())
                    .send();
            AppAdvertTracker.Companion.reportAppCallback(language, key, info.getId());
        }

        // 曝光上报
        new EventAdUploader().uploadAdEvent(getActivity(),"JF",
                2L, System.currentTimeMillis()/1000);
    }

    public final void checkAndOpenDevice(final SDBDeviceInfo device) {
        // Cards judged invalid stop here, and offline new devices are refused with a login tip.
        if (showInvalidCardTip(device.getSN())) {
            return;
        }
        // 离线且需要初始化的设备，禁止进入
        if (!device.isOnline && DataCenter.getInstance().isNewDevice(getContext(), device.getSN())) {
            Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
            return;
        }
        DeviceCapabilityManager.getInstance().fetchConfigSupports(activity, device.getSN(), false, new DataCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> dataMap) {
                // A missing key or false support opens with cloud state 0.
                if (dataMap != null && dataMap.containsKey("xmc.service.support")
                        && (Boolean) dataMap.get("xmc.service.support")) {
                    int type = DeviceCapabilityManager.getInstance().getVidStatusOf(dataMap);
                    DeviceFragment.callOpenDeviceMonitor(DeviceFragment.this, type, device);
                    return;
                }
                DeviceFragment.callOpenDeviceMonitor(DeviceFragment.this, 0, device);
            }
        });
    }


    // 打开通道
    public final void openChannels(String[] devs, int[] _devsType, SDBDeviceInfo info, int[] channel, int connType) {
        // New non-A9 devices of type 0 or with video channels whose channel count is unknown log
        // in first and retry. In the multi-channel layout a zero channel count also logs in first;
        // more channels rebuild the arrays to one slot per channel, e.g. eight channels and four
        // slots become eight slots holding the serial with channels 0 to 7. Then the current
        // device is stored and openMonitorPage picks the screen.
        boolean isA9Device = DeviceUtils.isA9Device(activity, devs[0]);
        int chnCount = PreferenceHelper.getInstance(activity).getInt("device_chn_count" + devs[0], 0);
        DebugLog.logDebugMessage("DeviceFragment", "openChannel: " + DataCenter.getInstance().getSelectedDevId());
        //如果是未查询到设备能力集的新设备或通道信息,获取通道信息失败
        if (!isA9Device && !DataCenter.getInstance().hasShownFlag(devs[0])
                && (info.st_7_nType == 0 || DeviceCapabilityManager.getInstance().hasVidChannels(activity, devs[0]))
                && chnCount <= 0) {
            // 刷新设备通道信息
            DeviceLoader deviceLoader = new DeviceLoader(new DeviceLoader.LoadCallback() {
                @Override
                public void onLoginResult(String devId, boolean success, int result) {
                    DeviceFragment.callOpenChannels(DeviceFragment.this, devs, _devsType, info, channel, connType);
                }

                @Override
                public void setLoading(boolean loading) {
                    if (loading) {
                        LoadingDialog.getInstance(DeviceFragment.this.getActivity()).show();
                    } else {
                        LoadingDialog.getInstance(DeviceFragment.this.getActivity()).dismiss();
                    }
                }

                @Override
                public Context getContext() {
                    return DeviceFragment.this.getActivity();
                }

            });
            deviceLoader.reload(devs[0], true);
            setLoading(true);
            return;
        }
        int[] chns;
        int[] channels = new int[devs.length];
        int[] _devsChannel = new int[devs.length];
        // 判断是否需要展示多通道画面
        if (!isA9Device && (DeviceUtils.isKnownType(_devsType[0]) || DeviceUtils.hasMultipleChannels(activity, devs[0])
                || (!DataCenter.getInstance().hasShownFlag(devs[0]) && _devsType[0] == 0)
                || DeviceCapabilityManager.getInstance().hasVidChannels(activity, devs[0]))) {

            int channelsCount = info.getChnCount();
            // 通道数小于等于0时，需要登录设备，再读取下通道信息。
            if (channelsCount <= 0) {
                DeviceLoader deviceLoader = new DeviceLoader(new DeviceLoader.LoadCallback() {
                    @Override
                    public void onLoginResult(String devId, boolean success, int result) {
                        if (success) {
                            DeviceFragment.setRefreshDeviceList(DeviceFragment.this, true);
                            DeviceFragment.callOpenChannels(DeviceFragment.this, devs, _devsType, info, channel, connType);
                        }
                    }

                    @Override
                    public void setLoading(boolean loading) {
                        if (loading) {
                            LoadingDialog.getInstance(DeviceFragment.this.getActivity()).show();
                        } else {
                            LoadingDialog.getInstance(DeviceFragment.this.getActivity()).dismiss();
                        }
                    }

                    @Override
                    public Context getContext() {
                        return DeviceFragment.getFragmentActivity(DeviceFragment.this);
                    }

                });
                deviceLoader.reload(devs[0], true);
                return;
            }

            // 多通道设备
            if (channelsCount > 1) {
                // 设备数组长度与通道数不一致时，按通道数重新构造后再打开
                if (devs.length != channelsCount) {
                    String[] allDevs = new String[channelsCount];
                    int[] allDevsType = new int[channelsCount];
                    Arrays.fill(allDevs, devs[0]);
                    Arrays.fill(allDevsType, _devsType[0]);
                    openChannels(allDevs, allDevsType, info, channel, connType);
                    return;
                }
                //读取保存的通道
                for (int i = 0; i < devs.length; i++) {
                    devs[i] = info.getSN();
                    channels[i] = i;
                    // The live channel state is used first; 0 falls back to the stored state.
                    _devsChannel[i] = alertManager.getChannelState(info.getSN(), i);
                    // 没有获取到则使用兼容模式，通道就是小序
                    if (_devsChannel[i] == 0) {
                        _devsChannel[i] = alertManager.getStoredChannelState(devs[i], i);
                    }
                }
            }
        } else if (!DeviceTypes.isIdrType(_devsType[0])) {
            SafetyAbilityManager.getInstance().requestSafetyAbility(devs[0]);
        }

        EventTracker tracker = new EventTracker(AppEvent.DEV_LOGIN_INTO_MONITOR).addParam("isIDR", "" + DeviceTypes.isIdrType(info.st_7_nType));
        tracker.send();
        DataCenter.getInstance().setCurrentDeviceSn(devs[0]);
        DataCenter.getInstance().setScreenMode(0);
        DataCenter.getInstance().setCurrentDevice(info);
        chns = channels;
        // The channel array travels as reviewHandles and connType as the selected channel id.
        openMonitorPage(devs, _devsType, info, chns, channel, connType, _devsChannel);
    }

    @Override
    public void onDeviceSelected(DevicePojo devicePojo) {
        // Certain pids show the install dialog; others open route setup for Bluetooth adding.
        if (AppUtils.isSpecialPid(devicePojo.getPid())) {
            new JlinkInstallDialog().showDialog(getActivity());
            // The BLE device list is cancelled on both paths.
            bleDeviceListHelper.cancel();
        } else {
            Intent intent = new Intent(getContext(), RouteSettingActivity.class);
            intent.putExtra("devicePojo", devicePojo);
            intent.putExtra("isBle", true);
            startActivity(intent);
            bleDeviceListHelper.cancel();
        }
    }

    public final boolean canAccessDevice(int position) {

        // Share state 0 shows the accept or reject dialog and state 2 the rejected notice; both
        // deny access. Any other state grants it.
        if (deviceManager.getShareState(position) == 0) {
            CommonDialogs.showTwoButtonDialog(getContext(),
                    String.format(FunSDK.TS("TR_Is_Accpet_Or_Reject"), deviceManager.getSharedAccount(position)), FunSDK.TS("TR_Reject"),
                    FunSDK.TS("TR_Accpet"),
                    v -> onTopSetClick(position, v), v -> onTopCancelClick(position, v));

            return false;
        } else if (deviceManager.getShareState(position) == 2) {
            // 已被拒绝
            CommonDialogs.showConfirmDialog(getContext(), FunSDK.TS("TR_Dev_Share_Reject_Can_Not_Access"), null);
            return false;
        } else {
            return true;
        }
    }

    public final void wakeUpDevice(final String devId) {
        // Only admins with a stored device_software value are checked: cloud video support shows a
        // tip and searches the last alarm time, anything else shows Can_Not_Wake_Up.
        String applyerId = PreferenceHelper.getInstance(getActivity())
                .getString("device_software" + devId, null);
        if (applyerId != null && DataCenter.getInstance().isDevAdmin(devId) ) {

            DeviceCapabilityManager.getInstance().queryConfigSupport(getContext(), devId, "xmc.css.vid.support", false, new DataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean dataMap) {
                    if (dataMap != null && dataMap) {
                        Toast.makeText(DeviceFragment.this.getContext(), FunSDK.TS("Turn_To_Cloud_Video_Tip"), Toast.LENGTH_LONG).show();
                        DataCenter.getInstance().setCurrentDeviceSn(devId);
                        DeviceFragment.getDeviceManager(DeviceFragment.this).searchAlarmLastTime(devId);
                    } else {
                        Toast.makeText(DeviceFragment.this.getContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {
            Toast.makeText(getContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Restores the saved view mode, custom order and sort mode, then runs the full list setup
        // and a sort. Mode 5 needs private login and otherwise falls back to 0.
        super.onActivityCreated(savedInstanceState);
        // 加载缓存数据
        currentDevId = DeviceListCache.getSortKey(getContext());
        gridMode = PreferenceHelper.getInstance(getContext()).getGridMode();
        devMacList = (List) ObjectCache.readObject(getContext().getApplicationContext(), currentDevId);
        sortMode = PreferenceHelper.getInstance(getContext()).getInt("Sort_mode", 0);
        if (sortMode == 5 && !DataCenter.getInstance().isPrivateLogin(getContext())) {
            sortMode = 0;
        }
        initDeviceList();
        sortDeviceList();
        String sn = DataCenter.getInstance().getCurrentDeviceSn();
        checkDeviceInList(sn);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the enable-Bluetooth screen, a now-enabled adapter restarts the scan.
        if (requestCode == 3 && PermissionHelper.isBluetoothEnabled()) {
            searchDeviceByBle();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The presenter is created here so it exists before createContentView and
        // onActivityCreated use it.
        deviceManager = new DeviceListPresenter(getActivity());
        super.onAttach(activity);
    }

    @Override
    public void onCancel() {
        // Closing the Bluetooth list cancels its helper.
        bleDeviceListHelper.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (deviceManager != null) {
            deviceManager.release();
        }
        if (deviceAdapter != null) {
            deviceAdapter.release();
        }
    }

    @Override
    public void onDestroyView() {
        // Mirrors onViewCreated's EventBus registration and clears the media cache.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // 取消数字门铃的监听
        idrManager.stopListening();
        if (alertManager != null) {
            alertManager.removeListener(deviceAdapter);
        }
        MediaCacheManager.getInstance().clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetDevBackgroundState(EventBackgroundMsg msg) {
        // Only background states trigger the auto wake-up of IDR devices.
        if (!msg.isBackground) {
            return;
        }
        wakeUpIdrDevices();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hidden pages stop offering Bluetooth finds and drop the media cache; when shown again
        // the list is redrawn.
        super.onHiddenChanged(hidden);
        clearPendingState();
        if (hidden) {
            autoRefresh = false;
            MediaCacheManager.getInstance().clear();
        } else {
            autoRefresh = true;
            if (deviceAdapter != null) {
                FunSDK.Log("DeviceFragment onHiddenChanged adapter notify");
                deviceAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //连点计数，根据结果来判断是否需要拦截事件
        int clickTime = ClickLimiter.getInstance().countClick(getActivity(),
                view.hashCode() + "_" + position);
        // A second tap on the same view and position is dropped by the click counter.
        if (clickTime > 1) {
            return;
        }

        // 可以访问设备时
        if (canAccessDevice(position)) {
            SDBDeviceInfo deviceInfo = deviceManager.getDeviceAt(position);
            if (deviceInfo == null) {
                return;
            }

            String sn = BytesUtils.macToString(deviceInfo.st_0_Devmac);
            // 设备是否离线
            if (!deviceInfo.isOnline) {
                if (deviceInfo.isSharedDev()) {
                    Toast.makeText(getActivity(), FunSDK.TS("func_tip"),
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (check4GStatus(sn)) {
                        return;
                    }
                    Toast.makeText(getActivity(),
                            FunSDK.TS("func_tip"), Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                if (showInvalidCardTip(sn)) {
                    return;
                }
                FlowTipManager.getInstance().showFlowTips(sn, activity, (flowTipShowed, isPremium) -> {
                    if (flowTipShowed) {
                        DeviceFragment.callOnDeviceItemClick(DeviceFragment.this, position);
                    }
                });
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event == null) {
            return;
        }

        // Keeps idrManager, push, share requests and smart-speaker sync in step with device adds,
        // removals and changes.
        switch (event.getMessageId()) {
            case MessageEvent.ADD_DEVICE:
                // 更新要添加的门铃数据
                if (DeviceTypes.isIdrType(event.getDevType())) {
                    idrManager.addDevice(event.getDevId());
                    deviceManager.refreshDeviceState(event.getDevId());
                }
                loadExperienceCampaign();
                if (getContext()!=null && !StringUtils.isStringNULL(AppUtils.getPendingSn(getContext(), event.getDevId()))) {
                    subscribePushFor(event.getDevId());
                }
                if (DataCenter.getInstance().isPrivateLogin(getContext())) {
                    deviceManager.updateCacheTime(event.getDevId());
                }
                deviceManager.subscribePush(event.getDevId());

                EventBus.getDefault().post(new ShareRequest(event.getDevId(), ShareRequest.ShareRequestType.ADD_DEV, null));
                SmartLinkUtils.syncDevice(event.getDevId(), "add", getContext(), currentFilter, syncCallback());

                String sn = AppUtils.getPendingSn(getContext(), event.getDevId());
                if (!StringUtils.isStringNULL(sn)) {
                    checkAovFunction(sn, event.getDevId());
                }
                break;
            case MessageEvent.REMOVE_DEVICE:
            case MessageEvent.REMOVE_DEVICE_BY_UPDATE:
                // 通知服务，取消门铃报警
                if (DeviceTypes.isIdrType(event.getDevType())) {
                    idrManager.removeDevice(event.getDevId());
                }
                EventBus.getDefault().post(new ShareRequest(event.getDevId(),
                        ShareRequest.ShareRequestType.REMOVE_DEV, null));
                SmartLinkUtils.syncDevice(event.getDevId(), "delete", getContext(), currentFilter, syncCallback());
                break;
            case MessageEvent.REFRESH_DEVICE:
                deviceManager.refreshDeviceState(event.getDevId());
                loadExperienceCampaign();
                break;
            case MessageEvent.CHANGE_DEVICE_INFO:
                if (DeviceTypes.isIdrType(event.getDevType())) {
                    idrManager.addDevice(event.getDevId());
                    deviceManager.refreshDeviceState(event.getDevId());
                }
                break;
            case MessageEvent.ADD_DEVICE_BY_SHARED:
                deviceManager.refreshDeviceList();
                EventBus.getDefault().post(new ShareRequest(event.getDevId(), ShareRequest.ShareRequestType.ADD_DEV, null));
                break;
            case MessageEvent.ADD_DEVICE_BY_UPDATE:
                if (DeviceTypes.isIdrType(event.getDevType())) {
                    idrManager.addDevice(event.getDevId());
                }
                EventBus.getDefault().post(new ShareRequest(event.getDevId(), ShareRequest.ShareRequestType.ADD_DEV, null));
                break;
            case MessageEvent.SYSTEM_CHANGE_INFORMATION:
                Log.e(LINK_ALEXA_SYNC, "change infomation--------------");
                SmartLinkUtils.syncDevice(event.getDevId(), "update", getContext(), currentFilter, syncCallback());
                break;
            case MessageEvent.BATCH_REMOVE_DEV:
                // 批量删除
                for (String sn_mac : event.getDevList()) {
                    // 通知服务，取消门铃报警
                    if (DeviceTypes.isIdrType(DataCenter.getInstance().getDeviceByMac(sn_mac).st_7_nType)) {
                        idrManager.removeDevice(sn_mac);
                    }
                    EventBus.getDefault().post(new ShareRequest(sn_mac,
                            ShareRequest.ShareRequestType.REMOVE_DEV, null));
                    DataCenter.getInstance().removeDeviceBySn(sn_mac);
                    FunSDK.DevSetLocalEncToken(sn_mac, "");
                }
                deviceAdapter.notifyDataSetChanged();

                SmartLinkUtils.syncDeviceList(event.getDevList(), "delete", getContext(), currentFilter, syncCallback());
                break;
            default:
                break;
        }
    }

    /** The smart-speaker sync of a device change: its steps go to the defaults. */
    private SmartLinkUtils.SyncCallback syncCallback() {
        return new SmartLinkUtils.SyncCallback() {
            @Override
            public void onAlexaSuccess() {

            }

            @Override
            public void onGhomeSuccess() {
                SyncCallbackDefaults.onGhomeSuccess(this);
            }

            @Override
            public void onAlexaFailure() {
                SyncCallbackDefaults.onAlexaFailure(this);
            }

            @Override
            public void onGhomeFailure() {

            }

            @Override
            public void onAlexaComplete() {
                SyncCallbackDefaults.onAlexaComplete(this);
            }

            @Override
            public void onGhomeComplete() {
                SyncCallbackDefaults.onGhomeComplete(this);
            }
        };
    }

    /**
     * Unregisters the special-function config listener registered under the activity class name.
     */
    @Override
    public void onPause() {
        super.onPause();
        bannerShown = true;
        // 页面 生命周期 注册的事件也跟着取消掉
        if (specialFunctionConfigManager != null) {
            specialFunctionConfigManager.unregister(activity.getClass().getName());
        }
    }

    @Override
    public void onResume() {
        // Without a device list the app restarts at the welcome page and finishes this activity.
        // Otherwise the list reloads, pending pushes and a pending serial are handled, the located
        // row is highlighted and a stored QR code is shown once. Search always closes.
        super.onResume();
        bannerShown = false;
        if (deviceManager.getDeviceList() != null) {
            refreshDeviceList(false);
            handlePushMessage();
            openCurrentDevice();
            updateNoDeviceTip();
            clearHighlight();
            loadExperienceCampaign();

        } else {
            FunSDK.Log("WelcomePageActivity DeviceFragment");
            Intent intent = new Intent(getActivity(),
                    WelcomePageActivity.class);
            FlowLog.log("\u767b\u5f55\u6355\u83b7 WelcomePageActivity");
            intent.putExtra("xmApp", "DeviceFragment onResume");
            intent.putExtra("is_abnormal_need_restart", true);
            startActivity(intent);
            getActivity().finish();
        }
        setRefreshing(false);
        if (pendingQrCode != null && !StringUtils.isStringNULL(pendingQrCode.getQrCodeData())) {
            openDeviceFromCode(pendingQrCode.getQrCodeData());
            pendingQrCode = null;
        }
        if (DataCenter.isInHashListA()){
            releaseBanner();
        }
        //关闭搜索
        closeSearch();

        loadUnreadReplyCount();
    }
    public DevicePopupMenu popupMenu;
    public SortMenuPopup playerHelper;


    @Override
    public void onStop() {
        // Special devices stop their push subscription, and the Bluetooth scan stops unless the
        // add-device screen is running.
        super.onStop();

        if (alertManager != null) {
            List<SDBDeviceInfo> list = deviceManager.getDeviceList();
            for (SDBDeviceInfo info : list) {
                if (info != null && (DeviceUtils.isSpecialDeviceType(info.st_7_nType) || DataCenter.getInstance().isSpecialDevice(activity, info.getSN()))) {
                    alertManager.unsubscribePush(info.getSN());
                }
            }
        }

        if (MyApplication.getInstance() != null && !MyApplication.getInstance().hasActivity(AddDeviceWithWifiBaseStationActivity.class)) {
            BleScanner.getInstance().stopScan();
        }
        if (bleDeviceListHelper != null) {
            bleDeviceListHelper.release();
        }
        if (sortMenuPopup != null) {
            sortMenuPopup.dismiss();
        }
        if (popupMenu != null) {
            popupMenu.dismissMenu();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registration is undone in onDestroyView.
        EventBus.getDefault().register(this);
    }

    public final synchronized void openLastOnlineDevice() {
        // Opens the last device only if it is still listed and online. Because deviceIntoMonitor
        // clears the last serial and the method is synchronized, a second concurrent call finds it
        // empty.
        try {
            String lastSn = DataCenter.getInstance().getLastDeviceSn();
            if (!TextUtils.isEmpty(lastSn)) {
                EventDeskDeviceId deviceId = new EventDeskDeviceId(lastSn);
                List<SDBDeviceInfo> list = DataCenter.getInstance().getDeviceList();
                for (int i = 0; i < list.size(); i++) {
                    SDBDeviceInfo info = list.get(i);
                    if (info.getSN().equals(lastSn)) {
                        if (info.isOnline) {
                            deviceIntoMonitor(deviceId);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void countUseFrequency(String dev) {
        // E.g. a stored count of 4 becomes 5.
        int countFrequency = PreferenceHelper.getInstance(getContext()).getInt("UseFrequency" + dev, 0) + 1;
        PreferenceHelper.getInstance(getContext()).putInt("UseFrequency" + dev, countFrequency);
    }

    public void onRefreshRequested(boolean forceRefresh) {
        // A forced refresh drops cached alarm info.
        if (forceRefresh) {
            alarmPushManager.clearAlarmInfo();
        }
    }

    public final boolean showInvalidCardTip(String dev) {
        // Returns true and shows the invalid-card dialog only for provider type 4 not yet checked
        // whose ability says cellular is supported; the ICCID is passed when present. Every caller
        // stops on true.
        int type = FlowTipManager.getInstance().getCellularProvider(activity, dev);
        Help4gDialog dialog = new Help4gDialog(activity);
        if (type == 4) {
            if (!FlowTipManager.getInstance().isChecked(dev)) {
                SysDevAbilityInfoBean abilityInfoBean = DeviceCapabilityManager.getInstance().getDeviceAbility(activity, dev);
                if (abilityInfoBean != null) {
                    boolean isSupport = abilityInfoBean.isConfigSupport("net.cellular.support");
                    if (isSupport) {
                        Map<String, Object> support = abilityInfoBean.getConfigSupports();
                        String iccid = "";
                        if (support != null && support.containsKey("net.cellular.iccid")) {
                            if (support.get("net.cellular.iccid") instanceof String) {
                                iccid = (String) support.get("net.cellular.iccid");
                            }
                        }
                        dialog.showTips(FunSDK.TS("TR_4G_Invalid_Card"), 48, dev, iccid);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void refreshAll() {
        // Shows the status dialog, reloads shares, rebuilds idrManager and scrolls to the top.
        refreshDeviceStatus();
        deviceManager.refreshShareList();
        startDevSearch();
        deviceRecyclerView.scrollToPosition(0);
    }

    @Override
    public void onSet(int position) {
        // Flag 3 opens device settings after the access check.
        onAction(3, position, 0);
    }

    public final void loadExperienceCampaign() {
        // Needs login and an app key. The first campaign's device ids go to the adapter through
        // setSupportedSnList; the callback is tied to the lifecycle.
        if (!DataCenter.getInstance().isLoggedIn(MyApplication.getInstance())) {
            return;
        }
        String appKey = AppConfig.getConfigValue(MyApplication.getInstance(), "APP_KEY");
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("appkey", appKey);
        params.put("campaignType", 10);
        params.put("userId", "" + DataCenter.getUserId());
        params.put("lang", "" + AppUtils.getLanguage());

        PhoneCountryCache.getInstance(MyApplication.getInstance());
        H5IPConfigBean configBean = PhoneCountryCache.buildH5IpConfig();
        String campaignUrl;
        if (configBean != null && !StringUtils.isStringNULL(configBean.getPopoverUrl())) {
            campaignUrl = configBean.getPopoverUrl() + "/appstore/api/v3/advert/campaign/get/experience/info";
        } else {
            campaignUrl = "https://promotion.vendor.example/appstore/api/v3/advert/campaign/get/experience/info";
        }
        ServiceFactory.create(CampaignApi.class).get(campaignUrl, params).enqueue(new RequestCallBack<BaseResponse<List<XMBannerInfoBean>>>(getLifecycle()) {
            @Override
            public void onSuccess(Response<BaseResponse<List<XMBannerInfoBean>>> response) {
                List<XMBannerInfoBean> list = (response.body()).getData();
                if (list != null && list.size() > 0 && DeviceFragment.getDeviceAdapter(DeviceFragment.this) != null) {
                    DeviceFragment.getDeviceAdapter(DeviceFragment.this).setSupportedSnList(list.get(0).getDeviceIds());
                    AppAdvertTracker.Companion.reportAppCallback(DataCenter.getUserId(), appKey, list.get(0).getId());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    @Subscribe
    public void receiverIDRCall(IDRReceiverCall idrReceiverCall) {
        // Calls are ignored until idrManager exists.
        if (idrManager == null) {
            return;
        }
        idrManager.onCallReceived(idrReceiverCall.getSN());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverIDRSleep(IDRStateResult idrStateResult) {
        // The row redraws at once, then the presenter refreshes the device after the event's
        // delay.
        deviceAdapter.refreshItem(idrStateResult.getSN());
        final String sn = idrStateResult.getSN();
        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceFragment.getDevicePresenter(DeviceFragment.this).refreshDeviceState(sn);
            }
        }, idrStateResult.getDelayUpdateDevStateTimes());
    }

    public final boolean check4GStatus(String sn) {
        // Returns true when a cellular help dialog covers the case. Types 0, 1 and 2, or the
        // pid-based 4G flag with login, show help 64 only with at least 20 of flow left while the
        // card is unexpired, else 16. Type 3 shows 32; type 4 shows 32 without cellular support,
        // else invalid card 48. Other types return false.
        int type = FlowTipManager.getInstance().getCellularProvider(activity, sn);
        Help4gDialog dialog = new Help4gDialog(activity);
        SysDevAbilityInfoBean abilityInfoBean = DeviceCapabilityManager.getInstance().getDeviceAbility(activity, sn);
        String iccid = "";
        long expireTime = 0;
        float remainFlow = 0.0f;
        if (abilityInfoBean != null) {
            Map<String, Object> support = abilityInfoBean.getConfigSupports();
            if (support != null && support.containsKey("net.cellular.iccid")) {
                if (support.get("net.cellular.iccid") instanceof String) {
                    iccid = (String) support.get("net.cellular.iccid");
                }
            }
            if (support != null && support.containsKey("net.cellular.expirationtime")) {
                expireTime = Long.parseLong(support.get("net.cellular.expirationtime").toString());
            }
            remainFlow = SysDevAbilityInfoBean.getTotalFlow(abilityInfoBean);
        }
        boolean isFind4GSigh = PreferenceHelper.getInstance(activity).getBoolean("find_is_support_4g_by_pid" + sn,
                false) && DataCenter.getInstance().isLoggedIn(getContext());
        if (type == 0 || type == 1 || type == 2 || isFind4GSigh) {
            // Expiry is in seconds, e.g. expiry 2000000000 against now 1900000000 is valid; 0
            // counts as expired.
            if (expireTime > 0 && expireTime - System.currentTimeMillis() / 1000 >= 0) {
                if (remainFlow >= 20) {
                    dialog.showTips(FunSDK.TS("TR_4G_Help"), 64, sn, iccid);
                }
                return true;
            } else {
                dialog.showTips(FunSDK.TS("TR_4G_Help"), 16, sn, iccid);
                return true;
            }
        } else if (type == 3) {
            dialog.showTips(FunSDK.TS("TR_4G_Help"), 32, sn, iccid);
            return true;
        } else if (type == 4) {
            if (abilityInfoBean == null || !abilityInfoBean.isConfigSupport("net.cellular.support")) {
                dialog.showTips(FunSDK.TS("TR_4G_Help"), 32, sn, iccid);
            } else {
                dialog.showTips(FunSDK.TS("TR_4G_Invalid_Card"), 48, sn, iccid);
            }

            return true;
        } else {
            return false;
        }
    }

    public final void loadCountryInfo() {
        // A saved country is used directly; otherwise the region lookup answers later.
        CountryItem item = CountryHelper.Companion.getSavedCountry(MyApplication.getInstance());
        if (item != null) {
            loadShowEntrance(item);
        } else {
            DeviceFragment fragment = this;
            PhoneCountryCache.getInstance(MyApplication.getInstance()).requestRegions((regionList, phoneLocalResp, phones, currentRegion) -> {
                fragment.applyRegionLocation(regionList, phoneLocalResp, phones, currentRegion);
            });
        }
    }

    @Subscribe
    public void shareDevSetPermission(ShareDevPermission permission) {
        // Share type 3 does nothing; type 1 also passes the share key and expiry.
        if (permission == null) {
            return;
        }
        if (permission.getShareType() != 3) {
            Intent intent = new Intent(getActivity(), UserQueryActivity.class);
            intent.putExtra("devId", permission.getDevId());

            if (permission.getShareType() == 1) {
                intent.putExtra("shareKey", permission.getShareKey());
                intent.putExtra("expireTime", permission.getExpireTime());
            }
            intent.putExtra("shareType", permission.getShareType());
            intent.putExtra("permissions", permission.getPermission());
            startActivity(intent);
        }
    }

    public final void onDeviceItemClick(final int position) {
        // IDR devices outside AP mode branch on idrManager's state: 10003 wakes unless keep-alive
        // or wake-up is disabled, and a keep-alive device falls through to 10002, which opens at
        // once. 10004 opens only AOV devices, 10000 does nothing, and any other state opens.
        if (canAccessDevice(position)) {
            final SDBDeviceInfo info = deviceManager.getDeviceAt(position);
            new EventTracker(AppEvent.DEV_LOGIN_HOME_ITEM_CLICK).addParam("isIDR", DeviceTypes.isIdrType(info.st_7_nType) + "")
                    .send();

            final String mac = BytesUtils.toMacString(info.st_0_Devmac);

            if (!info.isOnline) {
                Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                return;
            }
            // 如果是IDR设备需要判断一下是否已经登入的如果已经登入打开多窗口，如果是唤醒电池直接唤醒设备进入多窗预览
            if (DeviceTypes.isIdrType(info.st_7_nType) && DataCenter.getInstance().getLoginType(getContext()) != 3) {
                DeviceTypes.updateIdrState(getContext(), mac);
                DeviceTypes.syncIdrState(getContext(), mac);
                int state = idrManager.getState(mac);
                switch (state) {
                    case 10003:
                        if (!BatteryConfigHelper.isKeepAlive(mac)) {
                            if (!BatteryConfigHelper.isWakeupDisabled(mac)) {
                                idrManager.startWakeUp(mac, new CallBack() {
                                    @Override
                                    public void onStartWakeUp() {
                                        LoadingDialog.getInstance(getActivity()).showWithMessage(FunSDK.TS("Waiting2"));
                                    }

                                    @Override
                                    public void onError(Message msg, MsgContent msgContent) {
                                        DeviceFragment.callRefreshDeviceState(DeviceFragment.this, mac);
                                        showLoading(false);
                                    }

                                    @Override
                                    public void onFail(int errorId) {
                                        DeviceFragment.callRefreshDeviceState(DeviceFragment.this, mac);
                                        showLoading(false);
                                    }

                                    @Override
                                    public void onSuccess(Object result) {
                                        showLoading(false);
                                        if (result instanceof Integer) {
                                            if ((int) result == 1) {
                                                DeviceFragment.callOpenMultiWindowPlay(DeviceFragment.this, info, position);
                                            } else {
                                                DeviceFragment.callRefreshDeviceState(DeviceFragment.this, mac);
                                            }
                                        } else {
                                            DeviceFragment.callRefreshDeviceState(DeviceFragment.this, mac);
                                        }
                                    }
                                });
                            } else {
                                openMultiWindowPlay(info, position);
                            }
                            return;
                        }
                        // falls through

                    case 10002:
                        openMultiWindowPlay(info, position);
                        break;

                    case 10004:
                        if (!isAovDevice(info.getSN())) {
                            Toast.makeText(getContext(), FunSDK.TS("Wake_Up_Later"), Toast.LENGTH_SHORT).show();
                            break;
                        } else {
                            openMultiWindowPlay(info, position);
                        }
                        break;

                    case 10000:
                        return;

                    default:
                        openMultiWindowPlay(info, position);
                        break;
                }
            } else {
                openMultiWindowPlay(info, position);
            }
        }
    }

    public final void openMultiWindowPlay(SDBDeviceInfo info, int position) {
        // Fills up to four preview slots: slot 0 is the tapped device, then eligible devices after
        // it, then those before it, then a pass up to the tapped position that skips duplicates.
        // E.g. six devices, tap on 2, eligible 3, 5 and 0 give [2,3,5,0]. A tapped device of
        // DataCenter type 0 opens alone.
        DataCenter.getInstance().setCurrentDevType(info.st_7_nType);
        final String deviceIds[] = new String[4];
        final int netConnTypes[] = new int[4];

        deviceIds[0] = BytesUtils.toMacString(info.st_0_Devmac);
        netConnTypes[0] = info.st_7_nType;
        // Fill the remaining windows with other online devices that can share the preview
        if (!DataCenter.getInstance().isDeviceType(activity, info.getSN(), 0)) {
            int count = 1;
            for (int x = position + 1; x < deviceManager.getDeviceList().size() && count < 4; x++) {
                SDBDeviceInfo device = deviceManager.getDeviceList().get(x);
                if (device != null && device.isOnline
                        && !DeviceTypes.isIdrType(device.st_7_nType)
                        && !DeviceUtils.isSpecialDeviceType(device.st_7_nType)
                        && !DataCenter.getInstance().isSpecialDevice(activity, device.getSN())
                        && !DataCenter.getInstance().isDeviceType(activity, device.getSN(), 0)
                        && !DeviceCapabilityManager.getInstance().hasVidChannels(activity, device.getSN())
                        && !PreferenceHelper.getInstance(activity).getBoolean("MultiChnSplitWindows" + device.getSN(), false) && DeviceCapabilityManager.getInstance().isLocalFlowAllowed(device.getSN())) {
                    deviceIds[count] = BytesUtils.toMacString(device.st_0_Devmac);
                    netConnTypes[count] = device.st_7_nType;
                    count++;
                }
            }

            for (int i = 0; i < Math.min(deviceManager.getDeviceList().size(), position) && count < 4; i++) {
                SDBDeviceInfo device = deviceManager.getDeviceList().get(i);
                if (device != null && device.isOnline
                        && !DeviceTypes.isIdrType(device.st_7_nType)
                        && !DeviceUtils.isSpecialDeviceType(device.st_7_nType)
                        && !DataCenter.getInstance().isSpecialDevice(activity, device.getSN())
                        && !DataCenter.getInstance().isDeviceType(activity, device.getSN(), 0)
                        && !DeviceCapabilityManager.getInstance().hasVidChannels(activity, device.getSN())
                        && !PreferenceHelper.getInstance(activity).getBoolean("MultiChnSplitWindows" + device.getSN(), false) && DeviceCapabilityManager.getInstance().isLocalFlowAllowed(device.getSN())) {
                    deviceIds[count] = BytesUtils.toMacString(device.st_0_Devmac);
                    netConnTypes[count] = device.st_7_nType;
                    count++;
                }
            }

            for (int i = 0; i < Math.min(deviceManager.getDeviceList().size(), position + 1) && count < 4; i++) {
                SDBDeviceInfo device = deviceManager.getDeviceList().get(i);
                if (device != null && device.isOnline
                        && !DeviceTypes.isIdrType(device.st_7_nType)
                        && !DeviceUtils.isSpecialDeviceType(device.st_7_nType)
                        && !DataCenter.getInstance().isSpecialDevice(activity, device.getSN())
                        && !DataCenter.getInstance().isDeviceType(activity, device.getSN(), 0)
                        && !DeviceCapabilityManager.getInstance().hasVidChannels(activity, device.getSN())
                        && !PreferenceHelper.getInstance(activity).getBoolean("MultiChnSplitWindows" + device.getSN(), false) && DeviceCapabilityManager.getInstance().isLocalFlowAllowed(device.getSN())) {
                    boolean swap = false;
                    for (int j = 0; j < deviceIds.length; j++) {
                        if (StringUtils.contrast(
                                BytesUtils.toMacString(device.st_0_Devmac), deviceIds[j])) {
                            swap = true;
                        }
                    }
                    if (!swap) {
                        deviceIds[count] = BytesUtils.toMacString(device.st_0_Devmac);
                        netConnTypes[count] = device.st_7_nType;
                        count++;
                    }
                }
            }
        }

        // IDR and shared devices open with the window index known to the IDR manager
        if (DeviceTypes.isIdrType(netConnTypes[0]) || info.isSharedDev()) {
            int windowIndex = 0;
            windowIndex = idrManager.getWindowIndex(deviceIds[0]);
            int[] windows = {windowIndex, 0, 0, 0};
            openChannels(deviceIds, netConnTypes, info, windows, -1);
        } else {
            openChannels(deviceIds, netConnTypes, info, null, -1);
        }
    }

    public final void loadUnreadReplyCount() {
        // The badge is capped at 99, e.g. 150 shows 99, and shows only while the customer-service
        // icon is visible; failure, an empty reply or zero hides it.
        CampaignApi api = ServiceFactory.create(CampaignApi.class);
        String userId = FunSDK.GetFunStrAttr(12);
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("packageName", AppUtils.getPackageName(MyApplication.getInstance()));
        api.getUnreadMessage("https://app-support.vendor.example/api/open/problem/customer/unReadMessage.do", params).enqueue(new RequestCallBack<BaseResponse<UnReadMessageBean>>() {
            @Override
            public void onFailure(String errorMsg) {
                if (DeviceFragment.getPushTipView(DeviceFragment.this) == null)
                    return;
                DebugLog.logErrorMessage("tag1", "onError");
                DeviceFragment.getPushTipView(DeviceFragment.this).setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Response<BaseResponse<UnReadMessageBean>> response) {
                if (DeviceFragment.getPushTipView(DeviceFragment.this) == null)
                    return;
                if (response.body() != null && response.body().getData() != null) {
                    int count = response.body().getData().getReplyUnreadCount();
                    if (count > 0) {
                        if (DeviceFragment.getCustomerServiceIcon(DeviceFragment.this).getVisibility() == View.VISIBLE) {
                            DeviceFragment.getPushTipView(DeviceFragment.this).setVisibility(View.VISIBLE);
                        } else {
                            DeviceFragment.getPushTipView(DeviceFragment.this).setVisibility(View.GONE);
                        }
                        count = count > 99 ? 99 : count;
                        DeviceFragment.getPushTipView(DeviceFragment.this).setText("" + count);
                    } else {
                        DeviceFragment.getPushTipView(DeviceFragment.this).setVisibility(View.GONE);
                    }
                } else {
                    DeviceFragment.getPushTipView(DeviceFragment.this).setVisibility(View.GONE);
                }
            }
        });
    }

    public void handlePushMessage() {
        // Consumes DataCenter's stored push message. Customer-service messages open feedback and
        // link URLs with the checked prefix jump by type, both clearing the message. Device
        // messages query state first; when the page is not visible the message is reposted on
        // EventBus and cleared, otherwise it stays.
        if (DataCenter.getInstance().getPushMsg() == null) {
            return;
        }
        PushMsgBean messageBean = DataCenter.getInstance().getPushMsg();
        if ("csmsg".equals(messageBean.getPushAlarmType())) {
            Intent intent = new Intent(getActivity(), FeedbackWebViewActivity.class);
            intent.putExtra("feedback_jump_path_name", "home");
            intent.putExtra("feedback_jump_is_from_push", true);
            startActivity(intent);
            DataCenter.getInstance().setPushMsg(null);
        } else if (!TextUtils.isEmpty(messageBean.getUrl()) && messageBean.getUrl().startsWith("jftech:")) {
            LinkJumpUtils.jumpByType(getActivity(), messageBean.getUrl(), messageBean.getType(), "push");
            DataCenter.getInstance().setPushMsg(null);
        } else if (!TextUtils.isEmpty(messageBean.getSn())) {
            deviceManager.queryDeviceState(messageBean.getSn(), new DeviceListPresenter.OnDoneCallback() {
                @Override
                public void onDone() {
                    if (!DeviceFragment.isDeviceListVisible(DeviceFragment.this)) {
                        if (DataCenter.getInstance().getPushMsg() != null) {
                            EventBus.getDefault().post(DataCenter.getInstance().getPushMsg());
                        }
                        DataCenter.getInstance().setPushMsg(null);
                    }
                }
            });
        }
    }
	/**
	 * Static one-shot gate: the first searchDeviceByBle call clears it, so later calls in the
	 * process start no new scan.
	 */
	public static boolean AUTO_REFRESH = true;
	public ImageView searchImage;
	public AsyncTask<Void, Void, List<SDBDeviceInfo>> asyncTask;
	/**
	 * Set when a sort result is applied or openChannels reloads a device.
	 */
	public boolean refreshNeeded = false;
	/**
	 * Row found by locateDevice, -1 when none; clearHighlight consumes it.
	 */
	public int index = -1;
	/**
	 * MACs already seen by the Bluetooth scan.
	 */
	public List<String> snList = new ArrayList<String>();

	public void loadCampaignBanners(boolean reset) {

			// Loads campaign banners of type 6 with app key, version, user and country; nothing
			// loads without an app key. With reset true a failed or empty reply keeps the existing
			// banner; with false it is removed.
			if(DataCenter.isBannerDisabled()){
				releaseBanner();
				return;
			}
			CampaignApi apiManager = ServiceFactory.create(CampaignApi.class);
			String appkey = AppConfig.getValue(MyApplication.getInstance(),"APP_KEY");
			if(TextUtils.isEmpty(appkey)){
				return;
			}
			HashMap<String, Object> temp = new HashMap<>();
			temp.put("appkey", appkey);
			temp.put("campaignType", 6);
			temp.put("versionName", com.blankj.utilcode.util.AppUtils.getAppVersionName());
			String username = DataCenter.getInstance().getUserName();
			if (!TextUtils.isEmpty(username)) {
				temp.put("username", "" + username);
			}
			temp.put("uuid", AppConfig.getValue(MyApplication.getInstance(),"APP_UUID"));
			// Concatenating with "" makes the value a String even if the id is null. The same
			// string is handed on to callShowBanners.
			String userId = "" + DataCenter.getUserId();
			temp.put("userId", userId);
			temp.put("lang", "" + AppUtils.getLanguage());
			CountryItem ci = CountryHelper.Companion.getSavedCountry(MyApplication.getInstance());
			if (ci != null) {
				if (!TextUtils.isEmpty(ci.getIndex())) {
					temp.put("isoCode", ci.getIndex());
				}
			}
			PhoneCountryCache.getInstance(MyApplication.getInstance());
			H5IPConfigBean h5bean = PhoneCountryCache.buildH5IpConfig();
			String adsUrl = "https://promotion.example/appstore/api/v3/advert/campaign/get/typeAndRegion/info";
			if (h5bean != null){
				if(!StringUtils.isStringNULL(h5bean.getPopoverUrl())){
					adsUrl = h5bean.getPopoverUrl()+"/appstore/api/v3/advert/campaign/get/typeAndRegion/info";
				}
			}
			apiManager.getCampaignInfo(adsUrl, temp).enqueue(new RequestCallBack<BaseResponse<List<XMBannerInfoBean>>>(getLifecycle()) {
				@Override
				public void onFailure(String e) {
					if (!reset) {
						DeviceFragment.callReleaseBanner(DeviceFragment.this);
					}
					Logger.debug("tag1", Thread.currentThread().getName() + "--" + e);
				}

				@Override
				public void onSuccess(retrofit2.Response<BaseResponse<List<XMBannerInfoBean>>> apiResponse) {
					try {
						List<XMBannerInfoBean> result = apiResponse.body().getData();
						if (result != null && result.size() > 0) {
							DeviceFragment.callShowBanners(DeviceFragment.this, result, reset, appkey, userId);
						} else {
							if (!reset) {
								DeviceFragment.callReleaseBanner(DeviceFragment.this);
							}
							DeviceFragment.callEnsureBannerLoaded(DeviceFragment.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});


	}

	public static void onBannerItemClick(int position) {


	}

	public final void openCurrentDevice(){

		// A listed pending serial opens live view and is cleared; an unlisted one opens serial
		// adding and stays pending.
		if (AppUtils.isValidSn(DataCenter.getInstance().getPendingSn())) {

			SDBDeviceInfo info = null;
			boolean isHave = false;
			for(SDBDeviceInfo deviceInfo : deviceManager.getDeviceList()){
				if(StringUtils.contrast(BytesUtils.bytesToString(deviceInfo.st_0_Devmac), DataCenter.getInstance().getPendingSn())){
					isHave = true;
					info = deviceInfo;
					break;
				}
			}
			if(!isHave){
				getActivity().startActivity( new Intent(getActivity(), SnAddDevActivity.class));
			}else{
				String[] snInfo = new String[4];
				int[] devTypeInfo = new int[4];
				snInfo[0] = DataCenter.getInstance().getPendingSn();
				devTypeInfo[0] = info.st_7_nType;
				openChannels(snInfo, devTypeInfo, info, (int[]) null, -1);
				DataCenter.getInstance().setPendingSn((String)null);
			}
		}
	}

	public final void clearHighlight() {
		// Animates and scrolls to the located row, then resets index so it runs once per locate.
		if (index >= 0) {
			deviceAdapter.setPendingAnimPosition(index);
			deviceRecyclerView.smoothScrollToPosition(index);
			index = -1;
		}
	}

	public final void clearPendingState(){
	}

	public void refreshDeviceListView() {
		if (deviceAdapter != null){
			deviceAdapter.notifyDataSetChanged();
		}
	}

	public final void setRefreshing(boolean refreshing) {
	}

	public final void searchDeviceByBle(){
		// Scans for 60 s on an io thread and delivers results on the main thread. Active
		// advertisements are ignored. A known MAC whose entry has network type 1 gets a fresh
		// type-2 entry; a new MAC is recorded and, while auto refresh is on and the device list is
		// empty, offered to the list dialog.
		if(DataCenter.getInstance().isBleSearchEnabled(getContext())){
			if(AUTO_REFRESH){
				AUTO_REFRESH = false;
				Log.d("DeviceFragment", "searchDevice: startSearchByBlue");
				io.reactivex.Observable.create(new ObservableOnSubscribe<XMBleInfo>() {
					@Override
					public void subscribe(io.reactivex.ObservableEmitter<XMBleInfo> emitter)
							throws Exception {
						BleScanner.getInstance().setTimeout(60 * 1000).startScan(getContext(),
								new BleScanListener() {
									@Override
									public void onBleScanResult(XMBleInfo xmBleInfo) {
										super.onBleScanResult(xmBleInfo);

										DebugLog.logDebugMessage("DeviceFragment",
												"onBleScanResult() called with: xmBleInfo = ["
														+ xmBleInfo + "]" + " productId: ["
														+ xmBleInfo.getProductId() + "]" + " name: ["
														+ xmBleInfo.getName() + "]" + " mac: ["
														+ xmBleInfo.getMac() + "]");
										emitter.onNext(xmBleInfo);
									}
								});

					}
				}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
						subscribe(new io.reactivex.functions.Consumer<XMBleInfo>() {
							@Override
							public void accept(XMBleInfo xmBleInfo) throws Exception {
								if (xmBleInfo.isActive()) {
									return;
								}
								String mac = xmBleInfo.getMac();
								if (mac != null){
									if(DeviceFragment.getSnList(DeviceFragment.this).contains(mac)){
										for(int i=0;i < DeviceFragment.getDevicePojoList(DeviceFragment.this).size();i++){
											DevicePojo device = DeviceFragment.getDevicePojoList(DeviceFragment.this).get(i);
											if(StringUtils.contrast(device.getMac() , mac)){
												if(device.getNetWorkType() ==1){
													DeviceFragment.getDevicePojoList(DeviceFragment.this).remove(device);
													DevicePojo devicepojo = new DevicePojo("", xmBleInfo.getName(), xmBleInfo.getMac(), xmBleInfo.getProductId(), 2);
													DebugLog.logDebugMessage("DeviceFragment", "accept: devicepojo:" +devicepojo.mac+ devicepojo.deviceId);
													DeviceFragment.getDevicePojoList(DeviceFragment.this).add(devicepojo);
													break;
												}
											}
										}
									}else{
										DeviceFragment.getSnList(DeviceFragment.this).add(mac);

										DevicePojo devicepojo = new DevicePojo("", xmBleInfo.getName(), xmBleInfo.getMac(), xmBleInfo.getProductId(), 2);
										DebugLog.logDebugMessage("DeviceFragment", "accept: devicepojo:" + devicepojo.toString());
										DeviceFragment.getDevicePojoList(DeviceFragment.this).add(devicepojo);
										if (DeviceFragment.getBleDeviceListHelper(DeviceFragment.this) != null && DeviceFragment.isRefreshAllowed(DeviceFragment.this)) {
											// The BLE device list only gets the new device while the
											// page's own device list is not shown. It is kept suspended while
											// the sort popup or the menu is open.
											if (!DeviceFragment.isDeviceListShown(DeviceFragment.this)){
												DeviceFragment.getBleDeviceListHelper(DeviceFragment.this).addDevice(devicepojo);
												if(getActivity() !=null){
													if(getActivity() instanceof DeviceBaseActivity){
														DeviceFragment.getBleDeviceListHelper(DeviceFragment.this).show((DeviceBaseActivity) getActivity());
													}
												}
											  if(DeviceFragment.getSortPopup(DeviceFragment.this)!=null&&DeviceFragment.getSortPopup(DeviceFragment.this).isShowing()||DeviceFragment.getPopupMenu(DeviceFragment.this)!=null&&DeviceFragment.getPopupMenu(DeviceFragment.this).isMenuShowing()){
												DeviceFragment.getBleDeviceListHelper(DeviceFragment.this).setShowing(false);
											}else {
												  DeviceFragment.getBleDeviceListHelper(DeviceFragment.this).setShowing(true);
											  }
											}
										}
									}
								}
							}
						});
			}
		}
	}

	public List<SDBDeviceInfo> getDeviceList() {
		// Reads the adapter's data, not the presenter's list.
		return deviceAdapter.getData();
	}

	public final void closeSearch() {
		// Resets the box, shows the bottom tabs and hides the container. A search page not yet in
		// the child manager is added; an added visible one is hidden and the keyboard closed.
		searchInput.setText("");
		cancelSearchText.setVisibility(View.GONE);
		devSearchContainer.setPadding(0, 0, 0, 0);
		clearSearchImage.setVisibility(View.GONE);
		showMainTabs();
		View container =rootView.findViewById(R.id.container);
		container.setVisibility(View.GONE);
		if (searchFragment != null && isAdded()) {
			FragmentManager fm = getChildFragmentManager();
			androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
			if(fm.findFragmentByTag(DevSearchFragment.class.getSimpleName()) == null){
				transaction.add(R.id.container, searchFragment, DevSearchFragment.class.getSimpleName()).commit();
			}else{
				if (!searchFragment.isHidden()){
					transaction.hide(searchFragment).commit();
					InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
				}
			}

		}
	}

	public void sortDeviceList() {
		// Cancels a running sort and starts a new SortDevicesTask on a fresh single-thread
		// executor; a cancelled task reaches onCancelled instead of onPostExecute, so only the
		// latest result is applied.
		try{
			DebugLog.logErrorMessage("lmy1","sortDeviceList");
			if (null != asyncTask) {
				DebugLog.logErrorMessage("lmy1","asyncTask state:"+asyncTask.getStatus());
			}
			if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
				DebugLog.logErrorMessage("lmy1","asyncTask.cancel");
				asyncTask.cancel(true);
			}
			asyncTask=new SortDevicesTask().executeOnExecutor(Executors.newSingleThreadExecutor());
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	public AlarmPushManager getPushManager() {
		return alarmPushManager;
	}

	public final void openSearch() {
		// Taps within 300 ms are ignored. The first call builds the search page and a click
		// handler that maps the tapped device to its list index and applies the same checks as a
		// list tap.
		if(AppUtils.isFastClick(300L)) {
			return;
		}
		hideMainTabs();
		if (!isAdded())
			return;
		FragmentManager fm = getChildFragmentManager();
		androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
		View container =rootView.findViewById(R.id.container);
		container.setVisibility(View.VISIBLE);

		if (searchFragment == null) {
			searchFragment = new DevSearchFragment();
			searchFragment.setDeviceFragment(this);
			searchFragment.setSearchCallback(this);
			searchFragment.setSearchStateListener(new DevSearchFragment.SearchStateListener() {});
			searchFragment.setDeviceClickListener(new DevSearchFragment.DeviceClickListener() {
				@Override
				public void onDeviceClick(SDBDeviceInfo deviceInfo) {
					int index = DeviceFragment.getDevicePresenter(DeviceFragment.this).indexOfDevice(deviceInfo.getSN()); //事先判断一下是否在列表内 否则直接返回
					if (index < 0) {
						Toast.makeText(DeviceFragment.this.getActivity(), FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), Toast.LENGTH_SHORT).show(); //先登录 暂无设备
						return;
					}
					if(DeviceFragment.callCanAccessDevice(DeviceFragment.this,index)){
						if(deviceInfo.isOnline){
							// An invalid-card tip stops the tap before the flow tip.
							if(DeviceFragment.isSnSubscribed(DeviceFragment.this,deviceInfo.getSN())){
								return;
							}
							FlowTipManager.getInstance().showFlowTips(deviceInfo.getSN(), DeviceFragment.getHostActivity(DeviceFragment.this), new FlowTipManager.ResultCallback() {
								@Override
								public void onResult(boolean status ,boolean shouldShow) {
									if (status){
										DeviceFragment.callOnDeviceItemClick(DeviceFragment.this,index);
									}
								}
							});
						}else{
							if(!deviceInfo.isSharedDev()){
								// Offline own devices show cellular help first, then func_tip.
								if(DeviceFragment.hasSnPending(DeviceFragment.this,deviceInfo.getSN())){
									return;
								}
							}
							Toast.makeText(DeviceFragment.this.getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}

		if (fm.findFragmentByTag(DevSearchFragment.class.getSimpleName())  == null) {
			transaction.add(R.id.container, searchFragment, DevSearchFragment.class.getSimpleName()).commit();
		}else{
			if (searchFragment.isHidden()){
				transaction.show(searchFragment).commit();
			}
		}
	}

	public void hideDrawerVisibility() {

	}

	@Override
	public void setLoading(boolean loading) {
	}

	@Override
	public void onClick(View v) {
	}

	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onDevListLoadFinish(DevListLoadFinish event) {
	}

	/**
	 * Orders devices by sortMode; ties mostly fall back to the serial, and unknown modes treat all
	 * devices as equal.
	 */
	public class DeviceComparator implements Comparator<Object> {

		public DeviceComparator() {

		}

		@Override
		public int compare(Object lhs, Object rhs) {
			int listDeviceCompareB;
			SDBDeviceInfo info1 = (SDBDeviceInfo) lhs;
			SDBDeviceInfo info2 = (SDBDeviceInfo) rhs;

			// Mode 1: plain serial order, e.g. a1 before b2.
			if(getSortMode(DeviceFragment.this) == 1){
				String mac1 = BytesUtils.bytesToString(info1.st_0_Devmac);
				String mac2 = BytesUtils.bytesToString(info2.st_0_Devmac);
				listDeviceCompareB = mac1.compareTo(mac2);
			} else if (getSortMode(DeviceFragment.this) == 2){
				//按在线状态排序
				if (info1.isOnline && !info2.isOnline) {
					listDeviceCompareB = -1;
				} else if (!info1.isOnline && info2.isOnline) {
					listDeviceCompareB = 1;
				} else {
					String mac1 = BytesUtils.bytesToString(info1.st_0_Devmac);
					String mac2 = BytesUtils.bytesToString(info2.st_0_Devmac);
					listDeviceCompareB = mac1.compareTo(mac2);
				}
			} else if (getSortMode(DeviceFragment.this) == 3) {
				// Mode 3: listed devices first in devMacList order, unlisted ones after, online
				// first, then serial. With devMacList [B, A], B (0) sorts before A (1).
				int order1 = getSortIndex(DeviceFragment.this,info1);
				int order2 = getSortIndex(DeviceFragment.this,info2);
				if(order1<0 && order2<0){
					if (info1.isOnline && !info2.isOnline) {
						listDeviceCompareB = -1;
					} else if (!info1.isOnline && info2.isOnline) {
						listDeviceCompareB = 1;
					} else {
						String mac1 = BytesUtils.bytesToString(info1.st_0_Devmac);
						String mac2 = BytesUtils.bytesToString(info2.st_0_Devmac);
						listDeviceCompareB = mac1.compareTo(mac2);
					}

				}else if(order1 >= 0 && order2<0) {
					listDeviceCompareB = -1;
				}else if(order1 < 0 && order2>=0) {
					listDeviceCompareB = 1;
				}else {
					if(order1<order2){
						listDeviceCompareB = -1;
					}else if(order1>order2){
						listDeviceCompareB = 1;
					}else {
						listDeviceCompareB = 0;
					}

				}
			} else if (getSortMode(DeviceFragment.this) == 4) {

				// Mode 4: higher usage first, e.g. 5 before 2; when both are 0 or less, online
				// first, then serial.
				int expDays1 = getSortWeight(DeviceFragment.this,info1);
				int expDays2 = getSortWeight(DeviceFragment.this,info2);

				if (expDays1 <= 0 && expDays2 <= 0) {
					if (info1.isOnline && !info2.isOnline) {
						listDeviceCompareB = -1;
					} else if (!info1.isOnline && info2.isOnline) {
						listDeviceCompareB = 1;
					} else {
						String mac1 = BytesUtils.bytesToString(info1.st_0_Devmac);
						String mac2 = BytesUtils.bytesToString(info2.st_0_Devmac);
						listDeviceCompareB = mac1.compareTo(mac2);
					}

				} else if (expDays1 >= 0 && expDays2 < 0) {
					listDeviceCompareB = -1;
				} else if (expDays1 < 0 && expDays2 >= 0) {
					listDeviceCompareB = 1;
				} else {
					if (expDays1 > expDays2) {
						listDeviceCompareB = -1;
					} else if (expDays1 < expDays2) {
						listDeviceCompareB = 1;
					} else {
						listDeviceCompareB = 0;
					}

				}
			} else if (getSortMode(DeviceFragment.this) == 5) {

				// Mode 5: shared devices go last. Own devices compare create-time strings in
				// reverse, so the greater string comes first; equal strings fall back to serial.
				String fish1 = getDevicePresenter(DeviceFragment.this).getCreateTime(info1.getSN());
				String fish2 = getDevicePresenter(DeviceFragment.this).getCreateTime(info2.getSN());

				if(info1.isSharedDev()||info2.isSharedDev()){
					if(info1.isSharedDev() && !info2.isSharedDev()){
						listDeviceCompareB = 1;

					}else if (!info1.isSharedDev() && info2.isSharedDev()){
						listDeviceCompareB = -1;

					}else {
						if (info1.isOnline && !info2.isOnline) {
							listDeviceCompareB = -1;
						} else if (!info1.isOnline && info2.isOnline) {
							listDeviceCompareB = 1;
						} else {
							String mac1 = BytesUtils.bytesToString(info1.st_0_Devmac);
							String mac2 = BytesUtils.bytesToString(info2.st_0_Devmac);
							listDeviceCompareB = mac1.compareTo(mac2);
						}
					}
				}else {
					boolean retCompare = StringUtils.contrast(fish1, fish2);
					if (retCompare) {
						String sn1 = BytesUtils.bytesToString(info1.st_0_Devmac);
						String sn2 = BytesUtils.bytesToString(info2.st_0_Devmac);
						listDeviceCompareB = sn1.compareTo(sn2);
					} else {
						listDeviceCompareB = fish2.compareTo(fish1);
					}
				}
			} else if (getSortMode(DeviceFragment.this) == 0) {

				//按在线状态排
				if (info1.isOnline && !info2.isOnline) {
					listDeviceCompareB = -1;
				} else if (!info1.isOnline && info2.isOnline) {
					listDeviceCompareB = 1;
				} else {
					String fish1 = getDevicePresenter(DeviceFragment.this).getCreateTime(info1.getSN());
					String fish2 = getDevicePresenter(DeviceFragment.this).getCreateTime(info2.getSN());

					if(info1.isSharedDev()||info2.isSharedDev()){
						if(info1.isSharedDev() && !info2.isSharedDev()){
							listDeviceCompareB = 1;

						}else if (!info1.isSharedDev() && info2.isSharedDev()){
							listDeviceCompareB = -1;
						}else {
							String sn1 = BytesUtils.bytesToString(info1.st_0_Devmac);
							String sn2 = BytesUtils.bytesToString(info2.st_0_Devmac);
							listDeviceCompareB = sn1.compareTo(sn2);
						}
					}else {
						boolean retCompare = StringUtils.contrast(fish1, fish2);
						if (retCompare) {
							String sn1 = BytesUtils.bytesToString(info1.st_0_Devmac);
							String sn2 = BytesUtils.bytesToString(info2.st_0_Devmac);
							listDeviceCompareB = sn1.compareTo(sn2);
						}else {
							listDeviceCompareB = fish2.compareTo(fish1);
						}
					}
				}
			} else {
				listDeviceCompareB = 0;
			}
			return listDeviceCompareB;
		}
	}

	/**
	 * Sorts a copy in the background. onPostExecute writes it into the presenter's list only if
	 * the size still matches, so a list that changed meanwhile waits for the next sort.
	 */
	public class SortDevicesTask extends AsyncTask<Void, Void, List<SDBDeviceInfo>> {

		public SortDevicesTask() {

		}

		@Override
		public List<SDBDeviceInfo> doInBackground(Void... voids) {
			DebugLog.logErrorMessage("lmy1","doInBackground");
			// Returns null when the presenter or its list is missing, and onPostExecute then does
			// nothing.
			if (getDevicePresenter(DeviceFragment.this) == null || getDevicePresenter(DeviceFragment.this).getDeviceList() == null) {
				return null;
			}
			List<SDBDeviceInfo> devices = new ArrayList<>(getDevicePresenter(DeviceFragment.this).getDeviceList());
			try {
				// A comparator exception is logged and the copy is still returned and applied.
				Collections.sort(devices, new DeviceComparator());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return devices;
		}

		@Override
		public void onCancelled(List<SDBDeviceInfo> devices) {
			super.onCancelled(devices);
			DebugLog.logErrorMessage("lmy1","onCancelled");
		}

		@Override
		public void onPostExecute(List<SDBDeviceInfo> devices) {
			super.onPostExecute(devices);
			DebugLog.logErrorMessage("lmy1","onPostExecute");
			if (devices == null || getDevicePresenter(DeviceFragment.this) == null || getDevicePresenter(DeviceFragment.this).getDeviceList() == null) {
				return;
			}
			List<SDBDeviceInfo> deviceList = getDevicePresenter(DeviceFragment.this).getDeviceList();
			// The same list object is refilled in place, so the presenter and DataCenter share the
			// new order.
			if (deviceList.size() == devices.size()) {
				deviceList.clear();
				deviceList.addAll(devices);
				getListAdapter(DeviceFragment.this).updateDeviceList(deviceList);
				DataCenter.getInstance().setDeviceList(deviceList);
				setRefreshFlag(DeviceFragment.this, true);
				stopDeviceRequest(DeviceFragment.this);
			}
		}
	}

    // The members below are called by the pieces that this class was rebuilt from; each stands
    // for the field or method named beside it.

    public static Handler getHandler(DeviceFragment f) { return f.uiHandler; }
    public static Runnable getDismissLoadingRunnable(DeviceFragment f) { return f.dismissLoadingRunnable; }
    public static ListFunctionDialog getFunctionDialog(DeviceFragment f) { return f.functionDialog; }
    /**
     * Treats a missing activity or view as destroyed.
     */
    public static boolean isViewDestroyed(DeviceFragment f) { return f.getActivity() == null || f.getView() == null; }
    public static AlarmPushManager getAlarmPushManager(DeviceFragment f) { return f.alarmPushManager; }
    public static IotGatewayManager getGatewayManager(DeviceFragment f) { return f.gatewayManager; }
    public static DeviceListPresenter getDeviceListPresenter(DeviceFragment f) { return f.deviceManager; }
    public static DeviceListPresenter getDevicePresenter(DeviceFragment f) { return f.deviceManager; }
    public static DeviceListPresenter getDeviceManager(DeviceFragment f) { return f.deviceManager; }
    public static DeviceListAdapter getListAdapter(DeviceFragment f) { return f.deviceAdapter; }
    public static DeviceListAdapter getDeviceAdapter(DeviceFragment f) { return f.deviceAdapter; }
    public static IdrManager getIdrManager(DeviceFragment f) { return f.idrManager; }
    public static DevicePopupMenu getPopupMenu(DeviceFragment f) { return f.popupMenu; }
    public static void setPopupMenu(DeviceFragment f, DevicePopupMenu menu) { f.popupMenu = menu; }
    public static SortMenuPopup getSortPopup(DeviceFragment f) { return f.sortMenuPopup; }
    public static ConfigManager getSpecialFunctionConfigManager(DeviceFragment f) { return f.specialFunctionConfigManager; }
    public static void setSpecialFunctionConfigManager(DeviceFragment f, ConfigManager manager) { f.specialFunctionConfigManager = manager; }
    public static RelativeLayout getAdContainer(DeviceFragment f) { return f.adContainer; }
    public static boolean isBannerAdReported(DeviceFragment f) { return f.bannerAdReported; }
    /**
     * Writes bannerAdReported, not isDeviceRequesting; onAdLoaded uses it to send the success
     * event once.
     */
    public static void setDeviceRequesting(DeviceFragment f, boolean shown) { f.bannerAdReported = shown; }
    public static TextView getPushTipView(DeviceFragment f) { return f.messageCountView; }
    public static ImageView getCustomerServiceIcon(DeviceFragment f) { return f.customerServiceIcon; }
    public static ImageView getMenuIconView(DeviceFragment f) { return f.menuIconView; }
    public static EditText getSearchEditText(DeviceFragment f) { return f.searchInput; }
    public static List<String> getSnList(DeviceFragment f) { return f.snList; }
    public static List<DevicePojo> getDevicePojoList(DeviceFragment f) { return f.devicePojoList; }
    public static TimerHelper getBleDeviceListHelper(DeviceFragment f) { return f.bleDeviceListHelper; }
    public static boolean isRefreshAllowed(DeviceFragment f) { return f.autoRefresh; }
    /**
     * True when the presenter's list is non-empty.
     */
    public static boolean isDeviceListShown(DeviceFragment f) { return !f.deviceManager.isDeviceListEmpty(); }
    public static boolean isDeviceListVisible(DeviceFragment f) { return f.isVisible(); }
    public static int getSortMode(DeviceFragment f) { return f.sortMode; }
    /**
     * Custom-order position for DeviceComparator mode 3, -1 when unlisted.
     */
    public static int getSortIndex(DeviceFragment f, SDBDeviceInfo info) { return f.indexOfDeviceMac(info); }
    /**
     * Usage count for DeviceComparator mode 4.
     */
    public static int getSortWeight(DeviceFragment f, SDBDeviceInfo info) { return f.getUseFrequency(info); }
    public static void setRefreshFlag(DeviceFragment f, boolean refresh) { f.refreshNeeded = refresh; }
    public static void setRefreshDeviceList(DeviceFragment f, boolean refresh) { f.refreshNeeded = refresh; }
    public static void stopDeviceRequest(DeviceFragment f) { f.isDeviceRequesting = false; }
    public static Activity getHostActivity(DeviceFragment f) { return f.activity; }
    public static Activity getAttachedActivity(DeviceFragment f) { return f.getActivity(); }
    public static Activity getFragmentActivity(DeviceFragment f) { return f.getActivity(); }
    public static Activity getConfigActivity(DeviceFragment f) { return f.getActivity(); }
    public static Activity getSourceActivity(DeviceFragment f) { return f.getActivity(); }
    public static Activity getA9CheckActivity(DeviceFragment f) { return f.getActivity(); }
    public static Activity getMultiChannelCheckActivity(DeviceFragment f) { return f.getActivity(); }
    public static Activity getVidCheckActivity(DeviceFragment f) { return f.getActivity(); }
    public static Activity getAlarmChannelCheckActivity(DeviceFragment f) { return f.getActivity(); }
    public static Activity getAlarmLoadingActivity(DeviceFragment f) { return f.getActivity(); }
    public static Activity getAlarmDismissActivity(DeviceFragment f) { return f.getActivity(); }
    public static Activity getAlarmContext(DeviceFragment f) { return f.getActivity(); }
    public static Activity getPairingLoadingActivity(DeviceFragment f) { return f.getActivity(); }
    public static Activity getPairingDismissActivity(DeviceFragment f) { return f.getActivity(); }
    public static Activity getPairingContext(DeviceFragment f) { return f.getActivity(); }
    public static Activity getPeepholeActivity(DeviceFragment f) { return f.getActivity(); }
    public static Activity getIdrActivity(DeviceFragment f) { return f.getActivity(); }
    public static Activity getSettingCheckActivity(DeviceFragment f) { return f.getActivity(); }
    public static Activity getSettingLoadingActivity(DeviceFragment f) { return f.getActivity(); }
    public static Activity getSettingDismissActivity(DeviceFragment f) { return f.getActivity(); }
    public static Activity getSettingContext(DeviceFragment f) { return f.getActivity(); }
    public static Activity getShowActivity(DeviceFragment f) { return f.getActivity(); }
    public static Activity getDismissActivity(DeviceFragment f) { return f.getActivity(); }
    public static Activity getLoadContext(DeviceFragment f) { return f.getActivity(); }
    public static Activity getShowLoadingActivity(DeviceFragment f) { return f.getActivity(); }
    public static Activity getDismissLoadingActivity(DeviceFragment f) { return f.getActivity(); }
    public static Activity getLoadContextForSpecial(DeviceFragment f) { return f.getActivity(); }
    public static Activity getGoogleScanContext(DeviceFragment f) { return f.getActivity(); }
    public static void callDispatchSettingsActivity(DeviceFragment f, boolean isChnOpen, Class cls, SDBDeviceInfo info, boolean isEnable) { f.dispatchSettingsActivity(isChnOpen, cls, info, isEnable); }
    public static void callOpenAlarmPushSettings(DeviceFragment f, int position) { f.openAlarmPushSettings(position); }
    public static void callOnDeviceItemClick(DeviceFragment f, int position) { f.onDeviceItemClick(position); }
    public static boolean callCanAccessDevice(DeviceFragment f, int position) { return f.canAccessDevice(position); }
    /**
     * Runs the invalid-card check, which may show a dialog.
     */
    public static boolean isSnSubscribed(DeviceFragment f, String sn) { return f.showInvalidCardTip(sn); }
    /**
     * Runs check4GStatus, which may show the cellular help dialog.
     */
    public static boolean hasSnPending(DeviceFragment f, String sn) { return f.check4GStatus(sn); }
    public static void callOpenDeviceMonitor(DeviceFragment f, int cloudState, SDBDeviceInfo info) { f.openDeviceMonitor(cloudState, info); }
    public static void callOpenChannels(DeviceFragment f, String[] devs, int[] devTypes, SDBDeviceInfo info, int[] channel, int connType) { f.openChannels(devs, devTypes, info, channel, connType); }
    public static void callOpenMultiWindowPlay(DeviceFragment f, SDBDeviceInfo info, int position) { f.openMultiWindowPlay(info, position); }
    public static void callRefreshDeviceState(DeviceFragment f, String devId) { f.deviceManager.refreshDeviceState(devId); }
    /**
     * Stores the id in DataCenter; the fragment argument is not used.
     */
    public static void updateUserId(DeviceFragment f, String userId) { DataCenter.setUserId(userId); }
    /**
     * Passes reset as hasLocalBanner and the app key and user id as key and language; showBanners
     * then reports them as (user id, app key, banner id).
     */
    public static void callShowBanners(DeviceFragment f, List<XMBannerInfoBean> list, boolean reset, String key, String language) { f.showBanners(list, reset, key, language); }
    public static void callReleaseBanner(DeviceFragment f) { f.releaseBanner(); }
    public static void callEnsureBannerLoaded(DeviceFragment f) { f.ensureBannerLoaded(); }
    public static void callUpdatePromoVisibility(DeviceFragment f) { f.updatePromoVisibility(); }
    public static void callCloseSearch(DeviceFragment f) { f.closeSearch(); }
    public static void callOpenSearch(DeviceFragment f) { f.openSearch(); }
    public static void callSearchDeviceByBle(DeviceFragment f) { f.searchDeviceByBle(); }
    public static void callPromptEnableBluetooth(DeviceFragment f) { f.promptEnableBluetooth(); }

    public void showDeviceFunctionDialog(int position) { showFunctionDialog(position); }
    public void handleDeviceAction(int menuFlag, int position, int channelId) { onAction(menuFlag, position, channelId); }
    public void onItemOperate(int position, int mode) { onIotModeChanged(position, mode); }
    public void exitSearchMode() { closeSearch(); }
    public boolean isPageHidden() { return isHidden(); }
    public void initData() { fetchUserInfo(); }
    /**
     * Full setup path used by onActivityCreated.
     */
    public void initDeviceList() { refreshDeviceList(); }
    /**
     * Reload with wake-up refresh enabled.
     */
    public void refreshList() { refreshDeviceList(true); }
    public void notifyListChanged() { refreshDeviceListView(); }
    public void updateEmptyView() { updateNoDeviceTip(); }
    // The presenter reports a reloaded list; it is put in the chosen order.
    public void onDeviceListUpdated() { sortDeviceList(); }
    // Ends the pull-to-refresh spinner once the list has been updated.
    public void updateRefreshState(boolean updated) { if (updated && refreshLayout != null) refreshLayout.setRefreshing(false); }
    public void openDevicePage(String devId, int devType) { openSpecialFunctionPage(devId, devType); }
    public void recordDeviceUsage(String devId) { countUseFrequency(devId); }
    /**
     * A stored QR code is shown through the share-code dialog.
     */
    public void openDeviceFromCode(String code) { showShareQrCode(code); }
    /**
     * Forces linking; the device must be present in DataCenter.
     */
    public void subscribePushFor(String devId) { handlePushSet(DataCenter.getInstance().getDevInfo(devId), true); }
    // Streams are not opened while this page is hidden or detached.
    public boolean isStartBlocked() { return getActivity() == null || isHidden(); }

}
