/*
 * Receives settings, screen views and events from the analytics layer; EventDispatcher creates the
 * implementation by reflection, so it needs a public no-argument constructor.
 */
package app.analytics;

import android.content.Context;

import java.util.HashMap;

public interface EventSink {
    void enable(Boolean bool);

    void changeBaseUrl(String event);

    void addGlobalAttribute(final HashMap<String, Object> params);

    void screenView(String screenName, String screenClass);

    void loginOrLogout(String account);

    void addUserParams(final String key, final Object value);

    void sendEvent(HashMap<String, Object> customEventMap, HashMap<String, Object> extras, String event, Context context);
}
