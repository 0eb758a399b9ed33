/*
 * Static builders for the app's message, confirmation, text-entry, device-login and custom-view
 * dialogs, each of which attaches the caller's click callbacks to buttons. Every ConfirmDialog and
 * PasswordDialog builder first hands a key to isThrottled: the message text, a SpannableString, or
 * the device info object. isThrottled records that key with a timestamp in the shared
 * lastShownTimes map and turns away a repeat of the same key within 5 seconds. Button handlers and
 * dismiss listeners later call releaseKey, so the same message can appear again at once. The many
 * short overloads near the end only forward to showConfirmDialog, showConfirmDialogWithFlag or
 * showConfirmCancelDialog, so they share those throttle entries. Exceptions raised while building
 * are caught and printed instead of reaching the caller.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.activity.localset.FeedbackWebViewActivity;
import com.sydevia.activity.retrievepassword.view.RetrievePasswordActivity;
import com.sydevia.utils.DebugLog;

import app.dialog.ButtonStyleDialog;
import app.dialog.ConfirmDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

import push.CaptureListener;

import app.device3.SafetyAbilityManager;
import app.event.AppEvent;
import app.event.EventTracker;
import common.BytesUtils;
import app.util.AppUtils;
import app.context.ActivityTracker;
import app.loading.PasswordDialog;

/**
 * All members shown are static and the class is abstract, so callers reach these helpers through
 * the class name; the throttle map and the dialog registry below are process-wide state shared by
 * every caller.
 */
public abstract class CommonDialogs extends BaseWifiDialog {


