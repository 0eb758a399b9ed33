/*
 * Asks a service for a password-reset code for the device shown on screen, then shows where the
 * code was sent or the code itself. The button calls requestCode, which sends an asynchronous
 * OkHttp GET. The callback runs on a worker thread, sorts the JSON answer into one of four what
 * codes and posts it through send to resultHandler. resultHandler runs on the main thread, hides
 * the progress bar and sets resultText. Every failure, whether building the URL, the network, an
 * unparsable body or an unexpected one, ends in what 3.
 */
package com.sydevia.activity.retrievepassword.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import app.util.AppUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 找回设备密码
 * Asks the service for a code to reset the password of the device ("devId" extra): the service
 * sends it to the phone or e-mail bound to the device, or answers it here as a security code.
 */
public class RetrievePasswordActivity extends DeviceBaseActivity {

    /** The device a code is for and where it went (phone, e-mail) or the code itself. */
    public static class CodeInfo {
        public String sn;
        public String value;

        public CodeInfo(String sn, String value) {
            this.sn = sn;
            this.value = value;
        }

        public String getSn() {
            return sn;
        }

        public String getValue() {
            return value;
        }
    }

    public TextView resultText;
    /**
     * The pending request, kept so that onDestroy can cancel it.
     */
    public Call call;

    /**
     * Bound to the main looper, so resultText is only touched on the UI thread even though answers
     * arrive on OkHttp's worker thread.
     */
    public Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            CodeInfo info = (CodeInfo) msg.obj;
            // Dismissed for every outcome, matching the show at the start of requestCode.
            getBarHelper().dismiss();
            switch (msg.what) {
                case 0:
                // Phone and e-mail share one message: the prefix followed by the value the service
                // returned.
                case 1:
                    resultText.setText(FunSDK.TS("RegCode_Send_To") + info.getValue());
                    break;
                case 2:
                    resultText.setText(FunSDK.TS("TR_Verification_Code") + "\n" + info.getValue());
                    break;
                default:
                    resultText.setText(FunSDK.TS("TR_Get_Code_Failed"));
                    break;
            }
        }
    };

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_retrieve_password);
        setTitle(FunSDK.TS("TR_Retrieve_Password"));
        ((TextView) findViewById(R.id.tv_retrieve_sn)).setText(getScreenDevId());
        resultText = findViewById(R.id.tv_retrieve_result);
        findViewById(R.id.btn_retrieve_get_code).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_retrieve_get_code) {
            requestCode(getScreenDevId());
        }
    }

    /** What 0: sent to a phone, 1: sent to an e-mail, 2: the code itself, 3: failed. */
    public void requestCode(String sn) {
        getBarHelper().show();
        try {
            // A new client is built for each request, with 10 s to connect and 20 s to read; a
            // timeout arrives through onFailure.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder()
                    .get()
                    .url(AppUtils.buildServiceUrl(this, URLEncoder.encode(sn == null ? "" : sn, "UTF-8")))
                    .build();
            call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    send(3, new CodeInfo(sn, ""));
                }

                @Override
                public void onResponse(Call c, Response response) throws IOException {
                    // A null body becomes an empty string, which fails JSON parsing and so gives
                    // what 3.
                    String body = response.body() == null ? "" : response.body().string();
                    try {
                        JSONObject json = new JSONObject(body);
                        // An explicit false sendStatus wins over every other field. Otherwise the
                        // checks run phone, then e-mail, then security code, so a body holding
                        // both notifyPhone and notifyEmail reports the phone. A body with only
                        // securityCode gives what 2 and shows the code under its label.
                        if (json.has("sendStatus") && !json.optBoolean("sendStatus")) {
                            send(3, new CodeInfo(sn, ""));
                        } else if (json.has("notifyPhone")) {
                            send(0, new CodeInfo(sn, json.optString("notifyPhone")));
                        } else if (json.has("notifyEmail")) {
                            send(1, new CodeInfo(sn, json.optString("notifyEmail")));
                        } else if (json.has("securityCode")) {
                            send(2, new CodeInfo(sn, json.optString("securityCode")));
                        } else {
                            send(3, new CodeInfo(sn, ""));
                        }
                    } catch (Exception e) {
                        send(3, new CodeInfo(sn, ""));
                    }
                }
            });
        } catch (Exception e) {
            // Reached when the URL cannot be built or encoded, before any request is sent.
            send(3, new CodeInfo(sn, ""));
        }
    }

    public void send(int what, CodeInfo info) {
        // what picks the branch in handleMessage and obj carries the CodeInfo.
        Message message = resultHandler.obtainMessage(what, info);
        resultHandler.sendMessage(message);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onDestroy() {
        if (call != null) {
            call.cancel();
        }
        // A null token removes every message already queued, so a result posted before destroy
        // does not reach the views.
        resultHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
