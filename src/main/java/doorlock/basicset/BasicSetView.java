package doorlock.basicset;

import app.presenter.PresenterView;

/**
 * The basic settings screen of a door lock as its presenter fills it.
 */
public interface BasicSetView extends PresenterView<BasicSetPresenter> {

    String getScreenDevId();

    /** The device was woken (true) or could not be reached (false). */
    void onDeviceConnected(boolean isOn);

    /** @param sleepTime seconds the device stays awake */
    void showSleepTime(int sleepTime);

    /** 1 mirrored / flipped, 0 not. */
    void showFlip(int flipLR, int flipUD);

    /** The device took its new name. */
    void onTextUpdate(String text);

    void onSaveSuccess();
}
