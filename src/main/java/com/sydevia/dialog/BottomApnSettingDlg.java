/*
 * Bottom dialog that shows a title and a list of strings, marks the entry matching selectedValue,
 * and reports the tapped entry. onDialogReady sets the title, attaches the list and wires the
 * close icon. Tapping a row passes that string to StringCallback.onInput and closes the dialog.
 * settingList is the same list object the adapter displays, so callers refill it through
 * setSettingList. selectedValue is only read while rows bind, so it should be set before the list
 * is filled.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.connect.cofeonline.smart.R;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.ListSelectItem;

import app.dialog.StringCallback;

import java.util.ArrayList;

import app.binding.ApnSelectAuthTypeBinding;

public final class BottomApnSettingDlg extends BaseBottomDialog<ApnSelectAuthTypeBinding> {
    public Context context;
    public String title;
    public StringCallback callback;
    /**
     * The adapter is built on this exact list, so it must be changed in place and never
     * reassigned.
     */
    public ArrayList<String> settingList;
    public String selectedValue;
    public final BaseQuickAdapter<String, BaseViewHolder> adapter;

    public BottomApnSettingDlg(Context mContext, String title, StringCallback callBack) {
        super(BottomApnSettingInflater.INSTANCE, BottomApnSettingBindAction.INSTANCE, BottomApnSettingDismissAction.INSTANCE);
        this.context = mContext;
        this.title = title;
        this.callback = callBack;
        this.settingList = new ArrayList();
        // Starts empty, so no row takes the selected mark until setSelectedValue runs.
        this.selectedValue = new String();
        this.adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.apn_setting_item, this.settingList) {
            @Override
            public void convert(BaseViewHolder holder, String item) {
                ListSelectItem mListItem = (ListSelectItem) holder.getView(R.id.lisItem);
                mListItem.setTitle(item);
                // The first row hides its top divider, so a line is drawn only between rows.
                if (holder.getPosition() == 0) {
                    mListItem.setShowTopLine(false);
                } else {
                    mListItem.setShowTopLine(true);
                }
                // The row whose text StringUtils.contrast pairs with selectedValue gets right
                // image 0, and every other row gets 1.
                if (StringUtils.contrast(item, BottomApnSettingDlg.this.getSelectedValue())) {
                    mListItem.setRightImage(0);
                } else {
                    mListItem.setRightImage(1);
                }
            }
        };
    }

    public final BaseQuickAdapter<String, BaseViewHolder> getAdapter() {
        return this.adapter;
    }

    public final String getSelectedValue() {
        return this.selectedValue;
    }

    public final void setupRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this.context);
        ApnSelectAuthTypeBinding binding = getBinding();
        RecyclerView recyclerView = binding != null ? binding.rlSetting : null;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(manager);
        }
        binding = getBinding();
        recyclerView = binding != null ? binding.rlSetting : null;
        if (recyclerView != null) {
            recyclerView.setAdapter(this.adapter);
        }
        // The click position is read back from settingList, the list the adapter is showing.
        this.adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onItemClick(this, baseQuickAdapter, view, position));
    }

    public static final void onItemClick(BottomApnSettingDlg bottomApnSettingDlg, BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (bottomApnSettingDlg.callback != null) {
            // The callback is optional; the dialog closes whether or not one is set.
            bottomApnSettingDlg.callback.onInput(bottomApnSettingDlg.settingList.get(position));
        }
        Dialog dialog = bottomApnSettingDlg.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public final void setSettingList(ArrayList<String> mList) {
        // Clearing and refilling keeps the adapter's list reference valid, and
        // notifyDataSetChanged redraws every row with the current selectedValue.
        this.settingList.clear();
        this.settingList.addAll(mList);
        this.adapter.notifyDataSetChanged();
    }

    public final void setSelectedValue(String selected) {
        // This does not refresh rows that are already drawn, so call it before setSettingList.
        this.selectedValue = selected;
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
        ApnSelectAuthTypeBinding binding = getBinding();
        TextView textView = binding != null ? binding.tvTitle : null;
        if (textView != null) {
            textView.setText(this.title);
        }
        setupRecyclerView();
        binding = getBinding();
        if (binding != null && binding.ivCancel != null) {
            binding.ivCancel.setOnClickListener(view -> onCloseClick(this, view));
        }
    }

    public static final void onCloseClick(BottomApnSettingDlg bottomApnSettingDlg, View view) {
        bottomApnSettingDlg.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // The dismiss block from the base class receives the binding after the base dismissal has
        // run.
        getOnDismissBlock().invoke(getBinding());
    }
}
