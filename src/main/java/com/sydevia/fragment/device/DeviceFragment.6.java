package com.sydevia.fragment.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BasePermissionFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.adddevice.RouteSettingActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.XMBannerInfoBean;
import com.sydevia.data.eventbusbean.EventBackgroundMsg;
import com.sydevia.data.eventbusbean.ScanQrCodeInfo;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.ListFunctionDialog;
import com.sydevia.utils.AppAdvertTracker;
import com.sydevia.utils.BluetoothUtils;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.DeviceListCache;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.LoginLogger;
import com.sydevia.utils.ObjectCache;
import com.sydevia.utils.SmartLinkUtils;
import com.sydevia.utils.SyncCallbackDefaults;
import com.sydevia.widget.BaseBannerView;
import com.sydevia.widget.XMBannerView;

import bf.DeviceTypes;
import app.bradadex.AccountHelper;
import ef.IdrManager;
import eo.DeviceListListener;
import eo.LoadingListener;
import app.dialog.JlinkInstallDialog;
import app.dialog.TimerHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import l3.BytesUtils;
import app.event.AppEvent;
import app.event.EventTracker;
import cloud.DataCallback;
import cloud.DeviceCapabilityManager;
import app.ads2.EventAdUploader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.AppUtils;
import app.util.ClickLimiter;
import app.util.PreferenceHelper;
import push.ConfigManager;
import push.FlowTipManager;

import app.playback.PlaybackInfoReceiver;

import app.loading.LoadingDialog;
import zb.MediaCacheManager;
import app.device3.ChannelInfoManager;
import app.device3.DeviceListPresenter;
import app.device3.DeviceLoader;
import app.device3.SafetyAbilityManager;
import zn.ShareRequest;

