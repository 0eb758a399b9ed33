/*
 * Prompts the user to turn on push notifications at two levels. One prompt covers system
 * notification permission for the app; the other covers a device's alarm push switch. Both prompts
 * are BaseBindingDialog holders over the same NotifyOpenDialogBinding layout and differ in
 * subtitle, buttons and actions. Gating combines persistent PreferenceHelper flags, some keyed per
 * device ID, with the static dialogShown flag, which limits the system-level prompt within a
 * process. createDevicePushDialog returns the built dialog, or null when any check declines, so
 * the caller can tell whether a prompt was produced.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.binding.NotifyOpenDialogBinding;
import app.dialog2.BaseBindingDialog;

import cloud.DeviceCapabilityManager;

import com.lib.FunSDK;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.fragment.device.AlarmPushManager;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.NotificationSettingsHelper;
import com.sydevia.utils.NotificationUtils;
import com.sydevia.utils.PushSettingManager;
import com.sydevia.utils.ToastUtils;
import com.sydevia.utils.ViewUtilsKt;

import devtype.DeviceTypes;

import kotlin.jvm.functions.Function1;

import app.util.PreferenceHelper;

/**
 * 推送开启引导弹窗
 *  （系统通知权限引导 / 设备推送开关引导）
 */
public final class PushNotifyDialogs {

    /** 标记是否已经显示过对话框（跨 Activity 单次会话的全局互斥） */
    public static boolean dialogShown = false;

    public static final Companion Companion = new Companion();

    public static boolean isDialogShown() {
        return dialogShown;
    }

    /**
     * The Companion sets this to true just before showing the system-level prompt. Nothing in this
     * class sets it back to false.
     */
    public static void setDialogShown(boolean shown) {
        dialogShown = shown;
    }


    public static final class Companion {


        /**
         * 系统级通知权限检测（首次进入引导一次）
         */
        public final void showMobilePushOnce(DeviceBaseActivity act) {
            if (act == null || act.isDestroyed()) return;
            if (NotificationUtils.isNotificationEnabled(act)) return;

            boolean shown = PreferenceHelper.getInstance(act).getBoolean("is_show_mobile_notify_diaog" + "1.0.3(G)", false);

            if (shown) return;

            // This check comes before the preference write, so a prompt skipped because of the
            // flag is not recorded as shown.
            if (PushNotifyDialogs.isDialogShown()) {  //本次生命周期已显示过对话框

                return;
            }

            PreferenceHelper.getInstance(act).putBoolean("is_show_mobile_notify_diaog" + "1.0.3(G)", true);
            showMobilePushDialog(act);
        }


        /**
         * Can be called directly, which skips the notification and preference checks. The static
         * flag still limits it to one showing while the flag stays true.
         */
        public final void showMobilePushDialog(DeviceBaseActivity act) {
            if (PushNotifyDialogs.isDialogShown()) {  //本次生命周期已显示过对话框
                return;
            }
            // The flag is set before the dialog is built, so a second call arriving meanwhile
            // returns at the check above.
            PushNotifyDialogs.setDialogShown(true);

            new MobilePushTipHolder(act, MobilePushInflater.INSTANCE).show(act);

        }

