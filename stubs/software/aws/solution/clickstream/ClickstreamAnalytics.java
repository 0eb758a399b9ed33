// Stand-in for AWS Clickstream Analytics' ClickstreamAnalytics. Nothing is sent anywhere: the
// user id and attributes are kept, and each recorded event is dropped (written to the log when
// logEvents is on). Calls before init fail, as the real client's do.
package software.aws.solution.clickstream;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ClickstreamAnalytics {
    private static final String TAG = "Clickstream";
    private static ClickstreamConfiguration configuration;
    private static boolean enabled = true;
    private static String userId;
    private static final Map<String, Object> globalAttributes = new LinkedHashMap<>();
    private static final Map<String, Object> userAttributes = new LinkedHashMap<>();

    private ClickstreamAnalytics() {
    }

    public static synchronized void init(Context context) {
        if (configuration == null) {
            configuration = new ClickstreamConfiguration();
        }
    }

    public static synchronized ClickstreamConfiguration getClickStreamConfiguration() {
        checkInit();
        return configuration;
    }

    public static synchronized void recordEvent(ClickstreamEvent event) {
        checkInit();
        if (enabled && configuration.logEvents) {
            Log.d(TAG, "dropped event " + event.name + " " + event.attributes + " global " + globalAttributes);
        }
    }

    public static synchronized void setUserId(String id) {
        checkInit();
        userId = id;
    }

    public static synchronized void addGlobalAttributes(ClickstreamAttribute attribute) {
        checkInit();
        globalAttributes.putAll(attribute.attributes);
    }

    public static synchronized void deleteGlobalAttributes(String key) {
        checkInit();
        globalAttributes.remove(key);
    }

    public static synchronized void addUserAttributes(ClickstreamUserAttribute attribute) {
        checkInit();
        userAttributes.putAll(attribute.attributes);
    }

    /** No events are held, so there is nothing to send. */
    public static synchronized void flushEvents() {
        checkInit();
    }

    public static synchronized void enable() {
        checkInit();
        enabled = true;
    }

    public static synchronized void disable() {
        checkInit();
        enabled = false;
    }

    private static void checkInit() {
        if (configuration == null) {
            throw new IllegalStateException("ClickstreamAnalytics.init was not called");
        }
    }
}
