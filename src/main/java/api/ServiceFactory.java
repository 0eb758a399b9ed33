package api;

import com.sydevia.utils.CountryManager;
import com.xm.base.OkHttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the Retrofit services of the app's servers. Calls with a full URL (@Url) go there; the
 * others go to the account (AMS) server of the chosen region. One service per interface and
 * server is kept.
 */
public class ServiceFactory {
    private static final Map<String, Object> services = new HashMap<>();

    public static synchronized <T> T create(Class<T> service) {
        String baseUrl = CountryManager.INSTANCE.getAmsUrl();
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        String key = service.getName() + "@" + baseUrl;
        Object cached = services.get(key);
        if (cached == null) {
            cached = OkHttpManager.createOkHttp(baseUrl, service);
            services.put(key, cached);
        }
        return service.cast(cached);
    }

    public static <T> T createService(Class<T> service) {
        return create(service);
    }
}
