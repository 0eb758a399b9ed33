/*
 * Shows a cancelable, centred dialog that lists DNS server strings, marks the one matching the
 * device's current DNS address, and reports the user's pick. showDnsDialog must be called first:
 * it inflates the binding, creates and shows the AlertDialog, and wires the RecyclerView,
 * DnsAdapter and close button. A row tap goes to onDnsItemClick, which passes a primary/secondary
 * pair to the DnsPickListener and then dismisses the dialog stored in this object. The binding and
 * dialog fields are written by showDnsDialog and read by both click handlers.
 */
package app.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.DialogSelectDnsBinding;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.connect.cofeonline.smart.R;
import com.lib.sdk.bean.NetDns;
import com.mobile.base.DeviceBaseActivity;

import kotlin.jvm.internal.Intrinsics;

import util.TextEncoder;

import java.util.ArrayList;

public final class DnsSelectDialog {
    public DnsPickListener listener;
    public AlertDialog dialog;

    public DialogSelectDnsBinding binding;

    /**
     * One row per DNS string in the list. The NetDns passed in is used only to decide which row
     * gets the selected icon.
     */
    public static final class DnsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public final NetDns dns;

        public DnsAdapter(ArrayList<String> dnsList, NetDns dns) {
            super(R.layout.item_select_dns, dnsList);
            this.dns = dns;
        }

        @Override
        public void convert(BaseViewHolder holder, String item) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            Intrinsics.checkNotNullParameter(item, "item");
            TextView tvDns = (TextView) holder.getView(R.id.tvDNSSelect);
            ImageView ivSelect = (ImageView) holder.getView(R.id.ivSelect);

            NetDns netDns = this.dns;
            // When no NetDns was given, the address becomes null and an encoded empty string is
            // used for the comparison below, so a row is marked only if an item equals that
            // encoded value.
            String address = netDns != null ? netDns.getAddress() : null;

           // 判断选择了哪个DNS
            // 2131233237: selected icon, 2131233233: unselected icon
            ivSelect.setImageResource( Intrinsics.areEqual(item, TextEncoder.encode(address == null ? "" : address)) ? 2131233237 : 2131233233);
            // The row shows the raw list string with a "DNS:" prefix, while the selection test
            // compares it to the encoded address.
            tvDns.setText("DNS:" + item);
        }
    }

    /**
     * The primary argument is always the tapped entry. The secondary argument is one of the first
     * two list entries, chosen by onDnsItemClick.
     */
    public interface DnsPickListener {
        void onDnsSelected(String primaryDns, String secondaryDns);
    }


    /**
     * Worked example with the list [A, B, C]: tapping row 0 gives (A, B), row 1 gives (B, A), and
     * row 2 gives (C, A). The listener runs before the dialog is dismissed. Reaching
     * dnsList.get(1) from row 0 requires at least two entries.
     */
    public static final void onDnsItemClick(DnsPickListener dnsPickListener, ArrayList dnsList, DnsSelectDialog dialog, BaseQuickAdapter<?, ?> adapter, View view, int position){
        Intrinsics.checkNotNullParameter(dnsPickListener, "$selectDNSDialog");
        Intrinsics.checkNotNullParameter(dnsList, "$dnsList");
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(view, "view");
        // The picked entry comes first, the other of the first two entries second
        if (position == 0) {
            dnsPickListener.onDnsSelected((String) dnsList.get(position), (String) dnsList.get(1));
        } else {
            dnsPickListener.onDnsSelected((String) dnsList.get(position), (String) dnsList.get(0));
        }
        AppCompatDialog appCompatDialog = dialog.dialog;
        if (appCompatDialog != null) {
            appCompatDialog.dismiss();
        }
    }

    /**
     * Handler for the close icon. It dismisses whatever dialog this object currently holds and
     * does nothing if none has been created.
     */
    public static final void dismissDialog(DnsSelectDialog dialog, View view){
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        AppCompatDialog appCompatDialog = dialog.dialog;
        if (appCompatDialog != null) {
            appCompatDialog.dismiss();
        }
    }

    /**
     * A null activity returns before any field is set, so no dialog, binding or listener is
     * recorded. Each later step reads the fields written here, in this order: binding, then
     * dialog, then window settings, then the list wiring.
     */
    public final void showDnsDialog(DeviceBaseActivity activity, ArrayList<String> dnsList, DnsPickListener dnsPickListener, NetDns netDns){
        Intrinsics.checkNotNullParameter(dnsList, "dnsList");
        Intrinsics.checkNotNullParameter(dnsPickListener, "selectDNSDialog");
        if (activity == null) {
            return;
        }
        this.listener = dnsPickListener;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        DialogSelectDnsBinding inflate = DialogSelectDnsBinding.inflate(LayoutInflater.from(activity));
        this.binding = inflate;
        // Both the view passed to the builder and the view handed to translateTexts come from the
        // same stored binding, so the texts are translated on the view the dialog will show.
        builder.setView(inflate != null ? inflate.getRoot() : null);
        DialogSelectDnsBinding dialogSelectDnsBinding = this.binding;
        DeviceBaseActivity.translateTexts(dialogSelectDnsBinding != null ? dialogSelectDnsBinding.getRoot() : null);
        // From here on, the bare name dialog refers to this field, so the null checks that follow
        // test the dialog just created.
        this.dialog = builder.create();
        boolean canceled = true;
        if (dialog != null) {
            dialog.setCancelable(canceled);
        }
        if (dialog != null) {
            dialog.show();
        }

        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        if (window != null) {
            window.setDimAmount(0.4f);
        }
        if (window != null) {
            window.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_tran));
        }
        if (window != null) {
            // Full width, with the height of the content. These window settings are applied after
            // show().
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // 设置关闭按钮
        DialogSelectDnsBinding dialogSelectDnsBinding2 = this.binding;
        ImageView ivClose = dialogSelectDnsBinding2 != null ? dialogSelectDnsBinding2.ivClose : null;
        if (ivClose != null) {
            ivClose.setOnClickListener((view)->dismissDialog(this, view));
        }
        //加载dns列表
        DialogSelectDnsBinding dialogSelectDnsBinding3 = this.binding;
        RecyclerView recyclerView = dialogSelectDnsBinding3 != null ? dialogSelectDnsBinding3.recyclerView : null;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        }
        // The adapter receives the caller's list object itself, and the click handler reads
        // entries from that same list by position, so row positions and lookup indices match.
        DnsAdapter dnsAdapter = new DnsAdapter(dnsList, netDns);
        DialogSelectDnsBinding dialogSelectDnsBinding4 = this.binding;
        RecyclerView rcvDns = dialogSelectDnsBinding4 != null ? dialogSelectDnsBinding4.recyclerView : null;
        if (rcvDns != null) {
            rcvDns.setAdapter(dnsAdapter);
        }
        // The click path uses the dnsPickListener argument captured here, not the listener field.
        dnsAdapter.setOnItemClickListener((baseQuickAdapter, view, position) ->{
            onDnsItemClick(dnsPickListener, dnsList, this, baseQuickAdapter, view, position);
        });
    }

}
