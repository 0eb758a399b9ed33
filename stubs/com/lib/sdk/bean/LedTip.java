// Stands in for the device SDK's alarm light tip entry (com.lib.sdk.bean.LedTip).
package com.lib.sdk.bean;

import java.io.Serializable;

public class LedTip implements Serializable {
    public int LedEnum;
    public String LedText;
}
