/*
 * Signs and sends device-sharing requests to the account's AMS server and turns each reply into an
 * ActionItem for a ShareEventListener. The constructor reads app credentials from AppConfig.
 * initShareApi then derives the access token, account and third-party id from the current login
 * and builds a Retrofit ShareApi. Every request method calls refreshTokenIfNeeded, makes a fresh
 * sequence id and signature, and enqueues the call with a callback from createCallback. Results,
 * including local failures, are posted on the default EventBus and come back through
 * receiveEventBusPushInfo on the main thread, so every registered instance sees every posted
 * ActionItem.
 */
package share;

import android.content.Context;

import androidx.annotation.NonNull;

import api.ShareApi;

import app.model.ActionItem;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.bean.share.Permission;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.CountryManager;
import com.sydevia.utils.SequenceIdGenerator;
import com.sydevia.utils.UrlParamParser;

import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.AppUtils;
import app.util.DateUtil;
import app.util.PreferenceHelper;
import app.util.SignUtil;

import push.PasswordStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Share manager class, which mainly manages the operations for sharing devices
 * and adding devices shared by others to your own. It only works after a
 * successful private account login.
 */
public class ShareManager {
    /**
     * Some constants used to represent different devices permissions
     *
     */
    public static String PTZ_PERMISSION = "DP_PTZ";
    public static String LOCAL_STORAGE_PERMISSION = "DP_LocalStorage";
    public static String MODIFY_CONFIG_PERMISSION = "DP_ModifyConfig";
    public static String ALARM_PUSH_PERMISSION = "DP_AlarmPush";
    public static String VIEW_CLOUD_VIDEO_PERMISSION = "DP_ViewCloudVideo";
    public static String VIDEO_CALL_PERMISSION = "DP_VideoCall";
    /**
     * Unlike the other permission keys, which are written out here, this value comes from the
     * SDK's Permission class.
     */
    public static String INTERCOM_PERMISSION = Permission.DEVICE_PERMISSION_INTERCOM;

    /**
     * Sent as the version argument on every ShareApi call.
     */
    public String apiVersion = "v1";
    public String appUuid;
    public String appKey;
    public String appSecret;
    /**
     * Stays 0 unless the APP_MOVECARD config value is a valid string that parses as an int. A
     * parse failure is printed and leaves it at 0.
     */
    public int appMoveCard;
    /**
     * Taken from the accessToken parameter of the login token in initShareApi. If a refresh finds
     * no such parameter, the previous value is kept.
     */
    public String accessToken;// accessToken
    public String userAccount;// User account
    public String thirdPartyId;// Login credential sent with every request
    public ShareApi shareApi;// Share interface class
    public ShareEventListener eventListener;// Interface for processing results
    /**
     * initShareApi checks 5, 6, 7, 8 and 9 to choose the URL path and the stored credentials for
     * overseas logins.
     */
    public int accountType;// Account login type

    /**
     * Receives every ActionItem this instance gets from EventBus. That includes results posted by
     * other ShareManager instances, since they all use the default bus.
     */
    public interface ShareEventListener {
        public void onShareEvent(ActionItem info);
    }

    /**
     * Tags each posted result so a listener can tell which request it answers. getMyShareUsers
     * reuses GET_MY_SHARE_DEV_USER_LIST, so its results can't be told apart from
     * getMyShareDevUserList by action alone.
     */
    public enum ShareAction {
        SEARCH_USER,//Search users
        SHARE_DEV,//Share
        CANCEL_SHARE,//Cancel share
        GET_MY_SHARE_DEV_USER_LIST,//Get a list of users shared by me
        GET_OTHER_SHARE_DEV_USER_LIST,//Get a list of shares from others
        ACCPET_SHARE,//Accept share
        REJECT_SHARE,//Reject sharing
        ADD_DEVICE_FROM_SHARED,//Add device from sharing
        SET_DEVICE_SHARE_PERMISSION,//Set share permissions
        SET_SHARE_NICK_NAME,//Set shared nickname
    }

