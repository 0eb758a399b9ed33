/*
 * Shows one progress dialog at a time, with a message, sub-message, detail line, optional progress
 * bar and optional action button. showDialog dismisses any previous dialog and stores the new one
 * in the static current. It then points the static view fields at the freshly inflated layout, so
 * the static setters act on the latest dialog. maxProgress is static too and outlives each dialog.
 */
package app.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ui.libs.R;

public class ProgressDialog extends Dialog {
    public static ProgressDialog current;
    /**
     * Divisor for setProgress, shared by all dialogs and changed only by setMaxProgress while a
     * dialog exists.
     */
    public static int maxProgress = 100;
    public static View contentView;
    public static TextView messageView;
    public static ProgressBar progressBar;
    public static TextView subMessageView;
    public static TextView detailView;
    public static Button actionButton;
    public Context context;

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
        // Window features have to be requested before content is added, and showDialog sets the
        // content view only after construction.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
    }

    /**
     * Clears current, so the setters that check it do nothing until the next showDialog.
     */
    public static void dismissCurrent() {
        if (current != null) {
            current.dismissDialog();
            current = null;
        }
    }

    public static boolean isCurrentShowing() {
        if (current != null) {
            return current.isShowing();
        }
        return false;
    }

    /**
     * Empty text hides the button and leaves its listener as it was.
     */
    public static void setActionButton(String buttonText, View.OnClickListener listener) {
        if (buttonText.equals("")) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(buttonText);
            actionButton.setOnClickListener(listener);
        }
    }

    public static void setProgressVisible(boolean visible) {
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    public static void setDetailText(String detail) {
        if (current != null) {
            detailView.setText(detail);
        }
    }


    public static void setSubMessage(String msg) {
        if (current != null) {
            subMessageView.setText(msg);
        }
    }

    /**
     * Non-positive values are ignored, which keeps setProgress from dividing by zero.
     */
    public static void setMaxProgress(int max) {
        if (current != null && max > 0) {
            maxProgress = max;
        }
    }

    /**
     * Secondary progress shows the remaining share in percent: with maxProgress 200 and progress
     * 50 it is (200 - 50) * 100 / 200 = 75, and integer division rounds down.
     */
    public static void setProgress(int progress) {
        if (current != null) {
            progressBar.setSecondaryProgress((maxProgress - progress) * 100 / maxProgress);
        }
    }

    public static ProgressDialog showDialog(Context context, String message, String detail, String subMsg, String buttonText,
                                             View.OnClickListener listener, DialogInterface.OnDismissListener dismissListener, boolean progressVisible) {
        if (current != null) {
            current.dismissDialog();
        }
        // current is assigned before the setters below, because several of them return early while
        // it is null.
        current = new ProgressDialog(context, R.style.a);
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.d, null);
        messageView = contentView.findViewById(R.id.u);
        progressBar = contentView.findViewById(R.id.u0);
        subMessageView = contentView.findViewById(R.id.s);
        detailView = contentView.findViewById(R.id.t);
        actionButton = contentView.findViewById(R.id.r);
        current.setContentView(contentView);

        current.setMessage(message);
        // The detail argument goes to the sub-message view and subMsg to the detail view.
        // showDialogDefault passes its subMessage and detail in that crossed order, so through it
        // each text lands in the view of the same name.
        setSubMessage(detail);
        setDetailText(subMsg);
        setProgressVisible(progressVisible);
        setActionButton(buttonText, listener);
        current.setCanceledOnTouchOutside(false);
        if (dismissListener != null) {
            current.setOnDismissListener(dismissListener);
        }
        current.show();
        return current;
    }

    public static ProgressDialog showDialogDefault(Context context, String message, String subMessage, String detail, String actionText,
                                                   View.OnClickListener listener, DialogInterface.OnDismissListener onDismissListener) {
        return showDialog(context, message, subMessage, detail, actionText, listener, onDismissListener, true);
    }

    /**
     * Dismisses the shared current dialog, not necessarily this one, and leaves current set.
     */
    public void dismissDialog() {
        if (current != null) {
            current.dismiss();
        }
    }

    public void setMessage(String messageStr) {
        if (current != null) {
            messageView.setText(messageStr);
        }
    }

}
