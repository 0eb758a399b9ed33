/*
 * Wraps the DeviceNameProvider settings object and reports a result through a callback derived
 * from the network state returned by NetworkUtils.
 */
package push;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sydevia.utils.DeviceNameProvider;
import com.sydevia.utils.NetworkUtils;

public class AppSettingsChecker {
    public DeviceNameProvider mAppConfig;
    public interface ResultCallback {
        void onResult(int code, boolean isUpdate);
    }

    public AppSettingsChecker(@NonNull Context context) {
        mAppConfig = DeviceNameProvider.getInstance(context);
    }

    public static int getAppVersionCode(@NonNull Context context) {
        return NetworkUtils.getNetworkState(context);
    }

    /**
     * The callback always receives code 0. isUpdate is false when the network state is 0 and true
     * for any other value, and the callback runs synchronously on the calling thread.
     */
    public void checkVersion(@NonNull Context context, @NonNull ResultCallback callback) {
        final int localVerCode = NetworkUtils.getNetworkState(context);
        if (localVerCode == 0) {
            callback.onResult(0, false);
        } else {
            callback.onResult(0, true);
        }
    }

    public DeviceNameProvider getSettings() {
        return mAppConfig;
    }

    /**
     * Validity is decided by DeviceNameProvider.isValid on the provider's current value.
     */
    public boolean hasValidSettings() {
        return DeviceNameProvider.isValid(mAppConfig.getValue());
    }
}
