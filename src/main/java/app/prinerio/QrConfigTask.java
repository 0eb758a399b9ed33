/*
 * Asks a pairing server whether a device has paired using a QR code tied to a random uuid. On a
 * reply with a serial number, it stores the device's identity and token in FunSDK and DataCenter.
 * getOrCreateRandomUuid creates the uuid and its effectiveTime, requestQrConfig sends one request
 * with both, and the callback reports true or false to the listener. cancel sets cancelled, after
 * which requests are ignored; a successful reply calls cancel when a listener is set.
 */
package app.prinerio;

import android.os.Message;

import app.util.DateUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.DataCenter;
import com.sydevia.utils.NotificationSettingsHelper;

import qrconfig.QrConfigListener;

import common.BytesUtils;

import pairing.PairingApi;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

public class QrConfigTask {

    /**
     * The request in flight, kept so cancel can abort it; requestQrConfig replaces it on each
     * call.
     */
    public Call<ResponseBody> call;
	/** 监听器 */
	public QrConfigListener listener;
	/** 是否停止任务 */
	public boolean cancelled;

	public PairingApi pairingApi;

	public String randomUuid;

	/**
	 * Epoch seconds recorded when the uuid was created, sent with every request alongside it.
	 */
	public long effectiveTime;

	/** The pairing server's address; a run on this machine points it at its stand-in. */
	public static String pairingUrl = "https://pairing.server.example/api/";
	
	public QrConfigTask(QrConfigListener listener) {
		this.listener = listener;

		// Each task builds its own client with 30-second timeouts rather than using a shared one.
		OkHttpClient httpClient = new OkHttpClient.Builder()
				.readTimeout(30, TimeUnit.SECONDS)
				.connectTimeout(30, TimeUnit.SECONDS)
				.writeTimeout(30, TimeUnit.SECONDS)
				.build();

		pairingApi = new Retrofit.Builder()
				.baseUrl(pairingUrl)
				.client(httpClient)
				// Replies on the main thread, where the listener draws (Retrofit's default on Android only).
				.callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
				.build().create(PairingApi.class);
	}

	public final Callback<ResponseBody> createCallback() {
		return new Callback<ResponseBody>() {
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				if (listener != null) {
					listener.onQrCodeResult(false);
				}
			}

			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> result) {
				// A missing response or body, unparsable JSON, a reply without serialNumber or a
				// thrown exception all fall through to the false report at the end.
				if (result != null) {
					ResponseBody responseBody = result.body();
					if (responseBody != null) {
						String body;
						try {
							body = responseBody.string();
							FunSDK.Log("Http-request:[" + DateUtil.formatDateTimeMillis(System.currentTimeMillis())+ "]" +  "QRConfig----->" + call.request().url());
							// adminToken is a device credential and must not reach the log
							FunSDK.Log("Http-response:[" + DateUtil.formatDateTimeMillis(System.currentTimeMillis())+ "]" +  "QRConfig----->"
									+ (body == null ? null : body.replaceAll("\"adminToken\"\\s*:\\s*\"[^\"]*\"", "\"adminToken\":\"***\"")));

							if (body != null) {
								JSONObject json = JSON.parseObject(body);
								if (json != null
										&& json.containsKey("serialNumber")) {
									String devId = json.getString("serialNumber");
									Integer deviceType = json
											.getInteger("deviceType");
									// A missing deviceType defaults to 0 before it goes into the
									// net config.
									deviceType = deviceType == null ? 0
											: deviceType;

									// The stored token is emptied and the device logged out first,
									// and adminToken is installed only if the reply has one;
									// otherwise the token stays empty.
									FunSDK.DevSetLocalEncToken(devId, "");
									FunSDK.DevLogout(FunSDK.GetId(0, new IFunSDKResult() {
										@Override
										public int OnFunSDKResult(Message msg, MsgContent ex) {
											return 0;
										}
									}), devId, 0);
									if (json.containsKey("adminToken")) {
										String adminToken = json.getString("adminToken");
										FunSDK.DevSetLocalEncToken(devId, adminToken);
									}

									SDK_CONFIG_NET_COMMON_V2 commonConfig = new SDK_CONFIG_NET_COMMON_V2();
									BytesUtils.writeString(commonConfig.st_14_sSn, devId);
									commonConfig.st_15_DeviceType = deviceType;
									DataCenter.getInstance().setNetCommonConfig(commonConfig);

									if (listener != null) {
										listener.onQrCodeResult(true);
										// Cancelling after success sets cancelled, so later
										// requestQrConfig calls do nothing.
										cancel();
									}
									return;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				if (listener != null) {
					listener.onQrCodeResult(false);
				}
			}
		};
	}

	/**
	 * Call getOrCreateRandomUuid first, because effectiveTime is set only there and stays 0
	 * otherwise. An exception thrown while building or enqueuing the call is reported as false.
	 */
	public void requestQrConfig(String uuid) {
		if (cancelled)
			return;

		System.out.println("randomUuid:" + uuid + " effectiveTime:" + effectiveTime);
		try {
			call = pairingApi.getPairingInfo(uuid, effectiveTime);
			call.enqueue(createCallback());
		} catch (Exception ex) {
			ex.printStackTrace();
			if (listener != null) {
				listener.onQrCodeResult(false);
			}
		}
	}

	public String getOrCreateRandomUuid() {
		if (StringUtils.isStringNULL(randomUuid)) {
			randomUuid = NotificationSettingsHelper.createRandomUuid();
			// Seconds, not milliseconds, since the epoch.
			effectiveTime = System.currentTimeMillis() / 1000;
			System.out.println("randomUuid:" + randomUuid);
		}
		return randomUuid;
	}
	
	/**
	 * 停止执行
	 */
	public void cancel() {
		cancelled = true;
		if (call != null && !call.isCanceled()) {
			call.cancel();
			call = null;
		}
	}
}
