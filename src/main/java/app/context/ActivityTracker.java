/*
 * Keeps the foreground activity in static state, along with one shared styled alert dialog, one
 * toast and the screen size, so other code can reach the current activity without passing it
 * around. setCurrent is the entry point: it swaps the activity, records the screen size once and
 * rebuilds the dialog against the new activity. The session and message helpers route the shared
 * loading dialog through whichever activity is current.
 */
package app.context;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.ui.libs.R;

import dialog.StyledAlertDialog;

import app.loading.LoadingDialog;

public class ActivityTracker {
    public static Activity current;
    public static StyledAlertDialog alertDialog;
    public static Toast toast;
    /**
     * Stays zero until the first setCurrent with a non-null activity; later calls never refresh
     * either dimension.
     */
    public static int screenHeight;
    public static int screenWidth;

    public static Activity getCurrent() {
        return current;
    }

    public static String getCurrentName() {
        if (current == null) {
            return "";
        }
        return current.getClass().getSimpleName();
    }

    public static void releaseSession() {
        LoadingDialog.getInstance(getCurrent()).dismiss();
    }

    @SuppressLint({"UseSparseArrays"})
    public static boolean recreateDialog() {

        // A failure while dismissing is only printed, so a fresh dialog is still built for the
        // current activity.
        try {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        alertDialog = new StyledAlertDialog(current, R.style.CustomDialog);
        return true;
    }

    public static void setCurrent(Activity curActive) {
        // Registering the same activity again returns here, so the existing dialog is kept instead
        // of rebuilt.
        if (current != null && current.equals(curActive)) {
            return;
        }

        current = curActive;
        Log.e("SDK_LOG tag1", "curActive = " + curActive.getClass().getSimpleName());
        if (screenWidth == 0 && current != null) {
            WindowManager wm = (WindowManager) current.getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
        }

        recreateDialog();
    }

    public static void showToast(String content) {
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(current, content, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void resumeSession() {
        LoadingDialog.getInstance(getCurrent()).show();
    }

    public static void showMessage(String msg) {
        LoadingDialog.getInstance(getCurrent()).showWithMessage(msg);
    }
}