public class DeviceFragment extends BasePermissionFragment implements DeviceListPresenter.DeviceListView, LoadingListener,
        AdapterView.OnItemClickListener, DeviceListListener, ListFunctionDialog.DeviceActionListener,
        AlarmPushManager.AlarmPushCallback, View.OnClickListener,
        IotGatewayManager.GatewayViewListener, TimerHelper.TimerListener, DevSearchFragment.SearchCallback,
        PlaybackInfoReceiver.BatteryListener {
    public static String LINK_ALEXA_SYNC = "link-alexa-sync";
    public static boolean autoRefreshEnabled = true;

    public String currentDevId;
    public DeviceListPresenter deviceManager;
    public View rootView;
    public List<String> devMacList;
    public IdrManager dataLoader;
    public TextView titleView;
    public ChannelInfoManager alertManager;
    public ConfigManager loadingDialog;
    public XMBannerView bannerView;
    public List<XMBannerInfoBean> bannerInfoList;
    public DeviceListAdapter deviceAdapter;
    public boolean bannerShown;
    public TimerHelper progressDialog;
    public ScanQrCodeInfo pendingQrCode;
    public TextView cancelSearchText;
    public RelativeLayout adContainer;
    public boolean gridMode = false;
    public String currentFilter = "";

    // 待定位设备的位置
    public int locatedIndex = -1;

    public int sortMode = 0;
    public boolean autoRefresh = true;
    /**
     * Banner selection is forwarded to onBannerItemClick with the selected position.
     */
    public BaseBannerView.SelectCallback bannerItemClickListener = selectedItemPosition -> onBannerItemClick(selectedItemPosition);
    public XMBannerView.OnBannerClickListener bannerClickListener;

    @Subscribe
    public void locateDevice(MessageEvent message) {
        if (message == null || deviceManager == null) {
            return;
        }
        if (message.getMessageId() == 1) {
            String macId = message.getDevId();
            // The index resets to -1 on every lookup, so a MAC that is not in the list leaves no
            // stale position. Null entries are skipped.
            locatedIndex = -1;
            for (int i = 0; i < deviceManager.getDeviceList().size(); i++) {
                if (deviceManager.getDeviceList().get(i) == null) {
                    continue;
                }
                // Device MAC bytes are compared as strings produced by BytesUtils.macToString.
                if (macId.equals(BytesUtils.macToString(deviceManager.getDeviceList().get(i).st_0_Devmac))) {
                    locatedIndex = i;
                    break;
                }
            }
            // bannerShown is true from onPause until onResume. While paused, only the index is
            // recorded, and clearHighlight waits for onResume, which calls it.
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
        // A position with no device does nothing.
        SDBDeviceInfo info = deviceManager.getDeviceAt(position);
        if (info != null) {
            checkAndOpenDevice(info);
        }
    }

    public final void showBanners(List<XMBannerInfoBean> list, boolean hasLocalBanner, String key, String language) {
        if (adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
            adContainer.setVisibility(View.GONE);
        }
        // The ad container is hidden before this check, so it is hidden even when the fragment is
        // already gone.
        if (isLifecycleDestroyed() || rootView == null) {
            return;
        }

        // The list is stored even when it is null or empty. In that case the method returns with
        // any existing banner view left as it is.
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
                // The rotation duration is treated as seconds, so 5 becomes 5000 ms. Values of 0
                // or less keep the current interval, and only the first item's value is used.
                bannerView.setInterval(duration * 1000);
            }
            return;
        }

        int manager = ((WindowManager)MyApplication.getInstance().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
        int horizontal = (int) getActivity().getResources()
                .getDimension(com.connect.cofeonline.smart.R.dimen.banner_margin_left);
        // The left-margin dimension is doubled so the same margin is taken off both sides of the
        // display width before the height is derived.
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
        // The banner is inserted as the first item of the device list adapter.
        deviceAdapter.addBannerView(bannerView, 0);
        deviceAdapter.notifyDataSetChanged();


        // 展示数据统计
        for (XMBannerInfoBean info : bannerInfoList) {
            new EventTracker(AppEvent.SHOW_HOME_BANNER)
                    .put("banner_id", info.getId())
                    .send();
            AppAdvertTracker.Companion.trackBanner(language, key, info.getId());
        }

        // 曝光上报
        new EventAdUploader().uploadAdEvent(getActivity(),"JF",
                2L, System.currentTimeMillis()/1000);
    }

    public final void checkAndOpenDevice(final SDBDeviceInfo device) {
        // Order matters: an invalid-card tip stops first, then offline devices that still need
        // first login are blocked, and only then are abilities fetched.
        if (showInvalidCardTip(device.getSN())) {
            return;
        }
        // 离线且需要初始化的设备，禁止进入
        if (!device.isOnline && DataCenter.getInstance().isNewDevice(getContext(), device.getSN())) {
            Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
            return;
        }
        DeviceCapabilityManager.getInstance().fetchAbilities(activity, device.getSN(), false, new DataCallback<Map<String, Object>>() {
            @Override
            public void onData(Map<String, Object> dataMap) {
                // A missing map, a missing key, or false falls back to type 0.
                if (dataMap != null && dataMap.containsKey("xmc.service.support")
                        && (Boolean) dataMap.get("xmc.service.support")) {
                    int type = DeviceCapabilityManager.getInstance().isCloudVideoEnabled(dataMap);
                    DeviceFragment.updateDeviceAt(DeviceFragment.this, type, device);
                    return;
                }
                DeviceFragment.updateDeviceAt(DeviceFragment.this, 0, device);
            }
        });
    }


    // 打开通道
    public final void openChannels(String[] devs, int[] _devsType, SDBDeviceInfo info, int[] channel, int connType) {
        boolean isA9Device = DeviceUtils.isA9Device(activity, devs[0]);
        int chnCount = PreferenceHelper.getInstance(activity).getInt("device_chn_count" + devs[0], 0);
        DebugLog.d("DeviceFragment", "openChannel: " + DataCenter.getInstance().getSelectedDevId());
        //如果是未查询到设备能力集的新设备或通道信息,获取通道信息失败
        if (!isA9Device && !DataCenter.getInstance().hasShownFlag(devs[0])
                && (info.st_7_nType == 0 || DeviceCapabilityManager.getInstance().hasVidChannels(activity, devs[0]))
                && chnCount <= 0) {
            // 刷新设备通道信息
            DeviceLoader deviceLoader = new DeviceLoader(new DeviceLoader.LoadCallback() {
                @Override
                public void onLoginResult(String devId, boolean success, int result) {
                    DeviceFragment.updateDeviceArrays(DeviceFragment.this, devs, _devsType, info, channel, connType);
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
        // When the multi-channel branch is skipped or channelsCount is 1, channels and
        // _devsChannel stay all zeros, one entry per element of devs.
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
                        // Unlike the reload above, the open is retried only on a successful login.
                        // A failed login leaves nothing opened.
                        if (success) {
                            DeviceFragment.setRefreshDeviceList(DeviceFragment.this, true);
                            DeviceFragment.updateDeviceArrays(DeviceFragment.this, devs, _devsType, info, channel, connType);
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
                    // The recursion ends because the rebuilt arrays have length channelsCount, so
                    // the next call skips this branch. For example, a 4-channel device opened with
                    // one id is retried with four copies of devs[0] and of its type.
                    openChannels(allDevs, allDevsType, info, channel, connType);
                    return;
                }
                //读取保存的通道
                for (int i = 0; i < devs.length; i++) {
                    // This writes into the caller's devs array. channels[i] is the plain index,
                    // and _devsChannel[i] is the stored channel, where 0 means none was found.
                    devs[i] = info.getSN();
                    channels[i] = i;
                    _devsChannel[i] = alertManager.findChannel(info.getSN(), i);
                    // 没有获取到则使用兼容模式，通道就是小序
                    if (_devsChannel[i] == 0) {
                        _devsChannel[i] = alertManager.findChannelByIndex(devs[i], i);
                    }
                }
            }
        } else if (!DeviceTypes.isIdrType(_devsType[0])) {
            SafetyAbilityManager.getInstance().requestSafetyAbility(devs[0]);
        }

        EventTracker tracker = new EventTracker(AppEvent.DEV_LOGIN_INTO_MONITOR).put("isIDR", "" + DeviceTypes.isIdrType(info.st_7_nType));
        tracker.send();
        // The current device, serial and screen mode are stored before the monitor page opens.
        DataCenter.getInstance().setCurrentDeviceSn(devs[0]);
        DataCenter.getInstance().setScreenMode(0);
        DataCenter.getInstance().setCurrentDevice(info);
        chns = channels;
        openMonitorPage(devs, _devsType, info, chns, channel, connType, _devsChannel);
    }

    @Override
    public void onDevicePojoSelected(DevicePojo devicePojo) {
        if (AppUtils.isSpecialPid(devicePojo.getPid())) {
            new JlinkInstallDialog().showDialog(getActivity());
            // The progress dialog is cancelled on both paths.
            progressDialog.cancel();
        } else {
            Intent intent = new Intent(getContext(), RouteSettingActivity.class);
            intent.putExtra("devicePojo", devicePojo);
            intent.putExtra("isBle", true);
            startActivity(intent);
            progressDialog.cancel();
        }
    }

    public final boolean canAccessDevice(int position) {

        // Share state 0 (pending) and 2 (rejected) both block access. The caller stops even though
        // a dialog is still open, and every other state is allowed.
        if (deviceManager.getShareState2(position) == 0) {
            CommonDialogs.showTwoButtonDialog(getContext(),
                    String.format(FunSDK.TS("TR_Is_Accpet_Or_Reject"), deviceManager.getSharedAccount(position)), FunSDK.TS("TR_Reject"),
                    FunSDK.TS("TR_Accpet"),
                    v -> onTopSetClick(position, v), v -> onTopCancelClick(position, v));

            return false;
        } else if (deviceManager.getShareState2(position) == 2) {
            // 已被拒绝
            CommonDialogs.showConfirmDialog(getContext(), FunSDK.TS("TR_Dev_Share_Reject_Can_Not_Access"), null);
            return false;
        } else {
            return true;
        }
    }

    public final void wakeUpDevice(final String devId) {
        String applyerId = PreferenceHelper.getInstance(getActivity())
                .getString("device_software" + devId, null);
        // A wake-up is attempted only when a value is stored under "device_software" plus the id
        // and the account is the admin for this device.
        if (applyerId != null && AccountHelper.isAdminAccount(getActivity() , devId) ) {

            DeviceCapabilityManager.getInstance().queryConfigSupport(getContext(), devId, "xmc.css.vid.support", false, new DataCallback<Boolean>() {
                @Override
                public void onData(Boolean dataMap) {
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
        super.onActivityCreated(savedInstanceState);
        // 加载缓存数据
        currentDevId = DeviceListCache.getSortKey(getContext());
        gridMode = PreferenceHelper.getInstance(getContext()).getGridMode();
        // The cached list is read with currentDevId, the value from DeviceListCache.getSortKey, as
        // its key. It is loaded before initDeviceList and sortDeviceList use it.
        devMacList = (List) ObjectCache.readObject(getContext().getApplicationContext(), currentDevId);
        sortMode = PreferenceHelper.getInstance(getContext()).getInt("Sort_mode", 0);
        // Sort mode 5 is kept only for private login. Otherwise this session falls back to 0, and
        // the stored preference is not changed.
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
        // Request code 3 retries the BLE search only if Bluetooth is now enabled.
        if (requestCode == 3 && BluetoothUtils.isBluetoothEnabled()) {
            searchDeviceByBle();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The presenter is created at attach so every later callback can use it. onDestroy
        // releases it.
        deviceManager = new DeviceListPresenter(getActivity());
        super.onAttach(activity);
    }

    @Override
    public void onCancel() {
        progressDialog.cancel();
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
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // 取消数字门铃的监听
        dataLoader.stopListening();
        if (alertManager != null) {
            alertManager.removeListener(deviceAdapter);
        }
        MediaCacheManager.getInstance().clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetDevBackgroundState(EventBackgroundMsg msg) {
        if (!msg.isBackground) {
            return;
        }
        wakeUpIdrDevices();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        clearPendingState();
        if (hidden) {
            // Auto refresh stops while hidden, and the media cache is cleared. When the fragment
            // is shown again, the adapter is redrawn.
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
                // A shared offline device only gets the tip. An own offline device may be handled
                // by check4GStatus, which ends the click.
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
                        // The filter flag is set only when a flow tip was actually shown.
                        DeviceFragment.setFilterFlag(DeviceFragment.this, position);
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

        switch (event.getMessageId()) {
            // Message 5 means a device was added. IDR devices join the doorbell listener, then
            // push, share and smart-home sync follow.
            case 5:
                // 更新要添加的门铃数据
                if (DeviceTypes.isIdrType(event.getDevType())) {
                    dataLoader.addDevice(event.getDevId());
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
                SmartLinkUtils.syncDevice(event.getDevId(), "add", getContext(), currentFilter, new SmartLinkUtils.SyncCallback() {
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
                });

                String sn = AppUtils.getPendingSn(getContext(), event.getDevId());
                if (!StringUtils.isStringNULL(sn)) {
                    checkAovFunction(sn, event.getDevId());
                }
                break;
            // Messages 6 and 12 both remove a single device. IDR devices also leave the doorbell
            // listener.
            case 6:
            case 12:
                // 通知服务，取消门铃报警
                if (DeviceTypes.isIdrType(event.getDevType())) {
                    dataLoader.removeDevice(event.getDevId());
                }
                EventBus.getDefault().post(new ShareRequest(event.getDevId(),
                        ShareRequest.ShareRequestType.REMOVE_DEV, null));
                SmartLinkUtils.syncDevice(event.getDevId(), "delete", getContext(), currentFilter, new SmartLinkUtils.SyncCallback() {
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
                });
                break;
            case 7:
                deviceManager.refreshDeviceState(event.getDevId());
                loadExperienceCampaign();
                break;
            case 8:
                if (DeviceTypes.isIdrType(event.getDevType())) {
                    dataLoader.addDevice(event.getDevId());
                    deviceManager.refreshDeviceState(event.getDevId());
                }
                break;
            case 10:
                deviceManager.refreshAll();
                EventBus.getDefault().post(new ShareRequest(event.getDevId(), ShareRequest.ShareRequestType.ADD_DEV, null));
                break;
            case 11:
                if (DeviceTypes.isIdrType(event.getDevType())) {
                    dataLoader.addDevice(event.getDevId());
                }
                EventBus.getDefault().post(new ShareRequest(event.getDevId(), ShareRequest.ShareRequestType.ADD_DEV, null));
                break;
            case 2:
                Log.e(LINK_ALEXA_SYNC, "change infomation--------------");
                SmartLinkUtils.syncDevice(event.getDevId(), "update", getContext(), currentFilter, new SmartLinkUtils.SyncCallback() {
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
                });
                break;
            case 17:
                // 批量删除
                for (String sn_mac : event.getDevList()) {
                    // 通知服务，取消门铃报警
                    if (DeviceTypes.isIdrType(DataCenter.getInstance().getDeviceByMac(sn_mac).st_7_nType)) {
                        dataLoader.removeDevice(sn_mac);
                    }
                    EventBus.getDefault().post(new ShareRequest(sn_mac,
                            ShareRequest.ShareRequestType.REMOVE_DEV, null));
                    DataCenter.getInstance().removeDeviceBySn(sn_mac);
                    FunSDK.DevSetLocalEncToken(sn_mac, "");
                }
                // The list is redrawn once after the whole batch, and smart-home sync is sent once
                // for the full list.
                deviceAdapter.notifyDataSetChanged();

                SmartLinkUtils.syncDeviceList(event.getDevList(), "delete", getContext(), currentFilter, new SmartLinkUtils.SyncCallback() {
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
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This flag is set while paused so that locateDevice defers clearHighlight until onResume.
        bannerShown = true;
        // 页面 生命周期 注册的事件也跟着取消掉
        if (loadingDialog != null) {
            // Listeners registered under the host activity's class name are dropped together with
            // this page.
            loadingDialog.unregister(activity.getClass().getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerShown = false;
        // A null device list is treated as an abnormal state. The app restarts through the welcome
        // page and this activity finishes.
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
            LoginLogger.log("\u767b\u5f55\u6355\u83b7 WelcomePageActivity");
            intent.putExtra("xmApp", "DeviceFragment onResume");
            intent.putExtra("is_abnormal_need_restart", true);
            startActivity(intent);
            getActivity().finish();
        }
        setRefreshing(false);
        // A pending QR code is used once and then cleared, so a later resume does not open it
        // again.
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

}
