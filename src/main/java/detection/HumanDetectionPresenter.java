package detection;

import app.presenter.Destroyable;

/**
 * Reads and writes a doorbell's PIR alarm config ("Alarm.PIR") and its human detection switch
 * ("Detect.HumanDetection"). The set... methods change the loaded config; the save... methods
 * send it.
 */
public interface HumanDetectionPresenter extends Destroyable {

    void requestConfig(String devId, int channel);

    /** @param time "HH:mm-HH:mm" */
    void setTimeSectionOne(boolean enable, String time, int weekMask);

    /** @param time "HH:mm-HH:mm" */
    void setTimeSectionTwo(boolean enable, String time, int weekMask);

    void setSensitivity(int sensitivity);

    /** @param alarmType the spinner's value, an Integer 1 to 4 */
    void setAlarmType(Object alarmType);

    void setDetectEnable(boolean enable);

    /** @param duration the PIR check time in seconds */
    void saveAlarmConfig(String devId, int channel, boolean enable, float duration);

    void saveHumanDetection(String devId, int channel);
}
