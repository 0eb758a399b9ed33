/*
 * Presents a bottom sheet listing a device's channels and reports the tapped channel through an
 * OnValueSelectedListener. showDialog stores the device id, selection, mode flag and listener,
 * then shows the fragment. In onDialogReady the sheet is expanded, getChannelIds builds the
 * channel numbers from device capabilities or a stored count, and setupChannelList binds them to a
 * ChannelAdapter. A tap delivers the number at that row and dismisses the sheet. The separately
 * set allChannels flag prepends a -1 entry in the count-based mode.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.xm.csee.databinding.DialogSelectChannelBinding;
import com.xm.eventlogaws.R;
import com.sydevia.utils.DeviceUtils;

import kotlin.jvm.internal.Intrinsics;

import app.dialog.OnValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

import cloud.DeviceCapabilityManager;
import app.util.PreferenceHelper;

public final class SelectChannelDialog extends BaseBottomDialog<DialogSelectChannelBinding> {

    /**
     * Read by getChannelIds and by ChannelAdapter, and always compared against Boolean.TRUE, so
     * null behaves like FALSE.
     */
    public Boolean allChannels;
    public OnValueSelectedListener channelListener;
    public Context context;

    public String deviceId;
    /**
     * When true, getChannelIds builds the capability-driven list. When false, it builds the
     * count-based list, which may start with -1.
     */
    public boolean showAllChannels;
    /**
     * setupChannelList's non-null check throws if this is null when the list is built.
     */
    public Integer selectedChannel;

    public SelectChannelDialog(Context activity, String mDeviceId) {
        // The three shared function objects inflate the binding, receive the binding, and receive
        // the created dialog with its binding.
        super(BindingInflater.INSTANCE, ViewBindingConsumer.INSTANCE, DialogCreatedCallback.INSTANCE);
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(mDeviceId, "mDeviceId");
        this.context = activity;
        this.deviceId = mDeviceId;
        this.allChannels = Boolean.FALSE;
        this.selectedChannel = 0;
    }

    public static final void dismissOnClick(Dialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        dialog.dismiss();
    }

    /**
     * Looks up the number by adapter position in the same list the adapter shows, so position 0 of
     * [-1, 0, 1] reports -1. The listener is optional, and the sheet is dismissed either way.
     */
    public static final void onItemClick(SelectChannelDialog selectChannelDialog, ArrayList arrayList, BaseQuickAdapter baseQuickAdapter, View view, int i) {
        Intrinsics.checkNotNullParameter(selectChannelDialog, "this$0");
        Intrinsics.checkNotNullParameter(arrayList, "$arrayListOf");
        Intrinsics.checkNotNullParameter(baseQuickAdapter, "adapter");
        Intrinsics.checkNotNullParameter(view, "view");
        OnValueSelectedListener onValueSelectedListener = selectChannelDialog.channelListener;
        if (onValueSelectedListener != null) {
            Object obj = arrayList.get(i);
            Intrinsics.checkNotNullExpressionValue(obj, "arrayListOf[position]");
            onValueSelectedListener.onSelected(((Number) obj).intValue());
        }
        Dialog dialog = selectChannelDialog.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public final void setupChannelList(Context context, Integer[] channelNumbers, Integer selection) {
        // Null entries are dropped, so list positions can differ from indexes in channelNumbers.
        ArrayList arrayListOf = new ArrayList();
        for (Integer channel : channelNumbers) {
            if (channel != null) {
                arrayListOf.add(Integer.valueOf(channel.intValue()));
            }
        }
        // The binding may be absent, and each access then skips the view work, though the adapter
        // and its click handler are still built.
        DialogSelectChannelBinding binding = getBinding();
        RecyclerView recyclerView = binding == null ? null : binding.channelList;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        ChannelAdapter channelAdapter = new ChannelAdapter(arrayListOf, this, selection);
        DialogSelectChannelBinding binding2 = getBinding();
        RecyclerView recyclerView2 = binding2 == null ? null : binding2.channelList;
        if (recyclerView2 != null) {
            recyclerView2.setAdapter(channelAdapter);
        }
        channelAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(this, arrayListOf, adapter, view, position));
        // Throws if the selection is null, and only after the adapter has already been attached.
        Intrinsics.checkNotNull(selection);
        // A selection of -1 is never scrolled to, even though it is the first row.
        if (selection.intValue() > -1) {
            DialogSelectChannelBinding binding3 = getBinding();
            if (binding3 != null) {
                RecyclerView recyclerView3 = binding3.channelList;
                // Scrolls to where the selected number sits in the list, not to its value: with -1
                // prepended, channel 2 is at position 3.
                int position = arrayListOf.indexOf(selection);
                if (recyclerView3 != null && position > -1) {
                    recyclerView3.smoothScrollToPosition(position);
                }
            }
        }
    }

    public final Boolean getAllChannels() {
        return this.allChannels;
    }

    /**
     * Returns null when the device is not multi-channel or its enabled channel list is empty. When
     * z is true and the device has video channels, it returns the enabled channel numbers.
     * Otherwise it returns 0 to n-1 from the stored count, with -1 prepended when z is false and
     * allChannels is TRUE, so a count of 3 gives [-1, 0, 1, 2]. A missing count gives an empty
     * array, or just [-1] in the all-channels case.
     */
    public final Integer[] getChannelIds(String str, Context context, boolean z) {
        Intrinsics.checkNotNullParameter(str, "devId");
        Intrinsics.checkNotNullParameter(context, "activity");
        Integer[] numArr = null;
        if (DeviceUtils.isMultiChannel(context, str)) {
            int i = 0;
            if (z && DeviceUtils.isMultiChannel(context, str)) {
                if (DeviceCapabilityManager.getInstance().hasVidChannels(context, str)) {
                    List<Integer> list = DeviceCapabilityManager.getInstance().getEnabledChannels(context, str);
                    if (list != null && list.size() > 0) {
                        numArr = new Integer[list.size()];
                        int size = list.size();
                        for (; i < size; i++) {
                            numArr[i] = list.get(i);
                        }
                    }
                } else {
                    // The preference key is "device_chn_count" followed by the device id, and a
                    // missing key yields 0 channels.
                    int k = PreferenceHelper.getInstance(context).getInt("device_chn_count" + str, 0);
                    numArr = new Integer[k];
                    for (; i < k; i++) {
                        numArr[i] = i;
                    }
                }
            } else if (!z) {
                if (Intrinsics.areEqual(this.allChannels, Boolean.TRUE)) {
                    // An extra leading entry of -1 stands for "all channels".
                    int k2 = PreferenceHelper.getInstance(context).getInt("device_chn_count" + str, 0) + 1;
                    numArr = new Integer[k2];
                    for (; i < k2; i++) {
                        // Shifted by one, so index 0 holds -1 and index 1 holds channel 0.
                        numArr[i] = i - 1;
                    }
                } else {
                    int k3 = PreferenceHelper.getInstance(context).getInt("device_chn_count" + str, 0);
                    numArr = new Integer[k3];
                    for (; i < k3; i++) {
                        numArr[i] = i;
                    }
                }
            }
        }
        return numArr;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        // The cast throws unless the dialog is a BottomSheetDialog.
        FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            // Puts the sheet in a fixed state when it opens. setSkipCollapsed(true) makes a
            // downward drag from expanded skip the collapsed state.
            BottomSheetBehavior.from(bottomSheet).setState(3);
            BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
        }
        Integer[] numArr = getChannelIds(this.deviceId, this.context, this.showAllChannels);
        // With no channels, both the list and the dismiss-area click handler are left unset.
        if (numArr == null || numArr.length == 0) {
            return;
        }
        setupChannelList(this.context, numArr, this.selectedChannel);
        DialogSelectChannelBinding binding = getBinding();
        if (binding == null) {
            return;
        }
        ViewGroup viewGroup = binding.dismissArea;
        if (viewGroup == null) {
            return;
        }
        // Tapping the dismissArea view closes the dialog.
        viewGroup.setOnClickListener(view -> dismissOnClick(dialog, view));
    }

    public final void setAllChannels(Boolean bool) {
        this.allChannels = bool;
    }

    /**
     * Does nothing when the activity is null or destroyed or the device id is null. A null num is
     * stored and later reaches setupChannelList's non-null check.
     */
    public final void showDialog(Activity activity, String str, Integer num, boolean z, OnValueSelectedListener onValueSelectedListener, FragmentManager fragmentManager) {
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        if (activity == null || activity.isDestroyed() || str == null) {
            return;
        }
        this.channelListener = onValueSelectedListener;
        this.deviceId = str;
        this.selectedChannel = num;
        this.context = activity;
        this.showAllChannels = z;
        // The tag identifies this dialog within the fragment manager.
        show(fragmentManager, "SelectChannelDialog");
    }
}
