package viewmodel;

import android.os.Message;

import androidx.lifecycle.MutableLiveData;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.sydevia.data.DevTemperatureBean;

import app.base.BaseViewModel;

import common.BytesUtils;

import errors.ErrorHandler;

/**
 * Loads and saves one device's temperature alarm config (Dev.TemperatureAlarm): the scale (0
 * Celsius, 1 Fahrenheit), the high and low thresholds and their alarm switches. Used by the
 * settings screen and the bottom dialog; each names the same members its own way.
 */
public class TemperatureSetViewModel extends BaseViewModel implements IFunSDKResult {
    public static final String CONFIG_NAME = "Dev.TemperatureAlarm";

    /** The config as the device last sent it; screens edit the bean in place and then save it. */
    public final MutableLiveData<DevTemperatureBean> temperatureBean = new MutableLiveData<>();
    /** True while a get or set is waiting for the device. */
    public final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    /** Gets true each time the device confirms a save. */
    public final MutableLiveData<Boolean> saveSuccess = new MutableLiveData<>();
    private int handle;

    public TemperatureSetViewModel() {
        handle = FunSDK.GetId(handle, this);
    }

    public MutableLiveData<DevTemperatureBean> getTemperatureBean() {
        return temperatureBean;
    }

    public MutableLiveData<DevTemperatureBean> getTemperatureConfig() {
        return temperatureBean;
    }

    public MutableLiveData<Boolean> getLoading() {
        return isLoading;
    }

    public MutableLiveData<Boolean> getSaveSuccess() {
        return saveSuccess;
    }

    public MutableLiveData<Boolean> getSaveResult() {
        return saveSuccess;
    }

    /** Asks the device for its temperature alarm config; the reply lands in temperatureBean. */
    public void loadTemperature(String devId, int channel) {
        isLoading.setValue(true);
        FunSDK.DevGetConfigByJson(handle, devId, CONFIG_NAME, 1024, channel, 8000, 0);
    }

    public void requestTemperatureConfig(String devId, int channel) {
        loadTemperature(devId, channel);
    }

    /** Sends the whole current bean; nothing is sent before the config has loaded. */
    public void saveTemperature(String devId, int channel) {
        DevTemperatureBean bean = temperatureBean.getValue();
        if (bean == null) {
            return;
        }
        isLoading.setValue(true);
        FunSDK.DevSetConfigByJson(handle, devId, CONFIG_NAME,
                HandleConfigData.getSendData(HandleConfigData.getFullName(CONFIG_NAME, channel),
                        "0x00000008", bean), channel, 8000, 0);
    }

    public void saveTemperatureConfig(String devId, int channel) {
        saveTemperature(devId, channel);
    }

    /** Celsius to whole Fahrenheit degrees (e.g. 40 gives 104); null stays null. */
    public Integer toFahrenheit(Double celsius) {
        if (celsius == null) {
            return null;
        }
        return (int) Math.round(celsius * 9 / 5 + 32);
    }

    public Integer celsiusToFahrenheit(Double celsius) {
        return toFahrenheit(celsius);
    }

    /** Fahrenheit to whole Celsius degrees (e.g. 104 gives 40); null stays null. */
    public Integer toCelsius(Double fahrenheit) {
        if (fahrenheit == null) {
            return null;
        }
        return (int) Math.round((fahrenheit - 32) * 5 / 9);
    }

    public Integer fahrenheitToCelsius(Double fahrenheit) {
        return toCelsius(fahrenheit);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent ex) {
        if (ex == null || !StringUtils.contrast(ex.str, CONFIG_NAME)) {
            return 0;
        }
        isLoading.setValue(false);
        if (message.arg1 < 0) {
            ErrorHandler.getInstance().handleError(message.what, message.arg1, ex.str, false);
            return 0;
        }
        switch (message.what) {
            case 5128: // 获取配置结果
                HandleConfigData<DevTemperatureBean> data = new HandleConfigData<>();
                if (data.getDataObj(BytesUtils.bytesToString(ex.pData), DevTemperatureBean.class)) {
                    temperatureBean.setValue(data.getObj());
                }
                break;
            case 5129: // 保存配置结果
                saveSuccess.setValue(true);
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        FunSDK.UnRegUser(handle);
    }
}
