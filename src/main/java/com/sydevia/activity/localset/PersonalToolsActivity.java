/*
 * Shows a screen of app-wide tool settings as rows of switches and selectors, each filled from
 * values stored through PreferenceHelper. onDataLoaded sets the layout, then initViews finds the
 * rows, bindClickListeners wires them, and refreshSwitchStates reads saved values into them. That
 * order matters because the later two use fields that initViews assigns. Most row clicks reach
 * onStatusChanged by view id, which flips a switch and saves it, asks for confirmation first, or
 * opens another screen or fragment. Cache clearing runs on an RxJava io thread and shows the new
 * size on the main thread; the disposable field holds that subscription until it finishes or
 * onDestroy disposes it.
 */
package com.sydevia.activity.localset;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import app.ads3.AdConfig;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.ReceiveFileActivity;
import com.sydevia.activity.localset.devdelete.view.DevBatchDeleteActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.fragment.SelectXMNotifyRingFragment;
import com.sydevia.utils.DeviceListCache;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.ObjectCache;
import com.sydevia.utils.PermissionHelper;
import com.sydevia.utils.TaskRunner;

import app.consent.ConsentManager;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import app.loading.LoadingDialog;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import sound.AlarmSoundPlayer;
import ring.RingtoneConfig;
import ring.RingListResponse;
import app.storage.FileStorage;

import java.io.File;

