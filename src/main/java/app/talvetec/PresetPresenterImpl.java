/*
 * Manages PTZ presets and tours for one device: preset commands go out through configManager, and
 * their results come back through onConfigResult/onConfigError into handleResult. Preset results
 * are matched to the request through the shared fields currentPresetId and pendingPresetName. The
 * send methods set these fields, and handlePresetOperation reads them, so a second command issued
 * before the first result arrives overwrites them. Tour commands go through tourApi, each with an
 * inner callback that updates the view and often reloads the tour. The tour loaded last is kept in
 * tourBean, which clearPreset uses to drop matching tour entries. onDestroy must be called to
 * unregister the listener name used at construction.
 */
package app.talvetec;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import config.ConfigListener;
import app.context.ActivityTracker;
import app.monitor.play.RealPlayPresenter;
import presetcache.PresetImageCache;
import preset.PresetImageStore;
import preset.PresetPresenter;
import presenter.PresetView;
import app.ptz.PtzTourManager;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPTZControlBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.preset.ConfigGetPreset;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.monitor.view.MonitorFragment;

import playback.SdkRequester;
import push.ConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PresetPresenterImpl implements PresetPresenter, ConfigListener {

    public PresetView view;
    public RealPlayPresenter player;

    public ConfigManager configManager;
    public PresetImageStore imageStore;

    /**
     * Set by every preset send method before the command goes out, then read by
     * handlePresetOperation to know which preset the result belongs to.
     */
    public int currentPresetId;
    /**
     * Set only by savePresetNamed when the name is non-empty, and reset to null after a SetPreset
     * result is handled.
     */
    public String pendingPresetName;
    /**
     * Turned true by buildPresets when any non-reserved entry carries a name; nothing in this
     * class sets it back to false.
     */
    public boolean hasCustomName = false;

    /**
     * Key passed to unregister in onDestroy; it must match the name used when registering, which
     * is the class simple name in the first constructor and activityName in the second.
     */
    private String listenerName = getClass().getSimpleName();

    public PTZTourBean tourBean;
    public SdkRequester tourApi;
    public String deviceSn;
    public int channel;

    /**
     * These ids are hidden from the loaded list and get no view callback when saved; isReservedId
     * reads exactly indices 0 to 3, so a longer array would not be fully checked there.
     */
    public int[] reservedPresetIds = {0x63, 0x80, 0x64, 0xFA}; // 99, 128, 100, 250
    public List<PresetBean> presets = new ArrayList<>();

    // 为 true 时，MonitorFragment 不处理操作结果
    public boolean captureAllowed = true;

    /**
     * Needs a non-null player, since its device id keys both the config listener and the image
     * cache; deviceSn and channel for tour commands come from DataCenter.
     */
    public PresetPresenterImpl(Context context, PresetView view, RealPlayPresenter player) {
        this.view = view;
        this.player = player;
        this.configManager = ConfigManager.obtainWithListener(
                context,
                getClass().getSimpleName(),
                player.getDevId(),
                this
        );
        this.imageStore = new PresetImageCache(context, player.getDevId(), 0);
        this.tourApi = new PtzTourManager();
        this.deviceSn = DataCenter.getInstance().getCurrentDeviceSn();
        this.channel = DataCenter.getInstance().getScreenMode();
    }

    /**
     * Uses the given deviceSn for config, image cache and tour commands, and registers under
     * activityName, which is also stored so onDestroy unregisters the same name.
     */
    public PresetPresenterImpl(Context context, PresetView view, String deviceSn, RealPlayPresenter player, String activityName) {
        this.view = view;
        this.player = player;
        this.configManager = ConfigManager.obtainWithListener(
                context, activityName, deviceSn, this
        );
        this.listenerName = activityName;
        this.imageStore = new PresetImageCache(context, deviceSn, 0);
        this.tourApi = new PtzTourManager();
        this.deviceSn = deviceSn;
        this.channel = DataCenter.getInstance().getScreenMode();
    }

    public final boolean isReservedId(int id) {
        return id == reservedPresetIds[0] || id == reservedPresetIds[1] || id == reservedPresetIds[2] || id == reservedPresetIds[3];
    }

    @Override
    public void attachContext(Context context) {
        configManager.setContext(context);
    }

    /**
     * The result arrives at onConfigResult with cmd "Uart.PTZPreset" and is parsed in
     * handleResult; this differs from fetchPresets only in the extra false flag.
     */
    public void requestPresetList() {
        configManager.requestConfigWithFlags(
                "Uart.PTZPreset",
                -1,
                ConfigGetPreset.class,
                true,
                false
        );
    }

    @Override
    public void onConfigResult(String cmd, int result) {
        handleResult(cmd, result);
    }

    @Override
    public void onConfigError(String cmd, int result) {
        // Failed save or goto reports onFailed(null), and a failed list fetch shows an empty list;
        // any other command, ClearPreset included, gets no view callback here.
        if (!view.isActive()) return;

        switch (cmd) {
            case "SetPreset":
            case "GotoPreset":
                view.onFailed(null);
                break;
            case "Uart.PTZPreset":
                view.onPresetsLoaded(new ArrayList<>());
                break;
        }
    }


    @Override
    public void loadTour() {
        view.showLoading(true, FunSDK.TS("Waiting2"));
        // LoadTourCallback handles the reply and may chain straight into clearTour instead of
        // showing the tour.
        tourApi.requestCommand(deviceSn, channel, new LoadTourCallback(this));
    }

    @Override
    public void addTour(int presetId, int dwDuration, int tourId) {
        view.showLoading(false, FunSDK.TS("Waiting2"));
        // Unlike the other tour calls this passes false as the first showLoading argument;
        // AddTourCallback then reloads the tour list.
        tourApi.requestCommandWithExtra(deviceSn, channel, "AddTour", presetId, dwDuration, tourId, new AddTourCallback(this,presetId, tourId));
    }

    @Override
    public void deleteTour(int presetId, int tourId) {
        view.showLoading(true, FunSDK.TS("Waiting2"));
        // The presetId is handed to DeleteTourCallback and reported back through onTourDeleted
        // before the tour is reloaded.
        tourApi.requestCommandWithData(deviceSn, channel, "DeleteTour", presetId, tourId, new DeleteTourCallback(this,presetId));
    }

    public void clearTour(int tourId) {
        view.showLoading(true, FunSDK.TS("Waiting2"));
        tourApi.requestCommandWithData(deviceSn, channel, "ClearTour", 0, tourId, new ClearTourCallback(this));
    }

    @Override
    public void startTour(int presetId) {
        view.showLoading(true, FunSDK.TS("Waiting2"));
        // Here the presetId goes in the position where deleteTour passes a tour id; afterwards
        // RefreshCallback is installed on tourApi, and its onSuccess calls refreshTours.
        tourApi.requestCommandWithData(deviceSn, channel, "StartTour", 0, presetId, new StartTourCallback(this));
        tourApi.setCallback(new RefreshCallback(this));
    }

    @Override
    public void stopTour(){
        view.showLoading(true, FunSDK.TS("Waiting2"));
        tourApi.requestCommandWithData(deviceSn, channel, "StopTour", 0, 0, new StopTourCallback(this));
    }

    @Override
    public void fetchPresets() {
        configManager.requestConfigDefault(
                "Uart.PTZPreset",
                -1,
                ConfigGetPreset.class,
                true
        );
    }

    @Override
    public void savePreset(PresetBean item) {
        // A null name takes the default path; an empty name still goes to savePresetNamed, which
        // falls back to the default label itself.
        String name = item.name;
        if (name != null) {
            savePresetNamed(item.presetId, name);
        } else {
            savePresetDefault(item.presetId);
        }
    }

    @Override
    public void savePresetNamed(int presetId, String name) {
        // The not-playing guard only runs when a player exists; with a null player the command is
        // sent regardless.
        if (player != null && !view.isPlaying()) {
            ActivityTracker.showToast(FunSDK.TS("video_not_play"));
            return;
        }
        OPPTZControlBean ptzControlBean = new OPPTZControlBean();
        ptzControlBean.Command = "SetPreset";
        ptzControlBean.Parameter.Channel = 0;
        currentPresetId = presetId;
        ptzControlBean.Parameter.Preset = presetId;
        if (!StringUtils.isStringNULL(name)) {
            pendingPresetName = name;
            ptzControlBean.Parameter.PresetName = name;
        } else {
            // For presetId 3 this sends the translated "preset" text followed by "3";
            // pendingPresetName is left untouched in this branch.
            ptzControlBean.Parameter.PresetName = FunSDK.TS("preset") + presetId;
        }
        // The reply comes back through onConfigResult as "SetPreset", and handleResult treats
        // result code 2 as success.
        configManager.sendCommandDefault(
                "SetPreset",
                1400,
                HandleConfigData.getSendData("OPPTZControl", "0x08", ptzControlBean),
                null,
                true
        );
    }

    @Override
    public void savePresetDefault(int presetId) {
        if (player != null && !view.isPlaying()) {
            ActivityTracker.showToast(FunSDK.TS("video_not_play"));
            return;
        }
        OPPTZControlBean ptzControlBean = new OPPTZControlBean();
        ptzControlBean.Command = "SetPreset";
        ptzControlBean.Parameter.Channel = 0;
        currentPresetId = presetId;
        ptzControlBean.Parameter.Preset = presetId;
        ptzControlBean.Parameter.PresetName = FunSDK.TS("preset") + presetId;

        configManager.sendCommandDefault(
                "SetPreset",
                1400,
                HandleConfigData.getSendData("OPPTZControl", "0x08", ptzControlBean),
                null,
                true
        );
    }

    @Override
    public void selectPreset(int presetId) {
        // Only forwards the selection to the view; no command is sent to the device.
        view.onPresetSelected(presetId);
    }

    @Override
    public void gotoPreset(int presetId) {
        if (player != null && !view.isPlaying()) {
            ActivityTracker.showToast(FunSDK.TS("video_not_play"));
            return;
        }
        OPPTZControlBean ptzControlBean = new OPPTZControlBean();
        ptzControlBean.Command = "GotoPreset";
        ptzControlBean.Parameter.Channel = 0;
        currentPresetId = presetId;
        ptzControlBean.Parameter.Preset = presetId;

        configManager.sendCommandDefault(
                "GotoPreset",
                1400,
                HandleConfigData.getSendData("OPPTZControl", "0x08", ptzControlBean),
                null,
                true
        );
    }

    @Override
    public void clearPreset(int presetId) {
        view.showLoading(true, FunSDK.TS("Waiting2"));
        OPPTZControlBean ptzControlBean = new OPPTZControlBean();
        ptzControlBean.Command = "ClearPreset";
        ptzControlBean.Parameter.Channel = 0;
        currentPresetId = presetId;
        ptzControlBean.Parameter.Preset = presetId;

        configManager.sendCommandDefault(
                "ClearPreset",
                1400,
                HandleConfigData.getSendData("OPPTZControl", "0x08", ptzControlBean),
                null,
                true
        );
        // Tour entries for this preset are removed without waiting for the clear result, and one
        // deleteTour request is sent per matching entry, so duplicates produce several requests.
        if(tourBean != null) {
            for (int i = 0; i < tourBean.Tour.size(); i++) {
                if(presetId == tourBean.Tour.get(i).Id){
                    deleteTour(presetId, tourBean.Id);
                }
            }
        }
    }

    // --- 内部逻辑和回调处理 ---

    public final void handleResult(String cmd, int result) {
        // Results for an inactive view are dropped. So are all results for a MonitorFragment while
        // captureAllowed is true, so such a view must call setCaptureAllowed(false) to see any
        // preset results.
        if (!view.isActive()) return;

        // captureAllowed 为 true 时，MonitorFragment 不处理结果
        if (view instanceof MonitorFragment && captureAllowed) {
            return;
        }

        switch (result) {
            case 2:
                handlePresetOperation(cmd);
                break;
            case 0:
                if (cmd.equals("Uart.PTZPreset")) {
                    // The cast assumes configManager stored the parsed ConfigGetPreset list under
                    // this command; a null value yields an empty list through buildPresets.
                    buildPresets((ArrayList<ConfigGetPreset>) configManager.getConfigValue(cmd));
                    view.onPresetsLoaded(presets);
                }
                break;
            default:
                break;
        }
    }

    private void handlePresetOperation(String cmd) {
        String filePath = null;

        switch (cmd) {
            case "SetPreset": // 保存预置点
                PresetBean bean = new PresetBean();
                bean.presetId = currentPresetId;
                // 判断是否保存默认预置点
                boolean isSave = false;
                // Repeats the isReservedId check over the array.
                for (int i = 0; i < reservedPresetIds.length; i++) {
                    if (currentPresetId == reservedPresetIds[i]) {
                        isSave = true;
                        break;
                    }
                }
                // Saving a reserved id ends here, with no snapshot and no onPresetSaved or
                // onFailed, and the pending name is discarded.
                if(isSave) {
                    pendingPresetName = null;
                    return;
                }

                bean.name = pendingPresetName != null ? pendingPresetName : FunSDK.TS("preset") + currentPresetId;
                if (player != null) {
                    FunSDK.Log("开始截图capture");
                    // The snapshot is taken only after the device confirms the save, and
                    // waitForFile can block the calling thread for up to 2 seconds.
                    filePath = player.getGallery(MyApplication.externalPath);
                    if(filePath != null){
                        bean.imgPath = filePath;
                        waitForFile(new File(filePath));
                        FunSDK.Log("截图成功：imgPath:"+filePath);
                    }else {
                        FunSDK.Log("截图失败");
                    }
                }

                // The image is cached only when the view accepts the bean and a snapshot path
                // exists; a rejected bean reports onFailed(null), and any snapshot file is left
                // uncached.
                if (view.onPresetSaved(bean)) {
                    if (filePath != null) {
                        imageStore.saveImage(currentPresetId, filePath);
                    }
                } else {
                    view.onFailed(null);
                }
                pendingPresetName = null;
                break;

            case "GotoPreset": // 跳转到预置点
                view.showPresetPanel(true);
                break;
            case "ClearPreset": // 删除/清空预置点
                // Drops the cached snapshot for the cleared id before the view removes it, so a
                // later buildPresets finds no image path for that id.
                if (view.isActive()) {
                    imageStore.removeImage(currentPresetId);
                    view.onPresetCleared(currentPresetId);
                }
                break;
        }
    }

    public final void buildPresets(ArrayList<ConfigGetPreset> list) {
        // The same list object is cleared and refilled in place, so a view holding the reference
        // from an earlier onPresetsLoaded sees it change.
        presets.clear();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Example: ids 1, 99 and 2 with names "", "x" and "Door" give two beans, 1 with
                // the default label and 2 named "Door"; 99 is skipped, so its name does not set
                // hasCustomName.
                if (!isReservedId(list.get(i).Id)) {
                    PresetBean item = new PresetBean();
                    item.presetId = list.get(i).Id;
                    // Each bean's image comes from the local cache filled by earlier successful
                    // saves, not from the device.
                    item.imgPath = imageStore.getImagePath(list.get(i).Id);
                    if (TextUtils.isEmpty(list.get(i).PresetName)) {
                        item.name = FunSDK.TS("preset") + list.get(i).Id;
                    } else {
                        hasCustomName = true;
                        item.name = list.get(i).PresetName;
                    }
                    presets.add(item);
                }
            }
        }
    }

    @Override
    public boolean hasCustomName() {
        return hasCustomName;
    }

    /**
     * 设置 captureAllowed 标志
     */
    public void setCaptureAllowed(boolean allowed) {
        this.captureAllowed = allowed;
    }

    @Override
    public void onDestroy() {
        // Without this the configManager keeps calling back into this presenter after the view is
        // gone.
        configManager.unregister(listenerName);
    }

    /**
     * 等待截图文件写入完成，最多等待 2 秒（10 次 * 200ms）
     */
    public final void waitForFile(File file) {
        // Returns at once if the file already exists, and checks existence only, so a file that is
        // still being written also ends the wait.
        int waited = 0;
        while (!file.exists() && waited < 2000) {
            waited += 200;
            SystemClock.sleep(200);
        }
    }

    /**
     * 回调基类，用于调用 dispatchMessage 来统一处理消息
     */
    public abstract class BaseTourCallback<T> implements SdkRequester.ResultCallback<T> {
        /**
         * Any raw message from a tour request is routed through dispatchMessage, which hides the
         * loading indicator if the view is still active.
         */
        @Override
        public void onMessage(Message msg, MsgContent data, String json) {
            dispatchMessage(msg, data, json);
        }
    }

    /**
     * 加载巡航 回调
     */
    public class LoadTourCallback extends BaseTourCallback<List<PTZTourBean>> {

        private final PresetPresenterImpl presenter;

        public LoadTourCallback(PresetPresenterImpl presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(@Nullable List<PTZTourBean> data) {
            if (presenter.view.isActive()){
                // Example: a first tour with 4 entries is cleared instead of shown. tourBean is
                // not updated in that branch, and ClearTourCallback does not reload the tour.
                if(data != null && !data.isEmpty() && data.get(0).Tour.size() > 3){
                    // 清除巡航
                    presenter.clearTour(data.get(0).Id);
                }else {
                    presenter.view.hideLoading();
                    // Keeps only the first tour; clearPreset relies on it to find entries that
                    // reference a cleared preset.
                    presenter.tourBean = (data == null || data.isEmpty())? null : data.get(0);
                    presenter.view.showTour((data != null && !data.isEmpty()) ? data.get(0) : null);
                }
            }
        }

    }

    /**
     * 删除巡航点 回调
     */
    public class DeleteTourCallback extends BaseTourCallback {

        private final PresetPresenterImpl presenter;
        private final int tourId;

        public DeleteTourCallback(PresetPresenterImpl presenter, int tourId) {
            this.presenter = presenter;
            this.tourId = tourId;
        }

        @Override
        public void onSuccess(@Nullable Object data) {
            // loadTour shows the loading indicator again, and LoadTourCallback is what hides it.
            if (presenter.view.isActive()){
                presenter.view.onTourDeleted(tourId);
                presenter.loadTour();
            }

        }

    }

    /**
     * 清除巡航 回调
     */
    public class ClearTourCallback extends BaseTourCallback {

        private final PresetPresenterImpl presenter;

        public ClearTourCallback(PresetPresenterImpl presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(@Nullable Object data) {
            if (presenter.view.isActive()){
                presenter.view.hideLoading();
                presenter.view.onTourCleared();
            }

        }

    }

    /**
     * 添加巡航点 回调
     */
    public class AddTourCallback extends BaseTourCallback {

        private final PresetPresenterImpl presenter;
        private final int presetId;
        private final int tourId;

        public AddTourCallback(PresetPresenterImpl presenter, int presetId, int tourId) {
            this.presenter = presenter;
            this.presetId = presetId;
            this.tourId = tourId;
        }

        @Override
        public void onSuccess(@Nullable Object data) {
            // Reloading refreshes tourBean so later preset clears see the added entry.
            if (presenter.view.isActive()){
                presenter.view.onTourAdded(presetId, tourId);
                presenter.loadTour();
            }

        }

    }

    /**
     * 开始巡航 回调
     */
    public class StartTourCallback extends BaseTourCallback {

        private final PresetPresenterImpl presenter;

        public StartTourCallback(PresetPresenterImpl presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(@Nullable Object data) {
            // Only the view is informed; tourBean is not reloaded after starting.
            if (presenter.view.isActive()){
                presenter.view.hideLoading();
                presenter.view.onTourStarted();
            }

        }

    }

    /**
     * 结束巡航 回调
     */
    public class StopTourCallback extends BaseTourCallback {

        private final PresetPresenterImpl presenter;

        public StopTourCallback(PresetPresenterImpl presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(@Nullable Object data) {
            // Tests for a non-null view rather than isActive, so this callback also reaches a view
            // that is no longer active.
            if (presenter.view != null){
                presenter.view.hideLoading();
                presenter.view.refreshTours();
            }

        }

    }

    /**
     * 刷新巡航 回调
     */
    public class RefreshCallback extends BaseTourCallback {

        private final PresetPresenterImpl presenter;


        public RefreshCallback(PresetPresenterImpl presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(@Nullable Object data) {
            // This is the callback installed by startTour through setCallback, and it also tests
            // only for a non-null view.
            if (presenter.view != null){
                presenter.view.refreshTours();
            }

        }

    }

    public final void dispatchMessage(Message msg, MsgContent data, String json) {
        // Shared by every tour callback's onMessage, and ignored once the view is inactive.
        if (view.isActive()) {
            view.hideLoading();
            view.onMessage(msg, data, json);
        }
    }

}
