/*
 * Forwards app-wide analytics settings and screen views to the single sink held by
 * EventDispatcher, through one shared static tracker. Every method resolves the sink with
 * getImpl(event), so the event argument acts as the sink's class name only until a sink is cached;
 * after that any value returns the same instance. When no sink can be resolved, each call does
 * nothing.
 */
package app.analytics;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public final class AnalyticsHub {
    public static final GlobalTracker tracker = new GlobalTracker();

    public static final class GlobalTracker {
        public GlobalTracker() {
        }

        /**
         * A null name is dropped; otherwise the single pair is wrapped in a fresh one-entry map,
         * e.g. ("vip", true) becomes {vip=true}.
         */
        public final void addGlobalAttribute(String event, String name, Object values) {
            if (name == null) return;
            EventSink impl = EventDispatcher.getImpl(event);
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put(name, values);
            if (impl != null) {
                impl.addGlobalAttribute(hashMap);
            }
        }

        public final void addUserParam(String event, String key, String value) {
            EventSink impl = EventDispatcher.getImpl(event);
            if (impl != null) {
                impl.addUserParams(key, value);
            }
        }

        public final void changeBaseUrl(String event, String url) {
            EventSink impl = EventDispatcher.getImpl(event);
            if (impl != null) {
                impl.changeBaseUrl(url);
            }
        }

        /**
         * A null flag is ignored, so the sink's enabled state changes only on an explicit true or
         * false.
         */
        public final void enable(String event, Boolean bool) {
            if (bool == null) return;
            EventSink impl = EventDispatcher.getImpl(event);
            if (impl != null) {
                impl.enable(bool);
            }
        }

        public final void loginOrLogout(String event, String name) {
            EventSink impl = EventDispatcher.getImpl(event);
            if (impl != null) {
                impl.loginOrLogout(name);
            }
        }

        public final void log(String event, String... messages) {
            // Sinks take events only; a plain message goes to the log when a sink is there.
            if (EventDispatcher.getImpl(event) != null) {
                Log.i("AnalyticsHub", TextUtils.join(" ", messages));
            }
        }

        public final void screenView(String event, String screenName, String screenClass) {
            EventSink impl = EventDispatcher.getImpl(event);
            if (impl != null) {
                impl.screenView(screenName, screenClass);
            }
        }
    }
}
