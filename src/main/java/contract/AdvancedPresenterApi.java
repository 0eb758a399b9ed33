package contract;

import com.sydevia.devset.idr.advanced.AdvancedConfig;

import app.presenter.Destroyable;

/**
 * Reads a doorbell's advanced settings and saves them as one AdvancedConfig.
 */
public interface AdvancedPresenterApi extends Destroyable {

    void requestConfig(String devId, int channel);

    void saveConfig(String devId, int channel, AdvancedConfig config);
}
