package detection;

import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HumanDetectionBean;

import app.presenter.PresenterView;

/**
 * The PIR / human detection screen of a doorbell as its presenter fills it.
 */
public interface HumanDetectionView extends PresenterView<HumanDetectionPresenter> {

    void onAlarmSwitchChanged(boolean alarmSwitchState);

    /** 1 PIR, 2 microwave, 3 sensitive trigger, 4 precise trigger. */
    void onAlarmTypeChanged(int alarmType);

    /** 1 (low) to 5 (high). */
    void onSensitivityChanged(int sensitivity);

    void showTimeSections(AlarmInfoBean.PirTimeSections pirTimeSections);

    /** @param duration the PIR check time in seconds */
    void showDuration(float duration);

    void showDetectSwitch(boolean isShow, HumanDetectionBean humanDetectionBean);

    void showSaveSuccess(String message);

    /** The human detection switch was saved (or not): the screen reads the configs again. */
    void onDetectRefresh(boolean isSuccess);
}
