// Stands in for the cloud SDK's login user entity (com.lib.sdk.entity.UserInfoEntity).
package com.lib.sdk.entity;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class UserInfoEntity implements Serializable {
    private AuthorizesEntity authorizesEntity;

    @JSONField(name = "authorizes")
    public AuthorizesEntity getAuthorizesEntity() {
        return authorizesEntity;
    }

    @JSONField(name = "authorizes")
    public void setAuthorizesEntity(AuthorizesEntity authorizesEntity) {
        this.authorizesEntity = authorizesEntity;
    }
}
