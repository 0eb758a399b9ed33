/*
 * Shows a single image file in a square, zoomable view and lets the user save a cached copy, share
 * it or delete it. onDataLoaded binds the views and installs the listeners. It then calls
 * readIntentAndShow, which checks that the file exists, works out savePath once, sizes the view
 * and loads the image. The save button copies currentPath to savePath through onStatusChanged,
 * while the right title button asks for storage permission and onPermissionGranted stores the file
 * in the phone album. currentPath and savePath are fixed when the intent is read and are shared by
 * every action.
 */
package com.sydevia.activity.localset;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.CallbackHub;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.ShareUtils;
import com.sydevia.widget.DisplayImageView;

import app.util.AppUtils;

import app.storage.FileStorage;

import callback.PermissionCallback;

import java.io.File;

import errors.PermissionActivity;

import permission.PermissionResult;

import uk.co.senab.photoview.PhotoViewAttacher;

public class LocalImageShowActivityOne extends PermissionActivity {

    public ButtonCheck deleteButton;

    public LinearLayout bottomLayout;

    public DisplayImageView imageView;

    public ProgressBar progressBar;

    public XTitleBar titleBar;

    public ButtonCheck shareButton;

    public String currentPath;
    /**
     * Derived once from currentPath in readIntentAndShow; the save button copies to it and checks
     * it to decide whether the image is already saved.
     */
    public String savePath;

