/*
 * Non-cancelable tip dialog with cancel and confirm buttons whose click handlers come from the
 * caller. It is shown as soon as it is built: the layout goes into the window after show(), then
 * views are bound and texts translated. Setters return the dialog for chaining; SDK results and
 * view clicks are ignored.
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

public class NetworkSwitchTipsDialog extends BaseWifiDialog implements DialogInterface.OnShowListener {

    public TextView tipTextView;
    public Context context;
    public BtnColorBK cancelButton, confirmButton;
    public TextView titleTextView;

    public NetworkSwitchTipsDialog(Context context) {
        this.context = context;

        dialog = new AlertDialog.Builder(context).create();
        dialog.setOnShowListener(this);
        // Shown first so that setContentView on the window replaces the content the AlertDialog
        // sets up on its first show.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dlg_network_switch_tips);
        window.setBackgroundDrawableResource(R.color.transparent);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets views in the layout use the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        bindViews(window);
        ViewGroup layoutRoot = window.findViewById(R.id.layoutRoot);
        DeviceBaseActivity.translateTexts(layoutRoot);
        // Back presses and outside taps do not close it; a button listener or dismissDialog must.
        dialog.setCancelable(false);
    }

    public void dismissDialog() {
        dialog.dismiss();
    }


    public final void bindViews(Window window) {
        tipTextView = window.findViewById(R.id.tv_dialog_tip);
        titleTextView = window.findViewById(R.id.tv_title);
        confirmButton = window.findViewById(R.id.btn_confirm);
        cancelButton = window.findViewById(R.id.btn_cancel);

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        return 0;
    }


    public NetworkSwitchTipsDialog setCancelClickListener(View.OnClickListener listener) {
        // A null listener keeps the current handler; a non-null one replaces it.
        if (null != listener)
            cancelButton.setOnClickListener(listener);
        return this;
    }

    public NetworkSwitchTipsDialog setConfirmClickListener(View.OnClickListener listener) {
        if (null != listener)
            confirmButton.setOnClickListener(listener);
        return this;
    }


    public void showDialog() {
        // The guard avoids a second show() while the dialog is visible, as it is right after
        // construction.
        if (!dialog.isShowing())
            dialog.show();
    }

    @Override
    public void onShow(DialogInterface dialog) {


    }
}
