// Stands in for the device SDK's "GetSafetyAbility" reply bean (com.lib.sdk.bean.GetSafetyAbility).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class GetSafetyAbility implements Serializable {
    private int question;
    private int verifyQRCode;
    private int setResetUser;

    @JSONField(name = "Question")
    public int getQuestion() {
        return question;
    }

    @JSONField(name = "Question")
    public void setQuestion(int question) {
        this.question = question;
    }

    @JSONField(name = "VerifyQRCode")
    public int getVerifyQRCode() {
        return verifyQRCode;
    }

    @JSONField(name = "VerifyQRCode")
    public void setVerifyQRCode(int verifyQRCode) {
        this.verifyQRCode = verifyQRCode;
    }

    @JSONField(name = "SetResetUser")
    public int getSetResetUser() {
        return setResetUser;
    }

    @JSONField(name = "SetResetUser")
    public void setSetResetUser(int setResetUser) {
        this.setResetUser = setResetUser;
    }
}
