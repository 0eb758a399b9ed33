// Stands in for the device SDK's capture priority config bean (com.lib.sdk.bean.CapturePriorityBean).
package com.lib.sdk.bean;

import java.io.Serializable;

public class CapturePriorityBean implements Serializable {
    public int Type;
}
