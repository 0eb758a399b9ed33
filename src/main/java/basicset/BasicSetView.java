package basicset;

import android.content.Context;

import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;

import app.presenter.PresenterView;

/**
 * The basic settings screen of a doorbell as its presenter fills it.
 */
public interface BasicSetView extends PresenterView<BasicSetPresenter> {

    Context getContext();

    String getScreenDevId();

    /** The device answered: hasTalkMode tells whether it talks both ways. */
    void setTalkMode(boolean hasTalkMode);

    /** @param time seconds the device stays awake; -2 never sleeps */
    void setSleepTime(int time);

    /** @param lampState 1 on, 0 off */
    void setLampState(int lampState);

    void setLanguageOptions(String[] items, int[] values);

    void setLanguage(int index);

    void setAudioVolume(DevVolumeBean volume);

    void setMicVolume(DevVolumeBean volume);

    /** @param lightMode 1 infrared, 2 white light */
    void setLightMode(int lightMode);

    void setFlipState(CameraParamBean cameraParamBean);

    /** The device turns (PTZ): the turn speed row is shown. */
    void setupSpeedSpinner();

    /** The device was renamed in the account's device list. */
    void onNameChanged(String name);

    void onSaveSuccess();
}
