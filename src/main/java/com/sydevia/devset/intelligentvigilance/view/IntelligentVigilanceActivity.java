/*
 * Screen for a device's human-detection settings: the master switch, track display, perimeter
 * rule, line or area rule, face detection and, on NVRs, alarm video and snapshot. initData builds
 * a HumanDetectionController and asks it for configuration; the controller then calls back here
 * through the HumanDetectListener methods to fill the views. Each user change updates the
 * controller first and then asks it to save. A save that starts shows the progress bar, and the
 * matching callback dismisses it. Line and area rules are edited in AlertSetActivity, and its
 * result is fed back through onActivityResult.
 */
package com.sydevia.devset.intelligentvigilance.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.devset.alert.view.AlertSetActivity;
import com.sydevia.utils.ToastUtils;
import renrania.HumanDetectionController;
import detection.HumanDetectListener;

public class IntelligentVigilanceActivity
        extends DeviceBaseActivity
        implements XTitleBar.LeftClickListener, HumanDetectListener {

    public XTitleBar titleBar;
    public ListSelectItem humanDetectionSwitch;
    public ListSelectItem humanDetectionTrack;
    public ListSelectItem humanDetectionLine;
    public ListSelectItem humanDetectionArea;
    public ListSelectItem humanDetectionPerimeter;
    public LinearLayout perimeterLayout;
    public LinearLayout alarmVideoPicLayout;
    public TextView alarmVideoPicTip;
    public ListSelectItem faceDetection;
    public ListSelectItem alarmVideo;
    public ListSelectItem alarmPic;
    /**
     * Read from the "isNvr" extra in initData; it decides whether the alarm video and picture rows
     * and the motion-detect request exist at all.
     */
    public boolean isNvr = false;
    /**
     * Created in initData after the views are bound, so click handlers assume it is non-null;
     * released in onDestroy.
     */
    public HumanDetectionController humanDetectionController;
    /**
     * Set only by onFaceDetectResult. When the master switch is turned on, the face row is shown
     * only if this is true.
     */
    public boolean faceSupported;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent message) {
        return 0;
    }

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_human_detection);
        initViews();
        initData();
    }


    private void finishActivity() {
        finish();
    }

    @Override
    public void onLeftClick() {

    }


    /**
     * Receives a view id and dispatches on it. Request codes 0 and 1 match the RuleType extras, so
     * onActivityResult can tell which rule was edited. For example, tapping the area item sends
     * RuleType 1 with request code 1, and a RESULT_OK return then sets ped rule type 1.
     */
    @Override
    public void onStatusChanged(int i) {
        //选择项点击
        switch (i) {
            case R.id.lsi_human_detection_line:
                //警戒线
                Intent lineIntent = new Intent(this, AlertSetActivity.class);
                // The current detection bean and the channel rule limit go to the editor, so it
                // starts from the current settings.
                lineIntent.putExtra("HumanDetection", humanDetectionController.getHumanDetection());
                lineIntent.putExtra("RuleType", 0);
                lineIntent.putExtra("ChannelHumanRuleLimit", humanDetectionController.getChannelRuleLimit());
                startActivityForResult(lineIntent, 0);
                break;
            case R.id.lsi_human_detection_area:
                //区域绘制
                Intent areaIntent = new Intent(this, AlertSetActivity.class);
                areaIntent.putExtra("HumanDetection", humanDetectionController.getHumanDetection());
                areaIntent.putExtra("RuleType", 1);
                areaIntent.putExtra("ChannelHumanRuleLimit", humanDetectionController.getChannelRuleLimit());
                startActivityForResult(areaIntent, 1);
                break;
            case R.id.lsi_alarm_video:
                onAlarmVideoClick();
                break;
            case R.id.lsi_alarm_pic:
                onAlarmPicClick();
                break;
            case R.id.lsi_face_detection:
                // Flips the item between 1 and 0, then saves whether it is now 1. Face detection
                // is saved on its own path, not through saveHumanDetectionIfNeeded.
                faceDetection.setRightImage(faceDetection.getRightValue() == 1 ? 0 : 1);
                humanDetectionController.saveFaceDetect(faceDetection.getRightValue() == 1);
                break;
        }
    }

    private void onTrackRightClick(ListSelectItem listSelectItem, View view) {
        // The track flag is taken from the item's current right value before the whole
        // human-detection config is saved.
        humanDetectionController.setTrackShown(humanDetectionTrack.getRightValue() == 1);
        saveHumanDetectionIfNeeded();
    }

    private void onPerimeterRightClick(ListSelectItem listSelectItem, View view) {
        // The perimeter item drives both the visibility of its sub-layout and the controller's
        // ped-rule flag, so the two stay in step.
        if (humanDetectionPerimeter.getRightValue() == 1) {
            perimeterLayout.setVisibility(View.VISIBLE);
            humanDetectionController.setPedRuleEnable(true);
        } else {
            perimeterLayout.setVisibility(View.GONE);
            humanDetectionController.setPedRuleEnable(false);
        }
        saveHumanDetectionIfNeeded();
    }

    /**
     * When the switch reads 1, the dependent rows are shown and detection is enabled. When the
     * track-detection conflict is present, the final step depends on the user's answer in a
     * dialog. When it reads 0, the rows are hidden, but the ped-rule flag still follows the
     * perimeter item, so that choice survives while hidden.
     */
    private void onHumanDetectionSwitchRightClick(ListSelectItem listSelectItem, View view) {
        if (humanDetectionSwitch.getRightValue() == 1) {
            faceDetection.setVisibility(faceSupported ? View.VISIBLE : View.GONE);
            humanDetectionPerimeter.setVisibility(View.VISIBLE);
            humanDetectionTrack.setVisibility(View.VISIBLE);
            if (humanDetectionPerimeter.getRightValue() == 1) {
                perimeterLayout.setVisibility(View.VISIBLE);
                humanDetectionController.setPedRuleEnable(true);
            } else if (humanDetectionPerimeter.getRightValue() == 0) {
                perimeterLayout.setVisibility(View.GONE);
                humanDetectionController.setPedRuleEnable(false);
            }
            if (isNvr) {
                alarmVideoPicTip.setVisibility(View.VISIBLE);
                alarmVideoPicLayout.setVisibility(View.VISIBLE);
            } else {
                alarmVideoPicTip.setVisibility(View.GONE);
                alarmVideoPicLayout.setVisibility(View.GONE);
            }
            // Enabling human detection while detect-track is on and motion-human is not supported
            // needs confirmation. The early return skips the trailing save, because each dialog
            // button does its own save.
            if (humanDetectionController.isDetectTrackEnabled()
                    && !humanDetectionController.isMotionHumanSupported()) {
                CommonDialogs.showConfirmCancelDialog(IntelligentVigilanceActivity.this, FunSDK.TS("TR_Detect_Human_And_Detect_Track_To_Open_Human_Tip"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                humanDetectionController.setHumanDetectionEnable(true);
                                saveHumanDetectionIfNeeded();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling undoes the switch to 0 and hides every dependent row,
                                // like the off branch below. The settings are still saved.
                                humanDetectionSwitch.setRightImage(0);
                                faceDetection.setVisibility(View.GONE);
                                alarmVideoPicTip.setVisibility(View.GONE);
                                alarmVideoPicLayout.setVisibility(View.GONE);
                                humanDetectionPerimeter.setVisibility(View.GONE);
                                humanDetectionTrack.setVisibility(View.GONE);
                                // Both branches hide the perimeter layout. Only the ped-rule flag
                                // differs, so the saved config keeps the perimeter choice.
                                if (humanDetectionPerimeter.getRightValue() == 1) {
                                    perimeterLayout.setVisibility(View.GONE);
                                    humanDetectionController.setPedRuleEnable(true);
                                } else {
                                    perimeterLayout.setVisibility(View.GONE);
                                    humanDetectionController.setPedRuleEnable(false);
                                }
                                saveHumanDetectionIfNeeded();
                            }
                        });
                return;
            } else {
                humanDetectionController.setHumanDetectionEnable(true);
            }
        } else {
            faceDetection.setVisibility(View.GONE);
            humanDetectionTrack.setVisibility(View.GONE);
            humanDetectionPerimeter.setVisibility(View.GONE);
            alarmVideoPicTip.setVisibility(View.GONE);
            alarmVideoPicLayout.setVisibility(View.GONE);
            humanDetectionController.setHumanDetectionEnable(false);
            if (humanDetectionPerimeter.getRightValue() == 1) {
                perimeterLayout.setVisibility(View.GONE);
                humanDetectionController.setPedRuleEnable(true);
            } else {
                perimeterLayout.setVisibility(View.GONE);
                humanDetectionController.setPedRuleEnable(false);
            }
        }
        // Reached for the off branch and for the direct-enable path; the dialog path returned
        // earlier.
        saveHumanDetectionIfNeeded();
    }

    public final void initViews() {
        titleBar = findViewById(R.id.xb_dev_alarm_title);
        // The back action finishes the screen through this lambda, so onLeftClick stays empty.
        titleBar.setLeftClick(this::finishActivity);
        humanDetectionSwitch = findViewById(R.id.lsi_human_detection_switch);
        humanDetectionTrack = findViewById(R.id.lsi_human_detection_track);
        humanDetectionLine = findViewById(R.id.lsi_human_detection_line);
        humanDetectionArea = findViewById(R.id.lsi_human_detection_area);
        humanDetectionPerimeter = findViewById(R.id.lsi_human_detection_perimeter);
        perimeterLayout = findViewById(R.id.ll_human_detection_perimeter);
        alarmVideoPicLayout = findViewById(R.id.ll_alarm_video_pic);
        alarmVideoPicTip = findViewById(R.id.tv_alarm_video_pic_tip);
        faceDetection = findViewById(R.id.lsi_face_detection);
        alarmVideo = findViewById(R.id.lsi_alarm_video);
        alarmPic = findViewById(R.id.lsi_alarm_pic);
        // Switch, track and perimeter react to right-side clicks with their own handlers. Line,
        // area, alarm video, alarm picture and face are routed through the activity as the click
        // listener.
        humanDetectionSwitch.setOnRightClick(this::onHumanDetectionSwitchRightClick);
        humanDetectionTrack.setOnRightClick(this::onTrackRightClick);
        humanDetectionArea.setOnClickListener(this);
        humanDetectionLine.setOnClickListener(this);
        humanDetectionPerimeter.setOnRightClick(this::onPerimeterRightClick);
        alarmVideo.setOnClickListener(this);
        alarmPic.setOnClickListener(this);
        faceDetection.setOnClickListener(this);
    }


    public final void initData() {
        Intent intent = getIntent();
        // Without a launch intent there is no configuration to read, so the screen closes at once.
        if (intent == null) {
            finish();
            return;
        }
        // When only rules are shown, the whole master-switch row is hidden; the rule rows below it
        // stay.
        boolean isOnlyShowRule = intent.getBooleanExtra("is_only_show_rule", false);
        String title = intent.getStringExtra("detection_title");
        // A null or empty "detection_title" extra falls back to the localized default title.
        if (StringUtils.isStringNULL(title)) {
            title = FunSDK.TS("Intelligent_Vigilance");
        }
        isNvr = intent.getBooleanExtra("isNvr", false);
        setViewVisibility(R.id.ll_human_detection_switch,
                isOnlyShowRule ? View.GONE : View.VISIBLE);
        titleBar.setTitleText(title);
        // The progress bar stays up until onHumanDetectionResult dismisses it.
        getBarHelper().show();
        humanDetectionController = new HumanDetectionController(this, isNvr);
        // The rule limit is requested for every device; it is later passed to AlertSetActivity.
        humanDetectionController.requestHumanRuleLimit();
        if (isNvr) {
            // Only NVRs ask for motion-detect config; its answer arrives in onMotionDetectResult
            // and sets the video and picture items.
            humanDetectionController.requestMotionDetectConfig();
            alarmVideoPicTip.setVisibility(View.VISIBLE);
            alarmVideoPicLayout.setVisibility(View.VISIBLE);
        } else {
            alarmVideoPicTip.setVisibility(View.GONE);
            alarmVideoPicLayout.setVisibility(View.GONE);
        }
    }

    public final void onAlarmPicClick() {
        // The item flips even when the controller has no alarm info. In that case nothing is
        // written or saved, and only the UI changes.
        alarmPic.setRightImage((alarmPic.getRightValue() == 1) ? 0 : 1);
        if (humanDetectionController != null && humanDetectionController.alarmInfo != null) {
            // SnapEnable is written straight into the controller's alarm info, which
            // saveMotionDetect then sends.
            humanDetectionController.alarmInfo.EventHandler.SnapEnable = (alarmPic.getRightValue() == 1);
            saveMotionDetectIfNeeded();
        }
    }

    public final void onAlarmVideoClick() {
        alarmVideo.setRightImage((alarmVideo.getRightValue() == 1) ? 0 : 1);
        if (humanDetectionController != null && humanDetectionController.alarmInfo != null) {
            // Same pattern as onAlarmPicClick, but for RecordEnable.
            humanDetectionController.alarmInfo.EventHandler.RecordEnable =
                    (alarmVideo.getRightValue() == 1);
            saveMotionDetectIfNeeded();
        }
    }

    /**
     * The progress bar is shown only when saveMotionDetect returns true; onMotionFaceDetectChanged
     * dismisses it.
     */
    public final void saveMotionDetectIfNeeded() {
        if (humanDetectionController.saveMotionDetect()) {
            getBarHelper().show();
        }
    }

    /**
     * Shows progress only when the controller reports that a save started; onHumanDetectionLoaded
     * dismisses it.
     */
    public final void saveHumanDetectionIfNeeded() {
        if (humanDetectionController.saveHumanDetection()) {
            getBarHelper().show();
        }
    }

    /**
     * Called after a human-detection save. On success, the updated bean is set as this screen's
     * RESULT_OK data, so the caller receives the latest config. On failure, only the progress bar
     * is dismissed.
     */
    @Override
    public void onHumanDetectionLoaded(boolean isSuccess) {
        getBarHelper().dismiss();
        if (isSuccess) {
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            intent.putExtra("HumanDetection", humanDetectionController.getHumanDetection());
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * Called after a face or motion save; it shows success or failure either way.
     */
    @Override
    public void onMotionFaceDetectChanged(boolean isSuccess) {
        getBarHelper().dismiss();
        if (isSuccess) {
            ToastUtils.showToast(this, FunSDK.TS("Save_Success"), true);
        } else {
            ToastUtils.showToast(this, FunSDK.TS("Save_Failed"), true);
        }
    }

    /**
     * Fills the screen from the loaded config. A failed load shows an error toast and closes the
     * screen, because nothing can be edited.
     */
    @Override
    public void onHumanDetectionResult(boolean isSuccess) {
        getBarHelper().dismiss();
        if (isSuccess) {
            humanDetectionTrack.setVisibility(humanDetectionController.isChannelTrackShown() ?
                    View.VISIBLE : View.GONE);
            humanDetectionLine.setVisibility(humanDetectionController.isLineSupported() ?
                    View.VISIBLE : View.GONE);
            humanDetectionArea.setVisibility(humanDetectionController.isAreaSupported() ?
                    View.VISIBLE : View.GONE);
            // Switch, track and perimeter values are set first, because the visibility logic below
            // reads them back through getRightValue.
            humanDetectionSwitch.setRightImage(humanDetectionController.isHumanDetectionEnabled() ?
                    1 : 0);
            humanDetectionTrack.setRightImage(humanDetectionController.isTrackShown() ?
                    1 : 0);
            humanDetectionPerimeter.setRightImage(humanDetectionController.isPedRuleEnabled() ?
                    1 : 0);
            if (humanDetectionSwitch.getRightValue() == 1) {
                humanDetectionPerimeter.setVisibility(View.VISIBLE);
                humanDetectionTrack.setVisibility(View.VISIBLE);
                if (humanDetectionPerimeter.getRightValue() == 1) {
                    perimeterLayout.setVisibility(View.VISIBLE);
                    humanDetectionController.setPedRuleEnable(true);
                }
                if (humanDetectionPerimeter.getRightValue() == 0) {
                    perimeterLayout.setVisibility(View.GONE);
                    humanDetectionController.setPedRuleEnable(false);
                }
                if (isNvr) {
                    alarmVideoPicTip.setVisibility(View.VISIBLE);
                    alarmVideoPicLayout.setVisibility(View.VISIBLE);
                    // Unlike the switch handler, here the face row is shown only on NVRs when face
                    // detection is supported.
                    faceDetection.setVisibility(faceSupported ? View.VISIBLE : View.GONE);
                } else {
                    alarmVideoPicTip.setVisibility(View.GONE);
                    alarmVideoPicLayout.setVisibility(View.GONE);
                }
            } else {
                humanDetectionPerimeter.setVisibility(View.GONE);
                humanDetectionTrack.setVisibility(View.GONE);
                // With the master switch off, the ped-rule flag is cleared here. Any later save
                // therefore sends the perimeter rule as disabled, unlike the switch handler, which
                // keeps it.
                humanDetectionController.setPedRuleEnable(false);
                alarmVideoPicTip.setVisibility(View.GONE);
                alarmVideoPicLayout.setVisibility(View.GONE);
            }
            // Rule type 0 marks the line item and 1 marks the area item; any other value leaves
            // both as they were.
            if (humanDetectionController.getRuleType() == 0) {
                humanDetectionLine.setRightImage(1);
                humanDetectionArea.setRightImage(0);
            } else if (humanDetectionController.getRuleType() == 1) {
                humanDetectionLine.setRightImage(0);
                humanDetectionArea.setRightImage(1);
            }
            // This final step sets the perimeter layout from the controller's ped-rule flag after
            // the branches above have set that flag. For example, with the switch off the flag was
            // just cleared, so the layout ends up hidden.
            perimeterLayout.setVisibility(humanDetectionController.isPedRuleEnabled() ?
                    View.VISIBLE : View.GONE);
        } else {
            Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Face detection counts as supported only if a non-null object arrives and parses. The row is
     * visible only while the master-switch row is visible, so it stays hidden in rule-only mode.
     */
    @Override
    public void onFaceDetectResult(boolean isSuccess, JSONObject jsonObject) {
        if (isSuccess && jsonObject != null) {
            try {
                this.faceSupported = true;
                this.faceDetection.setVisibility(
                        humanDetectionSwitch.getVisibility() == View.VISIBLE ?
                                View.VISIBLE : View.GONE);
                // The config's "Name" value is the key of the nested object holding "Enable". For
                // example, {"Name":"F","F":{"Enable":true}} sets the item to 1.
                String name = jsonObject.getString("Name");
                JSONObject object = jsonObject.getJSONObject(name);
                boolean isEnable = object.getBooleanValue("Enable");
                this.faceDetection.setRightImage(isEnable ? 1 : 0);
            } catch (Exception e) {
                e.printStackTrace();
                this.faceSupported = false;
                faceDetection.setVisibility(View.GONE);
            }
        } else {
            this.faceSupported = false;
            faceDetection.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMotionDetectResult(boolean isSuccess, boolean isVideoEnabled, boolean isSnapEnabled, boolean isRefreshAlarmInfo, boolean isAlarmSoundEnabled, int alarmSoundNumber) {
        // Sets the video and picture items from the two enable flags reported by the controller.
        alarmVideo.setRightImage(isVideoEnabled ? 1 : 0);
        alarmPic.setRightImage(isSnapEnabled ? 1 : 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two rule editors, with request codes 0 and 1, are handled, and only when they
        // return RESULT_OK.
        if (resultCode == RESULT_OK && (requestCode == 0 || requestCode == 1)) {
            //警戒线或者区域侦测设置完界面返回时处理
            HumanDetectionBean detectionBean =
                    (HumanDetectionBean) data.getSerializableExtra("HumanDetection");
            // If the editor returned no bean, the controller keeps its old one, but the rule type
            // and save still proceed.
            if (null != detectionBean) {
                humanDetectionController.setHumanDetection(detectionBean);
            }
            // Request code 0 is the line editor, so ped rule type 0 is stored and the line item is
            // marked. Any other code here is 1, the area editor.
            if (requestCode == 0) {
                humanDetectionController.setPedRuleType(0);
                humanDetectionLine.setRightImage(1);
                humanDetectionArea.setRightImage(0);
            } else {
                humanDetectionController.setPedRuleType(1);
                humanDetectionLine.setRightImage(0);
                humanDetectionArea.setRightImage(1);
            }
            saveHumanDetectionIfNeeded();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller may be null if initData finished early because there was no intent.
        if (null != humanDetectionController) {
            humanDetectionController.release();
        }
    }

}
