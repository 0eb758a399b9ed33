/*
 * Binds each RoadTimeBean to one column holding its day label and an OneDayTimeView of its
 * selected slots, sized so seven columns share the screen width.
 */
package valberen;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.connect.cofeonline.smart.R;
import com.sydevia.data.RoadTimeBean;
import com.sydevia.widget.OneDayTimeView;

import java.util.List;

import app.util.AppUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class RoadTimeAdapter extends BaseQuickAdapter<RoadTimeBean, BaseViewHolder> {
    public RoadTimeAdapter(int layoutResId, @Nullable List<RoadTimeBean> data) {
        super( R.layout.road_lamp_time_item,data);
        // Clicks on the time view are reported as child clicks rather than item clicks.
        addChildClickViewIds(R.id.OneDayTimeView);
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, RoadTimeBean roadTimeBean) {
        OneDayTimeView layout1 = (OneDayTimeView) baseViewHolder.findView(R.id.OneDayTimeView);
        TextView textView = (TextView) baseViewHolder.findView(R.id.tvWeek);
        // 获得计算后的item宽度
        float itemW = AppUtils.getScreenWidth(getContext()) - AppUtils.dp2px(getContext(), 30.0F) - AppUtils.dp2px(getContext(), 60.0F);
        // With the 90dp removed above and 10dp more, 100dp comes off the screen width; on a 1080px
        // screen at density 3 itemW is 780px, so height is 1248px and column width is (int)(780 /
        // 7 - 15) = 96px.
        itemW = itemW - AppUtils.dp2px(getContext(), 10.0F);
        // 按比例设置高度
        layout1.getLayoutParams().height = (int) (1.6F * itemW);
        // 设置宽度
        layout1.getLayoutParams().width=(int)(itemW/7-AppUtils.dp2px(getContext(),5.0F));
        // The root is set 5dp wider than the time view, 111px in that example.
        baseViewHolder.getView(R.id.layoutRoot).getLayoutParams().width = layout1.getLayoutParams().width + AppUtils.dp2px(getContext(), 5.0F);
        textView.setText(roadTimeBean.getDay());
        layout1.setSlots(roadTimeBean.getTimeSlotsSelected());
    }
}
