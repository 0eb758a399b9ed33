package basicset;

import com.lib.sdk.struct.SDK_TitleDot;

import app.presenter.Destroyable;

/**
 * Reads and writes a doorbell's basic settings.
 */
public interface BasicSetPresenter extends Destroyable {

    void loadConfig(String devId, int channel);

    /**
     * @param sleepTime     seconds awake, -2 never sleeps
     * @param titleDot      the name rendered for the video overlay, or null
     * @param lampState     1 on, 0 off
     * @param languageIndex position in the language list given to the view
     * @param doubleLight   1 infrared, 2 white light, 0 not shown
     * @param flipLr        1 mirrored
     * @param flipUd        1 flipped
     */
    void saveConfig(String devId, int channel, String name, int sleepTime, SDK_TitleDot titleDot,
                    int lampState, int languageIndex, int doubleLight, int flipLr, int flipUd);
}
