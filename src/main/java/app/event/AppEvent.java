/*
 * Defines a fixed catalogue of analytics events. Each constant pairs an integer code with a string
 * event name, and callers read them through getCode and getEventName when reporting. The
 * constructor stores both values once per constant when the enum class initialises. Nothing here
 * sends, filters or validates events, so every report depends on the literals listed below.
 * Neither value is a unique key: many _V2 constants repeat their base constant's code under a new
 * name, and several monitor constants share one name with distinct codes. The setters write into
 * the shared constant instance, so a change made by one caller is seen by every later reader.
 */
package app.event;

/**
 * 打点事件定义说明：
 * 1，如果某个事件点击或者触发多次就触发相同的事件标识，使用code进行区分：
 * 注意：这些使用code区分的事件需要根据code的值进行分类查询得到相应结果
 * 2，如果多种状态情况，比如成功和失败，可以使用code进行区分，也可以使用事件名称进行不同的定义
 * 3，如果某个数值仅仅是某种场景下瞬间触发，则用这个数值具体表示这个场景
 */
public enum AppEvent {

    /**
     * Declaration order, not code order, fixes each constant's ordinal() and the order values()
     * returns. Inserting a constant anywhere shifts the ordinal of every later one, so anything
     * that stores ordinals would then point at different events. Storing name() or getCode() does
     * not depend on position.
     */
    PAGE(300001, "page"), PAGE_HOME(300002, "page_home"),

    REGISTER_PHONE_VF_CODE_ERROR(400001, "register_phone_vf_code_error"), //手机号码注册验证码错误
    REGISTER_EMAIL_VF_CODE_ERROR(400002, "register_email_vf_code_error"), //邮箱注册验证码错误


    /**
     * The reported name here is register_error, which is shorter than the identifier. getEventName
     * returns exactly the string passed in, so queries must use this literal rather than a form
     * built from the constant's name. The same holds wherever the two differ.
     */
    REGISTER_SUBMIT_ERROR(400004, "register_error"),
    REGISTER_SELECT_COUNTRY(400008, "register_select_country"),
    REGISTER_BY_EMAIL(400011, "register_by_email"),
    REGISTER_BY_PHONE(400012, "register_by_phone"),
    REGISTER_EMAIL_SEND(400013, "register_send_email"),
    REGISTER_NEXT_ERROR(400014, "register_next_error"),
    FORGET_PASSWORD_NEXT_ERROR(400015, "forget_password_next_error"),
    REGISTER_RULE_NEXT_ERROR(400016, "register_rule_next_error"),
    FORGET_RULE_NEXT_ERROR(400017, "forget_rule_next_error"),
    /**
     * Together with REGISTER_MSG_INPUT_EMAIL further down, this gives two codes, 400018 and
     * 400030, kept apart only by the suffix of their names.
     */
    REGISTER_MSG_INPUT(400018, "register_msg_input"),
    PHONE_REGISTER_CODE_SUCCESS(400019, "phone_register_code_success"),
    REGISTER_PAGE_CLOSE(400020, "register_page_close"),
    REGISTER_PHONE_CODE_PAGE_CLOSE(400021, "register_phone_code_page_close"),
    REGISTER_PHONE_RESEND_CODE(400022, "register_phone_resend_code"),
    PHONE_REGISTER_REQUEST_ERROR(400023, "phone_register_request_error"),

    EMAIL_REGISTER_REQUEST_ERROR(400024, "email_register_request_error"),
    EMAIL_REGISTER_CODE_SUCCESS(400025, "email_register_code_success"),
    REGISTER_EMAIL_CODE_PAGE_CLOSE(400026, "register_email_code_page_close"),
    REGISTER_EMAIL_RESEND_CODE(400027, "register_email_resend_code"),
    REGISTER_COUNTRY_NAME(400028, "register_country_name"),
    LOGIN_COUNTRY_NAME(400029, "login_country_name"),
    REGISTER_MSG_INPUT_EMAIL(400030, "register_msg_input_email"),

    /**
     * The 4001xx login codes are split across the enum: 400107 to 400113 sit here, while 400101
     * and 400114 to 400122 are declared near the end. Reading the enum in order therefore never
     * shows the whole login group in one place.
     */
    LOGIN_WECHAT_ERROR(400107, "login_wechat_error"),
    LOGIN_SELECT_COUNTRY(400108, "login_select_country"),
    LOGIN_LOGIN_CLICK(400109, "login_login_click"),
    LOGIN_THIRD_LOGIN(400113, "login_third_login"),



    FORGET_PHONE_PASSWORD_VF_CODE_ERROR(400201, "forget_phone_password_vf_code_error"), //手机号码忘记密码验证码错误
    FORGET_EMAIL_PASSWORD_VF_CODE_ERROR(400202, "forget_email_password_vf_code_error"),//邮箱忘记密码验证码错误

    FORGET_PASSWORD_ERROR(400203, "forget_password_error"),

    /**
     * Although it is declared among the forget-password constants, this one carries a login name
     * and code 400209. Both are taken as written, and its position has no effect on either value.
     */
    LOGIN_GET_AREA_CODE_ERROR(400209, "login_get_area_code_error"),
    START_ADD_DEV(601000, "start_add_dev"),
    START_QE_ADD_DEV(601030, "start_qe_add_dev"),
    START_WIFI_CONFIG(601001, "start_wifi_config"),
    START_BLUE_CONFIG(601101, "start_blue_config"),
    /**
     * Shares code 601101 with START_BLUE_CONFIG, so a report grouped by code merges the two and
     * only getEventName tells them apart. The same pattern repeats for every _V2 constant below,
     * each reusing its base constant's code with a _v2 name.
     */
    START_BLUE_CONFIG_V2(601101, "start_blue_config_v2"),
    START_CONNECT_BLUE_DEV(601125, "start_connect_blue_dev"),
    START_CONNECT_BLUE_DEV_V2(601125, "start_connect_blue_dev_v2"),
    START_SEND_WIFI_TO_BLUE_DEV(601106, "start_send_wifi_to_blue_dev"),
    START_SEND_WIFI_TO_BLUE_DEV_V2(601106, "start_send_wifi_to_blue_dev_v2"),
    DEV_REPLAY_RECEIVE_SENDED_DATA(601116, "dev_replay_receive_sended_data"),
    DEV_REPLAY_RECEIVE_SENDED_DATA_V2(601116, "dev_replay_receive_sended_data_v2"),
    BLUE_CONFIG_RET_DEV_SUCCESS(601107, "blue_config_ret_dev_success"),
    BLUE_CONFIG_RET_DEV_SUCCESS_V2(601107, "blue_config_ret_dev_success_v2"),
    BLUE_CONFIG_GET_RANDOM_SUCCESS(601108, "blue_config_get_random_success_new"),
    /**
     * Both this pair report 601108. The base name ends in _new and the V2 name ends in _v2, so
     * none of the three strings match when compared by name.
     */
    BLUE_CONFIG_GET_RANDOM_SUCCESS_V2(601108, "blue_config_get_random_success_v2"),
    BLUE_CONFIG_GET_SYSTEM_INFO_SUCCESS(601109, "blue_config_get_system_info_success"),
    BLUE_CONFIG_GET_SYSTEM_INFO_SUCCESS_V2(601109, "blue_config_get_system_info_success_v2"),
    CLICK_DEV_ICON(601110, "click_dev_icon"),
    CLICK_BLUE_DEV_SET_ROUTER_CONFIRM(601111, "click_blue_dev_set_router_confirm"),
    CLICK_BLUE_DEV_DEV_LIST(601112, "click_blue_dev_dev_list"),
    CLICK_SCAN_BLUE_DEV_POP_ITEM(601113, "click_scan_blue_dev_pop_item"),
    /**
     * 601116 is also the code of DEV_REPLAY_RECEIVE_SENDED_DATA and its V2 form. Three constants
     * therefore report the same number under three different names.
     */
    BLUE_DIALOG_SHOW(601116, "blue_dialog_show"),
    /**
     * 601117 is also used by BLUE_GET_RANDOM_CONFIG_START and its V2 form further down. A
     * code-only query for this cancel click also counts those random-config starts.
     */
    BLUE_DIALOG_CLICK_CANCEL(601117, "blue_dialog_click_cancel"),
    /**
     * 601114 is declared after 601117, so the codes in this block do not rise in declaration
     * order. Sorting values() by getCode gives a different sequence from values() itself.
     */
    BLUE_CONFIG_USER_CANCEL(601114, "blue_config_user_cancel"),
    BLUE_IS_OPEN(601115, "blue_is_open"),
    BLUE_REQUEST_PID(601119, "blue_request_pid"),

