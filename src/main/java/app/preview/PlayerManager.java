package app.preview;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SensorInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.monitor.play.RealPlayPresenter;
import app.util.PreferenceHelper;
import common.BytesUtils;
import sensor.SensorInfoListener;

/**
 * Lens zoom of a multi-lens device on the live and playback screens: it asks the device for its
 * sensor info and the zoom factor of each lens, keeps the lens count, the zoom steps of the bars,
 * the main and extra sensor and the current zoom, and sends the zoom, stream and sensor changes to
 * the device.
 */
public class PlayerManager implements IFunSDKResult {
    /** Sensor config of a channel: MaxTimes, SensorMain, SensorExtra, ScaleStream. */
    public static final String SENSOR_INFO = "Camera.SensorInfo";
    /** Zoom factor and view offset of each lens, first lens first. */
    public static final String LENS_SCALE = "Camera.LensScaleTimes";
    /** Lens zoom, stream and sensor set on the device. */
    public static final String LENS_ZOOM = "Camera.MultiLensZoom";

    private final Context context;
    private final SensorInfoListener listener;
    private int userId;
    /** Devices whose sensor info has come: device to its sensor info. */
    private final Map<String, SensorInfoBean> sensorInfos = new HashMap<>();
    private int lensCount;
    /** Small steps between two marks of the zoom bar. */
    private int smallSubCount = 10;
    private float maxScale;
    private int mainSensor;
    private int sensorValue;
    /** Extra sensor shown in the picture-in-picture, -1 for none. */
    private int selectedIndex = -1;
    /** Current zoom; 1 is no zoom. */
    private float scale = 1.0F;
    private float initialScale = -1.0F;
    private int initialSensor = -1;
    /** Zoom factor of each lens, null until the device tells them. */
    private List<Float> lensTimes;
    private final List<float[]> lensOffsets = new ArrayList<>();
    /** Device of the last sensor request; the replies are about it. */
    private String requestDevId;

    public PlayerManager(SensorInfoListener listener) {
        this.listener = listener;
        this.context = listener instanceof Context ? (Context) listener : null;
        userId = FunSDK.GetId(userId, this);
    }