    /**
     * Filled in from specific server codes in createCallback, or NETWORK for an unknown host in
     * onFailure. Any other failure is posted as a plain false result.
     */
    public enum ShareError {
        NETWORK,//Network error
        CAN_NOT_ADD_DEV_FOR_YOURSELF,//No need to add to yourself
        DELETE_FROM_SHARED,//Device has been removed from sharing
        SHARED_DEV_REACH_MAX,//Number of settings is full
        SHARED_DEV_REACH_MAX_TO_OTHER,//My number of shares is full
        REQUEST_TIME_OUT,//Request timed out
        REQUEST_USER_SELF,//Can't request yourself
    }

    /**
     * @param context     The context where the method is called
     * @param eventListener event callback
     */
    public ShareManager(@NonNull Context context, @NonNull ShareEventListener eventListener) {
        // Registration happens before the login check. Without a private login the constructor
        // returns with eventListener and shareApi still null: this instance stays subscribed,
        // drops every event it receives, and still needs unregisterEventBus.
        EventBus.getDefault().register(this);
        if (!DataCenter.getInstance().isPrivateLogin(context)) {

            return;
        }

        this.eventListener = eventListener;
        accountType = DataCenter.getInstance().getLoginType(context);

        appUuid = AppConfig.getConfig(context, "APP_UUID");
        appKey = AppConfig.getConfig(context, "APP_KEY");
        appSecret = AppConfig.getConfig(context, "APP_SECRET");
        String sAppMoveCard = AppConfig.getConfig(context, "APP_MOVECARD");
        try {
            if (AppUtils.isValidString(sAppMoveCard)) {
                appMoveCard = Integer.parseInt(sAppMoveCard);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs last because it branches on accountType, which is set above.
        initShareApi(context);
    }

    /**
     * Call when the owner goes away; until then the default EventBus keeps delivering ActionItems
     * to this instance.
     */
    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Search for other users
     *
     * @param name
     */
    public void searchUser(String name) {
        // Steps shared by every request: rebuild credentials if the switch-account flag is raised,
        // create a new sequence id, sign it with the app credentials, then enqueue. The sign
        // always depends on the id, so both must come from the same request.
        refreshTokenIfNeeded();

        String sSid = SequenceIdGenerator.generateId();
        try {
            String sign = SignUtil.sign(appUuid, appKey, appSecret, sSid, appMoveCard);
            Call<ResponseBody> call = shareApi.searchUser(appUuid, appKey, accessToken, apiVersion, sSid, sign,
                    userAccount, thirdPartyId, name);
            // enqueue returns at once. The result arrives later through the callback, which posts
            // an ActionItem tagged SEARCH_USER.
            call.enqueue(createCallback(ShareAction.SEARCH_USER));
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when signing or building the call throws. The failure is still reported as a
            // false ActionItem, so listeners get exactly one result either way.
            EventBus.getDefault().post(new ActionItem(false, null, ShareAction.SEARCH_USER));
        }
    }

    /**
     * Share device to other users<br>
     *
     * @param deviceSN
     *            Device serial number
     * @param loginSN
     *            User account
     * @param dev_username
     *            Device user name
     * @param dev_password
     *            Device password
     * @param note
     *            Device description
     * @param extra
     *            Additional information passed in
     *
     */
    public void shareDevice(String deviceSN, String loginSN, String dev_username, String dev_password, String note, String extra) {
        refreshTokenIfNeeded();
        String sSid = SequenceIdGenerator.generateId();
        try {
            String sign = SignUtil.sign(appUuid, appKey, appSecret, sSid, appMoveCard);
            // Device serial, username and password are encrypted with type 0 and wrapped as
            // {"devInfo": ...}. addDeviceFromShare lets the caller choose the type instead.
            String encDevInfo = FunSDK.EncDevInfo(deviceSN, dev_username, dev_password, 0);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("devInfo", encDevInfo);
            String devInfo = jsonObject.toJSONString();

            // A null extra selects the plain endpoint, and any non-null extra, even an empty one,
            // selects the WithExtra one. A note that StringUtils treats as null is sent as an
            // empty string.
            Call<ResponseBody> call = extra == null
                    ? shareApi.shareDevice(appUuid, appKey, accessToken, apiVersion, sSid, sign, userAccount,
                    thirdPartyId, deviceSN, loginSN, devInfo, StringUtils.isStringNULL(note) ? "" : note)
                    : shareApi.shareDeviceWithExtra(appUuid, appKey, accessToken, apiVersion, sSid, sign, userAccount,
                    thirdPartyId, deviceSN, loginSN, devInfo, StringUtils.isStringNULL(note) ? "" : note, extra);
             call.enqueue(createCallback(ShareAction.SHARE_DEV));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ActionItem(false, null, ShareAction.SHARE_DEV));
        }

    }

/**
 * Accept shares from others
 *
 * @param info
 * The device information of others shared devices I accept
 * @param nickName
 * Name to give the accepted device, may be null
 */
public void acceptShare(OtherShareDevUserBean info, String nickName) {
    refreshTokenIfNeeded();
    // These early returns post no ActionItem, so a caller waiting for ACCPET_SHARE gets nothing
    // when shareApi or info is null.
    if (shareApi == null) {
        return;
    }
    if (info == null) {
        return;
    }
    String sSid = SequenceIdGenerator.generateId();
    try {
        String sign = SignUtil.sign(appUuid, appKey, appSecret, sSid, appMoveCard);
        // A null nickName uses the endpoint without a name. Any other value, including an empty
        // string, is sent as the accepted device's name.
        Call<ResponseBody> call =
                nickName == null ?
                        shareApi.acceptShare(appUuid, appKey, accessToken, apiVersion, sSid, sign, userAccount,  thirdPartyId,info.getShareId())
                        : shareApi.acceptShareWithName(appUuid, appKey, accessToken, apiVersion, sSid, sign, userAccount,  thirdPartyId,info.getShareId(),nickName);
        call.enqueue(createCallback(ShareAction.ACCPET_SHARE));
    } catch (Exception e) {
            e.printStackTrace();
        EventBus.getDefault().post(new ActionItem(false, null, ShareAction.ACCPET_SHARE));
    }
}

/**
 * Reject others share
 *
 * @param info
 * Basic information of others shared devices I refuse to accept
 */
public void rejectShare(OtherShareDevUserBean info) {
    refreshTokenIfNeeded();
    if (shareApi == null) {
        return;
    }
    if (info == null) {
        return;
    }
    String sSid = SequenceIdGenerator.generateId();
    try {
        String sign = SignUtil.sign(appUuid, appKey, appSecret, sSid, appMoveCard);
        // Only the share id from the bean is sent, and the result is tagged REJECT_SHARE.
        Call<ResponseBody> call = shareApi.rejectShare(appUuid, appKey, accessToken, apiVersion, sSid, sign,  userAccount,  thirdPartyId,info.getShareId());
            call.enqueue(createCallback(ShareAction.REJECT_SHARE));
    } catch (Exception e) {
            e.printStackTrace();
        EventBus.getDefault().post(new ActionItem(false, null, ShareAction.REJECT_SHARE));
    }
}

/**
 * Cancel a share to other users<br>
 *
 * @param deviceSN
 * Share device SN
 *
 */
public void cancelShare(String deviceSN) {
    refreshTokenIfNeeded();
    String sSid = SequenceIdGenerator.generateId();
    try {
        String sign = SignUtil.sign(appUuid, appKey, appSecret, sSid, appMoveCard);
        // deviceSN is passed on as given. The result comes back tagged CANCEL_SHARE.
        Call<ResponseBody> call = shareApi.cancelShare(appUuid, appKey, accessToken, apiVersion, sSid, sign, userAccount,  thirdPartyId,deviceSN);
        call.enqueue(createCallback(ShareAction.CANCEL_SHARE));
    } catch (Exception e) {
            e.printStackTrace();
        EventBus.getDefault().post(new ActionItem(false, null, ShareAction.CANCEL_SHARE));
    }
}

/**
 * Get a list of shares from others<br>
 *
 */
public void getOtherShareDevUserList() {
    refreshTokenIfNeeded();
    if (shareApi == null) {
        return;
    }
    String sSid = SequenceIdGenerator.generateId();
    try {
        String sign = SignUtil.sign(appUuid, appKey, appSecret, sSid, appMoveCard);
        Call<ResponseBody> call = shareApi.getOtherShareDevUserList(appUuid, appKey, accessToken, apiVersion, sSid, sign, userAccount,  thirdPartyId);
            // The step4 to step7 log markers follow one list refresh from here, through the
            // callback and the code log, to the listener.
            FunSDK.Log("update devlist  step4");
            call.enqueue(createCallback(ShareAction.GET_OTHER_SHARE_DEV_USER_LIST));
    } catch (Exception e) {
            e.printStackTrace();
        EventBus.getDefault().post(new ActionItem(false, null, ShareAction.GET_OTHER_SHARE_DEV_USER_LIST));
    }
}

/**
 * Get a list of users shared by me<br>
 *
 */
public void getMyShareDevUserList() {
    refreshTokenIfNeeded();
    if (shareApi == null) {
        return;
    }
    String sSid = SequenceIdGenerator.generateId();
    try {
        String sign = SignUtil.sign(appUuid, appKey, appSecret, sSid, appMoveCard);
        Call<ResponseBody> call =shareApi.getMyShareDevUserList(appUuid, appKey, accessToken, apiVersion, sSid, sign,  userAccount,  thirdPartyId);
            call.enqueue(createCallback(ShareAction.GET_MY_SHARE_DEV_USER_LIST));
    } catch (Exception e) {
            e.printStackTrace();
        EventBus.getDefault().post(new ActionItem(false, null, ShareAction.GET_MY_SHARE_DEV_USER_LIST));
    }
}
/**
 * Get the users the current user shared a device with<br>
 *
 * @param deviceSN
 * Device SN
 *
 */
public void getMyShareUsers(String deviceSN) {
    refreshTokenIfNeeded();
    if (shareApi == null) {
        return;
    }
    String sSid = SequenceIdGenerator.generateId();
    try {
        String sign = SignUtil.sign(appUuid, appKey, appSecret, sSid, appMoveCard);
        // Uses the same action tag as getMyShareDevUserList, so listeners receive both results
        // under GET_MY_SHARE_DEV_USER_LIST.
        Call<ResponseBody> call =shareApi.getMyShareUsers(appUuid,appKey,accessToken,apiVersion,sSid,sign, userAccount, thirdPartyId, deviceSN);
            call.enqueue(createCallback(ShareAction.GET_MY_SHARE_DEV_USER_LIST));
    } catch (Exception e) {
        e.printStackTrace();
        EventBus.getDefault().post(new ActionItem(false, null, ShareAction.GET_MY_SHARE_DEV_USER_LIST));
    }
}
/**
 * Set sharing permissions for a shared device<br>
 * @param devsn
 * Device sn
 * @param permission
 * The permission to be set
 *
 */
public void setSharePermission(String devsn, String permission) {
    refreshTokenIfNeeded();
    if (shareApi == null) {
        return;
    }
    String sSid = SequenceIdGenerator.generateId();
    try {
        String sign = SignUtil.sign(appUuid, appKey, appSecret, sSid, appMoveCard);
        // The permission string is sent as given. The constants at the top of the class are the
        // named values available.
        Call<ResponseBody> call =shareApi.setSharePermission(appUuid,appKey,accessToken,apiVersion,sSid,sign, userAccount, thirdPartyId, devsn, permission);
            call.enqueue(createCallback(ShareAction.SET_DEVICE_SHARE_PERMISSION));
    } catch (Exception e) {
        e.printStackTrace();
        EventBus.getDefault().post(new ActionItem(false, null, ShareAction.SET_DEVICE_SHARE_PERMISSION));
    }
}
/**
 * Set nicknames for shared friends<br>
 * @param devsn
 * Device serial number
 * @param nickName
 * Nickname to set
 *
 */

public void setShareNickName(String devsn, String nickName) {
    refreshTokenIfNeeded();
    if (shareApi == null) {
        return;
    }
    String sSid = SequenceIdGenerator.generateId();
    try {
        String sign = SignUtil.sign(appUuid, appKey, appSecret, sSid, appMoveCard);
    // Unlike the other calls, this one's argument list has no accessToken; its result is tagged
    // SET_SHARE_NICK_NAME.
    Call<ResponseBody> call =shareApi.setShareNickName(appUuid,appKey,apiVersion,sSid,sign, userAccount, thirdPartyId, devsn, nickName);
        call.enqueue(createCallback(ShareAction.SET_SHARE_NICK_NAME));
    } catch (Exception e) {
        e.printStackTrace();
        EventBus.getDefault().post(new ActionItem(false, null, ShareAction.SET_SHARE_NICK_NAME));
    }

}
/**
 * Add device from share<br>
 *
 * @param deviceSN
 * Device serial number
 * @param loginSN
 * User account
 * @param dev_username
 * Device user name
 * @param dev_password
 * Device password
 * @param devInfoType
 * Passed on to the device info encryption
 * @param note
 * friend remark
 * @param extra
 * Additional information passed in
 *
 */
public void addDeviceFromShare(String deviceSN, String loginSN, String dev_username, String dev_password, int devInfoType, String note, String extra) {
    refreshTokenIfNeeded();

    String sSid = SequenceIdGenerator.generateId();
    try {
        String sign = SignUtil.sign(appUuid, appKey, appSecret, sSid, appMoveCard);
        // devInfoType is passed to EncDevInfo, so the caller controls the encryption type.
        // shareDevice always uses 0.
        String encDevInfo = FunSDK.EncDevInfo(deviceSN, dev_username, dev_password, devInfoType);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("devInfo", encDevInfo);
        String devInfo = jsonObject.toJSONString();
        // A null note is sent as an empty string. Here only a null check is made, unlike the
        // StringUtils check in shareDevice.
        Call<ResponseBody> call = extra == null
                ? shareApi.addDevice(appUuid, appKey, accessToken, apiVersion, sSid, sign, userAccount,
                thirdPartyId, deviceSN, loginSN, devInfo, note == null ? "" : note)
                : shareApi.addDeviceWithExtra(appUuid, appKey, accessToken, apiVersion, sSid, sign, userAccount,
                thirdPartyId, deviceSN, loginSN, devInfo, note == null ? "" : note, extra);
        call.enqueue(createCallback(ShareAction.ADD_DEVICE_FROM_SHARED));
    } catch (Exception e) {
        e.printStackTrace();
        EventBus.getDefault().post(new ActionItem(false, null, ShareAction.ADD_DEVICE_FROM_SHARED));
    }
}
    /**
     * Gets the AMS interface address according to the registered third-party login
     * init
     */

public final void initShareApi(Context context) {
    // The flag is cleared before rebuilding, so refreshTokenIfNeeded triggers only one rebuild
    // each time the flag is raised.
    PreferenceHelper.get(context).putBoolean("switch_account_need_update_share_token", false);
    String token = DataCenter.getInstance().getAccessToken();
    FunSDK.Log("ShareManager loginToken present:" + (token != null && !token.isEmpty()));
    // The login token is parsed as URL-style key/value parameters, and only its accessToken entry
    // is used.
    HashMap<String,String> params = UrlParamParser.parseUrlParams(token);
    if(params.containsKey("accessToken")){
        accessToken = params.get("accessToken");
    }
    // Retrofit requires a base URL that ends in '/', so the slash is added here and each provider
    // segment below also ends with one.
    String sUrl = CountryManager.INSTANCE.getAmsUrl() + "/";
    if (DataCenter.getInstance().isOverseasLogin(context)) {
        // Mapping: 8 adds line/, 7 adds fb/, 5 adds wx/, while 9 and 6 keep the base path. Any
        // other type leaves userPath null, skips account extraction and leaves the stored
        // thirdPartyId unchanged before decoding.
        String userPath = null;

        // Get the login account and third-party account id from the third-party
        // login;
        if (accountType == 8) {
            // Line
            sUrl += "line/";
            userPath = PreferenceHelper.get(context).getString("user_username_line", "");
            thirdPartyId = PasswordStore.getInstance(context).getLinePassword(context);

        } else if (accountType == 7) {
            // Facebook
            sUrl += "fb/";
            userPath = PreferenceHelper.get(context).getString("user_username_facebook", "");
            thirdPartyId = PasswordStore.getInstance(context).getFacebookPassword(context);
        } else if (accountType == 5) {
            // WeChat
            sUrl += "wx/";
            userPath = PreferenceHelper.get(context).getString("user_username_wechat_new", "");
            thirdPartyId = PasswordStore.getInstance(context).getWechatPassword(context);

        } else if (accountType == 9) {
            // Phone
            userPath = PreferenceHelper.get(context).getString("user_username_phone", "");
            thirdPartyId = PasswordStore.getInstance(context).getPhonePassword(context);
        } else if (accountType == 6) {
            // Google
            userPath = PreferenceHelper.get(context).getString("user_username_google", "");
            thirdPartyId = PasswordStore.getInstance(context).getGooglePassword(context);
        }
        if (!StringUtils.isStringNULL(userPath)) {
            // The stored username is decoded first; the account is then cut out of the decoded
            // text.
            String account = FunSDK.DecGeneralDevInfo(userPath);
            if (!StringUtils.isStringNULL(account)) {
                try {
                    // The account follows "ue=" and ends at the next ';'
                    int index = account.indexOf("ue=");
                    // Example: decoded text "id=1;ue=abc;t=2" gives index 5 and substring(8, 11) =
                    // "abc". If the markers are out of order the exception is caught and
                    // userAccount keeps its old value.
                    userAccount = account.substring(index + 3, account.indexOf(";", index));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Only overseas logins decode the stored credential. The domestic branch below sends the
        // stored password unchanged as thirdPartyId.
        thirdPartyId = FunSDK.DecGeneralDevInfo(thirdPartyId);

    } else {
        userAccount = PreferenceHelper.get(context).getString("user_username", "");
        thirdPartyId = PasswordStore.getInstance(context).getUserPassword(context);

    }
    // Read, connect and write timeouts are 30 seconds each. A timeout goes to onFailure and is
    // reported as a plain false result, not REQUEST_TIME_OUT.
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    OkHttpClient httpClient = builder.readTimeout(30, TimeUnit.SECONDS).connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS).build();
    Retrofit retrofit = new Retrofit.Builder().baseUrl(sUrl).client(httpClient)
            .addConverterFactory(GsonConverterFactory.create()).build();
    shareApi = retrofit.create(ShareApi.class);
}

/**
 * Uses the application context, not the constructor's context. A null application skips the check,
 * and requests then go out with the current credentials.
 */
public final void refreshTokenIfNeeded() {
    MyApplication app = MyApplication.getInstance();
    if (app != null) {
        boolean needUpdateToken = PreferenceHelper.get(app).getBoolean("switch_account_need_update_share_token",
                false);
        FunSDK.Log("ShareManager needUpdateToken:" + needUpdateToken);
        if (needUpdateToken) {
            initShareApi(app);
        }
    }
}

/**
 * One callback per request, bound to its action. Every path through onResponse or onFailure posts
 * exactly one ActionItem.
 */
public final Callback<ResponseBody> createCallback(final ShareAction shareAction) {
    return new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            FunSDK.Log("update devlist  step5");
            try {
                // Retrofit leaves body() null for non-2xx HTTP responses, so those skip to the
                // false result at the end.
                if (response != null && response.body() != null) {
                    // The whole body is URL-decoded before JSON parsing. Its string is read once
                    // and reused for logging and parsing.
                    String s = URLDecoder.decode(response.body().string(), "UTF-8");
                    FunSDK.Log("Http-request:[" + DateUtil.formatDateTimeMillis(System.currentTimeMillis()) + "]"
                            + shareAction + "----->" + call.request().url());
                    FunSDK.Log("Http-response:[" + DateUtil.formatDateTimeMillis(System.currentTimeMillis()) + "]"
                            + shareAction + "----->" + s);
                    if (s != null) {
                        JSONObject jsonObject = JSON.parseObject(s);
                        if (jsonObject != null && jsonObject.containsKey("code")) {
                            // Server status inside the JSON, not the HTTP status: 2000 means
                            // success and the listed codes map to ShareError values.
                            int code = jsonObject.getIntValue("code");
                            FunSDK.Log("update devlist  step6 code = "+code);
                            switch (code) {
                                case 2000:
                                    if (jsonObject.containsKey("data")) {
                                        // A boolean data value becomes the result flag itself, so
                                        // a data of false is reported as a failure with no
                                        // payload. Any other value is passed on as a string with
                                        // success true.
                                        if (jsonObject.get("data") instanceof Boolean) {//The returned data may be true/false, or it may be a string
                                            boolean result = jsonObject.getBoolean("data");
                                            EventBus.getDefault().post(new ActionItem(result, null, shareAction));
                                            return;
                                        } else {
                                            String data = jsonObject.getString("data");
                                            if (data != null) {
                                                EventBus.getDefault().post(new ActionItem(true, data, shareAction));
                                                return;
                                            }
                                        }
                                    }
                                    // A 2000 reply with no data, or with null data, ends up here
                                    // and falls through to the false result after the try block.
                                    break;
                                // Each listed code posts its ShareError and returns, so the false
                                // result at the end is not posted a second time.
                                case 4101:
                                    // You cannot add yourself again
                                    EventBus.getDefault().post(new ActionItem(ShareError.CAN_NOT_ADD_DEV_FOR_YOURSELF, null, shareAction));
                                    System.out.println("error:" + code);
                                    return;
                                case 4124:
                                    EventBus.getDefault().post(new ActionItem(ShareError.DELETE_FROM_SHARED, null, shareAction));
                                    System.out.println("error:" + code);
                                    return;
                                case 19010:
                                    EventBus.getDefault().post(new ActionItem(ShareError.SHARED_DEV_REACH_MAX, null, shareAction));
                                    System.out.println("error:" + code);
                                    return;
                                case 19011:
                                    EventBus.getDefault().post(new ActionItem(ShareError.REQUEST_TIME_OUT, null, shareAction));
                                    System.out.println("error:" + code);
                                    return;
                                case 19019:
                                    EventBus.getDefault().post(new ActionItem(ShareError.REQUEST_USER_SELF, null, shareAction));
                                    System.out.println("error:" + code);
                                    return;
                                case 19020:
                                    EventBus.getDefault().post(new ActionItem(ShareError.SHARED_DEV_REACH_MAX_TO_OTHER, null, shareAction));
                                    System.out.println("error:" + code);
                                    return;
                                // Any unlisted code, for example 5000, posts a plain false result
                                // tagged with the action.
                                default:
                                    EventBus.getDefault().post(new ActionItem(false, null, shareAction));
                                    System.out.println("error:" + code);
                                    return;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // JSON parse errors and body read errors land here and fall through to the same
                // false result.
                e.printStackTrace();
            }
            // Posted only when no branch above returned: no body, no code key, a 2000 without
            // usable data, or an exception.
            EventBus.getDefault().post(new ActionItem(false, null, shareAction));
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            FunSDK.Log("Http-request:[" + DateUtil.formatDateTimeMillis(System.currentTimeMillis()) + "]"
                    + shareAction + "----->" + call.request().url());
            FunSDK.Log("Http-response:[" + DateUtil.formatDateTimeMillis(System.currentTimeMillis()) + "]"
                    + shareAction + "----->onFailure:" + t.getMessage());
            // Only an unknown host is reported as NETWORK. Timeouts and other I/O errors are
            // reported as plain false.
            if (t instanceof UnknownHostException) {
                EventBus.getDefault().post(new ActionItem(ShareError.NETWORK, null, shareAction));
            } else {
                EventBus.getDefault().post(new ActionItem(false, null, shareAction));
            }
        }
    };
}

    /**
     * Handle callback results
     *
     * @param intent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEventBusPushInfo(ActionItem intent) {
        // EventBus runs this on the main thread, so the listener may update views directly.
        if (intent == null) {
            return;
        }
        // Null when the constructor returned early for a non-private login; results are then
        // dropped without notice.
        if (eventListener != null) {
            FunSDK.Log("update devlist  step7");
            eventListener.onShareEvent(intent);
        }
    }

}