    START_QRCODE_CONFIG(601401, "start_qrcode_config"),
    QRCODE_CONFIG_SUCCESS(601402, "qrcode_config_success"),
    START_4G_QRCODE_CONFIG(601404, "start_4g_qrcode_config"),
    QRCODE_4G_CONFIG_SUCCESS(601405, "qrcode_4g_config_success"),
    /**
     * START_LAN_ADD uses 601403 but follows 601404 and 601405. Within the QR block, codes cannot
     * be inferred from position.
     */
    START_LAN_ADD(601403, "start_lan_add"),

    WIFI_CONFIG_SUCCESS(601002, "wifi_config_success"),
    WIFI_CONFIG_USER_CANCEL(601003, "wifi_config_user_cancel"),
    /**
     * WIFI_CONFIG_SUCCESS is 601002 and this timeout is 401001, yet they are declared next to each
     * other. One flow's events are spread across distant numbers, so a query for a flow has to
     * list its codes individually rather than take a range.
     */
    WIFI_CONFIG_TIMEOUT(401001, "wifi_config_timeout"),
    BLUETOOTH_CONFIG_TIMEOUT(401130, "bluetooth_config_timeout"),
    BLUE_CONNECT_FAILED(401131, "blue_connect_failed"),
    START_SEND_WIFI_TO_BLUE_DEV_CALL_BACK(401132, "start_send_wifi_to_blue_dev_call_back"),
    /**
     * The V2 callback repeats 401132. As with the other _V2 constants, only the name distinguishes
     * it from the base callback.
     */
    START_SEND_WIFI_TO_BLUE_DEV_CALL_BACK_V2(401132, "start_send_wifi_to_blue_dev_call_back_v2"),
    BLUE_RECEIVE_WIFI_STATE_ERROR(401133, "blue_receive_wifi_state_error"),
    BLUE_RECEIVE_WIFI_DEV_INFO_ERROR(401134, "blue_receive_wifi_dev_info_error"),
    BLUE_RECEIVE_WIFI_DEV_INFO(401135, "blue_receive_wifi_dev_info"),
    BLUE_RECEIVE_WIFI_DEV_INFO_V2(401135, "blue_receive_wifi_dev_info_v2"),
    BLUE_GET_RANDOM_ACCOUNT_PWD_SN_ERROR(401136, "blue_get_random_account_pwd_sn_error"),
    BLUE_CHANGE_RANDOM_ACCOUNT_PWD(401137, "blue_change_random_account_pwd"),
    BLUE_CHANGE_RANDOM_ACCOUNT_PWD_V2(401137, "blue_change_random_account_pwd_v2"),
    BLUE_CHANGE_RANDOM_ACCOUNT_PWD_FAIL(401138, "blue_change_random_account_pwd_fail"),
    BLUE_GET_CLOUD_CRY_NUM(401139, "blue_get_cloud_cry_num"),
    BLUE_GET_CLOUD_CRY_NUM_V2(401139, "blue_get_cloud_cry_num_v2"),
    BLUE_GET_CLOUD_CRY_NUM_FAIL(401140, "blue_get_cloud_cry_num_fail"),
    BLUETOOTH_SYS_ADD_DEV_FAILED_SN_ERROR(401141, "bluetooth_sys_add_dev_failed_sn_error"),
    BLUE_GET_SYS_INFO_START(401142, "blue_get_sys_info_start"),
    BLUE_GET_SYS_INFO_START_V2(401142, "blue_get_sys_info_start_v2"),
    BLUE_START_SYS_ADD_DEVICE(401143, "blue_start_sys_add_device"),
    BLUE_START_SYS_ADD_DEVICE_V2(401143, "blue_start_sys_add_device_v2"),
    BLUE_DATE_RECEVICE_DATE_ERROR(401144, "blue_date_recevice_date_error"),
    BLUE_PORT_34567_ERROR(401145, "blue_port_34567_error"),
    BLUE_AP_TCP_SERVICE_ERROR(401146, "blue_ap_tcp_service_error"),
    BLUE_DETECT_TCP_SERVICE_ERROR(401147, "blue_detect_tcp_service_error"),
    /**
     * The start of random-config fetching is 601032, while its failure just below is 401002. Start
     * and error for the same step are far apart numerically.
     */
    WIFI_GET_RANDOM_CONFIG_START(601032, "wifi_get_random_config_start"),
    WIFI_GET_RANDOM_CONFIG_ERROR(401002, "wifi_get_random_config_error"),
    WIFI_GET_SYSTEM_FUNCTION_ERROR(401003, "wifi_get_system_function_error"),
    WIFI_SYS_ADD_DEV_ERROR(401004, "wifi_sys_add_dev_error"),
    /**
     * The Wi-Fi and BLE reboot events use separate codes, 401017 and 401121. Their names also
     * spell out config in place of the identifiers' CFG.
     */
    WIFI_CFG_NEED_REBOOT(401017, "wifi_config_need_reboot"),
    BLE_CFG_NEED_REBOOT(401121, "ble_config_need_reboot"),
    /**
     * The reported name wifi_get_system_info_error spells out what the identifier abbreviates as
     * SYS_INFO. String searches must use the long form.
     */
    WIFI_GET_SYS_INFO_ERROR(401018, "wifi_get_system_info_error"),
    WIFI_GET_RANDOM_ANALYZE_FAILED(401016, "wifi_get_random_analyze_failed"),
    START_SYS_ADD_DEVICE(601036, "start_sys_add_device"),
    CHECK_SN_ERROR_AND_FINISH(401201, "check_sn_error"),
    /**
     * The identifier has no Wi-Fi prefix, but the reported name begins with wifi_.
     * BLE_GET_CLOUD_CRY_NUM below is the BLE counterpart with its own code, 601121.
     */
    GET_CLOUD_CRY_NUM(601021, "wifi_get_cloud_cry_num"),
    BLE_GET_CLOUD_CRY_NUM(601121, "ble_get_cloud_cry_num"),

    /**
     * Reports wifi_get_cloud_cry_num_error. Its BLE counterpart below reports 401122 under a ble_
     * name, so the two channels stay separable by code and by name.
     */
    GET_CLOUD_CRY_ERROR(401021, "wifi_get_cloud_cry_num_error"),
    BLE_GET_CLOUD_CRY_ERROR(401122, "ble_get_cloud_cry_num_error"),

    WIFI_DEVICE_HAS_BINDED(401023, "wifi_device_has_binded"),
    WIFI_UNBIND_DEVICE(401024, "wifi_unbind_device"),
    WIFI_UNLINK_ALARM(401025, "wifi_unlink_alarm"),
    BLUETOOTH_CONNECT_FAILED(401101, "bluetooth_connect_failed"),
    BLUETOOTH_CONNECT_RESPOND_FAILED(401102, "bluetooth_connect_respond_failed"),
    BLUETOOTH_CONNECT_WIFI_FAILED(401103, "bluetooth_connect_wifi_failed"),
    BLUE_GET_RANDOM_CONFIG_START(601117, "blue_get_random_config_start"),
    BLUE_GET_RANDOM_CONFIG_START_V2(601117, "blue_get_random_config_start_v2"),
    /**
     * The identifier says BLUETOOTH but the reported name starts with blue_. Name-based queries
     * for this failure must use the blue_ prefix.
     */
    BLUETOOTH_GET_RANDOM_CONFIG_ERROR(401104, "blue_get_random_config_error"),
    BLUETOOTH_GET_SYSTEM_INFO_ERROR(401105, "bluetooth_get_system_info_error"),
    BLUETOOTH_SYS_ADD_DEV_FAILED(401106, "bluetooth_sys_add_dev_failed"),

    /**
     * The LAN failure code 401301 pairs with LAN_SYS_ADD_DEV_SUCCESS at 601300, declared much
     * later. The pairing exists only in the two literals.
     */
    LAN_SYS_ADD_DEV_FAILED(401301, "lan_sys_add_dev_failed"),

    /**
     * The five add-device choice events occupy 401500 to 401504 in declaration order, one code
     * each. A range query over that span returns exactly these constants.
     */
    CLICK_ADD_DEVICE_ALL_DAY_RECORD(401500, "click_add_device_all_day_record"),
    CLICK_ADD_DEVICE_ALARM_RECORD(401501, "click_add_device_alarm_record"),
    CLICK_ADD_DEVICE_DEVICE_NAME(401502, "click_add_device_device_name"),
    ADD_DEVICE_SD_CARD(401503, "add_device_sd_card"),
    ADD_DEVICE_SELECT_SCENE(401504, "add_device_select_scene"),