    /** Asks the device for the sensor info of a channel; the lens factors are asked for after it. */
    public void requestSensorInfo(String devId, int stream, int chn) {
        requestDevId = devId;
        FunSDK.DevGetConfigByJson(userId, devId, SENSOR_INFO, 1024, chn, 5000, stream);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != 5128 || msg.arg1 < 0 || ex.pData == null) {
            return 0;
        }
        String devId = requestDevId;
        String json = BytesUtils.bytesToString(ex.pData);
        if (ex.str != null && ex.str.startsWith(SENSOR_INFO)) {
            HandleConfigData<SensorInfoBean> data = new HandleConfigData<>();
            if (data.getDataObj(json, SensorInfoBean.class) && data.getObj() != null) {
                SensorInfoBean info = data.getObj();
                sensorInfos.put(devId, info);
                mainSensor = info.getSensorMain();
                if (listener != null) {
                    listener.onSensorInfo(devId, ex.seq, info);
                }
                FunSDK.DevGetConfigByJson(userId, devId, LENS_SCALE, 1024, -1, 5000, 0);
            }
        } else if (ex.str != null && ex.str.startsWith(LENS_SCALE)) {
            JSONObject root = JSONObject.parseObject(json);
            JSONArray lenses = root == null ? null : root.getJSONArray(LENS_SCALE);
            if (lenses != null) {
                List<Float> times = new ArrayList<>();
                lensOffsets.clear();
                for (int i = 0; i < lenses.size(); i++) {
                    JSONObject lens = lenses.getJSONObject(i);
                    times.add(lens.getFloatValue("Times"));
                    lensOffsets.add(new float[]{lens.getFloatValue("OffsetX"), lens.getFloatValue("OffsetY")});
                }
                lensTimes = times;
                // The playback screen reads the second lens's factor back from here.
                if (context != null && times.size() > 1) {
                    PreferenceHelper.getInstance(context).putFloat("change_second_lens_times" + devId, times.get(1));
                }
                if (listener != null) {
                    listener.onLensScaleTimes(devId, new ArrayList<>(times));
                }
            }
        }
        return 0;
    }

    /** Number of multi-lens devices whose sensor info has come. */
    public int getPlayerCount() {
        return sensorInfos.size();
    }

    public int getLensCount() {
        return lensCount;
    }

    public void setLensCount(int lensCount) {
        this.lensCount = lensCount;
    }

    public void setSmallSubCount(int smallSubCount) {
        this.smallSubCount = smallSubCount;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setMainSensor(int sensor) {
        this.mainSensor = sensor;
    }

    public int getCurrentSensor() {
        return mainSensor;
    }

    public void setSensorValue(int sensor) {
        this.sensorValue = sensor;
    }

    /** Extra sensor of the picture-in-picture, or -1. */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public List<Float> getLensParams() {
        return lensTimes;
    }

    public List<Float> getScaleRange() {
        return lensTimes;
    }

    /** The lens now zooming. */
    public int getScaleIndex() {
        return sensorValue;
    }

    /** Zoom factor of a lens; 1 where the device told none. */
    public float getScaleValue(int lens) {
        return lensTimes != null && lens >= 0 && lens < lensTimes.size() ? lensTimes.get(lens) : 1.0F;
    }

    /** Zoom factor of the first lens, which the others are measured from. */
    public float getScaleOffset(int lens) {
        return getScaleValue(0);
    }

    /** Zoom factor of the lens, the top of its range. */
    public float getScaleUp(int lens) {
        return getScaleValue(lens);
    }

    /** Zoom factor of the first lens, the top of the range below the second. */
    public float getScaleDown(int lens) {
        return getScaleValue(0);
    }

    /** Current zoom. */
    public float getScaleValue() {
        return scale;
    }

    public float getScaleFactor() {
        return scale;
    }

    public void setScaleProgress(float scale) {
        this.scale = scale;
    }

    /** Zoom bar position of the current zoom. */
    public int getProgress() {
        return (int) ((scale - 1) * smallSubCount);
    }

    public float getOffsetX(String devId, int lens) {
        return lens >= 0 && lens < lensOffsets.size() ? lensOffsets.get(lens)[0] : 0;
    }

    public float getOffsetY(String devId, int lens) {
        return lens >= 0 && lens < lensOffsets.size() ? lensOffsets.get(lens)[1] : 0;
    }

    /** True while the first lens shows the picture without zoom. */
    public boolean isLensDefault() {
        return sensorValue == 0 && scale <= 1.0F;
    }

    public float getInitialScale() {
        return initialScale;
    }

    /** Keeps the lens and zoom of the first frame. */
    public void setInitialSensor(int sensor) {
        initialSensor = sensor;
        initialScale = scale;
    }

    /** Zoom bar position to factor: each small step adds 1 / smallSubCount to 1. */
    private float toScale(int progress) {
        return progress * (1.0F / smallSubCount) + 1;
    }

    private void sendZoom(String devId, int sensor, int stream, float scale, int chn) {
        JSONObject zoom = new JSONObject();
        zoom.put("Sensor", sensor);
        zoom.put("Stream", stream);
        zoom.put("Scale", scale);
        FunSDK.DevSetConfigByJson(userId, devId, LENS_ZOOM,
                HandleConfigData.getSendData(HandleConfigData.getFullName(LENS_ZOOM, chn), "0x1", zoom), chn, 5000, 0);
    }

    /** Zooms the window's device to the bar position. */
    public void setZoom(RealPlayPresenter player, int progress, int chn, int stream) {
        scale = toScale(progress);
        sendZoom(player.getDevId(), mainSensor, stream, scale, chn);
    }

    /** Applies a pinch step to the zoom, within 1 and the top, and returns the new bar position. */
    public int computeZoomProgress(RealPlayPresenter player, float delta, int chn, int stream, boolean send) {
        float top = maxScale > 0 ? maxScale : Float.MAX_VALUE;
        scale = Math.max(1.0F, Math.min(top, scale + delta));
        if (send) {
            sendZoom(player.getDevId(), mainSensor, stream, scale, chn);
        }
        return (int) ((scale - 1) * smallSubCount);
    }

    /** Sends the lens and bar position of a frame back to the device. */
    public void updatePlayerParams(String devId, int lens, int progress, int chn, int stream) {
        scale = toScale(progress);
        sendZoom(devId, lens, stream, scale, chn);
    }

    /** Switches the stream of a multi-lens device, keeping its zoom at the bar position. */
    public void applyLensSetting(String devId, int stream, int progress, int chn, int type) {
        scale = toScale(progress);
        sendZoom(devId, mainSensor, stream, scale, chn);
    }

    /** Switches the stream; a sensor of -1 keeps the current one. */
    public void switchStream(String devId, int sensor, int stream, int chn) {
        sendZoom(devId, sensor < 0 ? mainSensor : sensor, stream, scale, chn);
    }

    /** Switches the lens stream at the given zoom. */
    public void switchStream(String devId, int sensor, float scale, int chn, int stream) {
        this.scale = scale;
        sendZoom(devId, sensor < 0 ? mainSensor : sensor, stream, scale, chn);
    }

    /** Shows another sensor in the picture-in-picture. */
    public void switchSensor(String devId, int sensor, int stream, int chn) {
        selectedIndex = sensor;
        sendZoom(devId, sensor, stream, scale, chn);
    }

    public void release() {
        FunSDK.UnRegUser(userId);
        sensorInfos.clear();
    }
}
