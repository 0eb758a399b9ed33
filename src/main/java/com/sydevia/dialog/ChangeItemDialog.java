/*
 * Bottom sheet that lets the user reorder monitor items in a draggable grid and saves that order
 * for the current device and screen mode. onDialogReady opens the sheet, sets up the grid and
 * copies the sortable items into selectedItems, which the adapter was built on. It also sizes the
 * content and wires the Done button. Done writes the item types in list order to preferences, runs
 * ActionCallback.perform and dismisses.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mobile.main.DataCenter;
import com.xm.eventlogaws.R;
import com.sydevia.utils.ViewUtilsKt;

import app.adapter.ChannelIconAdapter;
import app.adapter.MonitorBannerAdapter;
import app.dialog.ActionCallback;
import app.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import app.binding.LayoutMonitorChangeItemBinding;

public final class ChangeItemDialog extends BaseBottomDialog<LayoutMonitorChangeItemBinding> {
    public Context context;
    public int spanCount;
    public List<MonitorBannerAdapter.MonitorItem> items;
    public ActionCallback callback;
    public int maxHeight;
    public final ArrayList<MonitorBannerAdapter.MonitorItem> selectedItems = new ArrayList();
    /**
     * The adapter shares selectedItems, so refilling that list in onDialogReady changes what the
     * grid shows.
     */
    public final ChannelIconAdapter adapter = new ChannelIconAdapter(this.selectedItems);

    @Override
    public boolean useDefaultTheme() {
        return false;
    }

    public ChangeItemDialog(Context mContext, int spanCount, List<MonitorBannerAdapter.MonitorItem> list, ActionCallback callBack, int maxHeight) {
        super(ChangeItemInflater.INSTANCE, ChangeItemBindAction.INSTANCE, ChangeItemDismissAction.INSTANCE);
        this.context = mContext;
        this.spanCount = spanCount;
        this.items = list;
        this.callback = callBack;
        this.maxHeight = maxHeight;
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        // The cast requires the dialog to be a BottomSheetDialog. The view looked up here is the
        // sheet's container, whose behavior can then be controlled.
        FrameLayout bottomSheetInternal = (FrameLayout) ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
        if (bottomSheetInternal != null) {
            BottomSheetBehavior.from(bottomSheetInternal).setState(3);
            // Skipping the collapsed state means the sheet does not stop at a partial height when
            // dragged down.
            BottomSheetBehavior.from(bottomSheetInternal).setSkipCollapsed(true);
        }
        LayoutMonitorChangeItemBinding binding = getBinding();
        RecyclerView recyclerView = binding != null ? binding.itemDragRv : null;
        if (recyclerView != null) {
            // spanCount sets the number of grid columns.
            recyclerView.setLayoutManager(new GridLayoutManager(this.context, this.spanCount));
        }
        // Clearing first keeps items from piling up if the dialog is prepared more than once.
        this.selectedItems.clear();
        // Items of type 20 and 27 are left out of the sortable list
        for (MonitorBannerAdapter.MonitorItem item : this.items) {
            if (item.type != 20 && item.type != 27) {
                this.selectedItems.add(item);
            }
        }
        binding = getBinding();
        ViewGroup viewGroup = binding != null ? binding.contentLayout : null;
        ViewGroup.LayoutParams layoutParams = viewGroup == null ? null : viewGroup.getLayoutParams();
        if (layoutParams != null) {
            // The height never drops below 350 dp. For example, with maxHeight 200 px on a screen
            // where 350 dp is 700 px, the height becomes 700 px.
            layoutParams.height = Math.max(this.maxHeight, ViewUtilsKt.dipToPx(350));
        }
        binding = getBinding();
        viewGroup = binding != null ? binding.contentLayout : null;
        if (viewGroup != null) {
            // Setting the params again applies the height change to the layout.
            viewGroup.setLayoutParams(layoutParams);
        }
        // Dragging is enabled before the adapter is attached, so the grid can be reordered as soon
        // as it appears.
        this.adapter.getDraggableModule().setDragEnabled(true);
        this.adapter.notifyDataSetChanged();
        binding = getBinding();
        recyclerView = binding != null ? binding.itemDragRv : null;
        if (recyclerView != null) {
            recyclerView.setAdapter(this.adapter);
        }
        binding = getBinding();
        if (binding != null && binding.tvDone != null) {
            binding.tvDone.setOnClickListener(view -> onDoneClick(this, dialog, view));
        }
    }

    // Saves the chosen order as a comma-separated list of item types
    public static final void onDoneClick(ChangeItemDialog changeItemDialog, Dialog dialog, View view) {
        // For item types 3, 7, 9 in that order, the loop writes "3,7,9", with a comma after every
        // entry except the last.
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (MonitorBannerAdapter.MonitorItem item : changeItemDialog.selectedItems) {
            int i = index + 1;
            if (index < 0) {
                // Throws once the counter overflows past Integer.MAX_VALUE and becomes negative.
                CollectionsKt.throwIndexOverflow();
            }
            sb.append(item.type);
            if (index < changeItemDialog.selectedItems.size() - 1) {
                sb.append(",");
            }
            index = i;
        }
        String data = sb.toString();
        // The key combines the current device serial number and screen mode, so each pairing keeps
        // its own order.
        PreferenceHelper.getInstance(changeItemDialog.context).putString("monitor_change_item_sort_" + DataCenter.getInstance().getCurrentDeviceSn() + "_" + DataCenter.getInstance().getScreenMode(), data);
        if (changeItemDialog.callback != null) {
            changeItemDialog.callback.perform();
        }
        dialog.dismiss();
    }
}