        /*
        设备级推送开关检测
         */
        public final AlertDialog createDevicePushDialog(DeviceBaseActivity act, AlarmPushManager mgt, String devId, boolean enforce) {

            if (act == null || act.isDestroyed()) return null;

            if (!DataCenter.getInstance().hasAlarmPushPermission(devId)) {
                return null;
            }


            boolean noHint = PreferenceHelper.getInstance(act).getBoolean("is_not_hint_dev_push" + devId, false);
            if (noHint) { //不再提示
                return null;
            }

            if (null == mgt) {
                return null;
            }

            boolean alarm_push_open = mgt.computeAlarmPushOpen(devId, enforce);


            DebugLog.logErrorMessage("tag1", "alarmPushOk " + alarm_push_open);


            if (alarm_push_open) {//报警推送已开启,不弹出弹窗
                return null;
            }


            //本地缓存标记已显示过
            boolean shown = PreferenceHelper.getInstance(act).getBoolean("is_show_dev_notify_diaog" + devId + "1.0.3(G)", false);

            if (shown) {
                return null;
            }


            //判断是否免密或者门锁
            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
            boolean door = false;
            boolean subscribe = false;
            if (deviceInfo != null) {
                boolean isDoorLock = DeviceTypes.isDoorLock(deviceInfo.st_7_nType);
                if (isDoorLock) {
                    door = true;
                    //检测订阅状态
                    int subscribeStatus = PreferenceHelper.getInstance(act).getInt("device_subscribe_status_" + devId, 0);
                    if (subscribeStatus == 1) {
                        subscribe = true;
                    }
                }
            }


            if (door && !subscribe) {
                return null;
            }

            //判断设备是否支持  订阅推送信息  caps.allowed:{}
            SysDevAbilityInfoBean abilityInfo = DeviceCapabilityManager.getInstance().getDeviceAbility(act, devId);
            // The "shown" preference is written only here, just before building, so every earlier
            // exit leaves the device eligible for a later call. A null ability result also returns
            // null without recording anything.
            if (abilityInfo != null && abilityInfo.isConfigSupport("caps.allowed", true)) {

                //标记 本地弹窗显示过一次
                PreferenceHelper.getInstance(act).putBoolean("is_show_dev_notify_diaog" + devId + "1.0.3(G)", true);

                DebugLog.logErrorMessage("tag1", "弹出提示");

                return buildDevicePushDialog(act, devId, mgt);
            }
            return null;
        }

        public final AlertDialog buildDevicePushDialog(DeviceBaseActivity act, String devId, AlarmPushManager alarmPushManager) {
            // Skips all of the gating above; createDevicePushDialog reaches it only after every
            // check passes.
            return new DevicePushTipHolder(act, devId, alarmPushManager, DevicePushInflater.INSTANCE).show(act);
        }


        /**
         * 对话框按钮点击事件的封装类
         */
        private static final class DevicePushTipHolder extends BaseBindingDialog<NotifyOpenDialogBinding> {
            private final DeviceBaseActivity activity;
            private final String devId;
            private final AlarmPushManager alarmPushManager;

            public DevicePushTipHolder(DeviceBaseActivity activity, String devId, AlarmPushManager alarmPushManager, Function1<LayoutInflater, NotifyOpenDialogBinding> inflater) {
                super(inflater, false);
                this.activity = activity;
                this.devId = devId;
                this.alarmPushManager = alarmPushManager;
            }

            @Override
            public void bindContent(NotifyOpenDialogBinding binding, AlertDialog dialog) {
                if (binding == null) {
                    return;
                }
                binding.tvSubTitle.setText(FunSDK.TS("TR_Open_Push_notify_Tips2"));

                // tvNoHint works as a checkbox through its selected state; both buttons read that
                // state when clicked.
                binding.tvNoHint.setOnClickListener(DevicePushTipHolder::toggleSelected);

                /*
                用户点击  取消   不再提示，不显示提示框
                 */
                binding.tvCancel.setOnClickListener(v -> onNotRemindClick(dialog, binding, activity, devId, v));


                /*
                用户点击  开启   跳转到通知设置界面操作
                 */
                binding.tvOpen.setOnClickListener(v -> onOpenSettingsClick(dialog, binding, activity, devId, alarmPushManager, v));
            }


            private static void toggleSelected(View v) {
                v.setSelected(!v.isSelected());
            }

            /**
             * Dismisses the dialog, and when the box is ticked stores the per-device "do not
             * remind" flag, after which createDevicePushDialog returns null for this device.
             */
            private static void onNotRemindClick(AlertDialog dialog, NotifyOpenDialogBinding binding, DeviceBaseActivity activity, String devId, View v) {
                if (dialog != null) dialog.dismiss();
                if (binding.tvNoHint.isSelected()) {
                    PreferenceHelper.getInstance(activity).putBoolean("is_not_hint_dev_push" + devId, true);
                }
            }

