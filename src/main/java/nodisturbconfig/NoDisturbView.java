package nodisturbconfig;

import app.presenter.PresenterView;

/**
 * The do-not-disturb screen as its presenter fills it.
 */
public interface NoDisturbView extends PresenterView<NoDisturbPresenter> {

    void setManagerChecked(boolean manager);

    /** Both "yyyy-MM-dd HH:mm:ss", or empty when no range is set. */
    void setTimeRange(String begin, String end);

    void setBreathLampChecked(boolean check);

    void setBreathLampVisible(boolean visible);

    void setCallChecked(boolean check);

    void setCallVisible(boolean visible);

    void setPushChecked(boolean check);

    void setDeepSleepChecked(boolean check);

    void onSaveSuccess();
}
