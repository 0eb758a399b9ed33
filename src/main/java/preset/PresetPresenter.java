package preset;

import android.content.Context;

import com.lib.sdk.bean.preset.PresetBean;

/**
 * Loads, saves, goes to and deletes a device's PTZ presets, and edits and runs its tour.
 */
public interface PresetPresenter {

    /** Hands the presenter the current screen's context again (after a resume). */
    void attachContext(Context context);

    void fetchPresets();

    void loadTour();

    void addTour(int presetId, int tourId, int slot);

    void deleteTour(int presetId, int tourId);

    void startTour(int tourId);

    void stopTour();

    /** Saves at the bean's position, under its name when it has one. */
    void savePreset(PresetBean item);

    void savePresetNamed(int presetId, String name);

    void savePresetDefault(int presetId);

    /** Chooses a preset for editing. */
    void selectPreset(int presetId);

    void gotoPreset(int presetId);

    void clearPreset(int presetId);

    /** Whether the device keeps names of its own for presets. */
    boolean hasCustomName();

    void onDestroy();
}
