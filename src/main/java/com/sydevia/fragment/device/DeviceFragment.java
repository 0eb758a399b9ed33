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

import bf.DeviceTypes;
import ef.IdrManager;
import eo.DeviceCallback;
import eo.DeviceListListener;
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

public class DeviceFragment extends BasePermissionFragment implements DeviceListPresenter.DeviceListView, DeviceCallback, AdapterView.OnItemClickListener, DeviceListListener, ListFunctionDialog.DeviceActionListener, AlarmPushManager.AlarmPushCallback, View.OnClickListener, IotGatewayManager.GatewayViewListener, TimerHelper.TimerListener, DevSearchFragment.SearchCallback, PlaybackInfoReceiver.BatteryListener {
    public static String LINK_ALEXA_SYNC = "link-alexa-sync";

    public boolean gridMode = false;
    /**
     * Being static, this flag is shared by all instances and lasts for the process lifetime,
     * across fragment recreation.
     */
    public static boolean autoRefreshEnabled = true;

    public boolean isRefreshing = false;

    public String currentFilter = "";
    public int pageSize = 30;
    public int locatedIndex = -1;

    public int sortMode = 0;
    public SwipeRefreshLayout refreshLayout;
    public ImageView addDevImage;
    public ImageView customerServiceIcon;
    public ImageView menuIconView;
    public ImageView clearSearchImage;
    public View bottomView;
    public ConstraintLayout moreDevicesLayout;
    public List<String> devMacList;
    public List<String> deviceSnList = new ArrayList<>();
    public IdrManager dataLoader;
    public List<DevicePojo> devicePojoList = new ArrayList<>();
    public PlaybackInfoReceiver devSearcher;
    public boolean autoRefresh = true;
    public AlarmPushManager callback;
    public float scrollOffset = 0;
    public ChannelInfoManager alertManager;
    public IotGatewayManager channelController;
    public SortMenuPopup sortMenuPopup;
    public AsyncTask<Void, Void, List<SDBDeviceInfo>> loadDevicesTask;
    public boolean isDeviceRequesting = false;
    public EditText searchInput;
    public ConstraintLayout emptyLayout;
    public ConstraintLayout devSearchLayout;

    public XMBannerView bannerView;
    public List<XMBannerInfoBean> bannerInfoList;
    /**
     * Static like the flag above, so the last pull state survives fragment recreation; it starts
     * as (false, 0).
     */
    public static Pair<Boolean, Long> lastPullState = new Pair<>(false, 0L);
    public DeviceListAdapter deviceAdapter;
    public TimerHelper timerHelper;
    public View rootView;

    public ScanQrCodeInfo pendingQrCode;
    public ConfigManager configManager;
    public TextView messageCountView;

    public DeviceListPresenter deviceManager;
    public RecyclerView deviceRecyclerView;
    public String currentDevId;
    public ListFunctionDialog functionDialog;
    public TextView titleView;
    public TextView cancelSearchText;

    public DevSearchFragment searchFragment;
    public AppBarLayout appBarLayout;
    public DevicePopupMenu devicePopupMenu;
    public BannerAdLoader bannerAdHelper;
    public RelativeLayout adContainer;
    public boolean bannerShown;

    public Runnable dismissLoadingRunnable = new Runnable() {
        public void run() {
            LoadingDialog.getInstance(getActivity()).dismiss();
        }
    };

    /**
     * The no-argument constructor binds to the looper of the thread that creates the fragment.
     */
    public Handler mainHandler = new Handler();

    private void onAppBarOffsetChanged(AppBarLayout layout, int offset) {
        // Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0); once it
        // collapses, a downward drag scrolls the bar back instead of starting a refresh.
        refreshLayout.setEnabled(offset >= 0);
    }

    private void onTopSetClick(int position, View var2) {
        ActivityTracker.resumeSession();
        deviceManager.removeShareAt(position);
    }

    private void onTopCancelClick(int position, View var2) {
        ActivityTracker.resumeSession();
        deviceManager.cancelShareAt(position);
    }

