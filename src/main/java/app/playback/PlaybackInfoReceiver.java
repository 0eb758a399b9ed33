/*
 * Requests battery level and storage status for a device and delivers the answers to listeners.
 * The constructor registers this object with FunSDK and keeps the returned userId, which both
 * request methods pass so results come back to OnFunSDKResult. That handler acts only on messages
 * whose what is 8800, parses their JSON payload and calls the battery and sds listeners with the
 * device id taken from msgContent.str.
 */
package app.playback;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.sydevia.utils.DebugLog;

import common.BytesUtils;

import org.apache.commons.lang3.StringUtils;

public class PlaybackInfoReceiver implements IFunSDKResult{
	/**
	 * Handle from FunSDK.RegUser, needed by every request so replies are routed back to this
	 * object.
	 */
	public int userId;
	public BatteryListener batteryListener;
	public SdsListener sdsListener;
	
	/**
	 * 获取电池数据的回调
	 */
	public interface BatteryListener {
		/**
		 * 设备电池数据返回
		 *
		 * @param deviceId
		 * @param bl         电池百分比
		 * @param hasBattery 是否成功获取电池数据
		 */
		public void onBatteryLevel(String deviceId, int bl, boolean hasBattery);
	}
	
	public interface SdsListener {
		public void onSdsChanged(String deviceId, int sds);
	}
	
	public PlaybackInfoReceiver() {
		userId = FunSDK.RegUser(this);
	}
	
	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		if (msg.what == 8800) {
			// Payload bytes become a JSON string; an empty string skips parsing and no listener is
			// called.
			String jsonStr = BytesUtils.bytesToString(msgContent.pData);
			DebugLog.logErrorMessage("dev", msgContent.str + ":" + jsonStr);
			
			try {
				if (!StringUtils.isEmpty(jsonStr)) {
					JSONObject jsonObject = JSON.parseObject(jsonStr);
					if (jsonObject.containsKey("data")) {
						JSONObject cfgObject = jsonObject.getJSONObject("data");
						//部分电池设备为bl,部分为batlevel
						if (cfgObject.containsKey("bl")) {
							// A "bl" value is passed on unchanged as the percentage.
							int battery = cfgObject.getIntValue("bl");
							if (batteryListener != null) {
								batteryListener.onBatteryLevel(msgContent.str, battery, true);
							}
						} else if (cfgObject.containsKey("batlevel")) {
							int battery = cfgObject.getIntValue("batlevel");
							// A "batlevel" from 1 to 7 is scaled to a percentage with integer
							// division, e.g. 4 becomes 400 / 7 = 57; values outside that range
							// produce no callback.
							if (battery >= 1 && battery <= 7) {
								battery = battery * 100 / 7;
								if (batteryListener != null) {
									batteryListener.onBatteryLevel(msgContent.str, battery, true);
								}
							}
						}
						
						// sds is checked independently of the battery keys, so one reply can
						// trigger both listeners.
						if (cfgObject.containsKey("sds")) {
							int sds = cfgObject.getIntValue("sds");
							if (sdsListener != null) {
								sdsListener.onSdsChanged(msgContent.str, sds);
							}
						}
					}
				}
			} catch (Exception e) {
				// A parse failure is reported to the battery listener as level -1 with hasBattery
				// false; the sds listener is not told.
				e.printStackTrace();
				if (batteryListener != null) {
					batteryListener.onBatteryLevel(msgContent.str, -1, false);
				}
			}
		}
		return 0;
	}
	
	public void requestBattery(String sn) {
		JSONObject rootObject = new JSONObject();
		rootObject.put("msg", "getcfg");
		JSONArray cfglist = new JSONArray();
		//部分电池设备为bl,部分为batlevel
		cfglist.add("bl");
		cfglist.add("batlevel");
		rootObject.put("cfglist", cfglist);
		// Both battery keys are requested because a device answers with only one of them; 5000 is
		// the timeout passed to the SDK.
		FunSDK.GetDevCfgsFromShadowService(userId, sn, rootObject.toJSONString(), 5000, 0);
	}
	
	public void requestSds(String sn) {
		JSONObject rootObject = new JSONObject();
		rootObject.put("msg", "getcfg");
		JSONArray cfglist = new JSONArray();
		cfglist.add("sds");
		rootObject.put("cfglist", cfglist);
		FunSDK.GetDevCfgsFromShadowService(userId, sn, rootObject.toJSONString(), 5000, 0);
	}
	
	public void setBatteryListener(BatteryListener batteryListener) {
		this.batteryListener = batteryListener;
	}
	
	public void setSdsListener(SdsListener sdsListener) {
		this.sdsListener = sdsListener;
	}
}