    /**
     * 1，首页事件
     */
    SHOW_HOME_BANNER(600201, "show_home_banner"),
    CLICK_HOME_BANNER(600202, "click_home_banner"),
    SHOW_HOME_DIALOG(600203, "show_home_dialog"),
    /**
     * Code 600204 is also assigned to CLICK_HOME_DIALOG below. A code-only count mixes banner
     * requests with dialog clicks, and only the event names keep them apart.
     */
    SHOW_HOME_BANNER_REQUEST(600204, "show_home_banner_request"),
    SHOW_HOME_BANNER_REQUEST_RESULT(600205, "show_home_banner_request_result"),
    /**
     * The monitor dialog uses 600213 and 600214 while the monitor banner below uses 600207 and
     * 600208. The home-page numbers are therefore not in declaration order.
     */
    SHOW_MONITOR_DIALOG(600213, "show_monitor_dialog"),
    CLICK_MONITOR_DIALOG(600214,"click_monitor_dialog"),
    SHOW_MONITOR_BANNER(600207,"show_monitor_banner"),
    CLICK_MONITOR_BANNER(600208,"click_monitor_banner"),

    /**
     * Same code as SHOW_HOME_BANNER_REQUEST, so these two are separable only by the string
     * returned from getEventName.
     */
    CLICK_HOME_DIALOG(600204, "click_home_dialog"),
    /**
     * This is the only constant whose code is zero, so a query by code finds it under 0 rather
     * than near the neighbouring home-page codes.
     */
    ROUTE_TO_JUMP(0, "route_to_jump"),
    CLICK_CLOSE_HOME_DIALOG(600209, "click_close_home_dialog"),

    CLICK_LOGIN_REGISTER(600005, "click_login_register"),
    CLICK_REGISTER_TO_NEXT(600006, "click_register_to_next"),

    CLICK_LOGIN_FORGET_PASSWORD(600009, "click_login_forget_password"),
    CLICK_FORGET_PASSWORD_TO_NEXT(600010, "click_forget_password_to_next"),

    CLICK_FORGET_PASSWORD_PHONE_FINISH(600011, "click_forget_password_phone_finish"),
    CLICK_FORGET_PASSWORD_PHONE_SUCCESS(600012, "click_forget_password_phone_success"),
    CLICK_FORGET_PASSWORD_EMAIL_SUCCESS(600013, "click_forget_password_email_success"),

    CLICK_LOGIN_BTN(600014, "click_login_btn"),

    CLICK_FORGET_PASSWORD_SELECT_COUNTRY(600015, "click_forget_password_select_country"),

    BLUETOOTH_SYS_ADD_DEV_SUCCESS(601100, "blue_sys_add_dev_success"),
    /**
     * Shares 601100 with the base constant above. Both names start with blue_ even though the
     * identifiers say BLUETOOTH.
     */
    BLUETOOTH_SYS_ADD_DEV_SUCCESS_V2(601100, "blue_sys_add_dev_success_v2"),
    WIFI_SYS_ADD_DEV_SUCCESS(601010, "wifi_sys_add_dev_success"),

    /**
     * 1，wifi 配网事件
     */

    CLICK_WIFI_CONFIG_BUTTON(601011, "click_wifi_config_button"),
    CLICK_WIFI_CONFIG_GUIDE_FIRST_NEXT_BUTTON(601014, "click_wifi_config_guide_first_next_button"),
    CLICK_WIFI_CONFIG_GUIDE_SECOND_NEXT_BUTTON(601015, "click_wifi_config_guide_second_next_button"),
    CLICK_WIFI_CONFIG_CONFIRM_WIFI_BUTTON(601016, "click_wifi_config_confirm_wifi_button"),
    /**
     * The reported string differs from the identifier in its middle words. Name queries must copy
     * this literal exactly.
     */
    CLICK_WIFI_CONFIG_GUIDE_THIRD_NEXT_BUTTON(601017, "click_wifi_config_third_second_next_button"),
    WIFI_CONFIG_GET_RANDOM_SUCCESS(601012, "wifi_config_get_random_success"),
    /**
     * 601212 lies outside the surrounding 60101x Wi-Fi sequence, although it is declared among
     * those constants.
     */
    SET_DEV_LOCAL_RANDOM_USER_PWD(601212, "set_dev_local_random_user_pwd"),
    WIFI_CONFIG_GET_SYSTEM_INFO_SUCCESS(601013, "wifi_config_get_system_info_success"),
    /**
     * The identifiers in this group spell RAND0M with a digit zero, while the reported names use
     * the word random. Code searches must use the zero spelling and report searches the letter
     * spelling.
     */
    WIFI_MANUAL_CHANGE_RAND0M_START(601034, "wifi_manual_change_random_start"),
    WIFI_MANUAL_CHANGE_RAND0M_SUCCESS(601035, "wifi_manual_change_random_success"),
    WIFI_NET_WORK_TYPE(601038, "wifi_net_work_type"),
    WIFI_MANUAL_CHANGE_RAND0M_FAILED(401019, "wifi_manual_change_random_failed"),

    AP_SYS_ADD_DEV_SUCCESS(601500, "ap_sys_add_dev_success"),
    /**
     * The failure code 601510 sits next to the success code 601500, unlike the LAN and Wi-Fi
     * failures, which use 40xxxx codes. The name is reported with the spelling given here.
     */
    AP_SYS_ADD_DEV_FAILED(601510, "ap_sys_add_dev_faild"),
    QR_SYS_ADD_DEV_SUCCESS(601400, "qr_sys_add_dev_success"),
    /**
     * 601300 mirrors LAN_SYS_ADD_DEV_FAILED at 401301. The success and failure codes differ in
     * both the leading digit and the last digit.
     */
    LAN_SYS_ADD_DEV_SUCCESS(601300, "lan_sys_add_dev_success"),
    AP_START_CONFIG(601501, "ap_start_config"),

    /**
     * 1，我的页面点击事件
     */

    CLICK_MY_POINT(600301, "click_my_point"),
    CLICK_MY_ORDER(600302, "click_my_order"),
    CLICK_MY_COUPON(600303, "click_my_coupon"),
    CLICK_MY_DISK(600304, "click_my_disk"),
    CLICK_MY_WELFARE(600305, "click_my_welfare"),
    CLICK_MY_NO_AD_CLOUD(600306, "click_my_no_ad_cloud"),
    CLICK_MY_CLOUD_STATE(600307, "click_my_cloud_state"),
    CLICK_MY_TALK_SERVICE(600308, "click_my_talk_service"),
    CLICK_MY_USER_INFO(600309, "click_my_user_info"),
    CLICK_MY_LINE_PUSH(600310, "click_my_line_push"),
    CLICK_MY_HELP(600311, "click_my_help"),
    CLICK_MY_SHARE_MANAGER(600312, "click_my_share_manager"),
    CLICK_MY_TOOLS(600313, "click_my_tools"),
    CLICK_MY_PERMISSION(600314, "click_my_permission"),
    CLICK_MY_PERMISSION_NOTIFY(600315, "click_my_permission_notify"),
    CLICK_MY_PERMISSION_BACK_POP(600316, "click_my_permission_back_pop"),
    CLICK_MY_PERMISSION_NOTIFY_HELP(600317, "click_my_permission_notify_help"),
    CLICK_MY_PERMISSION_BACK_POP_HELP(600318, "click_my_permission_back_pop_help"),
    CLICK_MY_FEED_BACK(600319, "click_my_feed_back"),
    /**
     * Closes the my-page run 600301 to 600320: twenty constants with one code each and no gaps. A
     * range query over those bounds returns exactly this block.
     */
    CLICK_MY_ABOUT(600320, "click_my_about"),


    /**
     * 1，首页设备事件
     */

    CLICK_ITEM_HOME_CLOUD(600401, "click_item_home_cloud"),
    CLICK_ITEM_HOME_CLOUD_EVENT(600402, "click_item_home_cloud_event"),
    CLICK_ITEM_HOME_CLOUD_FLOW(600403, "click_item_home_cloud_flow"),
    CLICK_ITEM_HOME_HELP(600404, "click_item_home_help"),
    CLICK_ITEM_HOME_CLOUD_TIPS(600405, "click_item_home_cloud_tips"),
    CLICK_ITEM_HOME_FLOW_TIPS(600406, "click_item_home_flow_tips"),
    /**
     * Ends the home-device run 600401 to 600407, seven consecutive codes in declaration order.
     */
    CLICK_ITEM_HOME_FLOW_ICON(600407, "click_item_home_flow_icon"),

