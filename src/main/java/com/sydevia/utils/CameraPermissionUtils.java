/*
 * Probes whether the camera can really be used once camera permission is granted, by opening the
 * device camera. On older Android releases running one particular ROM type, a granted permission
 * that still fails the probe shows a toast.
 */
package com.sydevia.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.widget.Toast;

import com.lib.FunSDK;

public class CameraPermissionUtils {
    /**
     * Returns true only below API 23 on the ROM type RomUtils checks, and only when some CAMERA
     * entry in permissions is granted but isCameraAvailable fails; the toast is shown first. Every
     * other case returns false, including an empty permissions array.
     */
    public static boolean checkCameraPermission(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && RomUtils.RomType.FLYME == RomUtils.getRomType()) {
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.CAMERA.equals(permissions[i])
                        && androidx.core.content.ContextCompat.checkSelfPermission(context, permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                    if (!isCameraAvailable()) {
                        Toast.makeText(context.getApplicationContext(), FunSDK.TS("No_Permission_CAMERA"), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Opens the default camera and writes its parameters back; any exception gives false. The
     * camera is released whenever open succeeded, even if the parameter step threw.
     */
    public static boolean isCameraAvailable() {
        boolean result = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            result = false;
        }
        if (mCamera != null) {
            mCamera.release();
        }
        return result;
    }

}
