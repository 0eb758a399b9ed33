/*
 * Settings screen that also receives FunSDK results and exposes items, loading and summaries.
 */
package app.devconfig;

import com.lib.IFunSDKResult;

import java.util.List;

public interface SettingsView extends IFunSDKResult {
    List<String> getItems();

    void hideLoading();

    void refresh();

    void setSummary(String netEnv, String summary);
}
