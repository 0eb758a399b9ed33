/*
 * Builds and shows Android dialogs: a plain dialog around a caller's view, one- and two-button
 * confirm dialogs, and a device login dialog that saves the entered credentials through FunSDK.
 * The confirm and login paths share lastShownTimes as a 5-second throttle. isThrottled records a
 * key when it lets a dialog through, and the button and dismiss handlers call resetThrottle so the
 * same dialog can open again at once after it closes. Confirm dialogs are keyed by their message
 * text, and login dialogs by the SDBDeviceInfo object. Errors while building a dialog are printed,
 * not thrown.
 */
package app.ui.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.dialog.ConfirmDialog;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;

import common.BytesUtils;

import listener.DevicePasswordCallback;

import com.sydevia.MainActivity;

import app.util.AppUtils;

import demo.xm.com.libxmfunsdk.R;

import java.util.HashMap;

public class DialogHelper {
    /**
     * Maps each throttle key to the time in ms it last passed isThrottled; an entry stays until
     * removeThrottle drops it or a later pass overwrites it.
     */
    public static HashMap<Object, Long> lastShownTimes = new HashMap<>();

    public static Dialog showDialog(Context context, View view){
        return showViewDialog(context, view, 0, 0, true, null);
    }

    /**
     * A width or height of 0 keeps that dimension's default; if either is non-zero the window is
     * centered. For example, width 600 and height 0 sets only the width. Returns null when the
     * context is not valid or building the dialog throws.
     */
    public static Dialog showViewDialog(Context context, View view, int width, int height, boolean cancelable, DialogInterface.OnDismissListener dismissListener) {
        try {
            if (AppUtils.isContextValid(context)) {
                Dialog dialog = new Dialog(context, R.style.c);
                dialog.setContentView(view);
                Window window = dialog.getWindow();
                if (!(width == 0 && height == 0)) {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.gravity = Gravity.CENTER;
                    if (width != 0) {
                        layoutParams.width = width;
                    }
                    if (height != 0) {
                        layoutParams.height = height;
                    }
                    window.setAttributes(layoutParams);
                }
                window.setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface p1) {
                        // After the caller's listener runs, the view's parent is emptied so the
                        // view is detached and can be placed in another dialog, since a view that
                        // still has a parent cannot be added elsewhere.
                        DialogInterface.OnDismissListener onDismissListener = dismissListener;
                        if (onDismissListener != null) {
                            onDismissListener.onDismiss(p1);
                        }
                        ((ViewGroup) view.getParent()).removeAllViews();
                    }
                });
                dialog.setCancelable(cancelable);
                return dialog;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    //一个按钮
    public static final void showConfirmDialog(Context context, final String key, final View.OnClickListener onClickListener) {
        // The message doubles as the throttle key, so the same text requested twice within 5 s
        // opens only one dialog. The time is recorded before the context check, so an invalid
        // context still blocks that text for 5 s.
        if (isThrottled(key)) {
            return;
        }
        try {
            if (AppUtils.isContextValid(context)) {
                ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setMessage(key);
                // Runs the optional listener, closes the dialog and frees the key; the dismiss
                // listener frees it again, which is a no-op once it is gone.
                dialog.setPositiveButton(context.getString(R.string.i), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        View.OnClickListener onClickListener2 = onClickListener;
                        if (onClickListener2 != null) {
                            onClickListener2.onClick(view);
                        }
                        dialog.dismiss();
                        DialogHelper.resetThrottle(key);
                    }
                });
                dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface p1) {
                        DialogHelper.resetThrottle(key);
                    }
                });
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //两个按钮
    public static final void showTwoButtonDialog(Context context, final String key, final View.OnClickListener onClickListener, final View.OnClickListener onClickListener2) {
        // Same throttling as showConfirmDialog; each button runs its optional listener, closes the
        // dialog and frees the key.
        if (isThrottled(key)) {
            return;
        }
        try {
            if (AppUtils.isContextValid(context)) {
                ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setMessage(key);
                dialog.setPositiveButton(context.getString(R.string.i), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        View.OnClickListener onClickListener3 = onClickListener;
                        if (onClickListener3 != null) {
                            onClickListener3.onClick(view);
                        }
                        dialog.dismiss();
                        DialogHelper.resetThrottle(key);
                    }
                });
                dialog.setNegativeButton(context.getString(R.string.a), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        View.OnClickListener onClickListener3 = onClickListener2;
                        if (onClickListener3 != null) {
                            onClickListener3.onClick(view);
                        }
                        dialog.dismiss();
                        DialogHelper.resetThrottle(key);
                    }
                });
                dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface p1) {
                        p1.dismiss();
                        DialogHelper.resetThrottle(key);
                    }
                });
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the login dialog with a cancel button that counts as unconfirmed, so cancelling
     * finishes any host activity other than MainActivity.
     */
    public static final void showDeviceInfoDialog(Activity activity, SDBDeviceInfo devInfo, int resultValue, DevicePasswordCallback callback) {
        showDeviceLoginDialog(activity, devInfo, resultValue, null, callback, true);
    }

    /**
     * resultValue is only passed back to the callback, and focusMode goes to setFocusMode. Repeat
     * calls for the same info object within 5 s are dropped.
     */
    public static final void showLoginDialog(final Activity activity, @NonNull final SDBDeviceInfo info, final int resultValue, String msg, final int focusMode, final boolean showUserName, final DevicePasswordCallback callback, final boolean isCanCancel) {
        try {
            if (isThrottled(info)) {
                return;
            }
            if (AppUtils.isContextValid(activity)) {
                final PasswordInputDialog pwdInputDialog = new PasswordInputDialog(activity);
                pwdInputDialog.setPassword("");
                pwdInputDialog.setTitle(BytesUtils.bytesToString(info.st_1_Devname));
                if (msg != null) {
                    pwdInputDialog.setMessage(msg);
                }
                pwdInputDialog.setExtraButton(null, "");
                pwdInputDialog.setFocusMode(focusMode);
                // Must come before setUserName, which fills in and masks the name only while the
                // user field is visible; with showUserName false the name is never filled in.
                pwdInputDialog.setUserInputVisible(showUserName);
                // Mode 2 prefills the user name saved for this device MAC, falling back to "admin"
                // when none is stored. An empty default password only sets the hint.
                if (focusMode == 2) {
                    String DevGetLocalUserName = FunSDK.DevGetLocalUserName(BytesUtils.bytesToString(info.st_0_Devmac));
                    if (AppUtils.isStringEmpty(DevGetLocalUserName)) {
                        pwdInputDialog.setUserName("admin");
                    } else {
                        pwdInputDialog.setUserName(DevGetLocalUserName);
                    }
                    pwdInputDialog.setDefaultPassword("");
                } else {
                    pwdInputDialog.setUserName("");
                    pwdInputDialog.setDefaultPassword("");
                }
                pwdInputDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When isCanCancel is false, cancel dismisses as confirmed, so the
                        // activity stays open and nothing is saved; when it is true, cancel
                        // dismisses as unconfirmed and the dismiss callback finishes the activity.
                        pwdInputDialog.dismiss(!isCanCancel);
                        DialogHelper.resetThrottle(info);
                    }
                });
                pwdInputDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Marked confirmed first, so the dismiss callback leaves the activity
                        // open.
                        pwdInputDialog.dismiss(true);
                        String password = pwdInputDialog.getPassword();
                        // getInputValue gives the real name while the prefilled one is still
                        // masked, so the stored user name is never the masked display text.
                        String inputValue = pwdInputDialog.getInputValue();
                        // Credentials are saved for this device MAC before the caller receives
                        // resultValue through onPasswordSet.
                        FunSDK.DevSetLocalPwd(BytesUtils.bytesToString(info.st_0_Devmac), inputValue, password);
                        DevicePasswordCallback passwordCallback = callback;
                        if (passwordCallback != null) {
                            passwordCallback.onPasswordSet(resultValue);
                        }
                        DialogHelper.resetThrottle(info);
                    }
                });
                // Runs on every dismissal, including back press because the dialog is cancelable;
                // in that case isConfirmed is the last stored flag. An unconfirmed close finishes
                // the activity unless its simple class name matches MainActivity, and the key is
                // freed either way.
                pwdInputDialog.setDismissCallback(new PasswordInputDialog.DismissCallback() {
                    @Override
                    public void onDismissed(DialogInterface p1, boolean isConfirmed) {
                        if (!isConfirmed) {
                            if (!StringUtils.contrast(activity.getClass().getSimpleName(), MainActivity.class.getSimpleName())) {
                                activity.finish();
                            }
                        }
                        DialogHelper.resetThrottle(info);
                    }
                });
                pwdInputDialog.setCancelable(true);
                pwdInputDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a password only, using focus mode 0 with the user name field hidden.
     */
    public static final void showDeviceLoginDialog(final Activity activity, @NonNull final SDBDeviceInfo info, final int resultValue, String msg, DevicePasswordCallback callback, boolean isCanCancel)  {
        showLoginDialog(activity, info, resultValue, null, 0, false, callback, isCanCancel);
    }

    /**
     * Frees a key so its dialog can be shown again at once.
     */
    public static void resetThrottle(Object lisener) {
        removeThrottle(lisener);
    }

    public static void removeThrottle(Object obj) {
        HashMap<Object, Long> hashMap = lastShownTimes;
        if (hashMap != null) {
            synchronized (hashMap) {
                // Removing an absent key leaves the map unchanged.
                if (lastShownTimes.containsKey(obj)) {
                    lastShownTimes.remove(obj);
                }
            }
        }
    }
    // 5秒内对同一对象重复调用时返回true，否则记录当前时间
    public static boolean isThrottled(Object obj) {
        // Example: a first call at t=1000 ms records 1000 and returns false. A call at 5000 sees
        // 4000 <= 5000 and returns true without updating the time. A call at 6001 sees 5001 and
        // records 6001. Dropped calls therefore never extend the window, and keys match by HashMap
        // equality.
        HashMap<Object, Long> map = lastShownTimes;
        if (map != null) {
            synchronized (map) {
                if (lastShownTimes.containsKey(obj)) {
                    long longValue = lastShownTimes.get(obj).longValue();
                    if (System.currentTimeMillis() - longValue <= 5000) {
                        return true;
                    }
                }
            }
            lastShownTimes.put(obj, Long.valueOf(System.currentTimeMillis()));
        }
        return false;
    }

}
