/*
 * Shows and edits one device's alarm and push notification settings, with DeviceAlarmManager as
 * the presenter that loads and writes the device configuration. onDataLoaded inflates the layout,
 * finds the rows and wires their clicks, but the presenter is built later by initPresenter, once
 * DeviceLoader reports a successful login in onResume or the channel reports state 4 for this
 * device. The presenter answers through IAlarmPushSetView callbacks such as onAlarmConfigLoaded
 * and onSaveResult, which copy its values into the rows. Most toggles read the row's right value
 * (1 on, 0 off), flip the row image and pass the new value to the presenter, while slower calls
 * show the loading bar and the callbacks dismiss it.
 */
package com.sydevia.devset.alarm.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.EventHandler;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.NetworkPmsBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.entity.TimeItem;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.fragment.SelectXMNotifyRingFragment;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.PermissionHelper;
import com.sydevia.utils.ToastUtils;

import ads.AdPolicy;
import app.dialog.AlarmIntervalDialog;
import app.dialog.AlarmTypeDialog;
import alarmdialog.TimeSectionDialog;
import app.alarm.DeviceAlarmManager;
import alarmview.IAlarmPushSetView;
import errors.ChannelActivity;
import cloud.DataCallback;
import cloud.DeviceCapabilityManager;
import app.device3.DeviceLoader;
import app.loading.LoadingDialog;
import permission.PermissionResult;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.PreferenceHelper;
import presenter.WbsSmartAlertPresenterContract;
import ring.RingListResponse;
import sound.AlarmSoundPlayer;
import ring.RingtoneConfig;
import app.select.SelectListAdapter;
import app.login.WeChatLogin;
import app.event.AppEvent;
import app.event.EventTracker;

import java.util.Map;

/**
 * 设备推送设置
 */
