/*
 * Shows app dialogs built from inflated layouts. The standard two-button dialog keeps the one
 * currently shown in a shared static field, and showing a new one dismisses the previous one. Its
 * button handlers call the supplied listener and then dismiss whatever dialog that field holds at
 * click time. UpgradeProgressDialog is a shared singleton: show() inflates a progress dialog and
 * keeps references to its views, and showUpgradeFailed or showUpgradeSuccess later switch those
 * same views to a result state. When the context is a DeviceBaseActivity, the inflated view tree
 * passes through DeviceBaseActivity.translateTexts before it is filled.
 */
package com.sydevia.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.util.AppUtils;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.base.DeviceBaseActivity;
import com.sydevia.widget.CircleProgressBar;

public class DialogUtils {

    /**
     * Holds the most recently shown standard dialog. It is shared by every caller and read by the
     * click handlers, so showing another dialog changes which one a pending click dismisses.
     */
    public static AlertDialog sAlertDialog;

    /**
     * The cancel button runs ignoreClick, so it only closes the dialog, and the retry button runs
     * listener first. The dialog is not cancelable.
     */
    public static void showConfirmDialog(Context ctx, String title, String content, String cancle, String retry, final View.OnClickListener listener) {
        showDialogWithRetry(ctx, title, content, cancle, retry, view -> ignoreClick(view)
                , listener);
    }

    public static void ignoreClick(View view) {
        // do nothing
    }

    /**
     * Passes cancelable=false, so the back key does not close the dialog and only the two buttons
     * do.
     */
    public static void showDialogWithRetry(Context ctx, String title, String content, String cancle, String retry, final View.OnClickListener cancleListener, final View.OnClickListener listener) {
        showStandardDialog(ctx, title, content, cancle, retry, false, cancleListener, listener);
    }

    public static void showStandardDialog(Context ctx, String title, String content, String cancle, String retry, boolean cancelable, final View.OnClickListener cancleListener, final View.OnClickListener retryListener) {
        // Sets the title, content and button texts after the optional translateTexts pass, so
        // these arguments are what the user finally sees.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, com.facebook.login.R.style.Theme_AppCompat_Dialog_Alert);
        View view = View.inflate(ctx, R.layout.dialog_standard_style, null);
        if (ctx instanceof DeviceBaseActivity) {
            DeviceBaseActivity.translateTexts((ViewGroup) view);
        }

        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_retry = view.findViewById(R.id.tv_retry);

        tv_retry.setText(retry);
        tv_title.setText(title);
        tv_content.setText(content);
        tv_cancel.setText(cancle);

        // The handlers read sAlertDialog when clicked instead of capturing this dialog.
        tv_cancel.setOnClickListener(cancelView -> handleCancelClick(cancleListener, cancelView));
        tv_retry.setOnClickListener(retryView -> handleRetryClick(retryListener, retryView));

        builder.setView(view);
        builder.setCancelable(cancelable);

        // Any exception from dismissing the previous dialog is swallowed so that the new dialog is
        // still shown and stored.
        if (sAlertDialog != null) {
            try {
                sAlertDialog.dismiss();
            } catch (Exception e) {
            }
        }
        sAlertDialog = builder.show();
    }

    /**
     * Calls the listener before dismissing, and does neither if sAlertDialog is null. The listener
     * is called without a null check, so callers pass a non-null one.
     */
    public static void handleCancelClick(final View.OnClickListener cancleListener, View view) {
        AlertDialog dialog = sAlertDialog;
        if (dialog != null) {
            cancleListener.onClick(view);
            dialog.dismiss();
        }
    }

    /**
     * Mirrors handleCancelClick for the retry button. The listener must be non-null and runs
     * before the dismiss.
     */
    public static void handleRetryClick(final View.OnClickListener listener, View view) {
        AlertDialog dialog = sAlertDialog;
        if (dialog != null) {
            listener.onClick(view);
            dialog.dismiss();
        }
    }

    /**
     * The view fields are filled by show(), while the dialog itself lives in the static
     * sProgressDialog. Call show() before setProgress, showUpgradeFailed or showUpgradeSuccess.
     */
    public static class UpgradeProgressDialog {
        public Context context;
        public View rootView;
        public View errorGroup;
        public CircleProgressBar progressBar;
        public TextView titleView;
        public TextView contentView;
        public TextView confirmView;
        public View cancelView;
        public View retryView;
        public static AlertDialog sProgressDialog;

        public UpgradeProgressDialog() {
        }

        public static AlertDialog getProgressDialog() {
            return sProgressDialog;
        }

        public static UpgradeProgressDialog getInstance() {
            return UpgradeProgressDialog.InstanceHolder.getInstance();
        }

        /**
         * Dismisses only if a dialog was ever shown. It leaves sProgressDialog set, so isShowing
         * turns false afterwards.
         */
        public void dismissDialog() {
            if (UpgradeProgressDialog.getProgressDialog() != null) {
                UpgradeProgressDialog.getProgressDialog().dismiss();
            }
        }

        public boolean isShowing() {
            return UpgradeProgressDialog.getProgressDialog() != null && UpgradeProgressDialog.getProgressDialog().isShowing();
        }

