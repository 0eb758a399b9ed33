/*
 * Handles QR-code login: it processes SDK results passed up from BaseManager and checks a scanned
 * code over HTTP. verifyQrLogin takes the text after "qrLogin=", decodes it with the
 * AesKeyProvider key, reads a token from the resulting JSON and posts it through OkHttp with
 * signed app metadata and the current session id. The listener gets -1, -2 or -3 for local
 * failures, the NOT_LOGIN code, or failures forwarded from the HTTP callback. On an answered
 * request it gets onSuccess, which is true only when the reply says neither expired nor limit.
 * OnFunSDKResult stores QrLoginInfo from message 5049 and reports the other listed messages
 * itself.
 */
package push;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.xm.base.OkHttpManager;
import com.sydevia.utils.AppConfig;

import api.LoginApi;
import crypto.QrCodec;
import com.sydevia.utils.SequenceIdGenerator;
import app.util.SignUtil;
import bean.ErrorCode;
import crypto.AesKeyProvider;
import account.BaseManager;
import model.QrLoginInfo;
import app.util.AppUtils;

public class QrLoginManager extends BaseManager {

    /**
     * Read once when the class loads and shared by every decode.
     */
    public static final String cipherKey = AesKeyProvider.getKey();
    public static QrLoginManager instance = null;
    /**
     * Double-checked creation under the class lock, so only one instance is made.
     */
    public static QrLoginManager getInstance() {
        if (instance == null) {
            synchronized (QrLoginManager.class) {
                if (instance == null) {
                    instance = new QrLoginManager();
                }
            }
        }
        return instance;
    }

    public LoginApi httpApi = OkHttpManager.createOkHttp("https://login.service.example", LoginApi.class);
    /**
     * Replaced on each 5049 reply that reaches parsing; left unchanged when the reply lacks code
     * 2000 or a data field.
     */
    public QrLoginInfo qrInfo;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative arg1 skips every case and goes straight to BaseManager's handling.
        if (msg.arg1 >= 0) {
            switch (msg.what) {
                case 5049:
                    // Success requires a JSON string with code 2000 and a non-empty data field
                    // that parses to QrLoginInfo; any other shape is reported as failure, for
                    // example {"code":2000,"data":""}.
                    if (!StringUtils.isStringNULL(msgContent.str)) {
                        JSONObject json = JSON.parseObject(msgContent.str);
                        if (json != null) {
                            if (json.containsKey("code")) {
                                int code = json.getInteger("code");
                                if (code == 2000) {
                                    String data = json.getString("data");
                                    if (!StringUtils.isStringNULL(data)) {
                                        qrInfo = JSON.parseObject(data, QrLoginInfo.class);
                                        if (qrInfo != null) {
                                            notifyResult(msg, msgContent, true);
                                            return 0;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    notifyResult(msg, msgContent, false);
                    return 0;
                case 5050:
                // These results are reported as success without looking at the payload.
                case 5051:
                    notifyResult(msg, msgContent, true);
                    return 0;
                case 5054:
                case 5055:
                case 5078:
                case 5079:
                    notifyResult(msg, msgContent, true);
                    return 0;
                default: {
                    break;
                }
            }
        }
        return super.OnFunSDKResult(msg, msgContent);
    }

    @Override
    public boolean init() {
        // 只需要触发一次就可以
        if (!initialized) {
            // super.init still runs on every call; only the network setup is gated by initialized.
            if (SdkHelper.shouldInitNet()) {
                FunSDK.SysInitNet("", 0);
            }
            initialized = true;
        }
        return super.init();
    }

    public void verifyQrLogin(Context context, String code, OkHttpManager.OnOkHttpListener<Boolean> listener) {

        if (StringUtils.isStringNULL(code)) {
            if (listener != null) {
                listener.onFailed(-1, "qrCode is null");
            }
            return;
        }

        // 去掉密文前面的js源
        String[] arr = code.split("qrLogin=");
        String cipherText;

        // 解密
        try {
            // Without "qrLogin=" the split yields one element, so arr[1] throws and is reported as
            // the -2 failure; for example "x?qrLogin=ABC" decodes "ABC".
            cipherText = arr[1];
            cipherText = QrCodec.decode(cipherText, cipherKey, false);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailed(-2, "QR code data decryption failed");
            }
            return;
        }
        // decode can also fail by returning null, which gets the same -2 report.
        if (cipherText == null) {
            if (listener != null) {
                listener.onFailed(-2, "QR code data decryption failed");
            }
            return;
        }

        // 获取token
        String token = "";
        // Unparseable JSON is only logged; token stays "" and the -3 branch below reports it.
        try {
            JSONObject json = JSON.parseObject(cipherText);
            if (json != null && json.containsKey("token")) {
                token = json.getString("token");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (StringUtils.isStringNULL(token)) {
            if (listener != null) {
                listener.onFailed(-3, "Token parsing failed");
            }
            return;
        }

        // 校验
        String requestId = SequenceIdGenerator.generateId();

        try {
            // This value serves as both the session id and the auth token; when it is empty,
            // NOT_LOGIN is reported and no request is sent.
            String session_id = FunSDK.GetFunStrAttr(12);
            if (StringUtils.isStringNULL(session_id)) {
                if (listener != null) {
                    listener.onFailed(ErrorCode.NOT_LOGIN.getCode(), ErrorCode.NOT_LOGIN.getMessage());
                }
                return;
            }

            String uuid = AppConfig.getMetaData(context, "APP_UUID");
            String appKey = AppConfig.getMetaData(context, "APP_KEY");
            String appSecret = AppConfig.getMetaData(context, "APP_SECRET");
            int appMoveCard = 0;
            // APP_MOVECARD goes into the signature as appMoveCard, which stays 0 when the value is
            // absent or not numeric.
            String appLang = AppConfig.getMetaData(context, "APP_MOVECARD");
            try {
                if (AppUtils.isNumber(appLang)) {
                    appMoveCard = Integer.parseInt(appLang);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

            // The signature covers uuid, appKey, appSecret, requestId and appMoveCard, and the
            // same requestId is sent with the request.
            String sign = SignUtil.sign(uuid, appKey, appSecret, requestId, appMoveCard);
            String authToken = session_id;
            String version = "v1";
            httpApi.verifyQrToken(uuid, appKey, version, requestId, sign, authToken, token).enqueue(OkHttpManager.createCallbackForJson(new OkHttpManager.OnOkHttpListener<String>() {
                @Override
                public void onSuccess(String tag, String result) {
                    try {
                        // Both flags default to true, so a reply missing either field yields
                        // onSuccess(false); true needs both fields present and false.
                        boolean expired = true;
                        boolean limit = true;
                        JSONObject json = JSON.parseObject(result);
                        if (json != null) {
                            if (json.containsKey("expired")) {
                                expired = json.getBoolean("expired");
                            }
                            if (json.containsKey("limit")) {
                                limit = json.getBoolean("limit");
                            }
                        }
                        if (expired || limit) {
                            if (listener != null) {
                                listener.onSuccess(tag, false);
                            }
                            return;
                        }
                        if (listener != null) {
                            listener.onSuccess(tag, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    if (listener != null) {
                        listener.onFailed(errCode, errMsg);
                    }
                }
            }, ErrorCode.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
