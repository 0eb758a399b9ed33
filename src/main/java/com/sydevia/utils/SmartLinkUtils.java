/*
 * Checks and syncs device links with two remote services named alexa and ghome, and builds the
 * redirect URLs and the launch intent used while linking. The binding checks ask the server for an
 * isBinding flag and store it under the alexa_is_binding and ghome_is_binding preferences. The
 * sync methods read alexa_is_binding to decide whether to send the alexa request at all. Device
 * records come from DataCenter's list and are converted by toThirdPartyDeviceInfo, which pulls
 * stored credentials from FunSDK. Every network call is an enqueued Retrofit call, and its outcome
 * reaches callers only through SyncCallback or BindingCallback, never through a return value.
 */
package com.sydevia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.data.LinkThirdPlaIotDevInfo;

import common.BytesUtils;
import com.sydevia.utils.Logger;
import api.ApiService;
import http.HttpManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.PreferenceHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class SmartLinkUtils {
    /**
     * Log tags for the two services. They are public and not final, so assigning either one
     * changes the tag on every later log line in this class.
     */
    public static String alexaTag = "link-alexa-sync";
    public static String ghomeTag = "link-ghome-sync";

    /**
     * Progress events for one sync. A server answer with code 5000 or 5011 reports success or
     * failure and then the matching complete method. A transport failure reports failure and then
     * complete. Other codes and unreadable bodies report only complete. The alexa and ghome events
     * arrive independently, so their order relative to each other is not fixed.
     */
    public interface SyncCallback {
        void onAlexaSuccess();

        void onGhomeFailure();

        void onGhomeComplete();

        void onAlexaFailure();

        void onGhomeSuccess();

        void onAlexaComplete();
    }

    /**
     * Events for a binding check. onBindingResult fires only when the server code is 5000, and
     * onError fires on a transport or parse failure. Once the request has been sent, onComplete
     * comes last on every path. Nothing is called when the arguments are rejected before sending.
     */
    public interface BindingCallback {
        void onBindingResult(boolean isBinding);
        void onComplete();
        void onError();
    }

    public static String getAlexaTag() {
        return alexaTag;
    }

    public static String getGhomeTag() {
        return ghomeTag;
    }

    /**
     * Gives the same result as toThirdPartyDeviceInfo; the sync methods call it by this name.
     */
    public static LinkThirdPlaIotDevInfo toLinkDeviceInfo(SDBDeviceInfo deviceInfo) {
        return toThirdPartyDeviceInfo(deviceInfo);
    }

    /**
     * Builds two redirect targets from one redirect URI. The success URL carries code and state;
     * the failure URL carries an access_denied error, the same state and a fixed percent-encoded
     * description. Values are appended as given, without encoding, and a '?' is always added, so
     * redirectUri must not already hold a query. Example: redirectUri "cb", code "x" and state "s"
     * give "cb?code=x&state=s" and "cb?error=access_denied&state=s&error_description=...".
     */
    public static Pair<String, String> buildOAuthRedirectUrls(String redirectUri, String code, String state) {
        StringBuilder successUrl = new StringBuilder(redirectUri)
                .append("?")
                .append("code=")
                .append(code)
                .append("&")
                .append("state=")
                .append(state);
        StringBuilder failureUrl = new StringBuilder(redirectUri)
                .append("?")
                .append("error=access_denied&")
                .append("state=")
                .append(state)
                .append("&error_description=")
                .append("The%20user%20denied%20the%20request.%20");
        return new Pair<>(successUrl.toString(), failureUrl.toString());
    }

    /**
     * Converts an SDK device record into one sync payload item. The name and id come from the
     * record's byte arrays, and the credentials come from FunSDK's local store keyed by that id.
     * When a local encrypted token exists, only adminToken is set and u and p stay unset.
     * Otherwise u is the stored user name, or "admin" when none is stored, and p is the stored
     * password, which may be empty.
     */
    public static LinkThirdPlaIotDevInfo toThirdPartyDeviceInfo(SDBDeviceInfo deviceInfo) {
        LinkThirdPlaIotDevInfo iotDevInfo = new LinkThirdPlaIotDevInfo();
        iotDevInfo.devName = BytesUtils.bytesToString(deviceInfo.st_1_Devname);
        iotDevInfo.devId = BytesUtils.bytesToString(deviceInfo.st_0_Devmac);
        String user = FunSDK.DevGetLocalUserName(iotDevInfo.devId);
        String psw = FunSDK.DevGetLocalPwd(iotDevInfo.devId);
        String token = FunSDK.DevGetLocalEncToken(iotDevInfo.devId);
        if (TextUtils.isEmpty(token)) {
            if (TextUtils.isEmpty(user)) {
                user = "admin";
            }
            iotDevInfo.u = user;
            iotDevInfo.p = psw;
        } else {
            iotDevInfo.adminToken = token;
        }
        // The user name is logged even on the token path, where it is not sent.
        Logger.log(alexaTag, "sync dev u:: " + user);
        return iotDevInfo;
    }

    /**
     * Asks the server for the binding state of serverId and accountId, reports it through callback
     * and caches it under alexa_is_binding. An empty id or a null context returns at once, sending
     * nothing and calling no callback method.
     */
    public static void checkAlexaBinding(String serverId, String accountId, Context context, BindingCallback callback) {
        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(accountId)
                || context == null) {
            return;
        }
        Call<ResponseBody> apiCall = ApiServiceFactory.getInstance().getService(ApiService.class).checkAlexaBinding(serverId, accountId);
        apiCall.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onFailure(Call<ResponseBody> apiCall, Throwable t) {
                Logger.log(alexaTag,"check enableElement error "+t.getLocalizedMessage());
                if (callback != null) {
                    callback.onError();
                    callback.onComplete();
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> apiCall, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (body != null) {
                    try {
                        // The body is URL-decoded before JSON parsing, so the JSON must arrive
                        // form-encoded. body.string() consumes the body, so it can be read only
                        // once.
                        String decodeString = URLDecoder.decode(body.string(), "UTF-8");
                        JSONObject jsonObject = new JSONObject(decodeString);
                        Logger.log(alexaTag, "check enableElement onresponse:: " + jsonObject.toString());
                        // Only code 5000 yields a result; any other code ends with onComplete
                        // alone and leaves the stored flag unchanged. isBinding 1 means bound, and
                        // any other value, including a missing field read as 0, means not bound.
                        if (jsonObject.optInt("code") == 5000) {
                            int isBinding = jsonObject.optInt("isBinding");
                            boolean alexaIsBinding = false;
                            if (isBinding == 1) {
                                alexaIsBinding = true;
                            }

                            if (callback != null) {
                                callback.onBindingResult(alexaIsBinding);
                            }
                            // syncDevice and syncDeviceList later read this cached flag to decide
                            // whether to send the alexa request. It is written only after
                            // onBindingResult has returned.
                            PreferenceHelper.getInstance(context).putBoolean("alexa_is_binding", alexaIsBinding);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse error reports onError here and then falls through to onComplete
                        // below, matching the transport-failure path.
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                }

                // This runs for every response, including a null body, so onComplete fires exactly
                // once per request.
                if (callback != null) {
                    callback.onComplete();
                }


            }

        });


    }


    /**
     * Follows the same flow as checkAlexaBinding, but goes through HttpManager's service instead
     * of ApiServiceFactory, logs under ghomeTag and caches the answer under ghome_is_binding.
     */
    public static void checkGhomeBinding(String serverId, String accountId, Context context, BindingCallback callback) {
        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(accountId)
                || context == null) {
            return;
        }
        Call<ResponseBody> apiCall = HttpManager.getInstance().getService(ApiService.class).checkGhomeBinding(serverId, accountId);
        apiCall.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onFailure(Call<ResponseBody> apiCall, Throwable t) {
                Logger.log(ghomeTag,"check enableElement error "+t.getLocalizedMessage());
                if (callback != null) {
                    callback.onError();
                    callback.onComplete();
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> apiCall, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (body != null) {
                    try {
                        String decodeString = URLDecoder.decode(body.string(), "UTF-8");
                        JSONObject jsonObject = new JSONObject(decodeString);
                        Logger.log(ghomeTag, "check enableElement onresponse:: " + jsonObject.toString());
                        // As in the alexa check, only code 5000 produces onBindingResult and a
                        // stored value, and isBinding 1 is the only bound value.
                        if (jsonObject.optInt("code") == 5000) {
                            int isBinding = jsonObject.optInt("isBinding");
                            boolean ghomeIsBinding = false;
                            if (isBinding == 1) {
                                ghomeIsBinding = true;
                            }

                            if (callback != null) {
                                callback.onBindingResult(ghomeIsBinding);
                            }
                            PreferenceHelper.getInstance(context).putBoolean("ghome_is_binding", ghomeIsBinding);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                }

                if (callback != null) {
                    callback.onComplete();
                }


            }

        });


    }

    /**
     * Returns true when the package named below is installed and, on API 28 and later, its long
     * version code is above the threshold; on older releases any installed version passes. A null
     * context gives false, and so does a missing package, because getPackageInfo throws and the
     * catch falls through to false. Any other exception also gives false.
     */
    public static boolean isAmazonAppInstalled(Context context) {
        if (context == null) {
            return false;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo("com.amazon.dee.app", 0);
            if (packageInfo != null) {
                // getLongVersionCode exists only from API 28, so the version threshold is applied
                // only there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    long versionCode = packageInfo.getLongVersionCode();
                    return versionCode > 866607211;
                }

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    // 跳转 goole home ha 界面
    public static void openGoogleHomeLink(Context context) {
        // A null context does nothing; otherwise a VIEW intent is started whose deeplink query
        // value is the encoded linking path followed by the agent id.
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // The path, including its '?' and '=', is percent-encoded so that it travels as the value
        // of the deeplink parameter instead of ending the outer URL's query. If encoding fails,
        // the prefix becomes empty and only the agent id is sent.
        String encSubstr = "setup/ha_linking?agent_id=";
        try {
            encSubstr = URLEncoder.encode(encSubstr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encSubstr = "";
        }
        // The agent id is appended after encoding, so it must contain only characters that are
        // valid in a query value as they stand.
        encSubstr = encSubstr + "YOUR_AGENT_ID";
        String uriString = "https://madeby.google.com/home-app/?deeplink="
                + encSubstr;
        Uri uri = Uri.parse(uriString);
        intent.setData(uri);
        Logger.log(ghomeTag, " jup uri -->> " + uriString);
        // startActivity is not wrapped in a try, so an exception from the launch reaches the
        // caller.
        context.startActivity(intent);
    }

    /**
     * Syncs one device, the one whose id string equals sn, to both services with the operation
     * act, and reports through callback. An empty sn or act returns before any work and without
     * any callback. The rest of the work is handed to TaskRunner.execute.
     */
    public static void syncDevice(String sn, String act, Context context, String userId, SyncCallback callback) {
        Log.e(alexaTag, "syncDevList::sn  " + sn + "  act=> " + act + " userId=> " + userId);
        if (TextUtils.isEmpty(sn) || TextUtils.isEmpty(act)) {
            return;
        }

        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // A missing preference counts as bound, so the alexa request is still sent until a
                // check or a sync stores false.
                boolean alexaIsBinding = PreferenceHelper.getInstance(context).getBoolean("alexa_is_binding", true);
                Logger.log(alexaTag, "syncDevList:: isbinding  " + alexaIsBinding + "  t-> " + Thread.currentThread().getName());
                // When alexa is not bound, its failure and complete events are reported at once
                // and the alexa request is skipped below. The ghome request is still sent.
                if (!alexaIsBinding) {
                    if (callback != null) {
                        callback.onAlexaFailure();
                        callback.onAlexaComplete();
                    }
                }
                Map<String, Object> params = new HashMap<>();
                params.put("act", act);
                // Every act other than "delete" sends full device records under devlist. "delete"
                // sends only the serial under dellist, so a device already gone from DataCenter
                // can still be removed. Example: a non-delete act and an sn that matches one
                // device give params {act, devlist: [one converted record]}.
                if (!TextUtils.equals("delete", act)) {
                    List<LinkThirdPlaIotDevInfo> devList = new ArrayList<>();
                    List<SDBDeviceInfo> thirdDevList = DataCenter.getInstance().getDeviceList();
                    for (SDBDeviceInfo deviceInfo : thirdDevList) {
                        String devId = BytesUtils.bytesToString(deviceInfo.st_0_Devmac);
                        // Only the first device whose id string equals sn is taken; the loop stops
                        // there.
                        if (TextUtils.equals(sn, devId)) {
                            devList.add(toLinkDeviceInfo(deviceInfo));
                            break;
                        }
                    }

                    // With no matching device, neither request is sent. Unless the not-bound
                    // branch above has already fired, no callback method runs at all.
                    if (devList.isEmpty()) {
                        return;
                    }

                    params.put("devlist", devList);
                } else {
                    List<String> delList = new ArrayList<>();
                    delList.add(sn);
                    params.put("dellist", delList);
                }

                // The same params map goes to both services, so each receives the identical act
                // and list.
                if (alexaIsBinding) {
                    Call<ResponseBody> apiCall = ApiServiceFactory.getInstance().getService(ApiService.class).syncAlexaDevList(params, userId);
                    apiCall.enqueue(new Callback<ResponseBody>() {

                        @Override
                        public void onFailure(Call<ResponseBody> apiCall, Throwable t) {
                            Logger.log(alexaTag, " act： " + act + "onFailur:: " + Thread.currentThread().getName() + "  err->  " + t.getLocalizedMessage());
                            if (callback != null) {
                                callback.onAlexaFailure();
                                callback.onAlexaComplete();
                            }
                        }

                        @Override
                        public void onResponse(Call<ResponseBody> apiCall, Response<ResponseBody> response) {
                            Log.e(alexaTag, "onResponse:: " + Thread.currentThread().getName());
                            ResponseBody body = response.body();
                            if (body != null) {
                                try {
                                    String res = body.string();
                                    String decodeString = URLDecoder.decode(res, "UTF-8");
                                    JSONObject jsonObject = new JSONObject(decodeString);
                                    Logger.log(alexaTag, " syncDevlist  onresponse  act::  " + act + "  res::  " + jsonObject.toString());
                                    int code = jsonObject.optInt("code");
                                    // Code 5000 reports success and marks alexa bound. Code 5011
                                    // reports failure and, when isBinding is 2, stores not bound
                                    // so that later syncs skip the alexa request. Any other code,
                                    // a null body or a parse error reports only onAlexaComplete.
                                    if (code == 5000) {
                                        if (callback != null) {
                                            callback.onAlexaSuccess();
                                        }
                                        PreferenceHelper.getInstance(context).putBoolean("alexa_is_binding", true);
                                    } else if (code == 5011) {
                                        if (callback != null) {
                                            callback.onAlexaFailure();
                                        }
                                        int isBinding = jsonObject.optInt("isBinding");
                                        if (isBinding == 2) {
                                            PreferenceHelper.getInstance(context).putBoolean("alexa_is_binding", false);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (callback != null) {
                                callback.onAlexaComplete();
                            }
                        }
                    });
                }

                // This request is sent whatever the alexa binding state is, and its result never
                // changes a stored preference.
                Call<ResponseBody> ghomeApiCall = HttpManager.getInstance().getService(ApiService.class).syncGhomeDevList(params, userId);
                ghomeApiCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> apiCall, Throwable t) {
                        Logger.log(ghomeTag, " act： " + act + "onFailur:: " + Thread.currentThread().getName() + "  err->  " + t.getLocalizedMessage());
                        if (callback != null) {
                            callback.onGhomeFailure();
                            callback.onGhomeComplete();
                        }
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> apiCall, Response<ResponseBody> response) {
                        Log.e(ghomeTag, "onResponse:: " + Thread.currentThread().getName());
                        ResponseBody body = response.body();
                        if (body != null) {
                            try {
                                String res = body.string();
                                String decodeString = URLDecoder.decode(res, "UTF-8");
                                JSONObject jsonObject = new JSONObject(decodeString);
                                Logger.log(ghomeTag, " ghomeSyncDevlist  onresponse  act::  " + act + "  res::  " + jsonObject.toString());
                                int code = jsonObject.optInt("code");
                                // Codes 5000 and 5011 map to success and failure; other codes, a
                                // null body or a parse error report only onGhomeComplete.
                                if (code == 5000) {
                                    if (callback != null) {
                                        callback.onGhomeSuccess();
                                    }
                                } else if (code == 5011) {
                                    if (callback != null) {
                                        callback.onGhomeFailure();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (callback != null) {
                            callback.onGhomeComplete();
                        }
                    }
                });
            }
        });

    }

    /**
     * Batch form of syncDevice for the serials in list. "delete" sends the list itself as dellist;
     * every other act sends the converted records of the matching devices as devlist. A null or
     * empty list does nothing and calls no callback. Response handling, the not-bound branch and
     * the alexa_is_binding updates match syncDevice.
     */
    public static void syncDeviceList(List<String> list, String act, Context context, String userId, SyncCallback callback) {
        if (list != null && list.size() != 0) {
            // The device list is copied on the caller's thread before the task is handed off, so
            // the task iterates this copy rather than the list DataCenter returned.
            List<SDBDeviceInfo> devList = new ArrayList<>();
            devList.addAll(DataCenter.getInstance().getDeviceList());

            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean alexaIsBinding = PreferenceHelper.getInstance(context).getBoolean("alexa_is_binding", true);
                        Logger.log(alexaTag, "syncDevList:: isbinding  " + alexaIsBinding + "  t-> " + Thread.currentThread().getName());
                        if (!alexaIsBinding) {
                            if (callback != null) {
                                callback.onAlexaFailure();
                                callback.onAlexaComplete();
                            }
                        }
                        Map<String, Object> params = new HashMap<>();
                        params.put("act", act);
                        if (TextUtils.equals("delete", act)) {
                            // The caller's list object is placed in params directly, and no serial
                            // is checked against known devices.
                            params.put("dellist", list);
                        } else {
                            List<LinkThirdPlaIotDevInfo> addList = new ArrayList<>();
                            // The outer loop runs over devices and the inner loop over serials.
                            // The break ends only the inner loop, so each device is added at most
                            // once even when its serial repeats, and records follow device-list
                            // order, not the order of list. Example: list [B, A, B] with devices
                            // A, B gives devlist [A, B]. Serials with no matching device are
                            // dropped.
                            for (SDBDeviceInfo info : devList) {
                                for (String snstr : list) {
                                    String devId = BytesUtils.bytesToString(info.st_0_Devmac);
                                    if (TextUtils.equals(snstr, devId)) {
                                        addList.add(toLinkDeviceInfo(info));
                                        break;
                                    }
                                }
                            }

                            // If no serial matched a known device, the task ends with no request
                            // and no callback beyond the not-bound reports.
                            if(addList.isEmpty()) {
                                return;
                            }
                            params.put("devlist", addList);
                        }

                        // Alexa handling is the same as in syncDevice: skipped when not bound,
                        // 5000 stores bound, and 5011 with isBinding 2 stores not bound.
                        if (alexaIsBinding) {
                            Call<ResponseBody> apiCall = ApiServiceFactory.getInstance().getService(ApiService.class).syncAlexaDevList(params, userId);
                            apiCall.enqueue(new Callback<ResponseBody>() {

                                @Override
                                public void onFailure(Call<ResponseBody> apiCall, Throwable t) {
                                    Logger.log(alexaTag, " act： " + act + "onFailur:: " + Thread.currentThread().getName() + "  err->  " + t.getLocalizedMessage());
                                    if (callback != null) {
                                        callback.onAlexaFailure();
                                        callback.onAlexaComplete();
                                    }
                                }

                                @Override
                                public void onResponse(Call<ResponseBody> apiCall, Response<ResponseBody> response) {
                                    Log.e(alexaTag, "onResponse:: " + Thread.currentThread().getName());
                                    ResponseBody body = response.body();
                                    if (body != null) {
                                        try {
                                            String res = body.string();
                                            String decodeString = URLDecoder.decode(res, "UTF-8");
                                            JSONObject jsonObject = new JSONObject(decodeString);
                                            Logger.log(alexaTag, " syncDevlist  onresponse  act::  " + act + "  res::  " + jsonObject.toString());
                                            int code = jsonObject.optInt("code");
                                            if (code == 5000) {
                                                if (callback != null) {
                                                    callback.onAlexaSuccess();
                                                }
                                                PreferenceHelper.getInstance(context).putBoolean("alexa_is_binding", true);
                                            } else if (code == 5011) {
                                                if (callback != null) {
                                                    callback.onAlexaFailure();
                                                }
                                                int isBinding = jsonObject.optInt("isBinding");
                                                if (isBinding == 2) {
                                                    PreferenceHelper.getInstance(context).putBoolean("alexa_is_binding", false);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    if (callback != null) {
                                        callback.onAlexaComplete();
                                    }
                                }
                            });
                        }

                        // The ghome request is always sent from this point, with the same params.
                        Call<ResponseBody> ghomeApiCall = HttpManager.getInstance().getService(ApiService.class).syncGhomeDevList(params, userId);
                        ghomeApiCall.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onFailure(Call<ResponseBody> apiCall, Throwable t) {
                                Logger.log(ghomeTag, " act： " + act + "onFailur:: " + Thread.currentThread().getName() + "  err->  " + t.getLocalizedMessage());
                                if (callback != null) {
                                    callback.onGhomeFailure();
                                    callback.onGhomeComplete();
                                }
                            }

                            @Override
                            public void onResponse(Call<ResponseBody> apiCall, Response<ResponseBody> response) {
                                Log.e(ghomeTag, "onResponse:: " + Thread.currentThread().getName());
                                ResponseBody body = response.body();
                                if (body != null) {
                                    try {
                                        String res = body.string();
                                        String decodeString = URLDecoder.decode(res, "UTF-8");
                                        JSONObject jsonObject = new JSONObject(decodeString);
                                        Logger.log(ghomeTag, " ghomeSyncDevlist  onresponse  act::  " + act + "  res::  " + jsonObject.toString());
                                        int code = jsonObject.optInt("code");
                                        if (code == 5000) {
                                            if (callback != null) {
                                                callback.onGhomeSuccess();
                                            }
                                        } else if (code == 5011) {
                                            if (callback != null) {
                                                callback.onGhomeFailure();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (callback != null) {
                                    callback.onGhomeComplete();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // This catches anything thrown while building params or enqueuing, such as
                        // from the DataCenter or FunSDK lookups. The exception is only printed,
                        // and no callback reports it.
                        e.printStackTrace();
                    }
                }
            });
        }

    }

}
