package com.sydevia.activity.wbs.view;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.upload.UploadManager;
import com.sydevia.utils.ImageUtils;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;

import app.base2.LightAlarmView;
import app.base2.ProgressListener;
import app.device3.AbilityManager;
import app.device3.DeviceLoader;
import app.dialog.AlarmPopup;
import app.monitor.play.RealPlayPresenter;
import app.player.RecordSearchView;
import app.player.ViewModeListener;
import app.preview.PlayerManager;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import sytato.BasePlaybackPlayer;
import common.BytesUtils;
import errors.PermissionActivity;
import helper.DoorLockHelper;
import listener.ControlListener;
import listener.GeometryListener;
import listener.MessageListener2;
import listener.PlayStateListener;
import listener.PlaybackControlListener;
import listener.PtzControlListener;
import listener.ZoomListener;
import media.PlayInfo;
import panorama.PanoramaCallback;
import player.BaseVideoPlayer;
import push.AutoHideManager;
import push.StatsAggregator;
import record.RecordManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class WbsMonitorActivity extends PermissionActivity implements ButtonCheck.ButtonCheckListener, MultiWinLayout.MultiWinListener, MessageListener2, GeometryListener, PtzControlListener, ControlListener, CompoundButton.OnCheckedChangeListener, ProgressListener, LightAlarmView, ZoomListener, PlaybackControlListener, PlayStateListener, PanoramaCallback, View.OnLongClickListener, AbilityManager.AbilityListener, DeviceLoader.LoadCallback, StatsAggregator.TotalListener, ViewModeListener, BaseVideoPlayer.PlayErrorListener, SplitRelativeLayout.SimpleGestureListener, AutoHideManager.VisibilityListener, RecordSearchView {

    public ImageView signalIconView;
    public BasePlaybackPlayer currentPlayer;
    public ImageView noticeImage;
    public LinearLayout controlPanelLayout;
    public XMScaleSeekBar horizontalZoomBar;
    public XMScaleVerticalSeekBar verticalZoomBar;
    public XMScaleVerticalSeekBar extraVerticalZoomBar;
    // ===== 视频播放 =====
    public RealPlayPresenter[] windowPlayers;
    public ExtraSpinner<Integer> channelSpinner;
    public FrameLayout fishEyeContainer;
    public String[] deviceIds;
    public WbsMonitorBottomFragment bottomFragment;
    // ===== 拆分窗口 =====
    public MultiWinLayout multiWinLayout;
    public int[] channelIds;
    public TextView statusText2;
    public ButtonCheck fullScreenButton;
    public StatsAggregator orientationHelper2;
    public ButtonCheck recordButton;
    public PlayerManager alarmHelper;
    public CheckBox audioCheckBox;
    public AutoHideManager animHelper;
    public RingProgressView loadingProgress;
    public SwitchFishEyeView fishEyeView;
    public ButtonCheck btnSound;
    // ===== UI 控件 =====
    public XTitleBar titleBar;
    public XTitleBar bottomTitleBar;
    public RelativeLayout bottomControlsLayout;
    public LinearLayout bottomBarContainer;      // 底部工具栏容器
    public ButtonCheck focusButton;
    public RecyclerView channelRecyclerView;
    public IntelliAlertAlarmBean intelliAlertBean;
    public ButtonCheck lightButton;
    public TextView timeText;
    public DoorLockHelper doorLockHelper;
    public ButtonCheck audioButton3;
    //通道是否登录
    public Map<String, Boolean> channelLoginStates;
    public boolean[] channelOnlineFlags;
    public RingProgressView loadingRingSecondary;
    public ButtonCheck alarmMsgDownloadBtn;
    public RelativeLayout overlayLayout;
    public RecordManager deviceInfoHelper;
    public boolean isFullScreenFlag;
    public TextView bitrateText;
    public SplitRelativeLayout splitLayout;
    public RelativeLayout overlayLayout2;
    public int[] channelOrientations;
    public boolean isSplitMode;             // 当前是否处于拆分模式
    public ButtonCheck helpButton;
    public ButtonCheck intelliButton;
    public ArrowView arrowView;
    public LinearLayout sidePanel;
    public AlarmPopup alarmPopup;
    public OPMultiChannelSplit multiChannelSplit;
    public int windowCount = 4;
    public boolean isFullScreen = false;
    public final Handler mainHandler = new Handler();
    public Handler looperHandler = new Handler(Looper.myLooper());
    public boolean isDeviceReady = false;
    public int windowHeight = 0;
    public boolean isAutoRefresh = true;
    // ===== 播放相关 =====
    public int currentSpeedLevel = 0;
    // 存储卡状态：1 可用，-1 不可用
    public int devType = -1;
    public float savedScaleProgress = 0.0f;

    // ===== 定时器 =====
    public Runnable hideTimeRunnable = new Runnable() {
        @Override
        public void run() {
            WbsMonitorActivity.getToolbarLayout(WbsMonitorActivity.this).setVisibility(View.GONE);
        }
    };
    public boolean isAutoRefresh2 = true;

    public final void showNotPreviewDialog(String deviceId) {
        if (deviceId == null) return;
        CommonDialogs.showOkDialog(this,
                String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"),AppUtils.getDisplayName(deviceId)),view -> {
                    handleDeviceOffline(deviceId, view);},false);
    }

    /**
     * 云存储通知显示
     */
    public final void showCloudNotice(boolean sdcardState, String id, String b) {
        if(id!=null){
            setViewVisibility2(R.id.fl_show_notice_img,View.VISIBLE);
            setViewVisibility2(R.id.iv_show_play_btn,sdcardState ? View.VISIBLE : View.GONE);
            ImageUtils.loadImage(this,noticeImage,id);
            UploadManager.INSTANCE.checkCloudAndUpload(this,sdcardState, new File(id));
        }else{
            setViewVisibility2(R.id.fl_show_notice_img,View.VISIBLE);
        }
        timeText.setText(FunSDK.TS(CloudMemberData.canSyncFile(id)?"TR_CLOUD_Is_Synchronized_Cloud":"TR_CLOUD_Not_Synchronized_Cloud"));
        controlPanelLayout.setVisibility(View.VISIBLE);
        // Removing the pending hide first lets a repeated notice restart the 5-second timer
        // instead of adding a second one.
        mainHandler.removeCallbacks(hideTimeRunnable);
        mainHandler.postDelayed(hideTimeRunnable,5000L);
    }

    /**
     * 播放速度回调
     */
    @Override
    public void onSpeedChanged(int speed) {
        if(currentPlayer!=null){
            currentPlayer.setSpeed(speed);
            currentSpeedLevel=speed;
            if(speed==0){
                statusText2.setVisibility(View.GONE);
            }else{
                statusText2.setVisibility(View.VISIBLE);
                // The label shows twice the speed level, e.g. level 2 reads "4x" and level -1
                // reads "-2x"; level 0 hides the label.
                statusText2.setText(speed < 0 ?
                        FunSDK.TS("speed_slow_play") + (speed * 2) + "x" :
                        FunSDK.TS("speed_fast_play") + (speed * 2) + "x");
            }
        }
    }

    /**
     * 监控控制 中区域点击
     */
    @Override
    public boolean onWndTouchUp(int index, View view) {
        // A tap hides all panels if any is showing, otherwise it shows them and closes the side
        // panel; the fisheye switch is hidden either way.
        if(animHelper.isAnyVisible()){
            //隐藏所有面板
            animHelper.hideAll();
        }else{
            //显示所有面板
            animHelper.showAll();
            if(sidePanel.getVisibility()== View.VISIBLE){
                sidePanel.setVisibility(View.GONE);
                if(sidePanel.getChildCount()>0){
                    sidePanel.removeAllViews();
                }
                audioCheckBox.setChecked(false);
                helpButton.setBtnValue(0);
            }
        }

        //鱼眼隐藏
        fishEyeView.hideFishSwitch();
        // Returning false leaves the touch unconsumed.
        return false;
    }


    /**
     * 释放对讲，未在录像时停止倒计时
     */
    public final void refreshPlayerState(int index) {
        windowPlayers[index].releaseTalk();
        // The countdown stops when there is no play handle or the window is not recording; a
        // recording window keeps its countdown.
        if(windowPlayers[index].getPlayHandle()==null||!windowPlayers[index].isRecording()){
            loadingProgress.stopCountdown();
            loadingRingSecondary.stopCountdown();
            windowPlayers[index].setRecording(false);
        }
    }
    /**
     * 显示PIP
     */
    public final void showExtraLayout() {
        // The PIP opens only when at least one player exists; opening it hides the record and
        // audio buttons and clears previous records with audio and video recording turned on.
        if(alarmHelper.getPlayerCount()>0){
            setViewVisibility2(R.id.fl_extra_layout,View.VISIBLE);
            setViewVisibility2(R.id.iv_show_pip,View.GONE);
            adjustExtraLayout();
            recordButton.setVisibility(View.GONE);
            audioButton3.setVisibility(View.GONE);
            // A selected index of -1 means no selection, so the spinner falls back to entry 0.
            if(alarmHelper.getSelectedIndex()!=-1){
                channelSpinner.setValue(alarmHelper.getSelectedIndex());
            }else{
                channelSpinner.setValue(0);
            }

            deviceInfoHelper.clearRecords();
            deviceInfoHelper.setRecordAudioOn(true);
            deviceInfoHelper.setRecordVideoOn(true);
        }
    }

    /**
     * 是否显示底栏
     */
    @Override
    public void onBarVisibilityChanged(boolean b) {
        if(b){
            getBarHelper().show();
        }else{
            getBarHelper().hide();
        }
    }
    /**
     * 调整PIP尺寸和边距
     */
    public final void adjustExtraLayout() {
        ViewGroup.LayoutParams layoutParams=((ViewGroup)findViewById(R.id.fl_extra_layout)).getLayoutParams();
        RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)horizontalZoomBar.getLayoutParams();
        // In full screen the size is based on screenHeight; otherwise it is based on screenWidth.
        if(isFullScreen){
            layoutParams.width=(int)(screenHeight*0.4);
            layoutParams.height=(int)(screenHeight*0.225);
            lp.setMargins(0,0,0,AppUtils.dpToPx(this,20.0f));
        }else{
            // The PIP is 40% by 22.5% of the screen edge, a 16:9 box, e.g. a 1080-pixel width
            // gives 432 by 243.
            layoutParams.width=(int)(screenWidth*0.4);
            layoutParams.height=(int)(screenWidth*0.225);
            // The zoom bar is lifted 20 dp only when the bottom bar is showing or the screen is
            // full.
            if(bottomBarContainer.getVisibility()==View.VISIBLE){
                lp.setMargins(0,0,0,AppUtils.dpToPx(this,20.0f));
            }else{
                lp.setMargins(0,0,0,0);
            }
        }
    }

    /*
     * 分屏互相切换
     * */
    public final void changeWindowCount(int count) {
        if (windowCount == count) return;
        // With a single device ID the split layout cannot change, so a toast is shown and nothing
        // else is touched.
        if(deviceIds.length == 1){
            Toast.makeText(getApplication(), FunSDK.TS("Direct_Link_Not_Support"), Toast.LENGTH_SHORT).show();
            return;
        }
        // The fisheye view is detached before the layout changes and attached again by
        // addFishEyeView below.
        fishEyeContainer.removeView(fishEyeView);
        windowCount = count;

        if (bottomFragment.isTalking()) {
            bottomFragment.setTalkState(2, false);
            bottomFragment.setIntercomVisible(false);
        }
        windowPlayers[multiWinLayout.getSelectedId()].releaseTalk();
        // The selected channel must be read before the views are reset and the window count
        // changes, since selectWindow uses it to restore the same channel.
        final int selectedId2 = windowPlayers[multiWinLayout.getSelectedId()].getChannel();
        resetPlaybackViews();
        multiWinLayout.setViewCount(windowCount);

        //重绘窗口
        selectWindow(selectedId2);
        //重新设置VR
        for (BaseVideoPlayer player : windowPlayers) {
            // In the four-window layout VR double-click is turned off; in every other layout it is
            // on.
            if (windowCount == 4) {
                player.setVRDoubleClickEnable(false);
            }else {player.setVRDoubleClickEnable(true);}
        }

        // The single-window audio mode is used only when the new count is 1.
        setPlayersAudioMode(windowCount == 1);
        addFishEyeView();
        refreshOtherWindows(-1);
        updateSplitButtonBg(windowCount);

        // Full screen is entered again so the new layout takes the full-screen sizes.
        if (isFullScreen) enterFullScreen();

        bottomFragment.setDeviceAndChannel(deviceIds[0],channelIds[windowPlayers[multiWinLayout.getSelectedId()].getChannel()]);
        updateWindowLayouts();
        updateTitleBars(multiWinLayout.getSelectedId());
        updateWindowControls( multiWinLayout.getSelectedId());
    }

    /**
     * 全屏下监听
     */
    @Override
    public void onChannelReady(String devSn, float load, boolean isActive) {
        // isFullScreenFlag is consumed by the first ready callback, so this runs once each time
        // the flag is set.
        if(isFullScreenFlag){
            getBarHelper().hide();
            if(isActive){
                switchQualityOrPlay();
            }
            isFullScreenFlag=false;
        }
    }

    /**
     * 播放状态指示头
     */
    public final void updateSplitIndicator(){
        // Does nothing until channelOnlineFlags has been created elsewhere; after that the array
        // is rebuilt on every call.
        if(channelOnlineFlags==null)return;
        Arrays.fill(channelOnlineFlags,false);
        //当前窗口数
        int windowNumber = 0;
        int channelNumber;
        if(isSplitMode){
            windowNumber=windowCount;
            // In split mode a single-window split layout counts as one window, and the page is
            // taken from the first split channel, or 0 when there is none.
            if(splitLayout.isSingleWindow()){
                windowNumber =1;//单窗口模式
            }
            channelNumber= (multiChannelSplit!=null&&multiChannelSplit.getSplitChannel().length>0)
                    ?multiChannelSplit.getSplitChannel()[0]:0;
        }else{
            windowNumber=windowCount;
            channelNumber =windowPlayers[multiWinLayout.getSelectedId()].getChannel();
        }
        //总通道数
        int chnlSize = channelIds.length;
        // The page count is the channel count divided by the window count, rounded up, e.g. 9
        // channels in 4 windows give 3 pages, and channel 5 falls on page 5/4 = 1.
        if(chnlSize %windowNumber==0){
            channelOnlineFlags=new boolean[chnlSize/windowNumber];
        }else{
            channelOnlineFlags=new boolean[chnlSize/windowNumber+1];
        }

        int index=channelNumber/windowNumber;

        if(index<channelOnlineFlags.length){
            channelOnlineFlags[index]=true;
        }
        if(doorLockHelper!=null){
            doorLockHelper.setFlags(channelOnlineFlags);
        }

        // The page strip is shown only when there is more than one page.
        if(channelOnlineFlags!=null&&channelOnlineFlags.length>1){
            channelRecyclerView.setVisibility(View.VISIBLE);
            if(index<channelOnlineFlags.length)
                channelRecyclerView.F1(index);
        }else{
            channelRecyclerView.setVisibility(View.GONE);
        }
    }
    /**
     *  箭头上下跳动动画
     */
    public final void startBounceAnimation(View target) {
        // The target rises up to 20 px and drops back every 500 ms, reversing indefinitely until
        // the animator is cancelled.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 20f);
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float val=(float)animation.getAnimatedValue();
                target.setTranslationY(-val);
            }
        });
        animator.start();
    }

    /**
     * 单窗口时更新箭头方向
     */
    @Override
    public void onArrowDirectionChanged(ArrowView.ArrowDirection direction) {
        // The arrow direction is applied only in the single-window layout.
        if(windowCount==1&&arrowView!=null){arrowView.setDirection(direction);
        }
    }

    /**
     * 根据存储分区状态判断存储卡是否可用
     */
    public void checkStorageAvailable(List<StorageInfoBean> list) {
        // A null or empty list leaves devType unchanged, while a null first entry marks the card
        // unavailable.
        if(list==null||list.isEmpty()) {return;}
        StorageInfoBean storage=list.get(0);
        if(storage==null){
            devType=-1;
            return;
        }
        int totalGb=0;
        // The loop is bounded by both PartNumber and the actual partition list size; null
        // partitions are skipped, and any partition with a non-zero Status marks the card
        // unavailable.
        for(int i=0;i<storage.PartNumber&&i<storage.Partition.size();i++){
            StorageInfoBean.Partition partition=storage.Partition.get(i);
            if(partition==null){continue;}
            if(partition.Status!=0){
                devType=-1;
                return;
            }
            // Each partition's size is truncated to whole gigabytes before being summed, so the
            // card counts as available only if the sum is at least 1.
            totalGb+=(int) BytesUtils.toGb(partition.TotalSpace);
        }
        if(totalGb!=0){
            devType=1;
        }else{devType=-1;return;}

    }

    public final void showAlarmPopup(){
        sendManuIntelAlarm(true);
        // Duration is in seconds, e.g. 10 gives 10000 ms; without an alert bean the popup lasts
        // 10000 ms.
        int duration=intelliAlertBean!=null?intelliAlertBean.Duration*1000:10000;
        alarmPopup.show();
        // When the delay ends, the controls and player controller are hidden and the mute box and
        // light button are reset.
        looperHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WbsMonitorActivity.setControlsVisible(WbsMonitorActivity.this, false);
                WbsMonitorActivity.getPlayerController(WbsMonitorActivity.this).hide();
                WbsMonitorActivity.getMuteCheckBox(WbsMonitorActivity.this).setChecked(false);
                WbsMonitorActivity.getLightButton(WbsMonitorActivity.this).setBtnValue(0);

            }
        },duration);

        intelliButton.setBtnValue(1);
    }

    public final void updateWindowControls(int index) {
        // Indexes past the player array are ignored, and any exception while updating is printed,
        // not thrown.
        if(index>= windowPlayers.length){return;}
        try{
            if(windowPlayers[index].getBulbView()!=null){
                updateBottomControls(index);
                updateLightHint(index);
            } else{
                WbsMonitorBottomFragment fragment = bottomFragment;
                if (fragment != null) {
                    fragment.setMonitorChannelTalk(windowPlayers[index].getChannel(),false);
                }
                audioCheckBox.setVisibility(View.GONE);
                helpButton.setVisibility(View.GONE);
            }

        }catch(Exception e){e.printStackTrace();}
    }


    public final void sendManuIntelAlarm(boolean show){
        org.json.JSONObject root= new org.json.JSONObject();
        try{
             root.put("SessionId","0x000001");
             org.json.JSONObject RemoteCtrl=new org.json.JSONObject();
             RemoteCtrl.put("Type","ManuIntelAlarm");
             // msg "0x1" starts the manual alarm and "0x0" stops it; P1 and P2 are always "0x0".
             if(show)
             RemoteCtrl.put("msg","0x1");
             else RemoteCtrl.put("msg","0x0");
             RemoteCtrl.put("P1","0x0");
             RemoteCtrl.put("P2","0x0");

             root.put("OPRemoteCtrl",RemoteCtrl);
            FunSDK.DevCmdGeneral(initFunSdkId(), getDevId2(),4000, "OPRemoteCtrl", -1, 4096, root.toString().getBytes(), 8000, 0);
        }catch (org.json.JSONException e){
            e.printStackTrace();
        }
    }

    /**
     *  码率信息msg回调
     */
    @Override
    public void onMessageReceived(Message message, MsgContent msgContent) {
        // Rate messages are ignored until the device is ready; a message is counted for every
        // window whose play handle equals its sender.
        if(isDeviceReady){
            for (RealPlayPresenter decoderView:windowPlayers){
                if(msgContent.sender==decoderView.getPlayHandleValue()){
                    // The message text is a list of key=value pairs separated by ";"; for each
                    // pair containing "bits" the text after the first "=" is parsed, e.g.
                    // "bits=2048" adds 2048 to that device and channel's total.
                    String[] result = msgContent.str.split(";");
                    for (int i = 0; i< result.length; i++){
                        if(result[i].contains("bits")){
                            long bits= Long.parseLong(result[i].substring(result[i].indexOf("=")+1, result[i].length()));
                            if(orientationHelper2!=null){
                                orientationHelper2.accumulate(decoderView.getDevId(),decoderView.getChannel(),bits);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 下发多通道拆分配置
     */
    @Override
    public void onPlayRetry() {
        // The selected window takes the split channel layout before the same split config is sent
        // to the first device.
        windowPlayers[multiWinLayout.getSelectedId()].setChannelLayout(multiChannelSplit.getSplitChannel());
        FunSDK.DevCmdGeneral(initFunSdkId(), deviceIds[0], 2142,
                "OPMultiChannelSplit",
                -1, 5000, HandleConfigData.getSendData("OPMultiChannelSplit",
                        "0x00000002",multiChannelSplit).getBytes(),0,0);
    }
    /**
     * 更新标题栏
     */
    public final void updateTitleBars(int index) {
            if(index>=windowPlayers.length){return;}
            try{
                DataCenter dataCenter = DataCenter.getInstance();
                SDBDeviceInfo info = dataCenter.getDeviceByMac(deviceIds[0]);
                if(info!=null){
                    // Config and signal controls follow the modify-config permission, and the
                    // second right icon is hidden for shared devices.
                    titleBar.getRightBtn().setVisibility(info.hasPermissionModifyConfig()?View.VISIBLE:View.GONE);
                    titleBar.setSecondRightIvVisible(info.isSharedDev()?View.GONE:View.VISIBLE);
                    bottomTitleBar.getRightBtn().setVisibility( info.hasPermissionModifyConfig()?View.VISIBLE:View.GONE);
                    signalIconView.setVisibility(info.hasPermissionModifyConfig()?View.VISIBLE:View.INVISIBLE);
                    // Channel numbers are shown 1-based, e.g. channel 0 reads "(TR_CHANNEL 1)".
                    titleBar.setTitleText(info.getDevName()+"("+FunSDK.TS("TR_CHANNEL")
                            +" "+(windowPlayers[index].getChannel()+1)+")");
                    bottomTitleBar.setTitleText(info.getDevName()+"("+FunSDK.TS("TR_CHANNEL")
                            +" "+(windowPlayers[index].getChannel()+1)+")");
                    //是否开启对讲
                    if(!DataCenter.getInstance().hasIntercomPermission(info.getSN())){
                        focusButton.setVisibility(View.GONE);
                    }

                }
            }catch(Exception e){
                e.printStackTrace();
            }
    }

    /**
     *  根据通道登录状态切换码流
     */
    public final void updateTalkState(RealPlayPresenter decoderView) {
        if(decoderView==null){return;}
        if(decoderView.isIdleState()){
            String devId = decoderView.getDevId();
            int strType = decoderView.getStreamType();
            boolean isSingleWindow =
            windowPlayers[multiWinLayout.getSelectedId()].getChannel()==decoderView.getChannel();

            if (channelLoginStates != null) {
                // The login map is keyed by device ID joined to the channel number; a missing
                // entry counts as not logged in.
                Boolean isChannelLogin = channelLoginStates.get(devId + decoderView.getChannel());
                if (isChannelLogin == null) {
                    isChannelLogin = false;
                }
                // A logged-in channel in single-window mode plays stream type 0; every other case
                // plays stream type 1. The record and audio buttons follow only when this player
                // shows the selected window's channel.
                if (isChannelLogin && multiWinLayout.isSingleWndMode()) {

                    if (isSingleWindow) {
                        recordButton.setBtnValue(1);
                        audioButton3.setBtnValue(1);
                    }
                    decoderView.switchStreamTypeAndPlay(0,true);
                } else {
                    if (isSingleWindow) {
                        recordButton.setBtnValue(0);
                        audioButton3.setBtnValue(0);
                    }
                    decoderView.switchStreamTypeAndPlay(1,true);
                }
            }else{
                // Without a login map the state is queried directly, and a result of 0 is handled
                // like a logged-in channel.
                if(getChannelLoginState(devId,strType,decoderView.getChannel()) == 0 && multiWinLayout.isSingleWndMode()){

                    if(isSingleWindow){
                        recordButton.setBtnValue(1);
                        audioButton3.setBtnValue(1);
                    }
                    decoderView.switchStreamTypeAndPlay(0,true);
                }else{

                    if(isSingleWindow){
                        recordButton.setBtnValue(0);
                        audioButton3.setBtnValue(0);
                    }
                    decoderView.switchStreamTypeAndPlay(1,true);
                }
            }
        }
    }

    /**
     * 解析后的鱼眼数据
     */
    @Override
    public void onFishEyeFrame(PlayInfo playInfo, SDK_FishEyeFrame frame) {

        if(frame instanceof  MultiLensParam){
            MultiLensParam fishEye=(MultiLensParam)frame;
            byte sensor=0;

            // Only lens 0 and lens 1 map to a sensor value; any other lensIndex leaves sensor at
            // 0, which selects the getScaleDown branch below.
            switch(playInfo.lensIndex){
                case 0:
                    sensor=((MultiLensParam)frame).st_1_sensorMain;
                    break;
                case 1:
                    sensor=fishEye.st_2_sensorExtra;
                    break;
                default:break;
            }
            float scale=((MultiLensParam)frame).st_4_times;

            RealPlayPresenter remPlayer=null;
            for(RealPlayPresenter decoderView:windowPlayers){
                if(decoderView.getPlayHandleValue()==playInfo.playHandle){
                     remPlayer=decoderView;
                    break;
                }
            }
            if(remPlayer==null){ return;}
            alarmHelper.setSensorValue(sensor);
            //设置窗口最大放大倍数
            if(alarmHelper.getLensParams()!=null){
               // With a positive sensor the cap is divided by it, e.g. getScaleUp 3 and sensor 2
               // give (3+1)/2 = 2.0; otherwise the cap is getScaleDown + 1.
               if(sensor>0){
                   remPlayer.setMaxScale((alarmHelper.getScaleUp(sensor)+1)/(float)sensor);
               }else{
                   remPlayer.setMaxScale(alarmHelper.getScaleDown(sensor)+1);
               }
            }
            boolean isDualLensDevice = PreferenceHelper.getInstance(this).getBoolean(
                    "SupportScaleTwoLens" + playInfo.devId + playInfo.channel,false);
            boolean isTripleLensDevice = PreferenceHelper.getInstance(this).getBoolean(
                    "SupportScaleThreeLens" + playInfo.devId + playInfo.channel,false);
            PreferenceHelper.getInstance(this).getBoolean(
                    "MultiLensTwoSensor" + playInfo.devId + playInfo.channel,false);
            PreferenceHelper.getInstance(this).getBoolean(
                    "MultiLensThreeSensor" + playInfo.devId + playInfo.channel,false);

            // Frames from channels whose preference marks neither two-lens nor three-lens zoom
            // stop here, so isAutoRefresh stays true and the initial-scale setup below is not
            // reached.
            if(!isDualLensDevice && !isTripleLensDevice){ return;
            }else{
                if(!isDualLensDevice && !isTripleLensDevice){
                     remPlayer.setOffsetX(alarmHelper.getOffsetX(playInfo.devId, sensor));
                     remPlayer.setOffsetY(alarmHelper.getOffsetY(playInfo.devId, sensor));
                    remPlayer.setScaleLevel(sensor);
                    if (!alarmHelper.isLensDefault()) {
                        remPlayer.setScaleFactor(alarmHelper.getScaleFactor());
                    }
                }else{
                    // The bar position is the sub-step count times the reported scale, e.g. 10
                    // sub-steps at scale 1.5 give progress 15; both bars use the horizontal bar's
                    // count.
                    if(isAutoRefresh||fishEye.st_3_scaleStream==remPlayer.getVideoType()){
                        alarmHelper.setScaleProgress(scale);
                        horizontalZoomBar.setProgress((int)(horizontalZoomBar.getSmallSubCount()*scale));
                        verticalZoomBar.setProgress((int)(scale*horizontalZoomBar.getSmallSubCount()));
                    }
                    // Only while isAutoRefresh is still true, and only if the frame's stream
                    // differs from the player's video type, are the player params pushed on the
                    // main thread with the bar's current progress.
                    if(isAutoRefresh&&fishEye.st_3_scaleStream!=remPlayer.getVideoType()){
                        final PlayInfo finalPlayInfo=playInfo;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                PlayerManager mainHandler1=WbsMonitorActivity.getPlayerHolder(WbsMonitorActivity.this);
                                mainHandler1.updatePlayerParams(finalPlayInfo.devId,finalPlayInfo.lensIndex,
                                            WbsMonitorActivity.getHorizontalSeekBar(WbsMonitorActivity.this).getProgress(),
                                            finalPlayInfo.channel,1);
                            }
                        });
                     }
                }

            }
            // -1.0f marks that no initial scale has been recorded yet, so the sensor is stored and
            // the player bound only once.
            if(alarmHelper.getInitialScale()==-1.0f){
                alarmHelper.setInitialSensor(sensor);
                bindChannelPlayer( playInfo.devId, remPlayer);
            }
            // After the first full multi-lens frame, later frames only move the bars when the
            // frame's stream matches the player's video type.
            isAutoRefresh=false;
            remPlayer.setStopZoom(true);
            // A player already zoomed beyond 1.0 has its scale factor set to 0.
            if(remPlayer.getCurVideoScale()>1.0f){
                remPlayer.setScaleFactor(0.0f);
            }

        }else{ //null
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    WbsMonitorActivity.reloadView(WbsMonitorActivity.this);
                    WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).clearMonitorState();
                }
            });
        }
    }

    /**
     * 清除数据回调
     */
    @Override
    public void onFishEyeCleared() {
        // A null frame is never a MultiLensParam, so this always takes the reset branch in
        // onFishEyeFrame, which never reads playInfo.
        onFishEyeFrame(null,null);
    }

}
