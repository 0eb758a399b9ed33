/*
 * Runs the last step of adding a device: the user names it, may pick a room or scene, and chooses
 * one of two recording options, then the app logs out of the device and returns to MainActivity.
 * onDataLoaded inflates the views, wires the listeners and sends config reads for
 * AVEnc.VideoWidget, StorageInfo and either NetWork.SetEnableVideo or Record plus
 * Detect.MotionDetect. Their results are handled in OnFunSDKResult, which fills the shared fields.
 * Pressing OK starts a chain: an optional channel title and TitleDot write, then saveDevName, then
 * saveRecordConfig, and finishAddDevice once a Record or NetWork.SetEnableVideo result arrives in
 * case 5129. Each step tests fields set by earlier results, so a read that never succeeded leaves
 * its field null and the chain takes a shorter path.
 */
package com.sydevia.activity.adddevice;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkSetEnableVideo;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.LocaleUtils;
import com.sydevia.utils.PasswordValidator;
import com.sydevia.utils.PermissionHelper;
import com.sydevia.widget.AutoHeightViewPager;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;
import common.BytesUtils;
import app.context.ActivityTracker;
import devtype.DeviceTypes;
import app.event.AppEvent;
import app.event.EventTracker;
import app.loading.LoadingDialog;
import push.MpsLinkManager;
import app.util.AppUtils;
import app.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state of one naming session. Some fields come from the views and some from device
 * results, and later steps test them for null to choose their path.
 */
public class SetDevNameActivity extends DeviceBaseActivity {

    public XTitleBar titleBar;
    public BtnColorBK okButton;
    public EditText devNameEdit;
    public ButtonCheck clearButton;

    /**
     * Name that is finally saved, built in onStatusChanged from the edit text, the selected scene
     * or the hint. Case 5005 and the calls to saveDevName(devName) in OnFunSDKResult also read it.
     */
    public String devName;
    public AutoHeightViewPager viewPager;
    /**
     * The two pages built by initViewPager, the name page and then the scene page; pagerAdapter
     * and pageDots both index into this list.
     */
    public List<View> pages = new ArrayList<>();
    public ConstraintLayout recordStateLayout;
    public LinearLayout pageIndexLayout;
    /**
     * One dot per page, in the same order as pages.
     */
    public List<ImageView> pageDots = new ArrayList<>();
    public RecyclerView sceneRecycler;
    /**
     * Label of the scene picked in SceneAdapter, empty until a pick. It is used as the name only
     * when the edit text is empty after trimming and stripping.
     */
    public String selectedScene = "";
    public RecyclerView roomRecycler;
    public RoomAdapter roomAdapter;
    /**
     * Prefilled name taken in findViews and written into devNameEdit by initViewPager. When it is
     * null the field starts empty and the hint shows instead.
     */
    public String defaultName;
    /**
     * Preview of the channel title. updateOsdText sets its text and width, and case 5131 turns its
     * rendered pixels into the TitleDot payload.
     */
    public TextView osdText;
    /**
     * Built in case 5131 from osdText's width and height at the moment a ChannelTitle result comes
     * back after the title write.
     */
    public SDK_TitleDot titleDot;
    public TextView addSuccessText;
    /**
     * True until the first ChannelTitle result has been parsed. After that, ChannelTitle results
     * are treated as answers to the title write and lead to the TitleDot step.
     */
    public boolean isFirstLoad = true;
    /**
     * Parsed from the first ChannelTitle result. The OK handler takes the VideoWidget path only
     * when both this and videoWidget are non-null, and it overwrites index 0 with devName before
     * the write.
     */
    public List<String> channelTitles;
    /**
     * Shared parser and serializer for AVEnc.VideoWidget and ChannelTitle data. The other config
     * branches create their own local HandleConfigData, so they never replace the object this one
     * holds.
     */
    public HandleConfigData<Object> configData;
    public VideoWidgetBean videoWidget;
    /**
     * Set from the StorageInfo result. When it is null or empty, getStorageStatus returns 0 and
     * getTotalStorageSize returns 0.
     */
    public List<StorageInfoBean> storageInfos;
    /**
     * Set only when the Record read succeeds. When it is non-null, saveRecordConfig writes Record
     * instead of NetWork.SetEnableVideo.
     */
    public List<RecordParamBean> recordParams;
    public TextView alarmRecordText;
    public TextView allDayRecordText;
    public ImageView alarmRecordIcon;
    public ImageView allDayRecordIcon;
    public TextView noSdCardTips;
    public TextView alarmRecordTips;
    public TextView allDayRecordTips;
    public LinearLayout alarmRecordLayout;
    public LinearLayout allDayRecordLayout;
    /**
     * 1 after a click on the all-day layout and 0 after a click on the alarm layout.
     * saveRecordConfig maps it to mask 7 or 6 and to the enable-video flag. It starts at 1,
     * matching the option that applyDefaultRecordSchedule and the NetWork.SetEnableVideo branch
     * show as selected.
     */
    public int recordType = 1;
    /**
     * Read only for devices where isRecordSupported is true. saveRecordConfig uses it when
     * recordParams is null.
     */
    public NetWorkSetEnableVideo videoEnableInfo;
    /**
     * Parsed from Detect.MotionDetect. enablePushAlarm and enableAlarmRecord both change and
     * resend this same object, so flags set by one are part of the other's write.
     */
    public AlarmInfoBean alarmInfo;

