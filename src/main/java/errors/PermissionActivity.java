/*
 * Permission base screen built on RxPermissions. checkPermissions and checkPermissionsSimple
 * consult CameraPermissionUtils and the denied list, then either request at once or show a
 * PermissionDialog whose click starts the request. Each request subscribes a handler to
 * requestEach, which receives one Permission per name and writes into a one-element boolean array
 * that the request method returns. PermissionResultHandler reports through a PermissionCallback,
 * and PermissionRequestHandler through the three abstract hooks. On a denial both handlers show a
 * cancel or settings dialog whose buttons report again.
 */
package errors;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.lib.FunSDK;
import com.mobile.base.DeviceBaseActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.CameraPermissionUtils;
import com.sydevia.utils.NotificationSettingsHelper;
import com.sydevia.utils.RuntimePermissionHelper;

import callback.PermissionCallback;
import permission.PermissionResult;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public abstract class PermissionActivity extends DeviceBaseActivity
{
    /**
     * Created in onCreate; the request methods dereference it, so they must not run before that.
     */
    public RxPermissions permissionHelper;

    private void retryPermissionRequest(String title, String[] permissions, View v)
    {
        this.requestPermissionsWithTitle(title, permissions);
    }

    private void retryPermissionRequestWithCallback(String title, PermissionCallback callback, String[] permissions, View v)
    {
        this.requestPermissionsWithCallback(title, callback, permissions);
    }

    /**
     * Callers reading [0] right after the call see only results delivered before return, and
     * dialog buttons can change it later. With several permissions each emission overwrites [0],
     * so the last one decides: camera granted and then microphone denied leaves false.
     */
    @NonNull
    public final boolean[] requestPermissionsWithTitle(String title, String[] permissions)
    {
        final boolean[] granted = new boolean[1];

        this.permissionHelper.requestEach(permissions).subscribe(new PermissionRequestHandler(this, granted, title));

        return granted;
    }

    /**
     * Same flow as requestPermissionsWithTitle, but results go to callback instead of the abstract
     * hooks.
     */
    @NonNull
    public final boolean[] requestPermissionsWithCallback(String title, PermissionCallback callback, String[] permissions)
    {
        final boolean[] granted = new boolean[1];

        this.permissionHelper.requestEach(permissions).subscribe(new PermissionResultHandler(this, granted, title, callback));

        return granted;
    }

    /**
     * Returns false when CameraPermissionUtils reports true, when the dialog is shown instead of
     * requesting, or when anything throws; otherwise it returns the array value read right after
     * requesting.
     */
    @SuppressLint("CheckResult")
    public boolean checkPermissions(String title, final PermissionCallback callback, final String... permissions)
    {
        try
        {
            if (CameraPermissionUtils.checkCameraPermission(PermissionActivity.this, permissions))
                return false;

            ArrayList denied = RuntimePermissionHelper.getDeniedPermissions(PermissionActivity.this, permissions);

            // Requests at once when nothing is denied yet or the SUPPORT_GOOGLE_AD config flag is
            // on; otherwise the denied names are shown first, and the request waits for the dialog
            // click.
            if (denied.size() <= 0 || AppConfig.getBoolean(this, "SUPPORT_GOOGLE_AD"))
                return this.requestPermissionsWithCallback(title, callback, permissions)[0];

            else
            {
                final PermissionActivity activity = PermissionActivity.this;

                PermissionDialog.getInstance(this).showPermissions(denied).show(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        activity.retryPermissionRequestWithCallback(title, callback, permissions, v);
                    }
                });

                // The outcome of the deferred request reaches callback, not this return value.
                return false;
            }
        }

        catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Variant of checkPermissions whose results go to the abstract hooks through
     * PermissionRequestHandler.
     */
    @SuppressLint("CheckResult")
    public boolean checkPermissionsSimple(String title, final String... permissions)
    {
        try
        {
            if (CameraPermissionUtils.checkCameraPermission(PermissionActivity.this, permissions))
                return false;

            ArrayList denied = RuntimePermissionHelper.getDeniedPermissions(this, permissions);

            if (denied.size() <= 0 || AppConfig.getBoolean(this, "SUPPORT_GOOGLE_AD"))
                return this.requestPermissionsWithTitle(title, permissions)[0];

            else
            {
                final PermissionActivity activity = PermissionActivity.this;

                PermissionDialog.getInstance(this).showPermissions(denied).show(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        activity.retryPermissionRequest(title, permissions, v);
                    }
                });

                return false;
            }
        }

        catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Called by PermissionRequestHandler for each granted permission.
     */
    public abstract void onPermissionGranted(PermissionResult result);

    /**
     * Called for each denied permission, right after the settings dialog appears and before the
     * user answers it.
     */
    public abstract void onPermissionDenied(PermissionResult result);

    /**
     * The dialog passes false for cancel and true after opening settings; true does not mean the
     * permission is now granted.
     */
    public abstract void onPermissionDialogResult(boolean authorized, PermissionResult result);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Built before super.onCreate, so it already exists if the base onCreate leads to a
        // permission request.
        this.permissionHelper = new RxPermissions(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Consumer for requestEach that maps each Permission to the shared array and to callback.
     */
    public static class PermissionResultHandler implements Consumer<Permission>
    {
        private final PermissionActivity activity;
        private final boolean[] results;
        private final String message;
        private final PermissionCallback callback;

        public PermissionResultHandler(PermissionActivity activity, boolean[] results, String message, PermissionCallback callback)
        {
            this.activity = activity;
            this.results = results;
            this.message = message;
            this.callback = callback;
        }

        @Override
        public void accept(final Permission result) throws Exception
        {
            // A grant shows no dialog; callback is called once at the end of accept.
            if (result.granted)
                this.results[0] = true;

            else if (result.shouldShowRequestPermissionRationale)
            {
                // Denied with a rationale to show: either dialog button passes the unchanged
                // result to callback.
                this.results[0] = false;

                CommonDialogs.showTwoButtonDialog(this.activity, this.message, FunSDK.TS("cancel"),
                        FunSDK.TS("Go_To_Setting"), new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                results[0] = false;
                                callback.onResult(new PermissionResult(result.name, result.granted, result.shouldShowRequestPermissionRationale));
                            }
                        }, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                NotificationSettingsHelper.openAppSettings(activity.getApplicationContext());
                                callback.onResult(new PermissionResult(result.name, result.granted, result.shouldShowRequestPermissionRationale));
                                // Set once settings was opened, although result.granted is false
                                // in this branch.
                                results[0] = true;
                            }
                        });
            }

            else
            {
                // Denied with no rationale to show; the dialog's settings button is the way
                // forward here.
                this.results[0] = false;

                CommonDialogs.showTwoButtonDialog(this.activity, this.message, FunSDK.TS("cancel"),
                        FunSDK.TS("Go_To_Setting"), new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                results[0] = false;
                                callback.onResult(new PermissionResult(result.name, result.granted, result.shouldShowRequestPermissionRationale));
                            }
                        }, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // REQUEST_INSTALL_PACKAGES is not granted through the app's
                                // permission page, so it opens the install settings instead.
                                if ("android.permission.REQUEST_INSTALL_PACKAGES".equals(result.name))
                                    NotificationSettingsHelper.openInstallSettings(activity.getApplicationContext());

                                else
                                    NotificationSettingsHelper.openAppSettings(activity.getApplicationContext());

                                callback.onResult(new PermissionResult(result.name, result.granted, result.shouldShowRequestPermissionRationale));
                                // result.granted is false in this branch, so this writes false.
                                results[0] = result.granted;
                            }
                        });
            }

            // Only grants reach callback here; denials reach it only through the dialog buttons.
            if (result.granted)
                this.callback.onResult(new PermissionResult(result.name, result.granted, result.shouldShowRequestPermissionRationale));
        }
    }

    /**
     * Consumer for requestEach that reports through the activity's abstract hooks instead of a
     * callback.
     */
    public static class PermissionRequestHandler implements Consumer<Permission>
    {
        private final PermissionActivity activity;
        private final boolean[] results;
        private final String message;

        public PermissionRequestHandler(PermissionActivity activity, boolean[] results, String message)
        {
            this.activity = activity;
            this.results = results;
            this.message = message;
        }

        @Override
        public void accept(final Permission result) throws Exception
        {
            // One result is built up front and shared by the immediate hooks and the later dialog
            // buttons.
            final PermissionResult res = new PermissionResult(result.name, result.granted, result.shouldShowRequestPermissionRationale);
            if (result.granted)
            {
                this.results[0] = true;
                this.activity.onPermissionGranted(res);
            }

            else if (result.shouldShowRequestPermissionRationale)
            {
                this.results[0] = false;

                CommonDialogs.showTwoButtonDialog(this.activity, this.message, FunSDK.TS("cancel"),
                        FunSDK.TS("Go_To_Setting"), new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                results[0] = false;

                                activity.onPermissionDialogResult(false, res);
                            }
                        }, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                NotificationSettingsHelper.openAppSettings(activity.getApplicationContext());

                                activity.onPermissionDialogResult(true, res);

                                // Set once settings was opened; the permission itself may still be
                                // denied.
                                results[0] = true;
                            }
                        });

                // Runs as soon as the dialog appears, so onPermissionDenied comes before any
                // onPermissionDialogResult.
                this.activity.onPermissionDenied(res);
            }

            else
            {
                this.results[0] = false;

                // This branch shows the same dialog and also calls onPermissionDenied.
                CommonDialogs.showTwoButtonDialog(this.activity, this.message, FunSDK.TS("cancel"),
                        FunSDK.TS("Go_To_Setting"), new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                results[0] = false;

                                activity.onPermissionDialogResult(false, res);
                            }
                        }, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if ("android.permission.REQUEST_INSTALL_PACKAGES".equals(result.name))
                                    NotificationSettingsHelper.openInstallSettings(activity.getApplicationContext());

                                else
                                    NotificationSettingsHelper.openAppSettings(activity.getApplicationContext());

                                activity.onPermissionDialogResult(true, res);

                                results[0] = true;
                            }
                        });

                this.activity.onPermissionDenied(res);
            }
        }
    }
}
