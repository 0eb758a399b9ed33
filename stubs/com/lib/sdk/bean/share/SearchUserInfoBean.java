// Stands in for the cloud SDK's user search result (com.lib.sdk.bean.share.SearchUserInfoBean).
package com.lib.sdk.bean.share;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class SearchUserInfoBean implements Serializable {
    private String id;
    private String account;

    @JSONField(name = "id")
    public String getId() {
        return id;
    }

    @JSONField(name = "id")
    public void setId(String id) {
        this.id = id;
    }

    @JSONField(name = "account")
    public String getAccount() {
        return account;
    }

    @JSONField(name = "account")
    public void setAccount(String account) {
        this.account = account;
    }
}
