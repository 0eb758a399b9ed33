package presetcontract;

import com.lib.sdk.bean.preset.PresetBean;

/**
 * Edits a device's presets: loads its sensors, saves a preset's name and sensor link, deletes
 * presets.
 */
public interface PresetEditPresenter {

    /** Hands the presenter its screen again (after a resume). */
    void attachView(PresetEditView view);

    void loadSensors();

    /** Saves the preset's sensor link, and its name when the device keeps names. */
    void savePreset(PresetBean preset, boolean supportSetName);

    void deletePreset(int presetId);

    void onDestroy();
}
