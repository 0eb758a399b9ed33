/*
 * Holds one lazily created analytics sink and sends events to it unless the current account has
 * turned dispatch off. getImpl resolves the sink class by name and instantiates it once, caching
 * both statically.
 */
package app.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventDispatcher {
    public static EventSink impl;
    public static Class<?> implClass;
    public static boolean disabled;
    public static List<String> testAccounts = new ArrayList<>();

    static {
        testAccounts.add("sample_user_a");
        testAccounts.add("sample_user_b");
        testAccounts.add("sample_user_c");
        testAccounts.add("sample_user_d");
        testAccounts.add("sample_user_e");
        testAccounts.add("sample_user_f");
        testAccounts.add("sample_user_g");
        testAccounts.add("sample_user_h");
    }

    /**
     * Each call overwrites the flag: a listed account disables dispatch and any other account
     * enables it again.
     */
    public static void setDisabledForAccount(String account) {
        boolean contains = testAccounts.contains(account);
        disabled = contains;
    }

    public static EventSink getImpl(String event) {
        try {
            if (implClass == null) {
                // Class and instance are cached separately: if forName fails both stay null and
                // the next call retries with its own name; if only instantiation fails, the class
                // stays cached.
                implClass = Class.forName(event);
            }
            if (impl == null) {
                impl = (EventSink) implClass.newInstance();
            }
            return impl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void dispatch(Context context, HashMap<String, Object> extras, String eventName, HashMap<String, Object> params) {
        if (context == null) {
            return;
        }
        if (implClass != null && !disabled) {
            EventSink impl = getImpl(implClass.getName());
            if (impl != null && eventName != null) {
                impl.sendEvent(params, extras, eventName, context);
            }
        }
    }
}
