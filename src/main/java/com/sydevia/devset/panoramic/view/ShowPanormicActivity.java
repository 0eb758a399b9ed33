/*
 * Shows the panorama built from the image paths handed over under "imgList", and keeps an
 * orientation flag saved in preferences. Both reading the intent and each tap on the direction
 * button use the stored "isPositiveSitching" flag, which defaults to true. A tap flips the flag in
 * both the view and preferences. When the view reports a built bitmap, it is saved as a per-device
 * JPEG and added to the gallery. The preview button shows flow tips and, if the user continues,
 * opens live monitoring. Either way, this screen then finishes.
 */
package com.sydevia.devset.panoramic.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.connect.cofeonline.smart.R;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.PanoramaView;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.GalleryHelper;
import com.sydevia.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;

import push.FlowTipManager;
import app.panorama.PanoramaPositionHelper;
import app.util.PreferenceHelper;

public class ShowPanormicActivity extends DeviceBaseActivity implements PanoramaView.PanoramaListener {

    public PanoramaView panoramaView;

    public Button previewButton;

    public Button directionButton;

    public PanoramaPositionHelper positionHelper;

    @Override
    public void onDataLoaded(Bundle paramBundle) {
        setContentView(R.layout.activity_show_panoramic);
        panoramaView = findViewById(R.id.panoramaView);
        panoramaView.setOnPanormaViewListener(this);

        previewButton = findViewById(R.id.preview_btn);
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlowTipManager.getInstance().showFlowTips(getScreenDevId(), ShowPanormicActivity.this,
                        new FlowTipManager.ResultCallback() {
                    @Override
                    public void onResult(boolean fromContinueButton, boolean onlyOnce) {
                        if (fromContinueButton) {
                            Intent intent = new Intent(ShowPanormicActivity.this,
                                    MonitorActivity.class);

                            String[] devIds = DataCenter.getInstance().getDevIds();
                            // The whole id array is passed only when it has exactly four entries;
                            // otherwise only the current device is passed. For example, two stored
                            // ids give a one-element array.
                            if (devIds != null && devIds.length == 4) {
                                intent.putExtra("devIds", devIds);
                            } else {
                                intent.putExtra("devIds", new String[]{getScreenDevId()});
                            }

                            int[] devTypes = DataCenter.getInstance().getDevTypes();
                            if (devTypes != null && devTypes.length == 4) {
                                intent.putExtra("devTypes", devTypes);
                            } else {
                                // The fallback looks up the type of the current device alone, so
                                // it lines up with the single-id fallback above.
                                intent.putExtra("devTypes", new int[]{DataCenter.getInstance().
                                        getDevType(getScreenDevId())});
                            }
                            intent.putExtra("fromActivity", ShowPanormicActivity.
                                    class.getSimpleName());
                            startActivity(intent);
                        }
                        // Runs even when the tips were not continued, so this screen closes in
                        // both cases.
                        finish();
                    }
                });
            }
        });

        directionButton = findViewById(R.id.direction_btn);
        directionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the default of true, the first tap ever switches the view and the stored
                // value to false.
                boolean isPositiveSitching = PreferenceHelper.getInstance(ShowPanormicActivity.this)
                        .getBoolean("isPositiveSitching", true);
                //设置正装倒置
                panoramaView.setPositiveSitching(!isPositiveSitching);

                PreferenceHelper.getInstance(ShowPanormicActivity.this).putBoolean("isPositiveSitching",
                        !isPositiveSitching);
            }
        });
        initData();
    }

    public final void initData() {
        Intent intent = getIntent();
        // Returning here leaves positionHelper null, which is why the lifecycle methods below
        // check it for null.
        if (intent == null) {
            finish();
            return;
        }

        ArrayList<String> imagePathList = intent.getStringArrayListExtra("imgList");

        // If the list is missing, the view gets no images and no orientation, but the position
        // helper is still created.
        if (imagePathList != null) {
            boolean isPositiveSitching = PreferenceHelper.getInstance(this).getBoolean("isPositiveSitching",
                    true);
            panoramaView.setImagePath(imagePathList);
            panoramaView.setPositiveSitching(isPositiveSitching);
        }

        positionHelper = new PanoramaPositionHelper(this, getScreenDevId());
    }

    @Override
    public void onTouchDown() {
    }

    @Override
    public void onBitmapBuilt(Bitmap bitmap) {
        if (bitmap != null) {
            // The file name is fixed per device, so each new build replaces the last one. For a
            // device id "abc" the file is recordPath/abc_Panoramic.jpg.
            String imagePath = MyApplication.recordPath + File.separator + getScreenDevId() +
                    "_Panoramic.jpg";

            // The old file is deleted before writing the new one.
            if (FileUtils.isFile(imagePath)) {
                FileUtils.deleteFile(imagePath);
            }

            ImageUtils.saveBitmapAsJpeg(bitmap, imagePath);
            // The gallery gets the saved file path, so it sees the newly written JPEG.
            GalleryHelper.getInstance(this).saveImageToGallery(imagePath);
        }
    }

    @Override
    public void onPositionChanged(int index) {
    }

    @Override
    public int OnFunSDKResult(Message paramMessage, MsgContent paramMsgContent) {
        return 0;
    }

    @Override
    public void onStatusChanged(int paramInt) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper can be null if initData returned early because there was no intent.
        if (positionHelper != null) {
            positionHelper.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (positionHelper != null) {
            positionHelper.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (positionHelper != null) {
            positionHelper.resume();
        }
    }

    @Override
    public void onTouchUp() {
    }
}
