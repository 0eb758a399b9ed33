package sensor;

import com.lib.sdk.bean.SensorInfoBean;

import java.util.ArrayList;

/**
 * Told the lens (sensor) information of a multi-lens device once it has been asked for: the
 * sensor config of a channel, then the zoom factor of each lens.
 */
public interface SensorInfoListener {
    void onSensorInfo(String devSn, int chn, SensorInfoBean info);

    void onLensScaleTimes(String devSn, ArrayList<Float> list);
}
