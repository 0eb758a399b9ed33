/*
 * Loads and saves one device channel's human, motion, face and track detection settings through
 * FunSDK, and exposes them to a screen as booleans, getters and setters. Request methods only
 * send. Replies come back to OnFunSDKResult, which dispatches on msg.what and then on the config
 * name in ex.str, stores the parsed beans in public fields and, in several branches, sends the
 * next request. One chain runs requestMotionDetectConfig, then requestSystemFunction, then the
 * FaceDetectV2 and SystemInfo queries. Another runs requestHumanRuleLimit, then
 * Detect.HumanDetection plus Detect.PriveVio. Setters only change loaded beans; the save methods
 * send them, and release must be called to stop callbacks.
 */
package renrania;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.mobile.main.DataCenter;
import com.sydevia.utils.DebugLog;

import common.BytesUtils;

import errors.ErrorHandler;

import detection.HumanDetectListener;

import org.json.JSONArray;
import org.json.JSONException;

import app.device3.AbilityManager;

public class HumanDetectionController implements IFunSDKResult, AbilityManager.AbilityListener {
	/**
	 * Filled from the Detect.MotionDetect reply; its Level is rewritten in place, so
	 * saveMotionDetect sends the normalized value back.
	 */
	public AlarmInfoBean alarmInfo;
	public HumanDetectListener listener;
	/**
	 * Handle from FunSDK.GetId; every request passes it so replies reach OnFunSDKResult, and
	 * release unregisters it.
	 */
	public int funSdkId;
	/**
	 * Stays null until a Detect.HumanDetection reply parses; every accessor on it returns false or
	 * 0 while null.
	 */
	public HumanDetectionBean humanDetection;
	/**
	 * 人车分开规则通道限制
	 */
	public ChannelHumanRuleLimitBean channelRuleLimit;
	/**
	 * 通道系统功能
	 */
	public SystemFunctionBean systemFunction;
	/**
	 * 是否是NVR设备的通道模式
	 */
	public boolean isChannelMode;
	/**
	 * 设备序列号
	 */
	public String devId;
	/**
	 * 通道号
	 */
	public int channel;
	/**
	 * 显示轨迹
	 */
	public DetectTrackBean detectTrack;
	public AbilityManager abilityManager;
	/**
	 * Whole parsed Detect.FaceDetection reply, kept intact so saveFaceDetect can edit one section
	 * and resend the full object.
	 */
	public JSONObject faceDetectJson;


	/**
	 * devId and channel are read once from DataCenter here (channel from getScreenMode), so a
	 * controller serves a single device channel for its whole life.
	 */
	public HumanDetectionController(HumanDetectListener listener, boolean isChannel) {
		this.listener = listener;
		funSdkId = FunSDK.GetId(funSdkId, this);
		isChannelMode = isChannel;
		devId = DataCenter.getInstance().getCurrentDeviceSn();
		channel = DataCenter.getInstance().getScreenMode();
		abilityManager = AbilityManager.getInstance();
		abilityManager.addListener(this);
	}

	/**
	 * Sends only in channel mode; otherwise it does nothing.
	 */
	public void requestSystemInfo() {
		if (isChannelMode) {
			FunSDK.DevGetConfigByJson(funSdkId, devId, "SystemInfo",
					4096, -1, 5000, 100);
		}
	}

	/**
	 * Only channel mode issues this, so the SystemFunction branch and its FaceDetectV2 query never
	 * run for a non-channel device.
	 */
	public void requestSystemFunction() {
		if (isChannelMode) {
			FunSDK.DevGetConfigByJson(funSdkId, devId, "SystemFunction",
					4096, -1, 5000, 0);
		}
	}

	public void requestFaceDetectV2Support() {
		FunSDK.DevCmdGeneral(funSdkId, devId, 1362, "ChannelSystemFunction@SupportFaceDetectV2",
				4096, 5000, null, -1, 0);
	}

