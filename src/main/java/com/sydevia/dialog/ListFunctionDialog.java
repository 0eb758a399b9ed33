/*
 * Shows a dialog of actions for one device in DataCenter's device list, picked by devIndex and
 * devId, and forwards each chosen action to a DeviceActionListener. The host sets those fields and
 * flags through the setters before the view exists. onCreateView then inflates the layout.
 * initViews reads the device, fills the title and ID row, and calls updateCloudEntry and
 * refreshDeviceView to decide row visibility from permissions, account mode, online state and the
 * access flags. Later setter calls and the async loadCloudConfig callback repaint the live view.
 * Clicks go through onClick or the three IoT mode handlers, most of which dismiss the dialog.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseDialogFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.sydevia.utils.DeviceUtils;

import java.util.Map;

import app.util.AppUtils;
import cloud.DataCallback;
import cloud.DeviceCapabilityManager;
import devtype.DeviceTypes;

/**
 * Keeps its configuration in public fields that initViews and refreshDeviceView read each time
 * they run. The view fields below stay null until initViews fills them.
 */
public class ListFunctionDialog extends BaseDialogFragment implements View.OnClickListener{

    /**
     * Callbacks for the dialog's actions. Each receives the devIndex the dialog was opened for.
     * onIotModeChanged also receives the new mode: 0, 1 or 2, as set by the disarm, leave-home and
     * at-home buttons.
     */
    public interface DeviceActionListener {
        void onDelete(int devIndex);
        void onSetNickname(int devIndex);
        void onMessage(int devIndex);
        void onShare(int devIndex);
        void onSceneSet(int devIndex);
        void onQrCode(int devIndex);
        void onLookHome(int devIndex);
        void onIotModeChanged(int devIndex, int mode);
        void onAddIot(int devIndex);
        void onCloudTransfer(int devIndex);
        void onCloud(int devIndex);
        void onSet(int devIndex);

    }

    /**
     * Captured in onAttach and used for system services and drawables, so view code that loads
     * icons needs the fragment attached first.
     */
    public Activity activity;
    /**
     * Read only by updateOnlineIcon, where it picks the look-home icons for an online device.
     */
    public boolean cloudEnabled = false;
    /**
     * Position in DataCenter's device list that initViews and refreshDeviceView look up.
     * setDevIndex does not repaint, so set it before the view is created.
     */
    public int devIndex = 0; //设备索引
    public DeviceActionListener listener;
    /**
     * Compared in setIotButtons, so the mode buttons only update when the caller passes this same
     * ID. It is also the text shown and copied by the ID row.
     */
    public String devId;
    /**
     * Sets the alarm-settings row only in initViews. When device info is found, refreshDeviceView
     * recomputes that row from permissions right after.
     */
    public boolean alarmEnabled = true; //是否允许报警信息设置
    /**
     * Together with deviceShareSupported, this hides the share text in initViews. setShareEnabled
     * can later toggle the share row.
     */
    public boolean shareEnabled = true; // 是否允许分享
    /**
     * Overwritten in onAttach from the application meta-data key DEVICE_SHARE_ENABLE, which
     * Bundle.getBoolean reads as false when absent. When false, the share text and row stay
     * hidden, and setShareEnabled leaves them alone.
     */
    public boolean deviceShareSupported = true;
    /**
     * Stays -1 until loadCloudConfig's callback sets it. -1 and 0 hide the cloud row; 1 to 3 show
     * it, each with its own icon.
     */
    public int cloudStatus = -1;
    public boolean cloudSupported = true;
    /**
     * When this and limitedAccess are both false and noAccess is false, refreshDeviceView shows
     * the nothing-accessible row.
     */
    public boolean accessAllowed = true;
    public boolean limitedAccess = false;
    /**
     * 0 is disarm, 1 leave home and 2 at home, as the button handlers assign. The handlers compare
     * against it to ignore a press on the mode already active.
     */
    public int iotMode;
    public boolean cloudLinked = false;
    /**
     * Checked first in refreshDeviceView. When true, it hides the share row and shows the
     * nothing-accessible and nickname rows, whatever the other access flags say.
     */
    public boolean noAccess = false;



    public TextView titleDevName;

