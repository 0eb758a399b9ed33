/*
 * Base device-settings screen that requests runtime permissions through RxPermissions. requestEach
 * emits one Permission per name, and a PermissionCallback handles each one, writing into a shared
 * one-element array. requestPermissions returns that array's value as it stands right after
 * subscribing, and false if the request throws. The helper is created in onCreate before
 * super.onCreate, so a request needs onCreate to have run.
 */
package errors;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.sydevia.devset.BaseDevSetActivity;

import permission.PermissionResultListener;

import com.tbruyelle.rxpermissions2.RxPermissions;

public abstract class PermissionDevSetActivity extends BaseDevSetActivity {
    private RxPermissions permissionHelper;

    // Requests the permissions; a denial shows a dialog that can lead to the settings page
    @SuppressLint("CheckResult")
    public boolean requestPermissions(final String message, final PermissionResultListener callback, String... permissions) {
        try {
            final boolean[] isGranted = {false};
            permissionHelper.requestEach(permissions)
                    .subscribe(new PermissionCallback(PermissionDevSetActivity.this, isGranted, message, callback));
            return isGranted[0];
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        permissionHelper = new RxPermissions(this);
        super.onCreate(savedInstanceState);
    }
}
