/*
 * Builds a bottom-sheet selection dialog with an optional title, a main option list, a channel
 * list and optional timer and manual-alarm entries. The constructor inflates and wires every view
 * through initView, so the setters can be called straight after construction, before or after
 * showDialog. A tap on a main-list item goes to itemSelectListener as its name and value and then
 * dismisses the dialog. A channel tap goes to the listener given to setChannelSelectListener and
 * leaves the dialog open. Tapping the root layout or the cancel text only dismisses.
 */
package com.sydevia.devset.iot.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.sydevia.dialog.BaseWifiDialog;

import java.util.List;

import adapter.OptionModel;

public class IotBottomSelectDialog extends BaseWifiDialog {
    public Activity activity;
    public OptionModel itemAdapter;
    public TextView bottomTitle;
    public TextView manualAlarmText;
    public TextView timerText;
    public TextView tvCancel;
    public OptionModel channelAdapter;
    public RecyclerView itemList;
    public RecyclerView channelList;
    public View rootView;
    /**
     * Optional and may stay null: a main-list tap then just closes the dialog without reporting
     * anything.
     */
    public ItemSelectListener itemSelectListener;

    public IotBottomSelectDialog(Activity activity) {
        this.activity = activity;
        initView();
    }
    private void onRootClick(View view) {
        hideDialog();
    }private void onCancelClick(View view) {
        hideDialog();
    }private void onItemClick(int position, OptionModel.OptionItem item) {
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelected(item.name, item.value);
        }
        hideDialog();
    }

    public void setTimerVisible(boolean visible) {
        timerText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            bottomTitle.setText(title);
            bottomTitle.setVisibility(View.VISIBLE);
        } else {
            bottomTitle.setVisibility(View.GONE);
        }
    }public void setCheckedItem(int index) {
        if (itemAdapter != null) {
            itemAdapter.setCheckedIndex(index);
        }
    }
    /**
     * Uses the dialog inherited from the base class, which initView creates in the constructor.
     */
    public void showDialog() {
        dialog.show();
    }

    public void hideDialog() {
        dialog.dismiss();
    }

    /**
     * Declared final, so no subclass override can run during construction. Every view lookup
     * depends on setContentView-independent inflation of rootView, which is why rootView is built
     * first. The adapters are created after the window setup, and the click listeners are attached
     * last.
     */
    public final void initView() {
        dialog = new Dialog(activity, R.style.MyBottomDialog);
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_bottom_select_dev, null);
        bottomTitle = rootView.findViewById(R.id.tv_bottom_title);
        timerText = rootView.findViewById(R.id.tv_iot_timer);
        manualAlarmText = rootView.findViewById(R.id.tv_iot_manual_alarm);
        tvCancel = rootView.findViewById(R.id.tv_cancel);
        itemList = rootView.findViewById(R.id.rv_item_list);
        itemList.setLayoutManager(new LinearLayoutManager(activity));

        channelList = rootView.findViewById(R.id.rv_chn_list);
        channelList.setLayoutManager(new LinearLayoutManager(activity));

        // Text translation runs on the inflated tree before it becomes the dialog's content.
        DeviceBaseActivity.translateTexts(findRootGroup(rootView));
        dialog.setContentView(rootView);
        setupDialogWindow((ViewGroup) rootView);
        itemAdapter = new OptionModel(false);
        itemList.setAdapter(itemAdapter);

        channelAdapter = new OptionModel(false);
        channelList.setAdapter(channelAdapter);
        // The root layout fills the dialog, so a tap outside the list rows closes it.
        rootView.findViewById(R.id.layoutRoot).setOnClickListener(view -> onRootClick(view));
        tvCancel.setOnClickListener(view -> onCancelClick(view));

        // Only the main list closes on selection. Channel taps are wired separately in
        // setChannelSelectListener.
        itemAdapter.setOnItemClickListener((position, item) -> onItemClick(position, item));
    }

    public void setChannelList(List<OptionModel.OptionItem> items) {
        if (channelAdapter != null) {
            channelAdapter.setItems(items);
        }
        // requestLayout runs even when the adapter is null, so the list is re-measured after new
        // items arrive.
        channelList.requestLayout();
    }
    public void setChannelSelectListener(ItemSelectListener listener) {
        // This replaces any earlier channel listener. It does not dismiss the dialog, so several
        // channels can be picked in one showing.
        channelAdapter.setOnItemClickListener(new OptionModel.OnItemClickListener() {
            @Override
            public void onItemClick(int position, OptionModel.OptionItem item) {
                listener.onItemSelected(item.name, item.value);
            }
        });
    }
    public void setChannelListVisible(boolean visible) {
        channelList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setItemList(List<OptionModel.OptionItem> items) {
        if (itemAdapter != null) {
            itemAdapter.setItems(items);
        }
        itemList.requestLayout();
    }

    public void setItemEnabled(boolean enabled) {
        if (itemAdapter != null) {
            itemAdapter.setItemsEnabled(enabled);
        }
    }

    public void setItemFocused(int index) {
        if (itemAdapter != null) {
            itemAdapter.setFocusedIndex(index);
        }
    }

    public void setManualAlarmClickListener(View.OnClickListener listener) {
        manualAlarmText.setOnClickListener(listener);
    }



    public void setManualAlarmVisible(boolean visible) {
        manualAlarmText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    public void setTimerClickListener(View.OnClickListener listener) {
        timerText.setOnClickListener(listener);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onClick(View view) {

    }

    public interface ItemSelectListener {
        void onItemSelected(String key, String value);
    }

}
