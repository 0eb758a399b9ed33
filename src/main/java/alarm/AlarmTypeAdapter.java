/*
 * Lists alarm event types in an AdapterView, backed by a LinkedHashMap from type keys to names.
 * loadTypeIcon gives each row an icon: a downloaded PNG for keys found in the translation list,
 * otherwise the fixed iconForType table. Row 0 shows its map value as the title, and every other
 * row shows its translated key. selectedIndex drives the highlighted background and mark. A row
 * click informs the listener, moves the selection and redraws all rows. Positions are read from
 * the map's iteration order, so that order is the row order.
 */
package alarm;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.connect.cofeonline.smart.R;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.MyApplication;
import com.sydevia.data.PmsTranslateBean;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import app.util.AppUtils;
import push.MpsLinkManager;
import push.PmsTranslateManager;

/**
 * 报警消息类型选择适配器
 */

public class AlarmTypeAdapter extends BaseAdapter {
    /**
     * Must be a FragmentActivity, because findRootLayout casts it.
     */
    public Context context;
    /**
     * Keys are event type keys and their insertion order sets the row order; only the value at row
     * 0 is displayed.
     */
    public LinkedHashMap<String, String>typeNames;
    /**
     * Index of the highlighted row. A click changes it only while a listener is set.
     */
    public int selectedIndex=0;
    /**
     * Read at construction and searched by loadTypeIcon each time a row is bound.
     */
    public List<PmsTranslateBean> translates;
    public OnTypeClickListener listener;

    public AlarmTypeAdapter(Context context, LinkedHashMap<String, String> typeNames) {
        super();
        this.context=context;
        this.typeNames=typeNames;
        translates=PmsTranslateManager.getInstance().getTranslates();
    }
    /**
     * Returns the layoutRoot inside v when there is one. Otherwise it walks up from the activity's
     * focused view through getParent until that returns null and keeps the last parent. If the
     * focused view has no parent, that view itself is used. Returns null when nothing is found,
     * for example when no view has focus.
     */
    public ViewGroup findRootLayout(View v) {

        // Throws ClassCastException if the context is not a FragmentActivity.
        Activity activity=(FragmentActivity)context;
        ViewGroup root = v.findViewById(R.id.layoutRoot);

        if( root == null && activity != null){
            // 从当前焦点视图向上查找最顶层的父视图
            View view = activity.getCurrentFocus();
            if (view != null) {
                ViewParent parent = view.getParent();

                if (parent != null) {
                    root = (ViewGroup) parent;
                    // Each step replaces root with the next parent, so the loop ends holding the
                    // topmost one.
                    do {
                        parent = parent.getParent();
                        if (null == parent) break;

                        root = (ViewGroup) parent;
                    } while (true);
                } else {
                    root = (ViewGroup) view;
                }
            }
        }
        return root;
    }
    @Override
    public int getCount() {
        return typeNames.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are cached in the tag; a recycled row reuses the
        // cached views.
        if (convertView == null){
            convertView= LayoutInflater.from(context).inflate(R.layout.alarm_type_item,parent,false);
            holder=new ViewHolder();
            holder.icon=convertView.findViewById(R.id.iv_alarm_select_type);
            holder.title=convertView.findViewById(R.id.tv_alarm_select_type);
            holder.selectedMark=convertView.findViewById(R.id.iv_alarm_select_type_select);
            holder.root=convertView.findViewById(R.id.layoutRoot);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }

        // Called on every bind with the root layout found for this row.
        DeviceBaseActivity.translateTexts(findRootLayout(convertView));
       // Both arrays are rebuilt from the map on every bind, which costs time linear in the map
       // size per row. The value and key at the same index belong to the same entry.
       String name=(String) typeNames.values().toArray()[position];
        String[] keys = typeNames.keySet().toArray(new String[]{});
        loadTypeIcon(keys[position],holder);
        // Row 0 hides the icon and shows its map value as is. Later rows show the icon and the
        // translated key, so their map values are never shown.
        if (position==0){
            holder.icon.setVisibility(View.GONE);
            holder.title.setText(name);
        }else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.title.setText(MpsLinkManager.getPmsTranslatedText(keys[position]));
        }