        /**
         * Dereferences progressBar directly, so it needs an earlier show() call.
         */
        public void setProgress(int progress) {
            this.progressBar.setProgress(progress);
        }

        public void show(Context ctx) {
            this.context = ctx;
            // A previous dialog that is still showing is closed first, so at most one upgrade
            // dialog is on screen from this class.
            if (sProgressDialog != null && sProgressDialog.isShowing()) {
                try {
                    sProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(ctx, com.facebook.login.R.style.Theme_AppCompat_Dialog_Alert);
            this.rootView = View.inflate(ctx, R.layout.dialog_upgrade_loadding, null);
            if (ctx instanceof DeviceBaseActivity) {
                DeviceBaseActivity.translateTexts((ViewGroup) rootView);
            }
            this.errorGroup = rootView.findViewById(R.id.group_err);
            this.progressBar = rootView.findViewById(R.id.cpb_progress);
            this.titleView = rootView.findViewById(R.id.tv_title);
            this.contentView = rootView.findViewById(R.id.tv_content);
            this.confirmView = rootView.findViewById(R.id.tv_confirm);
            this.cancelView = rootView.findViewById(R.id.tv_cancel);
            this.retryView = rootView.findViewById(R.id.tv_retry);

            // Clears the center icon that showUpgradeFailed may have set in an earlier round.
            progressBar.setCenterIc(0);
            builder.setView(rootView);
            builder.setCancelable(false); //set cancelable to false
            sProgressDialog = builder.show();
            // Window styling is applied to the dialog after it is shown: a transparent background
            // drawable, full width, wrap height, centered, with 40 dp of horizontal padding on the
            // decor view.
            Window window = sProgressDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.shape_tran));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); //设置layout_width fill_parent layout_height wrap_content
                window.setGravity(Gravity.CENTER);
                window.getDecorView().setPadding(AppUtils.dp2px(ctx, 40.0F), 0, AppUtils.dp2px(ctx, 40.0F), 0);
            }

            // The error group and confirm button stay hidden while upgrading.
            this.errorGroup.setVisibility(View.GONE);
            this.confirmView.setVisibility(View.GONE);
            // Sets the progress state to green. showUpgradeFailed repaints only the start and end
            // colors red and leaves the background and text colors green.
            this.progressBar.setProgressBackgroundColor(ctx.getResources().getColor(R.color.green_B9E8E8));
            this.progressBar.setProgressStartColor(ctx.getResources().getColor(R.color.green_12B5B0));
            this.progressBar.setProgressEndColor(ctx.getResources().getColor(R.color.green_12B5B0));
            this.progressBar.setProgressTextColor(ctx.getResources().getColor(R.color.green_12B5B0));
            this.titleView.setText(FunSDK.TS("is_upgrading"));
            this.contentView.setText(FunSDK.TS("during_the_upgrade_process"));
        }

        /**
         * Returns early if show() has not run. Otherwise it keeps the dialog open with the error
         * group visible. Cancel dismisses the dialog, but retry only calls onRetry, so the dialog
         * stays up unless onRetry closes or replaces it. onRetry must be non-null.
         */
        public void showUpgradeFailed(final View.OnClickListener onRetry) {
            if (this.rootView == null) {
                return;
            }
            this.titleView.setText(FunSDK.TS("upgrade_failed"));
            this.contentView.setText(FunSDK.TS("failure_reason"));
            this.errorGroup.setVisibility(View.VISIBLE);
            this.confirmView.setVisibility(View.GONE);
            this.progressBar.setProgressStartColor(this.context.getResources().getColor(R.color.red_F99191));
            this.progressBar.setProgressEndColor(this.context.getResources().getColor(R.color.red_F99191));
            // Fills the bar to 100 so the failure state shows a full red ring with the error icon.
            this.progressBar.setProgress(100);
            this.progressBar.setCenterIc(R.drawable.ic_upgrade_err);
            this.cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpgradeProgressDialog.getProgressDialog().dismiss();
                }
            });
            this.retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRetry.onClick(view);
                }
            });
        }

        /**
         * Returns early if show() has not run. Otherwise it hides the error group and shows the
         * confirm button, which calls onConfirm if given and then dismisses.
         */
        public void showUpgradeSuccess(final View.OnClickListener onConfirm) {
            if (this.rootView == null) {
                return;
            }
            this.titleView.setText(FunSDK.TS("upgrade_successful"));
            this.contentView.setText(FunSDK.TS("please_visit_later"));
            this.progressBar.setProgress(100);
            this.errorGroup.setVisibility(View.GONE);
            this.confirmView.setVisibility(View.VISIBLE);
            this.confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onConfirm != null) {
                        onConfirm.onClick(view);
                    }
                    UpgradeProgressDialog.getProgressDialog().dismiss();
                }
            });
        }

        public static class InstanceHolder {
            /**
             * Created when the holder class is first loaded, which happens on the first
             * getInstance call.
             */
            public static UpgradeProgressDialog instance = new UpgradeProgressDialog();

            public static UpgradeProgressDialog getInstance() {
                return instance;
            }
        }
    }

}
