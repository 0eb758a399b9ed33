/*
 * Turns SDK error codes into user-facing dialogs. A lazily created shared instance holds entries
 * that pair a message id and an error code with translated text. showErrorDialog first checks a
 * fixed series of codes that get their own dialog or are dropped, then the entry list, and last
 * falls back to getErrorMessage. getErrorMessage finds the matching EFUN_ERROR constant by
 * reflection. handleAccountError first catches device password and username codes with a login
 * dialog and sends any other code on to the shared path.
 */
package errors;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.context.ActivityTracker;

import com.lib.EFUN_ERROR;
import com.lib.ErrorLink;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;

import org.greenrobot.eventbus.EventBus;

import push.CaptureListener;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ErrorHandler {
    private static ErrorHandler instance;
    /**
     * Searched in insertion order by showErrorDialog, and the search stops at the first match, so
     * a msgId/code pair added twice keeps its first text.
     */
    private ArrayList<ErrorEntry> errorEntries = new ArrayList<>();

    private class ErrorEntry {
        private int msgId;
        private int errorCode;
        private String message;

        public ErrorEntry( int msgId, int errorCode, String message) {
            this.msgId = msgId;
            this.errorCode = errorCode;
            this.message = message;
        }
    }

    /**
     * FunSDK.TS translates each text here, once, so the table keeps the strings of the language
     * active when the instance was first built.
     */
    public ErrorHandler() {
        addError(5109, -10009, FunSDK.TS("EE_LOGIN_ERROR"));
        addError(5109, 0, FunSDK.TS("EE_LOGIN_ERROR"));
        addError(5100, -10009, FunSDK.TS("EE_LOGIN_ERROR"));

        addError(5004, -99992, FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"));
        addError(5004, -200004, FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"));

        addError(5000, -200001, FunSDK.TS("User_not_exist"));
        addError(6201, -99990, FunSDK.TS("EE_NOT_FOUND_CD"));
        addError(6201, -100000, FunSDK.TS("EE_NOT_FOUND_CD"));
        addError(6003, -201110, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"));
        addError(5501, -100000, FunSDK.TS("Device_not_online2"));

        addError(5109, -11613, FunSDK.TS("connect_faile"));

        addError(5046, -213706, FunSDK.TS("already_register_username"));
    }

    public static ErrorHandler getInstance() {
        if (instance == null) {
            instance = new ErrorHandler();
        }
        return instance;
    }

    // Finds the EFUN_ERROR constant with this value and translates the resource named by its ErrorLink
    public static String getErrorMessage(int nErrorId) {
        String strRet = null;
        // Walks every public field of EFUN_ERROR. The first Integer field equal to nErrorId that
        // carries an ErrorLink with a resId decides the text and stops the loop.
        for (Field field : EFUN_ERROR.class.getFields()) {

            Object value = null;
            try {
                // Static fields are read with a null receiver; a field whose read throws is
                // logged, stays null and is skipped.
                value = field.get(null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (value != null && value instanceof Integer) {
                int n = (Integer) value;
                if (n == nErrorId) {
                    ErrorLink errorLink = field.getAnnotation(ErrorLink.class);
                    if (errorLink != null && errorLink.resId() != null) {
                        String rid = errorLink.resId();
                        rid = FunSDK.TS(errorLink.resId());
                        // The translated resId has three outcomes. Empty gives the unknown-error
                        // text. A result that still starts with EE_ gives the raw resId plus the
                        // unknown text in parentheses, such as EE_X(unknown text). Anything else
                        // gives the translation.
                        if (StringUtils.isStringNULL(rid)) {
                            strRet = FunSDK.TS("TR_Unknown_Error_Android");
                        }else if(rid.startsWith("EE_")){
                            strRet = errorLink.resId() + "("+FunSDK.TS("TR_Unknown_Error_Android")+")";
                        }else {
                            strRet = FunSDK.TS(errorLink.resId());
                        }
                        break;
                    }
                }
            }
        }

        // No matching constant, or none with a usable ErrorLink, falls back to the unknown-error
        // text.
        if (strRet == null) {
            strRet = FunSDK.TS("TR_Unknown_Error_Android");
        }

        return strRet;
    }

    /**
     * Schedules WelcomePageActivity with the extra xmApp=ShowError one second ahead through
     * AlarmManager, then exits the app. The View argument is not read, so the method can also
     * serve as a click listener.
     */
    public static void showRestartError(View v) {
        FunSDK.Log("WelcomePageActivity ShowError");
        final Intent intent = new Intent(ActivityTracker.getCurrent().getApplicationContext(), WelcomePageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("xmApp", "ShowError");
        MyApplication app = (MyApplication) ActivityTracker.getCurrent().getApplication();
        PendingIntent mRestartIntent = PendingIntent.getActivity(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mRestartIntent); // 1秒钟后重启应用
        // The alarm must be set before exitApp, because the restart depends on it firing after the
        // app has exited.
        app.exitApp();
    }

    public final void addError(int msgId, int id, String error) {
        ErrorEntry e = new ErrorEntry(msgId, id, error);
        errorEntries.add(e);
    }

    /**
     * Routes through handleErrorSilently with needFeedback false, so the two silent codes in
     * showErrorDialog produce no dialog.
     */
    public int handleError(int msgId, int id, String error, boolean finishIfDialogDismiss) {
        return handleErrorSilently(msgId, id, error, false, finishIfDialogDismiss);
    }

    /**
     * The password codes open the device login dialog with the password tip and mode 2. Code
     * -11302 opens it with the username tip and mode 1. Both use the device found by the current
     * serial and return 0; any other code goes to handleError.
     */
    public int handleAccountError(int msgId, int id, String error, boolean finishIfDialogDismiss, CaptureListener listener) {
        if (id == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID || id == -11318) {
            CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getCurrentDeviceSn()), msgId, FunSDK.TS("TR_Tip_Device_Password_Error"), 2, true, listener, finishIfDialogDismiss);
            return 0;
        } else if (id == -11302) {
            CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getCurrentDeviceSn()), msgId, FunSDK.TS("TR_Tip_Device_UserName_Error"), 1, true, listener, finishIfDialogDismiss);
            return 0;
        } else {
            return handleError(msgId, id, error, finishIfDialogDismiss);
        }
    }

    /**
     * Always returns -1, whatever showErrorDialog returned, and always asks for the
     * forbid-feedback button.
     */
    public int handleErrorSilently(int msgId, int id, String error, boolean needFeedback, boolean finishIfDialogDismiss) {
        showErrorDialog(msgId, id, error, needFeedback, finishIfDialogDismiss, true);
        return -1;
    }

    /**
     * Checks run in order and the first match wins: restart prompt, token expiry, silent codes,
     * dedicated dialogs, the entry table, then the generic message. Returns 0 when a dedicated or
     * table dialog is shown or the code is ignored, and -1 for the restart, token, silent and
     * generic cases.
     */
    public int showErrorDialog(int msgId, int id, String error, boolean needFeedback, boolean finishIfDialogDismiss, boolean showForbidFeedBackBtn) {
        // Code -605005 gets the restart prompt only on a private login; otherwise it falls through
        // to the later checks.
        if (id == -605005 && DataCenter.getInstance().isPrivateLogin(ActivityTracker.getCurrent())) {
            //私有云登录失败，直接弹出 app重启提示
            final String message = FunSDK.TS("Network_Error_Restart_APP");
            CommonDialogs.showConfirmCancelDialog(ActivityTracker.getCurrent(), message, (v) -> showRestartError(v), null);
            return -1;
        }

        // These three codes share one prompt. Its confirm button posts
        // ACCOUNT_TOKEN_EXPIRED_LOGOUT on the default EventBus and leaves the logout to that
        // event's subscribers.
        if ((id == -605010) || (id == -605011) || (id == -605012)) {
            FunSDK.Log("登录失效 " + id);
            CommonDialogs.showConfirmDialog(ActivityTracker.getCurrent(),
                    FunSDK.TS("TR_Login_token_error_tips"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.ACCOUNT_TOKEN_EXPIRED_LOGOUT));
                        }
                    });
            return -1;
        }

        // Without feedback requested, these two codes end here with no dialog.
        if (!needFeedback) {
            if (id == EFUN_ERROR.EE_DEV_CONFIG_NOT_SUPPORT || id == -400009) {
                return -1;
            }
        }

        if (id == -11503) {
            CommonDialogs.showConfirmDialog(ActivityTracker.getCurrent(), FunSDK.TS("Video_Enable_NotOpen"), null);
            return 0;
        }

        if (id == -619028) {
            // The click handler looks up the current activity when tapped, so it finishes
            // whichever activity is in front at that moment.
            CommonDialogs.showConfirmDialog(ActivityTracker.getCurrent(), FunSDK.TS("TR_Error_Add_Device_Frequently_Try_Later"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityTracker.getCurrent().finish();
                }
            });
            return 0;
        }

        if (id == -604126) {
            String strError = String.format(FunSDK.TS("TR_Add_Device_Error_Tip"));
            CommonDialogs.showOkDialog(ActivityTracker.getCurrent(), strError, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityTracker.getCurrent().finish();
                }
            }, false);
            return 0;
        }

        if (id == -604127) {
            String strError = String.format(FunSDK.TS("TR_Error_Add_Failed_By_Miss_Token_Tip"));
            CommonDialogs.showOkDialog(ActivityTracker.getCurrent(), strError, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityTracker.getCurrent().finish();
                }
            }, false);
            return 0;
        }

        // Password codes that arrive here rather than through handleAccountError get a plain
        // feedback dialog built from the EFUN_ERROR text.
        if ((id == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID) || (id == -11318)) {
            String strError = String.format(FunSDK.TS("TR_Error_Content") + ": %s", getErrorMessage(id));
            CommonDialogs.showFeedbackDialog(ActivityTracker.getCurrent(), strError, finishIfDialogDismiss);
            return 0;
        }

        if (id == -70150 || id == -11401) {
            CommonDialogs.showRebootDeviceDialog(ActivityTracker.getCurrent(), FunSDK.TS("TR_Set_Success_And_Reboot"));
            return 0;
        }

        // These two codes are ignored: no dialog, result 0.
        if (id == -400010 || (id == -500003)) {
            return 0;
        }

        // For example, msgId 5004 with code -99992 shows the content label followed by the
        // added-device text. The same code under another msgId misses the table.
        for (ErrorEntry e : errorEntries) {
            if (e.msgId == msgId && e.errorCode == id) {
                String strError = String.format(FunSDK.TS("TR_Error_Content") + ": %s", e.message);
                CommonDialogs.showFeedbackDialog(ActivityTracker.getCurrent(), strError, finishIfDialogDismiss);
                return 0;
            }
        }

        String strError = getErrorMessage(id);
        String strContent = "";
        // The numeric code is appended only for unknown errors, e.g. "<content>: <unknown
        // text>\n\n<code label>: -12345".
        if (strError != null && strError.contains(FunSDK.TS("TR_Unknown_Error_Android"))) {
            strContent = String.format(FunSDK.TS("TR_Error_Content") + ": %s\n\n" + FunSDK.TS("TR_Error_Code") + ": %s", strError, id);
        } else {
            strContent = String.format(FunSDK.TS("TR_Error_Content") + ": %s", strError);
        }
        // The generic dialog passes showForbidFeedBackBtn through to its flags; this path returns
        // -1.
        CommonDialogs.showFeedbackDialogWithFlags(ActivityTracker.getCurrent(), strContent, finishIfDialogDismiss, showForbidFeedBackBtn);

        return -1;
    }
}
