/*
 * Non-cancelable notice with a settable title and second tip line, plus cancel and confirm actions
 * supplied by the caller. The constructor already shows the dialog, then loads the layout into its
 * window, binds the views and translates their texts. Setters null-check and return the dialog for
 * chaining; dismissDialog and showDialog hide it and show it again. SDK results and view clicks
 * are ignored.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.BtnColorBK;
import com.sydevia.dialog.BaseWifiDialog;

public class CloudRenewDialog extends BaseWifiDialog implements DialogInterface.OnShowListener {

    public TextView cancelTextView;
    public TextView tips2TextView;
    public TextView tips1TextView;
    public BtnColorBK confirmButton;
    public Context context;
    public TextView titleTextView;

    public CloudRenewDialog(Context context) {
        this.context = context;

        dialog = new AlertDialog.Builder(context).create();
        dialog.setOnShowListener(this);
        // show() comes before setContentView so the custom layout replaces the content that the
        // AlertDialog installs when first shown.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dlg_cloud_servive_renew);
        window.setBackgroundDrawableResource(R.color.transparent);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets views in the custom layout use the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        bindViews(window);
        ViewGroup layoutRoot = window.findViewById(R.id.layoutRoot);
        DeviceBaseActivity.translateTexts(layoutRoot);
        // Back presses and outside taps are ignored, so closing depends on the callers' listeners
        // or dismissDialog.
        dialog.setCancelable(false);
    }

    public void dismissDialog() {
        dialog.dismiss();
    }


    public final void bindViews(Window window) {
        titleTextView = window.findViewById(R.id.tv_title);
        tips1TextView = window.findViewById(R.id.tv_tips1);
        tips2TextView = window.findViewById(R.id.tv_tips2);
        confirmButton = window.findViewById(R.id.btn_confirm);
        cancelTextView = window.findViewById(R.id.btn_cancel);

    }

    public boolean isDialogShowing() {
        return (null != dialog && dialog.isShowing());
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        return 0;
    }

    public CloudRenewDialog setCancelClickListener(View.OnClickListener listener) {
        // A null listener leaves any existing handler on the cancel view in place.
        if (null != listener)
            cancelTextView.setOnClickListener(listener);
        return this;
    }

    public CloudRenewDialog setConfirmClickListener(View.OnClickListener listener) {
        if (null != listener)
            confirmButton.setOnClickListener(listener);
        return this;
    }



    public CloudRenewDialog setTips2Text(String content) {
        // The null checks cover calls that arrive when the layout lacks the view.
        if (null != tips2TextView)
            tips2TextView.setText(content);
        return this;
    }

    public CloudRenewDialog setTitleText(String title) {
        if (null != titleTextView)
            titleTextView.setText(title);
        return this;
    }

    public void showDialog() {
        // The constructor has already shown the dialog; this only shows it again after
        // dismissDialog.
        if (!dialog.isShowing())
            dialog.show();
    }

    @Override
    public void onShow(DialogInterface dialog) {


    }
}
