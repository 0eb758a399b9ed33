// Stands in for the device SDK's result of a Bluetooth Wi-Fi config (BleManager.parseConfig
// "devInfo"): the device that joined the network and its login.
package ble;

public class BleDeviceInfo {
    private final String sn;
    private final int devType;
    private final String user;
    private final String pwd;
    private final String token;

    public BleDeviceInfo(String sn, int devType, String user, String pwd, String token) {
        this.sn = sn;
        this.devType = devType;
        this.user = user;
        this.pwd = pwd;
        this.token = token;
    }

    public String getSn() {
        return sn;
    }

    public int getDevType() {
        return devType;
    }

    public String getUser() {
        return user;
    }

    public String getPwd() {
        return pwd;
    }

    public String getToken() {
        return token;
    }
}