            /**
             * Stores the same "do not remind" flag when ticked, then opens push settings for the
             * device, passing along the manager's alarm info when the manager has some for this
             * device.
             */
            private static void onOpenSettingsClick(AlertDialog dialog, NotifyOpenDialogBinding binding, DeviceBaseActivity activity, String devId, AlarmPushManager alarmPushManager, View v) {
                if (dialog != null) dialog.dismiss();
                if (binding.tvNoHint.isSelected()) {
                    PreferenceHelper.getInstance(activity).putBoolean("is_not_hint_dev_push" + devId, true);
                }

                PushSettingManager pushSettingManager = new PushSettingManager(activity, devId, false);
                if (alarmPushManager != null && alarmPushManager.getAlarmInfo(devId) != null) {
                    pushSettingManager.setAlarmInfo(alarmPushManager.getAlarmInfo(devId));
                }
                pushSettingManager.openPushSettings(activity, false);
            }

        }

        /**
         * 对话框布局的 inflate 函数引用
         */
        private static final class DevicePushInflater implements Function1<LayoutInflater, NotifyOpenDialogBinding> {
            /**
             * Stateless shared instance that only forwards to the binding's inflate.
             */
            public static final DevicePushInflater INSTANCE = new DevicePushInflater();

            private DevicePushInflater() {
            }

            @Override
            public NotifyOpenDialogBinding invoke(LayoutInflater p1) {
                return NotifyOpenDialogBinding.inflate(p1);
            }
        }

        /**
         * 对话框按钮点击事件的封装类
         */
        private static final class MobilePushTipHolder extends BaseBindingDialog<NotifyOpenDialogBinding> {

            private final DeviceBaseActivity activity;

            public MobilePushTipHolder(DeviceBaseActivity activity, MobilePushInflater inflater) {
                super(inflater, false);
                this.activity = activity;
            }

            @Override
            public void bindContent(NotifyOpenDialogBinding binding, AlertDialog dialog) {
                if (binding == null) {
                    return;
                }
                binding.tvSubTitle.setText(FunSDK.TS("TR_Open_Push_notify_Tips1"));
                // Hides the "do not remind" box, because this prompt is limited by its own
                // once-only preference and the static flag.
                ViewUtilsKt.setVisibleOrGone(binding.tvNoHint, false);
                /*
                用户点击  取消   关闭提示框
                 */
                binding.tvCancel.setOnClickListener(v -> onCancelClick(dialog, v));


                /*
                用户点击  开启   跳转到通知设置界面操作
                 */
                binding.tvOpen.setOnClickListener(v -> onEnableClick(dialog, activity, v));
            }

            private static void onCancelClick(AlertDialog dialog, View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The user is told, through a translated toast, that alarm notifications cannot be
                // shown while notifications stay off.
                ToastUtils.showToast(FunSDK.TS("Can_Not_Show_Alarm_Notification"));
            }

            private static void onEnableClick(AlertDialog dialog, DeviceBaseActivity activity, View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Dismisses first, then leaves the app for the system notification settings
                // screen.
                NotificationSettingsHelper.openNotificationSettings(activity);
            }
        }

        /**
         * 对话框布局的 inflate 函数引用
         */
        private static final class MobilePushInflater implements Function1<LayoutInflater, NotifyOpenDialogBinding> {
            /**
             * Stateless shared instance; it inflates the same layout as DevicePushInflater.
             */
            public static final MobilePushInflater INSTANCE = new MobilePushInflater();

            private MobilePushInflater() {
            }

            @Override
            public NotifyOpenDialogBinding invoke(LayoutInflater p1) {
                return NotifyOpenDialogBinding.inflate(p1);
            }
        }

    }
}
