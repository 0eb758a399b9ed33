/*
 * Binds AiMarketBean entries to rows that show a name, a cover image, a status text and colour, a
 * new-content dot, an overlay and an optional coloured tag. Rows are inflated by
 * onCreateDefViewHolder, and their views are looked up once in AiMarketViewHolder. The dot depends
 * on shared state in DataCenter: the current device serial, that device's AI service state and
 * weekly-report flags. Clicks on the row and on three of its child views are reported through the
 * adapter's child-click mechanism.
 */
package com.sydevia.activity.monitor.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.data.AiMarketBean;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;

import com.chad.library.adapter.base.BaseQuickAdapter;

import push.MpsLinkManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class AiMarketAdapter extends BaseQuickAdapter<AiMarketBean, AiMarketAdapter.AiMarketViewHolder> {

    public AiMarketAdapter(){
        // The layout id is 0 because onCreateDefViewHolder below inflates the row layout itself.
        super(0);
        addChildClickViewIds(R.id.clAiItem, R.id.ivItemImage, R.id.tvAiName, R.id.tvState);
    }


    @Override
    public void convert(@NonNull AiMarketViewHolder holder, AiMarketBean item) {
        holder.nameView.setText(item.getName());

        // 加载封面图片
        RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL);
        options.error(R.drawable.aimarket_background)
                .placeholder(R.drawable.aimarket_background);
        Glide.with(getContext())
                .load(item.getPicUrl())
                .apply(options)
                .into(holder.itemImage);

        // Only state 1 shows open/paused text and can show the dot. State 2 shows out_of_date in
        // red; any other value shows not_opened.
        if (item.getState() == 1){

            if (item.isStart()) {
                holder.stateView.setText(FunSDK.TS("TR_Open"));
                holder.stateView.setTextColor(getContext().getResources().getColor(R.color.theme_color, null));
            } else {
                holder.stateView.setText(FunSDK.TS("TR_Paused"));
                holder.stateView.setTextColor(Color.parseColor("#FF888888"));
            }

            // Push messages are checked for the currently selected device, not for this item.
            boolean hasNewPushMessage = MpsLinkManager.hasNewPushMsg(getContext(), DataCenter.getInstance().getCurrentDeviceSn());

            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getCurrentDeviceSn());
            // An unknown device counts as having no service, so the dot stays hidden.
            boolean isService = deviceInfo != null && deviceInfo.getAiServiceState() == 1;

            boolean hasNewWeekReport = DataCenter.getInstance().hasWeekReportForAlgo(DataCenter.getInstance().
                    getCurrentDeviceSn(), item.getAiType());
            // The dot needs new content, the service and a started item together. For example, a
            // new push message on a paused item still leaves the dot GONE.
            holder.pointView.setVisibility((hasNewPushMessage || hasNewWeekReport) && isService && item.isStart() ? View.VISIBLE : View.GONE);
        } else if (item.getState() == 2){
            holder.stateView.setText(FunSDK.TS("out_of_date"));
            holder.stateView.setTextColor(getContext().getResources().getColor(R.color.color_E84C46, null));

            // The dot is hidden explicitly in both non-active branches because recycled rows can
            // still carry VISIBLE from an earlier item.
            holder.pointView.setVisibility(View.GONE);
        } else {
            holder.stateView.setText(FunSDK.TS("not_opened"));
            holder.stateView.setTextColor(getContext().getResources().getColor(R.color.hint_color, null));
            holder.pointView.setVisibility(View.GONE);
        }

        // An aiStatus of 4 shows the overlay view; any other value hides it.
        boolean notRun = item.getAiStatus() == 4;
        holder.shapeView.setVisibility(notRun ? View.VISIBLE : View.GONE);

        // The tag appears only when both its text and its colour are present.
        if (TextUtils.isEmpty(item.getCornerMark()) || TextUtils.isEmpty(item.getCornerMarkColor())) {
            holder.tagView.setVisibility(View.GONE);
        } else {
            try {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setText(item.getCornerMark());
                GradientDrawable gradientDrawable =
                        (GradientDrawable) holder.tagView.getBackground().mutate();
                // An unparseable colour string throws here and is caught, but the tag has already
                // been made visible with its text, so it keeps its previous background colour.
                gradientDrawable.setColor(Color.parseColor(item.getCornerMarkColor()));
                holder.tagView.setBackground(gradientDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @NonNull
    @Override
    public AiMarketViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent,
            int viewType) {
        return new AiMarketViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_monitor_ai_market_more, parent, false));
    }

    /**
     * Caches the row's child views so convert does no lookups per bind.
     */
    public static class AiMarketViewHolder extends BaseViewHolder {
        private ImageView itemImage;
        private TextView nameView;
        private TextView stateView;
        private ImageView pointView;
        private View shapeView;
        private TextView tagView;

        public AiMarketViewHolder(@NonNull View itemView) {
            super(itemView);

            itemImage  = itemView.findViewById(R.id.ivItemImage);
            nameView   = itemView.findViewById(R.id.tvAiName);
            stateView  = itemView.findViewById(R.id.tvState);
            pointView  = itemView.findViewById(R.id.ivAiPoint);
            shapeView = itemView.findViewById(R.id.viewShape);
            tagView = itemView.findViewById(R.id.tvTag);
        }
    }
}
