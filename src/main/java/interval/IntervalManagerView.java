package interval;

import app.presenter.PresenterView;

/**
 * The interval wake-up screen as its presenter fills it.
 */
public interface IntervalManagerView extends PresenterView<IntervalManagerPresenter> {

    void onSaveSuccess();

    /** The device supports interval wake-up: the function row is shown. */
    void showIntervalFunction();

    void setIntervalFunctionEnable(boolean enable);

    /** @param time the first wake-up, "yyyy-MM-dd HH:mm:ss" */
    void setTimeText(String time);

    /** @param minuteTime the wake-up interval in minutes */
    void setTimeInterval(int minuteTime);

    void setWakeUpMode(boolean pushMsg, boolean record, boolean capture, boolean bell);
}
