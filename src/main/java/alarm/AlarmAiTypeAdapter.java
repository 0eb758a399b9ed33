/*
 * Binds each AI alarm bean to a list row with an icon, a title and a bottom split line. The
 * constructor registers these three views as child-click targets and reads the translation list
 * once. convert gets the icon from AlarmMsgAdapter.setEventIcon and picks the title text by event
 * type, using the bean's link-center data where there is any. It then sets the title and line
 * colours from the bean's selected flag.
 */
package alarm;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.sydevia.data.AlarmMsgAiExBean;
import com.sydevia.data.PmsTranslateBean;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import push.MpsLinkManager;
import push.PmsTranslateManager;

public class AlarmAiTypeAdapter extends BaseQuickAdapter<AlarmMsgAiExBean, BaseViewHolder> {

    /**
     * Read once in the constructor and handed to setEventIcon for every row.
     */
    public List<PmsTranslateBean> translates;
    public AlarmAiTypeAdapter() {
        super(R.layout.alarm_ai_type_item);
        addChildClickViewIds(R.id.iv_type_alarm_msg_type,
                R.id.tvAiTitle,
                R.id.iv_type_split_bottom_line);
        translates = PmsTranslateManager.getInstance().getTranslates();
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, AlarmMsgAiExBean data) {
        ImageView ivType=helper.getView(R.id.iv_type_alarm_msg_type);
        TextView tvTitle=helper.getView(R.id.tvAiTitle);
        ImageView ivSplitLine=helper.getView(R.id.iv_type_split_bottom_line);
        int itemsCount=getItemCount();
        // The row index is found from the bean. Only the last row hides its split line, and both
        // branches set visibility because holders are reused.
        int position=getItemPosition(data);
        if (position==itemsCount-1){
            ivSplitLine.setVisibility(View.GONE);
        }else {
            ivSplitLine.setVisibility(View.VISIBLE);
        }
        com.lib.sdk.bean.alarm.AlarmPicVideoInfo devId= null;
        // The first argument is always null here, so the icon comes from the event key and the
        // translation list.
        AlarmMsgAdapter.setEventIcon(devId,data.getEvent(),ivType,translates);
        // A bird alarm without link-center data matches none of the later checks and ends in the
        // last branch with the translated event text.
        if (StringUtils.contrast("BirdAlarm",data.getEvent()) && data.getLinkCenterExt()!=null){
            AlarmInfo.LinkCenterExt.BirdInfo birdInfo= data.getLinkCenterExt().getBirdInfo();
            if (birdInfo!=null){
                // A known bird shows its name and any other value shows the unrecognised label.
                // When birdInfo is null the translated event is shown.
                if (data.getLinkCenterExt().getBird().equals("yes")){
                    tvTitle.setText(birdInfo.getBirdName());
                }else {
                    //陌生鸟
                    tvTitle.setText(FunSDK.TS("TR_Common_Unrecognized_Birds"));
                }
            }else {
                tvTitle.setText(MpsLinkManager.getPmsTranslatedText(data.getEvent()));
            }

        }else if (StringUtils.contrast("recface",data.getEvent()) && data.getLinkCenterExt()!=null){
            if (data.getLinkCenterExt()!=null){
                // Face-recognition rows show the translated stranger label or the stored face
                // sample name.
                if (data.getLinkCenterExt().isStranger()){
                    tvTitle.setText(FunSDK.TS("TR_Common_Stranger"));
                }else {
                    tvTitle.setText(data.getLinkCenterExt().getFaceSampleName());
                }
            }else {
                tvTitle.setText(MpsLinkManager.getPmsTranslatedText(data.getEvent()));
            }
        }else if (StringUtils.contrast("SomeoneEntered",data.getEvent())||
                StringUtils.contrast("SomeoneLeft",data.getEvent())){
            if (data.getLinkCenterExt()!=null){
                // A non-blank sample name is added after a colon, giving "<translated
                // event>:<name>". A blank one leaves only the translated event.
                if (!StringUtils.isStringNULL(data.getLinkCenterExt().getFaceSampleName())){
                    tvTitle.setText(MpsLinkManager.getPmsTranslatedText(data.getEvent())+":"+data.getLinkCenterExt().getFaceSampleName());
                }else {
                    tvTitle.setText(MpsLinkManager.getPmsTranslatedText(data.getEvent()));
                }
            }else {
                tvTitle.setText(MpsLinkManager.getPmsTranslatedText(data.getEvent()));
            }
        }else {
           // All other events show only their translated event text.
           tvTitle.setText(MpsLinkManager.getPmsTranslatedText(data.getEvent()));
        }
        // Both branches set both colours, so a reused holder never keeps the selected colours of
        // an earlier row.
        if (data.isSelected()){
            tvTitle.setTextColor(Color.parseColor("#FF12B5B0"));
            ivSplitLine.setBackgroundColor(Color.parseColor("#FF12B5B0"));
        }else {
            tvTitle.setTextColor(Color.parseColor("#FF222222"));
            ivSplitLine.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
        }
    }
}
