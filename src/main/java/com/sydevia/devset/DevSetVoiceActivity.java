/*
 * Shows a device's keyword-detection setting as a switch and loads an illustrative image for it.
 * onDataLoaded asks the device for the Detect.KeyWordDetect config through FunSDK with 1042 and
 * starts the image request. OnFunSDKResult parses that reply into keyWordDetect and sets the
 * switch. A tap flips the switch, copies the new flag into keyWordDetect and sends the whole
 * object back with 1040, and the reply to that shows an on/off toast. The image address comes from
 * an HTTP POST keyed by product id and a language folder, with one fallback to English.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import app.region.PhoneCountryCache;
import app.util.AppUtils;
import app.util.DateUtil;

import retrofit2.Call;
import retrofit2.Response;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectKeyWordDetect;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.utils.ToastUtils;

import common.BytesUtils;

import errors.ErrorHandler;

import service.PostRequestApi;
import api.ServiceFactory;

import java.util.HashMap;
import java.util.Locale;

import com.bumptech.glide.Glide;

public class DevSetVoiceActivity extends DeviceBaseActivity {

    private ListSelectItem switchItem;
    /**
     * Null until the first 1042 reply is parsed; onStatusChanged ignores taps while it is null, so
     * nothing can be saved before the device's current config is known.
     */
    private DetectKeyWordDetect keyWordDetect;
    private ImageView tipImage;
    /**
     * Set to true only by the image fallback in loadVoicePic and never cleared, so the English
     * retry happens at most once per screen instance.
     */
    private boolean useEnglish;

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_set_voice);

        XTitleBar titleBar = findViewById(R.id.xb_set_voice);
        titleBar.setLeftClick(this::finish);
        switchItem = findViewById(R.id.lsi_voice_switch);
        tipImage = findViewById(R.id.iv_voice_tips);
        switchItem.setOnClickListener(this);
        getBarHelper().show();
        // Sends no payload (null) and uses an 8000 timeout; the answer comes back to
        // OnFunSDKResult as message 5131 with arg3 1042, which is the branch that fills
        // keyWordDetect.
        FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(),
                1042, "Detect.KeyWordDetect", -1, 8000, null, -1, 0);
        // Runs independently of the config request, so the image can load even if the device never
        // answers.
        loadVoicePic();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5131:
                getBarHelper().dismiss();
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    if ("Detect.KeyWordDetect".equals(msgContent.str)) {

                        // Replies whose arg3 is 1042 carry the config asked for in onDataLoaded;
                        // any other value, such as the answer to the 1040 save, only confirms the
                        // write, so the toast reports the flag already set locally in
                        // keyWordDetect.
                        if (msgContent.arg3 != 1042) {
                            if (keyWordDetect.isEnable()) {
                                ToastUtils.show(DevSetVoiceActivity.this, FunSDK.TS("TR_Setting_Voice_Assistant_On"), true);
                            } else {
                                ToastUtils.show(DevSetVoiceActivity.this, FunSDK.TS("TR_Setting_Voice_Assistant_Off"), true);
                            }


                        } else {
                            HandleConfigData<DetectKeyWordDetect> handleConfigData = new HandleConfigData<>();
                            // A parse failure leaves keyWordDetect null and the switch unchanged,
                            // so taps stay ignored.
                            if (handleConfigData.getDataObj(BytesUtils.toText(msgContent.pData), DetectKeyWordDetect.class)) {
                                keyWordDetect = handleConfigData.getObj();
                                if (keyWordDetect != null) {
                                    switchItem.setSwitchState(keyWordDetect.isEnable() ? 1 : 0);
                                }


                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Maps the default locale to the folder name used in the image path: Chinese becomes "ch",
     * Portuguese becomes "pt-BR" or "pt-PT" by country, and every other case returns the bare
     * language code. Example: pt_BR gives country "br" after lowercasing and so "pt-BR"; pt_AO
     * passes both checks and returns "pt".
     */
    private String getLanguageCode() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry().toLowerCase();

        if ("zh".equals(language)) return "ch";

        if ("pt".equals(language)) {
            if ("br".equals(country)) return "pt-BR";
            if ("pt".equals(country)) return "pt-PT";
        }

        return language;
    }


    private void loadVoicePic() {
        String pid = AppUtils.getProductId(DevSetVoiceActivity.this, getScreenDevId());
        // Without a product id no request is made, so no image is shown and no English retry
        // happens.
        if (TextUtils.isEmpty(pid)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        String currentLanguageCode = getLanguageCode();



        String path = "/Configuration/VoiceControl/%s/voice_img.png";
        if (useEnglish) {
            // This path has no %s, so the String.format below ignores the language argument.
            path = "/Configuration/VoiceControl/en/voice_img.png";
        }
        params.put("pid", pid);
        params.put("path", String.format(path, currentLanguageCode));

        PostRequestApi postRequestApi = ServiceFactory.create(PostRequestApi.class);
        PhoneCountryCache.getInstance(MyApplication.getInstance());
        H5IPConfigBean h5ipConfigBean = PhoneCountryCache.buildH5IpConfig();

        String url = "https://api.device-cloud.example/device/file/get";
        // The configured server replaces the default host only when the config exists and its URL
        // is not empty; the "/device/file/get" suffix is added either way.
        if (null != h5ipConfigBean && !StringUtils.isStringNULL(h5ipConfigBean.getJvssUrl())) {
            url = h5ipConfigBean.getJvssUrl() + "/device/file/get";
        }
        Call apiCall = postRequestApi.postRequest(url, params);
        // An answer that comes after this screen is destroyed is dropped.
        apiCall.enqueue(new RequestCallBack<BaseResponse>(getLifecycle()) {
            @Override
            public void onSuccess(Response<BaseResponse> response) {
                BaseResponse baseResponse = response.body();
                if (baseResponse != null) {
                    FunSDK.Log("Http-request:[" + DateUtil.formatDateTimeMillis(System.currentTimeMillis()) + "]" + "getSmartSpeakerPic----->" + apiCall.request().url() + " requestBody:" + params);
                    FunSDK.Log("Http-response:[" + DateUtil.formatDateTimeMillis(System.currentTimeMillis()) + "]" + "getSmartSpeakerPic----->" + response.toString());
                    // Only a non-null String in data is used; another type or a null body leaves
                    // the image empty without a retry.
                    if (baseResponse.getData() != null && baseResponse.getData() instanceof String) {
                        String result = (String) baseResponse.getData();
                        FunSDK.Log("getSmartSpeakerPic data:" + result);
                        if (!TextUtils.isEmpty(result)) {
                            Glide
                                    .with(DevSetVoiceActivity.this).load(result)
                                    .into(tipImage);
                        } else {
                            // No image for the current language: retry once with the English one
                            if (!useEnglish) {
                                useEnglish = true;
                                loadVoicePic();

                            }
                        }

                    }
                }
            }

            // Failures are ignored: no retry, no message, the image stays blank.
            @Override
            public void onFailure(String errorMessage) {

            }
        });
    }


    /**
     * Serializes the whole keyWordDetect with HandleConfigData.getSendData, so keyWordDetect must
     * be non-null; onStatusChanged is the only caller and checks that first. The answer returns
     * through OnFunSDKResult on the non-1042 branch.
     */
    private void saveKeyWordSwitch() {
        getBarHelper().show(FunSDK.TS("Saving"));
        FunSDK.DevCmdGeneral(
                initFunSdkId(),
                getScreenDevId(),
                1040,
                "Detect.KeyWordDetect",
                -1,
                8000,
                HandleConfigData.getSendData("Detect.KeyWordDetect", "0x01", keyWordDetect).getBytes(),
                -1,
                0
        );
    }

    @Override
    public void onStatusChanged(int viewId) {
        if (viewId == R.id.lsi_voice_switch) {
            if (keyWordDetect != null) {
                // The switch is flipped first and its new state is read back into keyWordDetect,
                // so the object saved always matches what the user sees. Example: state 1 becomes
                // 0, setEnable(false) runs, then the save is sent.
                switchItem.setSwitchState(switchItem.getSwitchState() == 1 ? 0 : 1);
                keyWordDetect.setEnable(switchItem.getSwitchState() == 1);
                saveKeyWordSwitch();
            }
        }
    }
}