    /**
     * 1，云事件
     */

    CLICK_CLOUD_EVENT_BUY(600501, "click_cloud_event_buy"),

    /**
     * 1，消息事件
     */

    CLICK_PAGE_MESSAGE_SELECT_DATE(600502, "click_page_message_select_date"),
    CLICK_PAGE_MESSAGE_ITEM(600503, "click_page_message_item"),
    SCROLL_PAGE_MESSAGE_BOTTOM(600504, "scroll_page_message_bottom"),
    SCROLL_PAGE_MESSAGE_LAST_DAY(600505, "scroll_page_message_last_day"),
    SCROLL_PAGE_MESSAGE_NEXT_DAY(600506, "scroll_page_message_next_day"),
    SHOW_MESSAGE_BOTTOM_BUY(600507, "show_message_bottom_buy"),
    CLICK_MESSAGE_BOTTOM_BUY(600508, "click_message_bottom_buy"),
    CLICK_MESSAGE_PIC_BUY(600509, "click_message_pic_buy"),
    /**
     * The message-page codes 600502 to 600510 follow directly on CLICK_CLOUD_EVENT_BUY at 600501.
     * A range starting at 600501 therefore includes that cloud purchase click as well.
     */
    MESSAGE_PIC_DOWNLOAD_ERROR(600510, "message_pic_download_error"),

    /**
     * A separate code from CLICK_MONITOR_CLOUD_PLAY_BACK at 600814. The two cloud-playback entries
     * from the monitor are counted apart.
     */
    CLICK_MONITOR_OPEN_CLOUD_PLAY_BACK(600601, "click_monitor_open_cloud_play_back"),

    /**
     * 1，云相册事件
     */

    CLICK_MEDIA_OPEN_CLOUD_DISK(600701, "click_media_open_cloud_disk"),

    /**
     * 1，云盘弹窗事件
     */

    CLICK_DIALOG_CLOUD_DISK_EXPIRE(600702, "click_dialog_cloud_disk_expire"),
    CLICK_DIALOG_CLOUD_DISK_NO_MEMBER(600703, "click_dialog_cloud_disk_no_member"),

    /**
     * 1，监控页面事件
     */

    CLICK_MONITOR_INTERCOM(600801, "click_monitor_intercom"),
    CLICK_MONITOR_VOICE(600802, "click_monitor_voice"),
    CLICK_MONITOR_MONTAGE(600803, "click_monitor_montage"),
    CLICK_MONITOR_CAPTURE(600804, "click_monitor_capture"),
    CLICK_MONITOR_PTZ(600805, "click_monitor_ptz"),
    CLICK_MONITOR_VIDEO_TYPE(600806, "click_monitor_video_type"),
    CLICK_MONITOR_SETTING(600807, "click_monitor_setting"),
    CLICK_MONITOR_AUTO(600808, "click_monitor_auto"),
    CLICK_MONITOR_SCREEN_ORIENTATION(600809, "click_monitor_screen_orientation"),
    CLICK_MONITOR_LIGHT(600810, "click_monitor_light"),
    CLICK_MONITOR_STOP_ALARM(600811, "click_monitor_stop_alarm"),
    CLICK_MONITOR_SDCARD_PLAYBACK(600812, "click_monitor_sdcard_playback"),

    CLICK_MONITOR_PIP(600813, "click_monitor_pip"),

    CLICK_MONITOR_CLOUD_PLAY_BACK(600814, "click_monitor_cloud_play_back"),

    CLICK_MONITOR_PRESET(600815, "click_monitor_preset"),

    /**
     * The reported name is just one_key_mask, without the click_monitor_ prefix its neighbours
     * use. Prefix-based name filters will not catch it.
     */
    CLICK_MONITOR_ONE_KEY_MASK(600816, "one_key_mask"),

    PAGE_MONITOR_ERROR_INFO(600820, "page_monitor_error_info"),
    /**
     * The WBS monitor error uses 600821, one above the plain monitor error at 600820. The two are
     * distinguished by code and by name.
     */
    PAGE_WBSMONITOR_ERROR_INFO(600821, "page_wbsmonitor_error_info"),

    MONITOR_CLICK_BANNER(600822, "monitor_click_banner"),
    MONITOR_CLICK_CLOUD_ITEM(600823, "monitor_click_cloud_item"),
    MONITOR_CLICK_BANNER_CLOSE(600824, "monitor_click_banner_close"),

    MONITOR_CLICK_ITEM_TYPE(600825, "monitor_click_item_type"),

    //点击ai广场
    MONITOR_CLICK_AI_MARKET(600830, "monitor_click_ai_market"),
    //点击开通
    MONITOR_CLICK_AI_MARKET_OPEN(600831, "monitor_click_ai_market_open"),
    //点击人脸识别
    MONITOR_CLICK_AI_MARKET_FACE(600832, "monitor_click_ai_market_face"),
    //点击车辆检测
    MONITOR_CLICK_AI_MARKET_CAR(600833, "monitor_click_ai_market_car"),
    //点击分时录像
    MONITOR_CLICK_AI_MARKET_TIME(600834, "monitor_click_ai_market_time"),
    //点击鸟检测
    MONITOR_CLICK_AI_MARKET_BIRD(600835, "monitor_click_ai_market_bird"),
    //点击明火检测
    MONITOR_CLICK_AI_MARKET_FIRE(600836, "monitor_click_ai_market_fire"),
    //点击更多ai功能
    MONITOR_CLICK_AI_MARKET_MORE(600837, "monitor_click_ai_market_more"),
    //点击摔倒检测
    MONITOR_CLICK_AI_MARKET_FALLDOWN(600838, "monitor_click_ai_market_falldown"),
    //点击玩手机检测
    MONITOR_CLICK_AI_MARKET_PLAYINGPHONE(600839, "monitor_click_ai_market_playingPhone"),
    //点击在岗离岗检测
    MONITOR_CLICK_AI_MARKET_OFFDUTY(600840, "monitor_click_ai_market_offduty"),
    //点击抽烟检测
    MONITOR_CLICK_AI_MARKET_SMOKING(600841, "monitor_click_ai_market_smoking"),

    //设备唤醒进入实时预览事件
    MONITOR_START_WAKE_UP(600850, "monitor_start_wake_up"),
    /**
     * The wake-up trio is 600850 start, 600851 success and 600852 fail. It is followed by the
     * picture-in-picture entries at 600853 and 600854.
     */
    MONITOR_WAKE_UP_SUCCESS(600851, "monitor_wake_up_success"),
    MONITOR_WAKE_UP_FAIL(600852, "monitor_wake_up_fail"),

    CLICK_MONITOR_TOP_OPEN_PIP(600853, "click_monitor_top_open_pip"),
    CLICK_MONITOR_BOTTOM_OPEN_PIP(600854, "click_monitor_bottom_open_pip"),
    //实时预览页面 报警时间段回显 总推送量、家人、宠物
    ONE_DAY_PLAY_ALL(600930, "one_day_play_all"),
    /**
     * The 600930 to 600933 codes from the live page fill the gap between card playback at 600901
     * to 600909 and the playback-page codes at 600940 and above.
     */
    ONE_DAY_PLAY_PET(600931, "one_day_play_pet"),
    ONE_DAY_PLAY_FAMILY(600932, "one_day_play_family"),
    ONE_DAY_PLAY_SON(600933, "one_day_play_son"),

    /**
     * 卡片回放事件
     */
    CLICK_CARD_PLAY_BACK_PHOTO(600901, "click_card_play_back_photo"),
    CLICK_CARD_PLAY_BACK_CALENDER(600902, "click_card_play_back_calender"),
    CLICK_CARD_PLAY_BACK_AUTO(600903, "click_card_play_back_auto"),
    CLICK_CARD_PLAY_BACK_SCREEN_ORIENTATION(600904, "click_card_play_back_screen_orientation"),
    CLICK_CARD_PLAY_BACK_VOICE(600905, "click_card_play_back_voice"),
    CLICK_CARD_PLAY_BACK_PLAY(600906, "click_card_play_back_play"),
    CLICK_CARD_PLAY_BACK_CAPTURE(600907, "click_card_play_back_capture"),
    CLICK_CARD_PLAY_BACK_DOWNLOAD(600908, "click_card_play_back_download"),
    CLICK_CARD_PLAY_BACK_EDIT(600909, "click_card_play_back_edit"),

