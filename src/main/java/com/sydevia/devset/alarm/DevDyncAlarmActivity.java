/*
 * Shows and edits a device's alarm settings: the motion-detect switch, message upload and push,
 * alarm interval and types, arming time, message ringtone, suspicious-detection options and remote
 * call. For door-lock devices it also shows a mode menu and a list of linked locks or sensors.
 * Loading is a chain: loadConfigs fetches Detect.MotionDetect, whose parsed reply is stored in
 * DataCenter and then triggers the SystemFunction and NetWork.PMS requests. The NetWork.PMS reply
 * fills the form through refreshAlarmSettings, and the SystemFunction reply decides whether the
 * door-lock list, vigilance and remote-call rows appear. User edits change the cached beans
 * (mAlarmInfo, networkPmsBean, remoteCallBean and list rows) and send them back through FunSDK.
 * Replies reach OnFunSDKResult, or doorLockCallback for commands sent on funSdkHandle; both route
 * them by ex.str and use ex.seq as a list position, so a reply updates the right row.
 */
package com.sydevia.devset.alarm;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.AlarmModeMenuBean;
import com.lib.sdk.bean.AlarmRemoteCallBean;
import com.lib.sdk.bean.ConsumerSensorAlarm;
import com.lib.sdk.bean.EventHandler;
import com.lib.sdk.bean.GetAllDevListBean;
import com.lib.sdk.bean.GetAllModeListBean;
import com.lib.sdk.bean.GetModeConfigBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetworkPmsBean;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockBean;
import com.lib.sdk.bean.doorlock.OPDoorLockProCmd;
import com.lib.sdk.bean.smartdevice.OPConsumerProCmdBean;
import com.lib.sdk.entity.AlarmInfoMapEntity;
import com.lib.sdk.entity.AuthorizesEntity;
import com.lib.sdk.entity.TimeItem;
import com.lib.sdk.entity.UserInfoEntity;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.sydevia.activity.AddAlarmDetectionActivity;
import com.sydevia.data.eventbusbean.DoorlockUpdate;
import com.sydevia.devset.doorlock.message.DoorLockMsgPreActivity;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.utils.ChunkLogUtils;
import com.sydevia.utils.DebugLog;
import com.sydevia.widget.CheckBoxSelectItem;
import com.sydevia.widget.MyListView;
import com.sydevia.widget.SpinnerSelectItem;

import app.adapter.AlarmModeAdapter;
import app.adapter.DeviceListAdapter;
import app.adapter.SingleViewAdapter;
import app.context.ActivityTracker;
import app.devicedata.DeviceDispatcher;
import app.dialog.AlarmIntervalDialog;
import app.dialog.AlarmTypeDialog;
import app.dialog.ModifyDevNameDialog;
import app.dialog.RingtoneDialog;
import alarmdialog.TimeSectionDialog;
import app.loading.LoadingDialog;
import app.util.DateUtil;
import app.util.PreferenceHelper;

import common.BytesUtils;

import doorlock.DoorLockAdapter;

import errors.ErrorHandler;

import org.greenrobot.eventbus.EventBus;

import push.CaptureListener;
import push.MpsLinkManager;

import sound.AlarmSoundPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * One object receives every event on the form: onStatusChanged switches on the view IDs of the
 * rows registered with setOnClickListener(this), onCheckedChanged and onItemChosen take the switch
 * and spinner rows, and onSaved and onSettingSaved are the save callbacks of the interval and
 * alarm-type dialogs. As the CaptureListener given to MpsLinkManager, it gets onCaptureResult,
 * which restarts loading.
 */