public class DevAlarmPushSetActivity extends ChannelActivity implements
        IAlarmPushSetView {

    /// <summary>
    /// <Summary>标题栏</Summary>
    /// <remarks cref="标题栏" />
    /// </summary>
    public XTitleBar mTtileBar;

    /// <summary>
    /// <Summary>设备开关条目</Summary>
    /// <remarks cref="设备开关条目" />
    /// </summary>
    public ListSelectItem mLsiAlarmSwitch;

    /// <summary>
    /// <Summary>移动侦测/人形侦测</Summary>
    /// <remarks cref="移动侦测/人形侦测" />
    /// </summary>
    public ListSelectItem mLsiDetectSwitch;
    /// <summary>
    /// <Summary>设备推送开关</Summary>
    /// <remarks cref="设备推送开关" />
    /// </summary>
    public ListSelectItem mLsiDevPushSwitch;

    /// <summary>
    /// <Summary>微信推送</Summary>
    /// <remarks cref="微信推送" />
    /// </summary>
    public ListSelectItem mLsiPushWechatSwitch;

    /// <summary>
    /// <Summary>Line推送</Summary>
    /// <remarks cref="Line推送" />
    /// </summary>
    public ListSelectItem mLsiPushLineSwitch;

    /// <summary>
    /// <Summary>免打扰开关</Summary>
    /// <remarks cref="免打扰开关" />
    /// </summary>
    public ListSelectItem mLsiPushSwitch;

    /// <summary>
    /// <Summary>高级设置</Summary>
    /// <remarks cref="高级设置" />
    /// </summary>
    public ListSelectItem mLsiAdvanced;

    /// <summary>
    /// <Summary>报警模式</Summary>
    /// <remarks cref="报警模式" />
    /// </summary>
    public ListSelectItem mLsiAlarmMode;

    /// <summary>
    /// <Summary>规则设置</Summary>
    /// <remarks cref="规则设置" />
    /// </summary>
    public ListSelectItem mLsiDetectionRule;

    /// <summary>
    /// <Summary>报警间隔</Summary>
    /// <remarks cref="报警间隔" />
    /// </summary>
    public ListSelectItem mLsiAlarmInterval;

    /// <summary>
    /// <Summary>报警时间段</Summary>
    /// <remarks cref="报警时间段" />
    /// </summary>
    public ListSelectItem mLsiAlarmTime;

    /// <summary>
    /// <Summary>报警灵敏度</Summary>
    /// <remarks cref="报警灵敏度" />
    /// </summary>
    public ListSelectItem mLsiAlarmSensitivity;

    /// <summary>
    /// <Summary>显示轨迹</Summary>
    /// <remarks cref="显示轨迹" />
    /// </summary>
    public ListSelectItem lsiHumanDetectionTrack;

    /// <summary>
    /// <Summary>报警设置</Summary>
    /// <remarks cref="报警设置" />
    /// </summary>
    public TextView mItvAlarmSetTip;

    /// <summary>
    /// <Summary>报警类型对话框</Summary>
    /// <remarks cref="报警类型对话框" />
    /// </summary>
    public AlarmTypeDialog mAlarmVoice;

    /// <summary>
    /// <Summary>报警间隔对话框</Summary>
    /// <remarks cref="报警间隔对话框" />
    /// </summary>
    public AlarmIntervalDialog mAlarmLight;

    /// <summary>
    /// <Summary>报警时间段对话框</Summary>
    /// <remarks cref="报警时间段对话框" />
    /// </summary>
    public TimeSectionDialog mTimeSection;
    /**
     * Set on the first channel event with state 4 for this device, so later such events do not
     * repeat the presenter setup or dismiss the bar again.
     */
    public boolean isLoginHandled;

    /// <summary>
    /// <Summary>关联报警</Summary>
    /// <remarks cref="关联报警" />
    /// </summary>
    public ListSelectItem remoteCallAlarmSet;

    /// <summary>
    /// <Summary>敏感度列表</Summary>
    /// <remarks cref="敏感度列表" />
    /// </summary>
    public ExtraSpinner mSPSensitivity;

    /**
     * Notification sound rows used only for login modes 1 and 2: pushNotifyItem on Android 8.0
     * (API 26) and later, lsiOldPushNotifySet on earlier versions, as chosen in
     * updatePushNotifyItems.
     */
    public ListSelectItem pushNotifyItem;
    public ListSelectItem lsiOldPushNotifySet;
    /// <summary>
    /// <Summary>微信引导对话框</Summary>
    /// <remarks cref="微信引导对话框" />
    /// </summary>
    public AlarmGuideDialog mAlarmGuideDialog;

    /// <summary>
    /// <Summary>视图控制器</Summary>
    /// <remarks cref="视图控制器" />
    /// </summary>
    public DeviceAlarmManager mDevAlarmPushPresenter;

    /**
     * Created lazily by startBinding when the user agrees to bind WeChat, and released and cleared
     * in onDestroy.
     */
    public WeChatLogin weChatLogin;

    /**
     * The order matters: the layout must be set before bindViews looks up rows, and
     * setClickListeners dereferences the rows bindViews found. No presenter exists yet, so most
     * rows keep their layout state until onAlarmConfigLoaded fills them.
     */
    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_dev_alarm_push_set);

        bindViews();
        setClickListeners();

    }

    @Override
    public void onStatusChanged(int optCode) {

    }

    /// <summary>
    /// <Summary>绑定布局文件</Summary>
    /// <remarks cref="绑定布局文件" />
    /// </summary>
    public final void bindViews() {

        // Every lookup here must find its view, because initSensitivitySpinner,
        // updatePushNotifyItems and setClickListeners use these fields right away.
        mTtileBar = findViewById(R.id.xb_dev_alarm_push_title);
        mLsiAlarmSwitch = findViewById(R.id.lsi_alarm_switch);
        mLsiDetectSwitch = findViewById(R.id.lsi_detect_switch);

        mLsiDevPushSwitch = findViewById(R.id.lsi_dev_push_switch);
        mLsiPushWechatSwitch = findViewById(R.id.lsi_push_wechat);
        mLsiPushLineSwitch = findViewById(R.id.lsi_push_line);
        mLsiPushSwitch = findViewById(R.id.lsi_push_switch);
        mLsiAdvanced = findViewById(R.id.lsi_advanced);
        mLsiAlarmMode = findViewById(R.id.lsi_alarm_mode);
        mLsiDetectionRule = findViewById(R.id.lsi_human_detection_rule);
        mLsiAlarmInterval = findViewById(R.id.lsi_alarm_interval);
        mLsiAlarmTime = findViewById(R.id.lsi_alarm_time);
        mLsiAlarmSensitivity = findViewById(R.id.lsi_alarm_sensitivity);
        lsiHumanDetectionTrack = findViewById(R.id.lsi_human_detection_track);
        mItvAlarmSetTip = findViewById(R.id.itv_alarm_set_tip);
        remoteCallAlarmSet = findViewById(R.id.remote_call_alarm_set);
        pushNotifyItem = findViewById(R.id.lsi_push_notify_set);
        lsiOldPushNotifySet = findViewById(R.id.lsi_old_push_notify_set);
        // Must run after mLsiAlarmSensitivity is found, since the spinner is taken from that row.
        initSensitivitySpinner();

        updatePushNotifyItems();
    }

    /// <summary>
    /// <Summary>初始化敏感度列表</Summary>
    /// <remarks cref="初始化敏感度列表" />
    /// </summary>
    public final void initSensitivitySpinner() {
        // 敏感度
        String[] sensitivityNames = new String[]{FunSDK.TS("Intelligent_level_Height"),
                FunSDK.TS("Intelligent_level_Middle"),
                FunSDK.TS("Intelligent_level_Low")};

        // Parallel to sensitivityNames: index 0 (High) maps to 6, index 1 (Middle) to 3 and index
        // 2 (Low) to 1; refreshSensitivity later maps device levels back onto these three values.
        Integer[] sensitivityValue = new Integer[]{6, 3, 1};
        mSPSensitivity = mLsiAlarmSensitivity.getExtraSpinner();
        mSPSensitivity.setData(sensitivityNames, sensitivityValue);

        // The stored preference is used as an index into both arrays, defaulting to 1 when absent.
        // Example: nothing stored gives index 1, value 3 and the Middle label; a stored 4 is 3 or
        // more, so it becomes index 0, value 6 and High.
        int defalutValue = PreferenceHelper.getInstance(getApplicationContext())
                .getInt("turn_around_speed" + getScreenDevId(), 1);
        if (defalutValue >= 3) {
            defalutValue = 0;
        }
        mSPSensitivity.setValue(sensitivityValue[defalutValue]);
        mLsiAlarmSensitivity.setRightText(sensitivityNames[defalutValue]);

        // Tapping the row refreshes its right side, which expands or collapses the spinner; the
        // back arrow uses isExtraShown to close it instead of leaving.
        mLsiAlarmSensitivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLsiAlarmSensitivity.refreshRight();
            }
        });

        mSPSensitivity.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener<Integer>() {
            @Override
            public void onItemSelected(int index, String text, Integer value) {
                // The bar is shown before the level is written, and the row text and collapsed
                // state are updated at once without waiting for the device. The listener reaches
                // the presenter, which initPresenter creates.
                getBarHelper().show();
                // 设置灵敏度
                mDevAlarmPushPresenter.setAlarmLevel(value);
                mLsiAlarmSensitivity.setRightText(text);
                mLsiAlarmSensitivity.updateRightState(true);
            }
        });

    }

    /// <summary>
    /// <Summary>设置Item监听</Summary>
    /// <remarks cref="设置Item监听" />
    /// </summary>
    public final void setClickListeners() {

        // 标题栏返回
        mTtileBar.setLeftClick(() -> {
            // While the sensitivity spinner is expanded, back only collapses it; a second tap then
            // finishes the screen.
            if (mLsiAlarmSensitivity.isExtraShown()) {
                mLsiAlarmSensitivity.updateRightState(true);
                return;
            }
            finish();
        });

        // 保存
        mTtileBar.setRightTvClick(() -> {
            // Saving shows the loading bar and hands off to the presenter's release; callbacks
            // such as onSaveResult dismiss the bar and show the success toast.
            getBarHelper().show();
            mDevAlarmPushPresenter.release();
        });

        // 报警开关
        mLsiAlarmSwitch.setOnClickListener(this::onAlarmSwitchClick);

        // 高级设置
        mLsiAdvanced.setOnClickListener(this::onAdvancedClick);

        // 设备推送
        mLsiDevPushSwitch.setOnClickListener(this::onDevPushClick);

        // 报警模式
        mLsiAlarmMode.setOnClickListener(this::onAlarmVoiceClick);

        // 免打扰
        mLsiPushSwitch.setOnClickListener(this::onNoDisturbClick);

        // 报警间隔
        mLsiAlarmInterval.setOnClickListener(this::onAlarmLightClick);

        // 报警时间段
        mLsiAlarmTime.setOnClickListener(this::onTimeSectionClick);

        // 关联报警
        remoteCallAlarmSet.setOnClickListener(this::onRemoteCallClick);

        // 移动侦测/人形侦测
        mLsiDetectSwitch.setOnClickListener(this::onDetectSwitchClick);
        // 规则设置
        mLsiDetectionRule.setOnClickListener(this::onRuleSettingClick);

        // 显示轨迹
        lsiHumanDetectionTrack.setOnClickListener(this::onHumanTrackClick);

        // 微信推送设置
        mLsiPushWechatSwitch.setOnClickListener(this::onWechatPushClick);
        // line推送设置
        mLsiPushLineSwitch.setOnClickListener(this::onLinePushClick);

        // Without push permission for this device only a toast appears. With permission, the
        // system settings page opens only when the AlarmPush feature is reported disabled;
        // otherwise the tap does nothing more.
        pushNotifyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断是否具备推送权限
                boolean hashPush = DataCenter.getInstance().hasPushPermission(getScreenDevId());
                if (!hashPush) {
                    Toast.makeText(DevAlarmPushSetActivity.this, FunSDK.TS("TR_No_Push_Permission_Tip"), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (!AppUtils.isFeatureEnabled("AlarmPush", getApplicationContext())) {
                        PermissionHelper.openSettings(getApplicationContext());
                    }
                }
            }
        });

        // The ring picker fragment is added over the whole content view and pushed on the back
        // stack under its class name, so the next back press removes it; onBackPressed refreshes
        // this row's text at that moment.
        lsiOldPushNotifySet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断是否具备推送权限
                boolean hashPush = DataCenter.getInstance().hasPushPermission(getScreenDevId());
                if (!hashPush) {
                    Toast.makeText(DevAlarmPushSetActivity.this, FunSDK.TS("TR_No_Push_Permission_Tip"), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // 跳转到推送通知音选择界面
                    SelectXMNotifyRingFragment ringFragment = new SelectXMNotifyRingFragment();
                    getSupportFragmentManager().beginTransaction().add(android.R.id.content, ringFragment).addToBackStack(SelectXMNotifyRingFragment.class.getSimpleName()).commit();
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 is the one onRuleSettingClick passes; codes 100, 101 and 5 carry values
        // back into the alarm type and time section dialogs, and the null checks drop those
        // results when initPresenter has not built the dialogs yet.
        switch (requestCode) {
            case 100:// 接收报警配置的设置
                if (resultCode == RESULT_OK && data != null && mAlarmVoice != null) {
                    // Missing extras default to 0 before being handed to the alarm type dialog.
                    int voiceType = data.getIntExtra("voiceType", 0);
                    int voiceTipInterval = data.getIntExtra("voiceTipInterval", 0);
                    mAlarmVoice.setVoiceTipConfig(voiceType, voiceTipInterval);
                }
                break;
            case 101:// 接收报警配置的设置
                if (resultCode == RESULT_OK && data != null && mAlarmVoice != null) {
                    int timer = data.getIntExtra("alarmLightTime", 0);
                    mAlarmVoice.setFlashLightDuration(timer);
                }
                break;
            case 5:// 时间段设置返回
                if (resultCode == RESULT_OK && mTimeSection != null) {// 时间段设置
                    // The edited section is written into the dialog's alarm info TimeSection using
                    // mPosition plus one, then applied to the dialog's view, whose listener
                    // refreshes the schedule label from it. mPosition defaults to -1 when the
                    // extra is absent.
                    TimeItem timeInfo = (TimeItem) data.getSerializableExtra("timeInfo");
                    int mPosition = data.getIntExtra("mPosition", -1);
                    timeInfo.setTimeSection(mPosition + 1,
                            mTimeSection.alarmInfo.EventHandler.TimeSection);
                    mTimeSection.updateSection(mPosition, timeInfo);// 时间段刷新界面
                }
                break;
            case 4:// 接收规则设置返回
                if (resultCode == RESULT_OK && data != null) {
                    // A rule edit is forwarded only when the result carries a HumanDetectionBean
                    // and the presenter exists; a cancelled screen changes nothing.
                    HumanDetectionBean bean = (HumanDetectionBean) data.getSerializableExtra(
                            "HumanDetection");
                    if (bean != null) {
                        if (mDevAlarmPushPresenter != null) {
                            mDevAlarmPushPresenter.setHumanDetection(bean);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Only when the pre-API-26 sound row is showing: the stored ring index (-1 when none) is
        // resolved to a URI and played, and the row label is reset to the ringtone name or the
        // follow-system text. Any exception is printed and swallowed, so super.onBackPressed
        // always runs and pops the picker or closes the screen.
        if (lsiOldPushNotifySet.getVisibility() == View.VISIBLE) {
            // 退出时播放被选中的通知音
            try {
                int voiceIndex = PreferenceHelper.getInstance(this).getInt("XM_NOTIFY_RING", -1);
                Uri ringtonUri = RingListResponse.getRingUri(this, voiceIndex);
                AlarmSoundPlayer.getInstance(this).play(ringtonUri);
                String ringtoneName = RingtoneConfig.getInstance(this).getRingtoneName(this);
                if (ringtoneName != null) {
                    lsiOldPushNotifySet.setRightText(ringtoneName);
                } else {
                    lsiOldPushNotifySet.setRightText(FunSDK.TS("follow_system"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released and nulled so the activity keeps no reference to the login helper after
        // destruction.
        if (weChatLogin != null) {
            weChatLogin.release();
            weChatLogin = null;
        }
    }

    @Override
    public void onResume() {
        // The device is reloaded on every resume; a successful login calls initPresenter, which
        // returns at once when a presenter already exists, so coming back to the screen neither
        // rebuilds it nor reloads the configs. The loading dialog follows DeviceLoader's
        // setLoading requests.
        new DeviceLoader(new DeviceLoader.LoadCallback() {
            @Override
            public void onLoginResult(String devId, boolean success, int code) {
                if (success) {
                    initPresenter();
                }
            }

            @Override
            public void setLoading(boolean show) {
                if (show) {
                    LoadingDialog.getInstance(DevAlarmPushSetActivity.this).show();
                } else {
                    LoadingDialog.getInstance(DevAlarmPushSetActivity.this).dismiss();
                }
            }

            @Override
            public Context getContext() {
                // Delegates to the activity's own getContext, which returns the activity itself.
                return DevAlarmPushSetActivity.this.getContext();
            }
        }).reload(getScreenDevId(), true);
        super.onResume();
    }


    public final void updatePushNotifyItems() {
        // Only login modes 1 and 2 show a notification sound row; for any other mode both rows
        // keep the visibility set in the layout. On Android 8.0 and later pushNotifyItem is shown,
        // whose click may open system settings; older versions get the in-app ringtone row,
        // labelled with the saved ringtone name or the follow-system text when none is saved.
        int loginMode = DataCenter.getInstance().getLoginMode();
        if (loginMode == 1 || loginMode == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pushNotifyItem.setVisibility(View.VISIBLE);
            } else {
                lsiOldPushNotifySet.setVisibility(View.VISIBLE);
                String ringtoneName = RingtoneConfig.getInstance(this).getRingtoneName(this);
                if(ringtoneName!=null){
                    lsiOldPushNotifySet.setRightText(ringtoneName);
                }else{
                    lsiOldPushNotifySet.setRightText(FunSDK.TS("follow_system"));
                }
            }
        }


    }

    /**
     * Reports the alarm switch's current right value, which the toggles treat as 1 for on and 0
     * for off.
     */
    @Override
    public int getSignalLevel() {
        return mLsiAlarmSwitch.getRightValue();
    }

    /**
     * Runs when the presenter finishes loading; the bar is dismissed whether or not loading
     * succeeded. On success every listed row is copied from the presenter, while on failure the
     * rows keep their previous state.
     */
    @Override
    public void onAlarmConfigLoaded(boolean success) {
        getBarHelper().dismiss();
        if (success) {
            mLsiAlarmSwitch.setRightImage(mDevAlarmPushPresenter.isAlarmEnabled() ? 1 : 0);
            mLsiAlarmMode.setRightText(mDevAlarmPushPresenter.getAlarmSummary());
            updateAlarmPushVisibility();
            refreshSensitivity();
            updatePushSwitchState();
            updateDevPushState();
            // The schedule label is recomputed only when alarm info was loaded; with none it keeps
            // its previous text.
            if (mDevAlarmPushPresenter.getAlarmInfo() != null) {
                updateAlarmSyncState();
            }
        }
    }

    @Override
    public void setLinePushState(boolean enabled) {
        mLsiPushLineSwitch.setRightImage(enabled ? 1 : 0);
    }

    /**
     * The Line row follows the reported opened state, and when push was opened for a user with no
     * bound Line account, a confirm dialog shows the not-bound tip.
     */
    @Override
    public void updateEventSwitchStatus(boolean hasBoundLine, boolean opened) {
        getBarHelper().dismiss();
        mLsiPushLineSwitch.setRightImage(opened ? 1 : 0);
        if (opened && !hasBoundLine) {
            CommonDialogs.showConfirmDialog(this, FunSDK.TS("TR_Not_Bind_Line_Notify_Tips"), null);
        }
    }

    @Override
    public void showUpdateResult(boolean success) {
        // The WeChat row image follows success, and the save toast is shown in both cases; only a
        // successful update goes on to the guide dialog.
        getBarHelper().dismiss();
        mLsiPushWechatSwitch.setRightImage(success ? 1 : 0);
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();

        //如果微信推送设置开，则检查一次引导
        if (success) {
            showGuideDialog();
        }
    }

    public final void showGuideDialog() {
        // Skipped for good once the user chose not to be reminded, a choice stored under
        // wechat_alarm_not_reminded_tip by onNotRemind. The dialog is built once and reused, and
        // shown only when not already added and the activity is not finishing, so the same
        // fragment is never added twice or committed into a closing activity.
        boolean notRemind = PreferenceHelper.getInstance(this).getBoolean("wechat_alarm_not_reminded_tip", false);
        if (notRemind) {
            return;
        }
        if (mAlarmGuideDialog == null) {
            mAlarmGuideDialog = new AlarmGuideDialog();
            mAlarmGuideDialog.setCallback(new AlarmGuideDialog.AlarmGuideCallback() {
                @Override
                public void onNotRemind() {
                    PreferenceHelper.getInstance(DevAlarmPushSetActivity.this).putBoolean("wechat_alarm_not_reminded_tip", true);
                }

                @Override
                public void onCancel() {
                    //什么都不做
                }
            });
        }
        if (!mAlarmGuideDialog.isAdded() && !isFinishing()) {
            mAlarmGuideDialog.show(getSupportFragmentManager(), "guideDialog");
        }
    }

    @Override
    public int getNetworkType() {
        // Reports the do-not-disturb switch value, where 1 means do-not-disturb is on and push is
        // disabled.
        return mLsiPushSwitch.getRightValue();
    }

    @Override
    public void onSaveResult(boolean success) {
        getBarHelper().dismiss();
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        // Detection-dependent rows are refreshed only when the detection switch row is visible,
        // that is when setHumanDetectionEnable reported support; otherwise only the bar and toast
        // change.
        if (mLsiDetectSwitch.getVisibility() == View.VISIBLE) {
            updateDetectionOptions();
            updateAlarmPushVisibility();
        }
    }

    @Override
    public void showDeviceNotSupportedMsg() {
        // An unsupported device closes the screen right after the toast.
        Toast.makeText(DevAlarmPushSetActivity.this, FunSDK.TS("Data_exception"), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void setEnabledFlag(boolean wifiEnabled) {
        mLsiPushWechatSwitch.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLinePushItem(boolean enabled) {
        mLsiPushLineSwitch.setVisibility(View.VISIBLE);
    }

    @Override
    public void setHotspot(boolean enabled) {
        mLsiPushWechatSwitch.setRightImage(enabled ? 1 : 0);
    }

    @Override
    public void setHumanDetectionEnable(boolean enabled) {// 根据不同设置进行布局变换
        // With human detection supported, the switch row appears and the rule, track and tip rows
        // are refreshed from the presenter; without it only the switch row is hidden, so the rule
        // and track rows keep whatever visibility they had.
        if (enabled) {
            mLsiDetectSwitch.setVisibility(View.VISIBLE);
            updateDetectionOptions();
            updateHumanTrackState();
        } else {
            mLsiDetectSwitch.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSupportRemoteCall(boolean supported) {
        // Same pattern for the linked alarm row: shown and synced from the presenter only when
        // supported.
        if (supported) {
            remoteCallAlarmSet.setVisibility(View.VISIBLE);
            updateRemoteCallState();
        } else {
            remoteCallAlarmSet.setVisibility(View.GONE);
        }
    }

    @Override
    public void updatePushInterval(NetworkPmsBean bean) {
        if (bean != null) {
            // Example: a PushInterval of 10 falls under 30 and is shown as formatSeconds(30),
            // while 120 is shown as formatSeconds(120); a null bean leaves the row unchanged.
            int interval = bean.PushInterval - 30 + 30;
            // 推送间隔最小为30
            if (interval < 30) {
                mLsiAlarmInterval.setRightText(DateUtil.formatSeconds(30));
            } else {
                mLsiAlarmInterval.setRightText(DateUtil.formatSeconds(interval));
            }
        }
    }

    @Override
    public void onChannelState(String devId, int result, int state, boolean changed) {
        // Channel events for any other device are ignored.
        if (!StringUtils.contrast(getScreenDevId(), devId)) {
            return;
        }
        // isLoginHandled makes state 4 trigger the presenter setup and hide the loading dialog
        // only on the first such event; the device is awake, so the wake wait ends.
        if (state == 4 && !isLoginHandled) {
            initPresenter();
            getBarHelper().dismiss();
            isLoginHandled = true;
            wakeCompleted = true;
        }
    }

    /// <summary>
    /// <Summary>初始化Present</Summary>
    /// <remarks cref="初始化Present" />
    /// </summary>
    public final void initPresenter() {
        // The guard makes initPresenter run its setup once: both onResume's login callback and
        // onChannelState can call it, and only the first call builds the presenter and dialogs.
        if (mDevAlarmPushPresenter != null)
            return;

        String devId = getScreenDevId();
        mDevAlarmPushPresenter = new DeviceAlarmManager(this);
        mDevAlarmPushPresenter.setDevId(devId);
        mDevAlarmPushPresenter.setChannel(getCurrentChannel());
        mDevAlarmPushPresenter.loadConfigs();

        // AlarmTypeDialog is built from the presenter's device id, so it must come after setDevId.
        mAlarmVoice = new AlarmTypeDialog(this, mDevAlarmPushPresenter.getDevId());
        mAlarmVoice.setOnSaveListener(this::onAlarmModeSelected);
        mAlarmLight = new AlarmIntervalDialog(this);
        mAlarmLight.setSavedListener(this::onIntervalSelected);
        mTimeSection = new TimeSectionDialog(this);
        // When a time section changes, the schedule label is recomputed from the presenter's alarm
        // info.
        mTimeSection.setListener(new TimeSectionDialog.TimeSectionListener() {
            @Override //时间段改变，刷新
            public void onSectionChanged() {
                updateAlarmSyncState();
            }
        });
        // 标题设置
        mTtileBar.setTitleText(FunSDK.TS(mDevAlarmPushPresenter.supportsPeaInHumanPed()
                ? "TR_Smart_Alarm" : "TR_Normal_Alarm"));
        // Setup starts with the advanced section collapsed and its row off, then shows the bar
        // that presenter callbacks such as onAlarmConfigLoaded dismiss.
        mLsiAdvanced.setRightImage(0);
        setViewVisibility(R.id.ll_advanced, View.GONE);
        getBarHelper().show();
        mDevAlarmPushPresenter.queryAlarmSubStatus();
    }

    /// <summary>
    /// <Summary>更新报警是否开启并显示图标</Summary>
    /// <remarks cref="更新报警是否开启并显示图标" />
    /// </summary>
    public final void updateAlarmPushVisibility() {
        // When the presenter reports the alarm enabled, the push section and switch are turned on.
        // When it reports disabled, they are turned off only if the switch already reads 0; a
        // switch still reading 1 is left as it is.
        if (mDevAlarmPushPresenter.isAlarmEnabled()) {
            setViewVisibility(R.id.sv_alarm_push, View.VISIBLE);
            mLsiAlarmSwitch.setRightImage(1);
        } else if (mLsiAlarmSwitch.getRightValue() == 0) {
            setViewVisibility(R.id.sv_alarm_push, View.GONE);
            mLsiAlarmSwitch.setRightImage(0);
        }
    }

    /// <summary>
    /// <Summary>推送开关状态</Summary>
    /// <remarks cref="推送开关状态" />
    /// </summary>
    public final void updatePushSwitchState() {
        // This switch is do-not-disturb, so its state is the inverse of the presenter's value:
        // push enabled shows 0 (off), and disabled shows 1. togglePushSwitch keeps the same
        // inversion when it calls setPushEnable.
        if (mDevAlarmPushPresenter.isPushEnabled()) {
            mLsiPushSwitch.setRightImage(0);
        } else {
            mLsiPushSwitch.setRightImage(1);
        }
    }

    /// <summary>
    /// <Summary>设备推送状态</Summary>
    /// <remarks cref="设备推送状态" />
    /// </summary>
    public final void updateDevPushState() {
        // The device push row is on exactly when the presenter reports recording enabled;
        // toggleDevPush writes this row back through setMessageEnable.
        if (mDevAlarmPushPresenter.isRecordEnabled()) {
            mLsiDevPushSwitch.setRightImage(1);
        } else {
            mLsiDevPushSwitch.setRightImage(0);
        }
    }

    /// <summary>
    /// <Summary>关联报警状态</Summary>
    /// <remarks cref="关联报警状态" />
    /// </summary>
    public final void updateRemoteCallState() {
        if (mDevAlarmPushPresenter.isRemoteCallEnabled()) {
            remoteCallAlarmSet.setRightImage(1);
        } else {
            remoteCallAlarmSet.setRightImage(0);
        }
    }

    /**
     * The label is time_day only when all seven days pass isEveryDayScheduled's check, and
     * time_diy otherwise, including when there is no alarm info.
     */
    public final void updateAlarmSyncState() {
        if (isEveryDayScheduled(mDevAlarmPushPresenter.getAlarmInfo())) {
            mLsiAlarmTime.setRightText(FunSDK.TS("time_day"));
        } else {
            mLsiAlarmTime.setRightText(FunSDK.TS("time_diy"));
        }
    }


    /// <summary>
    /// <Summary>更新移动/人形开关</Summary>
    /// <remarks cref="更新移动/人形开关" />
    /// </summary>
    public final void updateDetectionOptions() {
        // The rule row also needs line or area support and the track row needs rule-show-track
        // support, so both stay hidden while human detection is off. updateAlarmSetTip runs last
        // because it reads the switch value just set here.
        boolean enabled = mDevAlarmPushPresenter.isHumanDetectionEnabled();
        if (enabled) {
            mLsiDetectSwitch.setRightImage(1);
            mLsiDetectionRule.setVisibility(
                    mDevAlarmPushPresenter.isLineOrAreaSupported() ? View.VISIBLE : View.GONE);
            lsiHumanDetectionTrack.setVisibility(
                    mDevAlarmPushPresenter.isRuleShowTrack() ? View.VISIBLE : View.GONE);
            mLsiDetectionRule.setTitle(
                    String.format("%s(%s)", FunSDK.TS("TR_Rule_Setting"),
                            FunSDK.TS("Human_Detection"))
            );
            lsiHumanDetectionTrack.setTitle(
                    String.format("%s(%s)", FunSDK.TS("Show_traces"),
                            FunSDK.TS("Human_Detection"))
            );
        } else {
            mLsiDetectSwitch.setRightImage(0);
            mLsiDetectionRule.setVisibility(View.GONE);
            lsiHumanDetectionTrack.setVisibility(View.GONE);
        }

        updateAlarmSetTip();
    }

    /// <summary>
    /// <Summary>更新显示轨迹状态</Summary>
    /// <remarks cref="更新显示轨迹状态" />
    /// </summary>
    public final void updateHumanTrackState() {
        // The track row mirrors the presenter's human show-track flag; toggleHumanTrack writes it
        // back through setShowTrack.
        if (mDevAlarmPushPresenter.isHumanShowTrack()) {
            lsiHumanDetectionTrack.setRightImage(1);
        } else {
            lsiHumanDetectionTrack.setRightImage(0);
        }
    }

    /// <summary>
    /// <Summary>刷新灵敏度</Summary>
    /// <remarks cref="刷新灵敏度" />
    /// </summary>
    public final void refreshSensitivity() {
        // 获取报警等级
        int level = mDevAlarmPushPresenter.getAlarmLevel();

        // Device levels are bucketed onto the spinner's three values: 0 to 2 gives 1 (Low), 3 to 4
        // gives 3 (Middle), 5 to 6 gives 6 (High). Example: level 4 selects 3 and the row shows
        // the Middle name. A level above 6 keeps the spinner's previous value, and the label is
        // then copied from it.
        if (level <= 2) {
            mSPSensitivity.setValue(1);
        } else if (level <= 4) {
            mSPSensitivity.setValue(3);
        } else if (level <= 6) {
            mSPSensitivity.setValue(6);
        }

        mLsiAlarmSensitivity.setRightText(mSPSensitivity.getSelectedName());
    }

    /// <summary>
    /// <Summary>设置报警提示，这里回去判断应该显示什么</Summary>
    /// <remarks cref="设置报警提示，这里回去判断应该显示什么" />
    /// </summary>
    public final void updateAlarmSetTip() {
        // The null check covers calls made before bindViews has run. The tip names human detection
        // when the switch reads 1 and video motion otherwise, so callers must set the switch image
        // first.
        if (mLsiDetectSwitch == null) {
            return;
        }

        if (mLsiDetectSwitch.getRightValue() == 1) {
            mItvAlarmSetTip.setText(FunSDK.TS("alarm_set") + "(" + FunSDK.TS("Human_Detection") + ")");
        } else {
            mItvAlarmSetTip.setText(FunSDK.TS("alarm_set") + "(" + FunSDK.TS("Video_Motion") + ")");
        }
    }

    @Override
    public boolean shouldRequestChannels() {
        // shouldRequestChannels and shouldWakeDevice both depend only on whether DeviceUtils
        // recognizes this device's type.
        int deviceId = DataCenter.getInstance().getDeviceType(getScreenDevId());
        return DeviceUtils.isKnownType(deviceId);
    }

    @Override
    public boolean shouldWakeDevice() {
        int deviceId = DataCenter.getInstance().getDeviceType(getScreenDevId());
        return DeviceUtils.isKnownType(deviceId);
    }

    // 布撤防开关
    public final void toggleAlarmSwitch() {
        if (mDevAlarmPushPresenter == null) return;
        // The tracked isOpen value is true when the switch reads 0, meaning the tap is turning the
        // alarm on.
        new EventTracker(AppEvent.CLICK_DEVICE_SETTING_OPEN).addParam("isOpen", mLsiAlarmSwitch.getRightValue() == 0).report();
        getBarHelper().show();

        if (mDevAlarmPushPresenter == null) return;

        // Turning off first fetches this device's config supports with the "xmc.service" key; when
        // the status read from the result is 1, a confirmation dialog must be accepted before the
        // alarm is disabled, and otherwise it is disabled directly. Turning on needs no check.
        // Both off paths hide the push section and zero the switch before calling
        // setAlarmEnable(false).
        if (mLsiAlarmSwitch.getRightValue() == 1) {
            DeviceCapabilityManager.getInstance().fetchConfigSupports(this, mDevAlarmPushPresenter.getDevId(), false, new DataCallback<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> result) {
                    if (result != null) {
                        int status = DeviceCapabilityManager.getInstance().getVidStatusOf(result);
                        if (status == 1)
                        {
                            // The bar is dismissed while the dialog waits and shown again only if
                            // the user confirms; until then the switch and presenter are
                            // untouched.
                            getBarHelper().dismiss();
                            CommonDialogs.showSimpleConfirmDialog(DevAlarmPushSetActivity.this, FunSDK.TS("tips"),
                                    FunSDK.TS("TR_Alarm_Close_No_Cloud_Video_Tips"),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            getBarHelper().show();
                                            setViewVisibility(R.id.sv_alarm_push, View.GONE);
                                            mLsiAlarmSwitch.setRightImage(0);
                                            mLsiAlarmSwitch.setRight(0);
                                            mDevAlarmPushPresenter.setAlarmEnable(false);
                                        }
                                    });

                        } else {
                            setViewVisibility(R.id.sv_alarm_push, View.GONE);
                            mLsiAlarmSwitch.setRightImage(0);
                            mLsiAlarmSwitch.setRight(0);
                            mDevAlarmPushPresenter.setAlarmEnable(false);
                        }
                    }
                }
            }, "xmc.service");
        } else if (mLsiAlarmSwitch.getRightValue() == 0) {
            setViewVisibility(R.id.sv_alarm_push, View.VISIBLE);
            mLsiAlarmSwitch.setRightImage(1);
            mDevAlarmPushPresenter.setAlarmEnable(true);
        }
    }

    // 免打扰开关
    public final void togglePushSwitch() {
        new EventTracker(AppEvent.CLICK_DEVICE_SETTING_ALARM_NO_DISTURB).addParam("isOpen", mLsiPushSwitch.getRightValue() == 0).report();
        // Without push permission the row cannot change; the click event has already been reported
        // above.
        if (!DataCenter.getInstance().hasPushPermission(getScreenDevId())) {
            Toast.makeText(this, FunSDK.TS("TR_No_Push_Permission_Tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        // The row is inverted: 1 means do-not-disturb is on and push is off. Switching it off
        // enables push at once, while switching it on needs the user to confirm the dialog before
        // push is disabled.
        if (mLsiPushSwitch.getRightValue() == 1) {
            mLsiPushSwitch.setRightImage(0);
            mDevAlarmPushPresenter.setPushEnable(true);
        } else {
            CommonDialogs.showConfirmCancelDialog(this, FunSDK.TS("TR_Can_Not_Receive_Alarm_Message_After_Open"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mLsiPushSwitch.setRightImage(1);
                            mDevAlarmPushPresenter.setPushEnable(false);
                        }
                    }, null);
        }
    }

    // 设备推送开关
    public final void toggleDevPush() {
        new EventTracker(AppEvent.CLICK_DEVICE_SETTING_ALARM_UPLOAD).addParam("isOpen", mLsiDevPushSwitch.getRightValue() == 0).report();
        // Row and presenter change together, with no confirmation and no loading bar.
        if (mLsiDevPushSwitch.getRightValue() == 1) {
            mLsiDevPushSwitch.setRightImage(0);
            mDevAlarmPushPresenter.setMessageEnable(false);
        } else {
            mLsiDevPushSwitch.setRightImage(1);
            mDevAlarmPushPresenter.setMessageEnable(true);
        }
    }

    // 高级设置
    public final void toggleAdvanced() {
        new EventTracker(AppEvent.CLICK_DEVICE_SETTING_ALARM_EX).addParam("isOpen", mLsiAdvanced.getRightValue() == 0).report();
        // Expands or collapses the advanced section locally; nothing is sent to the presenter.
        if (mLsiAdvanced.getRightValue() == 1) {
            setViewVisibility(R.id.ll_advanced, View.GONE);
            mLsiAdvanced.setRightImage(0);
        } else if (mLsiAdvanced.getRightValue() == 0) {
            setViewVisibility(R.id.ll_advanced, View.VISIBLE);
            mLsiAdvanced.setRightImage(1);
        }
    }

    public final void toggleAlarmVoice() {
        // Shows the alarm type dialog with the current alarm info, or hides it when open; before
        // initPresenter neither object exists and the tap is ignored.
        if (mAlarmVoice == null || mDevAlarmPushPresenter == null) return;
        // 显示和隐藏
        if (!mAlarmVoice.isDialogShowing()) {
            mAlarmVoice.showAlarm(mDevAlarmPushPresenter.getAlarmInfo());
        } else {
            mAlarmVoice.dismissDialog();
        }
    }

    // 报警模式
    private void onAlarmModeSelected(String mode) {
        // The dialog's save listener passes its summary text, which replaces the alarm mode text
        // that onAlarmConfigLoaded first took from getAlarmSummary.
        setAlarmModeText(mode);
    }

    public final void setAlarmModeText(String text) {
        mLsiAlarmMode.setRightText(text);
    }

    // 报警间隔
    public final void toggleAlarmLight() {
        // The interval dialog loads its own data when shown; its saved value comes back through
        // onIntervalSelected into the interval row.
        if (!mAlarmLight.isDialogShowing()) {
            mAlarmLight.showAndLoad();
        } else {
            mAlarmLight.dismissDialog();
        }
    }

    private void onIntervalSelected(String value) {
        mLsiAlarmInterval.setRightText(value);
    }

    // 时间段设置
    public final void toggleTimeSection() {
        // The time section dialog works on the presenter's alarm info; results for request code 5
        // update it, and its listener then refreshes the schedule label.
        if (!mTimeSection.isShowing()) {
            mTimeSection.show(mDevAlarmPushPresenter.getAlarmInfo());
        } else {
            mTimeSection.dismiss();
        }
    }

    public final void toggleRemoteCall() {
        // Same on and off pattern for the linked alarm: the row image and the presenter flag
        // change together.
        if (remoteCallAlarmSet.getRightValue() == 1) {
            remoteCallAlarmSet.setRightImage(0);
            mDevAlarmPushPresenter.setRemoteCallEnable(false);
        } else {
            remoteCallAlarmSet.setRightImage(1);
            mDevAlarmPushPresenter.setRemoteCallEnable(true);
        }
    }

    public final void toggleDetectSwitch() {
        new EventTracker(AppEvent.CLICK_DEVICE_SETTING_PERSON_CHECK).addParam("isOpen", mLsiDetectSwitch.getRightValue() == 0).report();
        // Turning detection off is immediate. Turning it on while track is enabled but not
        // compatible with human detection needs the user to accept a two-button dialog, and only
        // its confirm button turns the switch on; every other case turns it on at once.
        if (mLsiDetectSwitch.getRightValue() == 1) {
            mLsiDetectSwitch.setRightImage(0);
            mDevAlarmPushPresenter.setHumanDetectionEnable(false);
        } else {
            if (mDevAlarmPushPresenter.isTrackEnabled()) {
                if (!mDevAlarmPushPresenter.isHumanTrackCompatible()) {
                    CommonDialogs.showTwoButtonDialog(getContext(),
                            FunSDK.TS("TR_Detect_Human_And_Detect_Track_To_Open_Human_Tip"),
                            FunSDK.TS("cancel"), FunSDK.TS("ok"), null, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mLsiDetectSwitch.setRightImage(1);
                                    mDevAlarmPushPresenter.setHumanDetectionEnable(true);
                                }
                            }
                    );
                } else {
                    mLsiDetectSwitch.setRightImage(1);
                    mDevAlarmPushPresenter.setHumanDetectionEnable(true);
                }
            } else {
                mLsiDetectSwitch.setRightImage(1);
                mDevAlarmPushPresenter.setHumanDetectionEnable(true);
            }
        }


        // Runs right after the branch and reads the switch value as it stands at that moment.
        updateAlarmSetTip();
    }

    public final void toggleLinePush() {
        // The bar is shown before the request, and updateEventSwitchStatus later dismisses it and
        // sets the row from the result, so the row is not flipped here.
        getBarHelper().show();
        new EventTracker(AppEvent.CLICK_DEVICE_SETTING_ALARM_OTHER_PUSH).addParam("isOpen",
                mLsiPushLineSwitch.getRightValue() == 0).addParam("push_type", "line").report();
        if (mLsiPushLineSwitch.getRightValue() == 1) {
            mDevAlarmPushPresenter.closeLineAlarmListen();
        } else {
            mDevAlarmPushPresenter.openLineAlarmListen();
        }
    }

    public final void toggleWechatPush() {
        new EventTracker(AppEvent.CLICK_DEVICE_SETTING_ALARM_OTHER_PUSH).addParam("isOpen",
                mLsiPushWechatSwitch.getRightValue() == 0).addParam("push_type", "wechat").report();
        // Closing shows the bar and calls closeWxAlarmListen. Opening needs a WeChat-bound
        // account: if bound it opens at once, if not a dialog offers to bind through startBinding,
        // and with no user info nothing happens. showUpdateResult later sets the row.
        if (mLsiPushWechatSwitch.getRightValue() == 1) {
            getBarHelper().show();
            mDevAlarmPushPresenter.closeWxAlarmListen();
        } else {
            XMUserInfoBean user = DataCenter.getInstance().getUserInfo();
            if (user != null) {
                if (user.getAuthorizes().isWxbind()) {
                    getBarHelper().show();
                    mDevAlarmPushPresenter.openWxAlarmListen();
                } else {
                    CommonDialogs.showCenteredTitledDialog(this, FunSDK.TS("tips"),
                            FunSDK.TS("TR_Unbound_Wechat_To_Bind_Now"), FunSDK.TS("TR_Bind"),
                            FunSDK.TS("cancel"), this::startBinding, null);
                }
            }
        }
    }

    private void startBinding(View view) {
        // The login helper is kept across taps, but its callback is replaced each time. On success
        // the ad policy is refreshed and WeChat push is opened, the same call the already-bound
        // path makes; on failure the bar is dismissed and a non-empty message is shown.
        if (weChatLogin == null)
            weChatLogin = new WeChatLogin(this);
        weChatLogin.setCallback(new WeChatLogin.WeChatLoginCallback() {
            @Override
            public void onFailed(String msg) {
                getBarHelper().dismiss();
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(DevAlarmPushSetActivity.this, msg, true);
                }
            }

            @Override
            public void onSuccess() {
                AdPolicy.getInstance(DevAlarmPushSetActivity.this).refresh();
                ToastUtils.showToast(DevAlarmPushSetActivity.this, FunSDK.TS("bindingSuccess"), true);
                getBarHelper().show();
                mDevAlarmPushPresenter.openWxAlarmListen();
            }
        });
        weChatLogin.login();
    }

    /**
     * Scans seven days and reads the first section string of each, keeping the text before the
     * first run of non-word characters. Example: a string starting with 1 followed by a space
     * yields the token 1 and that day passes; one starting with 0 yields 0 and returns false at
     * once. A null bean, handler or section array gives false.
     */
    public boolean isEveryDayScheduled(AlarmInfoBean bean) {// 每天第一个时间段均为启用时返回true
        if (bean != null) {
            EventHandler handler = bean.EventHandler;
            if (handler != null && handler.TimeSection != null) {
                for (int i = 0; i < 7; i++) {
                    if (!StringUtils.contrast(bean.EventHandler.TimeSection[i][0].split("\\W+")[0], "1")) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Each click handler below only forwards to its toggle method, so the toggles can also be
     * called directly.
     */
    private void onAlarmSwitchClick(View v) {
        toggleAlarmSwitch();
    }

    private void onDetectSwitchClick(View v) {
        toggleDetectSwitch();
    }

    private void onRuleSettingClick(View v) {
        // Opens the vigilance screen in rule-only mode with the rule-setting title, using request
        // code 4, whose result onActivityResult forwards to setHumanDetection.
        Intent intentSetting = new Intent(this,IntelligentVigilanceActivity.class);
        intentSetting.putExtra("is_only_show_rule",true);
        intentSetting.putExtra("detection_title",FunSDK.TS("TR_Rule_Setting"));
        startActivityForResult(intentSetting,4);
    }

    private void onHumanTrackClick(View v) {
        toggleHumanTrack();
    }

    public final void toggleHumanTrack() {
        // The track row image and the presenter's show-track flag change together.
        if (lsiHumanDetectionTrack.getRightValue() == 1) {
            lsiHumanDetectionTrack.setRightImage(0);
            mDevAlarmPushPresenter.setShowTrack(false);
        } else {
            lsiHumanDetectionTrack.setRightImage(1);
            mDevAlarmPushPresenter.setShowTrack(true);
        }
    }

    private void onWechatPushClick(View v) {
        toggleWechatPush();
    }

    private void onLinePushClick(View v) {
        toggleLinePush();
    }

    private void onDevPushClick(View v) {
        toggleDevPush();
    }

    private void onAlarmVoiceClick(View v) {
        toggleAlarmVoice();
    }

    private void onNoDisturbClick(View v) {
        togglePushSwitch();
    }

    private void onAdvancedClick(View v) {
        toggleAdvanced();
    }

    private void onAlarmLightClick(View v) {
        toggleAlarmLight();
    }

    private void onTimeSectionClick(View v) {
        toggleTimeSection();
    }

    private void onRemoteCallClick(View v) {
        toggleRemoteCall();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent content) {
        return 0;
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {}

    @Override
    public void onPermissionDenied(PermissionResult result) {}

    @Override
    public void onPermissionDialogResult(boolean granted, PermissionResult result) {}

    @Override
    public WbsSmartAlertPresenterContract createDeviceModel() {
        return null;
    }

    /**
     * Returns the activity itself, which the DeviceLoader callback and the dialogs use as their
     * context.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
