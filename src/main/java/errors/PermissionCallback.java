package errors;

import com.lib.FunSDK;
import com.sydevia.dialog.CommonDialogs;

import permission.PermissionResultListener;

import com.tbruyelle.rxpermissions2.Permission;

import io.reactivex.functions.Consumer;

/**
 * Handles one permission result. Granted sets the shared flag. The other two outcomes show a
 * cancel/settings dialog with different listeners. callback.onResult runs at once for a grant, and
 * for a denial from whichever dialog button is tapped.
 */
public class PermissionCallback implements Consumer<Permission> {
    public final PermissionDevSetActivity activity;
    public final boolean[] granted;
    public final String title;
    public final PermissionResultListener callback;


    public PermissionCallback(PermissionDevSetActivity activity, boolean[] granted, String title, PermissionResultListener callback) {
        this.activity = activity;
        this.granted = granted;
        this.title = title;
        this.callback = callback;
    }

    @Override
    public void accept(Permission t) throws Exception {
        if (t.granted) {
            // 权限申请成功回调,续执行回调
            granted[0] = true;
        } else if (t.shouldShowRequestPermissionRationale) {
            granted[0] = false;
            CommonDialogs.showTwoButtonDialog(activity, title, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new DenyListener(this, t), new OpenSettingsListener(this, t));
        } else {
            // 权限拒绝回调
            granted[0] = false;
            CommonDialogs.showTwoButtonDialog(activity, title, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new DenyRetryListener(this, t), new OpenInstallSettingsListener(this, t));
        }
        if (t.granted) callback.onResult(t);
    }
}