    public TextView deleteView;
    public TextView shareView;
    public TextView lookHomeView;
    public TextView setNicknameView;
    public TextView messView;
    public TextView setView;
    public TextView addIotView;
    public TextView iotSceneSetView;
    public TextView cloudView;
    public TextView qrCodeView;
    public LinearLayout nicknameLayout;

    public ButtonCheck copyButton;
    public ButtonCheck leaveHomeButton;
    public ButtonCheck atHomeButton;
    public ButtonCheck disarmButton;

    public LinearLayout cloudTransferLayout;
    public LinearLayout iotFunctionLayout;
    public LinearLayout addIotLayout;
    public LinearLayout iotSceneSetLayout;
    public LinearLayout sharedDevHiddenLayout;

    /**
     * Runs before onCreateView, so activity and deviceShareSupported are ready when initViews
     * reads them.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // A NameNotFoundException is only logged, which leaves deviceShareSupported at its
        // previous value.
        try {
            PackageManager pm = this.activity.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(this.activity.getPackageName(), PackageManager.GET_META_DATA);
            deviceShareSupported = info.metaData.getBoolean("DEVICE_SHARE_ENABLE");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with no parent and stores the result in the inherited rootView, which initViews
        // and bindClickListeners read. They must run in this order, because bindClickListeners
        // uses views that initViews found.
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.list_function_dialog, null);
        initViews();
        bindClickListeners();
        // The returned view comes from the base class's onCreateView, after rootView has been
        // filled.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the SimpleDialog theme. DialogFragment needs setStyle before the dialog is
        // built, which is why it runs in onCreate.
        setStyle(STYLE_NORMAL,R.style.SimpleDialog);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onClick(View v) {
        // With no listener set, no row reacts, close included. Every action except look-home
        // dismisses the dialog before notifying the listener; look-home leaves the dialog open.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.dev_delete:
                    dismiss();
                    listener.onDelete(devIndex);
                    break;
                case R.id.dev_share:
                    dismiss();
                    listener.onShare(devIndex);
                    break;
                case R.id.dev_set:
                    dismiss();
                    listener.onSet(devIndex);
                    break;
                case R.id.dev_mess:
                    dismiss();
                    listener.onMessage(devIndex);
                    break;
                case R.id.dev_look_home:
                    listener.onLookHome(devIndex);
                    break;
                case R.id.dev_cloud:
                    dismiss();
                    listener.onCloud(devIndex);
                    break;
                case R.id.dev_qr_code:
                    dismiss();
                    listener.onQrCode(devIndex);
                    break;
                case R.id.add_iot:
                    dismiss();
                    listener.onAddIot(devIndex);
                    break;
                case R.id.iot_scene_set:
                    dismiss();
                    listener.onSceneSet(devIndex);
                    break;
                case R.id.close:
                    dismiss();
                    break;
                case R.id.ll_dev_cloud_business_transfer:
                    dismiss();
                    listener.onCloudTransfer(devIndex);
                    break;
                case R.id.set_nickname:
                    dismiss();
                    listener.onSetNickname(devIndex);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /** 初始化控件 */
    public final void initViews() {

        // The lookups need rootView to be inflated. Until this runs, every view field is null,
        // which is why the refresh methods check rootView first.
        deleteView = rootView.findViewById(R.id.dev_delete);
        lookHomeView = rootView.findViewById(R.id.dev_look_home);
        messView = rootView.findViewById(R.id.dev_mess);
        setView = rootView.findViewById(R.id.dev_set);
        cloudView = rootView.findViewById(R.id.dev_cloud);
        shareView = rootView.findViewById(R.id.dev_share);
        cloudTransferLayout = rootView.findViewById(R.id.ll_dev_cloud_business_transfer);
        sharedDevHiddenLayout = rootView.findViewById(R.id.shared_dev_can_not_show_ll);
        copyButton = rootView.findViewById(R.id.btn_copy);
        iotFunctionLayout = rootView.findViewById(R.id.ll_iot_function);
        leaveHomeButton = rootView.findViewById(R.id.bc_iot_leave_home);
        atHomeButton = rootView.findViewById(R.id.bc_iot_at_home);
        disarmButton = rootView.findViewById(R.id.bc_iot_disarm);
        addIotView = rootView.findViewById(R.id.add_iot);
        addIotLayout = rootView.findViewById(R.id.ll_dev_add_iot);
        iotSceneSetView = rootView.findViewById(R.id.iot_scene_set);
        iotSceneSetLayout = rootView.findViewById(R.id.ll_dev_iot_scene_set);
        nicknameLayout = rootView.findViewById(R.id.ll_dev_nickname);
        setNicknameView = rootView.findViewById(R.id.set_nickname);

        titleDevName = rootView.findViewById(R.id.title_devname);
        // devIndex must be a valid position in DataCenter's device list here, because get is
        // called on it directly.
        SDBDeviceInfo info = DataCenter.getInstance().getDevList().get(devIndex);
        titleDevName.setText(info.getDevName());


        // This visibility is provisional: refreshDeviceView below recomputes the same row whenever
        // device info is found.
        if (alarmEnabled) {
            rootView.findViewById(R.id.ll_dev_alarm_set).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.ll_dev_alarm_set).setVisibility(View.GONE);
        }

