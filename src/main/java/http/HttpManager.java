/*
 * Lazily builds one Retrofit instance over an OkHttp client with fixed timeouts, and hands out
 * interface proxies from it, each created once and cached by its class so repeat requests return
 * the same object.
 */
package http;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the services of the smart home link server (Google Home binding and device sync): one
 * Retrofit service per interface, JSON bodies through Gson.
 */
public class HttpManager {
    /**
     * Retrofit rejects a base URL whose path doesn't end in a slash, and relative endpoint paths
     * resolve under it.
     */
    private static final String BASE_URL = "https://ghome.service.example/";

    private static HttpManager instance;

    private final Retrofit retrofit;
    private final Map<Class<?>, Object> services = new HashMap<>();

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    private HttpManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public synchronized <T> T getService(Class<T> service) {
        Object cached = services.get(service);
        if (cached == null) {
            cached = retrofit.create(service);
            services.put(service, cached);
        }
        // The cast can't fail: each entry was made by retrofit.create for the key it is stored
        // under.
        return service.cast(cached);
    }
}
