/*
 * Shows a device firmware upgrade as a full-screen dialog that cannot be cancelled, in four visual
 * states: the offer, in progress, success and failure. Tapping update switches to the progress
 * state and starts the upgrade through FunSDK. From then on the device's progress arrives through
 * OnFunSDKResult, which maps three stages of 0–99 onto one progress bar. A main-thread Handler
 * runs timeoutChecker every two seconds and fails the upgrade once startTime is more than two
 * minutes old. Each progress message renews startTime. Success, failure and onDestroy each remove
 * the checker, and onDestroy also unregisters the SDK handle.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.Window;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.UpgradeBean;
import com.sydevia.dialog.base.BaseCenterDialog;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.ViewUtilsKt;

import app.binding.DialogDeviceUpdateBinding;
import app.event.AppEvent;
import app.event.EventTracker;
import app.util.PreferenceHelper;

import java.io.File;
import java.util.Objects;

public final class DevUpdateDialog extends BaseCenterDialog<DialogDeviceUpdateBinding> implements IFunSDKResult {
    public static final Companion Companion = new Companion();

    /**
     * The device serial is appended to this key, so the "never show" choice is stored separately
     * for each device.
     */
    private static final String PREF_KEY_NOT_SHOW = "DEV_UPDATE_NOT_SHOW_";
    /**
     * This is the longest gap between progress updates that is allowed before the upgrade is
     * treated as failed.
     */
    private static final long TIMEOUT_MS = 120_000L;
    private static final long POLL_INTERVAL_MS = 2_000L;

    /**
     * Set when the upgrade starts and renewed by each valid progress message, so the timeout
     * counts from the latest progress and not from the start.
     */
    public long startTime;
    public DeviceBaseActivity activity;
    public String deviceName;
    public UpgradeBean upgradeBean;
    public String deviceSn;
    public String closeText;
    /**
     * This holds the id returned by FunSDK.GetId for this listener. It is passed to
     * DevStartUpgrade and logoutDevice and released in onDestroy when it is non-zero.
     */
    public int handle;
    /**
     * Bound to the main looper, so timeoutChecker, and the showFailure it may call, run on the UI
     * thread that owns the views.
     */
    public final Handler handler;

    // 超过 TIMEOUT_MS 没有收到进度则判定升级失败
    public final Runnable timeoutChecker = new Runnable() {
        @Override
        public void run() {
            // For example, if the last progress came at t=0, the check at t=120 s finds 120000 >
            // 120000 false and reposts, and the check at t=122 s fails the upgrade.
            if (System.currentTimeMillis() - startTime > TIMEOUT_MS) {
                showFailure();
            } else {
                handler.postDelayed(this, POLL_INTERVAL_MS);
            }
        }
    };

    /**
     * Leaves activity, deviceName, upgradeBean and deviceSn null. The savedInstanceState check in
     * onCreate dismisses such a recreated dialog before any of them is used.
     */
    public DevUpdateDialog() {
        this(null, null, null, null);
    }

    public DevUpdateDialog(DeviceBaseActivity activity, String deviceName, UpgradeBean upgradeBean, String deviceSn) {
        super(DevUpdateBindingInflater.INSTANCE);
        this.activity = activity;
        this.deviceName = deviceName;
        this.upgradeBean = upgradeBean;
        this.deviceSn = deviceSn;
        this.closeText = FunSDK.TS("close");
        this.handle = FunSDK.GetId(handle, this);
        this.handler = new Handler(MyApplication.getInstance().getMainLooper());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made again by the system (rotation, process restore): the activity and upgrade info are gone.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public void onWindowConfigured(Window window) {
        super.onWindowConfigured(window);

        // This and the height line below make the window fill the screen, and the translucent
        // background then dims the content underneath.
        if (window != null && window.getAttributes() != null) {
            window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (window != null && window.getAttributes() != null) {
            window.getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#44000000")));
        }

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Back presses and outside taps cannot close the dialog, so the only way out is
            // through its own buttons.
            dialog.setCancelable(false);
        }
    }

    /**
     * 0：升级信息，1：升级中，2：升级成功，3：升级失败
     */
    public final void showState(int state) {
        // Each state value other than 0–3 falls through and leaves the views unchanged.
        switch (state) {
            case 0: {
                if (getBinding() != null && getBinding().clUpdateInfo != null) {
                    ViewUtilsKt.setVisibleOrGone(getBinding().clUpdateInfo, true);
                }
                if (getBinding() != null && getBinding().clUpdateProgress != null) {
                    ViewUtilsKt.setVisibleOrGone(getBinding().clUpdateProgress, false);
                }
                if (getBinding() != null && getBinding().progressBar != null) {
                    // State 0 sets the bar's colours to green, and state 3 later replaces the
                    // start, end and text colours with red.
                    getBinding().progressBar.setProgressBackgroundColor(getResources().getColor(R.color.green_B9E8E8));
                }
                if (getBinding() != null && getBinding().progressBar != null) {
                    getBinding().progressBar.setProgressStartColor(getResources().getColor(R.color.green_12B5B0));
                }
                if (getBinding() != null && getBinding().progressBar != null) {
                    getBinding().progressBar.setProgressEndColor(getResources().getColor(R.color.green_12B5B0));
                }
                if (getBinding() != null && getBinding().progressBar != null) {
                    getBinding().progressBar.setProgressTextColor(getResources().getColor(R.color.green_12B5B0));
                }
                break;
            }
            case 1: {
                if (getBinding() != null && getBinding().clUpdateInfo != null) {
                    ViewUtilsKt.setVisibleOrGone(getBinding().clUpdateInfo, false);
                }
                if (getBinding() != null && getBinding().clUpdateProgress != null) {
                    ViewUtilsKt.setVisibleOrGone(getBinding().clUpdateProgress, true);
                }
                if (getBinding() != null && getBinding().tvProgressTitle != null) {
                    getBinding().tvProgressTitle.setText(FunSDK.TS("is_upgrading"));
                }
                if (getBinding() != null && getBinding().tvUpdateHint != null) {
                    getBinding().tvUpdateHint.setText(FunSDK.TS("during_the_upgrade_process"));
                }
                if (getBinding() != null && getBinding().tvOK != null) {
                    // Invisible rather than gone, so the button still takes up its space and the
                    // layout does not shift when it reappears.
                    ViewUtilsKt.setVisibleOrInvisible(getBinding().tvOK, false);
                }
                break;
            }
            case 2: {
                if (getBinding() != null && getBinding().clUpdateInfo != null) {
                    ViewUtilsKt.setVisibleOrGone(getBinding().clUpdateInfo, false);
                }
                if (getBinding() != null && getBinding().clUpdateProgress != null) {
                    ViewUtilsKt.setVisibleOrGone(getBinding().clUpdateProgress, true);
                }
                if (getBinding() != null && getBinding().tvProgressTitle != null) {
                    getBinding().tvProgressTitle.setText(FunSDK.TS("upgrade_successful"));
                }
                if (getBinding() != null && getBinding().tvUpdateHint != null) {
                    getBinding().tvUpdateHint.setText(FunSDK.TS("please_visit_later"));
                }
                if (getBinding() != null && getBinding().tvOK != null) {
                    // The success state leaves tvOK with its layout text. The tvOK click handler
                    // relies on that text differing from closeText to tell success from failure.
                    ViewUtilsKt.setVisibleOrInvisible(getBinding().tvOK, true);
                }
                break;

            }
            case 3: {
                if (getBinding() != null && getBinding().clUpdateInfo != null) {
                    ViewUtilsKt.setVisibleOrGone(getBinding().clUpdateInfo, false);
                }
                if (getBinding() != null && getBinding().clUpdateProgress != null) {
                    ViewUtilsKt.setVisibleOrGone(getBinding().clUpdateProgress, true);
                }
                if (getBinding() != null && getBinding().tvProgressTitle != null) {
                    getBinding().tvProgressTitle.setText(FunSDK.TS("upgrade_failed"));
                }
                if (getBinding() != null && getBinding().tvUpdateHint != null) {
                    getBinding().tvUpdateHint.setText(FunSDK.TS("failure_reason"));
                }
                if (getBinding() != null && getBinding().tvOK != null) {
                    // Giving the button the closeText label marks the failure state, so a tap on
                    // tvOK then only dismisses the dialog.
                    getBinding().tvOK.setText(closeText);
                }
                if (getBinding() != null && getBinding().progressBar != null) {
                    getBinding().progressBar.setProgressStartColor(getResources().getColor(R.color.red_F99191));
                }
                if (getBinding() != null && getBinding().progressBar != null) {
                    getBinding().progressBar.setProgressEndColor(getResources().getColor(R.color.red_F99191));
                }
                if (getBinding() != null && getBinding().progressBar != null) {
                    getBinding().progressBar.setProgressTextColor(getResources().getColor(R.color.red_F99191));
                }
                if (getBinding() != null && getBinding().progressBar != null) {
                    // Fills the bar completely so the red failure colour shows across its whole
                    // length.
                    getBinding().progressBar.setProgress(100);
                }
                if (getBinding() != null && getBinding().tvOK != null) {
                    ViewUtilsKt.setVisibleOrInvisible(getBinding().tvOK, true);
                }
                break;
            }
        }
    }

    public final void bindListeners() {
        if (getBinding() != null && getBinding().tvCancel != null) {
            getBinding().tvCancel.setOnClickListener(v -> {
                if (getBinding() != null && getBinding().tvNeverShow != null && getBinding().tvNeverShow.isSelected()) {
                    // The flag is stored only when the toggle is selected at the moment of
                    // cancelling. Tapping the toggle by itself stores nothing.
                    PreferenceHelper.getInstance(activity).putBoolean(PREF_KEY_NOT_SHOW + deviceSn, true);
                }
                dismiss();
            });
        }

        if (getBinding() != null && getBinding().tvToUpdate != null) {
            getBinding().tvToUpdate.setOnClickListener(v -> {
                // The progress view is shown before the SDK call, so an immediate failure callback
                // can switch it to the failure state.
                showState(1);
                startUpgrade();
            });
        }

        if (getBinding() != null && getBinding().tvNeverShow != null) {
            getBinding().tvNeverShow.setOnClickListener(v -> {
                // The selected state is the toggle's only storage, and the cancel handler reads
                // it.
                v.setSelected(!v.isSelected());
            });
        }

        if (getBinding() != null && getBinding().tvOK != null) {
            getBinding().tvOK.setOnClickListener(v -> {
                dismiss();
                DialogDeviceUpdateBinding binding = getBinding();
                CharSequence text = binding != null && binding.tvOK != null ? binding.tvOK.getText() : null;
                // After success, tvOK still has its own text, so the host activity is also
                // finished. After failure its text equals closeText, so only the dialog closes.
                if (!Objects.equals(closeText, text)) {
                    activity.finish();
                }
            });
        }
    }

    @Override
    public void setupView() {
        if (getBinding() != null && getBinding().tvDevName != null) {
            // The full-width colon joins each localized label to its value. The version line
            // breaks after the colon so the file name gets its own line.
            getBinding().tvDevName.setText(FunSDK.TS("Name") + "：" + deviceName);
        }
        if (getBinding() != null && getBinding().tvNewVersion != null) {
            getBinding().tvNewVersion.setText(FunSDK.TS("TR_LatestVersion") + "：\n" + (upgradeBean != null ? upgradeBean.getFileName() : null));
        }

        // The views must start in the offer state before the listeners are attached, because
        // showState(0) decides which container is visible.
        showState(0);
        bindListeners();

        new EventTracker(AppEvent.SHOW_DEV_UPDATE_DIALOG).report();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Every branch returns -1, including this null guard, so the return value never reports
        // whether the message was handled.
        if (null == msg) {
            return -1;
        }
        switch (msg.what) {
            case 5119: {
                // 开始升级结果
                if (msg.arg1 < 0) {
                    //进入了错误回调，进行传输失败UI更新显示
                    showFailure();
                } else {
                    // The alert sound is picked by the activity's language check: Vietnamese,
                    // Japanese, or the default resource for any other language.
                    if (activity.isVietnamese()) {
                        activity.playAlertSound(R.raw.update_vita, FunSDK.TS("update_en"), "The firmware is upgrading, please keep the device network normal, do not power off");
                    } else if (activity.isJapanese()) {
                        activity.playAlertSound(R.raw.update_ja, FunSDK.TS("update_en"), "The firmware is upgrading, please keep the device network normal, do not power off");
                    } else {
                        activity.playAlertSound(R.raw.update, FunSDK.TS("update_en"), "The firmware is upgrading, please keep the device network normal, do not power off");
                    }
                }
            }
            break;
            case 5120: {
                // 升级进度，arg1 为升级阶段，三个阶段各占进度条的三分之一
                switch (msg.arg1) {
                    case 1: {
                        // A stage value outside 0–100 counts as an error code. It is reported with
                        // the stage and shows the failure state.
                        if (msg.arg2 < 0 || msg.arg2 > 100) {
                            showFailure();
                            new EventTracker(AppEvent.DEV_UPDATE_FAIL).addParam("error_code_str", "" + msg.arg2).addParam("dev_update_step", "" + msg.arg1).report();
                        } else if (msg.arg2 == 100) {
                            return -1;
                        } else {
                            if (null != getBinding() && getBinding().progressBar != null) {
                                // Integer division keeps stage 1 within 0–33. For example, arg2=60
                                // gives 60*1/3 = 20.
                                getBinding().progressBar.setProgress(msg.arg2 * 1 / 3);
                            }
                            // Valid progress renews the timeout window, so a slow but advancing
                            // upgrade is not failed.
                            startTime = System.currentTimeMillis();
                        }
                        break;
                    }
                    case 2: {
                        if (msg.arg2 < 0 || msg.arg2 > 100) {
                            showFailure();
                            new EventTracker(AppEvent.DEV_UPDATE_FAIL).addParam("error_code_str", "" + msg.arg2).addParam("dev_update_step", "" + msg.arg1).report();
                        } else if (msg.arg2 == 100) {
                            return -1;
                        } else {
                            if (null != getBinding() && getBinding().progressBar != null) {
                                // Stage 2 covers 33–66. For example, arg2=60 gives 20+33 = 53.
                                getBinding().progressBar.setProgress(msg.arg2 * 1 / 3 + 33);
                            }
                            startTime = System.currentTimeMillis();
                        }
                        break;
                    }
                    case 3: {
                        if (msg.arg2 < 0 || msg.arg2 > 100) {
                            showFailure();
                            new EventTracker(AppEvent.DEV_UPDATE_FAIL).addParam("error_code_str", "" + msg.arg2).addParam("dev_update_step", "" + msg.arg1).report();
                        } else if (msg.arg2 == 100) {
                            return -1;
                        } else {
                            if (null != getBinding() && getBinding().progressBar != null) {
                                // Stage 3 covers 66–99. For example, arg2=60 gives 20+66 = 86, and
                                // 99 gives 33+66 = 99.
                                getBinding().progressBar.setProgress(msg.arg2 * 1 / 3 + 66);
                            }
                            startTime = System.currentTimeMillis();
                        }
                        break;
                    }
                    case 10: {
                        if (msg.arg2 < 0) {
                            // A negative code is recorded as a failure event and shows the failure
                            // state; the success path below does not run.
                            new EventTracker(AppEvent.DEV_UPDATE_FAIL).addParam("error_code_str", "" + msg.arg2).addParam("dev_update_step", "" + msg.arg1).report();
                            showFailure();
                            break;
                        }
                        // Stage 10 with a non-negative value is the only path that reaches the
                        // success state.
                        new EventTracker(AppEvent.DEV_UPDATE_SUCCESS).report();

                        // The checker is stopped before the slower cleanup below, so it cannot
                        // post the failure state over the success state.
                        handler.removeCallbacks(timeoutChecker);

                        // 升级完成后注销设备
                        DataCenter.getInstance().logoutDevice(handle, 0);
                        File fileDir;
                        // The directory is the one whose path is MyApplication.appUuid, and it is
                        // deleted with all its contents.
                        fileDir = new File(MyApplication.appUuid);
                        // 删除文件夹
                        FileUtils.deleteRecursively(fileDir);
                        // The bar is set to 100 explicitly, because the staged mapping can reach
                        // 99 at most.
                        if (null != getBinding() && getBinding().progressBar != null) {
                            getBinding().progressBar.setProgress(100);
                        }
                        showState(2);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
        return -1;
    }

    public final void startUpgrade() {
        // Starting the clock before the SDK call means the first check, two seconds later,
        // measures from this tap.
        startTime = System.currentTimeMillis();
        new EventTracker(AppEvent.CLICK_DEV_UPDATE_DIALOG).report();
        // The result arrives later in OnFunSDKResult, first as the start result and then as the
        // staged progress.
        FunSDK.DevStartUpgrade(handle, deviceSn, 1, 0);
        // The first check is delayed by one interval, and each check then reposts itself until it
        // times out or is removed.
        handler.postDelayed(timeoutChecker, POLL_INTERVAL_MS);
    }

    public final void showFailure() {
        // Removing the checker here stops repeat failure calls. When the checker itself triggers
        // this method, the removal also keeps it from posting again.
        showState(3);
        handler.removeCallbacks(timeoutChecker);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending checks stops a queued check from touching the views after the dialog is
        // gone.
        handler.removeCallbacks(timeoutChecker);
        // A zero handle is skipped, so only an id that was actually obtained is unregistered.
        if(handle != 0) {
            FunSDK.UnRegUser(handle);
        }
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
