package app.bradadex;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Only devUserId is read here; setMasterAccount sends it as the new master account.
 */
public class DevUser {
    // Filled by fastjson from the cloud's user list: {"account", "userId", "isMaster"}.
    @JSONField(name = "account")
    public String devUserId;
    @JSONField(name = "userId")
    public String devUserName;
    @JSONField(name = "isMaster")
    public boolean isMaster;
}
