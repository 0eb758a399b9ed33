/*
 * Displays one or more image files in a swipeable LooperImageView and lets the user save, share or
 * delete the one on screen. onDataLoaded binds the views and installs the listeners. It then reads
 * the intent, which fills imagePaths and the starting position before the images are handed to the
 * looper. The looper's select callback runs showImage, which sets position and currentPath
 * together and adjusts the buttons and title; every save, share and delete action works on
 * currentPath. Saving either copies the file into the app cache and reports it through
 * CallbackHub, or, once storage permission is granted outside alarm mode, stores it in the phone
 * album.
 */
package com.sydevia.activity.localset;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.sydevia.utils.ToastUtils;
import com.sydevia.widget.LooperImageView;

import callback.PermissionCallback;

import errors.PermissionActivity;

import permission.PermissionResult;

import app.storage.FileStorage;

import java.io.File;
import java.util.ArrayList;

public class LocalImageShowActivity extends PermissionActivity {

    public ImageView emptyImageView;

    public LooperImageView looperImageView;

    public ProgressBar progressBar;

    public XTitleBar titleBar;

    public ButtonCheck shareButton;

    public ButtonCheck deleteButton;

    /**
     * Set from the "isUrl" extra; when true, showImage hides save, share and delete.
     */
    public boolean isUrl;

    public LinearLayout bottomLayout;

    /**
     * Holds the paths shown by the looper; position indexes it and must stay below its size.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * Assigned only in showImage, so it is null until the looper first reports a selection.
     */
    public String currentPath;
    public boolean isLocal = false;

