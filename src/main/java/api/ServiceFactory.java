package api;

import com.sydevia.utils.CountryManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit services of the app's servers. Calls with a full URL (@Url) go there; the
 * others go to the account (AMS) server of the chosen region. One service per interface and
 * server is kept.
 */
public class ServiceFactory {
    private static OkHttpClient client;
    private static final Map<String, Object> services = new HashMap<>();

    public static synchronized <T> T create(Class<T> service) {
        String baseUrl = CountryManager.INSTANCE.getAmsUrl();
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        String key = service.getName() + "@" + baseUrl;
        Object cached = services.get(key);
        if (cached == null) {
            cached = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(service);
            services.put(key, cached);
        }
        return service.cast(cached);
    }

    public static <T> T createService(Class<T> service) {
        return create(service);
    }

    private static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
