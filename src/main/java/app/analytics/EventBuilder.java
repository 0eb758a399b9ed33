/*
 * Collects an event name and parameters and hands them to EventDispatcher, which forwards them to
 * the cached sink. putParam drops null keys and values, while extras is public and passed on as it
 * is.
 */
package app.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;

public class EventBuilder {
    public final HashMap<String, Object> params = new HashMap<>();
    public final HashMap<String, Object> extras = new HashMap<>();
    public String eventName;

    public EventBuilder setEventName(String eventName) {
        // Null becomes an empty name, so the event name is never null once set.
        this.eventName = eventName == null ? "" : eventName;
        return this;
    }

    public EventBuilder putParam(String key, Object value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    public final HashMap<String, Object> getParams() {
        return params;
    }

    public boolean isDebugMode() {
        throw null;
    }

    public void send(Context context) {
        if (isDebugMode()) {
            StringBuilder sb = new StringBuilder();
            Set<Entry<String, Object>> entries = params.entrySet();
            for (Entry<String, Object> stringObjectEntry : entries) {
                // Each entry is written as "key = value | ", e.g. {a=1} logs "a = 1 | ".
                sb.append(stringObjectEntry.getKey()).append(" = ").append(stringObjectEntry.getValue()).append(" | ");
            }
            Log.i("XMEvent", "EventName = " + eventName + "   EventMap = " + sb);
        }
        EventDispatcher.dispatch(context, extras, eventName == null ? "" : eventName, params);
    }
}