    public int position = 0;
    /**
     * In alarm mode the right title button is hidden, an empty list shows a placeholder instead of
     * closing, and a permission grant copies into the cache instead of the album.
     */
    public boolean isAlarmPicVideo;
    /**
     * When non-empty, replaces the "index/total" counter as the title.
     */
    public String timeText;

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_local_image_view);
        initViews();
        initListeners();
        readIntentExtras();
    }

    @Override
    public void onStatusChanged(int resId) {
        if (resId == R.id.save_btn) {
            // The target path comes from imagePaths at position while the copy source is
            // currentPath; showImage keeps both on the same entry.
            String temp = getSavePath();
            if (StringUtils.isStringNULL(temp)) {
                ToastUtils.showToast(this, FunSDK.TS("No_Picture"), true);
                return;
            }

            // An existing target counts as already saved and nothing is copied; on a successful
            // copy, listeners receive code 0 with the target path and the viewer closes.
            if (FileUtils.exists(temp)) {
                Toast.makeText(LocalImageShowActivity.this, FunSDK.TS("TR_Pic_Has_Been_Saved_Tip"), Toast.LENGTH_SHORT).show();
            } else {
                if (FileUtils.copyFile(currentPath, temp)) {
                    Toast.makeText(LocalImageShowActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    CallbackHub.getInstance().notifyListener(0, temp);
                    finish();
                } else {
                    Toast.makeText(LocalImageShowActivity.this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns null for an empty list. Otherwise every occurrence of tempPath in the current path
     * is replaced with the device cache subdirectory when getScreenDevId() is set, or with the general
     * cache path. For example, tempPath + "/a.jpg" becomes getCachePath() + "/a.jpg". A path
     * without tempPath comes back unchanged.
     */
    public final String getSavePath() {
        if (imagePaths.size() == 0)
            return null;
        String temp = imagePaths.get(position);
        if (!StringUtils.isStringNULL(getScreenDevId())) {
            temp = temp.replace(MyApplication.tempPath, MyApplication.getCacheSubDir(getScreenDevId()));
        } else {
            temp = temp.replace(MyApplication.tempPath, MyApplication.getCachePath());
        }
        return temp;
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        isUrl = intent.getBooleanExtra("isUrl", false);
        isLocal = intent.getBooleanExtra("isLocal", false);
        isAlarmPicVideo = getIntent().getBooleanExtra("isAlarmPicVideo", false);
        // Alarm mode hides the right title button that requests storage permission.
        titleBar.getRightBtn().setVisibility(isAlarmPicVideo ? View.GONE : View.VISIBLE);

        String topHead = intent.getStringExtra("iamgePath");
        timeText = intent.getStringExtra("time");
        // A single "iamgePath" extra wins over an "imageList" extra; it must name an existing file
        // or the viewer closes, and it always starts at position 0.
        if (!TextUtils.isEmpty(topHead)) {
            if (!FileUtils.exists(topHead)) {
                finish();
                return;
            }
            imagePaths.add(topHead);
            position = 0;
        } else if (intent.getStringArrayListExtra("imageList") != null) {
            imagePaths.addAll(intent.getStringArrayListExtra("imageList"));
            position = intent.getIntExtra("position", 0);
        }
        // Covers both an empty list and an out-of-range start, e.g. three paths with position 3;
        // alarm mode shows the empty placeholder and hides the bottom bar, and any other mode
        // closes.
        if (imagePaths.size() <= position) {
            if (isAlarmPicVideo) {
                emptyImageView.setVisibility(View.VISIBLE);
                ToastUtils.showToast(this, FunSDK.TS("No_Picture"), true);
                progressBar.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            } else {
                finish();
            }
            return;
        }

        progressBar.setVisibility(View.GONE);
        // The cache directory is created before the images are shown, since getSavePath may point
        // into it.
        File cacheF = new File(MyApplication.getCachePath());
        if (!cacheF.exists()) {
            cacheF.mkdirs();
        }
        looperImageView.setImages(imagePaths, position);
    }

    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                LocalImageShowActivity.this.finish();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // Android 13 and later ask for READ_MEDIA_IMAGES, earlier versions for
                // WRITE_EXTERNAL_STORAGE; unlike the share button's request, this one passes no
                // callback.
                requestStoragePermission(LocalImageShowActivity.this, FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.READ_MEDIA_IMAGES} :
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        });
        shareButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                requestStoragePermissionWithCallback(LocalImageShowActivity.this,
                        FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionCallback() {
                            @Override
                            public void onResult(PermissionResult result) {
                                // Sharing goes ahead only with a non-null, granted result; a
                                // denial does nothing.
                                if (result != null && result.granted) {
                                    ShareUtils.getInstance(LocalImageShowActivity.this)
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
                CommonDialogs.showConfirmCancelDialog(LocalImageShowActivity.this, FunSDK.TS("Be_Sure_To_Delete"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The file at currentPath is deleted only after the user confirms;
                                // no cancel handler is passed.
                                FileUtils.deleteFile(currentPath);
                                LocalImageShowActivity.this.finish();
                            }
                        }, null);
                return false;
            }
        });

        findViewById(R.id.save_btn).setOnClickListener(this);
        // Each selection in the looper routes through showImage, the only place currentPath and
        // position change after the intent is read.
        looperImageView.setSelectCallBack(index -> showImage(index));
    }

    private void showImage(int index) {
        position = index;
        currentPath = imagePaths.get(index);
        // Remote images can't be saved, shared or deleted; local files offer share only; all
        // others offer save only.
        if (isUrl) {
            findViewById(R.id.save_btn).setVisibility(View.GONE);
            findViewById(R.id.btn_share).setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else if (isLocal) {
            findViewById(R.id.save_btn).setVisibility(View.GONE);
            findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.save_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.GONE);
        }
        if (StringUtils.isStringNULL(timeText)) {
            // The counter is one-based, so index 2 of five images reads "3/5".
            titleBar.setTitleText((index + 1) + "/" + imagePaths.size());
        } else {
            titleBar.setTitleText(timeText);
        }
    }

    public final void initViews() {
        bottomLayout = findViewById(R.id.ll_bottom);
        looperImageView = findViewById(R.id.looperImageView);
        progressBar = findViewById(R.id.pb_qrcode);
        titleBar = findViewById(R.id.local_image_title);
        shareButton = findViewById(R.id.btn_share);
        deleteButton = findViewById(R.id.btn_delete);
        bottomLayout.setVisibility(View.VISIBLE);
        // Nothing in this class makes the delete button visible again.
        deleteButton.setVisibility(View.GONE);
        emptyImageView = findViewById(R.id.iv_empty);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * Returns the path of the image on screen, which is null before the first selection.
     */
    public static String getCurrentPath(LocalImageShowActivity currentActivity) {
        return currentActivity.currentPath;
    }

    /**
     * Thin static forwarders to the base permission checks on the given activity; the callback
     * form lets the caller act on the result directly.
     */
    public  static  boolean requestStoragePermission(LocalImageShowActivity currentActivity,String message,String[]  permissions){
        return currentActivity.checkPermissionsSimple(message,permissions);
    }
    public  static boolean requestStoragePermissionWithCallback(LocalImageShowActivity currentActivity,String message,PermissionCallback PermissionCallback, String[] permissions){
        return currentActivity.checkPermissions(message,PermissionCallback,permissions);
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
        // Alarm mode repeats the save button's copy into the cache path; every other mode stores
        // currentPath in the phone album and shows a confirmation only when saveToAlbum returns a
        // non-empty path.
        if (isAlarmPicVideo) {
            String savePath = getSavePath();
            if (StringUtils.isStringNULL(savePath)) {
                ToastUtils.showToast(this, FunSDK.TS("No_Picture"), true);
                return;
            }

            if (FileUtils.exists(savePath)) {
                Toast.makeText(LocalImageShowActivity.this, FunSDK.TS("TR_Pic_Has_Been_Saved_Tip"), Toast.LENGTH_SHORT).show();
            } else {
                if (FileUtils.copyFile(currentPath, savePath)) {
                    Toast.makeText(LocalImageShowActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    CallbackHub.getInstance().notifyListener(0, savePath);
                    finish();
                } else {
                    Toast.makeText(LocalImageShowActivity.this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            String temp = FileStorage.saveToAlbum(LocalImageShowActivity.this,currentPath);
            if (!StringUtils.isStringNULL(temp)) {
                CommonDialogs.showConfirmDialog(this, FunSDK.TS("TR_Save_File_To_Phone_Album"), null);
            }
        }
    }

    @Override
    public void onPermissionDenied(PermissionResult permissionResult) {
    }

    @Override
    public void onPermissionDialogResult(boolean z, PermissionResult permissionResult) {

    }
}
