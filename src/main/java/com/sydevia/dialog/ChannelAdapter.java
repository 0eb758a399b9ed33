/*
 * Renders each channel number of the channel-selection list as a row with a thumbnail, a label and
 * a check mark. Each row reads the device id and the all-channels flag from the owning
 * SelectChannelDialog when it is bound. It compares the row's number with the selection fixed at
 * construction.
 */
package com.sydevia.dialog;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.utils.ViewUtilsKt;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;

public final class ChannelAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public final SelectChannelDialog dialog;
    /**
     * May be null, in which case no row shows the check mark.
     */
    public final Integer selectedChannel;

    public ChannelAdapter(ArrayList<Integer> arrayList, SelectChannelDialog selectChannelDialog, Integer num) {
        super(R.layout.item_select_channel, arrayList);
        this.dialog = selectChannelDialog;
        this.selectedChannel = num;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, Integer item) {
        // The library hands items over as boxed Integers, and this unboxing means a null item
        // would throw.
        convertChannel(baseViewHolder, ((Number) item).intValue());
    }

    public void convertChannel(BaseViewHolder baseViewHolder, int i) {
        Intrinsics.checkNotNullParameter(baseViewHolder, "holder");
        TextView textView = (TextView) baseViewHolder.getView(R.id.tvChannelName);
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.ivSelect);
        // Thumbnail file is recordPath (where the live view saves it), a separator, then deviceId_channel.jpg, e.g.
        // "dev1_2.jpg" for channel 2 of "dev1".
        ViewUtilsKt.loadImage((ImageView) baseViewHolder.getView(R.id.ivImage), MyApplication.recordPath + ((Object) File.separator) + this.dialog.getDeviceId() + '_' + i + ".jpg", 10, false, 2131233004);
        Integer num = this.selectedChannel;
        // The check mark is shown only on the row whose number equals the selection, and is hidden
        // otherwise.
        ViewUtilsKt.setVisibleOrGone(imageView, num != null && i == num.intValue());
        // The -1 entry is labelled as all channels only when the dialog's flag is Boolean.TRUE,
        // and a null flag counts as false.
        if (Intrinsics.areEqual(this.dialog.getAllChannels(), Boolean.TRUE)) {
            if (i == -1) {
                textView.setText(FunSDK.TS("TR_ALL_CHANNEL"));
                return;
            }
            // Labels are one-based, so channel number 0 shows as the TR_CHANNEL text followed by
            // 1.
            textView.setText(FunSDK.TS("TR_CHANNEL") + (i + 1));
            return;
        }
        textView.setText(FunSDK.TS("TR_CHANNEL") + (i + 1));
    }
}