    private void showSortMenu(View var2) {
        // Taps within 300 ms of the previous one are ignored, so a double tap does not open two
        // popups.
        if (!AppUtils.isFastClick(300L)) {
            sortMenuPopup = new SortMenuPopup(getActivity());
            sortMenuPopup.showPopup(menuIconView);
            sortMenuPopup.highlightSortOption(sortMode);
            sortMenuPopup.updateModeLabel(PreferenceHelper.get(getContext()).isGridMode());
            sortMenuPopup.setSortListener(new SortMenuPopup.SortMenuListener() {
                public void onDefaultSort(View var1) {
                    // The field and the saved "Sort_mode" value are kept equal: 0 default, 2
                    // online, 5 add time.
                    sortMode = 0;
                    PreferenceHelper.get(getContext()).putInt("Sort_mode", 0);
                    sortDeviceList();
                }

                public void onModeClick(View var1) {
                    // viewMode flips between 0 and 1, and the saved grid flag is true only for 1.
                    if (deviceAdapter.viewMode == 0) {
                        deviceAdapter.applyLayoutMode(1, deviceRecyclerView.getLayoutManager());
                    } else {
                        deviceAdapter.applyLayoutMode(0, deviceRecyclerView.getLayoutManager());
                    }

                    PreferenceHelper.get(getContext()).setGridMode(deviceAdapter.viewMode == 1 ? true : false);
                }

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

    private void openFeedback(View var2) {
        Intent var3 = new Intent(activity, FeedbackWebViewActivity.class);
        var3.putExtra("feedback_jump_path_name", "home");
        // The feedback page is told it was opened from push only while the message badge is
        // visible.
        var3.putExtra("feedback_jump_is_from_push", messageCountView.getVisibility() == View.VISIBLE);
        startActivity(var3);
        new EventTracker(AppEvent.CLICK_HOME_CUSTOM_SERVICE).track();
    }

    private void refreshDeviceData() {
        // Campaign banners load only for a private login with Google ads disabled.
        if (DataCenter.getInstance().isPrivateLogin(MyApplication.getInstance())) {
            if (!AppConfig.isEnabled(MyApplication.getInstance(), "SUPPORT_GOOGLE_AD")) {
                loadCampaignBanners(true);
            }
        }

        // 刷新设备数据状态
        refreshDeviceStatus();
        callback.clearAlarmInfo();
        deviceManager.refreshDeviceList();
        loadExperienceCampaign();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).fetchWeekReport();
        }
        // The spinner is stopped right after the loads are started, not when they finish, so it
        // never waits on the network calls above.
        refreshLayout.setRefreshing(false);
        loadUnreadReplyCount();

        List<SDBDeviceInfo> list = deviceManager.getDeviceList();
        // Battery levels are requested only for devices of the special type, and only once the
        // receiver exists; otherwise the loop is skipped.
        if (devSearcher != null) {
            for (SDBDeviceInfo device : list) {
                if (DeviceTypes.isSpecialType(device.st_7_nType)) {
                    devSearcher.requestBattery(device.getSN());
                }
            }
        }
    }

    private void startAddDevice(View var2) {
        // In SN-only builds the start-add-device event is not tracked.
        if (AppConfig.isEnabled(getContext(), "ONLY_SUPPORT_SN_ADD")) {
            startActivity(new Intent(getActivity(), SnAddDevActivity.class));
        } else {
            startActivity(new Intent(getActivity(), AddDeviceWithWifiBaseStationActivity.class));
            new EventTracker(AppEvent.START_ADD_DEV).track();
        }
    }

    public BaseBannerView.SelectCallback bannerItemClickListener = position -> onBannerItemClick(position);

    public XMBannerView.OnItemClickListener bannerClickListener = position -> onBannerClick(position);

    private void onBannerClick(final int index) {
        // Fast repeated taps are dropped before the login check, so no toast is shown for them.
        if (AppUtils.isFastClick()) {
            return;
        }

        if (!DataCenter.getInstance().isPrivateLogin(MyApplication.getInstance())) {
            Toast.makeText(MyApplication.getInstance(), FunSDK.TS("TR_Banner_Please_Login"), Toast.LENGTH_SHORT).show();
            return;
        }

        // An index past the end of the list opens nothing.
        if (bannerInfoList != null && bannerInfoList.size() > index) {
            XMBannerInfoBean xmBannerInfoBean = bannerInfoList.get(index);
            LinkJumpUtils.jumpToBanner(getActivity(), xmBannerInfoBean, "homeBanner");
        }


        // The bounds check above does not cover this tracking call; an empty or null banner list
        // throws here and is caught, so a tracking failure never breaks the click.
        try {
            new EventTracker(AppEvent.CLICK_HOME_BANNER).addParam("banner_id", bannerInfoList.get(index).getId()).addParam("businessType", bannerInfoList.get(index).getBusinessType()).track();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTopItemClick(int position, View view) {
        deviceManager.handleTopItemClick(position);
    }

    public AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            showDeviceFunctionDialog(position);
            // Returning true consumes the long press, so no item click fires after it.
            return true;
        }
    };

    // Result of switching push notifications for all devices
    private int handlePushMessage(Message message, MsgContent content) {
        LoadingDialog.getInstance(getActivity()).dismiss();
        // isOpen is true only for 6000; the result code is sent as a string.
        new EventTracker(AppEvent.CLICK_HOME_ITEM_PUSH).addParam("isOpen", message.what == 6000).addParam("error_code_str", "" + message.arg1).track();
        // A negative result code means the switch failed: only the error toast is shown, and the
        // list is not refreshed.
        if (message.arg1 < 0) {
            ToastUtils.showToast(FunSDK.TS("EE_ACCOUNT_NODE_ERROR"));
            return 0;
        }

        // Re-running onResume reloads the list so every item shows the new push state.
        if (message.what == 6000 || message.what == 6001) {
            onResume();
        }

        if (message.what == 6000) {
            ToastUtils.showToast("TR_Open_Push");
            boolean isNotify = NotificationUtils.isNotificationEnabled(getActivity());
            // After push is turned on but system notifications are off, the prompt is shown only
            // when the foreground activity is a DeviceBaseActivity.
            if (!isNotify) {
                if (ActivityTracker.getCurrent() instanceof DeviceBaseActivity) {
                    PushNotifyDialogs.Companion.showPushDialog((DeviceBaseActivity) ActivityTracker.getCurrent());
                }
            }

        } else if (message.what == 6001) {
            ToastUtils.showToast("TR_Close_Push");
        }

        return 0;


    }

    public NameResolver deviceStatusListener = new NameResolver() {
        @Override
        public int resolve(String name) {
            // Until the loader exists, every name resolves to index 0.
            if (dataLoader == null) {
                return 0;
            }

            return dataLoader.indexOf(name);
        }
    };

    private void applyRegionLocation(List list, PhoneLocalResp var1, List list2, RegionBean var2) {
        // The phone's own location takes precedence over the region; with neither, the entrance is
        // loaded with null.
        if (var1 != null) {
            loadShowEntrance(CountryHelper.Companion.toCountryItem(var1));
        } else if (var2 != null) {
            loadShowEntrance(var2.toPhoneLocalResp());
        } else {
            loadShowEntrance(null);
        }
    }

    private void onDevicePushResult(SDBDeviceInfo sdbDeviceInfo, boolean isFromPull) {
        onResume();
        if (functionDialog != null) {
            // The dialog takes its state from the push manager's stored value for this serial
            // rather than from the request result.
            boolean isOpen = callback.isAlarmPushOpen(sdbDeviceInfo.getSN());
            functionDialog.setCloudEnabled(isOpen);
            functionDialog.setOnlineStyle(isOpen);
        }

        // The notification-permission prompt appears only for results that come from a pull.
        if (isFromPull) {
            boolean isNotify = NotificationUtils.isNotificationEnabled(getActivity());
            if (!isNotify) {
                if (ActivityTracker.getCurrent() instanceof DeviceBaseActivity) {
                    PushNotifyDialogs.Companion.showPushDialog((DeviceBaseActivity) ActivityTracker.getCurrent());
                }
            }
        }
    }

    // Result of switching push notifications for one device; the state is stored per serial number
    private int handleSubscribeMessage(final String devSn, Message msg, MsgContent var3) {
        LoadingDialog.getInstance(getActivity()).dismiss();
        new EventTracker(AppEvent.CLICK_HOME_ITEM_PUSH).addParam("isOpen", msg.what == 6000).addParam("error_code_str", "" + msg.arg1).track();
        if (msg.arg1 < 0) {
            ToastUtils.showToast(FunSDK.TS("EE_ACCOUNT_NODE_ERROR"));
            return 0;
        }
        if (msg.what == 6000) {
            ToastUtils.showToast("TR_Open_Push");
            // Opening stores true and status 2; closing stores false and status 1. For serial "A1"
            // the keys are "device_push_A1" and "device_subscribe_status_A1".
            PreferenceHelper.get(getActivity()).putBoolean("device_push_" + devSn, true);
            PreferenceHelper.get(getActivity()).putInt("device_subscribe_status_" + devSn, 2);
            // The list is refreshed after the new state is saved, so the reload reads the updated
            // values.
            onResume();
            if (functionDialog != null) {
                functionDialog.setCloudEnabled(true);
                functionDialog.setOnlineStyle(true);
            }

            boolean isNotify = NotificationUtils.isNotificationEnabled(getActivity());
            if (!isNotify) {
                if (ActivityTracker.getCurrent() instanceof DeviceBaseActivity) {
                    PushNotifyDialogs.Companion.showPushDialog((DeviceBaseActivity) ActivityTracker.getCurrent());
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

    @Override
    public void onSearchCleared() {
        exitSearchMode();
    }

    @Override
    public void onAlarmPushChanged(String var1, boolean var2) {
        // The adapter row is updated first; the open dialog mirrors the same state only if one is
        // showing.
        deviceAdapter.setNotifyState(var1, var2);
        if (functionDialog != null) {
            functionDialog.setCloudEnabled(var2);
            functionDialog.setOnlineStyle(var2);
        }
    }

}
