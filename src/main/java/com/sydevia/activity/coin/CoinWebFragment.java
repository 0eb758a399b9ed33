package com.sydevia.activity.coin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Response;

import app.ads2.EventAdUploader;
import app.ads4.RewardVideoLoader;
import app.event.AppEvent;
import app.event.EventTracker;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.sdk.entity.H5TitleBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.SytaToActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.base.BaseH5Fragment;
import com.sydevia.data.BaseH5Data;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.data.eventbusbean.CoinTaskCheckEvent;
import com.sydevia.data.h5.TaskEnum;
import com.sydevia.data.h5.ToDoCoinTaskBean;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.ToastUtils;

import cloud.DeviceCapabilityManager;

import org.greenrobot.eventbus.Subscribe;

import api.CampaignApi;
import api.ServiceFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import popup.CalendarPopup;

public class CoinWebFragment extends BaseH5Fragment {
    /**
     * Keyed by task type, each entry is set to 0 the first time that task type is started. Because
     * the map is static, every instance of the fragment shares it.
     */
    public static ConcurrentHashMap<TaskEnum, Integer> taskRecordMap = new ConcurrentHashMap<>();
    public RewardVideoLoader rewardAdManager;
    public CalendarPopup playbackController;
    /**
     * Set after the cloud service page is launched, so the coin page reloads once when the host
     * restarts.
     */
    public boolean needReloadOnResume = false;
    /**
     * Holds the last finished-task result from the reward API. A non-null value opens the task
     * dialog, after which the value is reset to null.
     */
    public MutableLiveData<CoinTaskFinishBean> taskFinishData = new MutableLiveData<>();

    public static MutableLiveData<CoinTaskFinishBean> getTaskFinishData(CoinWebFragment fragment) {
        return fragment.taskFinishData;
    }

    /**
     * The observer is bound to this fragment's lifecycle, so LiveData delivers results only while
     * the fragment is at least started. The ad loader is also prepared ahead of the first ad
     * request.
     */
    @Override
    public void initData() {
        super.initData();
        new EventTracker(AppEvent.INTO_WEBVIEW_COIN).report();
        taskFinishData.observe(this, coinTaskFinishBean -> {
            showTaskDialog(coinTaskFinishBean);
        });
        initRewardAd();
    }

    private void showTaskDialog(CoinTaskFinishBean coinTaskFinishBean) {
        // Null is ignored. This also absorbs the null that this method sets at its end, which
        // LiveData dispatches back to this same observer.
        if(null == coinTaskFinishBean) return;
        CoinTaskDialog dialog = CoinTaskDialog.newInstance(coinTaskFinishBean);
        dialog.show(getFragmentManager(), "CoinTaskDialog");
        // Reloads the page directly rather than through the event bus, right after the dialog is
        // shown.
        finishTaskEvent(new CoinTaskCheckEvent());
        // Clearing the value means the same result no longer sits as the latest value of
        // taskFinishData.
        taskFinishData.setValue(null);
    }

    /**
     * Called from the ad reward callback. It records the ad event with the current time in
     * seconds. It then asks the server to finish the WATCH_AD task, sending the default time zone
     * ID, for example Europe/Berlin.
     */
    public void requestWatchAdReward(){
        new EventAdUploader().uploadAdEvent(getActivity(),"TOPON", 3L, System.currentTimeMillis()/1000);
        CampaignApi campaignApi = ServiceFactory.create(CampaignApi.class);
        HashMap<String, Object> params = new HashMap<>();
        params.put("taskCode", "WATCH_AD");
        params.put("tz", ""+ TimeZone.getDefault().getID());
        Call<BaseResponse<CoinTaskFinishBean>> apiCall = campaignApi.finishTask(params);
        // Loading is cleared in both the failure and the success callbacks, so each path must keep
        // its setLoading(false).
        setLoading(true);
        Log.d("tag1", "request finishTask");
        apiCall.enqueue(new RequestCallBack<BaseResponse<CoinTaskFinishBean>>(getLifecycle()) {
            @Override
            public void onFailure(String msg) {
                Log.d("tag1", "request onError");
                CoinWebFragment.this.setLoading(false);
            }

            @Override
            public void onSuccess(Response<BaseResponse<CoinTaskFinishBean>> response) {
                Log.d("tag1", "request onSuccess");
                CoinWebFragment.this.setLoading(false);
                if (null != response.body().getData()) {
                    Log.d("tag1", "CoinTaskCheckEvent");
                    // postValue can be called from any thread and delivers on the main thread,
                    // where the observer shows the dialog.
                    taskFinishData.postValue(response.body().getData());
                }
            }
        });
    }

