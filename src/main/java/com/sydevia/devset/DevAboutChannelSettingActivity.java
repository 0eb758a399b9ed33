/*
 * Shows the identity and firmware details of one device channel and drives a firmware upgrade of
 * that channel. When the channel first reports state 4, a CameraVersionInfo command is sent. Its
 * reply fills the serial, hardware, software, build-time and run-time rows and a QR code, and then
 * triggers an OPVersionReq query whose reply decides whether the update row offers an upgrade.
 * Every reply, including upgrade start, progress and failure, arrives in OnFunSDKResult and
 * updates the single FirmwareUpdateDialog built in initComponent. Reboot and factory-reset replies
 * send the user back to MainActivity.
 */
package com.sydevia.devset;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraVersionInfoBean;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPVersionRep;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.CircularProgressView;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.FirmwareUpdateDialog;
import com.sydevia.utils.FileUtils;

import dialogs.UpgradePromptDialog;

import common.BytesUtils;

import errors.ChannelActivity;
import errors.ErrorHandler;

import app.util.AppUtils;

import push.UpgradeManager;

import permission.PermissionResult;

import presenter.WbsSmartAlertPresenterContract;

import xm.PushManager;

import java.io.File;
import java.util.Hashtable;

public class DevAboutChannelSettingActivity  extends ChannelActivity implements PushManager.PushCallback, View.OnTouchListener {
    /**
     * Values of updateStatus; onUpdate only offers an upgrade when the status is above zero, which
     * means only UPDATE_VIDEO_MACHINE.
     */
    private final static int UPDATE_NONE = -1;
    private final static int UPDATE_LATEST = 0;
    private final static int UPDATE_VIDEO_MACHINE = 1;
	
	/**
	 * Stage codes that arrive in msg.arg1 of the 5164 message; the same values are stored in
	 * upgradeStage so later failure messages can tell how far the upgrade got.
	 */
	private final static int UPDATE_PROGRESS_DOWNLOAD = 1;
	private final static int UPDATE_PROGRESS_UPLOAD = 2;
	private final static int UPDATE_UPGRADING = 3;
	private final static int UPDATE_END = 10;
	
