// Stands in for the device SDK's local alarm light ability (com.lib.sdk.bean.AbilityLocalLedType).
package com.lib.sdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AbilityLocalLedType implements Serializable {
    public List<LedTip> LedTips = new ArrayList<>();
}