    /**
     * Creates the loader only once. showRewardAd repeats the same null check in case this has not
     * run yet.
     */
    public final void initRewardAd() {
        if(null == rewardAdManager){
            rewardAdManager = new RewardVideoLoader(getActivity());
        }
    }

    /**
     * Consumes the flag set by the cloud service flow. It reloads at most once, then clears the
     * flag so later restarts do not reload again.
     */
    @Override
    public void onHostRestart() {
        super.onHostRestart();
        if(needReloadOnResume) webView.reload();
        needReloadOnResume = false;
    }

    /**
     * Reached both from the event bus and directly from showTaskDialog. The web view is left alone
     * once the lifecycle is DESTROYED.
     */
    @Subscribe
    public void finishTaskEvent(CoinTaskCheckEvent event) {
        if (Lifecycle.State.DESTROYED != getLifecycle().getCurrentState()) {
            Log.d("tag1", "reload");
            webView.reload();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Entry point called by the page. WebView runs bridge methods on a background thread, so the
     * parsed task is posted to the main looper before any UI work. Malformed JSON is caught and
     * only printed, and nothing runs when the activity is gone.
     */
    @JavascriptInterface
    public void toDoCoinTask(String taskEntityStr) {
        if(null == getActivity() || getActivity().isDestroyed()) return;
        try {
            ToDoCoinTaskBean toDoCoinTaskBean = new Gson().fromJson(taskEntityStr, ToDoCoinTaskBean.class);
            new Handler(Looper.getMainLooper()).post(() -> {
                handleTodoTask(toDoCoinTaskBean);
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the integer type sent by the page, and a type matching none of the four tasks
     * is ignored. Each branch first records its task type in taskRecordMap if it is absent.
     */
    private void handleTodoTask(ToDoCoinTaskBean toDoCoinTaskBean) {
        if(TaskEnum.viewRewardedAd.type() == toDoCoinTaskBean.getType()){
            // The ad task needs the SUPPORT_GOOGLE_AD capability. Without it a fixed message is
            // shown and no ad is requested.
            if (!AppConfig.isSupported(getActivity(), "SUPPORT_GOOGLE_AD")) {
                ToastUtils.show("谷歌广告请求失败");
                return;
            }
            if(!taskRecordMap.containsKey(TaskEnum.viewRewardedAd)){
                taskRecordMap.put(TaskEnum.viewRewardedAd, 0);
            }
            showRewardAd();
        }else if(TaskEnum.shareCloudVideo.type() == toDoCoinTaskBean.getType()){
            new EventTracker(AppEvent.CLICK_WEBVIEW_COIN_SHARE).report();
            if(!taskRecordMap.containsKey(TaskEnum.shareCloudVideo)){
                taskRecordMap.put(TaskEnum.shareCloudVideo, 0);
            }
            CoinMediaActivity.start(getActivity());
        }else if(TaskEnum.playBackCloudVideo.type() == toDoCoinTaskBean.getType()){
            new EventTracker(AppEvent.CLICK_WEBVIEW_COIN_PLAY_BACK).report();
            if(!taskRecordMap.containsKey(TaskEnum.playBackCloudVideo)){
                taskRecordMap.put(TaskEnum.playBackCloudVideo, 0);
            }
            selectPlaybackDevice();
        }else if(TaskEnum.buyCloudService.type() == toDoCoinTaskBean.getType()){
            new EventTracker(AppEvent.CLICK_WEBVIEW_COIN_OPEN_CLOUD).report();
            if(!taskRecordMap.containsKey(TaskEnum.buyCloudService)){
                taskRecordMap.put(TaskEnum.buyCloudService, 0);
            }
            openCloudService();
            // Set after launching, so the coin page reloads once when the host restarts, through
            // onHostRestart.
            needReloadOnResume = true;
        }
    }

    /**
     * Asks the capability manager for a device with video channels, and the answer arrives in
     * onDeviceSelected.
     */
    public final void selectPlaybackDevice() {
        DeviceCapabilityManager.getInstance().queryVidChannels(getActivity(), (deviceInfo, isNvr, channel, properties) -> {
            onDeviceSelected(deviceInfo, isNvr, channel, properties);
        });
    }

    private void onDeviceSelected(SDBDeviceInfo deviceInfo, boolean isNvr, int channel, Map<String, Object> properties) {
         // The answer arrives through a callback, so the activity may already be gone by then.
         if(null == getActivity() || getActivity().isDestroyed()) return;
        // When no device is found, the no-playback-device message is shown and nothing else
        // happens.
        if(null == deviceInfo){
            Toast.makeText(MyApplication.getInstance(), FunSDK.TS("TR_CLOUD_There_is_no_playback_device_avaliable"), Toast.LENGTH_SHORT).show();
            return;
        }
        // An NVR goes to the cloud channel list. Any other device opens the date picker for the
        // given channel.
        if(isNvr){
            openCloudChannels(deviceInfo.getSN(), properties);
        }else{
            openMonitorPreview(deviceInfo, channel);
        }
    }

    /**
     * Shows the loading state until the ad either loads or fails. Only onReward leads to the
     * server request, while the other callbacks just report events or do nothing.
     */
    public final void showRewardAd() {
        new EventTracker(AppEvent.CLICK_WEBVIEW_COIN_WATCH_AD).report();
        setLoading(true);
        if(null == rewardAdManager){
            rewardAdManager = new RewardVideoLoader(getActivity());
        }
        rewardAdManager.showAd(new RewardVideoLoader.RewardCallback() {
            @Override
            public void onRewardedVideoAdLoaded() {
                CoinWebFragment.this.setLoading(false);
                new EventTracker(AppEvent.LOAD_WEBVIEW_COIN_WATCH_AD_SUCCESS).report();
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                Toast.makeText(MyApplication.getInstance(), FunSDK.TS("TR_Get_F"), Toast.LENGTH_SHORT).show();
                CoinWebFragment.this.setLoading(false);
                new EventTracker(AppEvent.LOAD_WEBVIEW_COIN_WATCH_AD_FAIL).report();
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                requestWatchAdReward();
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError,
                                                    ATAdInfo atAdInfo) {
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                new EventTracker(AppEvent.LOAD_WEBVIEW_COIN_WATCH_AD_CLOSE).report();
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
            }
        });
    }

    /**
     * CalendarPopup calls this once a date is picked. tag is not used, the popup is closed, and
     * playback opens with forAlarm set to false before false is returned.
     */
    @Override
    public boolean onDateSelected(int tag, java.util.Date day, String nDevId, int nChn) {
        if (playbackController != null) {
            playbackController.dismiss();
        }

        openPlayback(day, nDevId, false, nChn);
        return false;
    }

    /**
     * Opens the date picker at today for the device's serial number. A channel of -1 leaves the
     * popup's channel untouched. This fragment is the select listener, so a picked date comes back
     * through onDateSelected.
     */
    public final void openMonitorPreview(SDBDeviceInfo deviceInfo, int channel) {
        Calendar selectedTime = Calendar.getInstance();
        playbackController = new CalendarPopup(getActivity(), selectedTime, deviceInfo.getSN(), "h264", 1, 0, true);
        if (channel != -1) playbackController.setChannelAndRefresh(channel);
        playbackController.setSelectListener(this);
        playbackController.show();
    }

    /**
     * Starts the cloud channel list only when the properties carry the enabled-video-channels
     * value as a String. A null map, a missing key or any other type shows the no-playback-device
     * message instead. Expiration or max-channel keys that are absent are passed on as null
     * extras.
     */
    public final void openCloudChannels(String devId, Map<String, Object> properties) {
        if (properties != null) {
            if (properties.containsKey("xmc.css.vid.enable.channels")
                    && properties.get("xmc.css.vid.enable.channels") instanceof String) {
                Intent intent = new Intent(getContext(), CloudServiceChannelListActivity.class);

                String expirationTime = (String) properties.get("xmc.css.pic.expirationtime.channels");
                String channels = (String) properties.get("xmc.css.vid.enable.channels");
                Integer maxPicChannel = (Integer) properties.get("xmc.css.maxchannel");

                intent.putExtra("expiration_time", expirationTime);
                intent.putExtra("video_enable", channels);
                intent.putExtra("max_channel", maxPicChannel);
                intent.putExtra("is_activity_destroy_sleep_dev", true);
                intent.putExtra("devId", devId);
                intent.putExtra("isCoinTask", true);
                intent.putExtra("is_activity_destroy_sleep_dev", true);
                startActivity(intent);
            } else {
                Toast.makeText(MyApplication.getInstance(), FunSDK.TS("TR_CLOUD_There_is_no_playback_device_avaliable"), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(MyApplication.getInstance(), FunSDK.TS("TR_CLOUD_There_is_no_playback_device_avaliable"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Splits d into fields using the default time zone. Calendar.MONTH is zero-based, so a date in
     * March sends month 2.
     */
    public final void openPlayback(java.util.Date d, String devId, boolean forAlarm, int channelId) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);

        // Supported devices open SytaToActivity with the time split into separate extras. The
        // isNvr extra carries forAlarm, and chnId is sent only when the channel is not -1.
        if (DataCenter.getInstance().isDeviceSupported(devId)) {
            Intent intent = new Intent(getActivity(), SytaToActivity.class);

            intent.putExtra("year", c.get(Calendar.YEAR));
            intent.putExtra("month", c.get(Calendar.MONTH));
            intent.putExtra("day", c.get(Calendar.DAY_OF_MONTH));
            intent.putExtra("hour", c.get(Calendar.HOUR_OF_DAY));
            intent.putExtra("min", c.get(Calendar.MINUTE));
            intent.putExtra("sec", c.get(Calendar.SECOND));

            intent.putExtra("isCoinTask", true);

            intent.putExtra("devId", devId);
            intent.putExtra("isNvr", forAlarm);
            if (channelId != -1) {
                intent.putExtra("chnId", channelId);
            }
            getActivity().startActivity(intent);
        }
        else {
            if(forAlarm) {
                WbsMonitorActivity.startPlayback(
                        getActivity(), c,
                        devId,
                        (channelId == -1 ? 0 : channelId),
                        false,
                        DataCenter.getInstance().getDeviceNType(devId),
                        true, null, null);
            }else {
                MonitorActivity.showMonitorAlarm(getActivity(),
                        c,
                        devId,
                        (channelId == -1 ? 0 : channelId),
                        false,
                        DataCenter.getInstance().getDeviceNType(devId),
                        true);
            }
        }
    }

    /**
     * Opens the cloud service H5 page at the index route, marked as coming from coin.
     * handleTodoTask then sets needReloadOnResume.
     */
    public final void openCloudService() {
        BaseH5Data h5Data = new BaseH5Data<com.sydevia.base.BaseH5Fragment>()
                .setUrl(BaseH5Activity.bossApiUrl)
                .setTitle(FunSDK.TS("Cloud"))
                .setFrom("coin")
                .settClass(com.sydevia.base.BaseH5Fragment.class)
                .setRouting("index");
        BaseH5Activity.launchH5(getActivity(), h5Data);
    }

    /**
     * Maps the page's list of right-hand buttons onto the title bar. A null or empty list hides
     * both buttons. A single coinRule or changeRecord entry shows the matching icon, and a single
     * Done entry shows the text button instead.
     */
    @Override
    public void updateRightMoreButtons(H5TitleBean titleBean) {
        List<H5TitleBean.RightFunBtn> rightFunBtns = titleBean.getRightFunBtn();
        if (rightFunBtns == null || rightFunBtns.size() == 0) {
            // 传递空数组时，隐藏右上角按钮
            ivRightBtn.setVisibility(View.GONE);
            tvRightBtn.setVisibility(View.GONE);
        } else {
            ivRightBtn.setVisibility(View.VISIBLE);
            if (rightFunBtns.size() == 1 && "coinRule".equals(rightFunBtns.get(0).getFunName())) {
                ivRightBtn.setImageResource(com.connect.cofeonline.smart.R.drawable.coin_rule);
                ivRightBtn.setVisibility(View.VISIBLE);
                tvRightBtn.setVisibility(View.GONE);
            } else if (rightFunBtns.size() == 1 && "changeRecord".equals(rightFunBtns.get(0).getFunName())) {
                tvRightBtn.setVisibility(View.GONE);
                ivRightBtn.setImageResource(com.connect.cofeonline.smart.R.drawable.icon_exchange_record);
                ivRightBtn.setVisibility(View.VISIBLE);
            } else if (rightFunBtns.size() == 1 && "Done".equals(rightFunBtns.get(0).getFunName())) {
                tvRightBtn.setVisibility(View.VISIBLE);
                tvRightBtn.setText(FunSDK.TS("Done"));
                ivRightBtn.setVisibility(View.GONE);
            } else {
                ivRightBtn.setVisibility(View.VISIBLE);
                tvRightBtn.setVisibility(View.GONE);
            }
        }
    }
}
