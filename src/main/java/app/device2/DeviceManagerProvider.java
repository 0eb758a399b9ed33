package app.device2;

import app.device.DeviceManager;

import app.mvp.BasePresenter;

public final class DeviceManagerProvider extends BasePresenter<DeviceManager> {

    @Override
    public DeviceManager provide() {
        DeviceManager manager = DeviceManager.getInstance();
        return manager;
    }

}
