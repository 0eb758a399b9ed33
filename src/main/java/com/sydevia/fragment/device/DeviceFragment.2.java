package com.sydevia.fragment.device;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import http.ApiCall;
import http.ApiCallback;
import http.ApiResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.google.android.material.appbar.AppBarLayout;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BasePermissionFragment;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDeviceByBleActivity;
import com.sydevia.activity.share.view.ShareDevSetPermissionActivity;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.dialog.HomePopManager;
import com.sydevia.dialog.ListFunctionDialog;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.DeviceFeatureUtils;
import com.sydevia.utils.SequenceIdGenerator;
import com.sydevia.utils.ShareUtils;
import com.sydevia.utils.TaskRunner;
import com.sydevia.utils.ToastUtils;
import com.sydevia.widget.DeviceGuideOverlay;
import com.sydevia.widget.XMBannerView;

import listener.DeviceListListener;
import listener.DeviceMenuListener;

import app.dialog.ModifyDevNameDialog;
import app.dialog.QrCodeDialog;
import dialog.TimerHelper;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.event.AppEvent;
import app.event.EventTracker;

import push.FlowTipManager;

import app.playback.PlaybackInfoReceiver;

import app.device3.DeviceListPresenter;

import common.AppKeyStore;
import common.CommonUtils;
import common.SPUtils;

import api.CampaignApi;
import api.ServiceFactory;

import h5.H5IPConfigManager;

import crypto.QrCodec;

import app.base2.StatusBarUtils;

import feature.FeatureConfig;

import device.DeviceTypes;

import base.ByteUtils;

import user.UserInfoManager;

import app.adapter.NameResolver;

import idr.IdrManager;

public class DeviceFragment extends BasePermissionFragment implements DeviceListPresenter.DeviceListView, DeviceMenuListener, AdapterView.OnItemClickListener, DeviceListListener, ListFunctionDialog.DeviceActionListener, AlarmPushManager.AlarmPushCallback, View.OnClickListener, IotGatewayManager.GatewayViewListener, TimerHelper.TimerListener, DevSearchFragment.SearchCallback, PlaybackInfoReceiver.BatteryListener {
    public static boolean isResume = true;

    public IotGatewayManager channelController;
    public AlarmPushManager callback;

    public View rootView18;
    public TextView titleView;
    public RecyclerView deviceRecyclerView;
    public TextView messageCountView;
    public ImageView customerServiceIcon, sortButton, addDevImage;
    public ConstraintLayout moreDevicesLayout;
    public SwipeRefreshLayout refreshLayout;
    public View bottomView;
    public RelativeLayout adContainer;
    public XMBannerView bannerView;
    public AppBarLayout appBarLayout;
    public TimerHelper progressDialog;
    public DeviceListPresenter deviceManager;
    public IdrManager dataLoader;
    public String currentDevId;
    public String currentFilter = "";
    public int pageSize = 30;

    public ListFunctionDialog functionDialog;

    public int mData = -1;
    public List<String> devMacList;
    public NameResolver deviceStatusListener;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView18 = inflater.inflate(R.layout.fragment_device, container, false);
        messageCountView = rootView18.findViewById(R.id.tvMessageCount);
        moreDevicesLayout = rootView18.findViewById(R.id.include_dev_search);
        refreshLayout = rootView18.findViewById(R.id.swipeRefreshLayout);
        appBarLayout = rootView18.findViewById(R.id.appBarLayout);
        deviceRecyclerView = rootView18.findViewById(R.id.recyclerView);

        appBarLayout.addOnOffsetChangedListener(
                (AppBarLayout.OnOffsetChangedListener) (view, verticalOffset) -> onAppBarOffsetChanged(view, verticalOffset));

        initRecyclerView();

        titleView = rootView18.findViewById(R.id.btn_add_device_tip);
        customerServiceIcon = rootView18.findViewById(R.id.ivCustomerService);
        sortButton = rootView18.findViewById(R.id.ivSort);
        addDevImage = rootView18.findViewById(R.id.ivAddDev);
        bottomView = rootView18.findViewById(R.id.viewStateTop);

        adContainer = rootView18.findViewById(R.id.fl_adview);
        adContainer.setVisibility(View.GONE);