    /**
     * 云回放事件
     */
    CLICK_CLOUD_PLAY_BACK_CALENDER(600910, "click_cloud_play_back_calender"),
    /**
     * Cloud playback starts at 600910 and has no photo or screen-orientation entries. Codes do not
     * line up with card playback by a fixed offset: card voice is 600905 but cloud voice is
     * 600912.
     */
    CLICK_CLOUD_PLAY_BACK_AUTO(600911, "click_cloud_play_back_auto"),
    CLICK_CLOUD_PLAY_BACK_VOICE(600912, "click_cloud_play_back_voice"),
    CLICK_CLOUD_PLAY_BACK_PLAY(600913, "click_cloud_play_back_play"),
    CLICK_CLOUD_PLAY_BACK_CAPTURE(600914, "click_cloud_play_back_capture"),
    CLICK_CLOUD_PLAY_BACK_DOWNLOAD(600915, "click_cloud_play_back_download"),
    CLICK_CLOUD_PLAY_BACK_EDIT(600916, "click_cloud_play_back_edit"),

    /**
     * 回放页面事件
     */

    PAGE_PLAY_BACK_ERROR(600917, "page_play_back_error"),
    INTO_PAGE_CARD_PLAY_BACK(600918, "into_page_card_play_back"),
    PAGE_CARD_PLAY_BACK_SUCCESS(600919, "page_card_play_back_success"),
    INTO_PAGE_CLOUD_PLAY_BACK(600920, "into_page_cloud_play_back"),
    PAGE_CLOUD_PLAY_BACK_SUCCESS(600921, "page_cloud_play_back_success"),
    PAGE_CLOUD_PLAY_BACK_BUY_CLOUD(600922, "page_cloud_play_back_buy_cloud"),
    /**
     * 600944 and 600945 come after the 60094x playback entries declared below, so this block's
     * codes again do not follow declaration order.
     */
    PAGE_CLOUD_PLAY_BACK_BUY_CLOUD_NEW(600944, "page_cloud_play_back_buy_cloud_new"),
    PAGE_CLOUD_PLAY_BACK_BUY_CLOUD_NEW_SHOW(600945, "page_cloud_play_back_buy_cloud_new_show"),
    /**
     * 600210 to 600212 belong to the home-page numbers even though these constants are declared
     * among playback events.
     */
    MONITOR_BANNER_NO_OPEN_CLOUD_SHOW(600210, "monitor_banner_no_open_cloud_show"),
    MONITOR_BANNER_NO_OPEN_CLOUD_CLICK(600211, "monitor_banner_no_open_cloud_click"),
    MONITOR_BANNER_NO_OPEN_CLOUD_CLOSE(600212, "monitor_banner_no_open_cloud_close"),
    CLICK_PAGE_PLAY_BACK_SELECT_DATE(600923, "click_page_play_back_select_date"),
    CLICK_PAGE_PLAY_BACK_STYLE_CARD(600924, "click_page_play_back_style_card"),
    CLICK_PAGE_PLAY_BACK_STYLE_TIME(600925, "click_page_play_back_style_time"),
    CLICK_PAGE_PLAY_BACK_ALL_RECORD(600926, "click_page_play_back_all_record"),
    CLICK_PAGE_PLAY_BACK_ALARM_RECORD(600927, "click_page_play_back_alarm_record"),
    CLICK_PAGE_PLAY_BACK_SWITCH_TO_CLOUD(600928, "click_page_play_back_switch_to_cloud"),
    CLICK_PAGE_PLAY_BACK_SWITCH_TO_CARD(600929, "click_page_play_back_switch_to_card"),
    CLICK_PAGE_PLAY_BACK_SWITCH_PLAYING(600940, "click_page_play_back_switch_playing"),
    SCROLL_PAGE_PLAY_BACK_BOTTOM(600941, "scroll_page_play_back_bottom"),
    CLICK_PAGE_PLAY_BACK_LAST_DAY(600942, "click_page_play_back_last_day"),
    CLICK_PAGE_PLAY_BACK_NEXT_DAY(600943, "click_page_play_back_next_day"),
    CLICK_SD_PLAYBACK_END_BUY(600946, "click_sd_playback_end_buy"),
    INTO_SD_PLAYBACK_SD_STATE(600947, "into_sd_playback_sd_state"),

    /**
     * 604001 is a home-page click that sits directly before the settings run, which starts at
     * 604002. A range beginning at 604001 also counts this push click.
     */
    CLICK_HOME_ITEM_PUSH(604001, "click_home_item_push"),
    /**
     * 设置页面事件
     */
    CLICK_DEVICE_SETTING_ALARM(604002, "click_device_setting_alarm"),
    CLICK_DEVICE_SETTING_OPEN(604003, "click_device_setting_open"),
    CLICK_DEVICE_SETTING_PERSON_CHECK(604004, "click_device_setting_person_check"),
    CLICK_DEVICE_SETTING_ALARM_TYPE(604005, "click_device_setting_alarm_type"),
    CLICK_DEVICE_SETTING_ALARM_UPLOAD(604006, "click_device_setting_alarm_upload"),
    CLICK_DEVICE_SETTING_ALARM_NO_DISTURB(604007, "click_device_setting_alarm_no_disturb"),
    CLICK_DEVICE_SETTING_ALARM_EX(604008, "click_device_setting_alarm_ex"),
    CLICK_DEVICE_SETTING_ALARM_OTHER_PUSH(604009, "click_device_setting_alarm_other_push"),

    CLICK_DEVICE_SETTING_BASE(604010, "click_device_setting_base"),
    CLICK_DEVICE_SETTING_PWD(604011, "click_device_setting_pwd"),
    CLICK_DEVICE_SETTING_STORAGE_MANAGE(604012, "click_device_setting_storage_manage"),
    CLICK_DEVICE_SETTING_RECORD_SETTING(604013, "click_device_setting_record_setting"),
    CLICK_DEVICE_SETTING_ADVANCED_SET(604014, "click_device_setting_advanced_set"),
    CLICK_DEVICE_SETTING_ABOUT_DEV(604015, "click_device_setting_about_dev"),
    CLICK_DEVICE_SETTING_NET_WORK_SETTING(604016, "click_device_setting_net_work_setting"),

    CLICK_DEVICE_SETTING_PWD_AUTH(604017, "click_device_setting_pwd_auth"),
    CLICK_DEVICE_SETTING_CONNECT_AUTH(604018, "click_device_setting_connect_auth"),
    CLICK_DEVICE_SETTING_LOCK_SCENE(604019, "click_device_setting_lock_scene"),

    CLICK_DEVICE_SETTING_SMART_DEVICE_SET(604020, "click_device_setting_smart_device_set"),
    CLICK_DEVICE_SETTING_ONE_KEY_MASK_VIDEO(604021, "click_device_setting_one_key_mask_video"),
    CLICK_DEVICE_SETTING_TIMING_SLEEP(604022, "click_device_setting_timing_sleep"),
    CLICK_DEVICE_SETTING_CAMERA_LINK(604023, "click_device_setting_camera_link"),
    CLICK_DEVICE_SETTING_ADD_TO_DESK(604024, "click_device_setting_add_to_desk"),
    CLICK_DEVICE_SETTING_BT_MANAGER(604025, "click_device_setting_bt_manager"),
    CLICK_DEVICE_SETTING_LIGHT_ALARM(604026, "click_device_setting_light_alarm"),
    CLICK_DEVICE_SETTING_VOICE(604027, "click_device_setting_voice"),
    CLICK_DEVICE_SETTING_SET_NAME(604028, "click_device_setting_set_name"),

    CLICK_DEVICE_SETTING_DEV_LANGUAGE(604029, "click_device_setting_dev_language"),

