/*
 * Serializable response holding six public string fields that are read and written directly, with
 * no accessors.
 */
package com.sydevia.data;

import java.io.Serializable;

public class SecurityPhoneResp implements Serializable {

    public String resultCode;
    public String desc;
    public String token;
    public String operatorType;
    public String securityphone;
    public String scripExpiresIn;
}
