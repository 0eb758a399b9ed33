/*
 * Reads and writes the "General.OneKeySellaFen" config of one device through a ConfigManager and
 * shows it in an AlarmTipHost. requestConfig fetches the config, and onConfigResult with seq 0
 * passes its enable flag to setLoadingState. With seq 1 the same key shows a Save_Success toast.
 * saveMaskVideoEnable edits the bean the manager has cached, so it relies on an earlier successful
 * request. unregister detaches this listener under the same class-name key it was registered with.
 */
package sellafen;

import android.widget.Toast;

import miledor.AlarmTipHost;

import com.lib.FunSDK;
import com.lib.sdk.bean.OPOneKeyMaskVideoBean;
import com.lib.sdk.bean.StringUtils;

import config.ConfigListener;

import push.ConfigManager;

public class OneKeyMaskVideoPresenter implements ConfigListener {
    private AlarmTipHost view;
    private String deviceSn;
    private ConfigManager configManager;
    public OneKeyMaskVideoPresenter(String deviceSn, AlarmTipHost view) {
        this.deviceSn = deviceSn;
        this.view = view;
        // The listener key is this class's name, the same key unregister passes back.
        configManager = ConfigManager.obtainWithListener(view.getActivity(), getClass().getName(), this.deviceSn, this);
    }

    @Override
    public void onConfigResult(String jsonName, int seq) {
        // Any other seq, or any other jsonName, is ignored.
        if (seq == 0) {
            if (StringUtils.contrast(jsonName, "General.OneKeySellaFen")) {
                OPOneKeyMaskVideoBean bean = (OPOneKeyMaskVideoBean) configManager.getConfigValue(jsonName);
                // A missing cached bean leaves the view unchanged.
                if (bean != null) {
                    view.setLoadingState(bean.isEnable());
                }
            }
        } else if (seq == 1) {
            if (StringUtils.contrast(jsonName, "General.OneKeySellaFen")) {
                Toast.makeText(view.getActivity(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 请求配置信息
     **/
    public void requestConfig() {
        configManager.requestConfig("General.OneKeySellaFen", 0, 5 * 1000, OPOneKeyMaskVideoBean.class, true, true);
    }

    public void unregister() {
        configManager.unregister(this.getClass().getName());
    }

    public void saveMaskVideoEnable(boolean isEnable) {
        // Without a cached bean the flag is not applied, yet saveConfig below still runs.
        OPOneKeyMaskVideoBean bean = (OPOneKeyMaskVideoBean) configManager.getConfigValue("General.OneKeySellaFen");
        if (bean != null) {
            bean.setEnable(isEnable);
        }
        configManager.saveConfig("General.OneKeySellaFen", 0, true);

    }

    @Override
    public void onConfigError(String jsonName, int msg) {
        // Only msg 0 shows the get_config_f toast; other error values are ignored.
        if (msg == 0) {
            Toast.makeText(view.getActivity(), FunSDK.TS("get_config_f"), Toast.LENGTH_SHORT).show();
        }
    }
}
