package config;

import device.DeviceManager;

/**
 * One device command for DeviceManager: its command number, its config name and the callback
 * that gets the device's JSON answer or the error.
 */
public class ConfigRequest {
    private final DeviceManager.DeviceCallback<String> callback;
    private int command;
    private String name;

    private ConfigRequest(DeviceManager.DeviceCallback<String> callback) {
        this.callback = callback;
    }

    public static ConfigRequest create(DeviceManager.DeviceCallback<String> callback) {
        return new ConfigRequest(callback);
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DeviceManager.DeviceCallback<String> getCallback() {
        return callback;
    }
}