    public XTitleBar mXTitleBar;
    public Bitmap portraitBitmap;
    public Button buttonTip;
    public ImageView qrImageView;
    public ListSelectItem snListItem;
    public ListSelectItem devVersionListItem;
    public ListSelectItem softwareListItem;
    public ListSelectItem systemVersionListItem;
    public ButtonCheck snCopyButton;
    public RelativeLayout videoUpdateLayout;
    public TextView videoUpdateText;
    public ListSelectItem buildTimeSelect;
    public ListSelectItem deviceRunningTime;
    /**
     * Starts at UPDATE_NONE, becomes UPDATE_VIDEO_MACHINE when the OPVersionReq reply reports an
     * available update, and becomes UPDATE_LATEST after a successful upgrade.
     */
    public int updateStatus = UPDATE_NONE;
    public CircularProgressView progressView;
    public FirmwareUpdateDialog upgradeDialog;
	/**
	 * Filled from the CameraVersionInfo reply; the serial-copy button and showDeviceInfo both do
	 * nothing while it is null.
	 */
	public CameraVersionInfoBean cameraVersionBean;
	public HandleConfigData<Object> mConfig;
	/**
	 * Set true when the 5163 result is non-negative and cleared at UPDATE_END; the 5103 handler
	 * only shows a retry state while it is true.
	 */
	public boolean isStartUpgrading;
	
    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.devset_about);
        initComponent();
    }

	@Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
    	// Always returns 0 whichever message arrives; unlisted message codes are ignored.
    	switch (msg.what){
		case 5103:
        	// A failure during the final upgrading stage closes the dialog and reports error
        	// -10007 through the shared handler. A failure in an earlier stage leaves the dialog
        	// open with a retry button.
        	if(upgradeStage == UPDATE_UPGRADING){
				upgradeDialog.dismiss();
				releaseWakeLock();
        		ErrorHandler.getInstance().handleError(msg.what, -10007, msgContent.str, true);
        	}			
			else{
				if(isStartUpgrading){
					upgradeDialog.setOkText(FunSDK.TS("retry"));
					upgradeDialog.showAllButtons();
					String errMsg = ErrorHandler.getErrorMessage(msg.arg1);
					// The generic unknown-error text is replaced by the upgrade-failed text so the
					// user sees a message specific to the upgrade.
					if (StringUtils.contrast(errMsg, FunSDK.TS("TR_Unknown_Error_Android")))
						upgradeDialog.onDownloadFailed(FunSDK.TS("EE_UPGRADE_FAILED"));
					else
						upgradeDialog.onDownloadFailed(errMsg);
				} 			
			}	
        	break;
		case 5121:				
			// Closes the dialog and lets the screen sleep again; only a negative arg1 is reported
			// as an error.
			upgradeDialog.dismiss();
			releaseWakeLock();
			if(msg.arg1 < 0)
				ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
			break;
		case 5164:{
			// arg1 carries the stage and arg2 a percentage. For example, arg1 = 2 with arg2 = 42
			// shows "uploading" at 42, while arg2 = -1 or 101 falls outside 0..100 and shows the
			// retry error for that code instead.
			switch (msg.arg1) {
			case UPDATE_PROGRESS_DOWNLOAD:
				upgradeStage = UPDATE_PROGRESS_DOWNLOAD;
				if (upgradeDialog.isDialogShowing()) {
					if (msg.arg2 < 0 || msg.arg2 > 100)
						showUpgradeError(msg.arg2);
					else
						upgradeDialog.onUpgradeProgress(FunSDK.TS("downloading"), msg.arg2);
				}
				break;
			case UPDATE_PROGRESS_UPLOAD:
				upgradeStage = UPDATE_PROGRESS_UPLOAD;
				if (upgradeDialog.isDialogShowing()) {
					if (msg.arg2 < 0 || msg.arg2 > 100)
						showUpgradeError(msg.arg2);
					else
						upgradeDialog.onUpgradeProgress(FunSDK.TS("uploading"), msg.arg2);
				}
				break;
			case UPDATE_UPGRADING:
				upgradeStage = UPDATE_UPGRADING;
				// isSucceeded guards against a late progress message overwriting a dialog that
				// already shows success.
				if (upgradeDialog.isDialogShowing() && !upgradeDialog.isSucceeded()) {
					if (msg.arg2 < 0 || msg.arg2 > 100)
						showUpgradeError(msg.arg2);
					else
						upgradeDialog.onUpgradeProgress(FunSDK.TS("upgrading"), msg.arg2);
				}
				break;
			case UPDATE_END:
				// The upgrade check for this device is reset and the stage closed before the
				// outcome is looked at, so this happens on both success and failure.
				UpgradeManager.getInstance().resetUpgradeCheck(getScreenDevId());
				isStartUpgrading = false;
				upgradeStage = UPDATE_END;
				// At the end stage a negative arg2 is the failure code; any other value marks the
				// firmware as latest and turns the dialog's button into an OK that later closes
				// the screen.
				if (msg.arg2 < 0) {
					showUpgradeError(msg.arg2);
				} else {
					if (upgradeDialog.isDialogShowing()) {
						videoUpdateText.setText(FunSDK.TS("already_latest"));
						updateStatus = UPDATE_LATEST;
						upgradeDialog.showAllButtons();
						upgradeDialog.setOkText(FunSDK.TS("ok"));
						upgradeDialog.onUpgradeSuccess();
						upgradeDialog.setOkEnabled(true);
					}
				}
				break;
			default:
				break;
			}
			break;
		}
		case 5165:
			upgradeDialog.dismiss();
			releaseWakeLock();
			if(msg.arg1 < 0)
				ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
			break;
		case 5163:
			// A non-negative result marks the upgrade as started; a negative one is reported, and
			// the dialog and wake lock are dropped.
			if (msg.arg1 >= 0) {// 成功
				isStartUpgrading = true;
			} else {
				ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
				upgradeDialog.dismiss();
				releaseWakeLock();
			}
			break;
		case 5131:
			// Hides the progress bar shown by the factory-reset confirmation before either reply
			// branch runs.
			getBarHelper().dismiss();
			if("CameraVersionInfo".equals(msgContent.str)){
				if(msg.arg1 < 0){
					ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
				}else{
					HandleConfigData<Object> versionData = new HandleConfigData<>();
					// The bean is only stored and shown when the payload parses as
					// CameraVersionInfoBean; a parse failure leaves the previous bean in place.
					if (versionData.getDataObj(BytesUtils.bytesToString(msgContent.pData), CameraVersionInfoBean.class)){
						cameraVersionBean = (CameraVersionInfoBean) versionData.getObj();
						showDeviceInfo();
					}
				}
				//step OPVersionReq
				requestVersionInfo();
			}else if("OPIPCControl".equals(msgContent.str)){
				if(msg.arg1 < 0){
					// Error -70150 is treated like a completed reset: a restart toast is shown and
					// all screens except MainActivity are closed before MainActivity is started.
					if(msg.arg1 == -70150){
						Toast.makeText(this, FunSDK.TS("factory_settings_success_restart"), Toast.LENGTH_SHORT).show();
						((MyApplication)this.getApplication()).finishAllExcept(MainActivity.class.getSimpleName());
						startActivity(new Intent(this,MainActivity.class));
					}else{
						ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
					}
				}else{
					// If the payload cannot be parsed or has no Name, cmdName stays null and the
					// reset-success toast is shown.
					String cmdName = null;
					try {
						JSONObject json = JSON.parseObject(BytesUtils.bytesToString(msgContent.pData));
						if(json.getString("Name") != null){
							cmdName = json.getString("Name");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				
					if("RebootDev".equals(cmdName)){
						//restart
						Toast.makeText(this,FunSDK.TS("dev_restart"),Toast.LENGTH_SHORT).show();
					}else{
						//reset success
						Toast.makeText(this, FunSDK.TS("factory_settings_success"), Toast.LENGTH_SHORT).show();
					}
					((MyApplication)this.getApplication()).finishAllExcept(MainActivity.class.getSimpleName());
					startActivity(new Intent(this,MainActivity.class));
				}
			}
			
			break;
		case 5128:					
			if(msg.arg1 >= 0){
				// Both branches hide the progress spinner, so the update row leaves its loading
				// state whether the query succeeds or fails.
				if(msgContent.str.equals("OPVersionReq")){
					progressView.setVisibility(View.GONE);
					HandleConfigData<Object> configData = new HandleConfigData<>();
					if (configData.getDataObj(BytesUtils.bytesToString(msgContent.pData), OPVersionRep.class)) {
						OPVersionRep opVersionRep = (OPVersionRep) configData.getObj();
						// An upgrade is offered only when the reply has a change log and
						// HandleConfigData.getDataRet is true for the same payload. In every other
						// parsed or failed case, the row is disabled and shows "already latest".
						if (opVersionRep.getChangeLog() != null) {
							if (HandleConfigData.getDataRet(BytesUtils.bytesToString(msgContent.pData))) {
								updateStatus = UPDATE_VIDEO_MACHINE;
								videoUpdateText.setEnabled(true);
								videoUpdateText.setText(FunSDK.TS("click_update"));
								videoUpdateText.setCompoundDrawables(
										getBoundedDrawable(R.drawable.down2_normal),
										null, null, null);
							} else {
								videoUpdateLayout.setEnabled(false);
								videoUpdateText.setText(FunSDK.TS("already_latest"));
								videoUpdateText.setCompoundDrawables(null,null,null,null);
							}
						} else {
							videoUpdateLayout.setEnabled(false);
							videoUpdateText.setText(FunSDK.TS("already_latest"));
							videoUpdateText.setCompoundDrawables(null,null,null,null);
						}
					}
				}
			}else{
				if(msgContent.str.equals("OPVersionReq")){
					progressView.setVisibility(View.GONE);
					videoUpdateLayout.setEnabled(false);
					videoUpdateText.setText(FunSDK.TS("already_latest"));
					videoUpdateText.setCompoundDrawables(null,null,null,null);
				}
			}
			break;
    }
    	
    	return 0;
    }
    
    /**
     * Shared by the progress stages and UPDATE_END. It turns the dialog's OK button into a retry
     * that calls DevStartUpgradeIPC again, and it shows the message for the given error code.
     */
    public final void showUpgradeError(int arg2) {
		upgradeDialog.setOkText(FunSDK.TS("retry"));
		upgradeDialog.showAllButtons();
		String errMsg = ErrorHandler.getErrorMessage(arg2);
		if (StringUtils.contrast(errMsg, FunSDK.TS("TR_Unknown_Error_Android")))
			upgradeDialog.onDownloadFailed(FunSDK.TS("EE_UPGRADE_FAILED"));
		else
			upgradeDialog.onDownloadFailed(errMsg);
	}

	@Override
    public void onChannelState(final String devMac, int ch, int state, boolean result) {
        // 非本设备
        if (!StringUtils.contrast(getScreenDevId(), devMac))
            return;

        // wakeCompleted makes the version check run once: later state-4 reports are skipped while
        // the flag stays true.
        if (state == 4 && !this.wakeCompleted) {
        	System.out.println("onChannelState:"+getScreenDevId()+" chnId: "+ch+"chnState:"+state);
            beginCameraVersionCheck();
           
            this.wakeCompleted = true;
        }
    }

	/**
	 * Sends {"OPVersionReq":{"Channel":ch},"Name":"OPVersionReq","SessionID":"0x1"}; the reply
	 * comes back as message 5128 carrying the name OPVersionReq.
	 */
	public void requestVersionInfo() {
		//step OPVersionReq
		JSONObject json = new JSONObject();
		try {
			json.put("Channel", getCurrentChannel()); 
			JSONObject json2 = new JSONObject();
			json2.put("OPVersionReq", json);
			json2.put("Name","OPVersionReq");
			json2.put("SessionID", "0x1");
			FunSDK.DevGetConfigJson(initFunSdkId(), getScreenDevId(), "OPVersionReq", -1, 2250, json2.toString(), 999, 5000, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * The Name is CameraVersionInfo with the current channel index appended, so the device answers
	 * for this channel. If building the JSON throws, the command is still sent with whatever
	 * fields were set.
	 */
	public final void sendCameraVersionRequest(){
		JSONObject json = new JSONObject();
		try {
			json.put("SessionID", "0x00001");
			json.put("Name", DeviceBaseActivity.appendIndexSuffix("CameraVersionInfo",getCurrentChannel()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1042, "CameraVersionInfo", -1, 4096,
				json.toString().getBytes(), 5000, 0);
	}
	
	public final void beginCameraVersionCheck(){

		mConfig = new HandleConfigData<Object>();
		sendCameraVersionRequest();
	}
	
    public final void initComponent() {
        mXTitleBar = findViewById(R.id.about_dev_title);
        buttonTip = findViewById(R.id.about_tip);
        setViewEnabled(R.id.about_tip, false);

        qrImageView = findViewById(R.id.about_sn_core);
        snListItem = findViewById(R.id.about_sn);
        devVersionListItem = findViewById(R.id.about_dev_version);
        softwareListItem = findViewById(R.id.about_soft);
        systemVersionListItem = findViewById(R.id.about_mcu_version);
        buildTimeSelect = findViewById(R.id.about_date);
        buildTimeSelect.setShowBottomLine(false);
        deviceRunningTime = findViewById(R.id.about_runtime);
        findViewById(R.id.about_net_mode).setVisibility(View.GONE);
        findViewById(R.id.about_user).setVisibility(View.GONE);
        // The copy button exists only when the serial row has an extra right-hand view; it copies
        // the raw serial number, not the formatted text shown.
        if(snListItem.getRightExtraView() != null){
            snCopyButton = snListItem.getRightExtraView().findViewById(R.id.btn_dev_info_sn);
            snCopyButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
                @Override
                public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
                    ClipboardManager clipboarddemo = (ClipboardManager) DevAboutChannelSettingActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboarddemo != null) {
                        if (cameraVersionBean != null) {
                            clipboarddemo.setText(cameraVersionBean.getSerialNo());
                            Toast.makeText(DevAboutChannelSettingActivity.this, FunSDK.TS("TR_Copy_Success"), Toast.LENGTH_LONG).show();
                        }
                    }
                    // Returning false leaves the button's own checked-state handling unchanged.
                    return false;
                }
            });
        }
        buttonTip.setOnClickListener(this);
        findViewById(R.id.reboot_dev).setOnClickListener(this);

        // The logo bitmap is decoded once here and placed in the centre of every QR code made by
        // showDeviceInfo.
        portraitBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);

        mXTitleBar.setTitleText(FunSDK.TS("TR_About_IPC"));
        mXTitleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        
        findViewById(R.id.rl_device_time).setVisibility(View.GONE);
        
        videoUpdateLayout = findViewById(R.id.rl_dev_about_video_update);
        videoUpdateText = findViewById(R.id.tv_dev_about_video_update);
        progressView = this.findViewById(R.id.progress_view);
        // The same dialog is reused for every upgrade attempt. Its left button cancels and frees
        // the wake lock. Its right button either closes the screen after success or resets
        // progress and restarts the upgrade.
        upgradeDialog = new FirmwareUpdateDialog(this);
        upgradeDialog.setButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.left_btn) {
					upgradeDialog.dismiss();
					releaseWakeLock();
				} else if (id == R.id.right_btn) {
					if (upgradeDialog.isSucceeded()) {
						upgradeDialog.dismiss();
						videoUpdateText.setText(FunSDK.TS("already_latest"));
						updateStatus = UPDATE_LATEST;
						finish();
					} else {
						upgradeDialog.resetProgress();
						upgradeDialog.setOkEnabled(false);
						upgradeDialog.onUpgradeStart();
						FunSDK.DevStartUpgradeIPC(initFunSdkId(), getScreenDevId(), getCurrentChannel(), 0, 12000, 0);
					}
				}
			}
		});
        upgradeDialog.showAllButtons();
		// Sized from the base activity's screen dimensions; for example, 1080 by 1920 gives an 864
		// by 1152 dialog.
		upgradeDialog.setSize(
				(int) (screenWidth * 0.8),
				(int) (screenHeight * 0.6));
		upgradeDialog.setCancelable(false);
		upgradeDialog.setCanceledOnTouchOutside(false);
        // Showing and then dismissing at once leaves the dialog built but hidden; it becomes
        // visible again only from showUpgradePrompt.
        upgradeDialog.show();
		upgradeDialog.dismiss();

        //hide reset | reboot | VideoUpdate
        buttonTip.setVisibility(View.GONE);
        findViewById(R.id.reboot_dev).setVisibility(View.GONE);
        videoUpdateLayout.setVisibility(View.GONE);
    }
    
    /**
     * Asks the user to confirm before upgrading. Only the right button starts the upgrade, and
     * either button closes the prompt afterwards.
     */
    public final void showUpgradePrompt(){
    	UpgradePromptDialog dialog = new UpgradePromptDialog(this);
		dialog.setButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.right_btn){
					if(upgradeDialog == null)
						return ;
						
					upgradeDialog.setOkEnabled(false);
					upgradeDialog.show();
					upgradeDialog.onUpgradeStart();
				    FunSDK.DevStartUpgradeIPC(initFunSdkId(), getScreenDevId(), getCurrentChannel(), 0, 12000, 0);
				    // The screen-bright lock is held with no timeout for the whole upgrade. It is
				    // released by the failure and completion handlers, when the dialog is closed
				    // and in onDestroy.
				    acquireWakeLock();
				}
				dialog.dismiss();
			}
		});
		dialog.setRightButtonText(FunSDK.TS("click_now"));
		dialog.setLeftButtonText(FunSDK.TS("click_later"));
		dialog.showAllButtons();
		dialog.setContentText(FunSDK.TS("firmware_update_prompt"));
		dialog.setTitle(FunSDK.TS("Important_Hints"));
		dialog.setSize((int) (screenWidth * 0.8),(int) (screenHeight * 0.5));
		dialog.showIfOwner(this);
    }
	
	/**
	 * Wraps {"Command": cmd} with the OPIPCControl name suffixed by the channel index and session
	 * 0x01. The reply is handled in the OPIPCControl branch of the 5131 case, which uses the
	 * echoed Name to tell a reboot from a reset.
	 */
	public void sendDeviceControl(String cmd){
	    JSONObject json = new JSONObject();
	    json.put("Command", cmd);
	    FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 4010, "OPIPCControl",
	            -1, 5000, HandleConfigData.getSendData(DeviceBaseActivity.appendIndexSuffix("OPIPCControl", getCurrentChannel()), "0x01", json).getBytes(), -1, 0);
	}

	/**
	 * Last stage code received from the 5164 message; 5103 compares it with UPDATE_UPGRADING to
	 * choose how to report a failure.
	 */
	public int upgradeStage;
	public PowerManager.WakeLock wakeLock = null;

	/**
	 * The null check and reset make repeated calls harmless, since failure, dismissal and
	 * onDestroy can each reach this.
	 */
	public final void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseWakeLock();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Greys the touched view while pressed and restores white on release or cancel.
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				v.setBackgroundColor(getResources().getColor(R.color.little_grey));
				break;
			}
			
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				v.setBackgroundColor(getResources().getColor(android.R.color.white));
				break;
			}
		}
		// Returning false leaves the event unconsumed, so click handling still runs after the
		// colour change.
		return false;
	}
	
	public void onUpdate(View view) {
		// The directory named by MyApplication.appUuid is emptied on every tap, even when no
		// upgrade is offered.
		FileUtils.clearDirectoryContents(new File(MyApplication.appUuid));
		if (updateStatus > 0) {
			showUpgradePrompt();
		}
	}

	/**
	 * 显示设备信息
	 */
	public final void showDeviceInfo() {
		// Nothing is shown until a bean with a non-empty serial number has arrived; only then is
		// the reset entry enabled.
		if(cameraVersionBean == null || !AppUtils.isNotEmpty(cameraVersionBean.getSerialNo())){
			return;
		}
		setViewEnabled(R.id.about_tip, true);
		String serialNo = cameraVersionBean.getSerialNo();
		snCopyButton.setLeftText(AppUtils.formatSerialNo(serialNo));
		devVersionListItem.setRightText(cameraVersionBean.getHardWare());
		softwareListItem.setRightText(cameraVersionBean.getSoftWareVersion());
		buildTimeSelect.setRightText(cameraVersionBean.getBuildTime());
		// The run time is parsed as a number and split into days, hours and minutes; for example,
		// a split of {1, 2, 3} reads as 1 day, 2 hours, 3 minutes in the localized words.
		int[] time = AppUtils.toDayHourMinute(BytesUtils.parseNumber(cameraVersionBean.getDeviceRunTime()));
		deviceRunningTime.setRightText(time[0] + FunSDK.TS("day") + time[1] + FunSDK.TS("hour") + time[2] + FunSDK.TS("minute"));
		
		try {
			Hashtable<EncodeHintType, Object> qrParam = new Hashtable<EncodeHintType, Object>();
			qrParam.put(EncodeHintType.CHARACTER_SET, com.google.zxing.common.CharacterSetECI.UTF8);
			qrParam.put(EncodeHintType.MARGIN, 0);
			// The QR code is 90% of the screen width, so a 1080-pixel screen gives 972 pixels. It
			// uses UTF-8 and zero margin, with the logo in the centre.
			Bitmap bitmap = DeviceBaseActivity.createQrCodeWithLogo(serialNo, portraitBitmap, BarcodeFormat.QR_CODE, (int) (AppUtils.getScreenWidth(this) * 0.9), qrParam);
			// A null result clears the image, while a recycled bitmap leaves the previous image in
			// place.
			if(bitmap == null){
			    qrImageView.setImageBitmap(null);
			}else if(!bitmap.isRecycled()){
                qrImageView.setImageBitmap(bitmap);
            }
		} catch (WriterException e) {
			e.printStackTrace();
		}
		String softWare = cameraVersionBean.getSoftWareVersion();
		if(softWare != null){
			String[] software = softWare.split("\\.");
			if(software.length >= 4 ){
				StringBuffer sb = new StringBuffer();
				for(int i = 3; i < software.length; i++){
					sb.append(software[i]);
				}
			}
		}
	}

	@SuppressLint("InvalidWakeLockTag")
	public final void acquireWakeLock() {
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness during the upgrade, and
		// ON_AFTER_RELEASE keeps it lit briefly after release.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "DevAboutSettingActivity");
		wakeLock.acquire();
	}

	@Override
	public void onStatusChanged(int id) {
		// Reboot and reset each ask for confirmation first; a reset also shows a non-cancelable
		// progress bar that the 5131 reply dismisses.
		if(id == R.id.reboot_dev){
			CommonDialogs.showConfirmCancelDialog(this, FunSDK.TS("Sure_to_restart_device"), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendDeviceControl("RebootDev");
				}
			}, null);
		}else if(id == R.id.about_tip){
			CommonDialogs.showConfirmCancelDialog(this, FunSDK.TS("reset_device"), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getBarHelper().show();
					getBarHelper().setCancelable(false);
					sendDeviceControl("ResetConfig");
				}
			}, null);
		}
	}
	
    @Override
    public boolean shouldRequestChannels(){
        return true;
    }

    @Override
    public boolean shouldWakeDevice(){
        return true;
    }

	/**
	 * Permission results have no effect on this screen, so these callbacks are left empty.
	 */
	@Override
	public void onPermissionGranted(PermissionResult result) {

	}

	@Override
	public void onPermissionDenied(PermissionResult result) {

	}

	@Override
	public void onPermissionDialogResult(boolean success, PermissionResult result) {

	}

	/**
	 * No device model is created for this screen.
	 */
	@Override
	public WbsSmartAlertPresenterContract createDeviceModel() {
		return null;
	}

	@Override
	public void onFirmwareInfo(String deviceId, DevFirmwareInfoBean message) {

	}
}
