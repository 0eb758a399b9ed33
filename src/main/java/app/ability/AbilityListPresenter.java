/*
 * Loads a device's system-function config and flattens it into a sorted list of named on/off
 * abilities for a list view. setDevId must run first, since it binds taskRunner to one device and
 * loadAbilities sends its request through it. A successful reply is parsed into SystemFunctionBean
 * and walked by reflection two levels deep to fill abilities, which getAbilityCount and getAbility
 * read back by position; the host is then told via setLoading. A password failure opens the device
 * dialog and reloads once a password is set, while other failures show the error code.
 */
package app.ability;

import app.host.ActivityHost;

import app.ui.dialog2.DialogHelper;

import com.lib.EFUN_ERROR;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import presenter.BasePresenter;
import com.xm.activity.device.devset.ability.data.AbilityInfo;

import config.ConfigRequest;
import listener.DevicePasswordCallback;

import demo.xm.com.libxmfunsdk.R;

import com.mobile.main.DataCenter;

import device.DeviceManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AbilityListPresenter extends BasePresenter<DeviceManager> {
    /**
     * Request runner for one device; it stays null until setDevId is called, and loadAbilities
     * uses it without a check.
     */
    private DeviceManager.Target taskRunner;
    private ActivityHost deviceManager;
    private SystemFunctionBean systemFunction;
    /**
     * Flattened abilities, sorted by child name after each successful load; new entries are
     * appended to whatever the list already holds.
     */
    private List<AbilityInfo> abilities;

    public AbilityListPresenter(ActivityHost deviceManager) {
        this.deviceManager = deviceManager;
        abilities = new ArrayList<>();
    }

    public void setDevId(String param) {
        taskRunner = getManager().forDevice(param);
    }

    public int getAbilityCount() {
        return abilities == null ? 0 : abilities.size();
    }

    /**
     * Returns null for positions at or past the end; position must not be negative, as only the
     * upper bound is checked.
     */
    public AbilityInfo getAbility(int position) {
        if (abilities != null && position < abilities.size()) {
            return abilities.get(position);
        } else {
            return null;
        }
    }

    @Override
    public DeviceManager createModel() {
        return DeviceManager.getInstance();
    }

    /**
     * 加载服务
     */
    public void loadAbilities() {
        ConfigRequest task = ConfigRequest.create(new DeviceManager.DeviceCallback<String>() {
            @Override
            public void onSuccess(String jsonName, int nSeq, String value) {
                String sValue = value;
                // A null or empty reply leaves both the list and the host untouched.
                if (StringUtils.isStringNULL(sValue)) {
                    return;
                }
                HandleConfigData msgContent = new HandleConfigData();
                if (msgContent.getDataObj(sValue, SystemFunctionBean.class)) {
                    systemFunction = (SystemFunctionBean) msgContent.getObj();
                    // Each declared field of the bean is a group object whose public fields become
                    // entries: a group class named A with public fields x and y yields the two
                    // entries A/x and A/y.
                    for (Field field : systemFunction.getClass().getDeclaredFields()) {
                        try {
                            Object object = field.get(systemFunction);
                            // Null groups are skipped, so groups absent from the reply add no
                            // entries.
                            if (object != null) {
                                System.out.println("name:" + object.getClass().getSimpleName());
                                for (Field sonField : object.getClass().getFields()) {
                                    Object readValue = sonField.get(object);
                                    AbilityInfo entity = new AbilityInfo();
                                    entity.setParentName(object.getClass().getSimpleName());
                                    entity.setChildName(sonField.getName());
                                    // Each child field must hold a Boolean or null; only
                                    // IllegalAccessException is caught, so a value of another type
                                    // would end the callback here.
                                    entity.setEnable((Boolean) readValue);
                                    abilities.add(entity);
                                }
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                    // Sorting uses the child name alone, so groups interleave: B/x sorts before
                    // A/y.
                    Collections.sort(abilities, new Comparator<AbilityInfo>() {
                        @Override
                        public int compare(AbilityInfo o1, AbilityInfo o2) {
                            return o1.getChildName().compareTo(o2.getChildName());
                        }
                    });
                    deviceManager.setLoading(true);
                }
            }

            @Override
            public void onFailed(String jsonName, int nSeq, String paramT, int errId) {
                // A rejected password prompts instead of reporting: the device is looked up by
                // jsonName, and once the dialog reports a password the whole load runs again.
                if (errId == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID) {
                    SDBDeviceInfo deviceEntity = DataCenter.getInstance().getDeviceByMac(jsonName);
                    if (deviceEntity != null) {
                        SDBDeviceInfo deviceInfo = deviceEntity;
                        if (deviceInfo != null) {
                            DialogHelper.showDeviceInfoDialog(deviceManager.getActivity(), deviceInfo, nSeq, new DevicePasswordCallback() {
                                @Override
                                public void onPasswordSet(int result) {
                                    loadAbilities();
                                }
                            });
                        }
                    }
                    // Returns even when no device matches, so no error dialog appears in that
                    // case.
                    return;
                }
                String message = deviceManager.getActivity().getString(R.string.get_config_failed);

                // The code follows a colon, e.g. errId -5 gives "<text>:-5".
                message = message + ":" + errId;
                DialogHelper.showConfirmDialog(deviceManager.getActivity(), message, null);
            }
        });

        // Name and command select which config the runner fetches; its reply arrives in onSuccess
        // or onFailed above.
        task.setName("SystemFunction");
        task.setCommand(1360);
        taskRunner.execute(task);
    }

}
