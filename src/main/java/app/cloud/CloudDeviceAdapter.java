/*
 * Binds a list of SysDevAbilityInfoBean capability records to rows that show cloud video storage,
 * cellular traffic and the device's name and icon. onBindViewHolder drives each row:
 * updateCellularTraffic and updateCloudVideo read config keys from the bean and reduce them to a
 * state code of 1, 2 or 3. setTrafficState and setCloudState turn that code into button colours,
 * backgrounds and labels, and store it in the button's tag. Click handlers wired in
 * CloudViewHolder read that tag and the device list to route taps to the CloudStatusView listener
 * by device id. setDevices must supply the list before rows are bound.
 */
package app.cloud;

import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonTouch;
import com.ui.controls.ListSelectItem;
import com.sydevia.utils.DeviceUtils;
import app.util.ClickLimiter;
import app.util.DateUtil;
import cloud.DeviceCapabilityManager;
import devtype.DeviceTypes;
import cloudview.CloudStatusView;

import java.util.List;

public class CloudDeviceAdapter extends RecyclerView.Adapter<CloudDeviceAdapter.CloudViewHolder>{
	/**
	 * Backing list shared by binding, getItem and the click handlers; setDevices stores the
	 * caller's list reference here, and while it is null getItemCount reports 0 rows.
	 */
	public List<SysDevAbilityInfoBean> devices;
	public CloudStatusView listener;
	/**
	 * Looks up one row's views once at construction and wires its three tap paths: the whole row,
	 * the cloud storage button and the cellular traffic button.
	 */
	public class CloudViewHolder extends RecyclerView.ViewHolder{
		public ListSelectItem cloudStorageItem;
		public ListSelectItem cellularFlowItem;
		public ListSelectItem deviceInfoItem;
		public BtnColorBK turnToCloudButton;
		public ButtonTouch cloudStorageButton;
		public ButtonTouch cellularFlowButton;
		public TextView cloudTimeText;
		public TextView cloudStateText;
		public TextView cellularTimeText;
		public TextView cellularStateText;
		public CloudViewHolder(@NonNull View itemView) {
			super(itemView);
			cloudStorageItem = itemView.findViewById(R.id.lis_cloud_storage);
			cellularFlowItem = itemView.findViewById(R.id.lis_cloud_flow);
			deviceInfoItem = itemView.findViewById(R.id.lis_dev_info);
			turnToCloudButton = itemView.findViewById(R.id.btn_turn_to_cloud_video);
			// Both buttons are the right-extra views of their list items cast to ButtonTouch, so
			// the layout must put a ButtonTouch there or construction throws ClassCastException.
			cloudStorageButton = (ButtonTouch)cloudStorageItem.getRightExtraView();
			cellularFlowButton = (ButtonTouch)cellularFlowItem.getRightExtraView();
			// Both tip views contain children with the same ids tv_time and tv_state, so each
			// lookup is scoped to one item's tip view to get separate text views per item.
			View view = cloudStorageItem.getTipExView();
			cloudTimeText = view.findViewById(R.id.tv_time);
			cloudStateText = view.findViewById(R.id.tv_state);
			view = cellularFlowItem.getTipExView();
			cellularTimeText = view.findViewById(R.id.tv_time);
			cellularStateText = view.findViewById(R.id.tv_state);
			
			
			itemView.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Taps that ClickLimiter reports as rapid for this view's hash code are
					// dropped before any lookup.
					if( ClickLimiter.getInstance().isRapidClick(v.hashCode()) ){
						return;
					}

					try {
						// getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row
						// has no current adapter position; any exception from the list lookup is
						// caught below, so such a tap is simply ignored.
						int position = getAdapterPosition();
						SysDevAbilityInfoBean bean = devices.get(position);
						if(CloudDeviceAdapter.this.listener != null){
							CloudDeviceAdapter.this.listener.onDeviceClick(bean.getDevId());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// The position passed here comes from ButtonTouch, set by setPosition in
			// onBindViewHolder, rather than from getAdapterPosition.
			cloudStorageButton.setOnClick(new ButtonTouch.OnItemClickListener() {
				
				@Override
				public void onItemClick(View view, int position) {
					try {
						// The tag holds the code last written by setCloudState: 1 opens cloud
						// video, any other code opens the service page through
						// onCloudServiceClick. A null tag fails the unboxing cast and the catch
						// drops the tap.
						int state = (int)cloudStorageButton.getTag();
						SysDevAbilityInfoBean bean = devices.get(position);						
						if(state == 1){
							if(CloudDeviceAdapter.this.listener != null){
								CloudDeviceAdapter.this.listener.onCloudVideoClick(bean.getDevId());
							}
						}else{
							if(CloudDeviceAdapter.this.listener != null){
								CloudDeviceAdapter.this.listener.onCloudServiceClick(bean.getDevId());
							}
						}						
						
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Unlike the cloud button, this path ignores the state tag and always reports
			// onCellularTrafficClick.
			cellularFlowButton.setOnClick(new ButtonTouch.OnItemClickListener() {
				
				@Override
				public void onItemClick(View view, int position) {
					try {						
						SysDevAbilityInfoBean bean = devices.get(position);
						if(CloudDeviceAdapter.this.listener != null){
							CloudDeviceAdapter.this.listener.onCellularTrafficClick(bean.getDevId());
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}		
	}

	/**
	 * The list stays null here, so the adapter shows no rows until setDevices is called.
	 */
	public CloudDeviceAdapter(@NonNull CloudStatusView lightButton){
		listener = lightButton;
	}
	
	@Override
	public int getItemCount() {
		return devices != null ? devices.size() : 0;
	}

	/**
	 * 更新设备图标
	 */
	public final void updateDeviceIcon(CloudViewHolder holder, SDBDeviceInfo devInfo) {
		int type = devInfo.st_7_nType;
		if(DeviceTypes.isDoorbell(type)){
			if(devInfo.isOnline){
				holder.deviceInfoItem.setLeftImageResource(2131232054);
			}else{
				holder.deviceInfoItem.setLeftImageResource(2131232055);
			}		
		}else if(DeviceTypes.isIpc(type)){
			if(devInfo.isOnline){
				holder.deviceInfoItem.setLeftImageResource(2131232050);
			}else{
				holder.deviceInfoItem.setLeftImageResource(2131232051);
			}
		}else{
			switch (type) {
			case DeviceTypes.TYPE_MONITOR:
				// A monitor counts as multi-channel when either DeviceUtils or
				// DeviceCapabilityManager says so for its serial number; either check alone
				// selects the multi-channel pair.
				if (DeviceUtils.hasMultipleChannels(holder.itemView.getContext(), devInfo.getSN())
						|| DeviceCapabilityManager.getInstance().hasVidChannels(holder.itemView.getContext(), devInfo.getSN())) {
					if(devInfo.isOnline){
						holder.deviceInfoItem.setLeftImageResource(2131232058);
					}else{
						holder.deviceInfoItem.setLeftImageResource(2131232059);
					}
				}else{
					if(devInfo.isOnline){
						holder.deviceInfoItem.setLeftImageResource(2131232056);
					}else{
						holder.deviceInfoItem.setLeftImageResource(2131232057);
					}
				}
				break;
			case DeviceTypes.TYPE_CHANNEL:
				if(devInfo.isOnline){
					holder.deviceInfoItem.setLeftImageResource(2131232060);
				}else{
					holder.deviceInfoItem.setLeftImageResource(2131232061);
				}
				break;
			case DeviceTypes.TYPE_BULLET:
			case DeviceTypes.TYPE_BULLET_4G:
			case DeviceTypes.TYPE_BULLET_EG:
			case DeviceTypes.TYPE_BULLET_EC:
			case DeviceTypes.TYPE_BULLET_EB:
				if(devInfo.isOnline){
					holder.deviceInfoItem.setLeftImageResource(2131232048);
				}else{
					holder.deviceInfoItem.setLeftImageResource(2131232049);
				}
				break;
			case DeviceTypes.TYPE_WBS:
				if(devInfo.isOnline){
					holder.deviceInfoItem.setLeftImageResource(2131232062);
				}else{
					holder.deviceInfoItem.setLeftImageResource(2131232065);
				}
				break;
			case DeviceTypes.TYPE_WBS_2G:
				if(devInfo.isOnline){
					holder.deviceInfoItem.setLeftImageResource(2131232066);
				}else{
					holder.deviceInfoItem.setLeftImageResource(2131232067);
				}
				break;
			case DeviceTypes.TYPE_IOT_BASE:
				if(devInfo.isOnline){
					holder.deviceInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_wbs_iot);
				}else{
					holder.deviceInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_wbs_iot_offline);
				}
				break;
			// Special types reuse the IOT base images; every other unlisted type gets the same
			// channel test and images as TYPE_MONITOR.
			default:
				if (DeviceUtils.isSpecialDeviceType(type)) {
					if(devInfo.isOnline) {
						// 特殊设备类型对应显示logo
						holder.deviceInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_wbs_iot);
					} else {
						holder.deviceInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_wbs_iot_offline);
					}
				} else {
					if (DeviceUtils.hasMultipleChannels(holder.itemView.getContext(), devInfo.getSN())
							|| DeviceCapabilityManager.getInstance().hasVidChannels(holder.itemView.getContext(), devInfo.getSN())) {
						if(devInfo.isOnline){
							holder.deviceInfoItem.setLeftImageResource(2131232058);
						}else{
							holder.deviceInfoItem.setLeftImageResource(2131232059);
						}
					}else{
						if(devInfo.isOnline){
							holder.deviceInfoItem.setLeftImageResource(2131232056);
						}else{
							holder.deviceInfoItem.setLeftImageResource(2131232057);
						}
					}
				}
			
				break;
			}
		}
	}

	/**
	 * 更新流量
	 */
	public final void updateCellularTraffic(CloudViewHolder holder, SysDevAbilityInfoBean bean, Resources resources) {
		if(bean.isConfigSupport("net.cellular.support", false)){
			holder.cellularFlowItem.setVisibility(View.VISIBLE);
			if(bean.isConfigSupport("net.cellular.enable", false)){
				Object usedFlowConfig = bean.getConfig("net.cellular.used", "0");
				Object totalFlowConfig = bean.getConfig("net.cellular.storagespace", "0");
				float usedFlow = Float.parseFloat((String) usedFlowConfig);
				float totalFlow = Float.parseFloat((String) totalFlowConfig);
				
				// Stays true unless a positive expiration lies in the future, so a missing, zero
				// or unparseable value is treated as expired.
				boolean isExpired = true;
				try {
					Object expirationTimeConfig = bean.getConfig("net.cellular.expirationtime", "0");
					long expirationTimestamp = Long.parseLong(expirationTimeConfig.toString());
					String expirationTimeString = "";
					if(expirationTimestamp > 0){
						// The config holds seconds while DateUtil takes milliseconds, so 1000
						// seconds becomes 1000000 ms; the comparison below stays in seconds by
						// dividing the clock instead.
						expirationTimeString = DateUtil.formatDateTimeMillis(expirationTimestamp * 1000);
						if(expirationTimestamp > System.currentTimeMillis() / 1000){
							isExpired = false;
						}
					}
					holder.cellularTimeText.setText(expirationTimeString);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 流量状态
				updateTrafficText(holder, isExpired, usedFlow, totalFlow, resources);
			}else {
				setTrafficState(holder, 3);
			}
			
		}else {
			holder.cellularFlowItem.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置流量状态标签
	 */
	public final void setTrafficState(CloudViewHolder holder, int state) {
		if(holder == null){
			return;
		}

		Resources resources = holder.itemView.getResources();
		if(resources == null){
			return;
		}
		
		int[] buttomColors = new int[2];
		int[] buttonBgs = new int[2];
		// Reset first because only code 2 paints the state text red; without it a recycled row
		// could keep red text after becoming normal.
		holder.cellularStateText.setTextColor(resources.getColor(R.color.menu_text_color));
		switch (state) { // 更新按钮及时间状态
		case 1: // 正常剩余
			buttomColors[0] = resources.getColor(R.color.theme_color);
			buttomColors[1] = resources.getColor(R.color.deep_theme_color);		
			buttonBgs[0] = R.drawable.corner_button_white_nor_bg;
			buttonBgs[1] = R.drawable.corner_button_white_sel_bg;
			holder.cellularTimeText.setTextColor(resources.getColor(R.color.menu_text_color));
			holder.cellularFlowButton.setText(FunSDK.TS("TR_Traffic_Data"));
			holder.cellularStateText.setText("");
			break;
		case 2: // 过期
			buttomColors[0] = resources.getColor(R.color.invalid_red);
			buttomColors[1] = resources.getColor(R.color.record_alarm_color);		
			buttonBgs[0] = R.drawable.corner_button_invalid_nor_bg;
			buttonBgs[1] = R.drawable.corner_button_invalid_sel_bg;
			holder.cellularTimeText.setTextColor(buttomColors[0]);
			holder.cellularFlowButton.setText(FunSDK.TS("TR_To_Renew_Service"));
			holder.cellularStateText.setText(FunSDK.TS("out_of_date"));		
			holder.cellularStateText.setTextColor(buttomColors[0]);
			break;
		case 3: // 未开通
			buttomColors[0] = resources.getColor(R.color.menu_text_color);
			buttomColors[1] = resources.getColor(R.color.menu_text_color);		
			buttonBgs[0] = R.drawable.corner_button_gray_nor_bg;
			buttonBgs[1] = R.drawable.corner_button_gray_sel_bg;
			holder.cellularTimeText.setTextColor(resources.getColor(R.color.menu_text_color));
			holder.cellularFlowButton.setText(FunSDK.TS("TR_To_Open_Service"));
			holder.cellularStateText.setText(FunSDK.TS("TR_Cloud_Flow_Not_Open_Tips"));
			break;
		}
		
		// Index 0 is the normal look and index 1 the pressed look; applying them after the switch
		// keeps one path for all codes.
		holder.cellularFlowButton.setNormalBackground(buttonBgs[0]);
		holder.cellularFlowButton.setSelectBackground(buttonBgs[1]);
		holder.cellularFlowButton.setTextColor(buttomColors[0]);
		holder.cellularFlowButton.setNormalTextColor(buttomColors[0]);
		holder.cellularFlowButton.setSelectTextColor(buttomColors[1]);
		holder.cellularFlowButton.setTag(state);
	}

	/**
	 * 更新流量状态
	 */
	public final void updateTrafficText(CloudViewHolder holder, boolean expired, float usedFlow, float totalFlow, Resources resources) {
		String stateString;
		if(expired){
			setTrafficState(holder, 2); // 套餐过期
		}else{
			if(totalFlow >= 20){ // 无限流量
				stateString = String.format(FunSDK.TS("TR_Unlimited_Traffic"));
				setTrafficState(holder, 1); // 正常
			}else{
				if(totalFlow > 0 && usedFlow < totalFlow){ // 剩余流量
					if(usedFlow / totalFlow > 0.8f){ // 16进制色值
						// getColor returns an ARGB int, and dropping the first two hex digits
						// removes the alpha byte, so 0xff333333 becomes "#333333" for the HTML
						// markup.
						String usedFlowColor = "#" + Integer.toHexString(resources.getColor(R.color.menu_text_color)).substring(2); 
						// TR_Flow_Consumed is formatted with the colour first and the amount
						// second, and the two lines are joined with a br tag so Html.fromHtml
						// below shows them on separate lines.
						stateString = String.format(FunSDK.TS("TR_Flow_Consumed"), usedFlowColor, usedFlow) + "<br />" +
								String.format(FunSDK.TS("TR_Flow_Total"), totalFlow);
					}else{
						String usedFlowColor = "#" + Integer.toHexString(resources.getColor(R.color.menu_text_color)).substring(2);
						stateString = String.format(FunSDK.TS("TR_Flow_Consumed"), usedFlowColor, usedFlow) + "<br />" +
								String.format(FunSDK.TS("TR_Flow_Total"), totalFlow);
					}
					setTrafficState(holder, 1); // 正常
				}else{ // 无剩余流量
					String usedFlowColor = "#" + Integer.toHexString(resources.getColor(R.color.invalid_red)).substring(2);
					stateString = String.format(FunSDK.TS("TR_Flow_Consumed"), usedFlowColor, usedFlow) + "<br />" +
							String.format(FunSDK.TS("TR_Flow_Total"), totalFlow);
					setTrafficState(holder, 2); // 过期
				}
			}
			holder.cellularStateText.setText(Html.fromHtml(stateString));
		}
	}

	/**
	 * 更新云视频
	 */
	public final void updateCloudVideo(CloudViewHolder holder, SysDevAbilityInfoBean bean, Resources resources) {
		if(bean.isConfigSupport("xmc.css.vid.support", false)){
			Object channelExpirationTime = bean.getConfig("xmc.css.vid.expirationtime.channels", null);
			if (channelExpirationTime instanceof String){
				String text = null;
				// Expirations are seconds joined by underscores. With the clock at 1000 seconds,
				// "0_2000_500" counts one live channel and shows code 1; "0_500" has none live but
				// one set, giving code 2; "0_0" leaves text null, giving code 3.
				String expirationTimes[] = ((String) channelExpirationTime).split("_");
				try {
					int i = 0;
					int enableNum = 0;
					for (i = 0; i < expirationTimes.length; i++) {
						long expirationTime = Long.parseLong(expirationTimes[i]);
						if(expirationTime > 0 && expirationTime > System.currentTimeMillis() / 1000){
							enableNum += 1;
						}
					}
					if(enableNum == 0) {
						for (i = 0; i < expirationTimes.length; i++) {
							if (Long.parseLong(expirationTimes[i]) > 0) {
								enableNum += 1;
							}
						}
						if(enableNum > 0) {
							text = FunSDK.TS("TR_Cloud_Storage_Exprie_Tips");
							setCloudState(holder, 2);
						}
					} else {
						text = ""+enableNum + " "+FunSDK.TS("TR_Channel_Num") + " " + FunSDK.TS("in_normal_use");
						setCloudState(holder, 1);
					}
				}catch (Exception e){
					// A parse failure skips every setCloudState call, so the button keeps its
					// previous look, though it is hidden a few lines below anyway.
					text = FunSDK.TS("Data_exception");
				}
				if(text == null) {
					text = FunSDK.TS("TR_Cloud_Storage_Not_Open_Tips");
					setCloudState(holder, 3);
				}
				// These lines must follow setCloudState, which shows the button and hides the
				// right image; the per-channel view reverses both and clears the single expiration
				// time.
				holder.cloudStateText.setText(text);
				holder.cloudStorageItem.setVisibility(View.VISIBLE);
				holder.cloudStorageItem.setRightImageVisibility(View.VISIBLE);
				holder.cloudStorageButton.setVisibility(View.GONE);
				holder.cloudTimeText.setText("");
				return;
			}

			// The single form passes its three flags to updateCloudStatus, which picks the code
			// and the state text.
			boolean isEnabled = bean.isConfigSupport("xmc.css.vid.enable", false);
			boolean isNormal = bean.isConfigSupport("xmc.css.vid.normal", false);
			boolean isExpired = true;
			try {
				Object expirationTimeConfig = bean.getConfig("xmc.css.vid.expirationtime", "0");
				long expirationTimestamp = Long.parseLong(expirationTimeConfig.toString());
				String expirationTimeString = "";
				if(expirationTimestamp > 0){
					expirationTimeString = DateUtil.formatDateTimeMillis(expirationTimestamp * 1000);
					if(expirationTimestamp > System.currentTimeMillis() / 1000){
						isExpired = false;
					}
				}
				holder.cloudTimeText.setText(expirationTimeString);
			} catch (Exception e) {
				e.printStackTrace();
			}

			holder.cloudStorageItem.setVisibility(View.VISIBLE);
			holder.cloudStorageButton.setText(FunSDK.TS("video_cloud"));
			updateCloudStatus(holder, isEnabled, isNormal, isExpired);
			

		}else {
			holder.cloudStorageItem.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置云视频状态时间文本
	 */
	public final void setCloudState(CloudViewHolder holder, int state){
		if(holder == null){
			return;
		}
		
		Resources resources = holder.itemView.getResources();
		if(resources == null){
			return;
		}
		
		int[] buttomColors = new int[2];
		int[] buttonBgs = new int[2];
		switch (state) { // 更新按钮及时间状态
		case 1: // 正常剩余
			buttomColors[0] = resources.getColor(R.color.theme_color);
			buttomColors[1] = resources.getColor(R.color.deep_theme_color);		
			buttonBgs[0] = R.drawable.corner_button_white_nor_bg;
			buttonBgs[1] = R.drawable.corner_button_white_sel_bg;
			holder.cloudTimeText.setTextColor(resources.getColor(R.color.menu_text_color));
			holder.cloudStorageButton.setText(FunSDK.TS("video_cloud"));			
			break;
		case 2: // 过期
			buttomColors[0] = resources.getColor(R.color.invalid_red);
			buttomColors[1] = resources.getColor(R.color.record_alarm_color);		
			buttonBgs[0] = R.drawable.corner_button_invalid_nor_bg;
			buttonBgs[1] = R.drawable.corner_button_invalid_sel_bg;
			holder.cloudTimeText.setTextColor(buttomColors[0]);
			holder.cloudStorageButton.setText(FunSDK.TS("TR_To_Renew_Service"));			
			break;
		case 3: // 未开通
			buttomColors[0] = resources.getColor(R.color.menu_text_color);
			buttomColors[1] = resources.getColor(R.color.menu_text_color);		
			buttonBgs[0] = R.drawable.corner_button_gray_nor_bg;
			buttonBgs[1] = R.drawable.corner_button_gray_sel_bg;
			holder.cloudTimeText.setTextColor(resources.getColor(R.color.menu_text_color));
			holder.cloudStorageButton.setText(FunSDK.TS("TR_To_Open_Service"));			
			break;
		}
		
		holder.cloudStorageButton.setNormalBackground(buttonBgs[0]);
		holder.cloudStorageButton.setSelectBackground(buttonBgs[1]);
		holder.cloudStorageButton.setTextColor(buttomColors[0]);
		holder.cloudStorageButton.setNormalTextColor(buttomColors[0]);
		holder.cloudStorageButton.setSelectTextColor(buttomColors[1]);
		holder.cloudStateText.setTextColor(buttomColors[0]);
		holder.cloudStorageButton.setVisibility(View.VISIBLE);
		holder.cloudStorageButton.setTag(state);
		holder.cloudStorageItem.setRightImageVisibility(View.GONE);
	}

	/**
	 * 更新云状态
	 */
	public final void updateCloudStatus(CloudViewHolder holder, boolean isEnabled, boolean isNormal, boolean isExpired) {
		String state;
			
			if(isEnabled){

				if(!isNormal || isExpired){
					state = FunSDK.TS("TR_Cloud_Storage_Exprie_Tips");
					setCloudState(holder, 2); // 过期
				}else{
					state = FunSDK.TS("in_normal_use");
					setCloudState(holder, 1); // 正常
				}
				
			}else{
				state = FunSDK.TS("TR_Cloud_Storage_Not_Open_Tips");
				setCloudState(holder, 3); // 未开通
			}
			holder.cloudStateText.setText(state);
	}
	
	/**
	 * Returns null when the list is null or the position is at or past its end.
	 */
	public SysDevAbilityInfoBean getItem(int position) {
		if(devices != null && position < devices.size()){
			return devices.get(position);
		}else {
			return null;
		}
	}

	@Override
	public void onBindViewHolder(@NonNull CloudViewHolder holder, int position) {
		SysDevAbilityInfoBean bean = devices.get(position);
		Resources resources = holder.itemView.getResources();
		if(bean != null){
			
			updateCellularTraffic(holder, bean, resources);

			updateCloudVideo(holder, bean, resources);
			
			SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(bean.getDevId());
			// An unknown device shows its id and the generic offline icon.
			if(info != null){
				holder.deviceInfoItem.setTitle(info.getDevName());
				updateDeviceIcon(holder, info);
			}else{
				holder.deviceInfoItem.setTitle(bean.getDevId());
				holder.deviceInfoItem.setLeftImageResource(2131232057);
			}
			
			holder.cloudStorageButton.setPosition(position);
			holder.cellularFlowButton.setPosition(position);
		}
	}

	@NonNull
	@Override
	public CloudViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// DeviceBaseActivity.translateTexts is run over the inflated tree before CloudViewHolder
		// looks up its views.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_local_cloud_serverl,
				null);
		
		DeviceBaseActivity.translateTexts((ViewGroup) view);

		return new CloudViewHolder(view);
	}
	
	/**
	 * With isRefresh false the new list is stored but RecyclerView is not notified, so the caller
	 * must notify it before rows are bound again.
	 */
	public void setDevices(List<SysDevAbilityInfoBean> devices, boolean isRefresh) {
		this.devices = devices;
		if(isRefresh){
			notifyDataSetChanged();
		}
	}
}
