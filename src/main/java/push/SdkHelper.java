package push;

import com.mobile.main.MyApplication;

/**
 * Tells whether the SDK's network side still has to be started: the application starts it once
 * (MyApplication.initResult holds that call's result, -1 until it ran or when it failed).
 */
public final class SdkHelper {
    private SdkHelper() {
    }

    public static boolean shouldInitNet() {
        MyApplication app = MyApplication.getInstance();
        return app == null || app.initResult < 0;
    }
}
