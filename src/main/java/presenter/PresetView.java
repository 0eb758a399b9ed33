package presenter;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;

import java.util.List;

/**
 * A screen that shows a device's PTZ presets and its tour, driven by a PresetPresenter.
 */
public interface PresetView {

    /** Whether the screen is shown; replies that arrive while it is not are dropped. */
    boolean isActive();

    /** Whether live video plays, which saving or going to a preset needs. */
    boolean isPlaying();

    /** A preset operation failed; msg null for the generic text. */
    void onFailed(String msg);

    void onPresetsLoaded(List<PresetBean> presets);

    /** The preset chosen for editing. */
    void onPresetSelected(int presetId);

    /** A preset was saved on the device; false when the screen does not take it. */
    boolean onPresetSaved(PresetBean bean);

    /** The device reached the preset. */
    boolean showPresetPanel(boolean show);

    /** A preset was deleted on the device; false when it was not in the list. */
    boolean onPresetCleared(int presetId);

    void showLoading(boolean cancelable, String text);

    void hideLoading();

    /** The device's tour, null when it has none. */
    void showTour(PTZTourBean tour);

    /** A preset was added to the tour at the slot. */
    void onTourAdded(int presetId, int slot);

    /** A preset was taken out of the tour. */
    void onTourDeleted(int presetId);

    void onTourCleared();

    void onTourStarted();

    /** The tour stopped or ended: the tour state is shown again. */
    void refreshTours();

    /** A raw reply of a tour request (failures included). */
    void onMessage(Message msg, MsgContent ex, String json);
}