        initSearchBar();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(MyApplication.getInstance());
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bottomView.getLayoutParams();
            params.height = statusBarHeight;
            bottomView.setLayoutParams(params);
        }

        startDevSearch();

        if (FeatureConfig.isEnabled(MyApplication.getInstance())) {
            if (DataCenter.getInstance().isAccountLogin(MyApplication.getInstance())) {
                loadCampaignBanners(false);
            } else {
                loadGoogleBannerAd();
            }
        }

        initClickListeners();
        if (this.deviceManager != null) {
            this.deviceManager.setRefreshCallback(new DeviceListPresenter.ShareRefreshCallback() {
                @Override
                public void onRefresh() {
                    DeviceFragment.getHandler(DeviceFragment.this).removeCallbacks(DeviceFragment.getRefreshRunnable(DeviceFragment.this));
                }
            });
        }

        boolean isopenPush = CommonUtils.isPushEnabled(getActivity());
        new EventTracker(AppEvent.PAGE_HOME)
                .put("mobileModel", Build.MODEL + "")
                .put("push_open", isopenPush + "")
                .report();

        // 优化体验:弹框展示是，消耗非popup布局的所有事件
        deviceRecyclerView.setOnTouchListener(
                (v, event) -> DeviceFragment.getFunctionDialog(DeviceFragment.this) != null && DeviceFragment.getFunctionDialog(DeviceFragment.this).isVisible()
        );

        DataCenter.getInstance().bindActivity(hostActivity);
        if (!SPUtils.getInstance(getActivity()).isHomePopShown()) {
            HomePopManager manager = new HomePopManager();
            manager.show((DeviceBaseActivity) getActivity());
        }

        DataCenter.notifyHomeCreated();
        return rootView18;
    }

    /**
     * 隐藏主页底部tab
     */
    public final void hideMainTabs() {
        if (hostActivity != null && hostActivity instanceof MainActivity) {
            ((MainActivity) hostActivity).setBottomMenuVisible(false);
        }
    }

    /**
     * 显示主页底部tab
     */
    public final void showMainTabs() {
        if (hostActivity != null && hostActivity instanceof MainActivity) {
            ((MainActivity) hostActivity).setBottomMenuVisible(true);
        }
    }

    public final void refreshDeviceList() {
        initAndCheckPermissions();
        initClickHandlers();
        initAddButton();
        if (!deviceManager.isLoading()) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                refreshDeviceStatus();
            }
        }
        FunSDK.Log("update devlist  step1");
        deviceManager.refreshDevList();
        loadCountryInfo();
    }

    /**
     * 显示功能面板
     */
    public final void showFunctionDialog(int c) {
        if (refreshLayout.isRefreshing()) {
            return;
        }
        final SDBDeviceInfo a = deviceManager.getDevice(c);
        if (a == null) {
            return;
        }

        if (functionDialog == null) {
            showFunctionDialog();
        }

        if (a.isSharedDev()) {
            if (!functionDialog.isAdded()) {
                functionDialog.setDevId(a.getSN());
                functionDialog.setPosition(c);
                if (DeviceFeatureUtils.isGatewayDevice(a.st_7_nType))
                    functionDialog.setGatewayInfo(channelController.getGatewayInfo(a.getSN()));
                functionDialog.setShareDev(true);
                functionDialog.setAlarmState(this.callback.getAlarmState(a.getSN()));
                functionDialog.show(getActivity().getSupportFragmentManager(), "mListFunctionDialog");
            }
            return;
        }

        final String b = ByteUtils.toStr(a.st_0_Devmac);
        if (!canAccessDevice(c)) {
            return;
        }

        FlowTipManager.getInstance().check(b, getContext(), new FlowTipManager.ResultCallback() {
            @Override
            public void onResult(boolean z1, boolean z2) {
                if (DeviceFragment.isViewDestroyed(DeviceFragment.this) || DeviceFragment.getFunctionDialog(DeviceFragment.this).isAdded())
                    return;

                final int st_7_nType = a.st_7_nType;
                DeviceFragment.getFunctionDialog(DeviceFragment.this).setDevId(b);
                DeviceFragment.getFunctionDialog(DeviceFragment.this).setPosition(c);
                DeviceFragment.getFunctionDialog(DeviceFragment.this).setEditMode(false);
                DeviceFragment.getFunctionDialog(DeviceFragment.this).setAlarmState(DeviceFragment.getAlarmPushManager(DeviceFragment.this).getAlarmState(b));
                DeviceFragment.getFunctionDialog(DeviceFragment.this).setGatewayInfo(DeviceFragment.getGatewayManager(DeviceFragment.this).getGatewayInfo(b));
                DeviceFragment.getFunctionDialog(DeviceFragment.this).show(DeviceFragment.this.getActivity().getSupportFragmentManager(), "mListFunctionDialog");
                DeviceFragment.getFunctionDialog(DeviceFragment.this).setFunctionEnable(!DeviceTypes.isSpecialDevType(st_7_nType));
                DeviceFragment.getFunctionDialog(DeviceFragment.this).bindDevice(DeviceFragment.this.getActivity(), b);
                DeviceFragment.getFunctionDialog(DeviceFragment.this).setNotGrouped(DeviceFragment.getDeviceListPresenter(DeviceFragment.this).getGroupIndex(c) == -1);
                DeviceFragment.getFunctionDialog(DeviceFragment.this).setFlowState(z1, z2);
                DeviceFragment.getFunctionDialog(DeviceFragment.this).setShareDev(false);
            }
        });
    }

    public final int getUseFrequency(SDBDeviceInfo info) {
        return SPUtils.getInstance(this.getContext()).getInt("UseFrequency" + info.getSN(), 0);
    }

    @Override
    public void onBleDevicesFound(List<? extends DevicePojo> list) {
        if (list.size() > 1) {
            Intent intent = new Intent(getContext(), SearchDeviceByBleActivity.class);
            intent.putExtra("dataList", (Serializable) list);
            startActivity(intent);
        }
        progressDialog.dismiss();
    }

    public final void fetchUserInfo() {
        final UserInfoManager manager = UserInfoManager.getInstance(getContext());
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                manager.setListener(new UserInfoManager.OnUserInfoListener() {
                    @Override
                    public void onUserInfo(XMUserInfoBean bean) {
                        if (bean != null) {
                            manager.setListener(null);
                            DeviceFragment.updateUserId(DeviceFragment.this, bean.getUserId());
                        }
                    }
                });
                manager.requestUserInfo();
            }
        });
    }

    /**
     * 根据设备序列号或分享信息弹出二维码对话框
     */
    public final void showShareQrCode(String code) {
        if (CommonUtils.isDeviceSn(code)) {
            SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(code.toLowerCase());
            new QrCodeDialog(code.toLowerCase()).show(getActivity(), info);
        } else if (!StringUtils.isStringNULL(code)) {
            String[] items = FunSDK.DecDevInfo(code).split(",");
            if (items.length > 0 && items.length <= 4 && CommonUtils.isDeviceSn(items[0])) {
                QrCodeDialog dialog = new QrCodeDialog(code);
                SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(items[0].toLowerCase());
                dialog.show(getActivity(), info);
            } else if (items.length >= 5 && CommonUtils.isDeviceSn(items[0]) && CommonUtils.isNumber(items[4])) {
                try {
                    if (Long.parseLong(items[4]) == 0L) {
                        QrCodeDialog dialog = new QrCodeDialog(code);
                        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(items[0].toLowerCase());
                        dialog.show(getActivity(), info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDelete(int position) {
        onDeviceMenuItemClick(12, position, 0);
    }

    @Override
    public void onSetNickname(final int a) {
        final SDBDeviceInfo info = deviceManager.getDevice(a);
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

        ModifyDevNameDialog dialog = new ModifyDevNameDialog(this.hostActivity, nick, FunSDK.TS("modify_dev_name"));
        dialog.setHint("");
        dialog.setListener(new ModifyDevNameDialog.NameCallback() {
            @Override
            public void onNameSubmitted(String inputName) {
                if (!TextUtils.isEmpty(inputName)) {
                    DeviceFragment.getDeviceListPresenter(DeviceFragment.this).modifyShareDevName(info.getSN(), inputName);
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
        dialog.setExistNames(names, FunSDK.TS("Device_name_already_exists"));
        dialog.show();
    }

    /**
     * 查询设备是否支持AOV功能
     */
    public final void checkAovFunction(String pid, final String devId) {
        if (StringUtils.isStringNULL(pid) || !DataCenter.getInstance().isAccountLogin(getContext())) {
            return;
        }

        if (CommonUtils.isNullOrEmpty(pid)) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("pid", pid);
        map.put("page", 1);
        map.put("limit", 999);
        map.put("styleKey", "iCSee");
        String userId = CommonUtils.getAccessToken();
        CampaignApi resultApi = ServiceFactory.create(CampaignApi.class);
        try {
            H5IPConfigManager.init(MyApplication.getInstance());
            H5IPConfigBean configBean = H5IPConfigManager.getConfig();
            String baseUrl = "https://api.example/deviceTypeProp/getDeviceTypePropListByPageForApp";
            if (null != configBean && !StringUtils.isStringNULL(configBean.getJvssUrl())) {
                baseUrl = configBean.getJvssUrl() + "/deviceTypeProp/getDeviceTypePropListByPageForApp";
            }
            resultApi.getDeviceTypePropList(baseUrl, userId, map).enqueue(new ApiCallback<BaseResponse>() {
                @Override
                public void onFailure(ApiCall<BaseResponse> call, Throwable t) {
                }

                @Override
                public void onResponse(ApiCall<BaseResponse> call, ApiResponse<BaseResponse> response) {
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
                                SPUtils.getInstance(getContext()).putBoolean(devId + "aov_dev", true);
                                DeviceFragment.getDeviceListPresenter(DeviceFragment.this).setAovDevice(devId);
                                hasAov = true;
                            }
                        }
                        if (!hasAov) {
                            SPUtils.getInstance(getContext()).putBoolean(devId + "aov_dev", false);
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
        String pid = CommonUtils.getDevicePid(getContext(), sn);
        if (CommonUtils.isNullOrEmpty(pid)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("pid", pid);
        map.put("page", 1);
        map.put("limit", 999);
        map.put("styleKey", "iCSee");
        String userId = CommonUtils.getAccessToken();

        String secret = AppConfig.getMetaData(MyApplication.getInstance(), "APP_SECRET");
        String nonce = SequenceIdGenerator.generate();
        String appUUID = AppConfig.getMetaData(MyApplication.getInstance(), "APP_UUID");
        String appKey = AppConfig.getMetaData(MyApplication.getInstance(), "APP_KEY");
        String moveCard = AppConfig.getMetaData(MyApplication.getInstance(), "APP_MOVECARD");
        int card = 0;
        if (CommonUtils.isNumber(moveCard)) {
            card = Integer.parseInt(moveCard);
        }
        CampaignApi resultApi = ServiceFactory.create(CampaignApi.class);
        String accessToken = QrCodec.createKey(nonce, secret);
        try {
            AppKeyStore.save(appUUID, appKey, secret, nonce, card);
            QrCodec.encrypt(JSON.toJSONString(map), accessToken, false);

            H5IPConfigManager.init(MyApplication.getInstance());
            H5IPConfigBean configBean = H5IPConfigManager.getConfig();
            String baseUrl = "https://api.example/deviceTypeProp/getDeviceTypePropListByPageForApp";
            if (null != configBean && !StringUtils.isStringNULL(configBean.getJvssUrl())) {
                baseUrl = configBean.getJvssUrl() + "/deviceTypeProp/getDeviceTypePropListByPageForApp";
            }
            resultApi.getDeviceTypePropList(baseUrl, userId, map).enqueue(new ApiCallback<BaseResponse>() {
                @Override
                public void onFailure(ApiCall<BaseResponse> call, Throwable t) {
                    DebugLog.logErrorMessage("propLog", "t-->" + t.getMessage());
                }

                @Override
                public void onResponse(ApiCall<BaseResponse> call, ApiResponse<BaseResponse> response) {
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
                                            SPUtils.getInstance(getContext()).putBoolean("idr_dev_auto_wakeup" + sn, true);
                                        } else {
                                            SPUtils.getInstance(getContext()).putBoolean("idr_dev_auto_wakeup" + sn, false);
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (body.getCode() == 200 && !hasAov) { //如果返回成功但是没有自动唤醒则认为不显示自动唤醒选项
                            SPUtils.getInstance(getContext()).putBoolean("idr_dev_auto_wakeup" + sn, false);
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
        if (DataCenter.getInstance().getLoginType(getContext()) == 3) {
            Toast.makeText(getActivity(), FunSDK.TS("AP_CONNECT_IS_NOT_SUPPORT"), Toast.LENGTH_SHORT).show();
            return;
        }

        String devPwd = FunSDK.DevGetLocalPwd(sn);
        String devUserName = FunSDK.DevGetLocalUserName(sn);
        if (TextUtils.isEmpty(devUserName)) {
            devUserName = "admin";
        }

        String key = FunSDK.EncDevInfo(DataCenter.getInstance().getUserName(),
                devUserName, devPwd , DataCenter.getInstance().getPassword());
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
        if (devMacList != null) {
            final String cutMac = ByteUtils.toStr(info.st_0_Devmac);
            return devMacList.indexOf(cutMac);
        }
        return -1;
    }

    /**
     * 首页添加新手引导
     */
    public final void showGuideWidget() {
        if (SPUtils.getInstance(getActivity()).isShowGuide() && !isPageHidden()) {
            boolean hasAd = bannerView != null;
            DeviceGuideOverlay overlay = new DeviceGuideOverlay(hostActivity, hasAd, addDevImage, deviceRecyclerView);
            overlay.show();
        }
    }

    @Override
    public void onBatteryResult(String devId, int battery, boolean isSuccess) {
        DebugLog.logErrorMessage("getDevBatteryResult", "devId:" + devId + "  battery:" + battery + "  isSuccess:" + isSuccess);
        if (isSuccess && getContext() != null) {
            DeviceTypes.saveDevAttr(getContext(), devId, 2, battery);
        }
    }

    public final void initClickListeners() {
        DeviceFragment fragment = this;
        sortButton.setOnClickListener(view -> fragment.onSortClick(view));
        customerServiceIcon.setOnClickListener(view -> fragment.onCustomerServiceClick(view));
    }

    @Override
    public void onTransferCloud(int position) {
        onDeviceMenuItemClick(2, position, 0);
    }
}
