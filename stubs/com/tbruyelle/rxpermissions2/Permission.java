// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, not served by Maven Central):
// the answer for one permission.
package com.tbruyelle.rxpermissions2;

/**
 * Answers here have no equals or hashCode and so compare only by identity, unlike RxPermissions'
 * Permission, which compares name and both flags.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + "}";
    }
}
