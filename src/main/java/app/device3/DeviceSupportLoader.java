/*
 * Fetches the property list for a device's PID from a remote service and stores capability flags
 * in preferences, keyed by a flag name plus the device serial. checkSupport calls
 * checkSupportAndRequest with no callback. That method resolves the PID, applies an optional
 * once-per-PID gate, builds the query, picks a base URL from the PhoneCountryCache H5 config or a
 * fixed fallback, and enqueues an asynchronous request. The response handler walks the returned
 * items and writes the capture, digital zoom, three-screen, auto-wakeup, delete-sound and
 * one-key-lighting flags. The callback receives its result from the early exits, the response or
 * failure handlers, or the synchronous catch.
 */
package app.device3;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import api.CampaignApi;
import api.ServiceFactory;
import app.region.PhoneCountryCache;
import app.util.AppUtils;
import app.util.PreferenceHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.utils.DebugLog;

import java.util.HashMap;

/**
 * 获取设备支持的功能
 */
public class DeviceSupportLoader {


    /**
     * Receives the outcome of checkSupportAndRequest. A value of true also covers the once-only
     * skip and a response whose data was empty, so true does not mean fresh flags were written.
     */
    public interface SupportResultCallback{
        void onResult(boolean success);//是否成功获取
    }


    /**
     * Runs without a callback, so the caller cannot learn whether any flag was written.
     */
    public void checkSupport(Context context, String deviceSn, boolean onceOnly) {
        checkSupportAndRequest(context, deviceSn, onceOnly, null);
    }
    /**
     * 根据设备PID获取设备支持的属性并保存
     */
    public void checkSupportAndRequest(Context context, String deviceSn, boolean onceOnly, SupportResultCallback callback) {

        // The PID is looked up from the serial. A null or empty result takes the early exit below.
        String pid = AppUtils.getDevicePid(context, deviceSn);

        // With no PID nothing is requested. Only the three-screen flag is removed, and other
        // stored flags keep their earlier values. The callback reports failure.
        if (AppUtils.isNullOrEmpty(pid)) {
            PreferenceHelper.getInstance(context).remove("support_three_screen" + deviceSn);
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        // The once-only flag is keyed by PID, so devices that share a PID are fetched once in
        // total. It is set before the request is sent and cleared again if the request fails.
        // This early return reports success to the callback.
        if (onceOnly) {
            boolean hasRequest = PreferenceHelper.getInstance(context).getBoolean("has_request_pid_info" + pid, false);

            if (hasRequest) {
                if (callback != null) {
                    callback.onResult(true);
                }
                return;
            } else {
                PreferenceHelper.getInstance(context).putBoolean("has_request_pid_info" + pid, true);
            }
        }

        // Only page 1 is requested, with a limit of 999, so properties beyond the first 999 would
        // not be read.
        HashMap<String, Object> map = new HashMap<>();
        map.put("pid", pid);
        map.put("page", 1);
        map.put("limit", 999);
        map.put("styleKey", "iCSee");
        String accessToken = AppUtils.getAccessToken();

        CampaignApi api = ServiceFactory.create(CampaignApi.class);
        try {
            // The returned instance is discarded. The call is made before the static
            // buildH5IpConfig call.
            PhoneCountryCache.getInstance(MyApplication.getInstance());
            H5IPConfigBean h5IPConfigBean = PhoneCountryCache.buildH5IpConfig();
            String baseUrl;
            // If the H5 config or its jvssUrl is missing, the fixed endpoint is used. Otherwise
            // the property path is appended to jvssUrl, so a base H gives H +
            // "/deviceTypeProp/getDeviceTypePropListByPageForApp".
            if (h5IPConfigBean == null || StringUtils.isStringNULL(h5IPConfigBean.getJvssUrl())) {
                baseUrl = "https://api.example/deviceTypeProp/getDeviceTypePropListByPageForApp";
            } else {
                baseUrl = h5IPConfigBean.getJvssUrl() + "/deviceTypeProp/getDeviceTypePropListByPageForApp";
            }
            //获取支持的智能项
            api.getDeviceTypePropList(baseUrl,
                    accessToken, map).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> apiCall, Response<BaseResponse> response) {
                    try {


                        // Expected shape is {"data":[{"propCode":...,
                        // "propValue":{"usedValue":...}}]}. Any exception here ends the loop early
                        // and skips saving the one-key-lighting flag, and the callback then
                        // reports false.
                        String dataJsonStr = JSON.toJSONString(response.body().getData());

                        if (!StringUtils.isStringNULL(dataJsonStr)) {

                            JSONArray dataArr =JSON.parseObject(dataJsonStr).getJSONArray("data");

                            // Collected across the loop and written once afterwards, so a response
                            // without a OneKeyLighting item stores false. The other flags are left
                            // untouched when their item is absent.
                            boolean supportOneKeyLighting = false;

                            for (int i = 0; i < dataArr.size(); i++) {

                                JSONObject jsonObject = (JSONObject) dataArr.get(i);

                                JSONObject propInfo =jsonObject.getJSONObject("propValue");

                                String deviceCapability = (String) jsonObject.get("propCode");

                                // usedValue is stored as-is. A null or empty value stores "",
                                // which overwrites any earlier value for this serial.
                                if (deviceCapability.equals("captureBetter")) {

                                    String captureFrames = (String) propInfo.get("usedValue");

                                    if (!AppUtils.isNullOrEmpty(captureFrames)) {
                                        PreferenceHelper.getInstance(context).putString("dev_support_capter_batter" + deviceSn, captureFrames);
                                        DebugLog.logErrorMessage("dev_support", captureFrames);
                                    } else
                                        PreferenceHelper.getInstance(context).putString("dev_support_capter_batter" + deviceSn, "");

                                } else if ("digitalZoom".equals(deviceCapability)) {

                                    String digitalZoom = (String) propInfo.get("usedValue");

                                    // A null or empty usedValue writes nothing, so the earlier
                                    // zoom settings for this serial stay.
                                    if (!AppUtils.isNullOrEmpty(digitalZoom)) {
                                        //是否支持电子调焦在某些设备上需要app处理
                                        try {
                                            // Two integers joined by "+" or by a space are
                                            // accepted. For example, "4+8" or "4 8" stores 4 as
                                            // max_times_by_app and 8 as max_times_app_show. Any
                                            // other shape stores support_scale_by_app as false.
                                            // The boolean is set to true before parsing, so "4+x"
                                            // leaves it true while the inner catch skips both
                                            // ints.
                                            if (digitalZoom.split("\\+").length == 2) {
                                                PreferenceHelper.getInstance(context).putBoolean("support_scale_by_app" + deviceSn, true);
                                                int value = Integer.parseInt(digitalZoom.split("\\+")[0]);
                                                int valueShow = Integer.parseInt(digitalZoom.split("\\+")[1]);
                                                PreferenceHelper.getInstance(context).putInt("max_times_by_app" + deviceSn, value);
                                                PreferenceHelper.getInstance(context).putInt("max_times_app_show" + deviceSn, valueShow);
                                            } else if (digitalZoom.split(" ").length == 2) {
                                                PreferenceHelper.getInstance(context).putBoolean("support_scale_by_app" + deviceSn, true);

                                                int value = Integer.parseInt(digitalZoom.split(" ")[0]);

                                                int valueShow = Integer.parseInt(digitalZoom.split(" ")[1]);

                                                PreferenceHelper.getInstance(context).putInt("max_times_by_app" + deviceSn, value);

                                                PreferenceHelper.getInstance(context).putInt("max_times_app_show" + deviceSn, valueShow);
                                            } else {
                                                PreferenceHelper.getInstance(context).putBoolean("support_scale_by_app" + deviceSn, false);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                }
                                //三屏
                                else if ("threeScreen".equals(deviceCapability)) {
                                    // Only a count of exactly 3 sets the flag. For example, "4" or
                                    // an empty value stores false. A non-numeric value throws
                                    // inside this try, and the flag keeps its earlier value.
                                    try {
                                        String splitScreenCount = (String) propInfo.get("usedValue");
                                        if (AppUtils.isNullOrEmpty(splitScreenCount)) {
                                            PreferenceHelper.getInstance(context).putBoolean("support_three_screen" + deviceSn, false);
                                        } else {
                                            int sn = Integer.parseInt(splitScreenCount);
                                            if (sn == 3) {
                                                PreferenceHelper.getInstance(context).putBoolean("support_three_screen" + deviceSn, true);
                                            } else {
                                                PreferenceHelper.getInstance(context).putBoolean("support_three_screen" + deviceSn, false);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                //自动唤醒
                                else if ("autoWakeUp".equals(deviceCapability)) {
                                    try {
                                        // The (int) cast unboxes the raw value, so only a numeric
                                        // 1 enables the flag. A string, null or other type throws,
                                        // and the catch stores false.
                                        int usedValue = (int) propInfo.get("usedValue");
                                        if (usedValue == 1) {
                                            PreferenceHelper.getInstance(context).putBoolean("idr_dev_auto_wakeup" + deviceSn, true);
                                        } else {
                                            PreferenceHelper.getInstance(context).putBoolean("idr_dev_auto_wakeup" + deviceSn, false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        PreferenceHelper.getInstance(context).putBoolean("idr_dev_auto_wakeup" + deviceSn, false);
                                    }
                                }
                                //智能照明
                                else if ("OneKeyLighting".equals(deviceCapability)) {
                                    // Only the presence of this item matters; its propValue is not
                                    // read.
                                    supportOneKeyLighting = true;
                                } else if ("DeleteSound".equals(deviceCapability)) {
                                    // Follows the same rule as autoWakeUp: a numeric 1 stores
                                    // true, and anything else, including a failed cast, stores
                                    // false.
                                    try {
                                        int usedValue = (int) propInfo.get("usedValue");
                                        if (usedValue == 1) {
                                            PreferenceHelper.getInstance(context).putBoolean("delete_sound" + deviceSn, true);
                                        } else {
                                            PreferenceHelper.getInstance(context).putBoolean("delete_sound" + deviceSn, false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        PreferenceHelper.getInstance(context).putBoolean("delete_sound" + deviceSn, false);
                                    }
                                }

                            }

                            // 遍历完成后保存是否支持一键照明
                            PreferenceHelper.getInstance(context).putBoolean("dev_support_one_key_lighting_" + deviceSn, supportOneKeyLighting);
                        }

                    } catch (Exception e) {
                        // Flags written before the exception stay saved. The once-only flag is not
                        // cleared on this path, unlike in onFailure, so with onceOnly a later call
                        // returns early and reports true.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onResult(false);
                        }
                        return;
                    }

                    // Reports true when the response was read, even if the data was empty.
                    if (callback != null) {
                        callback.onResult(true);
                    }

                }

                @Override
                public void onFailure(Call<BaseResponse> apiCall, Throwable throwable) {
                    // A transport failure clears the once-only gate so the next call retries, then
                    // reports false.
                    DebugLog.logErrorMessage("dev_support", "t-->" + throwable.getMessage());
                    if (onceOnly) {
                        PreferenceHelper.getInstance(context).remove("has_request_pid_info" + pid);
                    }
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            });
        } catch (Exception e) {
            // Catches synchronous errors from building the config or URL, or from enqueueing. The
            // once-only flag set earlier stays set on this path.
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }



}
