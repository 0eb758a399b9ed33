/*
 * Shows devices found by a search, one row each with host name, serial number and IP address.
 * These come from SDK network-config structs whose byte fields are turned into strings. setDevices
 * replaces the list and refreshes the rows. getView also sizes each row's first child from the
 * screen width, which the constructor reads once.
 */
package app.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;

import java.lang.ref.SoftReference;
import java.util.List;

import common.BytesUtils;

/**
 * 添加设备搜索的列表适配器的类, 包含视图的绑定
 */
public class DeviceSearchAdapter extends BaseAdapter{

	private class DeviceHolder{
		ViewGroup rootLayout;
		TextView nameText;
		TextView serialText;
		TextView ipText;
	}
	
	private Activity activity;
	private int screenWidth;
	
	public DeviceSearchAdapter(@NonNull Activity activity){
		this.activity = activity;
		// Without an activity screenWidth stays 0, and getView then leaves the child's size
		// unchanged.
		if(activity != null){
			DisplayMetrics metrics = new DisplayMetrics();
			this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			screenWidth = metrics.widthPixels;
		}
	}
	
	private List<SDK_CONFIG_NET_COMMON_V2> devices;
	
	public void setDevices(List<SDK_CONFIG_NET_COMMON_V2> devices) {
		// A null list is ignored and the current rows stay. The soft reference is read back while
		// the argument is still strongly held, so in either branch the field ends up holding the
		// list that was passed in.
		if(devices != null) {
			SoftReference<List<SDK_CONFIG_NET_COMMON_V2>> flag = new SoftReference<List<SDK_CONFIG_NET_COMMON_V2>>(devices);
			this.devices = flag.get();
			if(this.devices == null) {
				this.devices = devices;
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return devices == null ? 0: devices.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		DeviceHolder holder = null;
		if(convertView == null){
			holder = new DeviceHolder();
			view = LayoutInflater.from(activity).inflate(R.layout.item_search_device, null);
			holder.rootLayout = view.findViewById(R.id.rl_content);
			holder.nameText = view.findViewById(R.id.devname_tv);
			holder.serialText = view.findViewById(R.id.ip_sn_tv);
			holder.ipText = view.findViewById(R.id.ip_tv);
			view.setTag(holder);
		}else{
			holder = (DeviceHolder)convertView.getTag();
			view = convertView;
		}
		String name = BytesUtils.bytesToString(devices.get(position).st_00_HostName);
		// When the host-name bytes give no string, the row shows a localized default name from
		// FunSDK.TS.
		if(name != null) {
			holder.nameText.setText(name);
		}else{
			holder.nameText.setText(FunSDK.TS("devname"));
		}
		String serialNumber = BytesUtils.bytesToString(devices.get(position).st_14_sSn);
		holder.serialText.setText(serialNumber);
		holder.ipText.setText(devices.get(position).st_01_HostIP.getIp());
		ViewGroup.LayoutParams params = holder.rootLayout.getChildAt(0).getLayoutParams();
		// The first child gets a quarter of the screen width and a 5:3 width-to-height ratio,
		// using integer division. On a 1080-pixel screen it is 1080/4 = 270 wide and 270*3/5 = 162
		// high.
		if(params != null && screenWidth > 0){
			params.width = screenWidth / 4;
			params.height = screenWidth / 4 * 3 / 5;
		}
		return view;
	}

}
