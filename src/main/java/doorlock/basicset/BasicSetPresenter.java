package doorlock.basicset;

import com.lib.sdk.struct.SDK_TitleDot;

import app.presenter.Destroyable;

/**
 * Reads and writes a door lock's basic settings.
 */
public interface BasicSetPresenter extends Destroyable {

    void getConfig(String devId, int channel);

    /**
     * @param sleepTime seconds awake
     * @param titleDot  the name rendered for the video overlay, or null
     * @param flipLr    1 mirrored
     * @param flipUd    1 flipped
     */
    void setConfig(String devId, int channel, String name, int sleepTime, SDK_TitleDot titleDot, int flipLr, int flipUd);
}
