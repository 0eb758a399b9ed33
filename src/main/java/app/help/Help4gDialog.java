/*
 * Fills a help dialog's title, body text, confirm label and secondary link from a numeric type
 * code, shows it and routes taps. showTips picks the content, shows the dialog and binds both
 * click listeners to that dialog. onConfirmClick and onCustomerClick decide whether to open
 * another screen before or after dismissing. The views are created once in the constructor and
 * reused, so each showTips call overwrites the texts and listeners left by the previous one.
 */
package app.help;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.localset.FeedbackWebViewActivity;
import com.sydevia.dialog.CommonDialogs;

import app.event.AppEvent;
import app.event.EventTracker;

public class Help4gDialog {
    public View rootView;
    public TextView tipsView1, tipsView2, titleView, customerView;
    public BtnColorBK confirmButton;

    public Help4gDialog(Context context) {
        // Inflated without a parent because CommonDialogs.showViewDialog later takes this view as
        // the whole dialog content.
        rootView = LayoutInflater.from(context).inflate(R.layout.dlg_4g_help_tips, null);
        if (rootView != null) {
            DeviceBaseActivity.translateTexts((ViewGroup) rootView);
            initView();
        }

    }

    private void initView() {
        titleView = rootView.findViewById(R.id.tv_title);
        tipsView1 = rootView.findViewById(R.id.tv_4G_tips1);
        tipsView2 = rootView.findViewById(R.id.tv_4G_tips2);
        customerView = rootView.findViewById(R.id.tv_4G_confirm);
        confirmButton = rootView.findViewById(R.id.btn_confirm);
    }

    /**
     * 0x10:4G离线说明,可跳转查询套餐
     * 0x20:离线,需重新绑定
     * 0x30:无效卡
     * 0x40:无限流量套餐
     **/
    public void showTips(String title, int type, final String devId, String iccid) {
        // Each branch falls back to a localized default title when title is null or empty. A type
        // outside the four handled codes changes no text but still shows the dialog with whatever
        // the views already hold.
        if (type == 0x10) {
            String str;
            if (TextUtils.isEmpty(title))
                str = FunSDK.TS("TR_4G_Help");
            else
                str = title;
            titleView.setText(str);
            tipsView1.setText(FunSDK.TS("TR_4G_Offline_Official_Description"));
            confirmButton.setText(FunSDK.TS("TR_4G_Query"));
            // The link is shown here but its text is not set, so it keeps the layout text or the
            // text from an earlier 0x40 call; tapping it only dismisses.
            customerView.setVisibility(View.VISIBLE);
        } else if (type == 0x20) {
            String str;
            if (TextUtils.isEmpty(title))
                str = FunSDK.TS("TR_4G_Help");
            else
                str = title;
            titleView.setText(str);
            tipsView1.setText(FunSDK.TS("TR_4G_Offline_Bind_Description"));
            confirmButton.setText(FunSDK.TS("confirm"));
            customerView.setVisibility(View.GONE);
        } else if (type == 0x30) {
            String str;
            if (TextUtils.isEmpty(title))
                str = FunSDK.TS("TR_4G_Invalid_Card");
            else
                str = title;
            titleView.setText(str);
            // A non-empty iccid is appended on its own line, as "ICCID:" followed by the value.
            if (!StringUtils.isStringNULL(iccid))
                tipsView1.setText(FunSDK.TS("TR_4G_Invalid_Card_Description") + "\n" + "ICCID:" + iccid);
            else
                tipsView1.setText(FunSDK.TS("TR_4G_Invalid_Card_Description"));
            confirmButton.setText(FunSDK.TS("confirm"));
            customerView.setVisibility(View.GONE);
        } else if (type == 0x40) {
            String str;
            if (TextUtils.isEmpty(title))
                str = FunSDK.TS("TR_4G_Help");
            else
                str = title;
            titleView.setText(str);
            tipsView1.setText(FunSDK.TS("TR_4G_Unlimited_Traffic_Description"));
            confirmButton.setText(FunSDK.TS("confirm"));
            customerView.setVisibility(View.VISIBLE);
            customerView.setText(FunSDK.TS("TR_Hint_Contact_Customer"));
        }
        Dialog tipsDialog = CommonDialogs.showViewDialog(rootView.getContext(), rootView);
        // Listeners are bound after the dialog exists so that each lambda captures the dialog it
        // must dismiss.
        confirmButton.setOnClickListener(view -> onConfirmClick(type, devId, tipsDialog, view));
        customerView.setOnClickListener(view -> onCustomerClick(tipsDialog, type, view));
    }

    /**
     * Only type 0x10 opens another screen, and every type dismisses afterward.
     */
    private void onConfirmClick(int type, String devId, Dialog dialog, View view) {
        if (type == 0x10) {
            new EventTracker(AppEvent.CLICK_INTO_WEBVIEW_FROM_4G_HELP).report();
            Intent intent = new Intent(rootView.getContext(), CloudWebActivity.class);
            intent.putExtra("is_activity_destroy_sleep_dev", true);
            intent.putExtra("goodsType", "net.cellular");
            intent.putExtra("devId", devId);
            // The device is looked up by the hash of devId. An offline device adds the extra
            // routing value "iccid" to the intent.
            if (!DataCenter.getInstance().getDeviceByIdHash(devId.hashCode()).isOnline)
                intent.putExtra("routing", "iccid");
            rootView.getContext().startActivity(intent);
        }
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Dismisses first for every type; only type 0x40 then opens the feedback page.
     */
    private void onCustomerClick(Dialog dialog, int type, View view) {
        if (dialog != null)
            dialog.dismiss();
        if (type == 0x40) {
            Intent intent = new Intent(rootView.getContext(), FeedbackWebViewActivity.class);
            rootView.getContext().startActivity(intent);
        }
    }

}