public class DevDyncAlarmActivity extends DeviceBaseActivity implements CaptureListener,
        AlarmTypeDialog.OnSaveListener,
        AlarmIntervalDialog.IntervalSavedListener,
        CheckBoxSelectItem.OnCheckedChangeListener, SpinnerSelectItem.ItemSelectListener {
    RelativeLayout titleLayout;
    TextView titleText;
    ImageView leftImage;
    /**
     * The outer list has a single row, the settings view built in initViews. Pull refresh stays
     * off until refreshDetectionDevs turns it on.
     */
    MyListView mainListView;
    /**
     * Drop-down list of the three alarm modes, driven by modeAdapter and shown or hidden through
     * setModeMenuExpanded.
     */
    ListView modeMenuListView;
    /**
     * Created on first use, when the user turns the push switch on. Both of its callbacks open the
     * alarm push.
     */
    private AlarmGuideDialog alarmGuideDialog;
    /**
     * 是否是传感器报警中心
     */
    private boolean isSensorAlarmCenter = false;
    /**
     * 判断是否是门锁
     */
    private boolean isDoorLock = false;
    /**
     * The three mode rows built by addModelMenu. Mode code "00n" maps to index n-1, so CurMode 3
     * selects index 2, which is the only mode that can be renamed.
     */
    List<AlarmModeMenuBean> modeMenuList = new ArrayList<>();
    /**
     * Holds the name from the latest mode-rename request until the ChangeModeName reply writes it
     * into modeMenuList and the title.
     */
    private String newModeName;
    /**
     * Holds the name from the latest device-rename request. The ChangeDevName reply handlers write
     * this value, not one carried in the reply, into the row at ex.seq.
     */
    private String newDevName;
    /**
     * Rows of the sensor list. After a GetModeConfig reply, index 0 is a local Video_Motion row
     * and the device's sensors follow. Each GetModeConfig or GetAllDevList reply replaces the list
     * rather than merging into it.
     */
    private List<GetAllDevListBean> sensorDevices = new ArrayList<>();
    /**
     * Current mode code. The GetModeConfig reply stores CurMode here and uses it, minus one, as
     * the index of the title in modeMenuList.
     */
    private String lastMode = "001";
    /**
     * Mode list from the GetAllModeList reply. addModelMenu reads the custom-mode name from index
     * 2.
     */
    private List<GetAllModeListBean> modeList = new ArrayList<>();
    private AlarmModeAdapter modeAdapter;
    private DeviceListAdapter sensorAdapter;
    /**
     * Adapter for mDoorLockList. Its count includes the Video_Motion row, and the add-device check
     * depends on that.
     */
    private DoorLockAdapter doorLockAdapter;
    private ImageView ivArrow;
    /**
     * Sensitivity labels ordered from high to low. The motion spinner pairs them with 6, 3 and 1;
     * the suspicious-detection spinner pairs them with 3, 2 and 1.
     */
    private String[] A_TYPE_STR = new String[]{FunSDK.TS("Intelligent_level_Height"),
            FunSDK.TS("Intelligent_level_Middle"),
            FunSDK.TS("Intelligent_level_Low")};
    /**
     * Set on a touch-down on the sensitivity spinner and cleared after one save. Selections made
     * by code, such as setSelection in refreshAlarmSettings, therefore never send a config.
     */
    private boolean isSpnTouched = false;
    /**
     * True at start and set again in every onResume. onRestart reloads the lock list only while it
     * is true. A successful add clears it, because that path reloads the list itself.
     */
    private boolean needRefreshDoorLock = true;
    /**
     * 门锁列表数据源
     */
    private List<DoorLockBean> mDoorLockList = new ArrayList<>();

    @Override
    public void onDataLoaded(Bundle bundle) {
        // The layout and every view must exist before loadConfigs runs, because loadConfigs sets
        // mAlarmRing's visibility and the replies it triggers fill the views.
        setContentView(R.layout.devset_alarm_mode);

        initViews();

        loadConfigs();
    }

    /**
     * Wraps the single settings view as the only row of mainListView. Calling notifyDataSetChanged
     * on it redraws the whole form.
     */
    private SingleViewAdapter mAdapter;

    private CheckBox mCbOpen;
    private RelativeLayout mOpenRl;
    /**
     * mOpenLayout holds the settings shown while the alarm is on; mMessageUploadInterface holds
     * those shown while message upload is on.
     */
    private LinearLayout mOpenLayout, mMessageUploadInterface;
    private CheckBoxSelectItem mNotMessage;
    private CheckBoxSelectItem mMessageUpload;
    private ListSelectItem mAlarmInterval;
    private ListSelectItem mAlarmType;
    private ListSelectItem mAlarmTime;
    private ListSelectItem mAlarmRing;
    private ListSelectItem mIntelligentVigilanceSet;
    private ListSelectItem mRemoteCallAlarmSet;

    /**
     * Motion-detect sensitivity row; its spinner writes mAlarmInfo.Level.
     */
    private SpinnerSelectItem mNotRegispectAlarmSensitivity;
    private Spinner mSpn_Sensitivity;

    /**
     * The dialogs are created once, in initViews and initRingtoneSetting, and onDestroy releases
     * or dismisses them.
     */
    private AlarmIntervalDialog intervalDialog;
    private AlarmTypeDialog alarmSaveDialog;
    private TimeSectionDialog sceneUtils;
    private RingtoneDialog ringtoneDialog;
    /**
     * Working copy of the motion-detect config. saveAlarmInfo, the upload switch,
     * setDoorLockEnabledCmd and refreshAlarmSettings reassign it from DataCenter.getAlarmInfo()
     * before using it. The sensitivity spinner edits it as it stands.
     */
    private AlarmInfoBean mAlarmInfo;
    /**
     * Set from the NetWork.PMS reply. It holds PushInterval and the suspicious-detection part, and
     * saveNetworkPms sends the whole bean back.
     */
    private NetworkPmsBean networkPmsBean; // 网络配置
    private SystemFunctionBean systemFunction;
    /**
     * Set from the Alarm.RemoteCall reply. Clicking the row flips its enable flag before the bean
     * is sent.
     */
    private AlarmRemoteCallBean remoteCallBean;
    /**
     * Created in loadConfigs; links this device to push messages or unlinks it.
     */
    private MpsLinkManager pushLinkManager;

    private CheckBoxSelectItem mWeChatSwitch;

    /**
     * Parsed from the ex.str of replies tagged 5073 to decide whether the alarm push switch is
     * shown.
     */
    private SysDevAbilityInfoBean devAbilityInfo;

    private CheckBoxSelectItem suspiciousDetectionSwitchSpi;
    private SpinnerSelectItem suspiciousDetectionTimeSpi;
    private Spinner suspiciousDetectionTimeSpn;
    private SpinnerSelectItem suspiciousDetectionSensitivitySpi;
    private Spinner suspiciousDetectionSensitivitySpn;
    /**
     * Labels for the suspicious-detection time spinner. They are built only when the device
     * reports the SupportSuspiciousDetection ability and are paired with 10 to 120 seconds.
     */
    private String[] HUMAN_HFS_ARR;

    @Override
    public void onItemChosen(ViewGroup parent, AdapterView<?> adapterView, View view, int position, long id, boolean first) {
        // Only selections flagged first are saved. Each one writes the spinner's value into the
        // suspicious-detection part of networkPmsBean and resends all of NetWork.PMS. Nothing is
        // sent before the NetWork.PMS reply has been parsed with a suspicious-detection part.
        if (first) {
            switch (parent.getId()) {
                case R.id.suspicious_detection_time:
                    if (networkPmsBean != null && networkPmsBean.getSuspiciousDetection() != null) {
                        networkPmsBean.getSuspiciousDetection().setSuspiciousTime(getSpinnerValue(adapterView));
                        saveNetworkPms();
                    }

                    break;
                case R.id.suspicious_detection_sensitivity:
                    if (networkPmsBean != null && networkPmsBean.getSuspiciousDetection() != null) {
                        networkPmsBean.getSuspiciousDetection().setSuspiciousSensitivity(getSpinnerValue(adapterView));
                        saveNetworkPms();
                    }
                    break;
            }
        }
    }

    /**
     * 报警设备列表自定义控件
     */
    private ListSelectItem mAlarmDetectionDevSi;

    /**
     * 加载配置信息
     */
    private void loadConfigs() {
        // Starts the load chain, which continues in OnFunSDKResult. onCaptureResult calls this
        // again, and each call creates a new MpsLinkManager and configHandler.
        ActivityTracker.showMessage(FunSDK.TS("Waiting2"));
        pushLinkManager = new MpsLinkManager(this, this);
        configHandler = new HandleConfigData<>();
        // Only this request goes out at first. SystemFunction and NetWork.PMS are requested after
        // the motion config parses, so a failed parse stops the whole chain.
        FunSDK.DevGetConfigByJson(
                initFunSdkId(),
                getScreenDevId(),
                "Detect.MotionDetect",
                1024,
                0,
                8000,
                0);

        // Devices whose DataCenter type is 5 also request SystemInfo now. A parsed SystemInfo
        // reply calls showWeChatSwitch.
        if (DataCenter.getInstance().getDevVType(this) == 5) {
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "SystemInfo", 8 * 1024, -1, 8000, 0);
        }
        // The ringtone row is shown only when DataCenter reports a ring state of 1.
        mAlarmRing.setVisibility(DataCenter.getInstance().getAlarmRingState() == 1 ? View.VISIBLE : View.GONE);

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // 标题栏
        titleLayout = findViewById(R.id.devset_alarm_title);
        titleText = findViewById(R.id.title);
        leftImage = findViewById(R.id.left_iv);
        ivArrow = findViewById(R.id.iv_arrow);
        mainListView = findViewById(R.id.devset_my_list_view);
        modeMenuListView = findViewById(R.id.mode_menu_lv);
        // The whole form is one item inflated against mainListView as parent but not attached to
        // it, so SingleViewAdapter can return it as its row.
        View view = LayoutInflater.from(this).inflate(R.layout.devset_alarm_mode_item, mainListView, false);
        // The inflated labels go through the inherited translateTexts before the rows are looked
        // up and wired.
        translateTexts((ViewGroup) view);

        mCbOpen = view.findViewById(R.id.alarm_open);
        // The switch stays disabled until refreshAlarmSettings has a motion config for a device
        // without door locks.
        mCbOpen.setEnabled(false);
        mOpenRl = view.findViewById(R.id.alarm_open_rl);
        mOpenLayout = view.findViewById(R.id.alarm_open_interface_gone);
        mMessageUploadInterface = view.findViewById(R.id.llMessageUploadInterface);
        mNotMessage = view.findViewById(R.id.not_message);
        mMessageUpload = view.findViewById(R.id.message_upload);
        mAlarmInterval = view.findViewById(R.id.alarm_interval);
        mAlarmType = view.findViewById(R.id.alarm_type);
        mAlarmTime = view.findViewById(R.id.alarm_time);
        mAlarmRing = view.findViewById(R.id.alarm_mess_ring);
        mAlarmDetectionDevSi = view.findViewById(R.id.alarm_detection_dev);
        mIntelligentVigilanceSet = view.findViewById(R.id.intelligent_vigilance_set);
        mRemoteCallAlarmSet = view.findViewById(R.id.remote_call_alarm_set);

        mNotRegispectAlarmSensitivity = view.findViewById(R.id.alarm_sensitivity);
        // The spinner inside the sensitivity row pairs High, Middle and Low with 6, 3 and 1 by
        // position. refreshAlarmSettings maps a stored Level back onto these positions.
        mSpn_Sensitivity = mNotRegispectAlarmSensitivity.getSpinner();
        setSpinnerAdapter(mSpn_Sensitivity, A_TYPE_STR, new int[]{6, 3, 1});

        // The dialogs must be built before bindListeners, which calls setOnSaveListener and sets
        // savedListener on them and would fail on null.
        intervalDialog = new AlarmIntervalDialog(this);
        alarmSaveDialog = new AlarmTypeDialog(this, getScreenDevId());
        sceneUtils = new TimeSectionDialog(this);

        // One inner list is shared by the sensor adapter and the door-lock adapter. Whichever
        // reply arrives last sets the adapter it shows.
        sensorAlarmDetectionDevLL = view.findViewById(R.id.detection_dev_ll);

        mWeChatSwitch = view.findViewById(R.id.weChat_alarm_switch);

        suspiciousDetectionSwitchSpi = view.findViewById(R.id.suspicious_detection_switch);
        // The switch listener is wired here; the time and sensitivity rows get their listeners in
        // bindListeners.
        suspiciousDetectionSwitchSpi.setOnCheckedChangeListener(this);

        suspiciousDetectionTimeSpi = view.findViewById(R.id.suspicious_detection_time);
        suspiciousDetectionTimeSpn = suspiciousDetectionTimeSpi.getSpinner();

        suspiciousDetectionSensitivitySpi = view.findViewById(R.id.suspicious_detection_sensitivity);
        suspiciousDetectionSensitivitySpn = suspiciousDetectionSensitivitySpi.getSpinner();
        // bindListeners relies on every view and dialog looked up or built above.
        bindListeners();

        // Also creates ringtoneDialog, which a click on the ring row opens.
        initRingtoneSetting();

        mAdapter = new SingleViewAdapter(view);
        // list
        mainListView.setPullRefreshEnable(false);
        mainListView.setPullLoadEnable(false);
        // pullListener only stops the refresh indicator. The list is filled from replies, not by
        // pulling.
        mainListView.setXListViewListener(pullListener);
        mainListView.setAdapter(mAdapter);
    }

    /**
     * 监听相应
     */
    private void bindListeners() {
        // 返回
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow finishes at once, while the back key first closes an open mode
                // menu.
                finish();
            }
        });
        // 报警开关
        mCbOpen.setOnClickListener(this);
        // 消息通知
        mNotMessage.setOnCheckedChangeListener(this);
        // 消息上传
        mMessageUpload.setOnCheckedChangeListener(this);
        // 报警间隔
        mAlarmInterval.setOnClickListener(this);
        // 报警类型
        mAlarmType.setOnClickListener(this);
        // 布防时间
        mAlarmTime.setOnClickListener(this);
        // 消息铃声
        mAlarmRing.setOnClickListener(this);
        // 混合报警设备
        mAlarmDetectionDevSi.setOnClickListener(this);
        // 混合报警设备
        mAlarmDetectionDevSi.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem si, View view) {
                // A tap on the right side of the row acts as a tap on the row, which opens the
                // add-device screen.
                mAlarmDetectionDevSi.performClick();
            }
        });
        mIntelligentVigilanceSet.setOnClickListener(this);
        mRemoteCallAlarmSet.setOnClickListener(this);

        // 报警类型弹窗
        alarmSaveDialog.setOnSaveListener(this);
        // 报警间隔弹窗
        intervalDialog.savedListener = this;
        // 是否开启微信报警
        mWeChatSwitch.setOnCheckedChangeListener(this);
        // 报警灵敏度
        mSpn_Sensitivity.setOnItemSelectedListener(A_LevelSpinnerSelect);
        // Returns false so the spinner still opens normally. It only records that the next
        // selection comes from the user.
        mSpn_Sensitivity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    isSpnTouched = true;
                }
                return false;
            }
        });
        // Both suspicious-detection rows report their picks to onItemChosen.
        suspiciousDetectionSensitivitySpi.setOnItemSelectedListener(this);
        suspiciousDetectionTimeSpi.setOnItemSelectedListener(this);

    }

    /**
     * 绑定数据滑动菜单数据
     */
    private void bindMenuData() {
        // Called from the GetAllModeList reply. The title becomes the mode-menu toggle only here,
        // after modeAdapter exists, and the title case in onStatusChanged reads
        // modeAdapter.hidden.
        titleText.setOnClickListener(this);
        ivArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleText.performClick();
            }
        });

        // addModelMenu reads modeList, so the GetAllModeList payload must have been parsed before
        // this call.
        addModelMenu();

        modeAdapter = new AlarmModeAdapter(this, modeMenuList);

        modeMenuListView.setAdapter(modeAdapter);

        // Posted to the view's message queue, so setListView and the initial collapse run on a
        // later pass of the main thread, after setAdapter.
        modeMenuListView.post(new Runnable() {
            @Override
            public void run() {
                modeAdapter.setListView(modeMenuListView);
                setModeMenuExpanded(Boolean.FALSE);
            }
        });
        modeAdapter.setListener(new AlarmModeAdapter.MenuActionListener() {
            @Override
            public void onTextEntered(String name, int pos) {
                ActivityTracker.resumeSession();
                // The entered name goes through StringUtils.getWholeText with 31 and is kept in
                // newModeName until the reply. Only mode "003" is renamed here, matching index 2,
                // which the ChangeModeName reply updates.
                newModeName = StringUtils.getWholeText(name, 31);
                sendDoorLockCmd("ChangeModeName", "003", newModeName, 0);
            }

            @Override
            public void onItemClicked(View v, int pos) {
                // Row positions map to mode codes: row 0 sends "001" and row 2 sends "003". The
                // ChangeMode reply then requests GetModeConfig to refresh the title and the
                // sensors.
                ActivityTracker.resumeSession();
                // send cmd
                sendCmd("ChangeMode", "00" + String.valueOf(pos + 1));
                setModeMenuExpanded(Boolean.FALSE);

            }
        });


    }

    /**
     * 展开或收起模式菜单
     */
    private void setModeMenuExpanded(Boolean expand) {
        // Does nothing until bindMenuData has built the adapter. The arrow points up while the
        // menu is shown and down while it is hidden.
        if (ivArrow != null && modeAdapter != null) {
            if (expand) {
                ivArrow.setImageResource(R.drawable.ic_up_arrow);
                modeAdapter.showList();
            } else {
                ivArrow.setImageResource(R.drawable.ic_down_arrow);
                modeAdapter.hideList();
            }
        }
    }

    /**
     * Check变化事件监听
     */
    @Override
    public void onCheckedChanged(ViewGroup vgParent, View view, boolean isChecked, boolean changedByUser) {
        // Only changes with changedByUser true are acted on, so setChecked calls that report false
        // do not resend settings.
        if (!changedByUser || vgParent == null) {
            return;
        }
        switch (vgParent.getId()) {
            // 无消息通知
            case R.id.not_message:
                // The row means "no notifications". Checking it unlinks the device from push and
                // stores device_push_ false with subscribe status 1. Unchecking it links the
                // device by name and stores true with status 2. refreshAlarmSettings later links
                // or unlinks again from that stored flag.
                if (isChecked) {
                    pushLinkManager.unlinkDev(this, getScreenDevId(), 0);
                    PreferenceHelper.get(this).putBoolean("device_push_" + getScreenDevId(), !isChecked);
                    PreferenceHelper.get(this).putInt("device_subscribe_status_" + getScreenDevId(), 1);
                    Log.d("zyy--------", "UnlinkDev" + "   isChecked()  " + ":" + isChecked);
                } else {
                    // DataCenter.getDevice must know this device here, because its name is read
                    // for the link.
                    pushLinkManager.linkDev(this, getScreenDevId(), DataCenter.getInstance().getDevice(getScreenDevId()).getDevName(), 0);
                    PreferenceHelper.get(this).putBoolean("device_push_" + getScreenDevId(), !isChecked);
                    PreferenceHelper.get(this).putInt("device_subscribe_status_" + getScreenDevId(), 2);
                    Log.d("zyy--------", "LinkDev" + "    isChecked()  " + ":" + isChecked);
                }
                // The success toast appears at once; it does not wait for a reply.
                Toast.makeText(DevDyncAlarmActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();

                break;
            // 是否上传消息
            case R.id.message_upload:
                if (isChecked) {
                    mMessageUploadInterface.setVisibility(View.VISIBLE);
                } else {
                    mMessageUploadInterface.setVisibility(View.GONE);
                }

                // The config is read again from DataCenter, and only MessageEnable changes before
                // the whole Detect.MotionDetect object is sent. If DataCenter has no config yet,
                // only the panel's visibility changes.
                mAlarmInfo = DataCenter.getInstance().getAlarmInfo();
                if (mAlarmInfo != null) {
                    mAlarmInfo.EventHandler.MessageEnable = isChecked;
                    Log.d("zyy--------", "MessageEnable :" + mAlarmInfo.EventHandler.MessageEnable + "    mMessageUpload.isChecked()  " + mMessageUpload.isChecked());
                    FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Detect.MotionDetect",
                            configHandler.getSendData(appendChannelSuffix("Detect.MotionDetect"), mAlarmInfo), 0, 8000, -1);
                }

                break;

            case R.id.weChat_alarm_switch:

                // Turning the switch on shows the guide dialog first, reusing one instance and
                // skipping show while it is already added. Both callbacks call
                // openWeChatAlarmListen, so cancelling the guide still turns the push on.
                if (isChecked) {
                    if (alarmGuideDialog == null) {
                        alarmGuideDialog = new AlarmGuideDialog();
                        alarmGuideDialog.setCallback(new AlarmGuideDialog.AlarmGuideCallback() {
                            @Override
                            public void onNotRemind() {
                                openWeChatAlarmListen();
                            }

                            @Override
                            public void onCancel() {
                                openWeChatAlarmListen();
                            }
                        });
                    }
                    if (!alarmGuideDialog.isAdded()) {
                        alarmGuideDialog.show(getSupportFragmentManager(), "guideDialog");
                    }
                } else {
                    // Turning the switch off sends the close request at once, behind a loading
                    // dialog.
                    LoadingDialog.getInstance(this).show();
                    FunSDK.SysCloseWXAlarmListen(initFunSdkId(), getScreenDevId(), 0);
                }
                break;

            case R.id.suspicious_detection_switch:
                // Ignored until NetWork.PMS has loaded with a suspicious-detection part. The time
                // and sensitivity rows follow the switch, and then the whole PMS bean is saved.
                if (networkPmsBean != null && networkPmsBean.getSuspiciousDetection() != null) {
                    networkPmsBean.getSuspiciousDetection().setEnable(isChecked);
                    if (isChecked) {
                        suspiciousDetectionTimeSpi.setVisibility(View.VISIBLE);
                        suspiciousDetectionSensitivitySpi.setVisibility(View.VISIBLE);
                    } else {
                        suspiciousDetectionTimeSpi.setVisibility(View.GONE);
                        suspiciousDetectionSensitivitySpi.setVisibility(View.GONE);
                    }
                    saveNetworkPms();
                }
                break;
        }
    }

    /**
     * Sends Level changes from the motion sensitivity spinner.
     */
    private AdapterView.OnItemSelectedListener A_LevelSpinnerSelect
            = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long arg3) {

            // onItemSelected also fires for selections made by code, so a value is saved only
            // after a touch. The flag is cleared after one save, and the whole Detect.MotionDetect
            // config goes out with the spinner's value as Level.
            if (isSpnTouched && mAlarmInfo != null) {
                mAlarmInfo.Level = getSpinnerValue(mSpn_Sensitivity);
                FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Detect.MotionDetect",
                        configHandler.getSendData(appendChannelSuffix("Detect.MotionDetect"),
                                mAlarmInfo), 0, 8000, -1);
                isSpnTouched = false;
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    /**
     * 打开微信报警推送
     */
    private void openWeChatAlarmListen() {
        // Shared by both guide dialog callbacks: shows a loading dialog, then sends the open
        // request.
        LoadingDialog.getInstance(this).show();
        FunSDK.SysOpenWXAlarmListen(initFunSdkId(), getScreenDevId(), 0);
    }

    @Override
    public void onStatusChanged(int eventType) {
        // While the mode menu is open, any click only closes it and is otherwise dropped, so the
        // title case below runs only while the menu is hidden and therefore expands it.
        if (modeAdapter != null && !modeAdapter.hidden) {
            setModeMenuExpanded(Boolean.FALSE);
            return;
        }
        switch (eventType) {
            case R.id.title://弹出模式
                if (modeAdapter.hidden) {
                    setModeMenuExpanded(Boolean.TRUE);

                } else {
                    setModeMenuExpanded(Boolean.FALSE);

                }
                break;

            case R.id.alarm_open: // 报警单选
                // mCbOpen is a CheckBox, so its checked state has already toggled when the click
                // arrives. The sub-settings panel follows that state before the save.
                if (mCbOpen.isChecked()) {
                    mOpenLayout.setVisibility(View.VISIBLE);
                } else {
                    mOpenLayout.setVisibility(View.GONE);

                }
                // 配置到设备
                saveAlarmInfo();
                break;

            case R.id.alarm_interval: // 报警间隔
                intervalDialog.show();
                break;

            case R.id.alarm_type: // 报警类型
                // Both dialogs receive the current mAlarmInfo object to edit.
                alarmSaveDialog.showAlarm(mAlarmInfo);
                break;
            case R.id.alarm_time: // 布防时间
                sceneUtils.show(mAlarmInfo);
                break;
            case R.id.alarm_mess_ring: // 消息铃声
                // 修改铃声
                ringtoneDialog.show();
                break;
            case R.id.alarm_detection_dev:
                // The door-lock list always starts with the Video_Motion row, so a count of 2
                // means one lock is already added and a second is refused. The add screen opens
                // with type 1 for door-lock devices and 0 otherwise, and its result comes back as
                // request 255.
                if (doorLockAdapter != null && doorLockAdapter.getCount() >= 2) {
                    Toast.makeText(this, FunSDK.TS("Only_Add_One_DoorLock"), Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(DevDyncAlarmActivity.this, AddAlarmDetectionActivity.class);
                intent.putExtra("type", isDoorLock ? 1 : 0);
                startActivityForResult(intent, 255);
                break;
            case R.id.intelligent_vigilance_set:
                startActivity(new Intent(this, IntelligentVigilanceActivity.class));
                break;
            case R.id.remote_call_alarm_set:
                // The enable flag is flipped locally before sending. The row image changes only
                // when the Alarm.RemoteCall save reply arrives.
                if (remoteCallBean != null) {
                    remoteCallBean.setEnable(!remoteCallBean.isEnable());
                    FunSDK.DevSetConfigByJson(
                            initFunSdkId(),
                            getScreenDevId(),
                            "Alarm.RemoteCall",
                            configHandler.getSendData("Alarm.RemoteCall", remoteCallBean),
                            -1,
                            8000,
                            -1);
                }
                break;
        }

    }

    /**
     * 保存报警开关配置
     */
    private void saveAlarmInfo() {
        // Reads the config again from DataCenter, sets Enable from the switch and forces
        // MessageEnable on. Turning the alarm on or off therefore always turns message upload on
        // too.
        mAlarmInfo = DataCenter.getInstance().getAlarmInfo();
        if (mAlarmInfo != null) {
            mAlarmInfo.Enable = mCbOpen.isChecked();
            EventHandler eventHandler = mAlarmInfo.EventHandler;
            if (!eventHandler.MessageEnable) {
                eventHandler.MessageEnable = true;
            }
            Log.d("zyy--------", " mAlarmInfo.Enable :" + mAlarmInfo.Enable + "    mCbOpen.isChecked()  " + mCbOpen.isChecked());
            FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Detect.MotionDetect",
                    configHandler.getSendData(appendChannelSuffix("Detect.MotionDetect"), mAlarmInfo), 0, 8000, -1);
            // When consumer sensors are supported, the same Enable and MessageEnable are copied
            // into every sensor config from the last Consumer.SensorAlarm reply. Each is sent as
            // its own SetConsSensorAlarm command, with the sensor's DevID as Arg1.
            if (DataCenter.getInstance().isSupportConsumerSensor()) {
                ConsumerSensorAlarm sensorAlarm = DataCenter.getInstance().getConsumerSensorAlarm();
                if (sensorAlarm != null && sensorAlarm.SensorDevCfgList != null) {
                    // 同步报警开关到各传感器设备
                    for (int i = 0; i < sensorAlarm.SensorDevCfgList.size(); i++) {
                        SensorDevCfgList sensorDevCfg = sensorAlarm.SensorDevCfgList.get(i);
                        AlarmInfoBean consSensorAlarm = sensorDevCfg.ConsSensorAlarm;
                        consSensorAlarm.Enable = mAlarmInfo.Enable;
                        consSensorAlarm.EventHandler.MessageEnable = mAlarmInfo.EventHandler.MessageEnable;
                        OPConsumerProCmdBean cmdBean = new OPConsumerProCmdBean();
                        cmdBean.Cmd = "SetConsSensorAlarm";
                        cmdBean.Arg1 = sensorDevCfg.DevID;
                        cmdBean.ConsSensorAlarm = sensorDevCfg.ConsSensorAlarm;
                        FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 2046, "SetConsSensorAlarm", -1, 8000,
                                HandleConfigData.getSendData("OPConsumerProCmd", "0x08", cmdBean).getBytes(), -1, 0);
                    }
                }
            }
        }
        // Redraws even when DataCenter had no config, so the panel visibility set by the caller
        // still shows.
        mAdapter.notifyDataSetChanged();
    }


    /**
     * 初始化消息铃声内部逻辑
     */
    public void initRingtoneSetting() {
        // 获取保存值
        int flag = PreferenceHelper.get(this).getInt("ring_selcet_flag", 0);
        // Flags 1 to 3 show a built-in label and flag 4 shows the stored custom title. Any other
        // value, including the default 0 on a first run, resets the stored choice to the system
        // default: flag 1, no URI and the default title.
        if (flag == 1) {
            mAlarmRing.setRightText(FunSDK.TS("ring_sys_default"));
        } else if (flag == 2) {
            mAlarmRing.setRightText(FunSDK.TS("ring_buzz"));
        } else if (flag == 3) {
            mAlarmRing.setRightText(FunSDK.TS("ring_alarm"));
        } else if (flag == 4) {
            String title = PreferenceHelper.get(this).getString("ring_title", "");
            mAlarmRing.setRightText(title);
        } else {
            // 设置为系统默认
            mAlarmRing.setRightText(FunSDK.TS("ring_sys_default"));
            PreferenceHelper.get(this).putString("RingTongUri", null);
            PreferenceHelper.get(this).putInt("ring_selcet_flag", 1);
            PreferenceHelper.get(this).putString("ring_title", FunSDK.TS("ring_sys_default"));
        }

        // The dialog is created after the stored flag has been brought into the 1 to 4 range.
        ringtoneDialog = new RingtoneDialog(this);
    }

    /**
     * 调整ListView 高度
     */
    public void adjustListViewHeight(ListView listView) {
        // Sets the inner list's height to the total height of its rows, so every row shows without
        // the inner list scrolling inside the outer one. Returns without change if no adapter is
        // set.
        final ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        int h = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh and measured with unspecified specs (0, 0), so its natural
            // height is used.
            final View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            h += (listItem.getMeasuredHeight());
        }
        final ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers fall only between rows: three rows of 100 px with a 2 px divider give 300 + 2 ×
        // 2 = 304 px.
        params.height = h + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
        // invalidate, requestLayout and forceLayout make the new height take effect in the next
        // layout pass.
        listView.invalidate();
        listView.requestLayout();
        listView.forceLayout();
    }

    /**
     * Redraws whichever inner adapters exist and measures the shared inner list again after each
     * one, then redraws the outer form.
     */
    private void refreshAdapters() {
        if (sensorAdapter != null) {
            sensorAdapter.notifyDataSetChanged();
            adjustListViewHeight(sensorAlarmDetectionDevLL);
        }
        if (doorLockAdapter != null) {
            doorLockAdapter.notifyDataSetChanged();
            adjustListViewHeight(sensorAlarmDetectionDevLL);
        }
        mAdapter.notifyDataSetChanged();
    }

    private DeviceListAdapter.OnItemActionListener onItemActionListener = new DeviceListAdapter.OnItemActionListener() {
        @Override
        public void onAlarmChanged(View v, int pos, int action) {
            // The row with DevType 0 is the local Video_Motion row. Toggling it changes the
            // motion-detect config, not a lock.
            if (mDoorLockList != null && mDoorLockList.get(pos).DevType == 0) {
                setDoorLockEnabledCmd(initFunSdkId(), pos, !mDoorLockList.get(pos).Enable);
                return;
            }
            ActivityTracker.resumeSession();
            // Other rows flip Enable locally first, then send it with the row's EventHandler as
            // SetConsSensorAlarm on funSdkHandle, with the row position as seq. The reply only
            // redraws.
            OPDoorLockProCmd opDoorLockProCmd = new OPDoorLockProCmd();
            opDoorLockProCmd.Cmd = "SetConsSensorAlarm";
            opDoorLockProCmd.Arg1 = mDoorLockList.get(pos).DoorLockID;
            mDoorLockList.get(pos).Enable = !mDoorLockList.get(pos).Enable;
            AlarmInfoBean alarmInfoBean = new AlarmInfoBean();
            alarmInfoBean.Enable = mDoorLockList.get(pos).Enable;
            alarmInfoBean.EventHandler = mDoorLockList.get(pos).EventHandler;
            opDoorLockProCmd.ConsSensorAlarm = alarmInfoBean;
            FunSDK.DevCmdGeneral(funSdkHandle, getScreenDevId(), 2046,
                    "SetConsSensorAlarm", -1, 8000,
                    HandleConfigData.getSendData("OPDoorLockProCmd", "0x08",
                            opDoorLockProCmd).getBytes(), -1, pos);

        }

        @Override
        public void onDeleteClick(View v, int pos) {
            // Sends DeleteDev with the row's lock ID and its position as seq. The reply removes
            // that position from mDoorLockList.
            ActivityTracker.resumeSession();
            sendDeleteCmd("DeleteDev", mDoorLockList.get(pos).DoorLockID, pos);
        }

        @Override
        public void onItemClick(View v, int pos) {
            // Only real lock rows open the message screen; the Video_Motion row (DevType 0) does
            // nothing.
            if (mDoorLockList != null && mDoorLockList.get(pos).DevType != 0) {
                DoorLockMsgPreActivity.launch(DevDyncAlarmActivity.this, getScreenDevId(), mDoorLockList.get(pos).DoorLockID, DataCenter.getInstance().getDeviceType(getScreenDevId()), false);
            }
        }

        @Override
        public void onFunctionChanged(View v, int status, int pos, int originPos) {

        }

        @Override
        public void onItemLongPress(View view, int pos) {
            // Only real lock rows can be renamed. The name is kept in newDevName, and the position
            // goes out as seq so the reply updates that row.
            if (mDoorLockList != null && mDoorLockList.get(pos).DevType != 0) {
                ModifyDevNameDialog modifyDevNameDialog = new ModifyDevNameDialog(DevDyncAlarmActivity.this, mDoorLockList.get(pos).DoorLockName);
                modifyDevNameDialog.setCallback(new ModifyDevNameDialog.NameCallback() {
                    @Override
                    public void onNameSubmitted(String name) {
                        ActivityTracker.resumeSession();
                        newDevName = StringUtils.getWholeText("" + name, 31);

                        sendDoorLockCmd("ChangeDevName", mDoorLockList.get(pos).DoorLockID, newDevName, pos);
                        modifyDevNameDialog.dismiss();
                    }
                });
                modifyDevNameDialog.show();
            }
        }
    };
    /**
     * Parser shared by all reply handlers. Each handler checks getDataObj on the payload and then
     * reads the result with getObj.
     */
    private HandleConfigData<Object> configHandler;
    /**
     * Handle for door-lock commands. sendDoorLockCmd obtains it on demand, and onDestroy
     * unregisters it when it is nonzero.
     */
    private int funSdkHandle;
    private IFunSDKResult doorLockCallback = new IFunSDKResult() {
        @Override
        public int OnFunSDKResult(Message msg, MsgContent ex) {
            // Every reply on this handle closes the session that resumeSession opened before the
            // send.
            ActivityTracker.releaseSession();
            ChunkLogUtils.logLongString("ccy", "门锁，msg.what = " + msg.what + ";ex.str = " + ex.str + ";msg.arg1 = " + msg.arg1 + ";ex.pdata = " + (ex.pData == null ? "null" : BytesUtils.bytesToString(ex.pData)));
            if (msg.what == 5131) {
                // Errors stop any running pull refresh and go to ErrorHandler; nothing else is
                // done with them.
                if (msg.arg1 < 0) {
                    if (mainListView != null && mainListView.isRefreshing()) {
                        mainListView.stopRefresh();
                    }
                    ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1, ex.str, false, DevDyncAlarmActivity.this);
                    return 0;
                }
                switch (ex.str) {
                    case "GetAllDevList":
                        if (configHandler.getDataObj(BytesUtils.bytesToString(ex.pData), DoorLockBean.class)) {
                            List<DoorLockBean> doorLockBeanList = (List<DoorLockBean>) configHandler.getObj();
                            // If the first entry has an empty DoorLockID, it is removed and a
                            // DoorlockUpdate with true is posted for this device.
                            if (!doorLockBeanList.isEmpty() && TextUtils.isEmpty(doorLockBeanList.get(0).DoorLockID)) {
                                EventBus.getDefault().post(new DoorlockUpdate(DevDyncAlarmActivity.this.getScreenDevId(), true));
                                doorLockBeanList.remove(0);
                            }

                            // The list is rebuilt each time. A local Video_Motion row goes at
                            // index 0, enabled only when both the motion alarm and message upload
                            // are on, and the device's entries follow. Replacing the adapter makes
                            // the inner list show locks instead of sensors.
                            mDoorLockList.clear();
                            DoorLockBean bean = new DoorLockBean();
                            bean.DoorLockName = FunSDK.TS("Video_Motion");
                            bean.DevType = 0;
                            bean.LockStatus = mAlarmInfo == null ? 0 : mAlarmInfo.EventHandler.MessageEnable && mAlarmInfo.Enable ? 1 : 0;
                            bean.Enable = mAlarmInfo == null ? false : mAlarmInfo.EventHandler.MessageEnable && mAlarmInfo.Enable;
                            mDoorLockList.add(0, bean);
                            mDoorLockList.addAll(1, doorLockBeanList);
                            doorLockAdapter = new DoorLockAdapter(mDoorLockList);
                            doorLockAdapter.setOnItemActionListener(onItemActionListener);
                            sensorAlarmDetectionDevLL.setAdapter(doorLockAdapter);
                            refreshAdapters();
                            // The size is at least 1 here because the Video_Motion row was just
                            // added, so every successful parse posts a DoorlockUpdate with false.
                            if (mDoorLockList.size() >= 1) {
                                EventBus.getDefault().post(new DoorlockUpdate(DevDyncAlarmActivity.this.getScreenDevId(), false));
                            }
                        } else {
                            // If the payload does not parse, the list holds only the Video_Motion
                            // row, and a DoorlockUpdate with true is posted.
                            mDoorLockList.clear();
                            DoorLockBean bean = new DoorLockBean();
                            bean.DoorLockName = FunSDK.TS("Video_Motion");
                            bean.DevType = 0;
                            bean.LockStatus = mAlarmInfo == null ? 0 : mAlarmInfo.EventHandler.MessageEnable && mAlarmInfo.Enable ? 1 : 0;
                            bean.Enable = mAlarmInfo == null ? false : mAlarmInfo.EventHandler.MessageEnable && mAlarmInfo.Enable;
                            mDoorLockList.add(0, bean);
                            doorLockAdapter = new DoorLockAdapter(mDoorLockList);
                            doorLockAdapter.setOnItemActionListener(onItemActionListener);
                            sensorAlarmDetectionDevLL.setAdapter(doorLockAdapter);
                            refreshAdapters();
                            EventBus.getDefault().post(new DoorlockUpdate(DevDyncAlarmActivity.this.getScreenDevId(), true));
                        }
                        break;
                    case "ChangeDevName":
                        // ex.seq is the row position that was sent with the rename.
                        mDoorLockList.get(ex.seq).DoorLockName = newDevName;
                        refreshAdapters();
                        break;
                    case "DeleteDev":
                        // Removes the row by position; later rows shift down one place.
                        mDoorLockList.remove(ex.seq);
                        refreshAdapters();
                        EventBus.getDefault().post(new DoorlockUpdate(DevDyncAlarmActivity.this.getScreenDevId(), true));
                        break;
                    case "SetConsSensorAlarm":
                        refreshAdapters();
                        break;
                }
            }
            return 0;
        }
    };

    private MyListView.XListViewListener pullListener = new MyListView.XListViewListener() {

        @Override
        public void onRefresh() {
            // A pull only stops the refresh indicator; nothing is reloaded here.
            mainListView.stopRefresh();
        }

        @Override
        public void onLoadMore() {

        }
    };

    @Override
    public void onSaved(String content) {
        // Shows the interval text that the dialog saved.
        mAlarmInterval.setRightText(content);

    }

    /**
     * Asks for the link state of every sensor except DevType 105, with its index as seq, so the
     * GetLinkState and InquiryStatus replies land on the same row.
     */
    public void requestLinkStates() {
        if (sensorDevices == null) {
            return;
        }
        for (int i = 0; i < sensorDevices.size(); i++) {
            GetAllDevListBean bean = sensorDevices.get(i);
            if (bean.DevType != 105) {
                // One session is opened per request, and the reply to that request closes it.
                ActivityTracker.resumeSession();
                sendDoorLockCmd("GetLinkState", getScreenDevId(), bean.DevID, i);
            }
        }
    }

    @Override
    public void onSettingSaved(String content) {
        // Shows the saved type summary. For door-lock devices, the record and snapshot settings of
        // the motion config are copied into every row that has an EventHandler. Each such row is
        // sent as SetConsSensorAlarm with its index as seq.
        mAlarmType.setRightText(content);
        AlarmInfoBean finalAlarmInfo = DataCenter.getInstance().getAlarmInfo();
        if (isDoorLock && finalAlarmInfo != null) {
            for (int i = 0; i < mDoorLockList.size(); i++) {
                DoorLockBean doorLockBean = mDoorLockList.get(i);
                if (doorLockBean.EventHandler != null) {
                    doorLockBean.EventHandler.RecordMask = finalAlarmInfo.EventHandler.RecordMask;
                    doorLockBean.EventHandler.RecordEnable = finalAlarmInfo.EventHandler.RecordEnable;
                    doorLockBean.EventHandler.SnapShotMask = finalAlarmInfo.EventHandler.SnapShotMask;
                    doorLockBean.EventHandler.SnapEnable = finalAlarmInfo.EventHandler.SnapEnable;
                    OPDoorLockProCmd opDoorLockProCmd = new OPDoorLockProCmd();
                    opDoorLockProCmd.Cmd = "SetConsSensorAlarm";
                    opDoorLockProCmd.Arg1 = doorLockBean.DoorLockID;
                    AlarmInfoBean alarmInfo = new AlarmInfoBean();
                    alarmInfo.Enable = doorLockBean.Enable;
                    alarmInfo.EventHandler = doorLockBean.EventHandler;
                    opDoorLockProCmd.ConsSensorAlarm = alarmInfo;
                    FunSDK.DevCmdGeneral(funSdkHandle, getScreenDevId(), 2046,
                            "SetConsSensorAlarm", -1, 8000,
                            HandleConfigData.getSendData("OPDoorLockProCmd", "0x08",
                                    opDoorLockProCmd).getBytes(), -1, i);
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        needRefreshDoorLock = true;
    }

    @Override
    public void onRestart() {
        // Reloads the lock list when coming back from another screen, such as the lock message
        // screen, unless a request-255 result has cleared the flag.
        if (isDoorLock && needRefreshDoorLock) {
            loadDoorLocks();
        }
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open mode menu; only the next press leaves the screen.
        if (modeAdapter != null && !modeAdapter.hidden) {
            setModeMenuExpanded(Boolean.FALSE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Releases the dialogs and unregisters the door-lock handle before the base class tears
        // down.
        if (intervalDialog != null) {
            intervalDialog.release();
        }
        if (alarmSaveDialog != null) {
            alarmSaveDialog.release();
        }
        if (sceneUtils != null) {
            sceneUtils.dismiss();
        }
        if (ringtoneDialog != null) {
            ringtoneDialog.release();
        }
        if (funSdkHandle != 0) {
            FunSDK.UnRegUser(funSdkHandle);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code reads the extras its screen returns: 1 a picked ringtone URI, 5 a
        // TimeItem and its position, 100 the voice tip settings, and 255 the ID of an added
        // device.
        switch (requestCode) {
            //开始选择铃声
            case 1:
                // On cancel, the saved title is shown again and the ring list is reset.
                if (resultCode == RESULT_OK) {
                    Uri mUri = (Uri) data
                            .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    // getRingtone returns null for a URI it cannot open, and nothing is saved in
                    // that case.
                    Ringtone ringtone = RingtoneManager.getRingtone(this, mUri);
                    if (ringtone == null) {
                        return;
                    }
                    AudioAttributes.Builder builder = new AudioAttributes.Builder();
                    builder.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
                    ringtone.setAudioAttributes(builder.build());
                    // 得到铃声名称
                    String My_Ringtone_Title = RingtoneManager.getRingtone(
                            this, mUri).getTitle(this);
                    // initRingtoneSetting reads back flag 4 together with this URI and title to
                    // show the custom title.
                    if (mUri != null) {
                        PreferenceHelper.get(this).putString("RingTongUri", mUri.toString());
                        PreferenceHelper.get(this).putInt("ring_selcet_flag", 4);
                        PreferenceHelper.get(this).putString("ring_title", My_Ringtone_Title);
                        ringtoneDialog.ringTitle.setText(My_Ringtone_Title);
                        ringtoneDialog.ringTitle.setVisibility(View.VISIBLE);
                        mAlarmRing.setRightText(My_Ringtone_Title);
                        // 播放铃声
                        AlarmSoundPlayer.getInstance(this).play(mUri.toString());
                    }
                } else {
                    String title = PreferenceHelper.get(this).getString("ring_title", "");
                    mAlarmRing.setRightText(title);
                    // 重置铃声列表
                    ringtoneDialog.restoreSelection();
                }
                break;
            //选择时间段
            case 5:
                if (resultCode == RESULT_OK) {
                    TimeItem info = (TimeItem) data
                            .getSerializableExtra("timeInfo");
                    // mPosition is the section's zero-based position; setTimeSection receives it
                    // plus one.
                    int position = data.getIntExtra("mPosition", -1);
                    sceneUtils.updateSection(position, info);
                    info.setTimeSection((position + 1), sceneUtils.alarmInfo.EventHandler.TimeSection);
                }
                break;
            case 100:
                if (resultCode == RESULT_OK && data != null) {
                    int voiceType = data.getIntExtra("voiceType", 0);
                    int voiceTipInterval = data.getIntExtra("voiceTipInterval", 0);
                    // The voice type and tip interval are passed on to the alarm type dialog.
                    alarmSaveDialog.setVoiceTipConfig(voiceType, voiceTipInterval);
                }
                break;
            case 255:
                if (resultCode == RESULT_OK) {
                    String devId = data.getStringExtra("DevID");
                    if (devId != null) {
                        // Sets all three sensor_first_add flags for the ID of the added device.
                        PreferenceHelper.get(this).putBoolean("sensor_first_add001" + devId, true);
                        PreferenceHelper.get(this).putBoolean("sensor_first_add002" + devId, true);
                        PreferenceHelper.get(this).putBoolean("sensor_first_add003" + devId, true);
                    }
                    // Clears the flag because this path reloads the lock list itself.
                    needRefreshDoorLock = false;

                    loadDoorLocks();
                    // Devices with consumer sensors also fetch Consumer.SensorAlarm again, so the
                    // next saveAlarmInfo call covers the new sensor.
                    if (DataCenter.getInstance().isSupportConsumerSensor()) {
                        FunSDK.DevGetConfigByJson(
                                initFunSdkId(), getScreenDevId(), "Consumer.SensorAlarm",
                                1 * 1024,
                                -1,
                                8000,
                                0);
                    }
                }
                break;

        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Routes first by msg.what and then by ex.str, the config or command name. Every path that
        // does not return early ends by redrawing the form.
        switch (msg.what) {
            case 5129: {
                // The names handled under 5129 are Detect.MotionDetect, NetWork.PMS and
                // Alarm.RemoteCall, each of which this activity sends with DevSetConfigByJson. The
                // loading dialog closes first, and errors go to ErrorHandler.
                LoadingDialog.getInstance(this).dismiss();
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1, ex.str, true, this);
                    return 0;
                }
                // 设置成功
                if ("Detect.MotionDetect".equals(ex.str)) {
                    // Updates this device's entry in the shared alarm map: Enable comes from the
                    // switch and Level from the spinner, or the whole mAlarmInfo is stored if the
                    // entry has none. Only the first match is changed.
                    if (DataCenter.getInstance().getAlarmInfoMapList() != null) {
                        for (AlarmInfoMapEntity entity : DataCenter.getInstance()
                                .getAlarmInfoMapList()) {
                            if (TextUtils.equals(entity.getDevId(), getScreenDevId())) {
                                if (entity.getAlarmInfo() != null) {
                                    entity.getAlarmInfo().Enable = mCbOpen.isChecked();
                                    entity.getAlarmInfo().Level = getSpinnerValue(mSpn_Sensitivity);
                                } else {
                                    entity.setAlarmInfo(mAlarmInfo);
                                }
                                break;
                            }
                        }
                    }
                    if (isDoorLock) {
                        // Only a non-negative ex.seq inside mDoorLockList that points at the
                        // Video_Motion row updates that row's status and switch.
                        // setDoorLockEnabledCmd sends the row position as that seq.
                        if (ex.seq >= 0 && ex.seq < mDoorLockList.size() && mDoorLockList.get(ex.seq).DevType == 0) {
                            mDoorLockList.get(ex.seq).LockStatus = mAlarmInfo == null ? 0 : mAlarmInfo.EventHandler.MessageEnable && mAlarmInfo.Enable ? 1 : 0;
                            mDoorLockList.get(ex.seq).Enable = mAlarmInfo == null ? false : mAlarmInfo.Enable;
                            doorLockAdapter.notifyDataSetChanged();
                        }
                    }
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                } else if ("NetWork.PMS".equals(ex.str)) {
                    LoadingDialog.getInstance(this).dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                } else if ("Alarm.RemoteCall".equals(ex.str)) {
                    LoadingDialog.getInstance(this).dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    if (remoteCallBean != null) {
                        mRemoteCallAlarmSet.setRightImage(remoteCallBean.isEnable() ? 1 : 0);
                    }
                }
                break;
            }
            case 5128: {
                if (msg.arg1 < 0) {
                    ActivityTracker.releaseSession();
                    ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1, ex.str, true, this);
                    return 0;
                }
                // 获取成功
                if ("Detect.MotionDetect".equals(ex.str)) {
                    // The parsed config is stored in DataCenter, where the writers read it, and
                    // then SystemFunction and NetWork.PMS are requested. A parse failure closes
                    // the screen; an empty payload only shows an error.
                    if (ex.pData != null) {
                        if (configHandler.getDataObj(BytesUtils.bytesToString(ex.pData), AlarmInfoBean.class)) {
                            DataCenter.getInstance().setAlarmInfo((AlarmInfoBean) configHandler.getObj());
                            FunSDK.DevGetConfigByJson(
                                    initFunSdkId(), getScreenDevId(), "SystemFunction",
                                    1 * 1024,
                                    -1,
                                    8000,
                                    0);
                            FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1042,
                                    "NetWork.PMS", -1, 8000, null, -1, 0);

                        } else {
                            ActivityTracker.releaseSession();
                            Toast.makeText(this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                            finish();
                        }

                    } else {
                        ActivityTracker.releaseSession();
                        Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                    }
                } else if ("SystemFunction".equals(ex.str)) {
                    if (ex.pData != null && configHandler.getDataObj(BytesUtils.bytesToString(ex.pData), SystemFunctionBean.class)) {
                        systemFunction = (SystemFunctionBean) configHandler.getObj();
                        // Door-lock support is checked before a sensor alarm center. Both branches
                        // call loadDoorLocks, which sends only when isDoorLock is set.
                        if (systemFunction.OtherFunction.SupportDoorLock) {
                            isDoorLock = true;
                            loadDoorLocks();
                        } else if (systemFunction.AlarmFunction.ConsumerRemote && systemFunction.AlarmFunction.SensorAlarmCenter) {
                            isSensorAlarmCenter = true;
                            loadDoorLocks();
                        }
                        // The vigilance row is shown only when PEAInHumanPed is set.
                        if (systemFunction.AlarmFunction.PEAInHumanPed) {
                            mIntelligentVigilanceSet.setVisibility(View.VISIBLE);
                        } else {
                            mIntelligentVigilanceSet.setVisibility(View.GONE);
                        }
                        // The remote-call row is shown, and its config fetched, only when the
                        // device supports alarm remote call.
                        if (systemFunction.OtherFunction.SupportAlarmRemoteCall) {
                            mRemoteCallAlarmSet.setVisibility(View.VISIBLE);
                            requestRemoteCallConfig();
                        } else {
                            mRemoteCallAlarmSet.setVisibility(View.GONE);
                        }
                    }
                } else if ("Consumer.SensorAlarm".equals(ex.str)) {
                    if (ex.pData != null && configHandler.getDataObj(BytesUtils.bytesToString(ex.pData), ConsumerSensorAlarm.class)) {
                        ConsumerSensorAlarm csSensorAlarm = (ConsumerSensorAlarm) configHandler.getObj();
                        // Stored in DataCenter for saveAlarmInfo, which syncs every sensor from
                        // it.
                        DataCenter.getInstance().setConsumerSensorAlarm(csSensorAlarm);
                    }
                } else if ("SystemInfo".equals(ex.str)) {
                    if (ex.pData != null && configHandler.getDataObj(BytesUtils.bytesToString(ex.pData), SystemInfoBean.class)) {
                        SystemInfoBean cloudCfgBean = (SystemInfoBean) configHandler.getObj();
                        if (cloudCfgBean != null) {
                            // A parsed SystemInfo shows the push switch and queries its state.
                            showWeChatSwitch();
                        }
                    }
                } else if ("Alarm.RemoteCall".equals(ex.str)) {
                    if (ex.pData != null && configHandler.getDataObj(BytesUtils.bytesToString(ex.pData), AlarmRemoteCallBean.class)) {
                        remoteCallBean = (AlarmRemoteCallBean) configHandler.getObj();
                        if (remoteCallBean != null) {
                            // The row image follows the enable flag: 1 when enabled, 0 otherwise.
                            mRemoteCallAlarmSet.setRightImage(remoteCallBean.isEnable() ? 1 : 0);
                        }
                    }
                }
                break;
            }
            case 6000: {
                // Only this one arg1 value triggers MpsLinkManager.disableGooglePush.
                if (msg.arg1 == -221202) {
                    MpsLinkManager.disableGooglePush(this);
                }
                break;
            }
            case 5049: {
                if (msg.arg1 < 0) {
                    ActivityTracker.releaseSession();
                    ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1, ex.str, true, this);
                } else {
                    // ex.str is JSON whose data field is parsed into UserInfoEntity. Missing user
                    // or authorization data closes the screen. When isWxBind is set, SystemInfo is
                    // fetched, and its reply shows the push switch.
                    UserInfoEntity loginBean = JSON.parseObject(JSON.parseObject(ex.str).getString("data"), UserInfoEntity.class);
                    if (loginBean == null) {
                        Toast.makeText(this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        AuthorizesEntity authorizesEntity = loginBean.getAuthorizesEntity();
                        if (loginBean.getAuthorizesEntity() == null) {
                            Toast.makeText(this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (authorizesEntity.isWxBind()) {
                            // 是否已绑定
                            FunSDK.DevGetConfigByJson(
                                    initFunSdkId(), getScreenDevId(), "SystemInfo", 8 * 1024, -1, 8000, 0);
                        }
                    }
                }
                break;
            }
            case 5073: {
                if (msg.arg1 < 0) {
                    return 0;
                }
                // A negative arg1 is ignored. The switch shows only when the parsed abilities
                // support weixin.alarmnotify.
                if (devAbilityInfo.parseJson(ex.str) && devAbilityInfo.isConfigSupport("weixin.alarmnotify", false)) {
                    showWeChatSwitch();
                }
                break;
            }
            case 5064: {
                ActivityTracker.releaseSession();
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1, ex.str, false, this);
                } else {
                    // Success checks the switch and confirms with a toast.
                    mWeChatSwitch.setChecked(true);
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 5065: {
                ActivityTracker.releaseSession();
                if (msg.arg1 < 0) {
                    // On failure the switch is unchecked again before the error is reported.
                    mWeChatSwitch.setChecked(false);
                    ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1, ex.str, false, this);
                } else {
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 5066: {
                ActivityTracker.releaseSession();
                if (msg.arg1 < 0) {
                    // This one code only unchecks the switch, with no error dialog. Other errors
                    // are reported, and success checks the switch.
                    if (msg.arg1 == -604600) {
                        mWeChatSwitch.setChecked(false);
                    } else {
                        ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1, ex.str, true, this);
                    }
                } else {
                    mWeChatSwitch.setChecked(true);
                }
                break;
            }
            case 5131: {
                ActivityTracker.releaseSession();
                // Errors stop a running pull refresh. NetWork.PMS errors go to ErrorHandler with
                // true, all others with false.
                if (msg.arg1 < 0) {
                    if (mainListView != null && mainListView.isRefreshing()) {
                        mainListView.stopRefresh();
                    }
                    if ("NetWork.PMS".equals(ex.str)) {
                        ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1, ex.str, true, this);
                    } else {
                        ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1, ex.str, false, this);
                    }
                    return 0;
                }
                if ("NetWork.PMS".equals(ex.str)) {
                    if (ex.pData != null) {
                        // A parsed PMS config triggers refreshAlarmSettings, which fills the whole
                        // form.
                        if (configHandler.getDataObj(BytesUtils.bytesToString(ex.pData), NetworkPmsBean.class)) {
                            networkPmsBean = (NetworkPmsBean) configHandler.getObj();
                            refreshAlarmSettings();
                        }
                    } else {
                        Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                    }
                } else if ("GetAllDevList".equals(ex.str)) {
                    if (ex.pData != null && configHandler.getDataObj(BytesUtils.bytesToString(ex.pData), GetAllDevListBean.class)) {
                        // Replaces the sensor list with the parsed one.
                        sensorDevices = (List<GetAllDevListBean>) configHandler.getObj();
                    }
                } else if ("DeleteDev".equals(ex.str)) {
                    // The stored message count of the deleted sensor is reset to 0 before the row
                    // at ex.seq is removed.
                    PreferenceHelper.get(this).putInt("sensor_push" + getScreenDevId() + sensorDevices.get(ex.seq).DevID, 0);
                    sensorDevices.remove(ex.seq);
                    refreshAdapters();
                } else if ("ChangeDevName".equals(ex.str)) {
                    DebugLog.logDebugMessage("ccy", "change name success  pos = " + ex.seq);
                    sensorDevices.get(ex.seq).DevName = newDevName;
                    refreshAdapters();
                } else if ("ChangeDevStatus".equals(ex.str)) {
                    ActivityTracker.releaseSession();
                    Log.d("ccy", "status change success");
                    // The status alternates: 1 becomes 0, and any other value becomes 1.
                    if (sensorDevices.get(ex.seq).getAlarmStatus() == 1) {
                        sensorDevices.get(ex.seq).setAlarmStatus(0);
                    } else {
                        sensorDevices.get(ex.seq).setAlarmStatus(1);
                    }
                    refreshAdapters();
                } else if ("GetAllModeList".equals(ex.str)) {
                    if (configHandler.getDataObj(BytesUtils.bytesToString(ex.pData), GetAllModeListBean.class)) {
                        modeList = (List<GetAllModeListBean>) configHandler.getObj();
                        // bindMenuData needs modeList. The mode config request follows so the
                        // title and the sensor list fill in.
                        bindMenuData();

                        ActivityTracker.resumeSession();
                        sendCmd("GetModeConfig", "");
                    }
                } else if ("GetModeConfig".equals(ex.str)) {
                    if (configHandler.getDataObj(BytesUtils.bytesToString(ex.pData), GetModeConfigBean.class)) {
                        GetModeConfigBean getModeConfig = (GetModeConfigBean) configHandler.getObj();
                        //刷新当前模式
                        lastMode = String.valueOf(getModeConfig.CurMode);
                        // CurMode 2 gives lastMode "2", and the title comes from modeMenuList
                        // index 1.
                        titleText.setText(modeMenuList.get(Integer.valueOf(lastMode) - 1).title);
                        //刷新设备列表
                        if (getModeConfig.SensorDevCfgList != null) {
                            // Sensor configs replace the list, or the list is emptied. A local
                            // Video_Motion row is then inserted at index 0, with status 1 only
                            // when the alarm and message upload are both on.
                            sensorDevices = getModeConfig.SensorDevCfgList;

                        } else {
                            sensorDevices.clear();

                        }
                        //添加动报报警第一行
                        GetAllDevListBean bean = new GetAllDevListBean();
                        bean.DevName = FunSDK.TS("Video_Motion");
                        bean.DevType = 0;
                        if (mAlarmInfo != null && mAlarmInfo.EventHandler.MessageEnable && mAlarmInfo.Enable) {
                            bean.setAlarmStatus(1);
                        } else {
                            bean.setAlarmStatus(0);
                        }
                        sensorDevices.add(0, bean);
                        // refreshDetectionDevs builds a new adapter; after that, the link state of
                        // each row is requested.
                        refreshDetectionDevs();
                        requestLinkStates();
                    }
                } else if ("ChangeModeName".equals(ex.str)) {
                    // Only the custom mode at index 2 is renamed, matching the "003" sent with the
                    // rename.
                    modeMenuList.get(2).title = newModeName;
                    titleText.setText(newModeName);
                    modeAdapter.notifyDataSetChanged();
                } else if ("ChangeMode".equals(ex.str)) {
                    // After a mode switch, the mode config is read again to refresh the title and
                    // the sensors.
                    ActivityTracker.resumeSession();
                    sendCmd("GetModeConfig", "");
                } else if ("GetLinkState".equals(ex.str)) {
                    String data = BytesUtils.bytesToString(ex.pData);
                    JSONObject jsonObject = JSON.parseObject(data);
                    // LinkState 1 leads to an InquiryStatus request for that DevID with the same
                    // seq. Either way, the row's link flag follows the state.
                    int state = jsonObject.getJSONObject("GetLinkState").getIntValue("LinkState");
                    if (state == 1) {
                        // 就绪状态，查询设备状态
                        sendDoorLockCmd("InquiryStatus", jsonObject.getJSONObject("GetLinkState").getString("DevID"), "", ex.seq);
                        sensorAdapter.updateLinkState(true, ex.seq);

                    } else {
                        sensorAdapter.updateLinkState(false, ex.seq);
                    }
                } else if ("InquiryStatus".equals(ex.str)) {
                    String statuData = BytesUtils.bytesToString(ex.pData);
                    // The row at ex.seq receives the parsed tips and its stored message count.
                    onInquiryStatus(statuData, ex.seq);
                }
                break;
            }

        }
        // Reached by every message that does not return early, including messages no case handles.
        mAdapter.notifyDataSetChanged();

        return 0;
    }

    /**
     * 发送命令
     *
     * @param cmd 命令
     */
    private void sendCmd(String cmd, String args) {
        // Sends with an empty second argument and seq 0.
        sendDoorLockCmd(cmd, args, "", 0);
    }

    /**
     * 发送删除命令
     *
     * @param cmd 命令
     */
    private void sendDeleteCmd(String cmd, String args, int seq) {
        // Like sendCmd, but it carries the row position as seq, so the reply can remove that row.
        sendDoorLockCmd(cmd, args, "", seq);
    }

    private void sendDoorLockCmd(String cmdCode, String arg1, String arg2, int seq) {
        // Sends nothing unless the SystemFunction reply found door-lock support. funSdkHandle
        // comes from FunSDK.GetId with its current value and doorLockCallback, so replies to these
        // commands reach doorLockCallback.
        if (isDoorLock) {
            funSdkHandle = FunSDK.GetId(funSdkHandle, doorLockCallback);
            OPDoorLockProCmd opDoorLockProCmd = new OPDoorLockProCmd();
            opDoorLockProCmd.Cmd = cmdCode;
            opDoorLockProCmd.Arg1 = arg1;
            opDoorLockProCmd.Arg2 = arg2;
            // The command travels as code 2046 inside an OPDoorLockProCmd wrapper tagged 0x01; the
            // SetConsSensorAlarm sends elsewhere in this class use 0x08.
            FunSDK.DevCmdGeneral(funSdkHandle, getScreenDevId(), 2046,
                    cmdCode, 0, 8000,
                    HandleConfigData.getSendData("OPDoorLockProCmd", "0x01",
                            opDoorLockProCmd).getBytes(), -1, seq);
        }
    }

    /**
     * 显示微信报警推送开关
     */
    private void showWeChatSwitch() {
        // Shows the switch, then queries its state; the reply checks or unchecks it.
        mWeChatSwitch.setVisibility(View.VISIBLE);
        // 查询微信推送开关状态
        FunSDK.SysWXAlarmStateCheck(initFunSdkId(), getScreenDevId(), 0);
    }

    /**
     * 请求远程呼叫报警配置
     */
    private void requestRemoteCallConfig() {
        // The reply to this request sets remoteCallBean and the row image.
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Alarm.RemoteCall", 1024, -1, 8000, 0);
    }

    /**
     * Restarts the whole load chain from the motion config.
     */
    @Override
    public void onCaptureResult(int requestCode) {
        // 再次发起请求
        loadConfigs();

    }

    /**
     * 刷新门锁数据
     */
    private void loadDoorLocks() {
        // Only door-lock devices request GetAllDevList and show the inner list and the add row.
        // The sensor-alarm-center path reaches this method with isDoorLock false.
        if (isDoorLock) {
            ActivityTracker.resumeSession();
            sendCmd("GetAllDevList", "");
            sensorAlarmDetectionDevLL.setVisibility(View.VISIBLE);
            mAlarmDetectionDevSi.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置动态检测报警开关
     */
    private void setDoorLockEnabledCmd(int funSdkHandle, int pos, boolean enable) {
        // Sets Enable on DataCenter's config and sends it on the handle passed in, with the row
        // position as seq. The save reply then updates the Video_Motion row at that position.
        LoadingDialog.getInstance(this).show();
        mAlarmInfo = DataCenter.getInstance().getAlarmInfo();
        mAlarmInfo.Enable = enable;
        FunSDK.DevSetConfigByJson(funSdkHandle, getScreenDevId(), "Detect.MotionDetect",
                configHandler.getSendData(appendChannelSuffix("Detect.MotionDetect"),
                        mAlarmInfo), 0, 8000, pos);
    }

    /**
     * Sends the whole networkPmsBean; every caller changes the bean before calling.
     */
    private void saveNetworkPms() {
        LoadingDialog.getInstance(this).show();
        FunSDK.DevSetConfigByJson(
                initFunSdkId(),
                getScreenDevId(),
                "NetWork.PMS",
                configHandler.getSendData(HandleConfigData.getFullName("NetWork.PMS", -1), networkPmsBean),
                -1,
                8000,
                0);
    }

    /**
     * 刷新数据
     */
    private void refreshAlarmSettings() {
        // 设备的报警信息
        mAlarmInfo = DataCenter.getInstance().getAlarmInfo();
        // The stored push flag, false by default, decides whether the device is linked or unlinked
        // on every load. not_message shows the opposite of that flag.
        boolean open = PreferenceHelper.get(this).getBoolean("device_push_" + getScreenDevId(), false);
        Log.d("zyy--------", "open  : " + open);
        if (open) {
            pushLinkManager.linkDev(this, getScreenDevId(), DataCenter.getInstance().getDevice(getScreenDevId()).getDevName(), 0);
            mNotMessage.setChecked(!open);
            Log.d("zyy--------", "LinkDev" + "  ");
        } else {
            pushLinkManager.unlinkDev(this, getScreenDevId(), 0);
            mNotMessage.setChecked(!open);
            Log.d("zyy--------", "UnlinkDev" + "  ");
        }

        if (mAlarmInfo != null) {
            //门锁设备隐藏报警开关
            if (isDoorLock) {
                // Door-lock devices hide the switch and upload rows but always show the alarm
                // sub-settings.
                mMessageUpload.setVisibility(View.GONE);
                mOpenRl.setVisibility(View.GONE);
                mOpenLayout.setVisibility(View.VISIBLE);
            } else {
                // Other devices enable the switch now that the config is known, and mirror Enable
                // and MessageEnable into their panels.
                mCbOpen.setEnabled(true);
                mOpenRl.setVisibility(View.VISIBLE);
                mCbOpen.setChecked(mAlarmInfo.Enable);
                if (mCbOpen.isChecked()) {
                    mOpenLayout.setVisibility(View.VISIBLE);
                } else {
                    mOpenLayout.setVisibility(View.GONE);
                }
                Log.d("zyy--------", "mAlarmInfo.Enable" + " " + ":" + " "
                        + mAlarmInfo.Enable);
                mMessageUpload.setChecked(mAlarmInfo.EventHandler.MessageEnable);
                if (mMessageUpload.isChecked()) {
                    mMessageUploadInterface.setVisibility(View.VISIBLE);
                } else {
                    mMessageUploadInterface.setVisibility(View.GONE);
                }
            }
            Log.d("zyy--------", "mAlarmInfo.EventHandler.MessageEnable" + " " + ":" + " "
                    + mAlarmInfo.EventHandler.MessageEnable);

            // Builds the type summary. With snapshot and record on and no beep, labels A and B
            // give "A,B,", and the trailing comma is cut to "A,B".
            StringBuilder typeStr = new StringBuilder();
            if (mAlarmInfo.EventHandler.SnapEnable) { // 抓图报警开关
                typeStr.append(FunSDK.TS("type_img"));
                typeStr.append(",");
            }
            if (mAlarmInfo.EventHandler.RecordEnable) { // 录像报警开关
                typeStr.append(FunSDK.TS("type_video"));
                typeStr.append(",");
            }

            // Beep is listed only when the device reports the SupportLordaLioTips ability and the
            // stored delete_sound flag for this device is off.
            boolean isDeleteSound = PreferenceHelper.get(this).getBoolean("delete_sound" + getScreenDevId(), false);
            if (FunSDK.GetDevAbility(getScreenDevId(),
                    "OtherFunction/SupportLordaLioTips") > 0) {
                if (!isDeleteSound) {
                    if (mAlarmInfo.EventHandler.VoiceEnable) {
                        typeStr.append(FunSDK.TS("Beep"));
                    }
                }
            }

            String alarmType = typeStr.toString();
            if (alarmType.endsWith(",")) {
                alarmType = alarmType.substring(0, typeStr.length() - 1);
            }
            mAlarmType.setRightText(alarmType);
            // 当前设备Alarm信息
            if (DataCenter.getInstance().getAlarmInfoMapList() != null) {
                for (AlarmInfoMapEntity entity : DataCenter.getInstance()
                        .getAlarmInfoMapList()) {
                    // Stores mAlarmInfo in this device's entry of the shared map; only the first
                    // match is changed.
                    if (getScreenDevId().equals(entity.getDevId())) {
                        entity.setAlarmInfo(mAlarmInfo);
                        break;
                    }
                }
            }

            // 灵明度
            int level = mAlarmInfo.Level;
            // Levels map to spinner positions: up to 2 is Low (2), 3 to 4 is Middle (1), and 5 to
            // 6 is High (0), so Level 5 selects position 0. A level above 6 keeps the current
            // selection.
            if (level <= 2)
                mSpn_Sensitivity.setSelection(2);
            else if (level <= 4)
                mSpn_Sensitivity.setSelection(1);
            else if (level <= 6)
                mSpn_Sensitivity.setSelection(0);
        }

        if (networkPmsBean != null) {
            // A PushInterval of 0 or less hides the row. Below 30 it is raised to 30 in the bean
            // before display, so 15 shows as 30 seconds, and 30 is what the next saveNetworkPms
            // sends.
            if (networkPmsBean.PushInterval <= 0) {
                mAlarmInterval.setVisibility(View.GONE);
            } else {
                mAlarmInterval.setVisibility(View.VISIBLE);
                if (networkPmsBean.PushInterval < 30) { // 最小30秒
                    networkPmsBean.PushInterval = 30;
                }

                mAlarmInterval.setRightText(DateUtil.formatSeconds(networkPmsBean.PushInterval));
            }
        }

        if (FunSDK.GetDevAbility(getScreenDevId(),
                "OtherFunction/SupportSuspiciousDetection") > 0) {
            // The adapters are rebuilt on each refresh. The time labels pair with 10 to 120
            // seconds, and the sensitivity labels with 3, 2 and 1.
            HUMAN_HFS_ARR = new String[]{"10s", "20s", "30s", "60s", "90s", "120s"};
            setSpinnerAdapter(suspiciousDetectionTimeSpn, HUMAN_HFS_ARR, new int[]{10, 20, 30, 60, 90, 120});
            setSpinnerAdapter(suspiciousDetectionSensitivitySpn, A_TYPE_STR, new int[]{3, 2, 1});

            if (networkPmsBean != null && networkPmsBean.getSuspiciousDetection() != null) {
                suspiciousDetectionSwitchSpi.setVisibility(View.VISIBLE);
                suspiciousDetectionSwitchSpi.setChecked(networkPmsBean.getSuspiciousDetection().getEnable());
                if (suspiciousDetectionSwitchSpi.isChecked()) {
                    suspiciousDetectionTimeSpi.setVisibility(View.VISIBLE);
                    suspiciousDetectionSensitivitySpi.setVisibility(View.VISIBLE);
                }

                // A stored time rounds up to the next option, so 45 selects position 3, "60s".
                // Values above 120 keep the current selection.
                int susTime = networkPmsBean.getSuspiciousDetection().getSuspiciousTime();
                if (susTime <= 10) {
                    suspiciousDetectionTimeSpn.setSelection(0);
                } else if (susTime <= 20) {
                    suspiciousDetectionTimeSpn.setSelection(1);
                } else if (susTime <= 30) {
                    suspiciousDetectionTimeSpn.setSelection(2);
                } else if (susTime <= 60) {
                    suspiciousDetectionTimeSpn.setSelection(3);
                } else if (susTime <= 90) {
                    suspiciousDetectionTimeSpn.setSelection(4);
                } else if (susTime <= 120) {
                    suspiciousDetectionTimeSpn.setSelection(5);
                }


                int susSen = networkPmsBean.getSuspiciousDetection().getSuspiciousSensitivity();
                // Sensitivity 3 selects High, 2 selects Middle, and any other value selects Low.
                if (susSen == 3) {
                    suspiciousDetectionSensitivitySpn.setSelection(0);
                } else if (susSen == 2) {
                    suspiciousDetectionSensitivitySpn.setSelection(1);
                } else {
                    suspiciousDetectionSensitivitySpn.setSelection(2);
                }
            }

        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加默认菜单列表
     * 默认添加3条
     */
    private void addModelMenu() {
        // Rebuilds the three mode rows and reads modeList index 2, so modeList must hold at least
        // three entries.
        modeMenuList.clear();
        AlarmModeMenuBean modeAtHome = new AlarmModeMenuBean(R.drawable.ic_at_home, FunSDK.TS("mode_at_home"), FunSDK.TS("mode_default_tips1"));
        AlarmModeMenuBean watchHome = new AlarmModeMenuBean(R.drawable.ic_housekeeping, FunSDK.TS("mode_watch_home"), FunSDK.TS("mode_default_tips1"));
        String customize;
        //设备返回默认名称时使用本地化的自定义名称
        if (modeList.get(2).DefineName.equals("自定义")) {
            customize = FunSDK.TS("mode_customize");
        } else {
            customize = modeList.get(2).DefineName;
        }
        // The custom mode uses the second tips text; the other two modes share the first.
        AlarmModeMenuBean customizeMenu = new AlarmModeMenuBean(R.drawable.ic_customize, customize, FunSDK.TS("mode_default_tips2"));
        modeMenuList.add(modeAtHome);
        modeMenuList.add(watchHome);
        modeMenuList.add(customizeMenu);
    }

    private ListView sensorAlarmDetectionDevLL;

    /**
     * Returns on an empty list. Otherwise it turns pull refresh on and moves each DevType 105
     * entry found after index 0 to the front.
     */
    private void refreshDetectionDevs() {
        if (sensorDevices == null || sensorDevices.isEmpty()) {
            return;
        }
        if (mainListView != null) {
            mainListView.setPullRefreshEnable(true);
        }

        for (int i = 0; i < sensorDevices.size(); i++) {
            if (i == 0) {
                continue;
            }
            if (sensorDevices.get(i).DevType == 105) {
                GetAllDevListBean bean = sensorDevices.get(i);
                sensorDevices.remove(i);
                sensorDevices.add(0, bean);
            }
        }

        // A new adapter replaces any door-lock adapter on the shared inner list. The list is then
        // resized and the outer list laid out again.
        sensorAdapter = new DeviceListAdapter(DevDyncAlarmActivity.this, sensorDevices);

        sensorAlarmDetectionDevLL.setAdapter(sensorAdapter);
        adjustListViewHeight(sensorAlarmDetectionDevLL);
        mAdapter.notifyDataSetChanged();
        mainListView.requestLayout();
        mainListView.invalidate();
    }

    private void onInquiryStatus(String statuData, int seq) {
        // DeviceDispatcher turns the InquiryStatus payload into the tip text for the row at seq.
        String tips = new DeviceDispatcher().parse(statuData);

        sensorDevices.get(seq).tips = tips;

        if (mainListView.isRefreshing()) { // 结束刷新
            mainListView.stopRefresh();
        }

        // The row's message count comes from the stored sensor_push value for this device and
        // sensor, which DeleteDev resets to 0.
        int count = PreferenceHelper.get(this).getInt("sensor_push" + getScreenDevId() + sensorDevices.get(seq).DevID, 0);
        sensorDevices.get(seq).msgCount = count;
        // Closes the session opened for the InquiryStatus request, then redraws both lists.
        ActivityTracker.releaseSession();
        refreshAdapters();


    }
}
