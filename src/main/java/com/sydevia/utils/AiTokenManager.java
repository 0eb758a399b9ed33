/*
 * Refreshes a device's password-derived token once the device reports a given service capability,
 * and hands the new token to the SDK. requestAiStatus starts an asynchronous capability fetch for
 * "xmc.service". Its callback, onAiStatusReceived, checks the returned params with DataCenter and,
 * on success, calls updateDevToken. updateDevToken stops early when an encrypted local token
 * exists or when the token saved in preferences equals the newly generated one. Otherwise, given a
 * DeviceBaseActivity, it stores a devId/token pair in the static tokenCache under
 * Objects.hash(devId) and passes that same hash to SysSaveDevToken, so getToken and removeToken
 * can later find the pair.
 */
package com.sydevia.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lib.FunSDK;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;

import cloud.DeviceCapabilityManager;
import app.util.PreferenceHelper;

import model.KeyValuePair;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class AiTokenManager {

    public final static HashMap<Integer, KeyValuePair<String, String>> getTokenCache() {
        return tokenCache;
    }

    /**
     * Plain HashMap shared by every caller; entries are added only in updateDevToken and removed
     * only through removeToken.
     */
    public final static HashMap<Integer, KeyValuePair<String, String>> tokenCache = new HashMap<Integer, KeyValuePair<String, String>>();

    public static final TokenSync instance = new TokenSync();

    public static final class TokenSync {
        public static final void onAiStatusReceived(Context context, String devId, Map params) {
            if (params == null) {
                return;
            }

            if (DataCenter.checkAisCapabilities(context, devId, params)) {
                DebugLog.logErrorMessage("tag1", "ai开通了");
                AiTokenManager.instance.updateDevToken(context, devId);
            } else {
                DebugLog.logErrorMessage("tag1", "ai未开通");
            }

        }

        public final void removeToken(int hash) {
            AiTokenManager.getTokenCache().remove(hash);
        }

        public final KeyValuePair<String, String> getToken(int hash) {
            return AiTokenManager.getTokenCache().get(hash);
        }

        public final void updateDevToken(Context context, String devId) {
            String userName = FunSDK.DevGetLocalUserName(devId);
            // An existing encrypted local token ends the method before any token is generated,
            // compared or cached.
            if (!TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(devId))) {
                return;
            }


            String token = FunSDK.GenPWDToken(userName, FunSDK.DevGetLocalPwd(devId));

            // Read from the key dev_local_pwd_token_<devId>; a missing entry gives the default and
            // is treated as not matching, so the update goes ahead.
            String savedToken = PreferenceHelper.getInstance(context).getString("dev_local_pwd_token_" + devId,"");
            if(!TextUtils.isEmpty(savedToken) && Intrinsics.areEqual(savedToken , token)){
                DebugLog.logErrorMessage("tag1", "不需要更新Token");
                return;
            }

            // Only this activity type can supply the SDK handle that SysSaveDevToken needs; any
            // other context logs and returns without caching anything.
            if(context instanceof DeviceBaseActivity) {
                DebugLog.logErrorMessage("tag1", "去更新token " + token);
                // Objects.hash of one value is 31 + devId.hashCode(), so the same device id always
                // maps to the same key and a second update overwrites the earlier pair.
                Integer hash = Objects.hash(devId);
                KeyValuePair<String, String> entry = new KeyValuePair<>(devId, token);
                AiTokenManager.getTokenCache().put(hash, entry);

                FunSDK.SysSaveDevToken(((DeviceBaseActivity)context).initFunSdkId(), devId, token, hash);
            }else{
                DebugLog.logErrorMessage("tag1", "context 不需要更新Token");
            }
        }

        public final void requestAiStatus(Context context, String devId) {
            if (context != null) {
                if (!TextUtils.isEmpty(devId)) {
                    // A null context or empty devId makes the method do nothing; the lambda runs
                    // later with the fetched params, and null params are ignored there.
                    DeviceCapabilityManager.getInstance().fetchConfigSupports(
                            context, devId, false,
                            params -> onAiStatusReceived(context, devId, params),
                            "xmc.service");
                }
            }
        }

    }
}
