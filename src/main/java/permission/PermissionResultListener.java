package permission;

import com.tbruyelle.rxpermissions2.Permission;

/** Told the answer for each permission of a request (also after the settings dialog it may show). */
public interface PermissionResultListener {
    void onResult(Permission permission);
}