        // Both branches set the mark and the background, so a reused row never keeps a stale
        // highlight.
        if (position==selectedIndex){
            holder.selectedMark.setVisibility(View.VISIBLE);
            holder.root.setBackground(context.getResources().getDrawable(R.drawable.corner_1a6e6e_green_boder_8_bg));
        }else {
            holder.selectedMark.setVisibility(View.GONE);
            holder.root.setBackground(context.getResources().getDrawable(R.drawable.corner_1a6e6e_8_bg));
        }
        // A new listener is attached on every bind and captures this bind's position, so a reused
        // row reports its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    // The listener runs before selectedIndex changes, so it still sees the old
                    // selection. notifyDataSetChanged then redraws every row with the new
                    // highlight.
                    listener.onClick(position,v);
                    selectedIndex=position;
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    /**
     * Fixed icon table, also used as the placeholder and error image for downloaded icons. It
     * holds the same key-to-value pairs as the switch in loadTypeIcon, so a change here must be
     * made there too. eventType must be non-null, because a switch on a null String throws
     * NullPointerException.
     */
    public static int iconForType(String eventType) {
        switch (eventType) {
            case "VideoMotion":// 视频移动侦测
                return 2131233066;
            // RenraNia and appEventRenraNiaAlarm return the same value.
            case "RenraNia":
                return 2131233055;
            case "VideoBlind":// 视频遮挡
                return R.drawable.playback_icon_cover;
            case "Door_Noice_Msg":
                return R.drawable.playback_icon_notice;
            case "ForceDismantleAlarm":// 强拆报警
                return R.drawable.playback_icon_focre_out;
            case "LongTimeDisappear":// 长时间没人区域
                return R.drawable.playback_icon_appear;
            case "PIRAlarm":// PIR 报警
                return R.drawable.playback_icon_wander;
            case "LocalAlarm":// 外部报警
                return R.drawable.playback_icon_missed;
            case "IntervalWakeAlarm":// 休眠模式的间隔唤醒报警
                return R.drawable.playback_icon_interval;
            case "ReserveWakeAlarm":// 休眠模式的预约唤醒报警
                return R.drawable.playback_icon_reservation;
            case "Sleeper":
                return R.drawable.playback_icon_sleep;
            case "Exception_Message":// 异常报警
                return R.drawable.playback_icon_extract;
            case "Sedentariness":// 久坐检测报警
                return R.drawable.playback_icon_sit;
            case "TYPE_RECEIVED_CALL":
                return R.drawable.playback_icon_received;
            case "ElderlyCall":
                return R.drawable.playback_icon_call;
            case "CryDetect":
                return 2131233045;
            case "appEventRenraNiaAlarm":
                return 2131233055;
            case "CarShapeDetect":
                return 2131233040;
            case "PetDetect":
                return 2131233072;
            case "FallDownDetection":
                return 2131233050;
            case "NonMotorVehicleDetect":
                return 2131233034;
            case "FireDetection":
                return 2131233054;
            case "VehicleParking":
                return 2131233089;
            case "recface":
                return 2131233049;
            case "PrivateVehicleParking":
                return 2131233070;
            case "NonMotorVehicleParking":
                return 2131233035;
            case "VolumeDetect":
                return 2131233067;
            case "BirdAlarm":
                return 2131233036;
            case "SmokingDetection":
                return 2131233086;
            case "PlayPhoneMonitoring":
                return 2131233078;
            case "ParkingProtection":
                return 2131233076;
            case "LowBatteryAlarm":
                return 2131233064;
            case "offduty":
                return 2131233062;
            case "Package":
                return 2131233037;
            case "TimeAlbum":
                return 2131233032;
            // Any key not listed gets playback_icon_current.
            default:
                return R.drawable.playback_icon_current;
        }
    }

