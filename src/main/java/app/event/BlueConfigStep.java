package app.event;

/**
 * A class to indicate all config process
 * */
public enum BlueConfigStep {

    /**
     * Steps are numbered 1 to 12 in process order. Each also carries a lowercase event name.
     */
    START_BLUE_CONFIG(1, "start_blue_config"),
    START_CONNECT_BLUE_DEV(2, "start_connect_blue_dev"),//Start connecting to blue dev
    START_SEND_WIFI_TO_BLUE_DEV(3, "start_send_wifi_to_blue_dev"),//Start send wifi info to blue dev
    DEV_REPLAY_RECEIVE_SENDED_DATA(4, "dev_replay_receive_sended_data"),//Dev replay me what date has been received
    BLUE_RECEIVE_WIFI_DEV_INFO(5, "blue_receive_wifi_dev_info"),//Blue receive device info from dev.
    BLUE_CONFIG_RET_DEV_SUCCESS(6, "blue_config_ret_dev_success"),//ret success to dev.
    BLUE_GET_RANDOM_CONFIG_START(7, "blue_get_random_config_start"),//get device config and wifi config
    BLUE_GET_SYS_INFO_START(8, "blue_get_sys_info_start"),//get device sys info to get deviceType and sn number
    BLUE_CONFIG_GET_SYSTEM_INFO_SUCCESS(9, "blue_config_get_system_info_success"),//get system info success
    BLUE_GET_CLOUD_CRY_NUM(10, "blue_get_cloud_cry_num"),//get cloud cry number
    BLUE_START_SYS_ADD_DEVICE(11, "blue_start_sys_add_device"),//start add device to sys.
    BLUETOOTH_SYS_ADD_DEV_SUCCESS(12, "blue_sys_add_dev_success");//blue config process done and success.

    private  String eventName ;

    private  int step;

    BlueConfigStep(int step, String eventName) {
        this.step = step;
        this.eventName = eventName;
    }

    public final String getEventName() {
        return this.eventName;
    }

    public final int getStep() {
        return this.step;
    }

    /**
     * An enum constant is a single shared instance. A change made here is therefore seen by every
     * user of that step for the rest of the process.
     */
    public final void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public final void setStep(int step) {
        this.step = step;
    }
}
