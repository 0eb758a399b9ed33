/*
 * Callbacks reported after door lock config for a device and channel is loaded or saved; the save
 * also carries a @NonNull AdvancedSettings.
 */
package app.doorlock;

import androidx.annotation.NonNull;

import app.presenter.Destroyable;

public interface DoorLockListener extends Destroyable {
    void onConfigLoaded(String devId, int channel);
    void onConfigSaved(String devId, int channel, @NonNull com.sydevia.devset.doorlock.advanced.AdvancedSettings doorLockConfig);
}
