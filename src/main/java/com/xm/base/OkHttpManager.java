package com.xm.base;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the app's Retrofit services and the callbacks that turn a JSON reply into a listener
 * call. A reply is an envelope {code, msg, data}: a code other than 0 or 200 is a failure with
 * msg; otherwise the listener gets the whole reply text and the data part (as JSON text when it
 * is an object, the reply itself when there is none).
 */
public final class OkHttpManager {
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_PARSE = -2;

    private static OkHttpClient client;

    public interface OnOkHttpListener<T> {
        void onSuccess(String originalJson, T result);

        void onFailed(int errorId, String errorMsg);
    }

    private OkHttpManager() {
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /** A service of the given interface on baseUrl; its answers reach the callers on the main thread. */
    public static <T> T createOkHttp(String baseUrl, Class<T> service) {
        String url = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(client())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }

    /**
     * errorType is the class an HTTP error's body is read into; its text is the failure message.
     */
    public static <T> Callback<ResponseBody> createCallbackForJson(final OnOkHttpListener<T> listener, final Class<?> errorType) {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (listener == null) {
                    return;
                }
                try {
                    if (!response.isSuccessful()) {
                        String message = response.message();
                        if (response.errorBody() != null && errorType != null) {
                            Object error = JSON.parseObject(response.errorBody().string(), errorType);
                            if (error != null) {
                                message = JSON.toJSONString(error);
                            }
                        }
                        listener.onFailed(response.code(), message);
                        return;
                    }
                    String raw = response.body() == null ? "" : response.body().string();
                    JSONObject json = JSON.parseObject(raw);
                    if (json != null && json.containsKey("code")) {
                        int code = json.getIntValue("code");
                        if (code != 0 && code != 200) {
                            listener.onFailed(code, json.getString("msg"));
                            return;
                        }
                    }
                    Object data = json == null ? null : json.get("data");
                    String result = data == null ? raw : data instanceof String ? (String) data : JSON.toJSONString(data);
                    @SuppressWarnings("unchecked")
                    T value = (T) result;
                    listener.onSuccess(raw, value);
                } catch (Exception e) {
                    listener.onFailed(ERROR_PARSE, e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    listener.onFailed(ERROR_NETWORK, t.getMessage());
                }
            }
        };
    }
}