    /**
     * Two-button dialog whose text is key, which is also its throttle key. left labels the
     * negative button and runs l; right labels the positive button and runs r; either callback may
     * be null. Each click runs its callback, then dismisses, then releases the key. The dismiss
     * listener releases it again, which does nothing the second time because clearThrottleKey only
     * removes a key that is present.
     */
    public static final void showTwoButtonDialog(Context context, final String key, String left, String right, final View.OnClickListener l, final View.OnClickListener r) {
        try {
            if (AppUtils.isContextValid(context)) {
                // Example: a call with "Saved" at t=0 records 0. A second call at t=3000 ms finds
                // 3000 <= 5000 and returns before anything is built. If a button or dismissal
                // released the key in between, the second call proceeds instead.
                if (isThrottled(key)) return;
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setMessage(key);
                dialog.setNegativeButton(left, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (l != null) {
                            l.onClick(view);
                        }
                        dialog.dismiss();
                        releaseKey(key);
                    }
                });
                dialog.setPositiveButton(right, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (r != null) {
                            r.onClick(v);
                        }
                        dialog.dismiss();
                        releaseKey(key);
                    }
                });
                dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        releaseKey(key);
                    }
                });
                // A close that is not one of the two button clicks releases the key only through
                // the dismiss listener registered above.
                dialog.setCancelable(true);
            }
        } catch (Exception e) {
            // The key was recorded by isThrottled before construction, so an exception thrown
            // after that point leaves it in lastShownTimes, and the same text is refused for the
            // next 5 seconds.
            e.printStackTrace();
        }
    }

    /**
     * Same construction as showTwoButtonDialog: left is negative and runs l, right is positive and
     * runs r, and key is both text and throttle key. The difference is that flag is passed to
     * setCancelable instead of the fixed true.
     */
    public static final void showTwoButtonDialogWithFlag(Context context, final String key, String left, String right, final View.OnClickListener l,
                                                         final View.OnClickListener r, boolean flag) {
        try {
            if (AppUtils.isContextValid(context)) {
                if (isThrottled(key)) return;
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setMessage(key);
                dialog.setNegativeButton(left, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (l != null) {
                            l.onClick(view);
                        }
                        dialog.dismiss();
                        releaseKey(key);
                    }
                });
                dialog.setPositiveButton(right, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (r != null) {
                            r.onClick(v);
                        }
                        dialog.dismiss();
                        releaseKey(key);
                    }
                });
                dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        releaseKey(key);
                    }
                });
                // With flag false, only the two button handlers and ConfirmDialog's own dismissal
                // reach releaseKey.
                dialog.setCancelable(flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Titled dialog with a centred message, throttled and released by text rather than title, so
     * two calls with different titles but equal text block each other for 5 seconds. Unlike
     * showTwoButtonDialog, left labels the positive button (running l) and right labels the
     * negative button (running r). Always cancelable.
     */
    public static void showCenteredTitledDialog(Context context, String title, String text, String left, String right, final View.OnClickListener l, final View.OnClickListener r) {
        try {
            if (AppUtils.isContextValid(context)) {
                if (isThrottled(text)) return;
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setTitle(title);
                dialog.setMessage(text);
                dialog.setTipGravity(Gravity.CENTER);
                dialog.setPositiveButton(left, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (l != null) {
                            l.onClick(view);
                        }
                        dialog.dismiss();
                        // The inner classes capture text, which is never reassigned, so it is
                        // effectively final even without the keyword.
                        releaseKey(text);
                    }
                });

                dialog.setNegativeButton(right, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (r != null) {
                            r.onClick(v);
                        }
                        dialog.dismiss();
                        releaseKey(text);
                    }
                });
                dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        releaseKey(text);
                    }
                });
                dialog.setCancelable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Titled variant with the same button order as showTwoButtonDialog: left is negative and runs
     * l, right is positive and runs r. It sets no message gravity, and flag controls
     * cancelability. It is throttled by text, not title.
     */
    public static final void showCenteredTitledDialogWithFlag(Context context, String title, String text, String left, String right, final View.OnClickListener l,
                                                              final View.OnClickListener r, boolean flag) {
        try {
            if (AppUtils.isContextValid(context)) {
                if (isThrottled(text)) return;
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setMessage(text);
                dialog.setTitle(title);
                dialog.setNegativeButton(left, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (l != null) {
                            l.onClick(view);
                        }
                        dialog.dismiss();
                        releaseKey(text);
                    }
                });
                dialog.setPositiveButton(right, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (r != null) {
                            r.onClick(v);
                        }
                        dialog.dismiss();
                        releaseKey(text);
                    }
                });
                dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        releaseKey(text);
                    }
                });
                dialog.setCancelable(flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable two-button dialog keyed by its text: left is negative and runs l, right is
     * positive and runs r. startCountdown(delay) is called only after every listener is
     * registered; how the countdown affects the buttons is decided inside ConfirmDialog.
     */
    public static final void showTimedDialog(Context context, final String key, String left, String right, long delay, final View.OnClickListener l, final View.OnClickListener r) {
        try {
            if (AppUtils.isContextValid(context)) {
                // A call with delay <= 0 is rejected before isThrottled, so it stores no key.
                if (delay <= 0) return;
                if (isThrottled(key)) return;
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setMessage(key);
                dialog.setNegativeButton(left, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (l != null) {
                            l.onClick(view);
                        }
                        dialog.dismiss();
                        releaseKey(key);
                    }
                });
                dialog.setPositiveButton(right, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (r != null) {
                            r.onClick(v);
                        }
                        dialog.dismiss();
                        releaseKey(key);
                    }
                });
                dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        releaseKey(key);
                    }
                });
                // Cancelability is fixed to false regardless of the caller, so the button handlers
                // and the dismiss listener are the only paths here that release the key.
                dialog.setCancelable(false);
                dialog.startCountdown(delay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an EditTextDialog and shows it through the activity's support fragment manager under
     * the tag onShowEditDialog. The dialog is returned so the caller can keep a handle, or null
     * when AppUtils.isContextValid rejects the activity or building throws. tip1 goes to setTip,
     * tip2 to setContent and max to setMaxLength; textWatcher is attached and a clear icon
     * enabled. There is no throttle check, so nothing here stops a second call from showing a
     * second dialog.
     */
    public static final EditTextDialog showEditTextDialog(FragmentActivity activity, String title, String tip1, String hint, String tip2, int max, EditTextDialog.OnConfirmListener listener, TextWatcher textWatcher, boolean... ready) {
        try {
            if (AppUtils.isContextValid(activity)) {
                EditTextDialog dialog = new EditTextDialog();
                dialog.setTitle(title);
                dialog.setTip(tip1);
                dialog.setHint("");
                dialog.setContent(tip2);
                dialog.setConfirmListener(listener);
                dialog.setTextWatcher(textWatcher);
                dialog.setMaxLength(max);
                dialog.setShowClearIcon(true);
                // Only the presence of a trailing argument is tested: a call ending in false still
                // calls setReady(true). A call with no trailing argument leaves ready at
                // EditTextDialog's own default.
                if (ready.length > 0) {
                    dialog.setReady(true);
                }
                dialog.show(activity.getSupportFragmentManager(), "onShowEditDialog");
                return dialog;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Delegates to showEditDialogFull with an empty tip2 and passes ready through unchanged, so
     * the presence-only rule for ready still applies.
     */
    public static final void showEditDialog(FragmentActivity activity, String title, String tip1, String hint, int max, EditTextDialog.OnConfirmListener listener, boolean... ready) {
        showEditDialogFull(activity, title, tip1, hint, "", max, listener, ready);
    }

    /**
     * Edit dialog with title, tip, hint, length limit, listener and the optional ready flag, but
     * no content line. It is shown under the tag onShowEditDialog.
     */
    public static final void showEditDialogWithCancelable(FragmentActivity activity, String title, String tip1, String hint, int max, boolean still, EditTextDialog.OnConfirmListener listener, boolean... ready) {
        try {
            if (AppUtils.isContextValid(activity)) {
                EditTextDialog dialog = new EditTextDialog();
                dialog.setTitle(title);
                dialog.setTip(tip1);
                dialog.setHint(hint);
                dialog.setConfirmListener(listener);
                dialog.setMaxLength(max);
                if (ready.length > 0) {
                    dialog.setReady(true);
                }
                // still feeds setLeftAligned here and also sets the dialog's cancelability.
                dialog.setLeftAligned(still);
                dialog.setCancelable(still);
                dialog.show(activity.getSupportFragmentManager(), "onShowEditDialog");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Edit dialog with a content line and no ready option. It is shown under the tag
     * onShowEditDialog2, distinct from the onShowEditDialog tag used by the other edit builders in
     * this class.
     */
    public static final void showEditDialogSecondary(FragmentActivity activity, String title, String tip1, String hint, String tip2, int max, EditTextDialog.OnConfirmListener listener, boolean still) {
        try {
            if (AppUtils.isContextValid(activity)) {
                EditTextDialog dialog = new EditTextDialog();
                dialog.setTitle(title);
                dialog.setTip(tip1);
                dialog.setHint(hint);
                dialog.setContent(tip2);
                dialog.setConfirmListener(listener);
                dialog.setMaxLength(max);
                // Here still controls cancelability, as in showEditDialogWithCancelable.
                dialog.setCancelable(still);
                dialog.show(activity.getSupportFragmentManager(), "onShowEditDialog2");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * General edit builder: tip1 goes to setTip, hint to setHint, tip2 to setContent and max to
     * setMaxLength. Cancelability is left at EditTextDialog's default, and ready follows the same
     * presence-only rule as showEditTextDialog.
     */
    public static final void showEditDialogFull(FragmentActivity activity, String title, String tip1, String hint, String tip2, int max, EditTextDialog.OnConfirmListener listener, boolean... ready) {
        try {
            if (AppUtils.isContextValid(activity)) {
                EditTextDialog dialog = new EditTextDialog();
                dialog.setTitle(title);
                dialog.setTip(tip1);
                dialog.setHint(hint);
                dialog.setContent(tip2);
                dialog.setConfirmListener(listener);
                dialog.setMaxLength(max);
                if (ready.length > 0) {
                    dialog.setReady(true);
                }
                dialog.show(activity.getSupportFragmentManager(), "onShowEditDialog");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog with cancel and confirm buttons, each labelled through FunSDK.TS, that only dismiss
     * and release key; no caller callback is taken. When still is true, any dismissal finishes the
     * host activity unless StringUtils.contrast matches its simple class name to MainActivity's. A
     * feedback button is added only when login parameters are present.
     */
    public static final void showFeedbackDialog(@NonNull final Activity activity, final String key, final boolean still) {
        try {
            if (AppUtils.isContextValid(activity)) {
                if (isThrottled(key)) return;
                final ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setMessage(key);
                dialog.setNegativeButton(FunSDK.TS("cancel"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        releaseKey(key);
                    }
                });
                dialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        releaseKey(key);
                    }
                });
                dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (still) {
                            // The comparison uses simple class names as strings, not Class
                            // objects.
                            if (!StringUtils.contrast(activity.getClass().getSimpleName(), MainActivity.class.getSimpleName())) {
                                activity.finish();
                            }
                        }
                        releaseKey(key);
                    }
                });
                // The feedback button is added only when getLoginParams returns a non-empty string
                // other than the exact literal whose loginType and accessToken fields are both
                // blank. Only in that case is the dialog made non-cancelable; otherwise
                // cancelability stays at ConfirmDialog's default. Example:
                // "loginType=&&accessToken=" gives no feedback button, while any other non-empty
                // string gives one.
                String accessToken = DataCenter.getInstance().getLoginParams();
                if (!TextUtils.isEmpty(accessToken) && !accessToken.equals("loginType=&&accessToken=")) {
                    dialog.setCenterButton(FunSDK.TS("feedback_title"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The intent is built with the application context but started from
                            // activity. It carries feedback_jump_path_name=feedback for
                            // FeedbackWebViewActivity.
                            Intent intent = new Intent(MyApplication.getInstance(), FeedbackWebViewActivity.class);
                            intent.putExtra("feedback_jump_path_name", "feedback");
                            activity.startActivity(intent);
                            releaseKey(key);
                        }
                    });
                    dialog.setCancelable(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as showFeedbackDialog, throttled by text. sure is passed to setCenterVisible only
     * inside the logged-in branch, so when no usable login parameters exist, sure has no effect.
     */
    public static final void showFeedbackDialogWithFlags(@NonNull final Activity activity, final String text, final boolean still, final boolean sure) {
        try {
            if (AppUtils.isContextValid(activity)) {
                if (isThrottled(text)) return;
                final ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setMessage(text);
                dialog.setNegativeButton(FunSDK.TS("cancel"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        releaseKey(text);
                    }
                });
                dialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        releaseKey(text);
                    }
                });
                dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (still) {
                            if (!StringUtils.contrast(activity.getClass().getSimpleName(), MainActivity.class.getSimpleName())) {
                                activity.finish();
                            }
                        }
                        releaseKey(text);
                    }
                });
                String accessToken = DataCenter.getInstance().getLoginParams();
                if (!TextUtils.isEmpty(accessToken) && !accessToken.equals("loginType=&&accessToken=")) {
                    dialog.setCenterButton(FunSDK.TS("feedback_title"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent intent = new Intent(MyApplication.getInstance(), FeedbackWebViewActivity.class);
                            intent.putExtra("feedback_jump_path_name", "feedback");
                            activity.startActivity(intent);
                            releaseKey(text);
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.setCenterVisible(sure);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reboot prompt for the device DataCenter reports as current, throttled by its message. Cancel
     * finishes the host activity before dismissing. Confirm sends the reboot command, shows the
     * dev_restart toast and returns the app to MainActivity. The dialog is set non-cancelable.
     */
    public static void showRebootDeviceDialog(@NonNull final Activity activity, final String key) {
        try {
            if (AppUtils.isContextValid(activity)) {
                if (isThrottled(key)) return;
                final ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setMessage(key);
                dialog.setNegativeButton(FunSDK.TS("cancel"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.finish();
                        dialog.dismiss();
                        releaseKey(key);
                    }
                });
                dialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The command body comes from HandleConfigData.getSendData with the name
                        // OPMachine, the string "0x01" and a JSON node carrying Action=Reboot. It
                        // is sent as bytes through FunSDK.DevCmdGeneral to the id from
                        // getCurDevId.
                        JSONObject node = new JSONObject();
                        node.put("Action", "Reboot");
                        FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getCurDevId(), 1450, "OPMachine", 1024, 5000, HandleConfigData.getSendData("OPMachine", "0x01", node).getBytes(), -1, 0);
                        Toast.makeText(activity, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                        ((MyApplication) activity.getApplication()).finishAllExcept(MainActivity.class.getSimpleName());
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        dialog.dismiss();
                        releaseKey(key);
                    }
                });
                dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        releaseKey(key);
                    }
                });
                dialog.setCancelable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like showTwoButtonDialogWithFlag, but the text is a SpannableString that also serves as the
     * throttle key under its own equals and hashCode. There is no AppUtils.isContextValid check,
     * so any context goes straight to the ConfirmDialog constructor. An exception there is only
     * printed, and the key stays recorded.
     */
    public static final void showSpannableDialog(Context context, final SpannableString text, String left, String right, final View.OnClickListener l, final View.OnClickListener r,
                                                 boolean flag) {
        try {
            if (isThrottled(text)) return;
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setMessage(text);
            dialog.setNegativeButton(left, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (l != null) {
                        l.onClick(view);
                    }
                    dialog.dismiss();
                    releaseKey(text);
                }
            });
            dialog.setPositiveButton(right, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (r != null) {
                        r.onClick(v);
                    }
                    dialog.dismiss();
                    releaseKey(text);
                }
            });
            dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    releaseKey(text);
                }
            });
            dialog.setCancelable(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Password prompt for the device in info, titled with the id read from st_0_Devmac and
     * throttled by the info object itself. focusPosition 2 means a password error: it drives the
     * analytics event, the default user name and the optional retrieve-password button, and any
     * other value is logged as an account error with both fields blank. OK saves the entered
     * credentials and reports resultValue to listener. A false result finishes the host activity
     * unless it is MainActivity.
     */
    public static final void showDeviceLoginDialog(Activity activity, @NonNull SDBDeviceInfo info, int resultValue, String message, int focusPosition, boolean visible, CaptureListener listener, boolean keep) {
        try {
            if (AppUtils.isContextValid(activity)) {
                if (isThrottled(info)) return;
                final PasswordDialog dialog = new PasswordDialog(activity);
                dialog.setPassword("");
                // This string serves as the title, as the lookup id for the locally stored user
                // name and token, and as the id under which OK saves the credentials.
                final String devId = BytesUtils.bytesToString(info.st_0_Devmac);
                dialog.setTitle(devId);
                TextUtils.isEmpty(FunSDK.DevGetLocalUserName(devId));
                TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(devId));

                if (message != null) {
                    dialog.setMessage(message);
                }

                boolean modifyPasswards = SafetyAbilityManager.getInstance().canOperateUsers(info.getSN());
                // The retrieve-password button appears only when all five hold: focusPosition is
                // 2, info permits changing the password, SafetyAbilityManager allows user
                // operations for info's serial number, the user type is not 3, and no local
                // encryption token is stored for devId. Example: a password failure on a device
                // with a stored token gets no button. The button opens RetrievePasswordActivity
                // with devId and dismisses with result true, so the host stays open.
                if (focusPosition == 2 && info.hasPermissionModifyPwd() && modifyPasswards
                        && DataCenter.getInstance().getUserType(activity) != 3
                        && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(devId))) {
                    dialog.setExtraButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity.getApplicationContext(), RetrievePasswordActivity.class);
                            intent.putExtra("devId", BytesUtils.bytesToString(info.st_0_Devmac));
                            activity.startActivity(intent);
                            dialog.dismissWithResult(true);
                        }
                    }, FunSDK.TS("TR_Retrieve_Password"));
                } else {
                    // In every other case the extra button is given a null listener.
                    dialog.setExtraButton(null, "TR_Retrieve_Password");
                }

                dialog.setFocusedInput(focusPosition);
                dialog.setUserInputVisible(visible);
                if (focusPosition == 2) {
                    new EventTracker(AppEvent.DEVICE_LOGIN_ERROR)
                            .addParam("context", ActivityTracker.getCurrentName())
                            .addParam("error_type", "password")
                            .track();

                    // The user name field is pre-filled with the locally stored name, or with
                    // "admin" when AppUtils.isEmptyUserName judges the stored one empty; the
                    // password field starts blank either way.
                    String userName = FunSDK.DevGetLocalUserName(BytesUtils.bytesToString(info.st_0_Devmac));
                    if (AppUtils.isEmptyUserName(userName)) {
                        dialog.setDefaultUserName("admin");
                    } else {
                        dialog.setDefaultUserName(userName);
                    }
                    dialog.setDefaultPassword("");
                } else {
                    new EventTracker(AppEvent.DEVICE_LOGIN_ERROR)
                            .addParam("context", ActivityTracker.getCurrentName())
                            .addParam("error_type", "account")
                            .track();
                    dialog.setDefaultUserName("");
                    dialog.setDefaultPassword("");
                }

                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // keep=true reports result false, and the result listener then finishes
                        // the host activity. keep=false reports true and leaves the host running.
                        dialog.dismissWithResult(!keep);
                        releaseKey(info);
                    }
                });

                dialog.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing with true means the result listener leaves the host open. The
                        // password and user name are read from the dialog after this dismissal and
                        // saved under the device id before listener receives resultValue.
                        dialog.dismissWithResult(true);
                        String code = dialog.getPassword();
                        String userName = dialog.getUserNameText();
                        if (info != null) {
                            String devId = BytesUtils.bytesToString(info.st_0_Devmac);
                            AppUtils.savePassword(devId, userName, code);
                        } else {
                            String ap = "192.168.10.1";
                            AppUtils.savePassword(ap, userName, code);
                        }

                        if (listener != null) listener.onCaptureResult(resultValue);
                        DebugLog.logErrorMessage("tag1", "点击了确定输入密码");
                        BytesUtils.bytesToString(info.st_0_Devmac);
                        releaseKey(info);
                    }
                });

                // Every result, whether from cancel, OK or the retrieve-password button, releases
                // info's key, so the prompt can be raised again immediately. Only a false result,
                // which comes from cancel with keep true, can finish the host.
                dialog.setResultListener(new PasswordDialog.ResultListener() {
                    @Override
                    public void onResult(DialogInterface dialog, boolean result) {
                        if (!result) {
                            if (!StringUtils.contrast(activity.getClass().getSimpleName(), MainActivity.class.getSimpleName())) {
                                activity.finish();
                            }
                        }
                        releaseKey(info);
                    }
                });

                dialog.setCancelable(true);
                // Unlike the ConfirmDialog builders above, this one ends with an explicit
                // showDialog call, placed after every default and listener is set.
                dialog.showDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Password-error shortcut: no message, focus position 2 and the user input hidden. The focus-2
     * rules for the default user name and the retrieve-password button therefore apply.
     */
    public static final void showDeviceLoginDialogDefault(Activity activity, SDBDeviceInfo info, int resultValue, CaptureListener listener, boolean keep) {
        showDeviceLoginDialog(activity, info, resultValue, null, 2, false, listener, keep);
    }

    /**
     * Ends throttling for key by removing it from lastShownTimes. A repeated call, or a key that
     * was never recorded, changes nothing.
     */
    public static void releaseKey(Object key) {
        clearThrottleKey(key);
    }

    /**
     * Registry of ButtonStyleDialog instances by string name. dismissAllDialogs is the member
     * shown that reads it, dismissing and emptying it.
     */
    public static HashMap<String, ButtonStyleDialog> activeDialogs = new HashMap<>();

    /**
     * Walks activeDialogs while holding the map's own lock and calls dismissDialog on each
     * non-null value. The map is cleared once after the loop rather than entry by entry through
     * the iterator, so the entry set is never changed while it is being iterated.
     */
    public static void dismissAllDialogs() {
        if (activeDialogs == null) return;
        synchronized (activeDialogs) {
            Set<Entry<String, ButtonStyleDialog>> set = activeDialogs.entrySet();
            Iterator<Entry<String, ButtonStyleDialog>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Entry<String, ButtonStyleDialog> entry = iterator.next();
                ButtonStyleDialog dialog = entry.getValue();
                if (dialog != null) {
                    dialog.dismissDialog();
                }
            }
            activeDialogs.clear();
        }
    }

    /**
     * Throttle table mapping each key to the System.currentTimeMillis value of its last accepted
     * show. Keys match through equals and hashCode, so two equal strings count as one message. An
     * entry leaves the table only through clearThrottleKey, and is overwritten when a call arrives
     * more than 5 seconds after it.
     */
    public static HashMap<Object, Long> lastShownTimes = new HashMap<>();

    /**
     * Takes the same lock as isThrottled. A missing key leaves the map unchanged, which covers the
     * common case where a button handler has already released the key before the dismiss listener
     * runs.
     */
    public static void clearThrottleKey(Object key) {
        if (lastShownTimes == null) return;
        synchronized (lastShownTimes) {
            if (lastShownTimes.containsKey(key)) {
                lastShownTimes.remove(key);
            }
        }
    }

    // True if the same key was shown within the last 5 seconds; otherwise records the current time for it.
    public static boolean isThrottled(Object key) {
        // When the map field is null, nothing is ever throttled.
        if (lastShownTimes == null) return false;
        synchronized (lastShownTimes) {
            if (lastShownTimes.containsKey(key)) {
                long lastTime = lastShownTimes.get(key);
                long currentTime = System.currentTimeMillis();
                // The window is inclusive: exactly 5000 ms after the stored time still counts as
                // throttled, and 5001 ms does not. A throttled call returns before the put below,
                // so repeats do not extend the window; only an accepted call replaces the stored
                // time.
                if (currentTime - lastTime <= 5000) {
                    return true;
                }
            }
        }
        lastShownTimes.put(key, System.currentTimeMillis());
        return false;
    }

    /**
     * Shows view with the style's own window size (0 and 0 skip the size override), lets an
     * outside touch cancel it, and adds no extra dismiss listener.
     */
    public static Dialog showViewDialog(Context context, View view) {
        return showViewDialogWithSize(context, view, 0, 0, null);
    }

    /**
     * Fixes cancel to true and passes the size and listener through.
     */
    public static Dialog showViewDialogWithSize(Context context, View view, int width, int height, DialogInterface.OnDismissListener listener) {
        return showViewDialogSized(context, view, true, width, height, listener);
    }

    /**
     * Places view in a Dialog styled custom_dialog with a transparent window background, shows it
     * and returns it. It returns null when the context is rejected or building throws. If either
     * dimension is non-zero, both are written with centre gravity, so (600, 0) sets the height to
     * 0 instead of keeping the style's height. WRAP_CONTENT and MATCH_PARENT are negative
     * constants, so either one also triggers the override.
     */
    public static Dialog showViewDialogSized(Context context, View view, boolean cancel, int width, int height, DialogInterface.OnDismissListener listener) {
        try {
            if (AppUtils.isContextValid(context)) {
                Dialog dialog = new Dialog(context, R.style.custom_dialog);
                dialog.setContentView(view);

                Window window = dialog.getWindow();

                if (width != 0 || height != 0) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.gravity = Gravity.CENTER;
                    params.width = width;
                    params.height = height;
                    window.setAttributes(params);
                }

                window.setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
                // The caller's listener runs first. The view's parent is then emptied, which
                // detaches view; Android refuses to add a view that still has a parent, so the
                // same view can then be passed to another dialog.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onDismiss(dialog);
                        }
                        ViewGroup group = (ViewGroup) view.getParent();
                        group.removeAllViews();
                    }
                });
                // Set after show(); cancel decides whether a touch outside the window closes the
                // dialog.
                dialog.setCanceledOnTouchOutside(cancel);
                return dialog;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Titled dialog with a left-aligned SpannableString message, and with color_333333 and
     * theme_color passed to setButtonTextColors. left is negative and runs l, right is positive
     * and runs r, and flag controls cancelability. Like showSpannableDialog, it skips the context
     * validity check and is throttled by the SpannableString.
     */
    public static final void showStyledDialog(Context context, String title, final SpannableString text, String left, String right, final View.OnClickListener l, final View.OnClickListener r,
                                              boolean flag) {
        try {
            if (isThrottled(text)) return;
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(text);
            dialog.setTipGravity(Gravity.LEFT);

            dialog.setButtonTextColors(context.getResources().getColor(R.color.color_333333), context.getResources().getColor(R.color.theme_color));
            dialog.setNegativeButton(left, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (l != null) {
                        l.onClick(view);
                    }
                    dialog.dismiss();
                    releaseKey(text);
                }
            });

            dialog.setPositiveButton(right, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (r != null) {
                        r.onClick(v);
                    }
                    dialog.dismiss();
                    releaseKey(text);
                }
            });
            dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    releaseKey(text);
                }
            });
            dialog.setCancelable(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single confirm button, labelled through FunSDK.TS, that runs l; always cancelable, with key
     * as both message and throttle key. showTipDialog (three arguments), showTip, showInfo,
     * showErrorDialog and the three-argument showAlert all land here, so they share one throttle
     * entry per text. Example: showInfo with "Done", then showTip with "Done" two seconds later:
     * the second call is dropped and its callback never runs.
     */
    public static final void showConfirmDialog(Context context, final String key, final View.OnClickListener l) {
        try {
            if (AppUtils.isContextValid(context)) {
                if (isThrottled(key)) return;
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setMessage(key);
                dialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (l != null) {
                            l.onClick(view);
                        }
                        dialog.dismiss();
                        releaseKey(key);
                    }
                });
                dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        releaseKey(key);
                    }
                });
                dialog.setCancelable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm runs l, cancel runs r, and both dismiss and release key. Always cancelable.
     * showConfirmTip forwards here.
     */
    public static final void showConfirmCancelDialog(Context context, final String key, final View.OnClickListener l, final View.OnClickListener r) {
        try {
            if (AppUtils.isContextValid(context)) {
                if (isThrottled(key)) return;
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setMessage(key);
                dialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (l != null) {
                            l.onClick(view);
                        }
                        dialog.dismiss();
                        releaseKey(key);
                    }
                });
                dialog.setNegativeButton(FunSDK.TS("cancel"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (r != null) {
                            r.onClick(view);
                        }
                        dialog.dismiss();
                        releaseKey(key);
                    }
                });
                dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialog.dismiss();
                        releaseKey(key);
                    }
                });
                dialog.setCancelable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showConfirmCancelDialog, plus gravity, which is passed to setTipGravity after
     * cancelability has been set.
     */
    public static final void showConfirmCancelDialogAligned(Context context, final String key, final View.OnClickListener l, final View.OnClickListener r,
                                                            int gravity) {
        try {
            if (AppUtils.isContextValid(context)) {
                if (isThrottled(key)) return;
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setMessage(key);
                dialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (l != null) {
                            l.onClick(view);
                        }
                        dialog.dismiss();
                        releaseKey(key);
                    }
                });
                dialog.setNegativeButton(FunSDK.TS("cancel"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (r != null) {
                            r.onClick(view);
                        }
                        dialog.dismiss();
                        releaseKey(key);
                    }
                });

                // This listener releases the key after a back press or outside touch as well.
                dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        releaseKey(key);
                    }
                });
                dialog.setCancelable(true);
                dialog.setTipGravity(gravity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm runs l and cancel runs r, as in showConfirmCancelDialog, with flag passed to
     * setCancelable.
     */
    public static final void showConfirmCancelDialogWithFlag(Context context, final String key, final View.OnClickListener l, final View.OnClickListener r,
                                                             boolean flag) {
        try {
            if (AppUtils.isContextValid(context)) {
                if (isThrottled(key)) return;
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setMessage(key);
                dialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (l != null) {
                            l.onClick(view);
                        }
                        dialog.dismiss();
                        releaseKey(key);
                    }
                });
                dialog.setNegativeButton(FunSDK.TS("cancel"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (r != null) {
                            r.onClick(view);
                        }
                        dialog.dismiss();
                        releaseKey(key);
                    }
                });
                dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        releaseKey(key);
                    }
                });
                dialog.setCancelable(flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single button labelled through FunSDK.TS("ok") instead of confirm. It runs l, releases key,
     * and uses flag for cancelability.
     */
    public static final void showOkDialog(Context context, final String key, final View.OnClickListener l, boolean flag) {
        try {
            if (AppUtils.isContextValid(context)) {
                if (isThrottled(key)) return;
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setMessage(key);
                dialog.setPositiveButton(FunSDK.TS("ok"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (l != null) {
                            l.onClick(view);
                        }
                        dialog.dismiss();
                        releaseKey(key);
                    }
                });
                dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        releaseKey(key);
                    }
                });
                dialog.setCancelable(flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Titled dialog with a centred message keyed by key. The two SpannableStrings are button
     * labels: content1 goes on the positive button, which runs l, and content2 on the negative
     * button, which runs r.
     */
    public static void showSpannableTitledDialog(Context context, String title, final String key, SpannableString content1, SpannableString content2, final View.OnClickListener l, final View.OnClickListener r) {
        try {
            if (AppUtils.isContextValid(context)) {
                if (isThrottled(key)) return;
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setTitle(title);
                dialog.setMessage(key);
                dialog.setTipGravity(Gravity.CENTER);
                dialog.setPositiveButton(content1, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (l != null) {
                            l.onClick(view);
                        }
                        dialog.dismiss();
                        releaseKey(key);
                    }
                });
                dialog.setNegativeButton(content2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (r != null) {
                            r.onClick(v);
                        }
                        dialog.dismiss();
                        releaseKey(key);
                    }
                });
                dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        releaseKey(key);
                    }
                });
                dialog.setCancelable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to showConfirmDialogWithFlag with cancelability true.
     */
    public static final void showSimpleConfirmDialog(Context context, String title, String key, View.OnClickListener l) {
        showConfirmDialogWithFlag(context, title, key, l, true);
    }

    /**
     * Titled single-confirm dialog whose message gravity is set from gravity; always cancelable
     * and throttled by key, not title.
     */
    public static final void showConfirmDialogAligned(Context context, String title, final String key, final View.OnClickListener l, int gravity) {
        try {
            if (AppUtils.isContextValid(context)) {
                if (isThrottled(key)) return;
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setMessage(key);
                dialog.setTitle(title);
                dialog.setTipGravity(gravity);
                dialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (l != null) {
                            l.onClick(view);
                        }
                        dialog.dismiss();
                        releaseKey(key);
                    }
                });
                dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        releaseKey(key);
                    }
                });
                dialog.setCancelable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Titled confirm and cancel dialog: confirm runs l, cancel runs r, always cancelable,
     * throttled by key.
     */
    public static void showConfirmCancelTitledDialog(Context context, String title, final String key, final View.OnClickListener l, final View.OnClickListener r) {
        try {
            if (AppUtils.isContextValid(context)) {
                if (isThrottled(key)) return;
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setMessage(key);
                dialog.setTitle(title);
                dialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (l != null) {
                            l.onClick(view);
                        }
                        dialog.dismiss();
                        releaseKey(key);
                    }
                });
                dialog.setNegativeButton(FunSDK.TS("cancel"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (r != null) {
                            r.onClick(view);
                        }
                        dialog.dismiss();
                        releaseKey(key);
                    }
                });
                dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        releaseKey(key);
                    }
                });
                dialog.setCancelable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Core single-button builder used by showSimpleConfirmDialog, showTitledMessage, the
     * four-argument showTipDialog and showAlert, showMessage and showSingleButtonDialog. It keys
     * on the message text, as showConfirmDialog does, so a text shown through either path blocks
     * the same text through the other for 5 seconds.
     */
    public static final void showConfirmDialogWithFlag(Context context, String title, final String key, final View.OnClickListener l, boolean flag) {
        try {
            if (AppUtils.isContextValid(context)) {
                if (isThrottled(key)) return;
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setMessage(key);
                dialog.setTitle(title);
                dialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (l != null) {
                            l.onClick(view);
                        }
                        dialog.dismiss();
                        releaseKey(key);
                    }
                });
                dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        releaseKey(key);
                    }
                });
                dialog.setCancelable(flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A message with one confirm button (title may be null); l runs on confirm, cancelable says
     * whether back and outside touch may close it.
     */
    public static final void showTitledMessage(Context context, String title, String message, View.OnClickListener l, boolean cancelable) {
        showConfirmDialogWithFlag(context, title, message, l, cancelable);
    }

    /**
     * Passes a null title, with cancelability left to the caller.
     */
    public static final void showTipDialog(Context context, String message, View.OnClickListener l, boolean cancelable) {
        showConfirmDialogWithFlag(context, null, message, l, cancelable);
    }

    /**
     * Same as showConfirmDialog with the same arguments: cancelable, one confirm button, throttled
     * by message.
     */
    public static final void showTipDialog(Context context, String message, View.OnClickListener l) {
        showConfirmDialog(context, message, l);
    }

    /**
     * Another name for showConfirmDialog; a repeat of the same message within 5 seconds through
     * any of these aliases is dropped.
     */
    public static final void showTip(Context context, String message, View.OnClickListener l) {
        showConfirmDialog(context, message, l);
    }

    public static final void showInfo(Context context, String message, View.OnClickListener l) {
        showConfirmDialog(context, message, l);
    }

    /**
     * Same dialog as showInfo and showTip; nothing marks an error visually beyond the message text
     * itself.
     */
    public static final void showErrorDialog(Context context, String message, View.OnClickListener l) {
        showConfirmDialog(context, message, l);
    }

    public static final void showAlert(Context context, String message, View.OnClickListener l) {
        showConfirmDialog(context, message, l);
    }

    /**
     * Null title and caller-chosen cancelability, identical to showMessage and
     * showSingleButtonDialog.
     */
    public static final void showAlert(Context context, String message, View.OnClickListener l, boolean cancelable) {
        showConfirmDialogWithFlag(context, null, message, l, cancelable);
    }

    public static final void showMessage(Context context, String message, View.OnClickListener l, boolean cancelable) {
        showConfirmDialogWithFlag(context, null, message, l, cancelable);
    }

    /**
     * The message is also the throttle key, shared with every other single-button alias above.
     */
    public static final void showSingleButtonDialog(Context context, String message, View.OnClickListener l, boolean cancelable) {
        showConfirmDialogWithFlag(context, null, message, l, cancelable);
    }

    /** Confirm and cancel buttons: l on confirm, r on cancel. */
    public static final void showConfirmTip(Context context, String message, View.OnClickListener l, View.OnClickListener r) {
        showConfirmCancelDialog(context, message, l, r);
    }

}
