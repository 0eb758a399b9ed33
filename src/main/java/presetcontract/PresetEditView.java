package presetcontract;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.tour.PTZTourBean;

import java.util.List;

/**
 * A screen that edits presets (name, sensor link, deletion) through a PresetEditPresenter. The
 * callbacks with a body here are optional: a screen that shows no sensors or tour leaves them.
 */
public interface PresetEditView {

    boolean isActive();

    /** The preset was saved; false when the screen does not take the result. */
    boolean updatePreset(com.lib.sdk.bean.preset.PresetBean preset);

    /** The preset was deleted on the device; true when the screen closes for it. */
    boolean onPresetEvent(int presetId);

    /** The device reached or stored the preset. */
    void onPresetResult(int presetId);

    void onFailed();

    /** The device's sensors with their alarm links. */
    default boolean onSensorsLoaded(List<SensorDevCfgList> sensors) {
        return false;
    }

    default void onTourUpdate(PTZTourBean tour) {
    }

    default void onLoadingStatus(boolean cancelable, String message) {
    }

    default void onLoadingDone() {
    }

    /** A raw SDK reply the presenter did not handle (failures). */
    default void onFunSDKMessage(Message msg, MsgContent ex, String json) {
    }
}
