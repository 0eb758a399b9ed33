/*
 * Keeps a device's AOV work-mode settings and low-battery warning in LiveData for the UI.
 * requestAovWorkMode and requestPowerThreshold send JSON config reads, and saveAovWorkMode writes
 * the current workModeData value back. Every reply comes into OnFunSDKResult, which picks a branch
 * from message.what and the config name in msgContent.str. powerWarning is computed from two
 * inputs that arrive separately: powerThreshold, read from the device config, and deviceThreshold,
 * reported by the battery listener that initController registers. The SDK handle is taken in the
 * constructor and released in onCleared.
 */
package app.aov;

import android.content.Context;
import android.os.Message;

import androidx.lifecycle.MutableLiveData;

import wakeup.BatteryConfigHelper;
import wakeup.BatteryCallbacks;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.sydevia.data.AovWorkModeBean;
import com.sydevia.utils.Logger;

import common.BytesUtils;

import errors.ErrorHandler;

import app.base.BaseViewModel;

/** 监听设备电量并读写AOV工作模式配置的视图模型 */
public final class AovSettingsController extends BaseViewModel implements IFunSDKResult {
	/** 伴生对象 */
	public static final Companion Companion = new Companion();

	/** SDK句柄 */
	public int funSdkHandle;
	/** AOV工作模式配置是否已获取 */
	public MutableLiveData<Boolean> workModeLoading = new MutableLiveData<>();
	/** AOV工作参数 */
	public MutableLiveData<AovWorkModeBean> workModeData = new MutableLiveData<>();
	/** 配置设置结果 */
	public MutableLiveData<Boolean> modeSetResult = new MutableLiveData<>();
	/** the power threshold of aov*/
	public int powerThreshold;
	/** 设备上报的当前电量 */
	public int deviceThreshold;
	/** 是否低于电量阈值 */
	public MutableLiveData<Boolean> powerWarning = new MutableLiveData<>();
	/**
	 * Null until initController runs; disposeController releases whatever helper this holds at the
	 * time.
	 */
	public BatteryConfigHelper controller;
	/** 获取配置结果的消息ID */
	private final int MSG_GET_CONFIG = 5128;
	/** 设置配置结果的消息ID */
	private final int MSG_SET_CONFIG = 5129;
	/** AOV工作模式配置名 */
	private final String JSON_AOV_WORK_MODE_KEY = "Dev.AovWorkMode";
	/** 低电量模式配置名 */
	private final String JSON_ALERT_THRESHOLD_KEY = "Dev.LowElectrMode";
	/** 设备电量变化回调 */
	public final BatteryCallbacks.BatteryListener powerCallback;