public class PersonalToolsActivity extends DeviceBaseActivity {
    /**
     * Each row is null until initViews assigns it, so no method that touches these fields may run
     * before onDataLoaded.
     */
    public ListSelectItem clearCacheItem, pushServiceBackgroundItem, pushToastItem, pushNotifyItem, oldPushNotifyItem, googleAdItem, dataEncryptItem, autoBrightItem, hardDecodingItem, authItem, receiveFileItem, deleteDevItem,rpsModeItem,dssRpsItem;
    public ExtraSpinner<Integer> rpsModeSpinner;
    /**
     * Bound to the main looper, so refreshCacheSize can run on a TaskRunner worker and still post
     * its text update to the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The running clear-cache subscription. It is reset to null after its single value is handled,
     * after an error, and in onDestroy.
     */
    public Disposable disposable;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Returns 0 and ignores every SDK message, since this screen reacts to none.
        return 0;
    }

    @Override
    public void onStatusChanged(int id) {
        // Dispatches on the id of the clicked row. Rows not listed, such as the decode and rps
        // rows, have their own listeners or fall through to default.
        switch (id) {
            // 自动校对亮度
            case R.id.lsi_auto_bright:
                // The new state is read back after toggling (1 becomes 0, anything else becomes
                // 1), so the stored boolean always matches what the switch shows.
                autoBrightItem.setSwitchState((1 == autoBrightItem.getSwitchState()) ? 0 : 1);
                PreferenceHelper.getInstance(this).putBoolean("is_auto_brightest", 1 == autoBrightItem.getSwitchState());
                break;

            case R.id.personal_push_service_background:
                // Passes the wanted new state, true when the switch is off now; the switch itself
                // changes only if the user confirms the dialog.
                setPushServiceBackground(0 == pushServiceBackgroundItem.getSwitchState());
                break;

            // 清除缓存
            case R.id.personal_clear_cache:
                // The clear runs only from the confirm button; the cancel listener is null, so
                // cancelling just closes the dialog.
                CommonDialogs.showConfirmCancelDialog(PersonalToolsActivity.this, FunSDK.TS("TR_Is_Sure_Clear_Cache"),
                        clearCacheListener -> confirmClearCache(PersonalToolsActivity.this), null);
                break;

            case R.id.personal_push_toast_switch:
                setPushToastSwitch(0 == pushToastItem.getSwitchState());
                break;

            case R.id.personal_push_notify_set:
                // Opens system settings only when the "AlarmPush" channel is disabled; if it is
                // enabled, the click does nothing.
                if (!AppUtils.isNotificationChannelEnabled("AlarmPush",getApplicationContext())) {
                    PermissionHelper.openSettings(getApplicationContext());
                }
                break;

            case R.id.personal_old_push_notify_set:
                SelectXMNotifyRingFragment fragment = new SelectXMNotifyRingFragment();
                // Adds the fragment over the content root and pushes it on the back stack;
                // onBackPressed finds it there to refresh the ring text afterwards.
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(SelectXMNotifyRingFragment.class.getSimpleName()).commit();
                break;

            case R.id.personal_google_ad_show:
                setGoogleAdShow(0 == googleAdItem.getSwitchState());
                break;

            case R.id.cmp_auth:
                // Resets the stored consent state before asking for the form, so the form can be
                // shown again; the finish callback is empty.
                PreferenceHelper.getInstance(MyApplication.getInstance()).resetConsentState();
                new ConsentManager(this).setCallback(() -> onAuthFinished()).requestConsentForm();
               break;

            case R.id.lsi_data_encrypt_enable:
                // Toggles to 1 only from 0, then stores the int as is; refreshSwitchStates reads
                // it back with a default of 1.
                dataEncryptItem.setSwitchState((0 == dataEncryptItem.getSwitchState()) ? 1 : 0);
                PreferenceHelper.getInstance(this).putInt("P2P_Data_Encrypt_Enable", dataEncryptItem.getSwitchState());
                break;

            case R.id.lsi_delete_dev:
                startActivity(new Intent(this, DevBatchDeleteActivity.class));
                break;
            case R.id.receive_file_manager:
                Intent intent = new Intent(this, ReceiveFileActivity.class);
                intent.putExtra("receive_file_jump_from",1);
                startActivity(intent);
                break;

            case R.id.lsi_dss_rps_enable:
                dssRpsItem.setSwitchState((1 == dssRpsItem.getSwitchState()) ? 0 : 1);
                PreferenceHelper.getInstance(this).putBoolean("app_dss_rps_enable", 1 == dssRpsItem.getSwitchState());
                // Picks one of two integer values from the new switch state and sets it as SDK
                // attribute 45; the dialog then tells the user a restart is needed.
                int type = dssRpsItem.getSwitchState() == 1 ? 269488129 : 33;
                FunSDK.SetFunIntAttr(45, type);
                CommonDialogs.showConfirmDialog(this,FunSDK.TS("TR_Need_Restart_App_To_Take_Effect"),null);
                break;

            default:
                break;
        }
    }

    /**
     * These static helpers give the dialog listeners and Rx lambdas below access to the activity's
     * fields and methods.
     */
    public static void confirmClearCache(PersonalToolsActivity activity) {
        activity.clearCache();
    }

    public static Disposable getDisposable(PersonalToolsActivity activity) {
        return activity.disposable;
    }

    public static Disposable setDisposable(PersonalToolsActivity activity, Disposable disposable) {
        activity.disposable = disposable;
        return disposable;
    }

    public static ListSelectItem getClearCacheItem(PersonalToolsActivity activity) {
        return activity.clearCacheItem;
    }

    public static ListSelectItem getPushServiceBackgroundItem(PersonalToolsActivity activity) {
        return activity.pushServiceBackgroundItem;
    }

    public static ListSelectItem getPushToastItem(PersonalToolsActivity activity) {
        return activity.pushToastItem;
    }

    public final void setGoogleAdShow(boolean isShow) {
        // Saves the choice first, then mirrors it on the switch, with no confirmation dialog,
        // unlike the push switches.
        AdConfig.setThirdPartyAdShown(this,isShow);
        googleAdItem.setSwitchState(isShow ? 1 : 0);
    }

    public static void onAuthFinished() {

    }

    /**
     * Each branch shows its own prompt. The switch and the stored "push_service_background_switch"
     * value change only in the confirm click, so cancelling leaves both as they were.
     */
    public final void setPushServiceBackground(boolean isOpen) {
        if (isOpen) {
            CommonDialogs.showConfirmCancelDialog(PersonalToolsActivity.this, FunSDK.TS("TR_Push_Service_Background_Open_Tips"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getPushServiceBackgroundItem(PersonalToolsActivity.this).setSwitchState(1);
                            PreferenceHelper.getInstance(PersonalToolsActivity.this).putBoolean("push_service_background_switch", true);
                        }
                    }, null);
        } else {
            CommonDialogs.showConfirmCancelDialog(PersonalToolsActivity.this, FunSDK.TS("TR_Push_Service_Background_Close_Tips"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getPushServiceBackgroundItem(PersonalToolsActivity.this).setSwitchState(0);
                            PreferenceHelper.getInstance(PersonalToolsActivity.this).putBoolean("push_service_background_switch", false);
                        }
                    }, null);
        }
    }

    /**
     * Works like setPushServiceBackground but uses the same prompt text for both directions and
     * saves to "push_toast_switch".
     */
    public final void setPushToastSwitch(boolean isOpen) {
        if (isOpen) {
            CommonDialogs.showConfirmCancelDialog(PersonalToolsActivity.this, FunSDK.TS("TR_Push_Toast_Switch_Tips"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getPushToastItem(PersonalToolsActivity.this).setSwitchState(1);
                            PreferenceHelper.getInstance(PersonalToolsActivity.this).putBoolean("push_toast_switch", true);
                        }
                    }, null);
        } else {
            CommonDialogs.showConfirmCancelDialog(PersonalToolsActivity.this, FunSDK.TS("TR_Push_Toast_Switch_Tips"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getPushToastItem(PersonalToolsActivity.this).setSwitchState(0);
                            PreferenceHelper.getInstance(PersonalToolsActivity.this).putBoolean("push_toast_switch", false);
                        }
                    }, null);
        }
    }

    public final void clearCache() {
        // Shows progress, runs the deletion on the io scheduler, and handles the result on the
        // main thread; the subscription is kept in disposable so onDestroy can cancel it.
        getBarHelper().show();
        disposable = Observable.create((ObservableEmitter<String> emitter) -> clearLocalCacheInBackground(emitter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(locaCacheTip -> {
                    // clearLocalCacheInBackground emits one value and never completes, so
                    // disposing here is what ends the subscription after that value.
                    if (getDisposable(this) != null) {
                        getDisposable(this).dispose();
                        setDisposable(this, null);
                    }
                    // The text is the size measured after the deletions, so the row shows what is
                    // left rather than what was removed.
                    getClearCacheItem(this).setRightText(locaCacheTip);
                    Toast.makeText(this, FunSDK.TS("clear_tip"), Toast.LENGTH_SHORT).show();
                    LoadingDialog.getInstance(this).dismiss();
                }, throwable -> {
                    // On failure the row text keeps its old size, and only the field is reset and
                    // the dialog closed.
                    throwable.printStackTrace();
                    setDisposable(this, null);
                    LoadingDialog.getInstance(this).dismiss();
                });
    }

    /**
     * Runs on the io thread. An exception thrown by any step goes from Observable.create to the
     * error handler in clearCache, so later steps and onNext are skipped.
     */
    private void clearLocalCacheInBackground(ObservableEmitter<String> emitter) throws Exception {
        FileStorage.getInstance(this).clearTempFiles();
        // 删除本地缓存
        File deviceTempCache = new File(ObjectCache.getCacheDir(this), DeviceListCache.getTempListKey(this));
        // Only the directory's contents are removed, matching the two paths that getCacheSizeText
        // later measures.
        FileUtils.clearDirectoryContents(deviceTempCache);

        File deviceSort = new File(ObjectCache.getCacheDir(this), DeviceListCache.getSortKey(this));
        FileUtils.clearDirectoryContents(deviceSort);

        // 删除preference 缓存里的设备配置信息
        PreferenceHelper.getInstance(this).removeKeys("_LedAbility", "_WhiteLight", "_support_double_light", "support_music_light", "is_fish_sw_360", "is_fish_sw_180",
                "is_low_lux", "SupportDoubleLightBoxCamera", "is_two_card_dev");
        FunSDK.SetFunIntAttr(13, 0);

        // 重新返回缓存大小回来同时设置缓存大小
        emitter.onNext(getCacheSizeText());
    }

    private void setClearCacheSize(String cacheSizeText) {
        clearCacheItem.setRightText(cacheSizeText);
    }

    private void refreshCacheSize() {
        // The size is computed on the calling worker thread, and only the setter is posted to the
        // main-thread handler.
        final String cacheSizeText = getCacheSizeText();
        handler.post(() -> setClearCacheSize(cacheSizeText));
    }

    private void openHardDecodeSetting(View v) {
        // Used as the decode row's click listener; onRestart refreshes its text when this screen
        // comes back.
        Intent intent = new Intent(PersonalToolsActivity.this, DevHardDecodeSetting.class);
        startActivity(intent);
    }

    private void onRpsModeClick(View view) {
        rpsModeItem.refreshRight();
    }

    private void onRpsModeSelected(int index, String name, Object o) {
        // o is the Integer from the spinner's values array at the chosen index, so it is one of 0,
        // 1 or 2; the shown name comes from the names array at that same index.
        PreferenceHelper.getInstance(this).putInt("change_rps_mode", (Integer) o);
        rpsModeItem.setRightText(name);
        rpsModeItem.refreshRight();

    }

    // 计算缓存数据的大小
    public final String getCacheSizeText() {
        // Starts from the temp directories' size and adds the device-list and sort cache files
        // only when getLoginUser returns a non-empty string; that call needs a non-null result.
        long totalCacheSize = FileStorage.getInstance(this).getTempDirsSize();
        if (!DataCenter.getInstance().getLoginUser().equals("")) {
            /*
             * 设备列表以及刷新的设备列表缓存
             */
            File file = new File(ObjectCache.getCacheDir(this), DeviceListCache.getTempListKey(this));
            totalCacheSize += FileUtils.getFileSize(file);

            File sortFile = new File(ObjectCache.getCacheDir(this), DeviceListCache.getSortKey(this));
            totalCacheSize += FileUtils.getFileSize(sortFile);
        }

        // Formats the byte total with FileUtils.formatSizeWithUnit, using 0 as its second
        // argument.
        return FileUtils.formatSizeWithUnit(totalCacheSize, 0);
    }

    @Override
    public void onDataLoaded(Bundle bundle) {
        // The layout must be set before initViews looks up rows with findViewById.
        setContentView(R.layout.activity_personal_tools);
        initViews();
        bindClickListeners();
        refreshSwitchStates();
    }

    public final void refreshSwitchStates() {
        //刷新缓存显示UI
        TaskRunner.execute(() ->  refreshCacheSize());

        //推送相关界面显示
        if (DataCenter.getInstance().isPrivateLogin(this)) {
           pushToastItem.setVisibility(View.VISIBLE);

            // The default is true, so with nothing stored the switch shows as on.
            boolean isOpen = PreferenceHelper.getInstance(this).getBoolean("push_service_background_switch", true);
            pushServiceBackgroundItem.setSwitchState(isOpen ? 1 : 0);


            pushToastItem.setVisibility(View.VISIBLE);
            boolean isToastOpen = PreferenceHelper.getInstance(this).getBoolean("push_toast_switch", true);
            pushToastItem.setSwitchState(isToastOpen ? 1 : 0);

            updateNotifyItem();
        } else {
            pushServiceBackgroundItem.setVisibility(View.GONE);
            pushToastItem.setVisibility(View.GONE);
            pushNotifyItem.setVisibility(View.GONE);
            oldPushNotifyItem.setVisibility(View.GONE);
        }
        // 第三方谷歌广告展示
        if (AppUtils.isAdAllowed(this)) {
            if (AdConfig.hasServerAdSupport(this)) {

                googleAdItem.setVisibility(View.VISIBLE);
                googleAdItem.setSwitchState(AdConfig.isThirdPartyAdShown(this) ? 1 : 0);
            } else {
               googleAdItem.setVisibility(View.GONE);
            }

        } else {
           googleAdItem.setVisibility(View.GONE);
        }

        //是否开启 P2P Data 加密
        int isOpenEncrypt = PreferenceHelper.getInstance(this).getInt("P2P_Data_Encrypt_Enable", 1);
        dataEncryptItem.setSwitchState(isOpenEncrypt);

        //是否自动校对亮度
        boolean isAutoBright = PreferenceHelper.getInstance(this).getBoolean("is_auto_brightest", false);
        autoBrightItem.setSwitchState(isAutoBright ? 1 : 0);

        //硬解码
        updateDecodeModeText();

        //DSS 界面刷新
        boolean isOpenDss = PreferenceHelper.getInstance(this).getBoolean("app_dss_rps_enable", true);
        dssRpsItem.setSwitchState(isOpenDss ? 1 : 0);
    }

    public final void bindClickListeners() {
        // These rows send clicks to onStatusChanged; the decode row uses a method reference, and
        // the rps row gets its listener in initViews.
        clearCacheItem.setOnClickListener(this);
        pushServiceBackgroundItem.setOnClickListener(this);
        pushToastItem.setOnClickListener(this);
        pushNotifyItem.setOnClickListener(this);
        oldPushNotifyItem.setOnClickListener(this);
        googleAdItem.setOnClickListener(this);
        dataEncryptItem.setOnClickListener(this);
        autoBrightItem.setOnClickListener(this);
        authItem.setOnClickListener(this);
        receiveFileItem.setOnClickListener(this);
        deleteDevItem.setOnClickListener(this);
        hardDecodingItem.setOnClickListener(this::openHardDecodeSetting);
        dssRpsItem.setOnClickListener(this);
    }

    public final void updateNotifyItem() {
        // Only strategies 1 and 2 change a notify row; any other value leaves both rows with their
        // layout visibility.
        int notificationStrategy = DataCenter.getInstance().getPageIndex();
        if (notificationStrategy == 1 || notificationStrategy == 2) {
            // On Android 8.0 (API 26) and later the channel settings row is used; older versions
            // get the ring picker row showing the saved ring name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //8.0以上
                pushNotifyItem.setVisibility(View.VISIBLE);
            } else {
                //8.0以下，显示老的设置铃声的UI
                oldPushNotifyItem.setVisibility(View.VISIBLE);
                String cNTypeName = RingtoneConfig.getInstance(this).getRingName(this);
                if (cNTypeName != null) {
                    oldPushNotifyItem.setRightText(cNTypeName);
                } else {
                    // A null ring name means none was chosen, so the "follow_system" text is shown
                    // instead.
                    oldPushNotifyItem.setRightText(FunSDK.TS("follow_system"));
                }
            }
        }
    }

    public final void initViews() {
        XTitleBar titleBar = findViewById(R.id.personal_tools_title);
        // The title bar's left button closes the screen.
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        clearCacheItem = findViewById(R.id.personal_clear_cache);
        pushServiceBackgroundItem = findViewById(R.id.personal_push_service_background);
        pushToastItem = findViewById(R.id.personal_push_toast_switch);
        pushNotifyItem = findViewById(R.id.personal_push_notify_set);
        oldPushNotifyItem = findViewById(R.id.personal_old_push_notify_set);
        googleAdItem = findViewById(R.id.personal_google_ad_show);
        dataEncryptItem = findViewById(R.id.lsi_data_encrypt_enable);
        autoBrightItem = findViewById(R.id.lsi_auto_bright);
        hardDecodingItem = findViewById(R.id.personal_open_hard_decoding);
        authItem = findViewById(R.id.cmp_auth);
        // The consent row appears only when a consent form is available.
        if (ConsentManager.isFormAvailable()) {
            authItem.setVisibility(View.VISIBLE);
        } else {
            authItem.setVisibility(View.GONE);
        }

        receiveFileItem = findViewById(R.id.receive_file_manager);
        deleteDevItem = findViewById(R.id.lsi_delete_dev);

        // The received-files row is shown only on API 29 (Q) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            receiveFileItem.setVisibility(View.VISIBLE);
        } else {
            receiveFileItem.setVisibility(View.GONE);
        }

        dssRpsItem = findViewById(R.id.lsi_dss_rps_enable);

        rpsModeItem = findViewById(R.id.lsi_rps_mode);
        rpsModeSpinner = rpsModeItem.getExtraSpinner();

        rpsModeItem.setOnClickListener(this::onRpsModeClick);

        // If the row has no spinner, no options are set and the right text keeps its layout value.
        if(rpsModeSpinner != null){
            String[] name = {"优先KCP","只采用TCP","只采用KCP"};
            // Values match the names by index, and these values are what onRpsModeSelected stores.
            Integer[] values = {0, 1, 2};
            rpsModeSpinner.setData(name,values);
            rpsModeSpinner.setOnExtraSpinnerItemListener(this::onRpsModeSelected);

            // Defaults to 1. setValue takes an option's value, not its index, so a stored 2
            // selects the third name.
            int sel = PreferenceHelper.getInstance(this).getInt("change_rps_mode", 1);
            rpsModeSpinner.setValue(sel); //传值应该是选项的枚举值

            rpsModeItem.setRightText(rpsModeSpinner.getSelectedName());
        }
    }

    @Override
    public void onBackPressed() {
        // A fragment in the content container means the ring picker is open. Before it is popped,
        // the saved ring is applied to the player and the row text is refreshed.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {
            if (oldPushNotifyItem.getVisibility() == View.VISIBLE) {
                try {

                    // -1 is read when no ring position is stored, and it is passed to getRingUri
                    // unchanged.
                    int position = PreferenceHelper.getInstance(this).getInt("XM_NOTIFY_RING", -1);
                    Uri uri = RingListResponse.getRingUri(this, position);
                    AlarmSoundPlayer.getInstance(this).setRingUri(uri);

                    String cNTypeName = RingtoneConfig.getInstance(this).getRingName(this);
                    if (cNTypeName != null) {
                        oldPushNotifyItem.setRightText(cNTypeName);
                    } else {
                        oldPushNotifyItem.setRightText(FunSDK.TS("follow_system"));
                    }
                } catch (Exception e) {
                    // Errors are only printed, so a failed refresh never blocks going back.
                    e.printStackTrace();
                }
            }
        }
        // Always called, so the fragment is popped or, with none present, the activity finishes.
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing a clear that is still running stops its main-thread handler from touching this
        // activity's views after destroy.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Re-reads the decode mode when the screen comes back into view, so a value changed
        // elsewhere is shown.
        updateDecodeModeText();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void updateDecodeModeText() {
        // -1 (also the default when nothing is stored) shows auto, 0 soft and 1 hard; any other
        // stored value leaves the text unchanged.
        int decodeMode = PreferenceHelper.getInstance(this).getInt("device_decoding", -1);
        switch (decodeMode) {
            case -1:
                hardDecodingItem.setRightText(FunSDK.TS("AutoAdapt"));
                break;
            case 0:
                hardDecodingItem.setRightText(FunSDK.TS("TR_Soft_Coding"));
                break;
            case 1:
                hardDecodingItem.setRightText(FunSDK.TS("TR_Hard_Coding"));
                break;
            default:
                break;
        }
    }
}