        // Hides only the share text view; the enclosing share row is set in refreshDeviceView.
        if (!deviceShareSupported || !shareEnabled) {
            rootView.findViewById(R.id.dev_share).setVisibility(View.GONE);
        }

        // Paints the cloud row from the current cloudStatus. That value is -1 unless
        // loadCloudConfig has already finished, in which case the row starts hidden.
        updateCloudEntry(cloudStatus);
        refreshDeviceView();
        refreshDeviceInfo();

        // TextUtils.isEmpty treats null and "" alike, so with no OEM ID the row shows just the
        // formatted ID. Otherwise "@" and the OEM ID are appended.
        String oemId = DataCenter.getInstance().getOemId(devId);
        if(TextUtils.isEmpty(oemId)){
            copyButton.setLeftText(AppUtils.formatDevId(devId));
        } else {
            copyButton.setLeftText(AppUtils.formatDevId(devId) + "@" + oemId);
        }

        copyButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
                // Copies the raw devId, not the formatted text or OEM suffix. If no clipboard
                // service is returned, nothing is copied and no toast appears.
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if(cmb != null){
                    cmb.setText(devId);
                    Toast.makeText(activity, FunSDK.TS("TR_Copy_Success"), Toast.LENGTH_LONG).show();
                }

                return false;
            }
        });

    }

    /**
     * Returns early before inflation or when DataCenter has no info for devIndex, so setters may
     * call it at any time. Otherwise it recomputes row visibility and icons from the device type,
     * permissions, online state and the access flags.
     */
    public final void refreshDeviceView() {
        if (rootView == null) {
            return;
        }

        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(devIndex);
        if(info == null){
            return;
        }

        if(DeviceTypes.isHiddenType(info.st_7_nType)){
            lookHomeView.setVisibility(View.GONE);
        }

        // The IoT rows appear only for the special device type when the user may modify config.
        // The mode buttons then take their checked state from iotMode.
        if (DeviceUtils.isSpecialDeviceType(info.st_7_nType) && info.hasPermissionModifyConfig()) {
            iotFunctionLayout.setVisibility(View.VISIBLE);
            addIotLayout.setVisibility(View.VISIBLE);
            iotSceneSetLayout.setVisibility(View.VISIBLE);
            setIotButtons(devId, iotMode);
        } else {
            iotFunctionLayout.setVisibility(View.GONE);
            addIotLayout.setVisibility(View.GONE);
            iotSceneSetLayout.setVisibility(View.GONE);
        }
        // Each control picks one of two drawable resources by the device's online state.
        leaveHomeButton.setNormalBg(info.isOnline ? 2131231886 : 2131231887);
        atHomeButton.setNormalBg(info.isOnline ? 2131231876 : 2131231877);
        disarmButton.setNormalBg(info.isOnline ? 2131231889 : 2131231890);

        Drawable addIotIconDrawable = activity.getDrawable(info.isOnline ? 2131231892 : 2131231893);
        // Bounds are set because setCompoundDrawables draws each drawable at its own bounds, and a
        // drawable without bounds would not show.
        addIotIconDrawable.setBounds(0, 0, addIotIconDrawable.getMinimumWidth(), addIotIconDrawable.getMinimumHeight() );
        setCompoundIcon(addIotView, addIotIconDrawable);
        Drawable iotSceneSetIconDrawable = activity.getDrawable(info.isOnline ? 2131231879 : 2131231880);
        iotSceneSetIconDrawable.setBounds(0, 0, iotSceneSetIconDrawable.getMinimumWidth(), iotSceneSetIconDrawable.getMinimumHeight() );
        setCompoundIcon(iotSceneSetView, iotSceneSetIconDrawable);
        Drawable setIconDrawable = activity.getDrawable(info.isOnline ? 2131231894 : 2131231896);
        setIconDrawable.setBounds(0, 0, setIconDrawable.getMinimumWidth(), setIconDrawable.getMinimumHeight() );
        setCompoundIcon(setView, setIconDrawable);

        updateOnlineIcon(info);

        // Share row: hidden when sharing is unsupported or noAccess is set, otherwise shown. This
        // can undo an earlier setShareEnabled(false), since shareEnabled is not consulted here.
        rootView.findViewById(R.id.ll_dev_share).setVisibility(!deviceShareSupported || noAccess ? View.GONE : View.VISIBLE);
        // Must follow the IoT block. The alarm-settings row shows only when the IoT layout is not
        // visible, the user has alarm-push and config permissions, the app is in account mode and
        // the type is not hidden. Example: a special-type device with config permission shows the
        // IoT layout, so this row stays hidden.
        boolean isAlarmSetVisible = iotFunctionLayout.getVisibility() != View.VISIBLE && info.hasPermissionAlarmPush() && DataCenter.getInstance().isAccountMode(getContext()) && !DeviceTypes.isHiddenType(info.st_7_nType) && info.hasPermissionModifyConfig();
        rootView.findViewById(R.id.ll_dev_alarm_set).setVisibility(isAlarmSetVisible ? View.VISIBLE : View.GONE);
        // The alarm-message row needs only alarm-push permission and account mode.
        rootView.findViewById(R.id.ll_dev_alarm_msg).setVisibility(info.hasPermissionAlarmPush() && DataCenter.getInstance().isAccountMode(getContext()) ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.ll_dev_set).setVisibility(info.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);

        // noAccess wins over the other flags. Otherwise the nothing-accessible row shows only when
        // accessAllowed and limitedAccess are both false, and in local mode that case also hides
        // both alarm rows.
        if (noAccess) {
            rootView.findViewById(R.id.ll_nothing_can_be_accessed).setVisibility(View.VISIBLE);
            nicknameLayout.setVisibility(View.VISIBLE);
        }
        else {
            if (!accessAllowed && !limitedAccess) {
                boolean local = !DataCenter.getInstance().isAccountMode(activity);
                rootView.findViewById(R.id.ll_nothing_can_be_accessed).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_dev_set).setVisibility(!info.hasPermissionModifyConfig() ? View.GONE : View.VISIBLE);

                if (local) {
                    rootView.findViewById(R.id.ll_dev_alarm_set).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ll_dev_alarm_msg).setVisibility(View.GONE);
                }
            } else {
                rootView.findViewById(R.id.ll_nothing_can_be_accessed).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must follow initViews, since it uses the views found there; only the QR-code view is looked
     * up here. Each listed view routes its clicks to onClick.
     */
    public final void bindClickListeners() {
        qrCodeView = rootView.findViewById(R.id.dev_qr_code);
        deleteView.setOnClickListener(ListFunctionDialog.this);
        lookHomeView.setOnClickListener(ListFunctionDialog.this);
        messView.setOnClickListener(ListFunctionDialog.this);
        setView.setOnClickListener(ListFunctionDialog.this);
        cloudView.setOnClickListener(ListFunctionDialog.this);
        shareView.setOnClickListener(ListFunctionDialog.this);
        qrCodeView.setOnClickListener(ListFunctionDialog.this);
        addIotView.setOnClickListener(ListFunctionDialog.this);
        iotSceneSetView.setOnClickListener(ListFunctionDialog.this);
        rootView.findViewById(R.id.close).setOnClickListener(ListFunctionDialog.this);
        setNicknameView.setOnClickListener(ListFunctionDialog.this);

        // A mode press acts only when it differs from iotMode, and unlike onClick it notifies the
        // listener before dismissing. Example: with iotMode at 2, a leave-home press sets 1, calls
        // onIotModeChanged(devIndex, 1) and dismisses; a second leave-home press does nothing.
        leaveHomeButton.setOnButtonClick((btn, isChecked) -> {
            if (iotMode != 1) {
                iotMode = 1;
                if (listener != null) {
                    listener.onIotModeChanged(devIndex, iotMode);
                }
                dismiss();

            }
            return false;
        });

        atHomeButton.setOnButtonClick((btn, isChecked) -> {
            if (iotMode != 2){
                iotMode = 2;
                if (listener != null) {
                    listener.onIotModeChanged(devIndex, iotMode);
                }
                dismiss();
            }
            return false;
        });
        disarmButton.setOnButtonClick((btn, isChecked) -> {
            if (iotMode != 0){
                iotMode = 0;
                if (listener != null) {
                    listener.onIotModeChanged(devIndex, iotMode);
                }
                dismiss();
            }
            return false;
        });
    }


    /**
     * 更新云业务入口显示
     */
    public final void updateCloudEntry(int cloudStatus) {
        // Does nothing until the view is inflated and the fragment attached. Uses the passed
        // status without storing it in the field. Outside account mode, or for a shared device,
        // the cloud row is hidden whatever the status.
        if (rootView == null || !isAdded()) {
            return;
        }
        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(devIndex);
        boolean isShareDevice = info != null && info.isSharedDev();
        TextView tvCloudService = rootView.findViewById(R.id.dev_cloud);
        if (getContext() != null && (!DataCenter.getInstance().isAccountMode(getContext()) || isShareDevice)) {
            rootView.findViewById(R.id.ll_dev_cloud).setVisibility(View.GONE);
            return;
        }

        // -1 and 0 hide the row; 1, 2 and 3 show it, each with its own left cloud icon and the
        // same next arrow. Any other value leaves the row as it was. Icons are skipped when
        // activity is null, but the row is still shown.
        switch(cloudStatus) {
            case -1:
            case 0: //不显示云业务入口
                rootView.findViewById(R.id.ll_dev_cloud).setVisibility(View.GONE);
                break;
            case 1:
                if (activity != null) {
                    Drawable leftDraw = activity.getDrawable(R.drawable.home_icon_cloud_normal);
                    leftDraw.setBounds(0, 0, leftDraw.getMinimumWidth(), leftDraw.getMinimumHeight());
                    Drawable rightDraw = activity.getDrawable(R.drawable.icon_next);
                    rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());
                    tvCloudService.setCompoundDrawables(leftDraw, null, rightDraw, null);
                }
                rootView.findViewById(R.id.ll_dev_cloud).setVisibility(View.VISIBLE);
                break;
            case 2:
                if (activity != null) {
                    Drawable leftDraw = activity.getDrawable(R.drawable.home_icon_cloud);
                    leftDraw.setBounds(0, 0, leftDraw.getMinimumWidth(), leftDraw.getMinimumHeight());
                    Drawable rightDraw = activity.getDrawable(R.drawable.icon_next);
                    rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());
                    tvCloudService.setCompoundDrawables(leftDraw, null, rightDraw, null);
                }
                rootView.findViewById(R.id.ll_dev_cloud).setVisibility(View.VISIBLE);
                break;
            case 3:
                if (activity != null) {
                    Drawable leftDraw = activity.getDrawable(R.drawable.home_icon_cloud_not_open);
                    leftDraw.setBounds(0, 0, leftDraw.getMinimumWidth(), leftDraw.getMinimumHeight());
                    Drawable rightDraw = activity.getDrawable(R.drawable.icon_next);
                    rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());
                    tvCloudService.setCompoundDrawables(leftDraw, null, rightDraw, null);
                }
                rootView.findViewById(R.id.ll_dev_cloud).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Updates the ID row with the formatted ID only, without the OEM suffix that initViews adds.
     * Before initViews runs, only the field is set and initViews uses it later.
     */
    public void setDevId(String devId) {
        this.devId = devId;
        if(copyButton != null){
            copyButton.setLeftText(AppUtils.formatDevId(devId));
        }
    }

    /**
     * Read only in initViews, so changing it after the view exists has no visible effect.
     */
    public void setAlarmEnabled(boolean alarmEnabled) {
        this.alarmEnabled = alarmEnabled;
    }

    /**
     * Updates the share row at once only when the view exists and sharing is supported. A later
     * refreshDeviceView recomputes that row without this flag.
     */
    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
        if (rootView != null && deviceShareSupported) {
            rootView.findViewById(R.id.ll_dev_share).setVisibility(shareEnabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only stored; it takes effect at the next updateOnlineIcon, which refreshDeviceView calls.
     */
    public void setCloudEnabled(boolean cloudEnabled) {
        this.cloudEnabled = cloudEnabled;
    }

    /**
     * 设置权限控制
     */
    public void setAccessFlags(boolean configEnabled, boolean personalEnabled) {
        // personalEnabled becomes accessAllowed, which refreshDeviceView reads; the view repaints
        // at once if it exists.
        cloudSupported = configEnabled;
        accessAllowed = personalEnabled;
        refreshDeviceView();
    }

    /**
     * 设置权限控制
     * @param limited 是否设置特殊控制权限 默认false不控制
     */
    public void setLimitedAccess(boolean limited) {
        // Repaints immediately. True keeps the nothing-accessible row hidden even when
        // accessAllowed is false.
        limitedAccess = limited;
        refreshDeviceView();
    }

    public void setNoAccess(boolean noAccess) {
        // Repaints so the share, nickname and nothing-accessible rows follow the new value. False
        // falls back to the accessAllowed and limitedAccess rules.
        this.noAccess = noAccess;
        refreshDeviceView();
    }

    public void setListener(DeviceActionListener listener) {
        this.listener = listener;
    }
    /**
     * Does not repaint, so call it before the view is created, because initViews and every click
     * callback read devIndex.
     */
    public void setDevIndex(int devIndex) {
        this.devIndex = devIndex;
    }

    public final void refreshDeviceInfo() {
        if (rootView == null || !isAdded()) {
            return;
        }
        DataCenter.getInstance().getDevInfo(devIndex);
    }


    /**
     * 加载云业务配置
     * @param context 上下文
     * @param devId 设备ID
     */
    public void loadCloudConfig(Context context, String devId) {
        // Resets to -1 first, so anything reading cloudStatus before the asynchronous callback
        // sees the hidden state.
        cloudStatus = -1;
        DeviceCapabilityManager.getInstance().fetchConfigSupports(context, devId, true, new DataCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                if (result != null) {
                    // Missing keys count as false. Present values are unboxed by a cast, so they
                    // must be non-null Booleans.
                    boolean local = result.containsKey("xmc.css.vid.support") ? (boolean)result.get("xmc.css.vid.support") : false;
                    boolean remote = result.containsKey("xmc.css.vid.enable") ? (boolean)result.get("xmc.css.vid.enable") : false;
                    boolean cloud = result.containsKey("xmc.css.vid.normal") ? (boolean)result.get("xmc.css.vid.normal") : false;
                    boolean cellular = result.containsKey("net.cellular.enable") ? (boolean)result.get("net.cellular.enable") : false;

                    // The status comes from DeviceCapabilityManager's reading of the whole map.
                    // The repaint is skipped by updateCloudEntry if the dialog is no longer
                    // attached.
                    cloudStatus = DeviceCapabilityManager.getInstance().getVidStatusOf(result);
                    updateCloudEntry(cloudStatus);
                    // cloudLinked becomes true when either the enable key or the cellular key is
                    // true. For example, enable false and cellular true gives true.
                    if (remote || cellular) {
                        setCloudFlag(true);
                    } else {
                        setCloudFlag(false);
                    }
                }
            }
        }, "xmc.service");
    }

    /**
     * Needs a non-null info, plus activity and lookHomeView already set. Online with cloudEnabled
     * uses one icon pair and online without it another. Offline uses its own left icon with the
     * same right icon as online without cloud.
     */
    public void updateOnlineIcon(SDBDeviceInfo info) {
        ColorStateList colors;
        Drawable subLeftDrawable;
        Drawable rightDrawable;
        colors = lookHomeView.getTextColors();
        if (info.isOnline) {
            if (cloudEnabled) {
                subLeftDrawable = activity.getDrawable(2131231871);
                subLeftDrawable.setBounds(0, 0, subLeftDrawable.getMinimumWidth(), subLeftDrawable.getMinimumHeight());
                rightDrawable = activity.getDrawable(2131231920);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                lookHomeView.setCompoundDrawables(subLeftDrawable, null, rightDrawable, null);
            } else {
                lookHomeView.setTextColor(colors);
                subLeftDrawable = activity.getDrawable(2131231869);
                subLeftDrawable.setBounds(0, 0, subLeftDrawable.getMinimumWidth(), subLeftDrawable.getMinimumHeight());
                rightDrawable = activity.getDrawable(2131231919);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                lookHomeView.setCompoundDrawables(subLeftDrawable, null, rightDrawable, null);
            }
        }
        else {
            lookHomeView.setTextColor(colors);
            subLeftDrawable = activity.getDrawable(2131231870);
            subLeftDrawable.setBounds(0, 0, subLeftDrawable.getMinimumWidth(), subLeftDrawable.getMinimumHeight());
            rightDrawable = activity.getDrawable(2131231919);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            lookHomeView.setCompoundDrawables(subLeftDrawable, null, rightDrawable, null);
        }
    }

    /**
     * Does the same icon work, driven only by the argument, and does nothing before attach or
     * initViews. Online uses the pair updateOnlineIcon uses for online with cloudEnabled; offline
     * uses its pair for online without it.
     */
    public void setOnlineStyle(boolean isOnline) {
        if(activity != null && lookHomeView != null){
            ColorStateList colors = lookHomeView.getTextColors();
            if(isOnline){
                Drawable subLeftDrawable = activity.getDrawable(2131231871);
                subLeftDrawable.setBounds(0, 0, subLeftDrawable.getMinimumWidth(), subLeftDrawable.getMinimumHeight());
                Drawable rightDrawable = activity.getDrawable(2131231920);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                lookHomeView.setCompoundDrawables(subLeftDrawable, null, rightDrawable, null);
            }else{
                lookHomeView.setTextColor(colors);
                Drawable subLeftDrawable = activity.getDrawable(2131231869);
                subLeftDrawable.setBounds(0, 0, subLeftDrawable.getMinimumWidth(), subLeftDrawable.getMinimumHeight());
                Drawable rightDrawable = activity.getDrawable(2131231919);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                lookHomeView.setCompoundDrawables(subLeftDrawable, null, rightDrawable, null);
            }
        }
    }

    /**
     * The caller must already have set bounds on leftDrawable. The right icon is always icon_next,
     * with its bounds set here.
     */
    public final void setCompoundIcon(TextView textView, Drawable leftDrawable) {
        Drawable rightDrawable = activity.getDrawable(R.drawable.icon_next);
        rightDrawable.setBounds(0 , 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        textView.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
    }

    /**
     * Only stores the mode. The buttons show it at the next refreshDeviceView for an IoT-capable
     * device.
     */
    public void setIotMode(int iotMode) {
        this.iotMode = iotMode;
    }

    /**
     * Ignores calls for any other device ID, and devId must be non-null because equals is called
     * on it. The matching button gets value 1: 0 checks disarm, 1 leave home, 2 at home. Any other
     * value, such as 5, clears all three.
     */
    public void setIotButtons(String devId, int iotMod) {
        if (!devId.equals(this.devId)) {
            return;
        }
        switch (iotMod) {
            case 0:
                leaveHomeButton.setBtnValue(0);
                atHomeButton.setBtnValue(0);
                disarmButton.setBtnValue(1);
                break;
            case 1:
                leaveHomeButton.setBtnValue(1);
                atHomeButton.setBtnValue(0);
                disarmButton.setBtnValue(0);
                break;
            case 2:
                leaveHomeButton.setBtnValue(0);
                atHomeButton.setBtnValue(1);
                disarmButton.setBtnValue(0);
                break;
            default:
                leaveHomeButton.setBtnValue(0);
                atHomeButton.setBtnValue(0);
                disarmButton.setBtnValue(0);
                break;
        }
    }
    public final void setCloudFlag(boolean cloudFlag) {
        this.cloudLinked = cloudFlag;
    }

}
