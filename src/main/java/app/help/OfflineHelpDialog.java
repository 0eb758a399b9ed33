/*
 * Shows a dialog listing numbered troubleshooting tips for an offline device. show fills the title
 * and asks buildTips for localized strings, chosen by device type, stored channel count and
 * capability checks. It hands them to the nested HelpTipsAdapter for the RecyclerView, then
 * displays the reused root view in a dialog. The bottom area only dismisses; the customer link
 * opens the feedback page and then dismisses.
 */
package app.help;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.MyApplication;
import com.sydevia.activity.localset.FeedbackWebViewActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.DeviceUtils;

import java.util.ArrayList;

import cloud.DeviceCapabilityManager;
import devtype.DeviceTypes;
import app.util.PreferenceHelper;

public class OfflineHelpDialog {
    public View rootView;
    public RecyclerView tipsList;
    public TextView titleView;
    public TextView customerView;
    public ViewGroup bottomLayout;


    public OfflineHelpDialog(Context context) {
        // Inflated once without a parent; show reuses this view for every dialog.
        rootView = LayoutInflater.from(context).inflate(R.layout.dlg_help_tips, null);
        if (rootView != null) {
            DeviceBaseActivity.translateTexts((ViewGroup) rootView);
            initView(context);
        }
    }

    private void initView(Context context) {
        tipsList = rootView.findViewById(R.id.rv_content);
        titleView = rootView.findViewById(R.id.tv_title);
        bottomLayout = rootView.findViewById(R.id.ll_bottom);
        tipsList.setLayoutManager(new LinearLayoutManager(context));
        customerView = rootView.findViewById(R.id.tvToCustomer);
    }

    /**
     * Builds a new list and adapter on each call, so tips from an earlier call never carry over.
     */
    public void show(String title, int type, int deviceType, String devId, Context context) {
        titleView.setText(title);
        ArrayList<String> lists = new ArrayList<>();
        buildTips(lists, deviceType, devId);
        HelpTipsAdapter tipsAdapter = new HelpTipsAdapter(lists);
        tipsList.setAdapter(tipsAdapter);
        // The same root view may still sit inside an earlier dialog. A view that already has a
        // parent cannot be added again (Android throws IllegalStateException), so it is detached
        // first.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null)
            viewGroup.removeView(rootView);
        Dialog tipsDialog = CommonDialogs.showViewDialog(context, rootView);
        bottomLayout.setOnClickListener(v -> {
            if (tipsDialog != null)
                tipsDialog.dismiss();
        });
        customerView.setOnClickListener(v -> {
            Intent intent = new Intent(tipsList.getContext(), FeedbackWebViewActivity.class);
            tipsList.getContext().startActivity(intent);
            if (tipsDialog != null)
                tipsDialog.dismiss();
        });
    }

    /**
     * Appends to the given list without clearing it, so callers pass an empty list. An IDR device
     * type gives the four TR_IDR tips. Otherwise, a device outside the A9 series with any
     * multi-channel sign (stored count above 1, a matching type check, or video channels from
     * DeviceCapabilityManager) gives four TR_MultiChn tips plus IDR tip 4, five in all. Anything
     * else gives the TR_IPC first tip followed by IDR tips 2 to 4.
     */
    public final void buildTips(ArrayList<String> tips, int deviceType, String devId) {
        // Read from preferences under "device_chn_count" plus devId. It defaults to 0 when never
        // stored, so an unknown device fails the above-1 test.
        int chnCount = PreferenceHelper.getInstance(MyApplication.getInstance()).getInt("device_chn_count" + devId, 0);
        boolean isA9Series = DeviceUtils.isA9Series(MyApplication.getInstance(), devId);
        if (DeviceTypes.isIdr(deviceType)) {
            tips.add(FunSDK.TS("TR_IDR_Offline_Help_Tips_1"));
            tips.add(FunSDK.TS("TR_IDR_Offline_Help_Tips_2"));
            tips.add(FunSDK.TS("TR_IDR_Offline_Help_Tips_3"));
            tips.add(FunSDK.TS("TR_IDR_Offline_Help_Tips_4"));
        } else if (!isA9Series && (chnCount > 1
                || DeviceUtils.isMultiChannelType(deviceType)
                || DeviceUtils.isRecorderType(deviceType)
                || DeviceUtils.isMultiLensType(deviceType)
                || DeviceCapabilityManager.getInstance().hasVidChannels(MyApplication.getInstance(), devId))) {
            tips.add(FunSDK.TS("TR_MultiChn_Offline_Help_Tips_1"));
            tips.add(FunSDK.TS("TR_MultiChn_Offline_Help_Tips_2"));
            tips.add(FunSDK.TS("TR_MultiChn_Offline_Help_Tips_3"));
            tips.add(FunSDK.TS("TR_MultiChn_Offline_Help_Tips_4"));
            tips.add(FunSDK.TS("TR_IDR_Offline_Help_Tips_4"));
        } else {
            tips.add(FunSDK.TS("TR_IPC_Offline_Help_Tips_1"));
            tips.add(FunSDK.TS("TR_IDR_Offline_Help_Tips_2"));
            tips.add(FunSDK.TS("TR_IDR_Offline_Help_Tips_3"));
            tips.add(FunSDK.TS("TR_IDR_Offline_Help_Tips_4"));
        }
    }

    /**
     * Binds each tip string to one row; the list is the one built in show, held by reference.
     */
    public class HelpTipsAdapter extends RecyclerView.Adapter<HelpTipsAdapter.TipViewHolder> {
        public ArrayList<String> items;

        public HelpTipsAdapter(ArrayList<String> tips) {
            this.items = tips;
        }

        @NonNull
        @Override
        public TipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_help_tips, null);
            return new TipViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull TipViewHolder holder, int position) {
            String tip = this.items.get(position);
            // Positions are zero-based, so the first tip is shown as "1、" followed by its text.
            holder.contentText.setText((position + 1) + "、" + tip);
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows instead of failing.
            return this.items == null ? 0 : this.items.size();
        }

        public class TipViewHolder extends RecyclerView.ViewHolder {
            public TextView contentText;

            public TipViewHolder(@NonNull View itemView) {
                super(itemView);
                contentText = itemView.findViewById(R.id.tv_content);
            }
        }
    }
}
