/*
 * Renders MonitorBannerAdapter.MonitorItem entries as tiles with an icon and a label, in a quick
 * adapter whose rows can be dragged to reorder them. For each row, convert first resets the state
 * that recycling would otherwise carry over. It then calls bindIconAndTitle, which picks the image
 * and the FunSDK.TS-translated title from the item's type. Several types switch between two images
 * according to the item's selected flag. Drag support comes from DragHelperAdapter, whose
 * LockedItemDragCallback keeps type-19 tiles in place. The type-19 tile also reads the current
 * device and screen mode from DataCenter, plus a stored preference, to decide whether to show its
 * cloud badge.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.PreferenceHelper;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.utils.ViewUtilsKt;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseDraggableModule;
import com.chad.library.adapter.base.module.DraggableModule;

public final class ChannelIconAdapter extends BaseQuickAdapter<MonitorBannerAdapter.MonitorItem, BaseViewHolder> implements DraggableModule {

    /**
     * Every tile uses the same row layout, and the given list becomes the adapter's data.
     */
    public ChannelIconAdapter(List<MonitorBannerAdapter.MonitorItem> list) {
        super(R.layout.item_long_click_drag, list);
    }

    /**
     * The quick-adapter library calls this when it sets up drag support. Returning
     * DragHelperAdapter installs LockedItemDragCallback, which uses the same getData() list.
     */
    @Override
    public BaseDraggableModule addDraggableModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new DragHelperAdapter(baseQuickAdapter);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, MonitorBannerAdapter.MonitorItem monitorItem) {
        // Both the type and the item are read from getData() at the holder's absolute adapter
        // position.
        int itemType = getData().get(baseViewHolder.getAbsoluteAdapterPosition()).type;
        MonitorBannerAdapter.MonitorItem currentItem = getData().get(baseViewHolder.getAbsoluteAdapterPosition());
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.ivImage);
        TextView textView = (TextView) baseViewHolder.getView(R.id.tvItemTitle);
        ImageView cloudTipsView = (ImageView) baseViewHolder.getView(R.id.ivCloudTips);
        View shapeView = baseViewHolder.getView(R.id.viewShape);
        // These defaults are reset on every bind because holders are recycled: the badge is
        // hidden, the title is grey, and the shape overlay is shown only for type 19. Case 19
        // below then sets the badge and colour again for itself.
        ViewUtilsKt.setVisibleOrGone(cloudTipsView, false);
        textView.setTextColor(getContext().getColor(R.color.color_8F8F8F));
        ViewUtilsKt.setVisibleOrGone(shapeView, itemType == 19);
        bindIconAndTitle(textView, imageView, itemType, currentItem, cloudTipsView);
    }

    /**
     * Chooses the image and title by itemType. For types 0, 5, 9 through 15 and 28, the selected
     * flag picks between two images. A type with no case, such as 20 or 27, changes neither view,
     * so it keeps what the recycled holder last showed, apart from the resets done in convert.
     */
    public final void bindIconAndTitle(TextView textView, ImageView imageView, int itemType, MonitorBannerAdapter.MonitorItem monitorItem, ImageView cloudTipsView) {
        switch (itemType) {
            case 0:
                if (monitorItem.selected) {
                    imageView.setImageResource(2131231956);
                } else {
                    imageView.setImageResource(2131231955);
                }
                // This is the only fixed title; every other case looks its text up through
                // FunSDK.TS.
                textView.setText("AUTO");
                break;
            case 1:
                imageView.setImageResource(2131232172);
                textView.setText(FunSDK.TS("TR_Alarm_By_Voice_Light"));
                break;
            case 2:
                imageView.setImageResource(2131232982);
                textView.setText(FunSDK.TS("TR_Monitor_Fun_Ptz"));
                break;
            // Types 3 and 16 fall through to the same image and title.
            case 3:
            case 16:
                imageView.setImageResource(2131232976);
                textView.setText(FunSDK.TS("TR_Common_Pip_Wnd_Show"));
                break;
            case 4:
                imageView.setImageResource(2131232972);
                textView.setText(FunSDK.TS("Detect_Track"));
                break;
            // Uses the same title key as type 4, but switches its image on selection.
            case 5:
                if (monitorItem.selected) {
                    imageView.setImageResource(2131232973);
                } else {
                    imageView.setImageResource(2131232974);
                }
                textView.setText(FunSDK.TS("Detect_Track"));
                break;
            case 6:
                imageView.setImageResource(2131232981);
                textView.setText(FunSDK.TS("TR_CollectionLocation"));
                break;
            case 7:
                imageView.setImageResource(2131232964);
                textView.setText(FunSDK.TS("TR_Cruise_Ctrl"));
                break;
            case 8:
                imageView.setImageResource(2131232262);
                textView.setText(FunSDK.TS("TR_Device_PTZ_Reverse"));
                break;
            case 9:
                if (monitorItem.selected) {
                    imageView.setImageResource(2131232287);
                } else {
                    imageView.setImageResource(2131232286);
                }
                // Same pattern as type 5: the image follows the selected flag and the title is
                // fixed.
                textView.setText(FunSDK.TS("TR_Smart_Detect_Track"));
                break;
            case 10:
                if (monitorItem.selected) {
                    imageView.setImageResource(2131232229);
                } else {
                    imageView.setImageResource(2131232228);
                }
                textView.setText(FunSDK.TS("Open_Timing_Sleep"));
                break;
            case 11:
                if (monitorItem.selected) {
                    imageView.setImageResource(2131232227);
                } else {
                    imageView.setImageResource(2131232226);
                }
                textView.setText(FunSDK.TS("One_Key_Mask_Video"));
                break;
            case 12:
                if (monitorItem.selected) {
                    imageView.setImageResource(2131232231);
                } else {
                    imageView.setImageResource(2131232230);
                }
                textView.setText(FunSDK.TS("TR_Common_Monitor_One_Wnd"));
                break;
            case 13:
                if (monitorItem.selected) {
                    imageView.setImageResource(2131232079);
                } else {
                    imageView.setImageResource(2131232078);
                }
                textView.setText(FunSDK.TS("TR_Common_Monitor_Four_Wnd"));
                break;
            case 14:
                if (monitorItem.selected) {
                    imageView.setImageResource(2131232224);
                } else {
                    imageView.setImageResource(2131232223);
                }
                textView.setText(FunSDK.TS("TR_Common_Monitor_Nine_Wnd"));
                break;
            case 15:
                if (monitorItem.selected) {
                    imageView.setImageResource(2131232985);
                } else {
                    imageView.setImageResource(2131232984);
                }
                textView.setText(FunSDK.TS("TR_Common_Split_Wnd_Show"));
                break;
            case 17:
                imageView.setImageResource(2131232969);
                textView.setText(FunSDK.TS("TR_Scenes"));
                break;
            case 18:
                imageView.setImageResource(2131232975);
                textView.setText(FunSDK.TS("photo_equipment"));
                break;
            case 19:
                // This lighter colour replaces the grey set in convert, for this tile only.
                textView.setText(FunSDK.TS("TR_Cloud_Storage"));
                textView.setTextColor(getContext().getColor(R.color.color_cccccc));
                String currentDeviceSn = DataCenter.getInstance().getCurrentDeviceSn();
                int screenMode = DataCenter.getInstance().getScreenMode();
                // The badge-closed flag is stored per device and per screen mode. For example,
                // device ABC in screen mode 1 reads the key close_state_tips_ABC_1 followed by the
                // fixed suffix. A missing entry defaults to false, which shows the badge.
                boolean tipsClosed = PreferenceHelper.getInstance(MyApplication.getInstance()).getBoolean("close_state_tips_" + currentDeviceSn + "_" + screenMode + "1.0.3(G)", false);
                int cloudState = monitorItem.cloudState;
                // States 2 and 3 differ only in badge background and icon. Both show the badge
                // unless it was closed.
                if (cloudState == 2) {
                    // Cloud states 2 and 3 differ only in badge background and icon; in both, the
                    // stored flag decides whether the badge is visible.
                    if (!tipsClosed) {
                        cloudTipsView.setVisibility(View.VISIBLE);
                    } else {
                        cloudTipsView.setVisibility(View.GONE);
                    }
                    cloudTipsView.setBackgroundResource(R.drawable.shape_fd9170_e20d0d_25);
                    imageView.setImageResource(2131232961);
                    break;
                } else if (cloudState == 3) {
                    if (!tipsClosed) {
                        cloudTipsView.setVisibility(View.VISIBLE);
                    } else {
                        cloudTipsView.setVisibility(View.GONE);
                    }
                    cloudTipsView.setBackgroundResource(R.drawable.shape_efa736_ec6543_25);
                    imageView.setImageResource(2131232962);
                    break;
                } else {
                    imageView.setImageResource(2131232963);
                    cloudTipsView.setVisibility(View.GONE);
                    break;
                }
            // Every branch of case 19 ends in break, so execution never falls through into 21.
            // There is no case for type 20.
            case 21:
                imageView.setImageResource(2131232988);
                textView.setText(FunSDK.TS("TR_VideoCall"));
                break;
            case 22:
                textView.setText(FunSDK.TS("TR_ALARM_TIME_Album"));
                imageView.setImageResource(2131232987);
                break;
            case 23:
                textView.setText(FunSDK.TS("TR_ALARM_PARKING"));
                imageView.setImageResource(R.drawable.often_icon_place);
                break;
            case 24:
                // Display modes 21 and 212 share an image. Any other mode keeps the previous image
                // but still sets the title.
                int displayMode = monitorItem.displayMode;
                if (displayMode == 20) {
                    imageView.setImageResource(2131232965);
                } else if (displayMode == 21 || displayMode == 212) {
                    imageView.setImageResource(2131232967);
                } else if (displayMode == 22) {
                    imageView.setImageResource(2131232966);
                }
                textView.setText(FunSDK.TS("TR_Display_Mode"));
                break;
            case 25:
                textView.setText(FunSDK.TS("TR_AI"));
                imageView.setImageResource(2131232960);
                break;
            case 26:
                textView.setText(FunSDK.TS("TR_Preview_Screen"));
                imageView.setImageResource(R.drawable.often_icon_screen);
                break;
            case 28:
                if (monitorItem.selected) {
                    imageView.setImageResource(2131232970);
                } else {
                    imageView.setImageResource(2131232971);
                }
                textView.setText(FunSDK.TS("TR_Live_Linkage"));
                break;
            // Uses the same title key as type 24 but a fixed image, which is also the unselected
            // image of type 15.
            case 29:
                textView.setText(FunSDK.TS("TR_Display_Mode"));
                imageView.setImageResource(2131232984);
                break;
            case 30:
                imageView.setImageResource(2131232980);
                textView.setText(FunSDK.TS("TR_Player"));
                break;
            case 31:
                // Types 23, 26 and 31 through 34 use named drawables rather than numeric image
                // ids.
                imageView.setImageResource(R.drawable.often_icon_temperature);
                textView.setText(FunSDK.TS("Temperature"));
                break;
            case 32:
                imageView.setImageResource(R.drawable.often_icon_humidity);
                textView.setText(FunSDK.TS("TR_Humidity"));
                break;
            case 33:
                imageView.setImageResource(R.drawable.often_icon_voice);
                textView.setText(FunSDK.TS("TR_ALARM_crySound"));
                break;
            case 34:
                imageView.setImageResource(R.drawable.often_icon_plan);
                textView.setText(FunSDK.TS("TR_Feeding_Plan"));
                break;
        }
    }
}
