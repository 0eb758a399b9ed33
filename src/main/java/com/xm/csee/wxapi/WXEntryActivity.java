/*
 * Activity that the WeChat open SDK opens with the result of a login authorization. onCreate
 * creates and registers the API and passes the launching intent to handleIntent, which calls back
 * onResp; onNewIntent does the same for a reused instance. onResp posts the result as a NamedValue
 * on the default EventBus, tracks an error event for any non-zero code and finishes. onDestroy
 * unregisters and detaches the API.
 */
package com.xm.csee.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.event.AppEvent;
import app.event.EventTracker;
import app.model2.NamedValue;
import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI wxApi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String appId = "YOUR_WECHAT_APP_ID";
        wxApi = WXAPIFactory.createWXAPI(this, appId, true);
        wxApi.registerApp(appId);
        try {
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wxApi != null) {
            wxApi.unregisterApp();
            wxApi.detach();
            wxApi = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery before the SDK parses it.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Denial posts the auth code with -4, cancel posts it with -2, and success posts it with
        // 0. A send failure posts a NamedValue with no code or status, and any other code posts
        // nothing.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                EventBus.getDefault().post(new NamedValue(((SendAuth.Resp) baseResp).code, -4));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                EventBus.getDefault().post(new NamedValue(((SendAuth.Resp) baseResp).code, -2));
                break;
            case BaseResp.ErrCode.ERR_OK:
                String code = ((SendAuth.Resp) baseResp).code;
                EventBus.getDefault().post(new NamedValue(code, 0));
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                EventBus.getDefault().post(new NamedValue(""));
                break;
        }

        // ERR_OK is 0, so every other outcome is tracked, including codes with no case above.
        if (baseResp.errCode != 0) {
            new EventTracker(AppEvent.LOGIN_WECHAT_ERROR)
                    .addParam("error_code_str", baseResp.errCode + "")
                    .send();
        }

        // Finishes on every outcome, so the activity ends as soon as the callback has been
        // handled.
        finish();
    }
}
