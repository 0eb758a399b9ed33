/*
 * A presenter whose model is the shared instance from DeviceManager.getInstance.
 */
package app.device2;

import device.DeviceManager;

import presenter.BasePresenter;

public final class DeviceManagerProvider extends BasePresenter<DeviceManager> {

    @Override
    public DeviceManager createModel() {
        return DeviceManager.getInstance();
    }

}