    CLICK_DEVICE_SETTING_INTELLIGENT_ALERT(604030, "click_device_setting_intelligent_alert"),
    CLICK_DEVICE_SETTING_INTERVAL_MANAGER(604031, "click_device_setting_interval_manager"),
    CLICK_DEVICE_SETTING_CALL_RESERVATION(604032, "click_device_setting_call_reservation"),
    CLICK_DEVICE_SETTING_NO_DISTURB(604033, "click_device_setting_no_disturb"),
    CLICK_DEVICE_SETTING_KEY_MANANGER(604034, "click_device_setting_key_mananger"),
    CLICK_DEVICE_SETTING_WORK_MODE(604035, "click_device_setting_work_mode"),
    CLICK_DEVICE_SETTING_VOICE_VIDEO_SET(604036, "click_device_setting_voice_video_set"),
    CLICK_DEVICE_SETTING_LIGHT_SET(604037, "click_device_setting_light_set"),
    CLICK_DEVICE_SETTING_SD_CARD_SET(604038, "click_device_setting_sd_card_set"),
    CLICK_DEVICE_SETTING_PTZ_SET(604039, "click_device_setting_ptz_set"),
    CLICK_DEVICE_SETTING_BATTERY_WORK_MODE(604040, "click_device_setting_battery_work_mode"),
    CLICK_DEVICE_SETTING_ALL_DAY_RECORD(604041, "click_device_setting_all_day_record"),
    CLICK_DEVICE_SETTING_ALARM_RECORD(604042, "click_device_setting_alarm_record"),
    CLICK_DEVICE_SETTING_MESSAGE_NO_DISTURB(604043, "click_device_setting_message_no_disturb"),
    CLICK_DEVICE_SETTING_VIDEO_ALARM_SET(604044, "click_device_setting_video_alarm_set"),
    CLICK_DEVICE_SETTING_HUMAN_DETECTION(604045, "click_device_setting_human_detection"),
    CLICK_DEVICE_SETTING_CAR_SHAPE_DETECT(604046, "click_device_setting_car_shape_detect"),
    CLICK_DEVICE_SETTING_PET_DETECT(604047, "click_device_setting_pet_detect"),
    CLICK_DEVICE_SETTING_CRY_DETECT(604048, "click_device_setting_cry_detect"),
    CLICK_DEVICE_SETTING_NOISE_DETECT(604049, "click_device_setting_noise_detect"),
    /**
     * Ends the settings run at 604050. Its name drops the setting word that all other entries in
     * the run carry.
     */
    CLICK_DEVICE_TEMPERATURE_SET(604050, "click_device_temperature_set"),
    /**
     * WebView 打点
     */
    INTO_WEBVIEW_COIN(603102, "into_webview_coin"),
    CLICK_WEBVIEW_COIN_OPEN_CLOUD(603106, "click_webview_coin_open_cloud"),
    CLICK_WEBVIEW_COIN_SHARE(603107, "click_webview_coin_share"),
    CLICK_WEBVIEW_COIN_PLAY_BACK(603108, "click_webview_coin_play_back"),
    CLICK_WEBVIEW_COIN_WATCH_AD(603109, "click_webview_coin_watch_ad"),
    /**
     * These three are the only seven-digit codes in the enum; every other code has six digits or
     * is zero. Any range or length check over codes has to allow for them, though they fit easily
     * in an int.
     */
    LOAD_WEBVIEW_COIN_WATCH_AD_SUCCESS(6031101, "load_webview_coin_watch_ad_success"),
    LOAD_WEBVIEW_COIN_WATCH_AD_FAIL(6031111, "load_webview_coin_watch_ad_fail"),
    LOAD_WEBVIEW_COIN_WATCH_AD_CLOSE(6031121, "load_webview_coin_watch_ad_close"),

    SCAN_SHARE_QRCODE_MSG_CODE_INVALID(401401, "scan_share_qrcode_msg_code_invalid"),
    SCAN_QRCODE_SYS_ADD_DEV_FAILED(401406, "scan_qrcode_sys_add_dev_failed"),
    SCAN_QRCODE_SYS_ADD_DEV_SUCCESS(601600, "scan_qrcode_sys_add_dev_success"),
    CLICK_SCAN_GUIDE_FIRST_NEXT_BUTTON(601601, "click_scan_guide_first_next_button"),
    CLICK_SCAN_GUIDE_SECOND_NEXT_BUTTON(601602, "click_scan_guide_second_next_button"),

    /**
     * The reported name click_scan_ret bears little resemblance to the identifier. Queries must
     * use the literal.
     */
    SCAN_QRCODE_RET(601603, "click_scan_ret"),

    /**
     * 扫码添加设备
     */

    CLICK_SCAN_QRCODE_ADD_DEV(601604, "click_scan_qrcode_add_dev"),
    CLICK_SCAN_QRCODE_DEV_CONFIRM_PWD(601605, "click_scan_qrcode_dev_confirm_pwd"),

    /**
     * 4g添加设备
     */
    CLICK_4G_DEV_BUTTON(601700, "click_4g_dev_button"),

    /**
     * WBS添加设备
     */
    CLICK_WBS_DEV_BUTTON(601800, "click_wbs_dev_button"),

    /**
     * DVR添加设备
     */
    CLICK_DVR_DEV_BUTTON(601900, "click_dvr_dev_button"),

    /**
     * 有线摄像机
     */
    CLICK_WIRED_DEV_BUTTON(601950, "click_line_camera"),
    /**
     * 通过分享添加设备
     */
    CLICK_FROM_SHARE_DEV_BUTTON(602000, "click_from_share_dev_button"),

    /**
     * 分享授权确认页面
     */
    CLICK_SHARE_DENIED_BUTTON(602010, "click_from_share_denied_button"),
    /**
     * Accept and deny use 602011 and 602010. Both reported names add from_, which the identifiers
     * lack.
     */
    CLICK_SHARE_ACCEPT_BUTTON(602011, "click_from_share_accept_button"),

    /**
     * Java identifiers are case-sensitive, so references must spell CLiCK_ with the lowercase i
     * exactly as declared here and in the two lines below.
     */
    CLiCK_AP_DEV(601502, "click_ap_dev"),
    NO_FOUND_DEV_WIFI(601503, "no_found_dev_wifi"),
    /**
     * 601201 is the only 6012xx code besides SET_DEV_LOCAL_RANDOM_USER_PWD at 601212.
     */
    CLiCK_CONNECT_BY_AP_DEV(601201, "click_connect_by_ap_dev"),
    CLiCK_NEARBY_DEV(601301, "click_nearby_dev"),

    WEBVIEW_PAY_SUCCESS(603104, "webview_pay_success"),
    INTO_WEBVIEW_CLOUD_SERVER_HOME(603105, "into_webview_cloud_server_home"),
    WEBVIEW_PAGE_CLOSE(603500, "webview_page_close"),

    BLUE_CONFIG_FAILED(401100, "blue_config_failed"),
    /**
     * Shares 401100 with BLUE_CONFIG_FAILED, following the _V2 pattern of reusing the base code
     * under a new name.
     */
    BLUE_CONFIG_FAILED_V2(401100, "blue_config_failed_v2"),
    /**
     * 401000 is the Wi-Fi counterpart of the Bluetooth failure code 401100 above. Only the
     * hundreds digit separates them.
     */
    WIFI_CONFIG_FAILED(401000, "wifi_config_failed"),
    WIFI_GET_SYS_INFO_START(601033, "wifi_get_system_info_start"),

    SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED(401200, "scan_4g_wbs_dvr_qrcode_add_failed"),

    DEVICE_LOGIN_ERROR(605000, "device_login_error"),
    /**
     * APP 全局异常
     */
    APP_BASE_ERROR(999999, "app_base_error"),
    /**
     * 999998 sits next to APP_BASE_ERROR at 999999, at the top of the code space. Neither number
     * belongs to any feature block.
     */
    RU_ERROR_LOGIN(999998, "ru_error_login"),
    /**
     * The event names of these two are mixed-case (PhoneLogin, EmailLogin), unlike the lower-case
     * underscore names used elsewhere. Case-sensitive comparisons must match them as written.
     */
    PhoneLogin(600103, "PhoneLogin"),
    AccountOrEmailLogin(600102, "EmailLogin"),
    LOGIN_LOGIN_WECHAT(600104, "login_login_wechat"),
    LOGIN_LOGIN_FACEBOOK(600105, "login_login_facebook"),
    LOGIN_LOGIN_LINE(600106, "login_login_line"),
    LOGIN_LOGIN_PHONE(600109, "login_login_phone"),
    /**
     * Login results use 4001xx codes while the login button entries above use 6001xx. Clicks and
     * results fall into different ranges.
     */
    LOGIN_ACCOUNT_SUCCESS(400114, "login_account_success"),
    LOGIN_THIRD_SUCCESS(400115, "login_third_success"),
    LOGIN_NOT_USE(400118, "login_not_use"),
    LOGIN_LOGIN_WECHAT_EMAIL(400119, "login_login_wechat_email"),
    LOGIN_LOGIN_FACEBOOK_EMAIL(400120, "login_login_facebook_email"),
    LOGIN_LOGIN_LINE_EMAIL(400121, "login_login_line_email"),
    LOGIN_LOGIN_PHONE_EMAIL(400122, "login_login_phone_email"),
    LOGIN_SUBMIT_ERROR(400101, "login_error"),
    REGISTER_BY_EMAIL_VF_CODE(600004, "register_by_email_vf_code"),
    /**
     * There is no base constant for this V2 entry, so its code 600002 is not shared the way the
     * other _V2 codes are.
     */
    REGISTER_BY_PHONE_VF_CODE_V2(600002, "register_by_phone_vf_code_v2"), //手机号码注册验证码
    EMAIL_REGISTER_SUCCESS(600007, "email_register_success"),
    PHONE_REGISTER_SUCCESS(600008, "phone_register_success"),
    PHONE_REGISTER_TIME_OUT(600016,"phone_register_time_out"),
    EMAIL_REGISTER_TIME_OUT(600017,"email_register_time_out"),
    EMAIL_FORGET_PSW_TIME_OUT(600018,"email_forget_psw_time_out"),
    INTO_PAGE_MONITOR(600818, "into_page_monitor"),//进入监控页面

