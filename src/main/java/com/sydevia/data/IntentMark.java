/*
 * String keys under which device ids, channels, channel states, device types and a date-time
 * string are passed. Sender and reader must use the same constant, and interface fields are
 * implicitly public, static and final.
 */
package com.sydevia.data;

public interface IntentMark {
	/**
	 * 设备ID
	 */
	public static final String DEV_ID = "devId";
	/**
	 * 通道ID
	 */
	public static final String DEV_CHN_ID = "chnId";

	public static final String IS_NVR = "isNVR";
	/**
	 * 设备集合
	 */
	public static final String DEV_IDS = "devIds";

	/**
	 * 设备通道ID集合
	 */
	public static final String DEV_CHN_IDS = "devChnIds";

	/**
	 * 设备当前播放的通道状态
	 */
	public static final String DEV_CHN_STATES = "devChnStates";


	public static final String DEV_TYPE = "devType";

	public static final String DEV_TYPES = "devTypes";

	public static final String DATE_TIME_STR = "dateTimeStr";
}
