package com.sydevia.fragment.device;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import av.ApiResponse;
import com.blankj.utilcode.util.PermissionUtils;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BasePermissionFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.adddevice.AddDeviceWithWifiBaseStationActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.localset.ThirdServiceActivity;
import com.sydevia.activity.share.view.ShareDevSetPermissionActivity;
import com.sydevia.data.CountryItem;
import com.sydevia.data.ShowCustomerServiceBean;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.alarm.view.DevPushSetActivity;
import com.sydevia.devset.iot.view.IOTSceneSetActivity;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertSetActivity;
import com.sydevia.dialog.DevQrCodeDlg;
import com.sydevia.dialog.ListFunctionDialog;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.ChunkLogUtils;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.FeatureConfig;
import com.sydevia.utils.PermissionHelper;
import com.sydevia.utils.PushSettingManager;

import bf.DeviceTypes;
import de.Logger;
import ef.IdrManager;
import eo.DeviceListListener;
import eo.OnDeviceItemListener;
import eo.PermissionCallback;
import gn.CampaignApi;
import gn.ServiceFactory;
import app.dialog.TimerHelper;
import l3.BytesUtils;
import app.event.AppEvent;
import app.event.EventTracker;
import lu.EventDispatcher;
import app.adapter.NameResolver;
import app.util.AppUtils;
import app.util.ClickLimiter;
import app.util.PreferenceHelper;
import push.MpsLinkManager;
import rd.PermissionResult;
import app.context.ActivityTracker;
import app.playback.PlaybackInfoReceiver;
import app.loading.LoadingDialog;
import app.device3.ChannelInfoManager;
import app.device3.DeviceListPresenter;
import app.device3.DeviceLoader;
import app.device3.DeviceSupportLoader;
import zn.ShareRequest;

import java.util.HashMap;
import java.util.List;

