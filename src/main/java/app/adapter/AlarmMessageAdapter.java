/*
 * Lists alarm groups, one row each, showing the group's date, how many alarm entries it holds with
 * a localized suffix, and a thumbnail read from the download folder. The list given to the
 * constructor is held by reference, so a caller changes that list and then refreshes the adapter.
 * Rows are recycled through an AlarmViewHolder stored as each row view's tag.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.mobile.main.MyApplication;

import java.io.File;
import java.util.List;

/**
 * 报警消息
 */
public class AlarmMessageAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater inflater;

    public AlarmMessageAdapter(Context c, List<AlarmGroup> list){
        this.mContext = c;
        this.inflater = LayoutInflater.from(c);
        this.alarmGroups = list;
    }

	private List<AlarmGroup> alarmGroups;
	@Override
	public int getCount() {
		return this.alarmGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return this.alarmGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class AlarmViewHolder{
		public ViewGroup rootLayout;
		public ImageView picture;
		public TextView timeView;
		public TextView countView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AlarmViewHolder holder;
		// A new row is inflated and its four views are looked up once; a recycled row reuses the
		// holder from its tag, which skips the lookups.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.adapter_alarm_mess, parent, false);
			holder = new AlarmViewHolder();
			holder.rootLayout = convertView.findViewById(R.id.rl_push_result_layout);
			holder.picture = convertView.findViewById(R.id.iv_alarm_mess_pic);
			holder.timeView = convertView.findViewById(R.id.tv_alarm_mess_time);
			holder.countView = convertView.findViewById(R.id.tv_alarm_mess_num);
			convertView.setTag(holder);
		}else{
			holder = (AlarmViewHolder)convertView.getTag();
		}

		if(this.alarmGroups != null && !this.alarmGroups.isEmpty()) {
			AlarmGroup group = this.alarmGroups.get(position);
			String date = group.getDate();
			holder.timeView.setText(date);
			int len = group.getInfoList().size();
			// The count text is the number of entries followed by the text FunSDK.TS returns for
			// msg_tip, so a group with 3 entries shows "3" followed by that text.
			String countStr = "" + len + FunSDK.TS("msg_tip");
			holder.countView.setText(countStr);
			//设置图片
			String file_path = MyApplication.downloadPath + "/" + group.getInfoList().get(0).getId() + ".jpg";	//缩略图保存路径
			File file = new File(file_path);
			if(file.exists()) {
				Drawable drawable = new BitmapDrawable(file_path);
				holder.picture.setImageDrawable(drawable);
			}else{
				holder.picture.setImageResource(R.drawable.alarm_pic_bg);
			}
		}else{
			holder.rootLayout.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

}