    /**
     * These six constants all report the same event name with codes 602001 to 602006. This is the
     * header's first rule in practice: P2PSuc and DSSSuc are indistinguishable by name and
     * separable only by 602001 versus 602002.
     */
    P2PSuc(602001, "page_monitor_play_success"),//p2p
    DSSSuc(602002, "page_monitor_play_success"),//dss
    RPSSuc(602003, "page_monitor_play_success"),//rps
    ProxySuc(602004, "page_monitor_play_success"),//proxy
    OtherSuc(602005, "page_monitor_play_success"),//other
    LocalWIFISuc(602006, "page_monitor_play_success"),//local wifi

    /**
     * The five failures share one event name with codes 402001 to 402005. LocalWIFISuc has no
     * failure partner at 402006, because that code belongs to MonitorPlayFail, which has its own
     * name.
     */
    P2PFail(402001, "page_monitor_error"),//p2p
    DSSFail(402002, "page_monitor_error"),//dss
    RPSFail(402003, "page_monitor_error"),//rps
    ProxyFail(402004, "page_monitor_error"),//proxy
    OtherFail(402005, "page_monitor_error"),//other
    MonitorPlayFail(402006, "monitorplayfail"),//监控页面播放失败
    PlayBackPlayFail(402007, "playbackplayfail"),//回放页播放失败

    MonitorBannerItemClick(402008, "monitor_banner_item_click"),//追踪监控广告跳转点击
    /**
     * Playback start and buffer end, 402009 and 402010, follow the banner click at 402008 in one
     * consecutive run.
     */
    PLAY_BACK_START_PLAY(402009, "play_back_start_play"),//回放页视频起播
    PLAY_BACK_BUFFER_END(402010, "play_back_buffer_end"),//回放页视频缓冲完毕

    /**
     * 主动打开app数据
     */
    ACTIVE_OPEN_APP(410001, "active_open_app"),

    /**
     * 广告打点
     */

    AD_OPEN_CN_WELCOME_ADS(410101, "ad_open_cn_welcome_ads"),
    /**
     * The ad codes run from 410101 to 410113 in declaration order. OPEN_APP_FROM below skips
     * 410114 and uses 410115.
     */
    AD_OPEN_CN_WELCOME_SUCCESS(410102, "ad_open_cn_welcome_success"),
    AD_OPEN_GOOGLE_WELCOME_ADS(410103, "ad_open_google_welcome_ads"),
    AD_OPEN_GOOGLE_WELCOME_SUCCESS(410104, "ad_open_google_welcome_success"),
    AD_OPEN_GOOGLE_BANNER_ADS(410105, "ad_open_google_banner_ads"),
    AD_OPEN_GOOGLE_BANNER_SUCCESS(410106, "ad_open_google_banner_success"),
    AD_INIT_CN(410107, "ad_init_cn"),
    AD_INIT_SUCCESS_CN(410108, "ad_init_success_cn"),
    AD_INIT_FAIL_CN(410109, "ad_init_fail_cn"),
    AD_OPEN_CN_WELCOME_FAIL(410110, "ad_open_cn_welcome_fail"),
    AD_IS_INIT_CN(410111, "ad_is_init_cn"),
    AD_SHOW_CN_WELCOME_SUCCESS(410112, "ad_show_cn_welcome_success"),
    AD_CLICK_CN_WELCOME(410113, "ad_click_cn_welcome"),

    OPEN_APP_FROM(410115, "open_app_from"),
    CLICK_OPEN_PUSH(410116, "click_open_push"),
    //展示AI消息列表页面
    SHOW_AI_MSG_LiST(410117, "show_ai_msg_list"),

    /**
     * H5 入口上报
     */
    /*  ============================ start ============================ */
    H5_CLOUD_ORDER(420101, "h5_cloud_order"),
    /**
     * The H5 entry codes 420101 to 420114 pair one-to-one with the success codes below, which are
     * exactly 100 higher. H5_CLOUD_BUY is 420108 and H5_CLOUD_BUY_SUCCESS is 420208.
     */
    H5_CLOUD_ORDER_DETAIL(420102, "h5_cloud_order_detail"),
    H5_CLOUD_COUPONS(420103, "h5_cloud_coupons"),
    H5_CLOUD_INTRODUCE(420104, "h5_cloud_introduce"),
    H5_CLOUD_INTEGRAL_COUPONS(420105, "h5_cloud_integral_coupons"),
    H5_CLOUD_RECORD(420106, "h5_cloud_record"),
    H5_CLOUD_CLOUD_STORAGE(420107, "h5_cloud_cloud_storage"),
    H5_CLOUD_BUY(420108, "h5_cloud_buy"),
    H5_CLOUD_DEVICE_SERVICE(420109, "h5_cloud_device_service"),
    H5_CLOUD_RECFACE_SETTING(420110, "h5_cloud_recface_setting"),
    H5_CLOUD_ICCID(420111, "h5_cloud_iccid"),
    H5_CLOUD_STRANGE_CAR(420112, "h5_cloud_strange_car"),
    H5_CLOUD_ACTIVITY(420113, "h5_cloud_activity"),
    H5_CLOUD_INDEX(420114, "h5_cloud_index"),
    /*  ============================ end ============================ */

    /**
     * 上报H5订单成功的数据
     */
    /*  ============================ start ============================ */
    H5_CLOUD_ORDER_SUCCESS(420201, "h5_cloud_order_success"),
    /**
     * Each success code equals its entry code plus 100, but nothing computes this. Adding an H5
     * entry means writing both literals with that offset.
     */
    H5_CLOUD_ORDER_DETAIL_SUCCESS(420202, "h5_cloud_order_detail_success"),
    H5_CLOUD_COUPONS_SUCCESS(420203, "h5_cloud_coupons_success"),
    H5_CLOUD_INTRODUCE_SUCCESS(420204, "h5_cloud_introduce_success"),
    H5_CLOUD_INTEGRAL_COUPONS_SUCCESS(420205, "h5_cloud_integral_coupons_success"),
    H5_CLOUD_RECORD_SUCCESS(420206, "h5_cloud_record_success"),
    H5_CLOUD_CLOUD_STORAGE_SUCCESS(420207, "h5_cloud_cloud_storage_success"),
    H5_CLOUD_BUY_SUCCESS(420208, "h5_cloud_buy_success"),
    H5_CLOUD_DEVICE_SERVICE_SUCCESS(420209, "h5_cloud_device_service_success"),
    H5_CLOUD_RECFACE_SETTING_SUCCESS(420210, "h5_cloud_recface_setting_success"),
    H5_CLOUD_ICCID_SUCCESS(420211, "h5_cloud_iccid_success"),
    H5_CLOUD_STRANGE_CAR_SUCCESS(420212, "h5_cloud_strange_car_success"),
    H5_CLOUD_ACTIVITY_SUCCESS(420213, "h5_cloud_activity_success"),
    H5_CLOUD_INDEX_SUCCESS(420214, "h5_cloud_index_success"),
    /*  ============================ end ============================ */

