package com.sydevia.fragment.device;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import http.ApiResponse;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BasePermissionFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRReceiverCall;
import com.xm.device.idr.entity.IDRStateResult;
import com.sydevia.activity.adddevice.AddDeviceWithWifiBaseStationActivity;
import com.sydevia.activity.localset.FeedbackWebViewActivity;
import com.sydevia.activity.share.view.UserQueryActivity;
import com.sydevia.data.CountryItem;
import com.sydevia.data.EventDeskDeviceId;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.data.ShareDevPermission;
import com.sydevia.data.UnReadMessageBean;
import com.sydevia.data.XMBannerInfoBean;
import com.sydevia.dialog.ListFunctionDialog;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.utils.CountryHelper;
import com.sydevia.utils.AppAdvertTracker;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.LinkJumpUtils;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.widget.XMBannerView;

import cloud.DeviceCapabilityManager;
import api.CampaignApi;
import api.ServiceFactory;
import battery.BatteryHelper;
import cache.CacheCleaner;
import common.BytesUtils;
import devtype.DeviceTypes;
import dialog.TimerHelper;
import app.event.AppEvent;
import app.event.EventTracker;
import app.help.Help4gDialog;
import idr.IdrManager;
import listener.DeviceEventListener;
import listener.DeviceListListener;
import app.loading.LoadingDialog;
import app.device3.ChannelInfoManager;
import app.device3.DeviceListPresenter;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import push.FlowTipManager;
import app.region.PhoneCountryCache;
import wakeup.IdrWakeUpHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceFragment extends BasePermissionFragment
        implements DeviceListPresenter.DeviceListView, DeviceEventListener, AdapterView.OnItemClickListener,
        DeviceListListener, ListFunctionDialog.OnItemSelectListener, AlarmPushManager.AlarmPushCallback,
        View.OnClickListener, DeviceActionManager.DeviceActionListener, TimerHelper.TimerListener,
        DevSearchFragment.SearchCallback, BatteryHelper.BatteryListener {

    public DeviceListAdapter deviceAdapter;
    public ChannelInfoManager alertManager;
    public AlarmPushManager callback;
    public IdrManager dataLoader;
    public DeviceListPresenter deviceManager;
    public DevicePopupMenu dataLoader2;
    public SortMenuPopup playerHelper;
    public View rootView;

    public EditText searchInput;
    public ImageView addDevImage;
    public TextView titleView;
    public TextView cancelSearchText;
    public View bottomView;
    public String currentFilter = "";
    public XMBannerView bannerView;
    public RecyclerView deviceRecyclerView;
    public boolean autoRefresh = true;
    public TimerHelper progressDialog;


    @Override
    public void onStop() {
        super.onStop();

        if (alertManager != null) {
            List<SDBDeviceInfo> list = deviceManager.getDeviceList();
            for (SDBDeviceInfo info : list) {
                if (info != null && (DeviceUtils.isSpecialType(info.st_7_nType) || DeviceUtils.isSpecialDevice(activity, info.getSN()))) {
                    alertManager.unsubscribePush(info.getSN());
                }
            }
        }

        if (MyApplication.getInstance() != null && !MyApplication.getInstance().hasActivity(AddDeviceWithWifiBaseStationActivity.class)) {
            CacheCleaner.getInstance().clear();
        }
        if (progressDialog != null) {
            progressDialog.release();
        }
        if (playerHelper != null) {
            playerHelper.dismiss();
        }
        if (dataLoader2 != null) {
            dataLoader2.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EventBus.getDefault().register(this);
    }

    public final synchronized void openLastOnlineDevice() {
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
        int countFrequency = PreferenceHelper.getInstance(getContext()).getInt("UseFrequency" + dev, 0) + 1;
        PreferenceHelper.getInstance(getContext()).putInt("UseFrequency" + dev, countFrequency);
    }

    @Override
    public void onRefreshRequested(boolean forceRefresh) {
        if (forceRefresh) {
            callback.clearAlarmInfo();
        }
    }

    public final boolean showInvalidCardTip(String dev) {
        int type = FlowTipManager.getInstance().getTipType(activity, dev);
        Help4gDialog dialog = new Help4gDialog(activity);
        if (type == 4) {
            if (!FlowTipManager.getInstance().hasShownTip(activity, dev)) {
                SysDevAbilityInfoBean abilityInfoBean = DeviceCapabilityManager.getInstance().getAbilityInfo(activity, dev);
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
        refreshDeviceStatus();
        deviceManager.refreshShareList();
        startDevSearch();
        deviceRecyclerView.F1(0);
    }

    @Override
    public void onSet(int position) {
        onDeviceMenuItemClick(3, position, 0);
    }

    public final void loadExperienceCampaign() {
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
        H5IPConfigBean configBean = PhoneCountryCache.getH5IPConfig();
        String campaignUrl;
        if (configBean != null && !StringUtils.isStringNULL(configBean.getPopoverUrl())) {
            campaignUrl = configBean.getPopoverUrl() + "/appstore/api/v3/advert/campaign/get/experience/info";
        } else {
            campaignUrl = "https://promotion.vendor.example/appstore/api/v3/advert/campaign/get/experience/info";
        }
        ServiceFactory.create(CampaignApi.class).get(campaignUrl, params).enqueue(new RequestCallBack<BaseResponse<List<XMBannerInfoBean>>>(getLifecycle()) {
            @Override
            public void onSuccess(ApiResponse<BaseResponse<List<XMBannerInfoBean>>> response) {
                List<XMBannerInfoBean> list = (response.body()).getData();
                if (list != null && list.size() > 0 && DeviceFragment.getDeviceAdapter(DeviceFragment.this) != null) {
                    DeviceFragment.getDeviceAdapter(DeviceFragment.this).setSupportedSnList(list.get(0).getDeviceIds());
                    AppAdvertTracker.Companion.record(DataCenter.getUserId(), appKey, list.get(0).getId());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    @Subscribe
    public void receiverIDRCall(IDRReceiverCall idrReceiverCall) {
        if (dataLoader == null) {
            return;
        }
        dataLoader.onCallReceived(idrReceiverCall.getSN());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverIDRSleep(IDRStateResult idrStateResult) {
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
        int type = FlowTipManager.getInstance().getTipType(activity, sn);
        Help4gDialog dialog = new Help4gDialog(activity);
        SysDevAbilityInfoBean abilityInfoBean = DeviceCapabilityManager.getInstance().getAbilityInfo(activity, sn);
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
        CountryItem item = CountryHelper.Companion.getCurrentCountry(MyApplication.getInstance());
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
        if (canAccessDevice(position)) {
            final SDBDeviceInfo info = deviceManager.getDeviceAt(position);
            new EventTracker(AppEvent.DEV_LOGIN_HOME_ITEM_CLICK).putParam("isIDR", DeviceTypes.isIdrType(info.st_7_nType) + "")
                    .report();

            final String mac = BytesUtils.toMacString(info.st_0_Devmac);

            if (!info.isOnline) {
                Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                return;
            }
            // 如果是IDR设备需要判断一下是否已经登入的如果已经登入打开多窗口，如果是唤醒电池直接唤醒设备进入多窗预览
            if (DeviceTypes.isIdrType(info.st_7_nType) && DataCenter.getInstance().getLoginType(getContext()) != 3) {
                DeviceTypes.updateIdrState(getContext(), mac);
                DeviceTypes.syncIdrState(getContext(), mac);
                int state = dataLoader.getState(mac);
                switch (state) {
                    case 10003:
                        if (!IdrWakeUpHelper.isWakeupEnabled(mac)) {
                            if (IdrWakeUpHelper.isWakeupSupported(mac)) {
                                dataLoader.startWakeUp(mac, new CallBack() {
                                    @Override
                                    public void onStartWakeUp() {
                                        LoadingDialog.getInstance(getActivity()).showWithMessage(FunSDK.TS("Waiting2"));
                                    }

                                    @Override
                                    public void onError(Message msg, MsgContent msgContent) {
                                        DeviceFragment.updateDeviceName(DeviceFragment.this, mac);
                                        showLoading(false);
                                    }

                                    @Override
                                    public void onFail(int errorId) {
                                        DeviceFragment.updateDeviceName(DeviceFragment.this, mac);
                                        showLoading(false);
                                    }

                                    @Override
                                    public void onSuccess(Object result) {
                                        showLoading(false);
                                        if (result instanceof Integer) {
                                            if ((int) result == 1) {
                                                DeviceFragment.updateDeviceInfo(DeviceFragment.this, info, position);
                                            } else {
                                                DeviceFragment.updateDeviceName(DeviceFragment.this, mac);
                                            }
                                        } else {
                                            DeviceFragment.updateDeviceName(DeviceFragment.this, mac);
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
                        if (!isAovModeSupported(info.getSN())) {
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
                        && !DeviceUtils.isSpecialType(device.st_7_nType)
                        && !DeviceUtils.isSpecialDevice(activity, device.getSN())
                        && !DataCenter.getInstance().isDeviceType(activity, device.getSN(), 0)
                        && !DeviceCapabilityManager.getInstance().isRestricted(activity, device.getSN())
                        && !PreferenceHelper.getInstance(activity).getBoolean("MultiChnSplitWindows" + device.getSN(), false) && DeviceCapabilityManager.getInstance().isSupported(device.getSN())) {
                    deviceIds[count] = BytesUtils.toMacString(device.st_0_Devmac);
                    netConnTypes[count] = device.st_7_nType;
                    count++;
                }
            }

            for (int i = 0; i < Math.min(deviceManager.getDeviceList().size(), position + 1) && count < 4; i++) {
                SDBDeviceInfo device = deviceManager.getDeviceList().get(i);
                if (device != null && device.isOnline
                        && !DeviceTypes.isIdrType(device.st_7_nType)
                        && !DeviceUtils.isSpecialType(device.st_7_nType)
                        && !DeviceUtils.isSpecialDevice(activity, device.getSN())
                        && !DataCenter.getInstance().isDeviceType(activity, device.getSN(), 0)
                        && !DeviceCapabilityManager.getInstance().isRestricted(activity, device.getSN())
                        && !PreferenceHelper.getInstance(activity).getBoolean("MultiChnSplitWindows" + device.getSN(), false) && DeviceCapabilityManager.getInstance().isSupported(device.getSN())) {
                    deviceIds[count] = BytesUtils.toMacString(device.st_0_Devmac);
                    netConnTypes[count] = device.st_7_nType;
                    count++;
                }
            }

            for (int i = 0; i < Math.min(deviceManager.getDeviceList().size(), position + 1) && count < 4; i++) {
                SDBDeviceInfo device = deviceManager.getDeviceList().get(i);
                if (device != null && device.isOnline
                        && !DeviceTypes.isIdrType(device.st_7_nType)
                        && !DeviceUtils.isSpecialType(device.st_7_nType)
                        && !DeviceUtils.isSpecialDevice(activity, device.getSN())
                        && !DataCenter.getInstance().isDeviceType(activity, device.getSN(), 0)
                        && !DeviceCapabilityManager.getInstance().isRestricted(activity, device.getSN())
                        && !PreferenceHelper.getInstance(activity).getBoolean("MultiChnSplitWindows" + device.getSN(), false) && DeviceCapabilityManager.getInstance().isSupported(device.getSN())) {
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
            windowIndex = dataLoader.getWindowIndex(deviceIds[0]);
            int[] windows = {windowIndex, 0, 0, 0};
            openChannels(deviceIds, netConnTypes, info, windows, -1);
        } else {
            openChannels(deviceIds, netConnTypes, info, null, -1);
        }
    }

    public final void loadUnreadReplyCount() {
        CampaignApi api = ServiceFactory.create(CampaignApi.class);
        String userId = FunSDK.GetFunStrAttr(12);
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("packageName", AppUtils.getPackageName(MyApplication.getInstance()));
        api.post("https://app-support.vendor.example/api/open/problem/customer/unReadMessage.do", params).enqueue(new RequestCallBack<BaseResponse<UnReadMessageBean>>() {
            @Override
            public void onFailure(String errorMsg) {
                if (DeviceFragment.getPushTipView(DeviceFragment.this) == null)
                    return;
                DebugLog.logErrorMessage("tag1", "onError");
                DeviceFragment.getPushTipView(DeviceFragment.this).setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ApiResponse<BaseResponse<UnReadMessageBean>> response) {
                if (DeviceFragment.getPushTipView(DeviceFragment.this) == null)
                    return;
                if (response.body() != null && response.body().getData() != null) {
                    int count = response.body().getData().getReplyUnreadCount();
                    if (count > 0) {
                        if (DeviceFragment.getSearchIconView(DeviceFragment.this).getVisibility() == View.VISIBLE) {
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

}