public class DeviceFragment extends BasePermissionFragment implements DeviceListPresenter.DeviceListView,
        OnDeviceItemListener, AdapterView.OnItemClickListener,
        DeviceListListener, ListFunctionDialog.DeviceActionListener,
        AlarmPushManager.AlarmPushCallback, View.OnClickListener, IotGatewayManager.GatewayViewListener, TimerHelper.TimerListener, DevSearchFragment.SearchCallback, PlaybackInfoReceiver.BatteryListener {

    public static String LINK_ALEXA_SYNC = "link-alexa-sync";
    public static boolean autoRefreshEnabled = true;
    public static Pair<Boolean, Long> lastPullState = new Pair<>(Boolean.FALSE, 0L);
    public PlaybackInfoReceiver devSearcher;
    public String currentDevId;
    public DeviceListPresenter deviceManager;
    public View rootView;
    public ListFunctionDialog functionDialog;
    public List<String> devMacList;
    public IdrManager dataLoader;
    public TextView titleView;
    public ImageView menuIconView;
    public ImageView addDevImage;
    public AlarmPushManager callback;
    public ChannelInfoManager alertManager;
    public IotGatewayManager channelController;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView deviceRecyclerView;
    public DeviceListAdapter deviceAdapter;
    public TimerHelper progressDialog;
    public ConstraintLayout devSearchLayout;
    public ConstraintLayout emptyLayout;
    public TextView cancelSearchText;
    public EditText searchInput;
    public ImageView clearSearchImage;
    public boolean gridMode = false;
    public int pageSize = 30;
    public boolean autoRefresh = true;
    /**
     * A single shared instance, so removeCallbacks can find and cancel the pending dismiss.
     */
    public Runnable dismissLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            LoadingDialog.getInstance(DeviceFragment.this.getActivity()).dismiss();
        }
    };
    public Handler uiHandler = new Handler();
    public NameResolver deviceStatusListener;

    @Override
    public void onShare(int i) {
        // Action 0 is share; onCameraScan uses action 1 for the same position.
        handleDeviceAction(0, i, 0);
    }

    public final void initAndCheckPermissions() {
        deviceAdapter.setDeviceList(deviceManager.getDeviceList());
        deviceManager.setListener(this);
        deviceAdapter.setDeviceStatusListener(deviceStatusListener);
        deviceManager.setDeviceListListener(this);
        deviceAdapter.setClickListener(this);
        callback = new AlarmPushManager(this);
        deviceAdapter.setPushManager(callback);
        alertManager = ChannelInfoManager.getInstance();
        alertManager.attachAdapter(deviceAdapter);
        alertManager.attachListener(deviceAdapter);
        deviceAdapter.setIotManager(alertManager);
        channelController = IotGatewayManager.getInstance();
        channelController.setViewListener(this);
        deviceAdapter.setDeviceStateHelper(channelController);

        initData();


        //处理alexa回调
        String alexaCode = PreferenceHelper.getInstance(getContext()).getString("alexa_temp_author_code", "");
        // lastTime is only logged; the validity checks read the clock again.
        long alexaCodeTimestamp = PreferenceHelper.getInstance(getContext()).getLong("alexa_temp_timestamp");
        long lastTime = System.currentTimeMillis();
        // The cached Alexa request only counts if its timestamp is under 5 * 60 * 1000 = 300000 ms
        // old; a timestamp written six minutes ago fails this and no screen is opened.
        boolean isCodeValid = (System.currentTimeMillis() - alexaCodeTimestamp < 5 * 60 * 1000);
        boolean isFromBase = PreferenceHelper.getInstance(getContext()).getBoolean("alexa_flag_alexa_req", false);
        Logger.debug("link-alexa", " cuTime  " + System.currentTimeMillis() + " cacheTimestamp: " + alexaCodeTimestamp);
        Logger.debug("link-alexa", " fromBasewebAct::  " + isFromBase + " reqvalid: " + isCodeValid);

        if (isFromBase && isCodeValid) {
            startActivity(new Intent(getActivity(), ThirdServiceActivity.class));
        }

        Logger.debug("link-alexa", " cutime::  " + lastTime + " cachetime: " + alexaCodeTimestamp);

        // Same five-minute window as above, checked again; a non-empty cached code inside the
        // window opens ThirdServiceActivity with the code as an extra, independently of the flag
        // check above.
        boolean isVoiceAuthValid = (System.currentTimeMillis() - alexaCodeTimestamp < 5 * 60 * 1000);

        if (!TextUtils.isEmpty(alexaCode) && isVoiceAuthValid) {
            Intent intent = new Intent(getActivity(), ThirdServiceActivity.class);
            intent.putExtra("alexa_temp_author_code", alexaCode);
            startActivity(intent);
        }

        refreshList();
        // On Android 12 (S) and later, BLE scanning needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT; on
        // older releases the scan is gated on fine location instead.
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
        // The prompt flag defaults to true and is cleared before any request is made, so the
        // permission dialog is offered at most once, whether the user grants or denies it.
        boolean pop_permission_window = PreferenceHelper.getInstance(this.getContext()).getBoolean("pop_permission_window", true);
        if (AppConfig.isEnabled(this.getContext(), "SUPPORT_GOOGLE_AD") &&
                pop_permission_window && DataCenter.getInstance().isPrivateLogin(this.getContext())) {
            PreferenceHelper.getInstance(this.getContext()).putBoolean("pop_permission_window", false);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                // When location is already granted nothing happens here; only a missing grant
                // leads to a request.
                if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) ;
                else {
                    checkAndRequestPermissions(FunSDK.TS("TR_Location_Permission_Denied_Tip"), new PermissionCallback() {
                        @Override
                        public void onPermissionResult(PermissionResult permissionResult) {
                            // With the grant, an enabled adapter restarts the search; a disabled
                            // adapter only reloads the list.
                            if (PermissionUtils.isGranted(permissionResult.permissions)) {
                                if (PermissionHelper.isBluetoothEnabled()) {
                                    resetSearchState(DeviceFragment.this);
                                } else {
                                    reloadDeviceList(DeviceFragment.this);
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
                        public void onPermissionResult(PermissionResult permissionResult) {
                            // The result is judged on the two Bluetooth permissions alone, even
                            // though fine location is requested with them.
                            if (PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)) {
                                if (PermissionHelper.isBluetoothEnabled()) {
                                    resetSearchState(DeviceFragment.this);
                                } else {
                                    reloadDeviceList(DeviceFragment.this);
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
        // Tags 0 to 6 select the event; an unknown tag does nothing.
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
                    // After logout the push service is not restarted to refresh bound devices.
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
                // Support is checked for every device in the list, not only the new ones.
                for (SDBDeviceInfo info : deviceManager.getDeviceList()) {
                    str.checkSupport(activity, info.getSN(), true);
                }
                break;
            case 2:
                updateRefreshState(true);
                showLoading(false);
                break;
            case 3:
                // Only a String param is forwarded as a device id; any other param still triggers
                // the refresh below.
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
                // param is cast to String, so this tag must carry a String or null.
                dataLoader.addSerial((String) param);
                break;
            }
            case 5:
                ActivityTracker.releaseSession();
                if (msgid == 1) {//接受分享
                    // Success needs a Boolean true; null or any other type shows the failure text.
                    if (param instanceof Boolean && (Boolean) param) {
                        toast = FunSDK.TS("TR_Accpet_Share_S");
                        EventDispatcher.getDefault().post(new ShareRequest("", ShareRequest.ShareRequestType.SHARE_ACCEPT, null));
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
                // The empty view is updated only when the shared list is null or empty.
                if (list == null || list.isEmpty()) {
                    updateEmptyView();
                }

                updateRefreshState(true);
                notifyListChanged();


                break;
        }
    }


    public final void refreshDeviceStatus() {
        LoadingDialog.getInstance(getActivity()).showMessage(FunSDK.TS("Get_Device_Status"));
        // Cancelling first means repeated calls restart the timeout instead of stacking; the
        // dialog closes 10000 ms after the latest call.
        uiHandler.removeCallbacks(dismissLoadingRunnable);
        uiHandler.postDelayed(dismissLoadingRunnable, 10000);
    }




    public final void startDevSearch() {
        //遍历,批量获取电量
        List<SDBDeviceInfo> devices = deviceManager.getDeviceList();
        int len = devices.size();
        // Sized for every device, but only the first acc slots get filled with IDR macs.
        String[] macs = new String[len];
        int acc = 0;
        String[] realMacs;
        for (int i = 0; i < len; i++) {

            if (DeviceTypes.isIdrDevice(devices.get(i).st_7_nType)) {
                macs[acc++] = BytesUtils.bytesToString(devices.get(i).st_0_Devmac);

            }
        }
        // Trimmed copy: with 5 devices of which 2 are IDR, macs has length 5 and realMacs length
        // 2. An empty list gives a zero-length array and no battery requests.
        realMacs = new String[acc];
        System.arraycopy(macs, 0, realMacs, 0, acc);
        // The previous loader is released before a new one replaces it, so only one loader is live
        // per search.
        if (dataLoader != null) {
            dataLoader.release();
        }
        dataLoader = new IdrManager(getActivity(), realMacs);
        devSearcher = new PlaybackInfoReceiver();
        devSearcher.setBatteryListener(this);
        for (int i = 0; i < acc; i++) {
            String devId = realMacs[i];
            devSearcher.requestBattery(devId);
        }

        wakeUpIdrDevices();

    }

    @Override
    public void onSceneSet(int i) {
        SDBDeviceInfo deviceInfo = deviceManager.getDeviceAt(i);
        // An unknown position or an offline device stops here, and the offline case shows a tip
        // first.
        if(deviceInfo==null){
            return;
        }
        if(!deviceInfo.isOnline){
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        // IOTSceneSetActivity is started with no extras, so the device it gets is handed over only
        // through these DataCenter fields.
        DataCenter.getInstance().setIpcVersion(deviceInfo.st_7_nType);
        DataCenter.getInstance().setCurrentDeviceSn(deviceInfo.getSN());
        DataCenter.getInstance().setCurrentDevice(deviceInfo);
        new DeviceLoader(new DeviceLoader.LoadCallback() {
            @Override
            public void onLoginResult(String deviceId, boolean success,int type) {
                if(success){
                    // The scene screen opens only after a successful login.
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
        progressDialog = new TimerHelper(true, true);
        progressDialog.setTimerListener(this);
    }


    public final void handlePushSet(SDBDeviceInfo info,boolean isPush) {
        // isSubscribe is true when the device is not yet linked.
        boolean isSubscribe = !MpsLinkManager.isLinked(info.getSN());

        MpsLinkManager m = new MpsLinkManager((msg, m2) -> handlePushMessage(msg, m2));
        LoadingDialog.getInstance(getActivity()).show();
        // Links when not yet linked or when isPush forces it; unlinks only when already linked and
        // isPush is false.
        if (isSubscribe || isPush) {
            // getDeviceByMac must find the SN here, because getDevName is called on its result
            // without a null check.
            m.linkDevEx(info.getSN(), DataCenter.getInstance().getDeviceByMac(info.getSN()).getDevName(), 0);
        } else {
            m.unlinkDevCore(info.getSN(), 0);
        }
    }

    @Override
    public void onLocalTipChanged(String devId,boolean silentEnabled) {
        deviceAdapter.setNoDisturbVisible(devId,silentEnabled);
    }


    public final void showFunctionDialog() {
        functionDialog = new ListFunctionDialog();
        functionDialog.setListener(this);
    }


    public final void openCloudWeb(String purchaseKey, String routingXml) {
        // Without a routing value no page is opened.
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
        // devType and devName are added only when the current SN resolves to a device.
        if (info != null) {
            xu_cloud.putExtra("devType", info.st_7_nType);
            xu_cloud.putExtra("devName", info.getDevName());
        }
        xu_cloud.putExtra("INTENT_PARAMS_FROM", "homeList");
        xu_cloud.putExtra("devPid", AppUtils.getDevPid(getContext(), DataCenter.getInstance().getCurrentDeviceSn()));
        startActivity(xu_cloud);
    }

    @Override
    public void onShowDevQrCode(int position) {
        SDBDeviceInfo deviceInfo = deviceManager.getDeviceAt(position);
        if (deviceInfo == null) {
            return;
        }
        if (DataCenter.getInstance().isPrivateLogin(getContext())) {
            ShareDevSetPermissionActivity.start(getContext(), deviceInfo.getSN(), "DP_PTZ,DP_Intercom,DP_LocalStorage", 1, true);
        } else {
            DevQrCodeDlg dlg = new DevQrCodeDlg();
            dlg.setDevId(deviceInfo.getSN());
            dlg.setDevPwd("");
            dlg.show(getActivity().getSupportFragmentManager(), "DevQrCodeDlg");
        }
    }

    @Override
    public void onShowFunctionList(String devId, int position) {
        showLoading(false);
        deviceAdapter.setSelectedDevice(devId, position);
        // The dialog is built once on first use and reused afterwards with the new device.
        if (functionDialog == null) {
            showFunctionDialog();
        }
        functionDialog.setDevice(devId, position);
    }

    public final void initAddButton() {
        if (FeatureConfig.supportFlag) {
            // Mode 1 is used in grid mode and 0 otherwise; this only applies when the feature flag
            // is on.
            if (gridMode) {
                deviceAdapter.applyLayoutMode(1, deviceRecyclerView.getLayoutManager());

            } else {
                deviceAdapter.applyLayoutMode(0, deviceRecyclerView.getLayoutManager());

            }
        }

        addDevImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 300 ms of the previous one are ignored, so the popup is not built
                // twice.
                if (AppUtils.isFastClick(300L)) return;
                setPopupMenu(DeviceFragment.this, new DevicePopupMenu(getActivity()));
                getPopupMenu(DeviceFragment.this).showMenu(getMenuIconView(DeviceFragment.this).getRotationX(), getMenuIconView(DeviceFragment.this).getRotationY(), getMenuIconView(DeviceFragment.this));
                getPopupMenu(DeviceFragment.this).setListener(new DevicePopupMenu.MenuActionListener() {
                    @Override
                    public void onScanAdd() {
                        if (AppUtils.isFastDoubleClick()) {
                            return;
                        }
                        Intent i = new Intent(getContext(), SnAddDevActivity.class);
                        // Add type 7 is started with request code 1, so the result arrives in
                        // onActivityResult with that code.
                        i.putExtra("Add_Dev_Type", 7);
                        startActivityForResult(i, 1);
                        new EventTracker(AppEvent.START_QE_ADD_DEV).report();
                    }

                    @Override
                    public void onWifiAdd() {
                        if (AppUtils.isFastDoubleClick()) {
                            return;
                        }
                        startActivity(new Intent(getActivity(), AddDeviceWithWifiBaseStationActivity.class));
                        new EventTracker(AppEvent.START_ADD_DEV).report();

                    }
                });


            }
        });
    }

    /**
     * 获取首页入口显示
     */
    public final void loadShowEntrance(CountryItem countryItem) {
        String index = "";
        // A null country sends an empty index.
        if (countryItem != null) index = countryItem.getIndex();
        CampaignApi api = ServiceFactory.create(CampaignApi.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("appKey", AppConfig.getValue(MyApplication.getInstance(), "APP_KEY"));
        map.put("index", index + "");
        api.postForm(
                "https://app-support.vendor.example/api/open/h5/getH5ShowEntrance", map).enqueue(new RequestCallBack<BaseResponse<ShowCustomerServiceBean>>() {
            @Override
            public void onSuccess(ApiResponse<BaseResponse<ShowCustomerServiceBean>> apiResponse) {
                // The banner is refreshed on every outcome; a reply without data leaves the stored
                // entrance flag unchanged.
                if (apiResponse.body() != null && apiResponse.body().getData() != null) {
                    boolean res = apiResponse.body().getData().isShowEntrance();
                    PreferenceHelper.getInstance(MyApplication.getInstance()).setShowEntrance(res);
                    refreshBannerData(DeviceFragment.this);
                } else {
                    refreshBannerData(DeviceFragment.this);
                }
            }

            @Override
            public void onFail(String t) {
                DebugLog.logErrorMessage("tag1", "t = " + t);
                refreshBannerData(DeviceFragment.this);
            }
        });
    }


    @Override
    public void onCameraScan(int position) {
        handleDeviceAction(1, position, 0);
    }


    public final void initRecyclerView() {
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        refreshLayout.setOnRefreshListener(this::refreshDeviceData);
        // One span makes the grid behave as a list until applyLayoutMode switches it.
        deviceRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        // The adapter is created here, so this must run before initAndCheckPermissions and
        // initAddButton, which use deviceAdapter.
        deviceAdapter = new DeviceListAdapter();
        deviceRecyclerView.setAdapter(deviceAdapter);

    }


    public final void dispatchSettingsActivity(boolean isChnOpen, Class cls, SDBDeviceInfo info,boolean isEnable) {
        // Classes are compared by identity; any class other than these three is ignored.
        if (DevPushSetActivity.class == cls) {
            handlePushSet(info,isEnable);
        } else if (DevAlarmPushSetActivity.class == cls) {
            PushSettingManager pushSettingManager = new PushSettingManager(getActivity(), info.getSN(),isEnable);
            // Alarm info already cached by the callback is passed on, so the manager does not
            // start empty when a cached entry exists.
            if (callback != null && callback.getAlarmInfo(info.getSN()) != null)
                pushSettingManager.setAlarmInfo(callback.getAlarmInfo(info.getSN()));
            pushSettingManager.loadAlarmConfig();
            pushSettingManager.setListener((isPush) -> {
                onAlarmPushSwitchResult(info,isPush);
            });
        } else if (WbsSmartAlertSetActivity.class == cls) {
            // isChnOpen is used only on this branch.
            updatePushSwitch(isChnOpen, info,isEnable);

        }
    }

    public final void initSearchBar() {
        devSearchLayout = rootView.findViewById(R.id.include_dev_search);
        rootView.findViewById(R.id.cl_search).setBackground(getContext().getDrawable(R.drawable.shape_white_25_alpha_60));
        searchInput = rootView.findViewById(R.id.edit_search_dev);
        cancelSearchText = rootView.findViewById(R.id.tv_cancel);
        cancelSearchText.setVisibility(View.GONE);
        emptyLayout = rootView.findViewById(R.id.cl_dev_search);


        clearSearchImage = rootView.findViewById(R.id.iv_del_search);
        // The clear icon starts hidden.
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
                // Repeated taps on the same view id are filtered by ClickLimiter.
                if (ClickLimiter.getInstance().isRapidClick(v.getId())) return;
                updateBannerView(DeviceFragment.this);

            }
        });


        devSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickLimiter.getInstance().isRapidClick(v.getId())) return;
                refreshSearchResult(DeviceFragment.this);

            }

        });
        // Focus and click both open the search result, so either path leads to the same screen.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    refreshSearchResult(DeviceFragment.this);
                }
            }
        });

        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickLimiter.getInstance().isRapidClick(v.getId()))
                    return;
                refreshSearchResult(DeviceFragment.this);

            }
        });
        //强制获取点击事件
        searchInput.setFocusable(false);
    }


    public final void updatePushSwitch(boolean isOpen, SDBDeviceInfo info,boolean isSub) {
        String deviceId = info.getSN();
        // deviceId is captured so the reply handler knows which device the result belongs to.
        MpsLinkManager m = new MpsLinkManager((_msg, msg) -> handleSubscribeMessage(deviceId, _msg, msg));
        boolean isSubscribe = !MpsLinkManager.isLinked(deviceId);
        Log.e("tag1", "isPushSwitch = " + isSubscribe);
        LoadingDialog.getInstance(getActivity()).show();

        // Same rule as handlePushSet: link unless already linked and isSub is false.
        if (isSubscribe || isSub) {
            // The device must be present in DataCenter, as its name is read without a null check.
            m.linkDevEx(deviceId, DataCenter.getInstance().getDeviceByMac(deviceId).getDevName(), 0);
        } else {
            m.unlinkDevCore(deviceId, 0);
        }
    }




    public final void initClickHandlers() {
        titleView.setOnClickListener(view -> startAddDevice(view));
        // The BLE timer is set up together with the click handlers, so the timer listener is in
        // place once this has run.
        initBleScanner();
    }

}