    /**
     * 上报 webviewFragment中Activity 中关键事件
     */
    CLICK_INTO_WEBVIEW_FROM_4G_HELP(420001, "click_into_webview_from_4g_help"),
    /**
     * Webview entry sources use 420001 to 420015, directly below the 4201xx H5 entry block.
     */
    CLICK_INTO_WEBVIEW_FROM_ALARMMSGEDIT(420002, "click_into_webview_from_alarmmsgedit"),
    CLICK_INTO_WEBVIEW_FROM_CLOUDSERVICECHANNEL(420003, "click_into_webview_from_cloudservicechannel"),
    CLICK_INTO_WEBVIEW_FROM_LOCAL_CLOUD(420004, "click_into_webview_from_local_cloud"),
    CLICK_INTO_WEBVIEW_FROM_DOORLOCK(420005, "click_into_webview_from_doorlock"),
    CLICK_INTO_WEBVIEW_FROM_MONITOR(420006, "click_into_webview_from_monitor"),
    CLICK_INTO_WEBVIEW_FROM_MSG_FRAGMENT(420007, "click_into_webview_from_msg_fragment"),
    CLICK_INTO_WEBVIEW_FROM_BOTTOM_FRAGMENT(420008, "click_into_webview_from_bottom_fragment"),
    CLICK_INTO_WEBVIEW_FROM_DEV_SETTING(420009, "click_into_webview_from_dev_setting"),
    CLICK_INTO_WEBVIEW_FROM_DEV_STORAGE_SETTING(420010, "click_into_webview_from_dev_storage_setting"),
    CLICK_INTO_WEBVIEW_FROM_DOORLOCK_SET(420011, "click_into_webview_from_doorlock_set"),
    CLICK_INTO_WEBVIEW_FROM_IDR_SET(420012, "click_into_webview_from_idr_set"),
    CLICK_INTO_WEBVIEW_FROM_PLAYBACK_FRAGMENT(420013, "click_into_webview_from_playback_fragment"),
    CLICK_INTO_WEBVIEW_FROM_PEEP(420014, "click_into_webview_from_peep"),
    CLICK_INTO_WEBVIEW_FROM_TIPS(420015, "click_into_webview_from_tips"),


    //首页底部四个按钮的点击
    CLICK_HOME_TAB_DEVICE(410201, "click_home_tab_device"),
    /**
     * The four tab clicks are 410201 to 410204. The service-tab display below jumps to 410213,
     * leaving a gap.
     */
    CLICK_HOME_TAB_PIC(410202, "click_home_tab_pic"),
    CLICK_HOME_TAB_SERVICE(410203, "click_home_tab_service"),
    CLICK_HOME_TAB_MINE(410204, "click_home_tab_mine"),
    //首页服务被展示
    SHOW_HOME_TAB_SERVICE(410213, "show_home_tab_service"),

    //首页联系客服点击
    CLICK_HOME_CUSTOM_SERVICE(410300, "click_home_custom_service"),

    /**
     * =============================== H5 支付信息错误打点 ===============================
     */
    H5_PAY_ERROR_PAYPAL(430001, "h5_pay_error_paypal"),
    /**
     * The transfer errors below are these codes plus 100. H5_PAY_ERROR_PIX is 430003 and
     * H5_PAY_ERROR_PIX_TRANSFER is 430103, with the same payment order in both blocks.
     */
    H5_PAY_ERROR_UNLIMIT(430002, "h5_pay_error_unlimit"),
    H5_PAY_ERROR_PIX(430003, "h5_pay_error_pix"),
    H5_PAY_ERROR_QIWI(430004, "h5_pay_error_qiwi"),
    H5_PAY_ERROR_SBERPAY(430005, "h5_pay_error_sberpay"),

    /**
     * =============================== H5 转账信息错误打点 ===============================
     */
    H5_PAY_ERROR_PAYPAL_TRANSFER(430101, "h5_pay_error_paypal_transfer"),
    H5_PAY_ERROR_UNLIMIT_TRANSFER(430102, "h5_pay_error_unlimit_transfer"),
    H5_PAY_ERROR_PIX_TRANSFER(430103, "h5_pay_error_pix_transfer"),
    H5_PAY_ERROR_QIWI_TRANSFER(430104, "h5_pay_error_qiwi_transfer"),
    H5_PAY_ERROR_SBERPAY_TRANSFER(430105, "h5_pay_error_sberpay_transfer"),

    INTO_PAGE_PLAYBACK(600900, "into_page_playback"),//进入回放页面

    INTO_PAGE_LIVE(600860, "into_page_live"),//进入实时页
    /**
     * Both reported names here spell tpis where the identifiers say TIPS. Queries must use the
     * literal strings.
     */
    SHOW_MONITOR_TIPS_BUY(600861, "show_monitor_tpis_buy"),//监控页购买入口展示
    CLICK_MONITOR_TIPS_BUY(600862, "click_monitor_tpis_buy"),//监控页购买入口点击
    SHOW_MONITOR_DIALOG_BUY_CLOUD(600863, "show_monitor_dialog_buy_cloud"),//监控页-云存储弹窗展示
    CLICK_MONITOR_DIALOG_BUY_CLOUD(600864, "click_monitor_dialog_buy_cloud"),//监控页-云存储弹窗点击
    SHOW_MONITOR_DIALOG_BUY_AI(600865, "show_monitor_dialog_buy_ai"),//监控页-ai弹窗展示
    CLICK_MONITOR_DIALOG_BUY_AI(600866, "click_monitor_dialog_buy_ai"),//监控页-ai弹窗点击

    INTO_PAGE_MESSAGE(600990, "into_page_message"),//进入消息列表页

    /**
     * Each fetch start here pairs with a success code that shares its last three digits under a
     * 400 prefix. FULL_GET_PMS_TRANSLATE is 600710 and its success is 400710.
     */
    FULL_GET_PMS_TRANSLATE(600710, "full_get_pms_translate"),//拉取全量的多语言文件
    FULL_GET_PMS_TRANSLATE_SUCCESS(400710, "full_get_pms_translate_success"),//拉取全量的多语言文件成功
    /**
     * The reported names for the increment pair drop the pms part that the identifiers contain.
     */
    INCREMENT_GET_PMS_TRANSLATE(600711, "increment_get_translate"),//拉取增量的多语言文件
    INCREMENT_GET_PMS_TRANSLATE_SUCCESS(400711, "increment_get_translate_success"),//拉取增量的多语言文件成功
    DOWNLOAD_PMS_PIC_START(600712, "download_pms_pic_start"),//多语言图片开始下载
    DOWNLOAD_PMS_PIC_SUCCESS(400712, "download_pms_pic_success"),//多语言图片下载成功
    DEV_LOGIN_HOME_ITEM_CLICK(610000, "dev_login_home_item_click"),//登录设备首页点击
    DEV_LOGIN_INTO_MONITOR(610001, "dev_login_into_monitor"),//登录设备进入监控页面

    //服务评价打点
    SHOW_COMMENT_DIALOG(610002, "show_comment_dialog"),//服务评价弹窗
    CLICK_JUMP_COMMENT(610003, "click_jump_comment"),//服务评价点击去评论
    CLICK_COMMENT_FEEDBACK(610004, "click_comment_feedback"),//服务评价点击反馈

    //设备升级
    SHOW_DEV_UPDATE_DIALOG(620001, "show_dev_update_dialog"),//升级弹窗展示
    CLICK_DEV_UPDATE_DIALOG(620002, "click_dev_update_dialog"),//升级按钮点击
    DEV_UPDATE_SUCCESS(620003, "dev_update_success"),//设备升级成功
    DEV_UPDATE_FAIL(620004, "dev_update_fail"),//设备升级失败

    /**
     * The semicolon ends the constant list. A new constant added after this one needs this
     * semicolon turned into a comma and the semicolon moved to the new last entry.
     */
    WEBVIEW_LOAD_SUCCESS(430200, "webview_load_success");//webview加载成功上报

    /**
     * Not final, so the setters below can overwrite the value given at construction.
     */
    private int code;
    private String eventName;

    /**
     * Enum constructors are implicitly private and run once per constant during class
     * initialisation. These two assignments are therefore the starting values every caller sees
     * until a setter runs.
     */
    AppEvent(int code, String eventName){
        this.code = code;
        this.eventName = eventName;
    }

    /**
     * Returns the current code, which may differ from the declared literal if setCode has been
     * called on this constant. Because codes repeat, the result does not identify a single
     * constant.
     */
    public int getCode() {
        return code;
    }

    /**
     * Enum.valueOf looks constants up by identifier, not by this string. Mapping a reported name
     * back to a constant means scanning values() and comparing getEventName, and some names, such
     * as page_monitor_play_success, match several constants.
     */
    public String getEventName() {
        return eventName;
    }

    /**
     * Each constant is a single shared instance, so this changes what getCode returns for every
     * caller in the process from then on. It is not scoped to the caller.
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * As with setCode, the new name replaces the declared literal on the shared instance for all
     * later getEventName calls.
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }


}