	@Override
	public int OnFunSDKResult(Message message, MsgContent msgContent) {
		// Both reads share MSG_GET_CONFIG, so the config name in msgContent.str is what tells them
		// apart further down.
		boolean isWhat = message != null && message.what == MSG_GET_CONFIG;
		if (isWhat) {
			// A negative arg1 is treated as failure and passed to the shared error handler along
			// with the config name.
			if (message.arg1 < 0) {
				// 获取配置失败
				ErrorHandler.getInstance()
						.handleError(
								message.what,
								message.arg1,
								msgContent != null ? msgContent.str : null,
								true);
			} else { // 获取配置成功
				if (StringUtils.contrast(
						msgContent != null ? msgContent.str : null, JSON_AOV_WORK_MODE_KEY)) {
					// Posted before parsing, so the loaded flag turns true even if the payload
					// below fails to parse.
					workModeLoading.postValue(true);
					try {
						// The payload bytes become a string, are parsed as a whole object, and the
						// nested object stored under the config name is re-serialized so the bean
						// parser gets only that part.
						var obj =
								new Gson()
										.fromJson(
												BytesUtils.bytesToString(
														msgContent != null
																? msgContent.pData
																: null),
												JsonObject.class)
										.getAsJsonObject(JSON_AOV_WORK_MODE_KEY);
						// 发布工作模式参数
						workModeData.setValue(
								AovWorkModeBean.ParseAvoWorkModeByJson(new Gson().toJson(obj)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (StringUtils.contrast(
						msgContent != null ? msgContent.str : null, JSON_ALERT_THRESHOLD_KEY)) {
					try {
						// Only the "PowerThreshold" integer is read from the nested object under
						// the low-power config name.
						var obj =
								new Gson()
										.fromJson(
												BytesUtils.bytesToString(
														msgContent != null
																? msgContent.pData
																: null),
												JSONObject.class)
										.getJSONObject(JSON_ALERT_THRESHOLD_KEY);
						// 读取低电量阈值
						powerThreshold = obj.getIntValue("PowerThreshold");
						// Zero is treated as "not known yet", so the warning changes only when
						// both values are known; e.g. threshold 20 and device level 15 give true,
						// while a device level of 0 leaves the old value.
						if (powerThreshold != 0
								&& deviceThreshold != 0
								&& powerThreshold != 0) {
							powerWarning.setValue(powerThreshold > deviceThreshold);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if (message != null && message.what == MSG_SET_CONFIG) {
			// Sets true for any non-negative arg1 and false otherwise, so observers get a value
			// whether the write worked or failed.
			modeSetResult.setValue(message.arg1 >= 0);
			if (message.arg1 < 0) {
				ErrorHandler.getInstance()
						.handleError(
								message.what,
								message.arg1,
								msgContent != null ? msgContent.str : null,
								true);
			}
		}
		return 0;
	}

	/**
	 * 发起AOV参数数据请求
	 *
	 * @param devId 拉取参数的设备ID
	 */
	public final void requestAovWorkMode(String devId) {
		// The reply arrives in OnFunSDKResult, takes the "Dev.AovWorkMode" branch, and fills
		// workModeData.
		FunSDK.DevGetConfigByJson(
				this.funSdkHandle,
				devId,
				"Dev.AovWorkMode",
				1024,
				-1,
				5000,
				0);
	}

	/**
	 * Registers powerCallback on a new battery helper; a second call replaces the stored
	 * reference.
	 */
	public final void initController(Context context, String str) {
		BatteryConfigHelper batteryConfigHelper =
				new BatteryConfigHelper(context, 21, str);
		this.controller = batteryConfigHelper;
		batteryConfigHelper.setBatteryListener(this.powerCallback);
	}

	public final MutableLiveData<Boolean> getWorkModeLoading() {
		return this.workModeLoading;
	}

	public final MutableLiveData<AovWorkModeBean> getWorkModeData() {
		return this.workModeData;
	}

	/**
	 * The reply sets powerThreshold and may update powerWarning when a device level is already
	 * known.
	 */
	public final void requestPowerThreshold(String str) {
		FunSDK.DevGetConfigByJson(
				this.funSdkHandle,
				str,
				"Dev.LowElectrMode",
				1024,
				-1,
				5000,
				0);
	}

	public final int getPowerThreshold() {
		return this.powerThreshold;
	}

	public final MutableLiveData<Boolean> getModeSetResult() {
		return this.modeSetResult;
	}

	public final MutableLiveData<Boolean> getPowerWarning() {
		return this.powerWarning;
	}

	/**
	 * A positive ability value counts as supported; zero or negative counts as not supported.
	 */
	public final boolean isAovAlarmHoldSupported(String str) {
		return FunSDK.GetDevAbility(str, "OtherFunction/AovAlarmHold") > 0;
	}

	public final boolean isIndependentModeSupported(String str) {
		return FunSDK.GetDevAbility(str, "OtherFunction/AovWorkModeIndieControl") > 0;
	}

	public final void disposeController() {
		BatteryConfigHelper batteryConfigHelper = this.controller;
		if (batteryConfigHelper != null) {
			batteryConfigHelper.release();
		}
	}

	@Override
	protected void onCleared() {
		super.onCleared();
		// Unregisters the handle taken in the constructor so no further results reach this object.
		FunSDK.UnRegUser(this.funSdkHandle);
	}

	/**
	 * Converts the current bean to a JsonObject by serializing it and parsing it back. If
	 * workModeData holds null, the round trip also yields null and the config key is added with a
	 * JSON null.
	 */
	public final void saveAovWorkMode(String devId) {
		JsonObject jsonObjectAsJsonObject = new Gson().fromJson(
				new Gson().toJson(workModeData.getValue()), JsonObject.class);
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("Name", "Dev.AovWorkMode");
		jsonObject.addProperty("SessionID", "0x02");
		jsonObject.add("Dev.AovWorkMode", jsonObjectAsJsonObject);
		Logger.logErrorMessage("xyz", jsonObject.toString());
		// The outcome comes back as MSG_SET_CONFIG and is published through modeSetResult.
		FunSDK.DevSetConfigByJson(
				this.funSdkHandle,
				devId,
				"Dev.AovWorkMode",
				jsonObject.toString(),
				-1,
				8000,
				0);
	}

	/**
	 * Only stores the value; unlike the battery callback, it does not recompute powerWarning.
	 */
	public final void setDeviceThreshold(int i) {
		this.deviceThreshold = i;
	}

	public static final class Companion {

		public Companion() {
		}
	}

	/**
	 * 构造
	 * 仅用于初始化电量监听器和注册FunSDK回调
	 */
	public AovSettingsController() {
		// Acts only when the reported level changes, then compares it with the stored threshold
		// using the same both-nonzero rule as the config reply.
		powerCallback = (state, voltage, temperature, sdkPower, charge) -> {
			// 设备剩余电量更新
			if (deviceThreshold != sdkPower) {
				deviceThreshold = sdkPower;
				var oldDevicePower = powerThreshold;
				if (oldDevicePower != 0 && sdkPower != 0) {
					// 阈值高于当前电量时提示低电量
					powerWarning.setValue(oldDevicePower > sdkPower);
				}
			}
		};
		// Registers this object as the receiver of SDK results; the returned handle is passed to
		// every config call.
		this.funSdkHandle = FunSDK.GetId(this.funSdkHandle, this);
	}
}