    /**
     * Serves the prebuilt views in pages directly. instantiateItem attaches a view and returns
     * that view as its key, so isViewFromObject can compare by identity, and destroyItem detaches
     * the same view so it can be attached again later.
     */
    public PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    };
    /**
     * Lets updateStorageState report the SD card event for the first storage result only, because
     * StorageInfo is requested both in findViews and in requestDeviceConfigs.
     */
    public boolean isFirstStorageReport = true;

    /**
     * Order matters here. findViews creates devNameEdit, clearButton and roomRecycler through
     * initViewPager, initListener attaches to those views, and initRecordView needs roomRecycler
     * and sends the record-related reads.
     */
    @Override
    public void onDataLoaded(Bundle arg0) {
        setContentView(R.layout.activity_set_devname);
        findViews();
        initListener();
        initRecordView();
    }

    /**
     * Prompts for the overlay permission only on Android 10 (Q) or later, only for IPC versions
     * that DeviceTypes accepts, and only when the permission is missing. The stored
     * local_support_bg_pop_windows flag picks one of two message texts. In both dialogs,
     * confirming opens the permission settings and cancel has no listener.
     */
    public final void showBackgroundPopupTips() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return;
        int iPcVersion = DataCenter.getInstance().getIpcVersion();
        if (!DeviceTypes.isSupportedType(iPcVersion)) return;
        if (!PermissionHelper.hasOverlayPermission(this)) {
            if (PreferenceHelper.getInstance(this).getBoolean("local_support_bg_pop_windows", false)) {
                CommonDialogs.showConfirmCancelDialog(this, FunSDK.TS("TR_Permission_Bg_pop_up_tips") + "\n" + FunSDK.TS("TR_Common_privacy_permission_popup_tips"),
                        new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.openPermissionSettings(SetDevNameActivity.this);
                    }
                }, null);
            } else {
                CommonDialogs.showConfirmCancelDialog(this,  FunSDK.TS("TR_Permission_Display_Pop_Up_tips") + "\n" + FunSDK.TS("TR_Common_privacy_permission_popup_tips"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppUtils.openPermissionSettings(SetDevNameActivity.this);
                            }
                        }, null);
            }
        }
    }

    /**
     * Dispatches SDK results by msg.what. An msg.arg1 of 0 or more is treated as success, and
     * msgContent.str names the config or command. Always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        System.out.println("msg.what-->" + msg.what + "msg.arg1-->" + msg.arg1);
        switch (msg.what) {
            // Announces the device's name through EventBus, sending the device id as the name when
            // devName is empty or unset.
            case 5005: {
                MessageEvent messageEvent = new MessageEvent(MessageEvent.SYSTEM_CHANGE_INFORMATION, getScreenDevId());
                messageEvent.setDevName(StringUtils.isStringNULL(devName) ? getScreenDevId() : devName);
                EventBus.getDefault().post(messageEvent);
                break;
            }
            // A successful AVEnc.VideoWidget result goes on to the ChannelTitle write, and a
            // failed one skips the title steps and saves the name directly. Record and
            // NetWork.SetEnableVideo results end the flow whether they succeed or fail.
            case 5129: {
                if (msg.arg1 >= 0 && msgContent.pData != null) {
                    if ("AVEnc.VideoWidget".equals(msgContent.str)) {
                        if (channelTitles != null) {
                            // Slot 0 gets the new name and the whole list is serialized back under
                            // ChannelTitle, so the other channel titles are resent unchanged.
                            channelTitles.set(0, devName);
                            FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1048, "ChannelTitle", -1,
                                    8000, configData.getSendData("ChannelTitle", channelTitles).getBytes(), -1, 0);
                        }
                    } else if ("Record".equals(msgContent.str) || "NetWork.SetEnableVideo".equals(msgContent.str)) {
                        finishAddDevice();
                    }
                } else {
                    if ("Record".equals(msgContent.str) || "NetWork.SetEnableVideo".equals(msgContent.str)) {
                        finishAddDevice();
                    } else if ("AVEnc.VideoWidget".equals(msgContent.str)) {
                        saveDevName(devName);
                    }
                }
                break;
            }
            case 5128: {
                // releaseSession runs for every result in this case, whatever its name or outcome.
                ActivityTracker.releaseSession();
                if (msg.arg1 >= 0 && msgContent.pData != null) {
                    if ("AVEnc.VideoWidget".equals(msgContent.str)) {
                        // Parsing with the shared configData keeps the VideoWidget object
                        // available to the OK handler through videoWidget.
                        if (configData.getDataObj(BytesUtils.bytesToString(msgContent.pData), VideoWidgetBean.class)) {
                            videoWidget = (VideoWidgetBean) configData.getObj();
                            // The ChannelTitle command sent here has a null payload. Because
                            // isFirstLoad is still true, its ChannelTitle result in case 5131 is
                            // parsed as the title list.
                            FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1048, "ChannelTitle", -1, 8000, null, -1, 0);
                        }
                    }
                    // storageInfos is replaced and the UI is refreshed only when parsing gives a
                    // non-null list.
                    if ("StorageInfo".equals(msgContent.str)) {
                        if (msg.arg1 >= 0) {
                            HandleConfigData<List<StorageInfoBean>> configData = new HandleConfigData<>();
                            if (configData.getDataObj(BytesUtils.bytesToString(msgContent.pData), StorageInfoBean.class)) {
                                storageInfos = configData.getObj();
                                if (storageInfos != null) {
                                    updateStorageState();
                                }
                            }
                        } else {
                            if (msg.arg1 < 0 && msgContent.seq == 0) {
                                FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "StorageInfo", 1024, -1, 8000, 1);
                            }
                        }
                    } else if ("Record".equals(msgContent.str)) {
                        // The loading dialog shown by requestDeviceConfigs is dismissed on any
                        // Record result. On success the list gets the default all-day schedule.
                        LoadingDialog.getInstance(this).dismiss();
                        if (msg.arg1 >= 0) {
                            HandleConfigData<List<RecordParamBean>> configData = new HandleConfigData<>();
                            if (configData.getDataObj(BytesUtils.bytesToString(msgContent.pData), RecordParamBean.class)) {
                                recordParams = configData.getObj();
                                applyDefaultRecordSchedule();
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "Detect.MotionDetect")) {
                        if (msg.arg1 >= 0) {
                            HandleConfigData<AlarmInfoBean> configData = new HandleConfigData<>();
                            // On success, enablePushAlarm first updates the same alarmInfo for
                            // push, and then the overlay permission prompt may appear.
                            if (configData.getDataObj(BytesUtils.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                                alarmInfo = configData.getObj();
                                enablePushAlarm();
                                showBackgroundPopupTips();
                            }
                        } else {
                            if (msg.arg1 < 0 && msgContent.seq == 0) {
                                FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Detect.MotionDetect", 1024, 0, 8000, 1);
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "NetWork.SetEnableVideo")) {
                        // For devices where isRecordSupported is true this is the only record
                        // setting. A successful read shows the all-day option as selected,
                        // matching recordType's starting value of 1.
                        if (msg.arg1 >= 0) {
                            HandleConfigData<NetWorkSetEnableVideo> configData = new HandleConfigData<>();
                            if (configData.getDataObj(BytesUtils.bytesToString(msgContent.pData), NetWorkSetEnableVideo.class)) {
                                videoEnableInfo = configData.getObj();
                                updateRecordModeUi(true);
                            }
                        }
                    }
                }
                break;
            }
            // Chain for the title steps: a successful title write leads to the TitleDot write
            // built from osdText, and the TitleDot result leads to saveDevName. A failed title
            // write goes straight to saveDevName.
            case 5131: {
                if ("ChannelTitle".equals(msgContent.str)) {
                    // isFirstLoad stays true until a parse succeeds. If no parse succeeds,
                    // channelTitles stays null and the OK handler never starts the title write.
                    if (isFirstLoad) {
                        if (msg.arg1 >= 0 && msgContent.pData != null) {
                            if (configData.getDataObj(BytesUtils.bytesToString(msgContent.pData), String.class)) {
                                channelTitles = (List<String>) configData.getObj();
                                isFirstLoad = false;
                                // Shows title 0 in the OSD preview, measured and rounded the same
                                // way a new name will be.
                                updateOsdText(channelTitles.get(0));
                            }
                        }
                    } else {
                        if (msg.arg1 >= 0) {
                            // Renders osdText, which the OK handler set to devName, into dot
                            // bytes. The TitleDot is sent only when this conversion gives bytes,
                            // with the view's current width and height cast to short.
                            byte[] bData = AppUtils.viewToDotBytes(osdText);
                            if (bData != null) {
                                titleDot = new SDK_TitleDot(osdText.getWidth(), osdText.getHeight());
                                BytesUtils.copyBytes(titleDot.st_3_pDotBuf, bData);
                                titleDot.st_0_width = (short) osdText.getWidth();
                                titleDot.st_1_height = (short) osdText.getHeight();
                                FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1050, "TitleDot", 1024, 8000,
                                        BytesUtils.structToBytes(titleDot), -1, 0);
                            }
                        } else {
                            saveDevName(devName);
                        }
                    }
                } else if (msgContent.str.equals("TitleDot")) {
                    saveDevName(devName);
                }
                break;
            }
        }
        return 0;
    }

    /**
     * Prefills only the first Record entry: RecordMode ConfigRecord and, in each of the 7 rows,
     * slot 0 set to mask 7 with a 00:00 to 24:00 section. It then shows all-day as selected.
     * saveRecordConfig later rewrites every entry with the user's choice, so this sets the
     * starting display. It also dismisses the bar helper that sendRecordConfig shows.
     */
    public final void applyDefaultRecordSchedule() {
        getBarHelper().dismiss();
        if (recordParams != null) {
            recordParams.get(0).RecordMode = "ConfigRecord";
            for (int i = 0; i < 7; i++) {
                recordParams.get(0).Mask[i][0] = BytesUtils.toMaskString(7);
                recordParams.get(0).TimeSection[i][0] = "1 00:00:00-24:00:00";
            }
            updateRecordModeUi(true);
        }
    }

    /**
     * 判断SD卡状态，修改ui
     */
    public final void updateStorageState() {
        // Status 0 shows the recording choices. Status 1 or 2 hides them and shows the no-SD tip,
        // and any other value changes nothing. The first result reports the event with
        // getTotalStorageSize, or with 0 when no card is usable.
        LoadingDialog.getInstance(this).dismiss();
        int status = getStorageStatus();
        if (status == 0) {
            recordStateLayout.setVisibility(View.VISIBLE);
            noSdCardTips.setVisibility(View.GONE);
            if (isFirstStorageReport) {
                isFirstStorageReport = false;
                new EventTracker(AppEvent.ADD_DEVICE_SD_CARD).addParam("total_size", getTotalStorageSize() + "").report();
            }
        } else if (status == 1 || status == 2) {
            recordStateLayout.setVisibility(View.GONE);
            noSdCardTips.setVisibility(View.VISIBLE);
            if (isFirstStorageReport) {
                isFirstStorageReport = false;
                new EventTracker(AppEvent.ADD_DEVICE_SD_CARD).addParam("total_size", 0 + "").report();
            }
        }
    }

    /**
     * Writes name into the device list entry whose st_0_Devmac matches the screen device id and
     * pushes the whole struct with SysChangeDevInfo, then moves on to recording. When the list is
     * null or empty, or the device id is null, nothing happens, and the record step does not run
     * either.
     */
    public void saveDevName(String name) {
        List<SDBDeviceInfo> deviceList = DataCenter.getInstance().getDeviceList();
        if (deviceList != null && !deviceList.isEmpty() && getScreenDevId() != null) {
            SDBDeviceInfo mainSDBDevInfo = null;
            for (SDBDeviceInfo info : deviceList) {
                if (info != null && getScreenDevId() != null && getScreenDevId().equals(BytesUtils.bytesToString(info.st_0_Devmac))) {
                    mainSDBDevInfo = info;
                    break;
                }
            }
            // An id with no matching entry skips the rename but still goes on to the record step.
            if (mainSDBDevInfo != null) {
                BytesUtils.copyString(mainSDBDevInfo.st_1_Devname, name);
                FunSDK.SysChangeDevInfo(initFunSdkId(), BytesUtils.structToBytes(mainSDBDevInfo), "", "", 0);
            }
            int status = getStorageStatus();
            // Status 1 routes the record save through a confirm dialog's listener. Every other
            // status saves right away.
            if (status == 1) {
                CommonDialogs.showConfirmDialog(this, FunSDK.TS("TR_No_SD_Card_Could_Buy_Cloud_Tips"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        saveRecordConfig();
                    }
                });
            } else {
                saveRecordConfig();
            }
        }
    }

    /**
     * Wires the title bar back button, the clear button, the name watcher, the two record options
     * and the OK button. The activity itself is the OK listener, and onStatusChanged handles
     * R.id.ok_btn.
     */
    public final void initListener() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // Same exit as onBackPressed: log out of the device, open MainActivity, and finish
                // all other activities.
                FunSDK.DevLogout(initFunSdkId(), getScreenDevId(), 0);
                openActivity(MainActivity.class);
                MyApplication.getInstance().finishAllExcept(MainActivity.class.getSimpleName());
            }
        });
        clearButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean b) {
                // Clearing the text also drops the room highlight, so no room stays highlighted
                // after its name is removed.
                devNameEdit.setText("");
                roomAdapter.clearSelection();
                return false;
            }
        });
        devNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The max length follows the content: 32 when PasswordValidator accepts the text
                // and 21 otherwise, the same limits onStatusChanged checks on the VideoWidget
                // path. The filter is replaced on every change.
                if (!PasswordValidator.isValid(s.toString())) {
                    devNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(21)});
                } else {//设置最大长度为32 字符
                    devNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
                }
                // The clear button shows only while there is text.
                if (StringUtils.isStringNULL(s.toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        alarmRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // recordType 0 makes saveRecordConfig use mask 6 and write enable-video as false.
                recordType = 0;
                updateRecordModeUi(false);
                new EventTracker(AppEvent.CLICK_ADD_DEVICE_ALL_DAY_RECORD).report();
            }
        });
        allDayRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // recordType 1 makes saveRecordConfig use mask 7 and write enable-video as true.
                recordType = 1;
                updateRecordModeUi(true);
                new EventTracker(AppEvent.CLICK_ADD_DEVICE_ALARM_RECORD).report();
            }
        });
        okButton.setOnClickListener(SetDevNameActivity.this);
    }

    /**
     * Three-column grid of scene choices on the second pager page.
     */
    public final void initSceneRecycler() {
        sceneRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        sceneRecycler.setAdapter(new SceneAdapter());
    }

    /**
     * Binds the views and builds the pager, reads the intent, sets the name hint, then requests
     * AVEnc.VideoWidget and StorageInfo.
     */
    public final void findViews() {
        // defaultName must be set before initViewPager, which writes it into the name field. It is
        // taken once, so a later add that names no device does not get this one's name.
        defaultName = DataCenter.getInstance().getAppVersion();
        DataCenter.getInstance().setAppVersionValue(null);
        titleBar = findViewById(R.id.devname_title);
        okButton = findViewById(R.id.ok_btn);
        osdText = findViewById(R.id.osd_tv);
        addSuccessText = findViewById(R.id.tv_add_success);
        addSuccessText.setText(FunSDK.TS("add_success") + "!");
        viewPager = findViewById(R.id.viewPager);
        pageIndexLayout = findViewById(R.id.llPageIndex);
        initViewPager();

        allDayRecordText = findViewById(R.id.tvAllDayRecord);
        allDayRecordIcon = findViewById(R.id.ivAllDayRecord);
        alarmRecordText = findViewById(R.id.tvAlarmRecord);
        alarmRecordIcon = findViewById(R.id.ivAlarmRecord);
        noSdCardTips = findViewById(R.id.tvNoSdCardTips);
        alarmRecordTips = findViewById(R.id.tvAlarmRecordTips);
        allDayRecordTips = findViewById(R.id.tvAllDayRecordTips);
        allDayRecordLayout = findViewById(R.id.llAllDayReocrdTip);
        alarmRecordLayout = findViewById(R.id.llAlarmReocrdTip);
        recordStateLayout = findViewById(R.id.clRecordState);

        // Created before the VideoWidget request below, because that result is parsed with it.
        configData = new HandleConfigData<>();
        if (getIntent() != null) {
            // The device from the intent is stored before the hint and the requests below, which
            // all go through getScreenDevId().
            String devId = getIntent().getStringExtra("devId");
            if (AppUtils.isNotEmpty(devId)) {
                DataCenter.getInstance().setCurrentDeviceSn(devId);
            }
            // Defaults to true, so the success text shows unless the caller passes false.
            // INVISIBLE keeps the text's space in the layout.
            boolean isShowAddSuccess = getIntent().getBooleanExtra("isShowAddSuccess", true);
            addSuccessText.setVisibility(isShowAddSuccess ? View.VISIBLE : View.INVISIBLE);
        }
        // devNameEdit exists only after initViewPager above, and the hint uses the device id
        // stored from the intent. The hint is also the last fallback name in onStatusChanged.
        devNameEdit.setHint(AppUtils.getDefaultDevName(getScreenDevId()));
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "AVEnc.VideoWidget", 1024, 0, 8000, 0);
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "StorageInfo", 1024, -1, 8000, 0);
    }

    /**
     * Builds both pages from scratch. pages and the dots are cleared first, so a second call does
     * not duplicate them. Page 1 holds the name field, clear button and room grid, and page 2
     * holds the scene grid. One dot is made per page, and dot 0 is highlighted to match the first
     * page.
     */
    public final void initViewPager() {
        pages.clear();
        View page1 = LayoutInflater.from(this).inflate(R.layout.layout_add_dev_set_name, null);
        devNameEdit = page1.findViewById(R.id.dev_name);
        clearButton = page1.findViewById(R.id.delete_input);
        roomRecycler = page1.findViewById(R.id.rv_defalut_dev_name);
        devNameEdit.setText(defaultName);
        pages.add(page1);
        DeviceBaseActivity.translateTexts(page1);

        View page2 = LayoutInflater.from(this).inflate(R.layout.layout_add_dev_set_scene, null);
        sceneRecycler = page2.findViewById(R.id.rv_defalut_dev_scene);
        pages.add(page2);
        DeviceBaseActivity.translateTexts(page2);
        pageIndexLayout.removeAllViews();
        pageDots.clear();
        for (int i = 0; i < pages.size(); i++) {
            ImageView imageView = new ImageView(this);
            // Each dot is 5 dp square with 2 dp on each side.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils.dp2px(this, 5f), AppUtils.dp2px(this, 5f));
            layoutParams.leftMargin = AppUtils.dp2px(this, 2f);
            layoutParams.rightMargin = AppUtils.dp2px(this, 2f);
            imageView.setLayoutParams(layoutParams);
            if (i == 0) {
                imageView.setImageResource(R.drawable.shape_theme_25);
            } else {
                imageView.setImageResource(R.drawable.shape_bg_eaedf5_round_10);
            }
            pageIndexLayout.addView(imageView);
            pageDots.add(imageView);
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Repaints every dot so that only the one at the selected position is highlighted.
                for (int i = 0; i < pageDots.size(); i++) {
                    pageDots.get(i).setImageResource(i == position ? R.drawable.shape_theme_25 : R.drawable.shape_bg_eaedf5_round_10);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * True means the device is read for NetWork.SetEnableVideo and its record options are
     * relabelled. False means it is read for Record and Detect.MotionDetect.
     */
    public final boolean isRecordSupported() {
        return DeviceTypes.isSupportedType(DataCenter.getInstance().getDeviceNType(getScreenDevId()));
    }


    /**
     * Runs only for a private login. It stores push-on and subscribe status 2 under keys ending
     * with the device id, links the device for push, then enables motion detection and its
     * messages on alarmInfo and writes them back.
     */
    public final void enablePushAlarm() {
        if (DataCenter.getInstance().isPrivateLogin(this)) {
            PreferenceHelper.getInstance(this).putBoolean("device_push_" + getScreenDevId(), true);
            PreferenceHelper.getInstance(this).putInt("device_subscribe_status_" + getScreenDevId(), 2);
            String devNameTrim = devNameEdit.getText().toString().trim();
            // The name comes from the edit text at the moment the Detect.MotionDetect read
            // returns, not from devName, which is set only when OK is pressed.
            String devName = StringUtils.isStringNULL(devNameTrim) ? getScreenDevId() : devNameTrim;
            MpsLinkManager mpsLinkManager = new MpsLinkManager(this, this);
            mpsLinkManager.linkDevEx(getScreenDevId(), devName, 0);
            if (alarmInfo != null) {
                alarmInfo.Enable = true;
                alarmInfo.EventHandler.MessageEnable = true;
                String sendData = HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", 0), "0x08", alarmInfo);
                FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Detect.MotionDetect", sendData, 0, 8000, -1);
            }
        }
    }

    /**
     * Turns on RecordEnable in the same alarmInfo and writes Detect.MotionDetect. Does nothing
     * when that read never succeeded.
     */
    public final void enableAlarmRecord() {
        if (alarmInfo != null) {
            alarmInfo.EventHandler.RecordEnable = true;
            String sendData = HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", 0), "0x08", alarmInfo);
            FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Detect.MotionDetect", sendData, 0, 8000, 0);
        }
    }

    /**
     * Picks the write from what was read. A Record list gets every entry set to ConfigRecord, with
     * the chosen mask and a full-day section in slot 0 of all 7 rows. Otherwise the enable-video
     * flag is written, and if neither was read the flow ends at once. Example: with recordType 0,
     * each row's slot 0 gets toMaskString(6).
     */
    public final void saveRecordConfig() {
        LoadingDialog.getInstance(this).show();
        if (recordParams != null) {
            for (RecordParamBean recordParamBean : recordParams) {
                recordParamBean.RecordMode = "ConfigRecord";
                for (int i = 0; i < 7; i++) {
                    recordParamBean.Mask[i][0] = BytesUtils.toMaskString(recordType == 1 ? 7 : 6);
                    recordParamBean.TimeSection[i][0] = "1 00:00:00-24:00:00";
                }
            }
            // The alarm record flag is written before the Record list. Only the Record result, not
            // the Detect.MotionDetect one, ends the flow in case 5129.
            enableAlarmRecord();
            sendRecordConfig();
        } else if (videoEnableInfo != null) {
            // recordType 1 enables and 0 disables.
            videoEnableInfo.Enable = recordType == 1;
            String sendData = HandleConfigData.getSendData("NetWork.SetEnableVideo", "0x08", videoEnableInfo);
            FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "NetWork.SetEnableVideo", sendData, -1, 8000, 0);
        } else {
            finishAddDevice();
        }
    }

    /**
     * Serializes the whole recordParams list under Record and shows the saving bar. Does nothing
     * when the list is null.
     */
    public final void sendRecordConfig() {
        if (recordParams != null) {
            String sendData = HandleConfigData.getSendData("Record", "0x08", recordParams);
            getBarHelper().show(FunSDK.TS("Saving"));
            FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Record", sendData, -1, 8000, 0);
        }
    }

    /**
     * Changes only the highlight and the check icons. recordType is set by the click listeners,
     * not here.
     */
    public void updateRecordModeUi(boolean isAllDayRecord) {
        if (isAllDayRecord) {
            alarmRecordLayout.setSelected(false);
            alarmRecordIcon.setVisibility(View.GONE);
            allDayRecordLayout.setSelected(true);
            allDayRecordIcon.setVisibility(View.VISIBLE);
        } else {
            alarmRecordLayout.setSelected(true);
            alarmRecordIcon.setVisibility(View.VISIBLE);
            allDayRecordLayout.setSelected(false);
            allDayRecordIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Single-choice grid over five fixed translated labels. A pick only sets selectedScene, which
     * serves as a name fallback.
     */
    public class SceneAdapter extends RecyclerView.Adapter<SceneAdapter.SceneViewHolder> {

        public String[] sceneNames = new String[]{
                FunSDK.TS("TR_Ai_Service_Elderly"),//"老人"
                FunSDK.TS("TR_Ai_Service_Child"),//"儿童",
                FunSDK.TS("TR_ALARM_PET"),//宠物
                FunSDK.TS("TR_Scene_Select_Office"),//"办公",
                FunSDK.TS("TR_IOT_Others")//"其它"
        };
        public int selectedIndex = -1; // 用于记录选中的位置

        @NonNull
        @Override
        public SceneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_dev_name, null);
            return new SceneViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SceneViewHolder holder, int position) {
            holder.sceneButton.setText(sceneNames[position]);
            // Only the row at selectedIndex gets the theme border and colour. Binding every other
            // row resets its style, so a recycled row loses an old highlight.
            if (selectedIndex == position) {
                holder.sceneButton.setBackgroundResource(R.drawable.conner_20_theme_stroke_wihte);
                holder.sceneButton.setTextColor(getColor(R.color.theme_color));
            } else {
                holder.sceneButton.setBackgroundResource(R.drawable.conner_20_gray_stroke_white);
                holder.sceneButton.setTextColor(getColor(R.color.default_normal_text_color));
            }
        }

        @Override
        public int getItemCount() {
            return sceneNames.length;
        }

        public class SceneViewHolder extends RecyclerView.ViewHolder {
            public BtnColorBK sceneButton;

            public SceneViewHolder(@NonNull View itemView) {
                super(itemView);
                sceneButton = itemView.findViewById(R.id.btn_default_dev_name);
                sceneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = getAdapterPosition();
                        // The bounds check ignores clicks while the adapter position is
                        // NO_POSITION (-1).
                        if (position >= 0 && position < sceneNames.length) {
                            selectedIndex = position; // 更新选中项索引
                            selectedScene = sceneNames[position];
                            // Rebinding every row clears the previous pick's highlight.
                            notifyDataSetChanged(); // 刷新RecyclerView以更新UI
                            new EventTracker(AppEvent.ADD_DEVICE_SELECT_SCENE).addParam("scene", sceneButton.getText().toString() + "").report();
                        }

                    }
                });
                // Returning false leaves the touch unconsumed, so the click listener still fires.
                sceneButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return false;
                    }
                });
            }
        }
    }

    /**
     * The room grid has 4 columns for Chinese and 3 otherwise. After sending the device reads, it
     * replaces the labels, tips and top icons of both record options for devices where
     * isRecordSupported is true. setBounds is required because setCompoundDrawables uses the
     * drawables' existing bounds. It ends by setting up the scene grid.
     */
    public final void initRecordView() {
        roomAdapter = new RoomAdapter();
        roomRecycler.setAdapter(roomAdapter);
        if (LocaleUtils.isChineseLanguage(this)) {
            roomRecycler.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        } else {
            roomRecycler.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        }
        requestDeviceConfigs();
        if (isRecordSupported()) {
            alarmRecordText.setText(FunSDK.TS("TR_Record_Close"));
            Drawable alarmDrawable = getDrawable(2131233311);
            alarmDrawable.setBounds(0, 0, alarmDrawable.getMinimumWidth(), alarmDrawable.getMinimumHeight());
            alarmRecordText.setCompoundDrawables(null, alarmDrawable, null, null);
            alarmRecordTips.setText(FunSDK.TS("TR_deviceNotRecord"));
            allDayRecordText.setText(FunSDK.TS("record_alarm"));
            allDayRecordTips.setText(FunSDK.TS("TR_deviceChangeRecording"));
            Drawable allDrawable = getDrawable(2131233310);
            allDrawable.setBounds(0, 0, allDrawable.getMinimumWidth(), allDrawable.getMinimumHeight());
            allDayRecordText.setCompoundDrawables(null, allDrawable, null, null);
        }
        initSceneRecycler();
    }

    /**
     * StorageInfo is requested here as well as in findViews. The loading dialog shown here is
     * dismissed by the Record and StorageInfo handlers.
     */
    public final void requestDeviceConfigs() {
        if (isRecordSupported()) {
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "NetWork.SetEnableVideo", 1024, -1, 8000, 0);
        } else {
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Record", 1024, -1, 8000, 0);
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Detect.MotionDetect", 1024, 0, 8000, 0);
        }
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "StorageInfo", 1024, -1, 8000, 0);
        LoadingDialog.getInstance(this).show();
    }

    // 0:正常 1:无SD卡 2:异常
    public final int getStorageStatus() {
        // Looks only at the first StorageInfo entry. Any partition with a nonzero Status returns 2
        // at once. Example: PartNumber 2 with a single listed partition of Status 0 and TotalSpace
        // 0 skips index 1, the sum is 0, and 1 is returned. A null list, an empty list or a null
        // first entry gives 0.
        if (storageInfos != null && !storageInfos.isEmpty()) {
            StorageInfoBean storageInfo = storageInfos.get(0);
            if (storageInfo == null) {
                return 0;
            }
            int totalSpaceSum = 0;
            for (int i = 0; i < storageInfo.PartNumber; i++) {
                if (i >= storageInfo.Partition.size()) {
                    continue;
                }
                StorageInfoBean.Partition partition = storageInfo.Partition.get(i);
                if (partition == null) {
                    continue;
                }
                if (partition.Status != 0L) {
                    return 2;
                }
                totalSpaceSum += (int) BytesUtils.toLong(partition.TotalSpace);
            }
            if (totalSpaceSum == 0) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Unlike getStorageStatus, this sums over every StorageInfo entry. It skips partitions with a
     * nonzero Status and counts only DirverType 0, 4 or 5. Example: type 0 of size 100 and type 1
     * of size 50 give 100. An exception mid-loop is printed, and the sum gathered so far is
     * returned.
     */
    public long getTotalStorageSize() {
        long totalSpaceSum = 0L;
        if (storageInfos != null && storageInfos.size() != 0) {
            try {
                for (StorageInfoBean storageInfo : storageInfos) {
                    for (int i = 0; i < storageInfo.PartNumber; i++) {
                        if (i >= storageInfo.Partition.size()) {
                            continue;
                        }
                        StorageInfoBean.Partition partition = storageInfo.Partition.get(i);
                        if (partition == null || partition.Status != 0L) {
                            continue;
                        }
                        long type = partition.DirverType;
                        long totalSpace = BytesUtils.toLong(partition.TotalSpace);
                        if (type == 0L || type == 5L || type == 4L) {
                            totalSpaceSum += totalSpace;
                        }
                    }
                }
                return totalSpaceSum;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return totalSpaceSum;
    }

    /**
     * Rounds the measured text width up to a multiple of 8 pixels. A width of 61.5 truncates to
     * 61, mod is 5, so the view gets (int)(61.5 + 8 - 5) = 64. A width of 64.0 stays 64. The
     * TitleDot built in case 5131 takes its width from this view.
     */
    public final void updateOsdText(String channelName) {
        osdText.setText(channelName);
        float width = osdText.getPaint().measureText(channelName);
        int mod = (int) width % 8;
        if (mod != 0) {
            osdText.setWidth((int) (width + 8 - mod));
        } else {
            osdText.setWidth((int) width);
        }
        findViewById(R.id.osd_tv).requestLayout();
    }

    /**
     * Grid of eight translated room names on the first page. Picking one fills the name field and
     * moves the pager to the scene page.
     */
    public class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.RoomViewHolder> {
        public String[] roomNames = new String[]{
                FunSDK.TS("TR_Living_Room"),
                FunSDK.TS("TR_Bedroom_I"),
                FunSDK.TS("TR_Bedroom_II"),
                FunSDK.TS("TR_Study_Room"),
                FunSDK.TS("TR_Doorway"),
                FunSDK.TS("TR_Corridor"),
                FunSDK.TS("TR_Garage"),
                FunSDK.TS("TR_Balcony")

        };

        public int selectedIndex = -1; // 用于记录选中的位置

        @Override
        public int getItemCount() {
            return roomNames.length;
        }

        /**
         * Called from the clear button, so the grid stops showing a pick once the name is cleared.
         */
        public void clearSelection() {
            selectedIndex = -1; // 清空选中状态
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RoomAdapter.RoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_dev_name, null);
            return new RoomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RoomViewHolder holder, int position) {
            holder.roomButton.setText(roomNames[position]);
            if (selectedIndex == position) {
                holder.roomButton.setBackgroundResource(R.drawable.conner_20_theme_stroke_wihte);
                holder.roomButton.setTextColor(getColor(R.color.theme_color));
            } else {
                holder.roomButton.setBackgroundResource(R.drawable.conner_20_gray_stroke_white);
                holder.roomButton.setTextColor(getColor(R.color.default_normal_text_color));
            }
        }

        public class RoomViewHolder extends RecyclerView.ViewHolder {
            public BtnColorBK roomButton;

            public RoomViewHolder(@NonNull View itemView) {
                super(itemView);
                roomButton = itemView.findViewById(R.id.btn_default_dev_name);
                roomButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = getAdapterPosition();
                        // selectedIndex is set before the range check, so a position of -1
                        // highlights no row.
                        selectedIndex = position; // 更新选中项索引
                        if (position < roomNames.length && position >= 0) {
                            // setText triggers the TextWatcher, so the length filter and the clear
                            // button also update for the room name.
                            devNameEdit.setText(roomNames[position]);
                        }
                        notifyDataSetChanged(); // 刷新RecyclerView以更新UI
                        // The position is reported 1-based.
                        new EventTracker(AppEvent.CLICK_ADD_DEVICE_DEVICE_NAME).addParam("selectPosition", (position + 1) + "").report();
                        // Index 1 is the scene page, the second page built in initViewPager.
                        viewPager.setCurrentItem(1);
                    }
                });
                roomButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return false;
                    }
                });
            }
        }
    }


    /**
     * super runs first. The activity then logs out of the device, opens MainActivity and finishes
     * all other activities, as the title bar's back button does, but without the success toast of
     * finishAddDevice.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FunSDK.DevLogout(initFunSdkId(), getScreenDevId(), 0);
        openActivity(MainActivity.class);
        MyApplication.getInstance().finishAllExcept(MainActivity.class.getSimpleName());
    }

    /**
     * Builds the name in steps: trim, strip double quotes and backslashes, fall back to the
     * selected scene, then to the hint. Example: typing " \"Cam\\1\" " yields Cam1. An empty field
     * with a scene selected yields that scene's label.
     */
    @Override
    public void onStatusChanged(int viewId) {
        if (viewId == R.id.ok_btn) {
            devName = devNameEdit.getText().toString().trim();
            devName = devName.replace("\"", "");
            devName = devName.replace("\\", "");
            if (TextUtils.isEmpty(devName) && !TextUtils.isEmpty(selectedScene)) {
                devName = selectedScene;
            }
            if (AppUtils.isEmpty(devName)) {
                devName = (String) devNameEdit.getHint();
            }
            if (AppUtils.isEmpty(devName)) {
                Toast.makeText(SetDevNameActivity.this, String.format(FunSDK.TS("devname_null"), 21),
                        Toast.LENGTH_SHORT).show();
            } else {
                // Without both the VideoWidget object and the channel titles, the OSD steps are
                // skipped and the name is saved directly, with no length check.
                if (videoWidget == null || channelTitles == null) {
                    saveDevName(devName);
                } else {
                    videoWidget.getChannelTitle().setName(devName);
                    // The limit is 32 for names PasswordValidator accepts and 21 for all others.
                    // The toast formats the matching limit into devname_null.
                    if (PasswordValidator.isValid(devName) && (devName.length() > 32)) {
                        Toast.makeText(this, String.format(FunSDK.TS("devname_null"), 32), Toast.LENGTH_LONG).show();
                        return;
                    } else if (!PasswordValidator.isValid(devName) && (devName.length() > 21)) {
                        Toast.makeText(this, String.format(FunSDK.TS("devname_null"), 21), Toast.LENGTH_LONG).show();
                        return;
                    }
                    ActivityTracker.resumeSession();
                    // The preview is updated before the write, so case 5131 can render devName
                    // from osdText once the title write succeeds.
                    updateOsdText(devName);
                    // The result of this write starts the chain in case 5129.
                    FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "AVEnc.VideoWidget",
                            configData.getSendData(DeviceBaseActivity.appendChannelSuffix("AVEnc.VideoWidget"), videoWidget), 0, 8000, 0);
                }

            }
        }
    }

    /**
     * End of the flow. It is reached from Record or NetWork.SetEnableVideo results, or from
     * saveRecordConfig when neither was read. It shows the success toast, logs out of the device,
     * opens MainActivity and finishes the other activities.
     */
    public final void finishAddDevice() {
        ActivityTracker.releaseSession();
        Toast.makeText(SetDevNameActivity.this, FunSDK.TS("Add_dev_s"),
                Toast.LENGTH_SHORT).show();
        FunSDK.DevLogout(initFunSdkId(), getScreenDevId(), 0);
        openActivity(MainActivity.class);
        MyApplication.getInstance().finishAllExcept(MainActivity.class.getSimpleName());
    }
}
