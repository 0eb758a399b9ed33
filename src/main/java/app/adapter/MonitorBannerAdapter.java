/*
 * Drives the monitor screen's RecyclerView, which mixes two row kinds. Items of type 20 become a
 * header that shows either one configured ad image or a MonitorCenterRvView of banner entries.
 * Every other type becomes a ButtonCheck whose icon, label and tip badge come from
 * bindButtonState. The caller owns the MonitorItem list and sets a MonitorItemListener, which
 * receives clicks from buttons, the ad image and banner entries, and many clicks are also reported
 * through EventTracker. The cloud tip badge also depends on DataCenter's current device and screen
 * mode and on a PreferenceHelper flag that is set when the badge is dismissed.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.sydevia.data.MonitorBannerItemBean;
import com.sydevia.data.XMBannerInfoBean;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.LinkJumpUtils;
import com.sydevia.utils.ToastUtils;
import com.sydevia.widget.MonitorBannerItemListener;
import com.sydevia.widget.MonitorCenterRvView;

import app.event.AppEvent;
import app.event.EventTracker;
import app.util.PreferenceHelper;

import push.MpsLinkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 监控界面中banner适配器
 */
public class MonitorBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the caller's list by reference, not a copy, so onBannerClose and removeItemById change
     * the caller's own objects and list.
     */
    public List<MonitorItem> items;

    /**
     * Stays null until setListener is called. While it is null, button taps, ad taps and banner
     * entry clicks do nothing at all, and banner entry clicks are not even reported.
     */
    public MonitorItemListener listener;
    public Context context;

    public MonitorBannerAdapter(Context context, List<MonitorItem> items) {
        this.items = items;
        this.context = context;

    }

    /**
     * Hides the ad layout, the centre view and the close button at once, then clears bannerInfo so
     * the next bind skips the ad branch. If bannerItems is null or empty, that rebind changes no
     * visibility, so the header keeps whatever state its views already had.
     */
    private void onBannerClose(HeaderViewHolder holder, MonitorItem item, View view) {
        HeaderViewHolder.getConfigLayout(holder).setVisibility(View.GONE);
        HeaderViewHolder.getCenterView(holder).setVisibility(View.GONE);
        HeaderViewHolder.getCloseButton(holder).setVisibility(View.GONE);
        //关闭回调
        if (listener != null) {
            listener.onBannerClose();
        }
        // The close event is reported even when no listener is set.
        new EventTracker(AppEvent.MONITOR_CLICK_BANNER_CLOSE)
                .addParam("cloud_state", item.cloudState + "")
                .report();
        // This nulls the field on the caller's own MonitorItem, so the ad stays gone for as long
        // as that object is kept.
        item.bannerInfo = null;
        notifyDataSetChanged();

    }


    @Override
    public int getItemCount() {
        // Unlike findItemById and removeItemById, this does not guard against a null list and
        // would throw.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type = items.get(position).type;
        // Only type 20 maps to view type 1, the header. Every other type maps to 0, the button,
        // and onCreateViewHolder inflates the layout by that value.
        return type == 20 ? 1 : 0;
    }

    /**
     * Scans linearly and returns the first item whose type matches, or null. If two items share a
     * type, the later ones can never be found this way.
     */
    public MonitorItem findItemById(int type) {
        if (items == null) return null;
        for (MonitorItem item : items) {
            if (item.type == type) {
                return item;
            }
        }
        return null;
    }

    public List<MonitorItem> getItems() {
        return items;
    }

    /**
     * Removes only the first item with the given type. The break is needed because going on with
     * the for-each after a removal would throw ConcurrentModificationException. Listeners are
     * notified even when nothing matched.
     */
    public void removeItemById(int type) {
        if (items == null) return;
        for (MonitorItem item : items) {
            if (item.type == type) {
                items.remove(item);
                break;
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Holds four banner drawable ids in a fixed order, filled in by an instance initializer block.
     */
    public static final List<Integer> BANNER_RES_IDS = new ArrayList<Integer>() {
        {
            add(R.drawable.banner_01);
            add(R.drawable.banner_2);
            add(R.drawable.banner_3);
            add(R.drawable.banner_4);
        }
    };

    /**
     * 绑定按钮的背景图和文案
     */
    public final void bindButtonState(final ButtonCheck view, int type, MonitorItem item, ImageView tipsImage) {
        // Each case sets the normal and selected backgrounds and a label translated by FunSDK.TS.
        // A type with no case hits default and changes nothing, so a recycled button keeps its
        // previous look. Cases 3 and 16 share one setup, and cases 4 and 5 use the same label.
        switch (type) {
            case 0: {
                view.setNormalBg(R.drawable.monitor_btn_record_selector);
                view.setSelectedBg(R.drawable.monitor_btn_record_on_bg);
                view.setBottomText("AUTO");
            }
            break;
            case 1: {
                view.setNormalBg(R.drawable.monitor_btn_sound_selector);
                view.setSelectedBg(R.drawable.monitor_btn_sound_selector);
                view.setBottomText(FunSDK.TS("TR_Alarm_By_Voice_Light"));
            }
            break;
            case 2: {
                // 云台
                view.setNormalBg(R.drawable.monitor_live_ptz_item);
                view.setSelectedBg(R.drawable.monitor_live_ptz_item);
                view.setBottomText(FunSDK.TS("TR_Monitor_Fun_Ptz"));
            }
            break;
            case 3:
            case 16: {
                // 画中画
                view.setNormalBg(R.drawable.preview_control_pip_selector_en);
                view.setSelectedBg(R.drawable.preview_control_pip_selected_en);
                view.setBottomText(FunSDK.TS("TR_Common_Pip_Wnd_Show"));
            }
            break;
            case 4: {
                view.setNormalBg(R.drawable.record_stream_hd);
                view.setSelectedBg(R.drawable.record_stream_hd);
                view.setBottomText(FunSDK.TS("Detect_Track"));
            }
            break;
            case 5: {
                view.setNormalBg(R.drawable.preview_control_lsnop);
                view.setSelectedBg(R.drawable.btn_motion_detect_normal);
                view.setBottomText(FunSDK.TS("Detect_Track"));
            }
            break;
            case 6:
                view.setNormalBg(R.drawable.btn_parking_assistance);
                view.setSelectedBg(R.drawable.btn_parking_assistance);
                view.setBottomText(FunSDK.TS("TR_CollectionLocation"));
                break;
            case 7:
                view.setNormalBg(R.drawable.often_icon_cruise);
                view.setSelectedBg(R.drawable.often_icon_cruise);
                view.setBottomText(FunSDK.TS("TR_Cruise_Ctrl"));
                break;
            case 8:
                view.setNormalBg(R.drawable.selector_mirror_rever);
                view.setSelectedBg(R.drawable.selector_mirror_rever);
                view.setBottomText(FunSDK.TS("TR_Device_PTZ_Reverse"));

                break;
            case 9:
                view.setNormalBg(R.drawable.often_icon_traces_selector);
                view.setSelectedBg(R.drawable.often_icon_traces_selected);
                view.setBottomText(FunSDK.TS("TR_Smart_Detect_Track"));

                break;
            case 10:
                view.setNormalBg(R.drawable.often_icon_timing_selector);
                view.setSelectedBg(R.drawable.often_icon_timing_selected);
                view.setBottomText(FunSDK.TS("Open_Timing_Sleep"));
                break;
            case 11:
                view.setNormalBg(R.drawable.often_icon_camera_reversed_selector);
                view.setSelectedBg(R.drawable.often_icon_camera_reversed_selected);
                view.setBottomText(FunSDK.TS("One_Key_Mask_Video"));
                break;
            case 12:
                view.setNormalBg(R.drawable.often_icon_full_screen_selector);
                view.setSelectedBg(R.drawable.often_icon_full_screen_selected);
                view.setBottomText(FunSDK.TS("TR_Common_Monitor_One_Wnd"));
                break;
            case 13:
                view.setNormalBg(R.drawable.often_icon_four_selector);
                view.setSelectedBg(R.drawable.often_icon_four_selected);
                view.setBottomText(FunSDK.TS("TR_Common_Monitor_Four_Wnd"));
                break;
            case 14:
                view.setNormalBg(R.drawable.often_icon_nine_selector);
                view.setSelectedBg(R.drawable.often_icon_nine_selected);
                view.setBottomText(FunSDK.TS("TR_Common_Monitor_Nine_Wnd"));
                break;
            case 15:
                view.setNormalBg(R.drawable.zoom_video_selector);
                view.setSelectedBg(R.drawable.zoom_video_selected);
                view.setBottomText(FunSDK.TS("TR_Common_Split_Wnd_Show"));
                break;
            case 19:
                view.setBottomText(FunSDK.TS("TR_Cloud_Storage"));
                String deviceId = DataCenter.getInstance().getCurrentDeviceSn();
                int screenMode = DataCenter.getInstance().getScreenMode();
                // The dismissal flag is stored per device and screen mode. For example, device
                // "ABC" with screen mode 1 gives the key "close_state_tips_ABC_11.0.3(G)", and
                // onBindViewHolder's click handler writes the same key.
                boolean isCloseStateTips = PreferenceHelper.getInstance(MyApplication.getInstance()).getBoolean("close_state_tips" + "_" + deviceId + "_" + screenMode + "1.0.3(G)", false);
                // Cloud states 2 and 3 show the badge with different backgrounds unless it was
                // dismissed. Any other state hides the badge and uses the normal cloud icon.
                if (item.cloudState == 2) {
                    if (!isCloseStateTips) {
                        tipsImage.setVisibility(View.VISIBLE);
                    } else {
                        tipsImage.setVisibility(View.GONE);
                    }
                    tipsImage.setBackgroundResource(R.drawable.shape_fd9170_e20d0d_25);
                    view.setNormalBg(R.drawable.icon_cloud_expired);
                    view.setSelectedBg(R.drawable.icon_cloud_expired);
                } else if (item.cloudState == 3) {
                    if (!isCloseStateTips) {
                        tipsImage.setVisibility(View.VISIBLE);
                    } else {
                        tipsImage.setVisibility(View.GONE);
                    }
                    tipsImage.setBackgroundResource(R.drawable.shape_efa736_ec6543_25);
                    view.setNormalBg(R.drawable.icon_cloud_notopen);
                    view.setSelectedBg(R.drawable.icon_cloud_notopen);
                } else {
                    view.setNormalBg(R.drawable.icon_cloud_normal);
                    view.setSelectedBg(R.drawable.icon_cloud_normal);
                    tipsImage.setVisibility(View.GONE);

                }

                break;
            case 24:
                // Display modes 20, 21 or 212, and 22 each pick an icon. Any other mode sets no
                // background, so the button keeps what it had, unlike case 29, which has a
                // fallback icon.
                if (item.displayMode == 20) {
                    view.setNormalBg(R.drawable.btn_cloud_single_selector);
                    view.setSelectedBg(R.drawable.btn_cloud_single_selector);

                } else if (item.displayMode == 21 ||
                        item.displayMode == 212) {
                    view.setNormalBg(R.drawable.video_player_panorama_selector);
                    view.setSelectedBg(R.drawable.video_player_panorama_selector);

                } else if (item.displayMode == 22) {
                    view.setNormalBg(R.drawable.btn_cloud_full_screen_selector);
                    view.setSelectedBg(R.drawable.btn_cloud_full_screen_selector);

                }
                view.setBottomText(FunSDK.TS("TR_Display_Mode"));
                break;
            case 25:
                view.setNormalBg(R.drawable.icon_cloud_ai_open);
                view.setSelectedBg(R.drawable.icon_cloud_ai_open);
                view.setBottomText(FunSDK.TS("TR_AI"));
                // Both checks use the current device serial from DataCenter, not a value carried
                // on the item.
                boolean hasPushMsg = MpsLinkManager.hasNewPushMsg(MyApplication.getInstance(), DataCenter.getInstance().getCurrentDeviceSn());
                boolean hasWeekReport = DataCenter.getInstance().hasWeekReport(DataCenter.getInstance().getCurrentDeviceSn());
                boolean isOpenAi = false;

                SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getCurrentDeviceSn());
                // A device that cannot be found counts the same as one whose AI service is not
                // open.
                if (info != null && info.getAiServiceState() == 1) {
                    isOpenAi = true;
                }
                // The badge shows only when the AI service state is 1 and there is either a new
                // push message or a week report.
                tipsImage.setVisibility(isOpenAi && (hasPushMsg || hasWeekReport) ? View.VISIBLE : View.GONE);

                break;

            case 27:
                view.setNormalBg(R.drawable.icon_monitor_alarm_selector);
                view.setSelectedBg(R.drawable.icon_monitor_alarm_selector);
                view.setBottomText(FunSDK.TS("TR_Sort_ModeTitle"));
                break;

            case 28:
                view.setNormalBg(R.drawable.often_icon_live_selector);
                view.setSelectedBg(R.drawable.often_icon_live_selected);
                view.setBottomText(FunSDK.TS("TR_Live_Linkage"));
                break;
            case 29: {
                // Modes 20 and 22 get their own icons, and any other mode falls back to the zoom
                // icon.
                if (item.displayMode == 20) {
                    view.setNormalBg(R.drawable.btn_cloud_single_selector);
                    view.setSelectedBg(R.drawable.btn_cloud_single_selector);

                } else if (item.displayMode == 22) {
                    view.setNormalBg(R.drawable.btn_cloud_full_screen_selector);
                    view.setSelectedBg(R.drawable.btn_cloud_full_screen_selector);

                } else {
                    view.setNormalBg(R.drawable.zoom_video_selector);
                    view.setSelectedBg(R.drawable.zoom_video_selector);

                }
                view.setBottomText(FunSDK.TS("TR_Display_Mode"));
            }
            break;
            case 30:
                view.setNormalBg(R.drawable.web_wifi_bg);
                view.setSelectedBg(R.drawable.web_wifi_bg);
                view.setBottomText(FunSDK.TS("TR_Player"));
                break;
            case 31:
                view.setNormalBg(R.drawable.often_icon_temperature);
                view.setSelectedBg(R.drawable.often_icon_temperature);
                view.setBottomText(FunSDK.TS("Temperature"));
                break;
            case 32:
                view.setNormalBg(R.drawable.often_icon_humidity);
                view.setSelectedBg(R.drawable.often_icon_humidity);
                view.setBottomText(FunSDK.TS("TR_Humidity"));
                break;
            case 33:
                view.setNormalBg(R.drawable.often_icon_voice);
                view.setSelectedBg(R.drawable.often_icon_voice);
                view.setBottomText(FunSDK.TS("TR_ALARM_crySound"));
                break;
            case 34:
                view.setNormalBg(R.drawable.often_icon_plan);
                view.setSelectedBg(R.drawable.often_icon_plan);
                view.setBottomText(FunSDK.TS("TR_Feeding_Plan"));
                break;
            case 18:
                view.setNormalBg(R.drawable.record_multi_scene_hd);
                view.setSelectedBg(R.drawable.record_multi_scene_hd);
                view.setBottomText(FunSDK.TS("photo_equipment"));
                break;
            case 17:
                view.setNormalBg(R.drawable.multi_zone_btn_single_selector);
                view.setSelectedBg(R.drawable.multi_zone_btn_single_selector);
                view.setBottomText(FunSDK.TS("TR_Scenes"));
                break;
            case 21:
                view.setNormalBg(R.drawable.often_icon_videotelephony);
                view.setSelectedBg(R.drawable.often_icon_videotelephony);
                view.setBottomText(FunSDK.TS("TR_VideoCall"));
                break;
            case 22:
                view.setBottomText(FunSDK.TS("TR_ALARM_TIME_Album"));
                view.setNormalBg(R.drawable.often_icon_album);
                view.setSelectedBg(R.drawable.often_icon_album);
                break;
            case 23:
                view.setBottomText(FunSDK.TS("TR_ALARM_PARKING"));
                view.setNormalBg(R.drawable.often_icon_place);
                view.setSelectedBg(R.drawable.often_icon_place);
                break;
            case 26:
                view.setBottomText(FunSDK.TS("TR_Preview_Screen"));
                view.setNormalBg(R.drawable.often_icon_screen);
                view.setSelectedBg(R.drawable.often_icon_screen);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Type and item are read into finals so the click callbacks below get the item that was
        // bound here, not whatever the position holds later.
        final int type = items.get(position).type;
        final MonitorItem item = items.get(position);
        if (holder instanceof ButtonViewHolder) {
            ButtonViewHolder viewHolder = (ButtonViewHolder) holder;
            // The badge is reset to hidden before binding because holders are recycled;
            // bindButtonState shows it again only for cases 19 and 25.
            ButtonViewHolder.getTipsImage(viewHolder).setVisibility(View.GONE);
            bindButtonState(ButtonViewHolder.getButton(viewHolder), type, item, ButtonViewHolder.getTipsImage(viewHolder));
            ButtonViewHolder.getButton(viewHolder).setChecked(items.get(position).selected);
            // A new click callback is attached on every bind and replaces the one left on a
            // recycled holder.
            ButtonViewHolder.getButton(viewHolder).setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
                @Override
                public boolean onButtonClick(ButtonCheck view, boolean isChecked) {
                    if (listener != null) {
                        // The listener's first argument gets the item type, not the adapter
                        // position.
                        listener.onCloudItemClick(type, item);
                        // Because of operator precedence, an item with cloud state 3 takes this
                        // branch whatever its type, while cloud state 2 takes it only for type 19.
                        if ((type == 19 && 2 == item.cloudState)
                                || 3 == item.cloudState
                        ) {
                            new EventTracker(AppEvent.MONITOR_CLICK_CLOUD_ITEM)
                                    .addParam("cloud_state", item.cloudState + "")
                                    .report();
                            // Hides the badge at once and saves the dismissal under the same key
                            // bindButtonState reads, so later binds for this device and screen
                            // mode keep the badge hidden.
                            ButtonViewHolder.getTipsImage(viewHolder).setVisibility(View.GONE);
                            String deviceId = DataCenter.getInstance().getCurrentDeviceSn();
                            int screenMode = DataCenter.getInstance().getScreenMode();
                            PreferenceHelper.getInstance(MyApplication.getInstance()).putBoolean("close_state_tips" + "_" + deviceId + "_" + screenMode + "1.0.3(G)", true);
                        } else {
                            new EventTracker(AppEvent.MONITOR_CLICK_ITEM_TYPE)
                                    .addParam("cloud_state", item.cloudState + "")
                                    .addParam("type", type + "")
                                    .report();
                        }

                    }

                    return false;
                }
            });


        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;

            // The close callback is attached on every bind and passes this holder and item to
            // onBannerClose.
            HeaderViewHolder.getCloseButton(viewHolder).setOnClickListener(v -> {
                onBannerClose(viewHolder, item, v);
            });
            XMBannerInfoBean bannerInfoBean = item.bannerInfo;
            // The ad branch needs a non-null bannerInfo whose picture URL and target URL both pass
            // StringUtils.isStringNULL. Otherwise the banner list branch is tried.
            if (bannerInfoBean != null && !StringUtils.isStringNULL(bannerInfoBean.getPicUrl())
                    && !StringUtils.isStringNULL(bannerInfoBean.getTargetUrl())) {
                HeaderViewHolder.getCloseButton(viewHolder).setVisibility(View.VISIBLE);
                HeaderViewHolder.getConfigLayout(viewHolder).setVisibility(View.VISIBLE);
                HeaderViewHolder.getCenterView(viewHolder).setVisibility(View.GONE);
                DebugLog.logErrorMessage("tag2", HeaderViewHolder.getAdImage(viewHolder) + " " + bannerInfoBean.getPicUrl());
                FunSDK.Log("tag2 " + HeaderViewHolder.getAdImage(viewHolder) + " " + bannerInfoBean.getPicUrl());
                // banner_2 is shown both while the picture loads and if loading fails, and the
                // image is centre-cropped.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.banner_2)
                        .error(R.drawable.banner_2).centerCrop();
                Glide.with(context)
                        .load(bannerInfoBean.getPicUrl())
                        .apply(options)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                FunSDK.Log("tag2 " + HeaderViewHolder.getAdImage(viewHolder) + " fail " + e.getMessage());
                                DebugLog.logErrorMessage("tag2", HeaderViewHolder.getAdImage(viewHolder) + " fail " + e.getMessage());
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                FunSDK.Log("tag2 success");

                                DebugLog.logErrorMessage("tag2", "success");

                                return false;
                            }

                        }).into(HeaderViewHolder.getAdImage(viewHolder));

                // The caption is shown only for a default banner that has a non-empty title.
                HeaderViewHolder.getTipText(viewHolder).setVisibility(bannerInfoBean.isDefault() && !StringUtils.isStringNULL(bannerInfoBean.getTitle()) ? View.VISIBLE : View.GONE);
                HeaderViewHolder.getTipText(viewHolder).setText(bannerInfoBean.getTitle());

                // Tapping the ad forwards to onCloudItemClick with the header's type, which is 20.
                HeaderViewHolder.getAdImage(viewHolder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCloudItemClick(type, item);
                        }

                    }
                });
            } else {
                List<MonitorBannerItemBean> list = item.bannerItems;
                // With a null or empty list, no visibility is changed here.
                if (list != null && list.size() > 0) {
                    HeaderViewHolder.getCloseButton(viewHolder).setVisibility(View.GONE);
                    HeaderViewHolder.getConfigLayout(viewHolder).setVisibility(View.GONE);
                    HeaderViewHolder.getCenterView(viewHolder).setVisibility(View.VISIBLE);
                    HeaderViewHolder.getCenterView(viewHolder).updateItems(item.bannerItems);
                    // The shared bannerClickListener routes entry clicks to onBannerClick.
                    HeaderViewHolder.getCenterView(viewHolder).setMonitorBannerItemListener(bannerClickListener);
                }

            }
        }
    }

    public MonitorBannerItemListener bannerClickListener = (item, pos) -> {
        onBannerClick(item, pos);
    };

    /**
     * Does nothing at all without a listener. Otherwise it reports the click first and then picks
     * one path. Service type 2 with a non-empty jump config, inside a FragmentActivity, goes to
     * LinkJumpUtils. Otherwise status 4 only shows a toast, and anything else goes to
     * listener.onItemClick.
     */
    private void onBannerClick(MonitorBannerItemBean itemBean, int pos) {
        if (listener != null) {
            new EventTracker(AppEvent.MonitorBannerItemClick)
                    .addParam("key", itemBean.getKey())
                    .addParam("serviceType", itemBean.getServiceType() + "")
                    .report();

            // If the context is not a FragmentActivity, for example an application context, a
            // service-type-2 entry falls through to the status check.
            if (!TextUtils.isEmpty(itemBean.getJumpConfig()) && 2 == itemBean.getServiceType()
                    && context instanceof androidx.fragment.app.FragmentActivity) {
                LinkJumpUtils.jumpByType((androidx.fragment.app.FragmentActivity) context,
                        itemBean.getJumpConfig(),
                        LinkJumpUtils.CloudJumpType.OTHER.getKey(),
                        ""
                );
            } else {
                if (itemBean.getStatus() == 4) {
                    ToastUtils.showToast(FunSDK.TS("TR_ReadyOnline"));

                } else {
                    listener.onItemClick(itemBean, pos);

                }
            }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 inflates the button row, and any other value inflates the header, matching
        // the 0 and 1 from getItemViewType.
        if (viewType == 0) {
            // Passing the parent with false gives the row the parent's layout params without
            // attaching it, since RecyclerView attaches rows itself.
            View itemView = LayoutInflater.from(context).inflate(R.layout.buttoncheck_item, parent, false);
            return new ButtonViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.header_monitor_cloud_state, parent, false);
            return new HeaderViewHolder(itemView);
        }
    }

    public void setItems(List<MonitorItem> items) {
        // Replaces the list reference and rebinds every row, so later changes to the old list are
        // no longer shown.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(MonitorItemListener listener) {
        this.listener = listener;
    }


    /**
     * A mutable row model. type picks both the row kind and the button look, selected sets the
     * checked state, cloudState and displayMode steer bindButtonState, and bannerInfo or
     * bannerItems fill the header.
     */
    public static class MonitorItem {
        public int type;
        public boolean selected;
        public int cloudState;
        public XMBannerInfoBean bannerInfo;
        public List<MonitorBannerItemBean> bannerItems;
        public int subState = 0;
        public int displayMode; //显示模式

        /**
         * Each constructor sets only some fields, and the rest keep Java defaults: 0, false or
         * null.
         */
        public MonitorItem(int type, boolean selected) {
            this.type = type;
            this.selected = selected;
        }

        public MonitorItem(int type, int cloudState) {
            this.type = type;
            this.cloudState = cloudState;
        }

        public MonitorItem(int type) {
            this.type = type;
        }

        public void setBannerItems(List<MonitorBannerItemBean> bannerItems) {
            this.bannerItems = bannerItems;
        }

        // for header type
        public MonitorItem(XMBannerInfoBean bannerInfo, int type) {
            this.bannerInfo = bannerInfo;
            this.type = type;
        }
    }

    public interface MonitorItemListener {
        /**
         * Despite its name, the first parameter receives the item type at both call sites in this
         * adapter.
         */
        void onCloudItemClick(int position, MonitorItem item);

        void onBannerClose();

        void onItemClick(MonitorBannerItemBean item, int pos);
    }

    /**
     * Looks up the ButtonCheck and its tip badge once per holder so that binds do not repeat the
     * searches.
     */
    public static class ButtonViewHolder extends RecyclerView.ViewHolder {

        public ButtonCheck button;
        public ImageView tipsImage;

        public ButtonViewHolder(@NonNull View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.btn_item);
            tipsImage = itemView.findViewById(R.id.ivCloudTips);

        }

        public static ImageView getTipsImage(ButtonViewHolder holder) {
            return holder.tipsImage;
        }

        public static ButtonCheck getButton(ButtonViewHolder holder) {
            return holder.button;
        }
    }

    /**
     * Caches the close button, ad image, caption, ad layout and centre banner list.
     * onBindViewHolder toggles these between the ad layout and the banner list.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public ImageView closeButton;
        public ImageView adImage;
        public TextView tipText;
        public ConstraintLayout configLayout;
        public MonitorCenterRvView centerView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            closeButton = itemView.findViewById(R.id.ivCloudStateClose);
            adImage = itemView.findViewById(R.id.ivMonitorAd);
            tipText = itemView.findViewById(R.id.tvNotOpenTip);
            configLayout = itemView.findViewById(R.id.clCloudConfigImage);
            centerView = itemView.findViewById(R.id.monitorCenterRvView);
        }

        public static ImageView getCloseButton(HeaderViewHolder holder) {
            return holder.closeButton;
        }

        public static ConstraintLayout getConfigLayout(HeaderViewHolder holder) {
            return holder.configLayout;
        }

        public static MonitorCenterRvView getCenterView(HeaderViewHolder holder) {
            return holder.centerView;
        }

        public static ImageView getAdImage(HeaderViewHolder holder) {
            return holder.adImage;
        }

        public static TextView getTipText(HeaderViewHolder holder) {
            return holder.tipText;
        }
    }
}
