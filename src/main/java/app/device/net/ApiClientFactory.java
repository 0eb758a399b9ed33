/*
 * Builds Retrofit service proxies with Gson conversion against either the primary or the backup
 * base URL taken from IDRVisitorActivity. Both go through one lazily built OkHttpClient with
 * 30-second read, connect and write timeouts.
 */
package app.device.net;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.google.gson.GsonBuilder;
import com.xm.device.idr.ui.visitor.view.IDRVisitorActivity;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ApiClientFactory {

	public static OkHttpClient httpClient;

	public static <T> T createApi(Class<T> clazz) {
		return new Retrofit.Builder()
				.baseUrl(IDRVisitorActivity.API_BASE_URL)
				.addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
				.client(getHttpClient())
				.build().create(clazz);
	}

	public static <T> T createBackupApi(Class<T> clazz) {
		return new Retrofit.Builder()
				.baseUrl(IDRVisitorActivity.BACKUP_API_BASE_URL)
				.addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
				.client(getHttpClient())
				.build().create(clazz);
	}

	/**
	 * Builds the client on the first call and returns that same instance afterwards, so every
	 * proxy from both factories shares its connection pool and timeouts.
	 */
	public static OkHttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = new OkHttpClient.Builder()
					.readTimeout(30, TimeUnit.SECONDS)
					.connectTimeout(30, TimeUnit.SECONDS)
					.writeTimeout(30, TimeUnit.SECONDS)
					.build();
		}
		return httpClient;
	}
}