    /**
     * If the translation list has an entry whose event key matches type and whose URL is not
     * blank, Glide loads <app dir>/pmsFilePath/<type>.png, for example
     * …/pmsFilePath/PetDetect.png. The fixed icon serves as placeholder and error image. The URL
     * only decides whether this path is taken and is not itself loaded. In every other case the
     * fixed icon is set directly.
     */
    public final void loadTypeIcon(String type,ViewHolder holder) {
        // A null or empty list goes straight to the fixed icon.
        if (translates!=null && translates.size() > 0) {
            for (int i = 0; i < translates.size(); i++) {
                RequestOptions imageOptions = RequestOptions.formatOf(DecodeFormat.DEFAULT);
                int id = iconForType(type);
                imageOptions.placeholder(id).error(id);
                // The first matching entry wins and returns, and later entries are not checked.
                if (StringUtils.contrast(type, translates.get(i).getEt())
                        && !StringUtils.isStringNULL(translates.get(i).getUrl())) {

                   String fileName= AppUtils.getAppDir(MyApplication.getInstance())+ File.separator+"pmsFilePath"+File.separator+type+".png";
                    Glide.with(context).load(fileName)
                            .apply(imageOptions).into(holder.icon);
                    return;
                }
            }
        }
        // Clearing cancels any Glide load still pending for this recycled ImageView, so it cannot
        // later overwrite the fixed icon set below.
        Glide.with(context).clear(holder.icon);
        // Same pairs as iconForType, so the image set always equals iconForType(type); a null type
        // throws here as well.
        switch (type) {
            case "VideoMotion":// 视频移动侦测
                holder.icon.setImageResource(2131233066);
                break;
            case "RenraNia":
                holder.icon.setImageResource(2131233055);
                break;
            case "VideoBlind":// 视频遮挡
                holder.icon.setImageResource(R.drawable.playback_icon_cover);
                break;
            case "Door_Noice_Msg":
                holder.icon.setImageResource(R.drawable.playback_icon_notice);
                break;
            case "ForceDismantleAlarm":// 强拆报警
                holder.icon.setImageResource(R.drawable.playback_icon_focre_out);
                break;
            case "LongTimeDisappear":// 长时间没人区域
                holder.icon.setImageResource(R.drawable.playback_icon_appear);
                break;
            case "PIRAlarm":// PIR 报警
                holder.icon.setImageResource(R.drawable.playback_icon_wander);
                break;
            case "LocalAlarm":// 外部报警
                holder.icon.setImageResource(R.drawable.playback_icon_missed);
                break;
            case "IntervalWakeAlarm":// 休眠模式的间隔唤醒报警
                holder.icon.setImageResource(R.drawable.playback_icon_interval);
                break;
            case "ReserveWakeAlarm":// 休眠模式的预约唤醒报警
                holder.icon.setImageResource(R.drawable.playback_icon_reservation);
                break;
            case "Sleeper":
                holder.icon.setImageResource(R.drawable.playback_icon_sleep);
                break;
            case "Exception_Message":// 异常报警
                holder.icon.setImageResource(R.drawable.playback_icon_extract);
                break;
            case "Sedentariness":// 久坐检测报警
                holder.icon.setImageResource(R.drawable.playback_icon_sit);
                break;
            case "TYPE_RECEIVED_CALL":
                holder.icon.setImageResource(R.drawable.playback_icon_received);
                break;
            case "ElderlyCall":
                holder.icon.setImageResource(R.drawable.playback_icon_call);
                break;

            case "CryDetect":
                holder.icon.setImageResource(2131233045);
                break;
            case "appEventRenraNiaAlarm":
                holder.icon.setImageResource(2131233055);
                break;
            case "CarShapeDetect":
                holder.icon.setImageResource(2131233040);
                break;
            case "PetDetect":
                holder.icon.setImageResource(2131233072);
                break;
            case "FallDownDetection":
                holder.icon.setImageResource(2131233050);
                break;
            case "NonMotorVehicleDetect":
                holder.icon.setImageResource(2131233034);
                break;
            case "FireDetection":
                holder.icon.setImageResource(2131233054);
                break;
            case "VehicleParking":
                holder.icon.setImageResource(2131233089);
                break;
            case "recface":
                holder.icon.setImageResource(2131233049);
                break;
            case "PrivateVehicleParking":
                holder.icon.setImageResource(2131233070);
                break;
            case "NonMotorVehicleParking":
                holder.icon.setImageResource(2131233035);
                break;
            case "VolumeDetect":
                holder.icon.setImageResource(2131233067);
                break;
            case "BirdAlarm":
                holder.icon.setImageResource(2131233036);
                break;
            case "SmokingDetection":
                holder.icon.setImageResource(2131233086);
                break;
            case "PlayPhoneMonitoring":
                holder.icon.setImageResource(2131233078);
                break;
            case "ParkingProtection":
                holder.icon.setImageResource(2131233076);
                break;
            case "LowBatteryAlarm":
                holder.icon.setImageResource(2131233064);
                break;
            case "offduty":
                holder.icon.setImageResource(2131233062);
                break;
            case "Package":
                holder.icon.setImageResource(2131233037);
                break;
            case "TimeAlbum":
                holder.icon.setImageResource(2131233032);
                break;
            default:
                holder.icon.setImageResource(R.drawable.playback_icon_current);
                break;
        }

    }

    /**
     * Until a listener is set, row clicks neither report nor change the selection.
     */
    public void setListener(OnTypeClickListener listener) {
        this.listener=listener;
    }
    /**
     * Does not redraw; call notifyDataSetChanged afterwards to move the highlight.
     */
    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex=selectedIndex;
    }

    /**
     * Views cached in each row's tag by getView. root is the layoutRoot whose background shows the
     * selection.
     */
    public class  ViewHolder{
        public ImageView icon;
        public TextView title;
        public ImageView selectedMark;
        public ConstraintLayout root;
    }

    /**
     * Receives the clicked row's position and view before the selection moves.
     */
    public interface  OnTypeClickListener{
        void onClick(int pos,View v);
    }
}
