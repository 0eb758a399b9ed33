// Stands in for the device SDK's door lock pairing state (com.lib.sdk.bean.doorlock.DoorLockAdded).
package com.lib.sdk.bean.doorlock;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoorLockAdded implements Serializable {
    public boolean ADD;
    public List<String> DoorLockID = new ArrayList<>();
}