    /**
     * Created on the first successful load and reused afterwards, so zooming is attached to the
     * inner image view only once.
     */
    public PhotoViewAttacher photoViewAttacher;

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_local_image_view_one);
        initViews();
        initListeners();
        readIntentAndShow();
    }

    public final void readIntentAndShow() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        String picturePathTemp = intent.getStringExtra("iamgePath");
        // A path that FileUtils.exists rejects closes the viewer before any view is changed.
        if (!FileUtils.exists(picturePathTemp)) {
            finish();
            return;
        }
        File cacheF = new File(MyApplication.getCachePath());
        if (!cacheF.exists()) {
            cacheF.mkdirs();
        }
        // Defaults to true; the bottom bar is shown only when the save button is hidden, so
        // exactly one of the two is visible at this point.
        boolean isShowSave = intent.getBooleanExtra("isShowSave", true);
        findViewById(R.id.save_btn).setVisibility(isShowSave ? View.VISIBLE : View.GONE);
        bottomLayout.setVisibility(isShowSave ? View.GONE : View.VISIBLE);

        currentPath = picturePathTemp;
        // The save target is derived by replacing every tempPath occurrence, using the device
        // cache subdirectory when getScreenDevId() is set and the general cache path otherwise. A path
        // without tempPath stays unchanged, so it already "exists".
        if (!StringUtils.isStringNULL(getScreenDevId())) {
            savePath = picturePathTemp.replace(MyApplication.tempPath, MyApplication.getCacheSubDir(getScreenDevId()));
        } else {
            savePath = picturePathTemp.replace(MyApplication.tempPath, MyApplication.getCachePath());
        }

        // The progress bar is shown here and hidden by loadImage only when the file loads, so a
        // failed load leaves it visible.
        progressBar.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Both sides use the screen width, giving a square view, e.g. 1080 by 1080 pixels on a
        // screen 1080 pixels wide.
        layoutParams.height = AppUtils.getScreenWidth(this);
        layoutParams.width = layoutParams.height;
        imageView.setLayoutParams(layoutParams);

        loadImage(picturePathTemp);

        // This refines the isShowSave visibility set above. An existing saved copy hides the
        // button, and a missing one keeps it as isShowSave set it.
        findViewById(R.id.save_btn).setVisibility(isShowSave && !FileUtils.exists(savePath) ? View.VISIBLE : View.GONE);
    }

    public final boolean loadImage(String imagePath) {
        // Returns false without touching the views unless AppUtils.isValidPath accepts the path
        // and the file exists.
        if (AppUtils.isValidPath(imagePath)) {
            File file = new File(imagePath);
            if (file.exists()) {
                progressBar.setVisibility(View.GONE);
                imageView.setImagePath(imagePath);
                imageView.setHasGestureOperate(true);
                if (photoViewAttacher == null) {
                    photoViewAttacher= new PhotoViewAttacher(imageView.getGeneralImageView());
                }
                return true;
            }
        }
        return false;
    }


    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                LocalImageShowActivityOne.this.finish();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // Android 13 and later ask for READ_MEDIA_IMAGES, earlier versions for
                // WRITE_EXTERNAL_STORAGE; this request passes no callback.
                requestStoragePermission(LocalImageShowActivityOne.this, FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.READ_MEDIA_IMAGES} :
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        });
        shareButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                requestStoragePermissionWithCallback(LocalImageShowActivityOne.this,
                        FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionCallback() {
                            @Override
                            public void onResult(PermissionResult result) {
                                // The image is shared only with a non-null, granted result.
                                if (result != null && result.granted) {
                                    ShareUtils.getInstance(LocalImageShowActivityOne.this)
                                            .shareImage(currentPath);
                                }
                            }
                        }, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.READ_MEDIA_IMAGES} :
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                return false;
            }
        });
        deleteButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                CommonDialogs.showConfirmCancelDialog(LocalImageShowActivityOne.this, FunSDK.TS("Be_Sure_To_Delete"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletion runs only after the user confirms in the dialog, and
                                // then the viewer closes.
                                FileUtils.deleteFile(currentPath);
                                LocalImageShowActivityOne.this.finish();
                            }
                        }, null);
                return false;
            }
        });

        // Both the image and the save button report clicks to the activity; onStatusChanged acts
        // only on the save button id.
        imageView.setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
    }

    public final void initViews() {
        bottomLayout = findViewById(R.id.ll_bottom);
        imageView = findViewById(R.id.iv_qrcode);
        progressBar = findViewById(R.id.pb_qrcode);
        titleBar = findViewById(R.id.local_image_title);
        shareButton = findViewById(R.id.btn_share);
        deleteButton = findViewById(R.id.btn_delete);
        // Nothing in this class shows the delete button again.
        deleteButton.setVisibility(View.GONE);
    }

    @Override
    public void onStatusChanged(int resId) {
        if (resId == R.id.save_btn) {
            // savePath from readIntentAndShow is used directly. An existing copy only shows a
            // toast, and a successful copy notifies CallbackHub listeners with code 0 and the path
            // before closing.
            if (FileUtils.exists(savePath)) {
                Toast.makeText(LocalImageShowActivityOne.this, FunSDK.TS("TR_Pic_Has_Been_Saved_Tip"), Toast.LENGTH_SHORT).show();
            } else {
                if (FileUtils.copyFile(currentPath, savePath)) {
                    Toast.makeText(LocalImageShowActivityOne.this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    CallbackHub.getInstance().notifyListener(0, savePath);
                    finish();
                } else {
                    Toast.makeText(LocalImageShowActivityOne.this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * Returns the displayed path, which is null if the intent check closed the viewer early.
     */
    public static String getCurrentPath(LocalImageShowActivityOne currentActivity) {
        return currentActivity.currentPath;
    }

    /**
     * Static forwarders to the base permission checks; the callback form lets the caller handle
     * the result itself.
     */
    public  static  boolean requestStoragePermission(LocalImageShowActivityOne currentActivity,String message,String[]  permissions){
        return currentActivity.checkPermissionsSimple(message,permissions);
    }
    public  static boolean requestStoragePermissionWithCallback(LocalImageShowActivityOne currentActivity,String message,PermissionCallback PermissionCallback, String[] permissions){
        return currentActivity.checkPermissions(message,PermissionCallback,permissions);
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
        // Unlike the save button, this stores currentPath in the phone album and shows a
        // confirmation only when saveToAlbum returns a non-empty path.
        String temp = FileStorage.saveToAlbum(LocalImageShowActivityOne.this,currentPath);
        if (!StringUtils.isStringNULL(temp)) {
            CommonDialogs.showConfirmDialog(this, FunSDK.TS("TR_Save_File_To_Phone_Album"), null);
        }
    }

    @Override
    public void onPermissionDenied(PermissionResult permissionResult) {
    }

    @Override
    public void onPermissionDialogResult(boolean z, PermissionResult permissionResult) {

    }
}