	/**
	 * Entry point of the human-detection load. Channel mode asks for the channel-qualified limit;
	 * otherwise it asks for the device-wide HumanRuleLimit. Both replies land in case 5131.
	 */
	public void requestHumanRuleLimit() {
		if (isChannelMode) {
			FunSDK.DevCmdGeneral(funSdkId, devId, 1362,
					HandleConfigData.getFullName("ChannelHumanRuleLimit", channel),
					channel, 5000, null, -1, 0);
		} else {
			FunSDK.DevCmdGeneral(funSdkId, devId, 1360, "HumanRuleLimit",
					-1, 8000, null, -1, 0);
		}
	}

	/**
	 * 请求移动侦测配置
	 */
	public void requestMotionDetectConfig() {
		// Motion detection is read for this channel, while NetWork.PMS is read device-wide with
		// -1.
		FunSDK.DevGetConfigByJson(funSdkId, devId,
				"Detect.MotionDetect", 4096, channel, 5000, 0);
		FunSDK.DevGetConfigByJson(funSdkId, devId, "NetWork.PMS", 4096, -1, 5000, 0);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// Any negative arg1 is handled as a failure for every request kind, so even a failed
		// motion or face request reports onHumanDetectionLoaded(false) before the error handler
		// runs.
		if (msg.arg1 < 0) {
			if (listener != null) {
				listener.onHumanDetectionLoaded(false);
			}
			ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
			return 0;
		}
		switch (msg.what) {

			case 5128:{
				// Reports true only when the data parses and holds at least one ped rule, since
				// the rule accessors all use rule 0; any other outcome falls through to report
				// false.
				if(StringUtils.contrast(ex.str, "Detect.HumanDetection")){
					if (ex.pData != null){
						HandleConfigData<HumanDetectionBean> config = new HandleConfigData<>();
						if (config.getDataObj(BytesUtils.bytesToString(ex.pData), HumanDetectionBean.class)) {
							humanDetection = config.getObj();
							if(humanDetection != null && !humanDetection.getPedRules().isEmpty()){
								if (listener != null) {
									listener.onHumanDetectionResult(true);
									return 0;
								}
							}
						}
					}
					if (listener != null) {
						listener.onHumanDetectionResult(false);
					}
				}else if(StringUtils.contrast(ex.str, "Detect.PriveVio")
						||StringUtils.contrast(ex.str, "bypass@Detect.PriveVio")){
					if (ex.pData != null){
							HandleConfigData<DetectTrackBean> config = new HandleConfigData<>();
							try {
								if (config.getDataObj(BytesUtils.bytesToString(ex.pData), DetectTrackBean.class)) {
									detectTrack = config.getObj();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
					}
				}else if(StringUtils.contrast(ex.str, "SystemFunction")){
					if (ex.pData != null){
						HandleConfigData<SystemFunctionBean> config = new HandleConfigData<>();
						try {
							if (config.getDataObj(BytesUtils.bytesToString(ex.pData), SystemFunctionBean.class)) {
								systemFunction = config.getObj();
								// The FaceDetectV2 query is sent only when AbilityManager lists
								// SupportPeaInHumanPed for this channel.
								if (isChannelMode && abilityManager.isSupported(devId,channel, "SupportPeaInHumanPed")){
									requestFaceDetectV2Support();
								}
								if (systemFunction != null) {
									requestSystemInfo();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else if(StringUtils.contrast(ex.str, "Detect.FaceDetection")){
					if (ex.pData != null){
						DebugLog.logDebugMessage("RenraNia",BytesUtils.bytesToString(ex.pData));
						// Parsed with fastjson rather than into a bean, so saveFaceDetect can find
						// the section through the Name key.
						faceDetectJson = JSON.parseObject(BytesUtils.bytesToString(ex.pData));
						listener.onFaceDetectResult(true, faceDetectJson);
					}
				}

				else if ("Detect.MotionDetect".equals(ex.str)) {
					HandleConfigData<AlarmInfoBean> config = new HandleConfigData<>();
					if (ex.pData != null){
						if(config.getDataObj(BytesUtils.bytesToString(ex.pData), AlarmInfoBean.class)){
							alarmInfo = config.getObj();
						}
					}
					// If this reply fails to parse, alarmInfo keeps any earlier value, and that
					// value is what the listener receives.
					if (alarmInfo != null) {

						// 灵敏度归并为 低(1)/中(3)/高(6)，其余为 -1
						switch(alarmInfo.Level)
						{
							case 1:
								alarmInfo.Level = 1;
								break;
							case 2:
								alarmInfo.Level = 1;
								break;
							case 3:
								alarmInfo.Level = 3;
								break;
							case 4:
								alarmInfo.Level = 3;
								break;
							case 5:
								alarmInfo.Level = 6;
								break;
							case 6:
								alarmInfo.Level = 6;
								break;
							default:
								alarmInfo.Level = -1;
						}

						listener.onMotionDetectResult(alarmInfo.Enable,
								alarmInfo.EventHandler.RecordEnable,
								alarmInfo.EventHandler.SnapEnable,
								alarmInfo.EventHandler.MessageEnable,
								alarmInfo.EventHandler.MessageEnable,
								alarmInfo.Level);
						// Continues the load chain only when alarmInfo exists, so a missing motion
						// config also stops the SystemFunction and face-detection lookups.
						requestSystemFunction();
					}
				}
			}
			break;
			case 5129: {
				// Accepts both the plain and the channel-qualified name, matching the two names
				// saveHumanDetection can use.
				if (StringUtils.contrast(ex.str, "Detect.HumanDetection")
						|| StringUtils.contrast(HandleConfigData.getFullName("Detect.HumanDetection", channel),ex.str)) {
					if (listener != null) {
						listener.onHumanDetectionLoaded(true);
					}
				}else if (StringUtils.contrast(ex.str, "Detect.MotionDetect")
						|| StringUtils.contrast(ex.str, "Detect.FaceDetection")){
					if(listener != null){
						// Failures returned earlier, so any arg1 reaching here, zero included, reports true.
						listener.onMotionFaceDetectChanged(msg.arg1 < 0 ? false : true);
					}
				}

			}
			break;
			case 5131: {
				if(StringUtils.contrast(ex.str, "HumanRuleLimit") ||
						StringUtils.contrast(ex.str, HandleConfigData.getFullName("ChannelHumanRuleLimit", channel))) {
					HandleConfigData<ChannelHumanRuleLimitBean> config = new HandleConfigData<>();
					// If the parse succeeds, the human-detection and track configs are requested
					// next, and their replies are handled under case 5128. If it fails, the
					// listener gets false and nothing more is loaded.
					if (config.getDataObj(BytesUtils.bytesToString(ex.pData), ChannelHumanRuleLimitBean.class)) {
						channelRuleLimit = config.getObj();
						FunSDK.DevGetConfigByJson(funSdkId, devId,
								"Detect.HumanDetection", 4096, channel, 8000, 0);

						// Channel mode reads the track setting for the channel with the bypass
						// prefix; otherwise it reads the device-wide value with -1.
						if (isChannelMode) {
							FunSDK.DevGetConfigByJson(funSdkId, devId,
									"bypass@Detect.PriveVio", 4096, channel, 8000, 0);
						} else {
							FunSDK.DevGetConfigByJson(funSdkId, devId,
									"Detect.PriveVio", 4096, -1, 8000, 0);
						}
					} else {
						if (listener != null) {
							listener.onHumanDetectionResult(false);
						}
					}
				}else if(ex.str.equals("ChannelSystemFunction@SupportFaceDetectV2")){
					try {
						org.json.JSONObject jsonObject = new org.json.JSONObject(
								BytesUtils.bytesToString(ex.pData));
						if (jsonObject.has("ChannelSystemFunction@SupportFaceDetectV2")) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("ChannelSystemFunction@SupportFaceDetectV2");
							// One entry per channel. For example, [0,1,0,0] with channel 1
							// requests Detect.FaceDetection. Channel 0, or a channel at or beyond
							// the array length, requests nothing.
							int[] channelEnables = new int[jsonArray.length()];
							boolean isFaceDetect = false;
							for (int i = 0; i < jsonArray.length(); i++) {
								channelEnables[i] = jsonArray.getInt(i);
							}
							if (channel < jsonArray.length()) {
								if (channelEnables[channel] == 1) {
									isFaceDetect = true;
								}
							}
							if (isFaceDetect){
								FunSDK.DevGetConfigByJson(funSdkId, devId,
										"Detect.FaceDetection",4096, channel, 5000, 0);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return 0;
	}

	public boolean isBodyDetectType() {
		if (humanDetection == null) {
			return false;
		}
		int objectType = humanDetection.getObjectType();
		// Object type 3 counts as both body and face, so it passes here and in isFaceDetectType.
		if (objectType == 2 || objectType == 3) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isFaceDetectType() {
		if (humanDetection == null) {
			return false;
		}
		int objectType = humanDetection.getObjectType();
		if (objectType == 1 || objectType == 3) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isHumanDetectionEnabled() {
		return humanDetection != null ? humanDetection.isEnable() : false;
	}

	public boolean isPedRuleEnabled() {
		// Only the first ped rule is read or written by the rule accessors; an empty list reads as
		// disabled.
		return humanDetection != null && !humanDetection.getPedRules().isEmpty() ? humanDetection.getPedRules().get(0)
				.isEnable() : false;
	}

	public boolean isDetectTrackEnabled() {
		if (detectTrack == null) {
			return false;
		}
		return detectTrack != null && detectTrack.getEnable() == 1 ? true
				: false;
	}

	public boolean isChannelTrackShown() {
		return channelRuleLimit != null ? channelRuleLimit.isShowTrack()
				: false;
	}

	public boolean isTrackShown() {
		return humanDetection != null ? humanDetection.isShowTrack() : false;
	}

	public boolean isAreaSupported() {
		return channelRuleLimit != null ? channelRuleLimit.isSupportArea()
				: false;
	}

	public boolean isLineSupported() {
		return channelRuleLimit != null ? channelRuleLimit.isSupportLine()
				: false;
	}

	public boolean supportsCombinedPed() {
		if (channelRuleLimit == null) {
			return false;
		}
		// Needs both the device ability and a dwLowObjectType that is exactly the text "0x3".
		// "0x03" fails here, while isSupportObjectType, which decodes the number, would accept it.
		boolean ability = FunSDK.GetDevAbility(devId, "AlarmFunction/MultiAlgoCombinePed") > 0;
		if (ability && "0x3".equals(channelRuleLimit.getDwLowObjectType())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 当为NVR设备时，仅当设备支持AlarmFunction/MotionHumanDection能力才显示移动侦测人体
	 * @return 是否显示移动侦测人体
	 */
	public boolean isMotionHumanSupported() {
		if (isChannelMode) {
			// Channel mode also requires permission to modify the device's config; non-channel
			// mode checks only the ability.
			return abilityManager != null && abilityManager.isSupported(devId, channel, "AlarmFunction/MotionHumanDection") &&
					DataCenter.getInstance().hasModifyConfigPermission(devId);
		} else {
			return FunSDK.GetDevAbility(devId, "AlarmFunction/MotionHumanDection") > 0;
		}
	}

	/**
	 * Whether the channel tells people and vehicles apart: its lowest object type lists both
	 * (bits 0x1 and 0x2), so each can be switched on its own.
	 */
	public boolean isSupportObjectType() {
		if (channelRuleLimit == null || StringUtils.isStringNULL(channelRuleLimit.getDwLowObjectType())) {
			return false;
		}
		try {
			// Integer.decode takes hex, decimal or # forms. For example, "0x7" & 0x3 = 3 gives
			// true, "0x1" gives false, and text that does not parse gives false.
			int types = Integer.decode(channelRuleLimit.getDwLowObjectType().trim());
			return (types & 0x3) == 0x3;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public boolean isSupportIntelligentDetect() {
		return isAbilitySupported("AlarmFunction/IntelligentDetect");
	}

	/**
	 * Whether the device can run human detection while track display is on.
	 */
	public boolean isSupportHumanWithTrack() {
		return isAbilitySupported("AlarmFunction/HumanWithTrack");
	}

	/**
	 * A device ability, read for this channel in channel mode and for the device otherwise.
	 */
	public final boolean isAbilitySupported(String ability) {
		if (isChannelMode) {
			return abilityManager != null && abilityManager.isSupported(devId, channel, ability);
		}
		// The result is true only for a strictly positive ability value.
		return FunSDK.GetDevAbility(devId, ability) > 0;
	}

	public boolean isIntelligentDetectEnable() {
		return humanDetection != null && humanDetection.isIntelligentDetect();
	}

	/**
	 * Changes the loaded config only; saveHumanDetection sends it.
	 */
	public void setIntelligentDetectEnable(boolean isEnable) {
		if (humanDetection != null) {
			humanDetection.setIntelligentDetect(isEnable);
		}
	}

	/**
	 * After this, replies no longer reach OnFunSDKResult and ability events stop.
	 */
	public void release() {
		FunSDK.UnRegUser(funSdkId);
		if (abilityManager != null) {
			abilityManager.removeListener(this);
		}
	}

	public boolean saveMotionDetect() {
		if (alarmInfo == null) {
			return false;
		}
		// The bean is wrapped under the channel-qualified name. The method returns true once the
		// request is sent; the device's answer arrives later through onMotionFaceDetectChanged.
		String sendData = HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", channel),
				"0x08", alarmInfo);
		FunSDK.DevSetConfigByJson(funSdkId, devId,
				"Detect.MotionDetect", sendData, channel, 8000, -1);
		return true;
	}

	public boolean saveHumanDetection() {
		if (humanDetection == null) {
			return false;
		}
		String sendData = HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.HumanDetection", channel),
				"0x08", humanDetection);
		// The reply branch in case 5129 accepts either name, so both paths report
		// onHumanDetectionLoaded(true).
		String modelName = isChannelMode ? HandleConfigData.getFullName(
				"Detect.HumanDetection", channel)
				: "Detect.HumanDetection";
		FunSDK.DevSetConfigByJson(funSdkId, devId, modelName, sendData,
				channel, 8000, 0);
		return true;
	}

	public void saveFaceDetect(boolean isEnable){
		if (faceDetectJson != null){
			try {
				// The config keeps its section key under "Name". That section gets Enable set and
				// MessageEnable forced on, then the whole object is resent. A missing key throws,
				// the error is only printed, and nothing is sent.
				String keyName = faceDetectJson.getString("Name");
				JSONObject jsonObject = faceDetectJson.getJSONObject(keyName);
				jsonObject.put("Enable",isEnable);
				jsonObject.getJSONObject("EventHandler").put("MessageEnable",true);
				FunSDK.DevSetConfigByJson(funSdkId,devId,"Detect.FaceDetection",faceDetectJson.toJSONString(),channel,5000,0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public ChannelHumanRuleLimitBean getChannelRuleLimit() {
		return channelRuleLimit;
	}

	public HumanDetectionBean getHumanDetection() {
		return humanDetection;
	}

	public int getRuleType() {
		// Returns 0 when no config is loaded or it has no ped rules, the same case in which the
		// setters below do nothing.
		if (humanDetection == null || humanDetection.getPedRules().isEmpty()) {
			return 0;
		}
		return humanDetection.getPedRules().get(0).getRuleType();
	}

	public void setHumanDetection(HumanDetectionBean humanDetection) {
		this.humanDetection = humanDetection;
	}

	public void setHumanDetectionEnable(boolean isEnable) {
		if (humanDetection != null) {
			humanDetection.setEnable(isEnable);
		}
	}

	public void setPedRuleEnable(boolean isEnable) {
		if (humanDetection != null && !humanDetection.getPedRules().isEmpty()) {
			humanDetection.getPedRules().get(0).setEnable(isEnable);
		}
	}

	public void setPedRuleType(int type) {
		if (humanDetection != null && !humanDetection.getPedRules().isEmpty()) {
			humanDetection.getPedRules().get(0).setRuleType(type);
		}
	}

	public void setTrackShown(boolean isShown) {
		if (humanDetection != null) {
			humanDetection.setShowTrack(isShown);
		}
	}

	@Override
	public boolean onAbilityResult(String ability, int type, Object value, boolean isSuccess) {
		return false;
	}
}
