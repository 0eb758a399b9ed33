/*
 * Plays one device channel in one video window and turns the media SDK's callbacks into window
 * states, dialogs, reports and fish-eye setup. A subclass supplies the window id used for
 * recording and snapshots. setPlayItem binds the item to window 0, and setPlayHandle binds a
 * native handle to the window's surface. From then on the item's playHandle is shared state: zero
 * means no stream, and most operations check it first. OnFunSDKResult dispatches each SDK message,
 * either to setState (which mirrors every change through reportState) or to handleFrameData, which
 * parses lens frames, caches them and stores per-channel flags in preferences. stopAndClear closes
 * the handle, the recording timer and the recording flag together.
 */
package player;

import media.PlayInfo;
import stream.StreamRequest;
import stream.StreamType;
import ui.callbacks.ViewActionListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.entity.PipHumanDetectInfo;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameCM;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.media.PlayVideoWnd;
import com.ui.media.VideoWndCtrl;
import com.vatics.dewarp.GL2JNIView;
import com.video.opengl.GLSurfaceView20;
import com.xmgl.vrsoft.VRSoftGLView;
import com.sydevia.data.PlayInfoError;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.CallbackHub;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.DewarpExemptions;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.FishEyeFrameCache;

import listener.ControlListener;
import listener.GeometryListener;
import listener.MediaEventListener;
import listener.PlayStatusListener;
import listener.PipListener;
import listener.PlayStateListener;
import listener.PlaybackControlListener;
import listener.ZoomListener;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import errors.ErrorHandler;

import app.help.Help4gDialog;
import app.event.AppEvent;
import app.event.EventTracker;
import app.context.ActivityTracker;
import app.monitor.play.RealPlayPresenter;
import sytato.BasePlaybackPlayer;
import sytato.CloudPlaybackPresenter;
import sytato.RecordPlayer;
import cloud.DeviceCapabilityManager;
import common.BytesUtils;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.PreferenceHelper;
import push.CaptureListener;
import push.FlowTipManager;
import event.EventBus;

import org.json.JSONObject;

/**
 * Generic over the PlayInfo subtype it plays. The player passes itself twice to the window
 * controller, so it gets that controller's view and window callbacks as well as the SDK results.
 */
public abstract class BaseVideoPlayer<T extends PlayInfo> implements ViewActionListener, IFunSDKResult, CaptureListener, PlayVideoWnd.WndListener {

    /**
     * Stays -1 until setDrawMode runs while a window exists, and getDrawMode also gives -1 when
     * there is no window.
     */
    public int drawMode = -1;
    public VideoWndCtrl videoWnd;
    /**
     * Written together with lensCorrectionOn by setSplitMode: the boolean comes from centerMode
     * and this value from centerSize.
     */
    public int splitMode = -1;
    public Context context;
    public boolean lensCorrectionOn;
    public PlaybackControlListener recordResultListener;
    /**
     * The item this player shows. getPlayHandle, getStatus, stopAndClear, startRecord and the
     * snapshot methods lock on it to read or clear playHandle, so a handle zeroed by one thread is
     * seen by the others.
     */
    public T playItem;
    /**
     * Set once a non-multi-lens frame has been handled, and cleared again by frame types 13 and
     * 14; needFishCorrection treats it as proof of a fish-eye stream even when no cached frame
     * exists.
     */
    public boolean hasFishFrame;
    public PlayStatusListener playStatusReporter;
    public GeometryListener bufferListener;
    public MediaEventListener mediaEventListener;
    public int initialMode = 1;
    public ZoomListener frameCallback;
    public ViewClickListener viewClickListener;
    public boolean playRegionFlag;
    public boolean frameCorrection;
    public int pendingCount = 0;
    /**
     * The record timer and its executor exist only while a recording is counted. startRecord
     * replaces them, and stopRecord and stopAndClear shut the executor down and null both.
     */
    public BaseVideoPlayer<T>.RecordTimer recordTimer;
    public ScheduledExecutorService recordTimerExecutor;
    public PlayErrorListener errorListener;
    public PlayStateListener fishParamListener;
    /**
     * Counted up once a second by RecordTimer on the executor thread and reset to 0 by
     * startRecord. isRetryExceeded also reads it and becomes true once it reaches 4.
     */
    public int recordSeconds = 0;
    // 录像文件锁
    public byte[] recordLock = new byte[1];
    public String deviceTag = "";
    public ExtraInfoProvider extraInfoProvider;
    public boolean frameSyncEnabled = true;
    /**
     * Stops a second login dialog for message 5501 while one is already open. stopPlay,
     * stopWithError and onCaptureResult clear it so a later failure can show one again.
     */
    public boolean alertShown = false;
    public RecordStateListener recordStateListener;
    /**
     * When false, needFishCorrection always answers false, whatever frames or preferences say.
     */
    public boolean autoFishEnabled = true;
    public PipListener pipListener;
    public CallbackHub recordLogger;
    public YuvDataListener yuvDataListener;
    public int[] channelLayout;
    public SensorManager sensorManager;
    public Sensor sensor;
    /**
     * pendingShow holds the last enabled value given to setLocalZoomState, and needShow holds
     * whether the local zoom view should be shown on its next call.
     */
    public boolean pendingShow = true;
    public boolean needShow = false;
    /**
     * Centre and size of the last applied follow rectangle. They start at -1, and a new detection
     * is applied only when it differs from them by more than the thresholds in handleFrameData.
     */
    public int lastCenterX = -1;
    public int lastCenterY = -1;
    public int lastWidth = -1;
    public int lastHeight = -1;
    /**
     * Checked together with the per-device preference before a type-11 detection moves the follow
     * rectangle.
     */
    public boolean pipFollowEnabled = true;
    /**
     * Set by getGallery(path, isSave). While it is true, message 5507 results with a sequence
     * other than 100 do not reach recordResultListener.
     */
    public boolean suppressNotify = false;
    /**
     * Picks which failure event OnFunSDKResult reports (live or playback), and whether message
     * 5513 is ignored (live) or stops the stream (playback).
     */
    public boolean isLive = true;
    /**
     * When true, type-12 software frames keep the lens type the device sent instead of being set
     * to 7.
     */
    public boolean forceFullLens = false;
    public boolean stopOnResume = false;
    /**
     * Set when applyFishEyeParams had to rebuild the surface to apply new lens parameters.
     */
    public boolean correctionApplied = false;
    // Zoom at which the second lens takes over (0 none), and whether it shows
    public float secondLensTimes;
    public boolean secondLensShown;
    // Whether a zoom may switch lenses, and whether it enlarges the picture itself
    public boolean lensZoomEnabled = true;
    public boolean digitalZoomEnabled = true;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the player.
     * RecordTimer posts an empty message to it each second, so pipListener receives the elapsed
     * recordSeconds on that thread rather than on the timer thread.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pipListener != null) {
                pipListener.onPipEvent(recordSeconds);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The per-window calls in this class pass index 0, the only window, since setPlayItem sets the
     * window count to 1.
     */
    public int getViewState() {
        return videoWnd.getViewState(0);
    }

    public int getWndStatus() {
        return videoWnd.getWndStatus(0);
    }

    public void setDoorBellWallMode(boolean open) {
        videoWnd.setDoorBellWallMode(0, open);
    }

    /**
     * 设置播放窗口按钮显示状态
     * @param visible true:显示 false:隐藏
     */
    public void setPlayBtnVisible(boolean visible) {
        if (videoWnd != null) {
            videoWnd.setPlayBtnVisible(visible);
        }
    }

    /**
     * True only while an item exists and its recording flag is set; startRecord sets that flag,
     * and stopRecord and stopAndClear clear it.
     */
    public boolean isRecording() {
        if (playItem != null && playItem.recording) {
            return true;
        } else {
            return false;
        }
    }

    public void setScaleMargin(int width, boolean offset) {
        if (videoWnd == null) return;
        videoWnd.setVideoScaleViewMargin(width, offset);
    }

    /**
     * The vertical value is used twice: as the channel name margin, and as the scale view margin
     * with offset true.
     */
    public void setChnNameMargin(int width, int vertical) {
        if (videoWnd == null) return;
        videoWnd.setSingleChnNameMargin(width, vertical);
        videoWnd.setVideoScaleViewMargin(vertical, true);
    }

    public void setLive(boolean isLive) {
        this.isLive = isLive;
    }

    public void setVRSoftTouchListener(View.OnTouchListener vrSoftTouchListener){
        if (videoWnd == null) return;
        videoWnd.setVRSoftTouchListener(vrSoftTouchListener);
    }

    public void setExtraInfoProvider(ExtraInfoProvider provider) {
        extraInfoProvider = provider;
    }

    public void setYuvDataListener(YuvDataListener yuvDataListener) {
        this.yuvDataListener = yuvDataListener;
    }

    /**
     * Sends the region JSON and window 0's surface to the current play handle. It does nothing
     * without an item; the log line records the surface's identity hash so matching add, set and
     * remove calls can be followed in the SDK log.
     */
    public void setPlayViewAttr(float left, float right, float top, float bottom, boolean isBottom) {
        if (playItem == null) return;
        String regionJson = buildRegionJson(left,  right,  top,  bottom,  isBottom);
        FunSDK.Log("fakeThreeScreen CWndDrawMapOpt MediaSetPlayViewAttr:" + System.identityHashCode(videoWnd.getSurfaceView(0)));
        FunSDK.MediaSetPlayViewAttr(playItem.playHandle, videoWnd.getSurfaceView(0), regionJson);

    }
    /**
     * Same region JSON as setPlayViewAttr, but this adds the surface as another view of the
     * handle, and removePlayView takes it off again.
     */
    public void addPlayView(float left, float right, float top, float bottom, boolean isBottom) {
        if (playItem == null) return;
        String regionJson = buildRegionJson(left,  right,  top,  bottom,  isBottom);
        FunSDK.Log("fakeThreeScreen CWndDrawMapOpt MediaAddPlayView:" + System.identityHashCode(videoWnd.getSurfaceView(0)));
        FunSDK.MediaAddPlayView(playItem.playHandle, videoWnd.getSurfaceView(0), regionJson);

    }

    /**
     * 构建播放区域参数
     *
     * @param left   左
     * @param right  右
     * @param top    上
     * @param bottom 下
     * @param isBottom  false不绘制，true绘制
     * @return 所需Json格式
     */
    public final String buildRegionJson(float left, float right, float top, float bottom, boolean isBottom) {
        // The result has the shape
        // {"play_view":{"coord_vertices":{"left","right","top","bottom"},"render_enable":isBottom}}.
        // The floats are widened to double by JSONObject.put.
        JSONObject root = new JSONObject();
        try {
            // play_view 对象
            JSONObject playView = new JSONObject();

            // coord_vertices 子对象
            JSONObject coordVertices = new JSONObject();
            coordVertices.put("left", left);
            coordVertices.put("right", right);
            coordVertices.put("top", top);
            coordVertices.put("bottom", bottom);

            // 添加到 play_view
            playView.put("coord_vertices", coordVertices);
            playView.put("render_enable", isBottom);

            root.put("play_view", playView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    /**
     * A zero handleId does nothing. Otherwise playItem must already be set, its handle is
     * replaced, and the surface is added with x, y, w and h written into the left, right, top and
     * bottom fields in that order.
     */
    public void setPlayHandleWithView(int handleId, float x, float y, float w, float h, boolean flag) {
        if (0 != handleId) {
            playItem.playHandle = handleId;

            String regionJson = buildRegionJson(x,  y,  w,  h,  flag);
            FunSDK.Log("fakeThreeScreen CWndDrawMapOpt MediaAddPlayView:" + System.identityHashCode(videoWnd.getSurfaceView(0)));
            FunSDK.MediaAddPlayView(handleId, videoWnd.getSurfaceView(0), regionJson);
        }
    }

    /**
     * True once recordSeconds has reached 4 or more.
     */
    public boolean isRetryExceeded() {
        return recordSeconds >= 4;
    }

    public boolean isVrFollowing() {
        return playItem != null && playItem.vrFollow;
    }

    public boolean isSplit360() {
        return playItem != null && playItem.fish360;
    }

    /**
     * Zooms the picture to scaleTimes, kept between minTimes and maxTimes. A device with a
     * second lens (secondLensTimes above 0) shows that lens from secondLensTimes on, and the
     * zoom goes on in it.
     */
    public void setScaleTimes(double minTimes, int maxTimes, float secondLensTimes, float scaleTimes) {
        // scaleTimes is clamped first. For example min 1, max 6 and scaleTimes 9 give times 6, and
        // scaleTimes 0.5 gives 1.
        float times = (float) Math.max(minTimes, Math.min(scaleTimes, maxTimes));
        this.secondLensTimes = secondLensTimes;
        // The second lens shows only when lens switching is enabled, the device has one, and times
        // has reached its threshold. With secondLensTimes 2 and times 3 it shows; with times 1.5
        // it does not.
        secondLensShown = lensZoomEnabled && secondLensTimes > 0 && times >= secondLensTimes;
        if (lensZoomEnabled && secondLensTimes > 0) {
            // Switching screens happens only on a two-lens device with switching enabled, so a
            // single-lens device never has its screen index touched here.
            setTwoLensesScreen(secondLensShown ? 1 : 0);
        }
        setMaxScale(maxTimes);
        if (digitalZoomEnabled) {
            // setScale expects a delta from 1. With secondLensTimes 2 and times 3 the second lens
            // shows and the window scale becomes 3 / 2 = 1.5 (delta 0.5). With no second lens,
            // times 3 gives delta 2 and window scale 3.
            setScale((secondLensShown ? times / secondLensTimes : times) - 1f);
        }
    }

    /** Whether a zoom past the second lens's times switches to that lens. */
    public void setLensZoomEnabled(boolean enabled) {
        lensZoomEnabled = enabled;
    }

    /** Whether a zoom enlarges the picture itself. */
    public void setDigitalZoomEnabled(boolean enabled) {
        digitalZoomEnabled = enabled;
    }

    /** The zoom the picture shows now, as setScaleTimes counts it. */
    public float getScaleTimes(double minTimes, int maxTimes) {
        // The inverse of setScaleTimes: a window scale of 1.5 shown on a second lens whose
        // threshold is 2 reads back as 3, then clamped to the range.
        float times = getCurVideoScale() * (secondLensShown ? secondLensTimes : 1f);
        return (float) Math.max(minTimes, Math.min(times, maxTimes));
    }

    public boolean isDrawingEnabled() {
        return videoWnd != null && videoWnd.isDrawingEnabled();
    }

    public void setVideoRotate(float ratio, int windows, int width, int height) {
        videoWnd.setVideoRotate(ratio, windows, width, height);
    }

    public void setVideoOrientation(int first, int second) {
        videoWnd.setVideoOrientation(first, second);
    }

    public void setScale(float scaleFactorDelta) {
        if (videoWnd != null) {
            // The window stores an absolute scale, so the delta is turned back into one: delta 0
            // means unzoomed (1.0).
            videoWnd.setScale(scaleFactorDelta + 1.0f);
            // For a GL view the scale the view itself holds is sent again along with the picture's
            // current drag position from getViewPosition (0 to 8192 on each axis), so the zoom
            // keeps its anchor.
            if (getVideoWnd().getSurfaceView(0) instanceof GLSurfaceView20) {
                PointF viewPosition = getViewPosition(this);
                GLSurfaceView20 glSurfaceView = (GLSurfaceView20) getVideoWnd().getSurfaceView(0);
                videoWnd.setVideoScale(glSurfaceView.videoScale, viewPosition.x, viewPosition.y);
            }
        }
    }

    public void setZoomListener(int index, Object listener) {
        videoWnd.setOnZoomListener(index, listener);
    }

    public boolean isZoomEnabled() {
        return videoWnd != null && videoWnd.isZoomEnabled();
    }

    public void setOnPlayClick(PlayVideoWnd.ShowState callback, View.OnClickListener listener) {
        videoWnd.getPlayVideoWnd(0).setOnPlayClick(callback, listener);
    }

    public void setLocalZoomState(int channel, boolean enabled) {
        // Runs only when a shown local zoom is being turned off. If the window is busy (status not
        // 0), needShow is decided 500 ms later and set true only if no enable came in meanwhile;
        // an idle window sets it at once.
        if (pendingShow && !enabled) {
            if (getWndStatus() != 0) {
                // The delayed task only changes the flag. showLocalZoom runs on a later call to
                // this method that still finds needShow true.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        needShow = !pendingShow;
                    }
                },500);
            } else {
                needShow = true;
            }
        }

        // Recorded after the check above so that check compares against the previous value;
        // enabling always cancels a pending show.
        pendingShow = enabled;
        if (enabled) {
            needShow = false;
        }

        int status = getWndStatus();
        // A busy window has its shape reset to 0 before the local zoom may be shown.
        if (status != 0) {
            setShape(0);
        }

        if (needShow) {
            videoWnd.showLocalZoom(0,  channel);
        }
    }

    public String getDeviceTag() {
        // Joins device id and channel with a colon: device "D1" on channel 2 gives "D1:2". An
        // empty string means no item.
        return playItem != null ? (playItem.devId + ":" + playItem.channel) : "";
    }

    private static final String TAG = "XMMediaPlayer";

    public int getDrawMode() {
        if (videoWnd != null) {
            return drawMode;
        }
        return -1;
    }

    public void setCameraMount(int mountType) {
        videoWnd.setCameraMount(0, mountType);
    }

    public boolean isFrameSync() {
        return frameSyncEnabled;
    }

    public void setFrameSync(boolean frameSync) {
        frameSyncEnabled = frameSync;
    }

    /**
     * Each run adds one second to recordSeconds and posts message 0 to uiHandler. startRecord
     * schedules it at a fixed rate with a one-second delay, so the first tick lands one second
     * after recording starts.
     */
    public final class RecordTimer implements Runnable {
        @Override
        public void run() {
            BaseVideoPlayer.this.recordSeconds++;
            uiHandler.sendEmptyMessage(0);
        }
    }

    /**
     * The layout argument is not read here. The window controller is created with a count of 1,
     * and the shared CallbackHub receives finished record and snapshot paths.
     */
    public BaseVideoPlayer(Context context, int layout) {
        this.context = context;
        videoWnd = new VideoWndCtrl(context, 1, this, this);
        recordLogger = CallbackHub.getInstance();
    }

    public BaseVideoPlayer(Context context, int layout, ViewGroup attachTo) {
        this.context = context;
        videoWnd = new VideoWndCtrl(context, 1, this, this);
        recordLogger = CallbackHub.getInstance();

        // The window goes in as the first child and fills the parent; attachWindow does the same
        // later for a player built without a container.
        attachTo.addView(videoWnd, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Window id passed to the SDK's record and snapshot calls, which take it in place of the play
     * handle.
     */
    public abstract int getPlayWndId();

    public final void logFrame(byte[] frame) {
        // Each byte becomes two lowercase hex digits and a space. The mask keeps a negative byte
        // from sign-extending, so 0x0A, 0xFF prints as "0a ff ".
        String hex = "";
        for (int i = 0; i < frame.length; i++) {
            hex += String.format("%02x ", frame[i] & 0xff);
        }
        DebugLog.logDebugMessage("test", "--> Frame : " + hex);
    }

    public void resetPlayView() {
        if (playItem == null) return;
        // Attribute 10015 is set to 0 while the surface is remade and bound again, and set back to
        // 1 afterwards. applyFishEyeParams uses the same order when it rebuilds the surface.
        FunSDK.SetIntAttr(playItem.playHandle, 10015, 0);
        videoWnd.resetSurface(0);

        videoWnd.getPlayVideoWnd(0).resetState();
        FunSDK.MediaSetPlayView(playItem.playHandle, videoWnd.getSurfaceView(0), 0);

        FunSDK.SetIntAttr(playItem.playHandle, 10015, 1);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        DebugLog.logErrorMessage("xdevy", "mag.what:" + msg.what + " arg1 : " + msg.arg1);
        // Failures of the listed messages are first sent as a tracking event built from the JSON
        // in pData. The catch below keeps a payload that cannot be read from stopping the dispatch
        // in the switch that follows.
        if (msg.arg1 < 0) {
            if (msg.what == 5501
                    || msg.what == 5508
                    || msg.what == 5518
                    || msg.what == 5545
                    || msg.what == 5550) {
                try {
                    if (isLive) {
                        String dataJson = BytesUtils.bytesToString(ex.pData);
                        PlayInfoError playInfoError = new Gson().fromJson(dataJson, PlayInfoError.class);
                        //监听到播放出错
                        if (playInfoError != null && playInfoError.getError_num() != null) {
                            String version = PreferenceHelper.getInstance(MyApplication.getInstance()).getHardwareVersion(DataCenter.getInstance().getCurrentDeviceSn());
                            new EventTracker(AppEvent.MonitorPlayFail)
                                    .addParam("errorInfo",playInfoError.getError_num() + "_" + playInfoError.getPreview_mode() + "_" + playInfoError.getProcess())
                                    .addParam("error_num", playInfoError.getError_num())
                                    .addParam("preview_mode", playInfoError.getPreview_mode())
                                    .addParam("step", playInfoError.getProcess())
                                    .addParam("hardware_version", "" + version)
                                    .addParam("devId", "" + DataCenter.getInstance().getCurrentDeviceSn())
                                    .report();
                        }
                    } else {
                        String dataJson = BytesUtils.bytesToString(ex.pData);
                        PlayInfoError playInfoError = new Gson().fromJson(dataJson, PlayInfoError.class);
                        String version = PreferenceHelper.getInstance(MyApplication.getInstance()).getHardwareVersion(DataCenter.getInstance().getCurrentDeviceSn());
                        new EventTracker(AppEvent.PlayBackPlayFail)
                                .addParam("errorInfo",playInfoError.getError_num() + "_" + playInfoError.getPreview_mode() + "_" + playInfoError.getProcess())
                                .addParam("error_num", playInfoError.getError_num())
                                .addParam("preview_mode", playInfoError.getPreview_mode())
                                .addParam("hardware_version", "" + version)
                                .addParam("step", playInfoError.getProcess())
                                .addParam("devId", "" + DataCenter.getInstance().getCurrentDeviceSn())
                                .report();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // After the tracking step every message is handled on its own. Most cases end at the
        // shared return 0, and a few return early.
        switch (msg.what) {
            case 5501: {
                if (msg.arg1 < 0) {
                    // Any 5501 failure pauses the stream first, so the handle stays open while a
                    // dialog or tip is shown.
                    pausePlay();
                    if (msg.arg1 == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID || msg.arg1 == -11318) {
                        try {
                            // The login dialog opens only once until alertShown is cleared, and
                            // only when this player's context has the same class as the activity
                            // in front. A player left behind a newer screen therefore shows
                            // nothing.
                            if (!alertShown && context.getClass().getName().equals(ActivityTracker.getCurrent().getClass().getName())) {
                                alertShown = true;
                                if (mediaEventListener instanceof ControlListener) {
                                    // A ControlListener supplies the dialog's login callback and a
                                    // translated message: 2 is passed with the password text, 1
                                    // with the user-name text. Any other listener gets the default
                                    // dialog.
                                    CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceByMac(playItem.devId), msg.what, FunSDK.TS("TR_Tip_Device_Password_Error"), 2, true, this, ((ControlListener) mediaEventListener).getLoginCallback());
                                } else {
                                    CommonDialogs.showDeviceLoginDialogDefault(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceByMac(playItem.devId), msg.what, this, true);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (msg.arg1 == -11302) {
                        try {
                            if (!alertShown && context.getClass().getName().equals(ActivityTracker.getCurrent().getClass().getName())) {
                                alertShown = true;
                                if (mediaEventListener instanceof ControlListener) {
                                    CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceByMac(playItem.devId), msg.what, FunSDK.TS("TR_Tip_Device_UserName_Error"), 1, true, this, ((ControlListener) mediaEventListener).getLoginCallback());
                                } else {
                                    CommonDialogs.showDeviceLoginDialogDefault(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceByMac(playItem.devId), msg.what, this, true);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (msg.arg1 == -70127) {
                        // The codes -70127, -70121, -70128 and -215124 each close the stream, then
                        // either move the window to a specific state or tell errorListener.
                        stopAndClear();
                        setState(14);
                    } else if (isRetryableError(msg.arg1)) {
                        // A timeout sets state 11 and may open the cellular help tips. Nothing is
                        // sent to ErrorHandler for it.
                        setState(11);
                        handleSimError();
                    } else if (DeviceUtils.isSpecialCode(playItem.devType) && msg.arg1 == -70121) {
                        System.out.println(playItem.channel + " 前端数字通道未连接");
                        stopAndClear();
                        setState(20);
                    } else if (msg.arg1 == -70128) {
                        stopAndClear();
                        setState(21);
                    } else if (msg.arg1 == -215124) {
                        stopAndClear();
                        if (errorListener != null)
                            this.errorListener.onPlayFailed();
                    } else if (msg.arg1 == -500008) {
                        stopAndClear();
                        // Passed to ErrorHandler after stopping, with its last argument true,
                        // unlike every other call here.
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
                    } else {
                        // For any other failure the window shows state 1. ErrorHandler hears of it
                        // only when handleSimError opened no cellular tip.
                        setState(1);
                        if (!handleSimError()) {
                            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
                        }
                    }
                }
            }
            break;
            case 5514:
            case 5520: {
                setState(0);
                break;
            }
            // Unlike 5501, the dialogs here are not held back by alertShown or by the activity
            // check, so each such result opens one.
            case 5508: {
                if (playItem == null) {
                    break;
                }

                switch (msg.arg1) {
                    case EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID:
                    case -11318:
                        pausePlay();
                        if (mediaEventListener instanceof ControlListener) {
                            CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceByMac(playItem.devId), msg.what, FunSDK.TS("TR_Tip_Device_Password_Error"), 2, true, this, ((ControlListener) mediaEventListener).getLoginCallback());
                        } else {
                            CommonDialogs.showDeviceLoginDialogDefault(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceByMac(playItem.devId), msg.what, this, true);
                        }

                        break;
                    case -11302:
                        pausePlay();
                        if (mediaEventListener instanceof ControlListener) {
                            CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceByMac(playItem.devId), msg.what, FunSDK.TS("TR_Tip_Device_UserName_Error"), 1, true, this, ((ControlListener) mediaEventListener).getLoginCallback());
                        } else {
                            CommonDialogs.showDeviceLoginDialogDefault(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceByMac(playItem.devId), msg.what, this, true);
                        }
                        break;
                    default: {
                        setState(0);
                        // On success with fish correction needed, the channel time shown in the
                        // window is taken from the first part of ex.str, and the method returns at
                        // once.
                        if (needFishCorrection()) {
                            if (videoWnd != null) {
                                videoWnd.setChnTime(0, DateUtil.firstPart(ex.str));
                                return 0;
                            }
                        }
                    }
                    break;
                }

                break;
            }
            case 5509: {
                stopAndClear();
                break;
            }
            // 5516 sets state 2, and 5517 sets state 0 and hands the message content to
            // bufferListener.
            case 5516: {
                setState(2);
                break;
            }
            case 5517: {
                DebugLog.logErrorMessage("tag1", "ON_PLAY_BUFFER_END");
                setState(0);
                if (bufferListener != null) {
                    bufferListener.onBufferEnd(ex);
                }
                break;
            }
            // Only reported, not stored in the window, so getStatus and setState's repeat check
            // are not affected.
            case 5518: {
                reportState(16);
                break;
            }
            // Closes the stream, reports 17 and shows the data-error tip when a context exists.
            case 5545: {
                stopAndClear();
                reportState(17);
                if (context != null) {
                    CommonDialogs.showTip(context, FunSDK.TS("TR_Video_Data_Error"), null);
                }
                break;
            }
            case 5513: {
                // Live play ignores this message. In playback the stream is closed and a confirm
                // tip is shown whose button calls stopPlay, moving the window to state 11.
                if (isLive) {
                    return 0;
                } else {
                    stopAndClear();
                    if (context != null) {
                        CommonDialogs.showConfirmTip(context, FunSDK.TS("TR_Preview_Media_Lost_Connection_Tip"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                stopPlay();
                            }
                        }, null);
                    }
                }
                return 0;
            }
            case 5526:
            case 5551:
                DebugLog.logErrorMessage("xdev---", "ON_FRAME_USR_DATA handleFishFrame");
                // arg2 carries the frame type that handleFrameData branches on.
                handleFrameData(ex.pData, msg.arg2);
                break;
            case 5548: {
                if (playItem == null) {
                    break;
                }

                SDK_FishEyeFrame frame = null;

                byte[] pData = ex.pData;
                // The first 8 bytes are a header; the rest fills a MultiLensParam. A payload of 8
                // bytes or fewer gives no frame, and the case ends.
                if (pData != null && pData.length > 8) {
                    frame = new MultiLensParam();
                    byte[] bytes = new byte[ex.pData.length - 8];
                    System.arraycopy(ex.pData, 8, bytes, 0, bytes.length);
                    BytesUtils.fillStruct(frame, bytes);
                }

                if (frame == null || videoWnd == null) {
                    break;
                }

                // A multi-lens frame here only reaches frameCallback. It is neither cached nor
                // applied, unlike the fish-eye frames of 5526 and 5551.
                if (frameCallback != null) {
                    frameCallback.onFrame(playItem, frame);
                }
                break;
            }
            case 5524: {
                try {
                    if (yuvDataListener != null) {
                        // arg1 is the byte count to copy from the start of pData, and arg2 and
                        // ex.arg3 go to the listener as width and height. A copy longer than pData
                        // throws and is only logged.
                        byte[] newBytes = new byte[msg.arg1];
                        System.arraycopy(ex.pData, 0, newBytes, 0, msg.arg1);
                        yuvDataListener.onYuvData(newBytes, msg.arg2, ex.arg3);
                    }
                } catch (Exception e) {
                    FunSDK.Log("ON_YUV_DATA arg1:" + msg.arg1 + " Exception:" + e);
                    e.printStackTrace();
                }
                break;
            }
            case 5505: {
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
                }
                break;
            }
            case 5506: {
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
                } else {
                    // A successful 5506 sends ex.str to the hub with code 1, the same call
                    // stopAndClear makes with a recording path.
                    recordLogger.sendMessage(1, ex.str);
                }
                break;
            }
            case 5507: {
                // Sequence -1 is ignored. Sequence 100 tells recordStateListener, and any other
                // sequence goes to recordResultListener with the current play handle unless
                // suppressNotify is set.
                if (ex.seq == -1) {
                    break;
                }
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
                } else {
                    recordLogger.notifyListener(0, ex.str);
                    if (ex.seq == 100) {
                        if (recordStateListener != null) {
                            recordStateListener.onStateChanged(true);
                        }
                    } else {
                        if (recordResultListener != null) {
                            if (!suppressNotify) {
                                recordResultListener.onPlaybackResult(msg.arg1, ex.str, getPlayHandle());
                            }
                        }
                    }
                }
                break;
            }
        }
        return 0;
    }

    public final boolean handleSimError() {
        // Provider 3 or 4 opens the cellular help dialog with the device's ICCID when its config
        // has one as a string, or an empty string otherwise. The return value tells the caller
        // whether a tip was shown.
        int provider = FlowTipManager.getInstance().getCellularProvider(context, playItem.devId);
        Help4gDialog mHelp4gDialog = new Help4gDialog(context);
        if (provider == 3 || provider == 4) {
            Map<String, Object> configMap = DeviceCapabilityManager.getInstance().getDeviceAbility(context, playItem.devId).getConfigSupports();
            String iccid = "";
            if (configMap != null && configMap.containsKey("net.cellular.iccid") && (configMap.get("net.cellular.iccid") instanceof String)) {
                iccid = (String) configMap.get("net.cellular.iccid");
            }
            mHelp4gDialog.showTips(FunSDK.TS("tips"), 32, playItem.devId, iccid);
            return true;
        }
        return false;
    }

    public boolean isRetryableError(int i) {
        // Only the SDK timeout counts here, and 5501 sends that code to state 11 and the cellular
        // tips. The method is public, so a subclass can widen the set.
        return i == EFUN_ERROR.EE_DVR_SDK_TIMEOUT;
    }

    public void setZoomRegion(double scaleFactor, double startX, double startY, double size) {
        if (videoWnd != null) {
            videoWnd.setZoomRegion(scaleFactor, startX, startY, size);
        }
    }

    public void stopPlay() {
        // Only the window state changes; the handle stays open. alertShown is cleared so the next
        // password failure can prompt again.
        setState(11);
        alertShown = false;
    }

    public void clearVideoMarks() {
        videoWnd.clearVideoMarks(0);
    }

    public void setSplitMode(boolean centerMode, int centerSize) {
        // centerMode goes to lensCorrectionOn and centerSize to splitMode.
        lensCorrectionOn = centerMode;
        splitMode = centerSize;
    }

    public void setMaxScale(float maxScale) {
        if (videoWnd != null) {
            videoWnd.setMaxScale(maxScale);
        }
    }

    /**
     * 获取当前最大缩放比例
     */
    public float getMaxScale() {
        // Gives 0 when there is no window.
        float count = 0;
        if (videoWnd != null) {
            count = videoWnd.getMaxScale();
        }
        return count;
    }

    public float getCurVideoScale() {
        // With no window it gives 1, the unzoomed scale, so isLocked and getScaleTimes treat the
        // picture as unzoomed.
        if (videoWnd != null) {
            return videoWnd.getCurVideoScale();
        }
        return 1.0f;
    }

    public float computeScale(double x, double y) {
        if (videoWnd != null) {
            return videoWnd.computeScale(x, y);
        }
        return 0.0f;
    }

    public void setWiFiSignal(int signal) {
        videoWnd.setWiFiSignalIco(0, signal);
    }

    public int getStreamType() {
        return playItem != null ? playItem.devType : 0;
    }

    public int getBatteryPercent() {
        if (videoWnd != null) {
            return videoWnd.getBatteryPercent();
        }
        return -1;
    }

    public int getPlayHandle() {
        if (playItem != null) {
            // The handle is read under the item's lock, the same lock stopAndClear holds when it
            // zeroes the handle.
            synchronized (playItem) {
                return playItem.playHandle;
            }
        }
        return 0;
    }

    public int getStatus() {
        // Gives 4 when there is no item or no handle, the same state stopAndClear and setPlayItem
        // set; otherwise the window's state.
        if (playItem == null) {
            return 4;
        }

        synchronized (playItem) {
            int status = 4;
            System.out.println("info.lPlayHandle:" + playItem.playHandle);
            if (playItem.playHandle != 0) {
                status = videoWnd.getState(0);
            }
            return status;
        }
    }

    /**
     * Called by setState after each change, and directly for states 9, 10, 16 and 17, which are
     * never stored in the window.
     */
    public void reportState(int progressBarState) {
        if (playItem == null) {
            return;
        }
        PlayStatusListener listener = playStatusReporter;
        if (listener != null) {
            // The kind passed is 7 for playback players, 6 for the real-play presenter and -1 for
            // any other subclass. The subclass checks run in that order.
            if (this instanceof BasePlaybackPlayer) {
                listener.reportPlayStatus(getDevId(), 7, playItem.channel, progressBarState);
            } else if (this instanceof RealPlayPresenter) {
                listener.reportPlayStatus(getDevId(), 6, playItem.channel, progressBarState);
            } else {
                listener.reportPlayStatus(getDevId(), -1, playItem.channel, progressBarState);
            }
        }
    }

    public String getDevId() {
        return playItem != null ? playItem.devId : null;
    }

    public int getDevType() {
        return playItem != null ? playItem.devType : 0;
    }

    /** The picture's width / height, known once buffering ended (0 until then). */
    public float getVideoScale() {
        return playItem != null ? playItem.ratio : 0;
    }

    /** The picture's width / height, known once buffering ended (0 until then). */
    public float getVideoRatio() {
        return playItem != null ? playItem.ratio : 0;
    }

    /** Lays the video window out at width x height for a picture of the given width / height. */
    public void updateWndSize(float ratio, int windows, int width, int height) {
        setVideoRotate(ratio, windows, width, height);
    }

    /**
     * Told the picture's size in its window as the screen works it out (a grid cell's share, or
     * the whole screen). The renderer draws the picture filling its window, and the window keeps
     * the cell it was attached to, so neither is laid out here: a size not worked out yet (0)
     * leaves the window where a finger reaches it.
     */
    public void setVideoSize(int width, int height) {
    }

    /** Points the player at another device and channel; the next play uses them. */
    public void setDevice(String devId, int channel) {
        // devSn receives the same value as devId. Nothing reopens the stream here.
        if (playItem != null) {
            playItem.devId = devId;
            playItem.devSn = devId;
            playItem.channel = channel;
        }
    }

    public void setBufferListener(GeometryListener seekBarToProgress) {
        bufferListener = seekBarToProgress;
    }

    public void setErrorListener(PlayErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * onPlayFailed is called when 5501 fails with -215124, after the stream is closed.
     */
    public interface PlayErrorListener {
        void onPlayFailed();

        void onPlayRetry();
    }

    public void setFishParamListener(PlayStateListener fishParamListener) {
        this.fishParamListener = fishParamListener;
    }

    public void setMultiChnName(String multiChnName) {
        if (videoWnd == null) {
            return;
        }
        videoWnd.setMultiChnName(multiChnName);
    }

    public void setMultiChnNameMarginTop(int width) {
        if (videoWnd == null) {
            return;
        }
        // Also moves the scale view margin, with offset false, unlike setChnNameMargin.
        videoWnd.setMultiChnNameMarginTop(width);
        videoWnd.setVideoScaleViewMargin(width, false);
    }

    public void setRecordResultListener(PlaybackControlListener l) {
        recordResultListener = l;
    }

    public void stopWithError() {
        // State 7 is what setPlayHandle falls back to when the surface cannot be bound, and what
        // onWndError sets.
        setState(7);
        alertShown = false;
    }

    public void removePlayView() {
        if (playItem == null) return;
        FunSDK.Log("fakeThreeScreen CWndDrawMapOpt MediaRemovePlayView:" + System.identityHashCode(videoWnd.getSurfaceView(0)));
        // Removes the surface that addPlayView or setPlayHandleWithView added to the current
        // handle.
        FunSDK.MediaRemovePlayView(playItem.playHandle, videoWnd.getSurfaceView(0));
    }

    public void setDeviceMode(int mode) {
        if (playItem != null) {
            playItem.setMode(mode);
        }
    }

    @SuppressLint("SimpleDateFormat")
    public boolean startRecord(String path) {
        if (playItem == null) {
            return false;
        }

        synchronized (playItem) {
            if (playItem.playHandle == 0) {
                Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        if (videoWnd.getState(0) == 1 && !playItem.recording) {
            Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        } else if (videoWnd.getState(0) != 0 && !playItem.recording) {
            Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }

        String fileName;
        // recordLock guards the recording flag, the path and the timer against stopRecord and
        // stopAndClear. It is taken only after the item's lock has been released, which keeps the
        // lock order stopAndClear uses.
        synchronized (recordLock) {
            playItem.recording = true;

            // The name is device, channel and current milliseconds: path "/r", device "D1",
            // channel 0 and time 1000 give "/r/D1_0_1000.mp4".
            fileName = playItem.devId + "_" + getChannel() + "_" + System.currentTimeMillis();

            // The cache key is device id and channel joined with no separator, so "D1" and channel
            // 0 give "D10"; handleFrameData and needFishCorrection build it the same way.
            String fishEyeKey = playItem.devId + playItem.channel;
            SDK_FishEyeFrame frame = FishEyeFrameCache.getInstance().get(fishEyeKey);
            if (frame != null) {
                new StreamRequest(frame);
                playItem.recordPath = path + File.separator + fileName + ".mp4";
            } else {
                playItem.recordPath = path + File.separator + fileName + ".mp4";
            }

            // Recording is addressed by the subclass's window id, not by the play handle.
            FunSDK.MediaStartRecord(getPlayWndId(), playItem.recordPath, 0);

            // A timer left from an earlier recording is shut down before a new one is made, so
            // only one executor ticks recordSeconds.
            if (recordTimer != null && recordTimerExecutor != null) {
                recordTimerExecutor.shutdown();
                recordTimerExecutor = null;
                recordTimer = null;
            }

            recordTimer = new RecordTimer();
            recordTimerExecutor = Executors.newScheduledThreadPool(1);
            recordTimerExecutor.scheduleAtFixedRate(recordTimer, 1000, 1000, TimeUnit.MILLISECONDS);
            // The count is reset after scheduling. The first tick comes one second later, so it
            // starts from 0.
            recordSeconds = 0;

            return true;
        }
    }

    public int getChannel() {
        return playItem != null ? playItem.channel : 0;
    }

    public int getVideoType() {
        // Gives 1 when there is no item.
        return playItem != null ? playItem.videoType : 1;
    }

    public void setStreamType(int channel, int streamType) {
        // The value is stored as videoType and read back by getVideoType; the channel argument is
        // not read.
        if (playItem != null) {
            playItem.videoType = streamType;
        }
    }

    public void setRecordStateListener(RecordStateListener recordStateListener) {
        this.recordStateListener = recordStateListener;
    }

    /**
     * Told true when message 5507 reports sequence 100.
     */
    public interface RecordStateListener {
        public void onStateChanged(boolean flag);
    }

    public void stopAndRelease() {
        if (playItem == null) {
            return;
        }
        // Runs only with an open handle. Sound is muted before stopAndClear because that call
        // zeroes the handle; then the sensors are released and the surface is reset.
        if (playItem.playHandle != 0) {
            FunSDK.MediaSetSound(playItem.playHandle, 0, 0);
            stopAndClear();

            playItem.audioOn = false;

            releaseSensor();
            videoWnd.resetSurface(0);
        }
    }

    public boolean muteAudio() {
        if (playItem == null) {
            return false;
        }

        playItem.audioOn = false;
        // Volume 0 is sent even when the handle is 0, and state 10 is reported.
        FunSDK.MediaSetSound(playItem.playHandle, 0, 0);
        reportState(10);
        return true;
    }

    public String stopRecord() {
        // Gives null when nothing is recording. Otherwise it stops the timer and the native
        // recording and returns the path startRecord built, which stays on the item.
        if (playItem == null || !playItem.recording) {
            return null;
        }

        synchronized (recordLock) {
            if (recordTimer != null && recordTimerExecutor != null) {
                recordTimerExecutor.shutdown();
                recordTimerExecutor = null;
                recordTimer = null;
            }

            // Stopped through the window id, the same one startRecord used.
            FunSDK.MediaStopRecord(getPlayWndId(), 0);

            playItem.recording = false;
            return playItem.recordPath;
        }
    }

    public void stopAndClear() {
        if (playItem == null) {
            return;
        }

        // Locks the item first, then recordLock inside it. Any other code taking both must keep
        // this order.
        synchronized (playItem) {
            if (playItem.playHandle != 0) {
                // A recording in progress is handed to the hub only when its file exists, before
                // the stream stops.
                if (playItem.recording && AppUtils.isFileExist(playItem.recordPath)) {
                    recordLogger.sendMessage(1, playItem.recordPath);
                }

                FunSDK.MediaStop(playItem.playHandle);
                // Zeroing the handle under the lock is what makes getPlayHandle, getStatus and the
                // snapshot checks see the stream as gone.
                playItem.playHandle = 0;
                synchronized (recordLock) {
                    if (recordTimerExecutor != null) {
                        recordTimerExecutor.shutdown();
                        recordTimerExecutor = null;
                        recordTimer = null;
                    }
                    playItem.recording = false;
                }
            }
        }

        // Runs even when no handle was open, so the window always ends in state 4 and that state
        // is reported unless it was already shown.
        setState(4);
    }

    public static abstract interface ExtraInfoProvider {
    }

    /**
     * The item must not be null, since it is used at once. pauseState 1 means pausePlay does
     * nothing until something resumes, and the first togglePause resumes.
     */
    public void setPlayItem(T mPlayItem) {
        this.playItem = mPlayItem;
        this.playItem.pauseState = 1;

        videoWnd.setPlayInfo(0, mPlayItem);
        videoWnd.setSelect(0);
        videoWnd.setWndCount(1);
        setState(4);
    }

    public static abstract interface YuvDataListener {
        public abstract void onYuvData(byte[] data, int width, int height);
    }

    public boolean unmuteAudio() {
        if (playItem == null) {
            return false;
        }

        playItem.audioOn = true;
        // Volume 100 turns sound on, and state 9 is reported.
        FunSDK.MediaSetSound(playItem.playHandle, 100, 0);
        reportState(9);
        return true;
    }

    public VideoWndCtrl getVideoWnd() {
        return videoWnd;
    }

    public int getPlayerType() {
        // Gives 1 for a RecordPlayer, 2 for cloud playback of a long record, and 0 for anything
        // else. The checks run in that order.
        if (this instanceof RecordPlayer) {
            return 1;
        } else if (this instanceof CloudPlaybackPresenter && ((CloudPlaybackPresenter) this).isLongRecord()) {
            return 2;
        } else {
            return 0;
        }
    }

    public boolean applyFishEyeParams(StreamRequest params) {
        if (playItem != null) {
            boolean flag = false;
            // The surface is rebuilt only when the parameters do not match the current view and
            // drawing is off. Otherwise the parameters are only handed to the window.
            if (params.matchesView(videoWnd.getSurfaceView(0)) || isDrawingEnabled()) {
                flag = false;
            } else {
                flag = true;
            }
            if (flag) {
                DebugLog.logErrorMessage("xdev---", "updateFishEyeParams hasCorrectFishEye");
                correctionApplied = true;
                // Same order as resetPlayView: attribute 10015 off, surface reset, parameters set,
                // handle bound to the new surface, 10015 on.
                FunSDK.SetIntAttr(playItem.playHandle, 10015, 0);
                videoWnd.resetSurface(0);
                videoWnd.setFishEyeParams(-1, params);
                FunSDK.MediaSetPlayView(playItem.playHandle, videoWnd.getSurfaceView(0), 0);
                FunSDK.SetIntAttr(playItem.playHandle, 10015, 1);
            } else {
                videoWnd.setFishEyeParams(-1, params);
            }
            // fishParamListener hears of every application, rebuilt or not. The result is false
            // only when there is no item.
            if (fishParamListener != null) {
                fishParamListener.onFishApplied();
            }
            return true;
        }
        return false;
    }

    public void setRecording(boolean recording) {
        videoWnd.setRecording(0, recording);
    }

    public void attachWindow(ViewGroup attachTo) {
        // Adds the window only to an empty container. Otherwise it just logs an error and keeps
        // the window where it is.
        if (attachTo.getChildCount() == 0) {
            attachTo.addView(videoWnd, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            Log.e(TAG, "窗口已经绑定");
        }
    }

    public void setTwoLensesDrawMode(int mode) {
        if (videoWnd != null) {
            videoWnd.setTwoLensesDrawMode(mode);
        }
    }

    public void setTwoLensesScreen(int screen) {
        if (videoWnd != null) {
            videoWnd.setTwoLensesScreen(screen);
        }
    }

    public void applyFishEyeFrame(SDK_FishEyeFrame frame) {
        // The catch keeps a frame that cannot be wrapped or applied from interrupting
        // handleFrameData, which calls this before frameCallback.
        try {
            applyFishEyeParams(new StreamRequest(frame));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isSplit180() {
        return playItem != null && playItem.fish180;
    }

    public void setOffsetX(float abs) {
        if (videoWnd != null) {
            videoWnd.setOffsetX(abs);
        }
    }

    public void setOffsetY(float abs) {
        if (videoWnd != null) {
            videoWnd.setOffsetY(abs);
        }
    }

    public void setDrawMode(int hKit) {
        // The mode is stored only when a window exists, so getDrawMode never reports a mode that
        // was not applied.
        if (videoWnd != null) {
            this.drawMode = hKit;
            videoWnd.setDrawMode(hKit);
        }
    }

    public boolean hasSensor() {
        return sensorManager != null;
    }

    public String getGallery(String path) {
        if (playItem == null) {
            return null;
        }

        synchronized (playItem) {
            // A snapshot needs an open handle and a window in state 0; otherwise a tip is shown
            // and null returned.
            if (playItem.playHandle == 0) {
                Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
                return null;
            }
        }

        if (videoWnd.getState(0) != 0) {
            Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return null;
        }

        String name = getDevId() + "_" + getChannel() + "_" + System.currentTimeMillis();
        // Spaces and colons are stripped from the name: device "D1", channel 0 and time 1000 give
        // "D1_0_1000.jpg" under path.
        name = FileUtils.stripSpacesAndColons(name);
        String filePath = path + File.separator + name + ".jpg";
        FunSDK.MediaSnapImage(getPlayWndId(), filePath, 0);
        return filePath;
    }

    public String getGallery(String path, boolean isSave) {
        if (playItem == null) {
            return null;
        }

        synchronized (playItem) {
            if (playItem.playHandle == 0) {
                Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
                return null;
            }
        }

        if (videoWnd.getState(0) != 0) {
            Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return null;
        }

        String name = getDevId() + "_" + getChannel() + "_" + System.currentTimeMillis();
        name = FileUtils.stripSpacesAndColons(name);
        String filePath = path + File.separator + name + ".jpg";
        // The flag is set before the snap. When isSave is true, 5507 results from then on skip
        // recordResultListener.
        suppressNotify = isSave;
        FunSDK.MediaSnapImage(getPlayWndId(), filePath, 0);
        return filePath;
    }

    public void unregisterUser() {
        if (playItem != null) {
            // Unregisters the item's handleId from the SDK and drops the status reporter, so later
            // state changes are not reported.
            FunSDK.UnRegUser(playItem.handleId);
        }
        playStatusReporter = null;
    }

    public boolean needFishCorrection() {
        // The item must be set. The preference is true only when a cached frame exists and is_fish
        // is stored for this device and channel, or when this player has itself seen a fish-eye
        // frame.
        boolean isDewarped = FishEyeFrameCache.getInstance().get(playItem.devId + playItem.channel) != null
                && PreferenceHelper.getInstance(context).getBoolean("is_fish" + playItem.devId + playItem.channel, false);
        return (isDewarped || hasFishFrame) && autoFishEnabled;
    }

    public String getWatchPoint(String path) {
        if (playItem == null) {
            return null;
        }
        synchronized (playItem) {
            if (playItem.playHandle == 0) {
                Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        if (videoWnd.getState(0) != 0) {
            Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return null;
        }
        // The name has no timestamp, so every watch point of a device uses the same path. It is
        // snapped with 100 as the last argument, where getGallery passes 0.
        String filePath = path + File.separator + getDevId() + "_WatchPoint.jpg";
        FunSDK.MediaSnapImage(getPlayWndId(), filePath, 100);
        return filePath;
    }

    public void setShape(int shape) {
        videoWnd.setShape(0, shape);
    }

    public float getZoomFactor() {
        // Reads the same ratio field as getVideoRatio, and setZoomFactor writes it.
        return playItem.ratio;
    }

    public void setZoomFactor(float zoomFactor) {
        if (playItem != null) {
            playItem.ratio = zoomFactor;
        }
    }

    public float getRelativeXOffset() {
        return videoWnd != null ? videoWnd.getRelativeXOffset() : 0f;
    }

    public void registerSensor() {
        // The sensor is chosen only when no manager exists. releaseSensor nulls the manager, so
        // the next call chooses again for the current view.
        SurfaceView glSurface = videoWnd.getSurfaceView(0);
        if (glSurface instanceof GL2JNIView) {
            if (sensorManager == null) {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                //获取陀螺仪
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }
            ((GL2JNIView) glSurface).setAlwaysScroll(false);
            sensorManager.registerListener(((GL2JNIView) glSurface), sensor, SensorManager.SENSOR_DELAY_UI);
        } else if (glSurface instanceof VRSoftGLView) {
            if (sensorManager == null) {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                VRSoftGLView vrSoftGlSurface = (VRSoftGLView) glSurface;
                int shapeType = vrSoftGlSurface.getType();
                int mount = vrSoftGlSurface.getCameraMount();

                // The VR view uses the accelerometer for shape 0 with mount 0 and the orientation
                // sensor for shape 1. Other combinations pick none.
                if (shapeType == 0 && mount == 0) {
                    sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                } else if (shapeType == 1) {
                    sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                }
            }
            sensorManager.registerListener(((VRSoftGLView) glSurface), sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void setVRDoubleClickEnable(boolean enable) {
        if (videoWnd != null) {
            videoWnd.setVRDoubleClickEnable(0, enable, null);
        }
    }

    public void releaseSensor() {
        // Unregisters the listener from whichever view window 0 holds and nulls the manager and
        // sensor, so hasSensor turns false.
        SurfaceView glSurface = videoWnd.getSurfaceView(0);
        if (glSurface instanceof GL2JNIView) {
            if (sensorManager != null) {
                ((GL2JNIView) glSurface).setAlwaysScroll(true);
                sensorManager.unregisterListener(((GL2JNIView) glSurface));
                sensorManager = null;
                sensor = null;
            }
        } else if (glSurface instanceof VRSoftGLView) {
            if (sensorManager != null) {
                sensorManager.unregisterListener(((VRSoftGLView) glSurface));
                sensorManager = null;
                sensor = null;
            }
        }
    }

    public void setChannelLayout(int[] channelLayout) {
        this.channelLayout = channelLayout;
    }

    public FrameLayout getLeftExtraLayout() {
        return videoWnd != null ? videoWnd.getLeftExtraLayout() : null;
    }

    public ButtonCheck getButtonCheck() {
        return videoWnd != null ? videoWnd.getButtonCheck(0) : null;
    }

    public void setStopZoom(boolean stopZoom) {
        if (videoWnd != null) {
            videoWnd.setStopZoom(stopZoom);
        }
    }

    public void setFakeThreeScreen(boolean fake) {
        if (videoWnd != null) {
            videoWnd.setIsFakeThreeScreen(fake);
        }
    }

    public boolean isIdleState() {
        if (playItem != null) {
            int state = playItem.getState();
            // Idle means no item, or an item in state 0, 4 or 8. setLogicPosition acts only then.
            if (state != 0 && state != 4 && state != 8) {
                return false;
            }
        }
        return true;
    }

    public void setPipFollow(boolean pipFollow) {
        pipFollowEnabled = pipFollow;
    }

    public int setPlayHandle(int handle) {
        if (playItem != null) {
            playItem.playHandle = handle;
            // A negative bind result closes the handle at once, zeroes it and shows state 7. Only
            // a successful bind gets the attributes set below.
            int ret = FunSDK.MediaSetPlayView(handle, videoWnd.getSurfaceView(0), 0);
            if (ret < 0) {
                FunSDK.MediaStop(handle);
                playItem.playHandle = 0;
                stopWithError();
            } else {
                // The item's handleId is sent as attribute 10020, 10015 is turned on and 10012 set
                // to 100; attribute 10021 is then read and its value dropped. The method always
                // returns 0.
                FunSDK.SetIntAttr(handle, 10020, playItem.handleId);
                FunSDK.SetIntAttr(handle, 10015, 1);
                FunSDK.SetIntAttr(handle, 10012, 100);
                FunSDK.GetIntAttr(handle, 10021);
            }
        }

        return 0;
    }

    public void setGestureListener(GestureDetector.OnGestureListener listener) {
        // Installs the listener only for VR follow, or when the is_single_pip preference for this
        // device and channel is true, which type-12 frames set. The preference check needs the
        // item to be set.
        if (listener != null && videoWnd != null && (isVrFollowing() || PreferenceHelper.getInstance(context).getBoolean("is_single_pip" + playItem.devId + playItem.channel, false)))
            videoWnd.setOnGestureListener(0, listener);
    }

    public void resetWnd() {
        if (videoWnd != null) {
            videoWnd.resetWnd();
        }
    }

    public void setVRShapeChangeListener(VRSoftGLView.OnVRShapeChangeListener shapeChangeListener) {
        // Installed only while VR follow is on. The wrapper first runs its own event handling and
        // then forwards every shape change to the caller's listener, which may be null.
        if (videoWnd != null && isVrFollowing())
            videoWnd.setOnVRShapeChangeListener(0, new VRSoftGLView.OnVRShapeChangeListener() {
                @Override
                public void onShapeChange(int code, int index) {
                    // Code 1 resets the shared event bus. When shape index 0 is reached while
                    // pendingShow is true, the bus is started again and attached to this window.
                    if (code == 1) {
                        EventBus.getInstance().reset();
                        if (index == 0 && pendingShow) {
                            EventBus.getInstance().start();
                            EventBus.getInstance().attach(videoWnd);
                        }
                    }

                    if (shapeChangeListener != null)
                        shapeChangeListener.onShapeChange(code, index);
                }
            });
    }

    public void setSimpleGestureListener(VideoWndCtrl.OnViewSimpleGestureListener listener) {
        videoWnd.setOnViewSimpleGestureListener(listener);
    }

    public boolean isFrameCorrection() {
        return frameCorrection;
    }

    public void setFrameCorrection(boolean enable) {
        frameCorrection = enable;
    }

    public void setRecordingTime(int remainingTime) {
        videoWnd.setRecordingTime(0, remainingTime);
    }

    @Override
    public void onWndBound(Object callbackHook, boolean hasWindow) {
    }

    @Override
    public void onWndUnbound(Object callbackHook, boolean hasWindow) {
    }

    public void setScaleTextVisible(boolean isShow) {
        if (null != videoWnd) {
            videoWnd.setShowVideoScaleText(isShow);
        }
    }

    public void setScaleLocateVisible(boolean isShow) {
        if (null != videoWnd) {
            videoWnd.setShowVideoScaleLocate(isShow);
        }
    }

    public void setGeneralVideoMode() {
        if (videoWnd != null) {
            // The window goes back to general video parameters, and the surface is not rebuilt.
            videoWnd.setFishEyeParams(-1, new StreamRequest(StreamType.GENERAL_VIDEO));
        }
    }

    public void setLowPower(boolean isLow) {
        // Stores the flag in stopOnResume.
        this.stopOnResume = isLow;
    }

    public void setCloudTipsEnabled(boolean flag) {
        if (null != videoWnd) {
            videoWnd.setSupportCloudTips(flag);
        }
    }

    public void setForceFullLens(boolean lowSpec) {
        forceFullLens = lowSpec;
    }

    public void setLogicZoom(double factor, double offsetX, double offsetY, double offsetZ) {
        if (videoWnd != null) {
            videoWnd.setLogicZoom(factor, offsetX, offsetY, offsetZ);
        }
    }

    public void setAutoFish(boolean enable) {
        this.autoFishEnabled = enable;
    }

    public void setRatio(float ratio) {
        videoWnd.setRatio(ratio);
    }

    public void pausePlay() {
        if (playItem == null) {
            return;
        }

        if (playItem.playHandle != 0) {
            // The SDK pause is sent only when the item is not already paused. The recording is
            // stopped in either case, so pausing always ends a recording.
            if (playItem.pauseState != 1) {
                FunSDK.MediaPause(playItem.playHandle, 1, 0);
                playItem.pauseState = 1;
                setState(1);
            }
            stopRecord();
        }
    }

    public void resumePlay() {
        if (playItem == null) {
            return;
        }

        if (playItem.playHandle != 0) {
            // Unpauses with no check of pauseState, sets state 0 and reports it.
            FunSDK.MediaPause(playItem.playHandle, 0, 0);
            playItem.pauseState = 0;
            setState(0);
        }
    }

    public int getPlayState() {
        // Gives 0 when there is no item.
        return playItem != null ? playItem.getState() : 0;
    }

    public int getWifiSignalResId() {
        return videoWnd.getWifiSignalResId();
    }

    public void resetScale() {
        videoWnd.resetScale(0);
    }

    public boolean isMuted() {
        // Returns the item's audioOn, which unmuteAudio sets true and muteAudio false; false when
        // there is no item.
        return playItem != null ? playItem.audioOn : false;
    }

    public int getVRSoftShapeType() {
        if (videoWnd != null) {
            return videoWnd.getVRSoftShapeType();
        }
        return -1;
    }

    public void setVideoScale(float scaleFactor, float startX, float startY) {
        if (videoWnd == null) return;

        videoWnd.setVideoScale(scaleFactor, startX, startY);
    }

    public void setDrawRegion(double[] list) {
        if (videoWnd != null) {
            videoWnd.setDrawRegion(list);
        }
    }

    public void setVRSoftShapeType(int type) {
        if (videoWnd != null) {
            videoWnd.setVRSoftShapeType(type);
        }
    }

    public void setScaleLevel(int scaleLevel) {
        if (videoWnd != null) {
            videoWnd.setScaleLevel(scaleLevel);
        }
    }

    public void setChannel(int channel) {
        if (playItem != null) {
            playItem.channel = channel;
        }
    }

    public interface ViewClickListener {
        void onVideoViewClick();
    }

    public void setViewClickListener(ViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    public void handleFrameData(byte[] data, int type) {
        // Every parsed type skips an 8-byte header and fills a struct from the rest: 3 hardware,
        // 4, 12, 13 and 14 software, 5 the CM struct unless the device is exempt, and 10
        // multi-lens. Type 11 is detection data and yields no frame.
        if (playItem == null) return;
        DebugLog.logInfo("xdev", "XMMediaPlayer ON_FRAME_DATA_SYNC_CB arg2:" + type);
        SDK_FishEyeFrame frame = null;
        if (data != null && data.length > 8) {
            if (type == 3) {
                logFrame(data);
                frame = new SDK_FishEyeFrameHW();
                byte[] bs = new byte[data.length - 8];
                System.arraycopy(data, 8, bs, 0, bs.length);
                BytesUtils.fillStruct(frame, bs);
            } else if (type == 4 || type == 12 || type == 13 || type == 14) {
                logFrame(data);
                frame = new SDK_FishEyeFrameSW();
                byte[] bs = new byte[data.length - 8];
                System.arraycopy(data, 8, bs, 0, bs.length);
                BytesUtils.fillStruct(frame, bs);
            } else if (type == 5) {
                logFrame(data);
                if (!DewarpExemptions.getInstance().isExempted(playItem.devId)) {
                    frame = new SDK_FishEyeFrameCM();
                    byte[] bs = new byte[data.length - 8];
                    System.arraycopy(data, 8, bs, 0, bs.length);
                    BytesUtils.fillStruct(frame, bs);
                    BytesUtils.fillStruct(frame, bs);
                }
            } else if (type == 10) {
                frame = new MultiLensParam();
                byte[] bs = new byte[data.length - 8];
                System.arraycopy(data, 8, bs, 0, bs.length);
                BytesUtils.fillStruct(frame, bs);
            } else if (type == 11) {
                // Follow needs both the per-device preference and pipFollowEnabled, plus two
                // points and a positive pipScale on the item.
                boolean isOpenPipFollow = PreferenceHelper.getInstance(context).getBoolean("is_single_pip_follow" + playItem.devId, false);
                if (isOpenPipFollow && pipFollowEnabled) {
                    PipHumanDetectInfo layoutInfo = new PipHumanDetectInfo();
                    layoutInfo.parseInfo(data);
                    if (layoutInfo.points != null && layoutInfo.points.length > 1 && playItem.pipScale > 0) {
                        int x0 = layoutInfo.points[0].x;
                        int x1 = layoutInfo.points[1].x;
                        int y0 = layoutInfo.points[0].y;
                        int y1 = layoutInfo.points[1].y;
                        int width = x1 - x0;
                        int height = y1 - y0;

                        // The rectangle moves only when the centre shifts more than 150 on an axis
                        // or the size changes more than 400. From last centre (1000,1000) and size
                        // 500, points (760,760)-(1260,1260) give centre 1010 and size 500, so
                        // nothing moves.
                        int notePer = 150;
                        int saveCount = 400;
                        int centerX = (x1 + x0) / 2;
                        int centerY = (y1 + y0) / 2;

                        // 目标位置或大小变化超过阈值时才更新跟随区域
                        if (Math.abs(lastCenterX - centerX) > notePer || Math.abs(lastCenterY - centerY) > notePer
                                || Math.abs(lastWidth - width) > saveCount
                                || Math.abs(lastHeight - height) > saveCount
                        ) {
                            lastCenterX = centerX;
                            lastCenterY = centerY;
                            lastWidth = width;
                            lastHeight = height;
                            videoWnd.setPipFollowRect(0, x0, y0, x1, y1);
                        }
                    }
                }
            }
        }

        if (frame != null && videoWnd != null) {
            if (!(frame instanceof MultiLensParam)) {
                // Any fish-eye frame marks the stream as one, though types 13 and 14 clear the
                // mark again below.
                hasFishFrame = true;

                SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(playItem.devId);
                // A device stored with type 0 is given 17 for a type-4 frame or 10 for a type-3
                // frame and sent back to the SDK. Other types leave it at 0, and nothing is sent.
                if (device != null && device.st_7_nType == 0) {
                    if (type == 4) {
                        device.st_7_nType = 17;
                    } else if (type == 3) {
                        device.st_7_nType = 10;
                    }

                    if (device.st_7_nType != 0) {
                        FunSDK.SysChangeDevInfo(0, BytesUtils.structToBytes(device), "", "", 0);
                    }
                }

                if (frame instanceof SDK_FishEyeFrameSW) {
                    // Type 12 sets lens type 7 unless forceFullLens, and marks single PIP. Type 13
                    // turns lens type 1 into 8. Type 14 sets 9 and marks a two-lens view.
                    if (type == 12) {
                        if (!forceFullLens) {
                            ((SDK_FishEyeFrameSW) frame).st_1_lensType = 7;
                        }
                        PreferenceHelper.getInstance(context).putBoolean("is_single_pip" + playItem.devId + playItem.channel, true);
                    } else if (type == 13) {
                        hasFishFrame = false;
                        if (((SDK_FishEyeFrameSW) frame).st_1_lensType == 1) {
                            ((SDK_FishEyeFrameSW) frame).st_1_lensType = 8;
                        }
                    } else if (type == 14) {
                        hasFishFrame = false;
                        ((SDK_FishEyeFrameSW) frame).st_1_lensType = 9;
                        PreferenceHelper.getInstance(context).putBoolean("is_two_lens_view" + playItem.devId + playItem.channel, true);
                    } else {
                        // Type 4 frames decide the layout: lens types 1 and 2 mean 360, 3 and 6
                        // mean 180, and 6 also turns on VR follow for the device. Each flag is
                        // stored per device and channel, then applyFishShape runs.
                        playItem.fish360 = ((SDK_FishEyeFrameSW) frame).st_1_lensType == 1 || ((SDK_FishEyeFrameSW) frame).st_1_lensType == 2;
                        PreferenceHelper.getInstance(context).putBoolean("is_fish_sw_360" + playItem.devId + playItem.channel, playItem.fish360);
                        playItem.fish180 = ((SDK_FishEyeFrameSW) frame).st_1_lensType == 3 || ((SDK_FishEyeFrameSW) frame).st_1_lensType == 6;
                        if (((SDK_FishEyeFrameSW) frame).st_1_lensType == 6) {
                            playItem.vrFollow = true;
                            PreferenceHelper.getInstance(context).putBoolean("is_support_vr_follow" + playItem.devId, true);
                        }
                        PreferenceHelper.getInstance(context).putBoolean("is_fish_sw_180" + playItem.devId + playItem.channel, playItem.fish180);
                        PreferenceHelper.getInstance(context).putBoolean("is_fish" + playItem.devId + playItem.channel, true);
                        applyFishShape();
                    }
                } else if (frame instanceof SDK_FishEyeFrameHW) {
                    PreferenceHelper.getInstance(context).putBoolean("is_fish_hw" + playItem.devId + playItem.channel, true);
                    PreferenceHelper.getInstance(context).putBoolean("is_fish" + playItem.devId + playItem.channel, true);
                } else if (frame instanceof SDK_FishEyeFrameCM) {
                    PreferenceHelper.getInstance(context).putBoolean("is_distortion_cm" + playItem.devId + playItem.channel, true);
                }

                SDK_FishEyeFrame cacheFrame = FishEyeFrameCache.getInstance().get(playItem.devId + playItem.channel);
                // The cache keeps one frame per device and channel, replaced only when the new one
                // is not equal to it.
                if (cacheFrame == null || !cacheFrame.equals(frame)) {
                    FishEyeFrameCache.getInstance().put(playItem.devId + playItem.channel, frame);
                }

                // With frame sync the frame is applied to the window before frameCallback hears of
                // it; without it, only the callback runs.
                if (isFrameSync()) {
                    applyFishEyeFrame(frame);
                    if (frameCallback != null) {
                        frameCallback.onFrame(playItem, frame);
                    }
                } else {
                    if (frameCallback != null) {
                        frameCallback.onFrame(playItem, frame);
                    }
                }
            } else {
                if (frameCallback != null) {
                    frameCallback.onFrame(playItem, frame);
                }
            }
        }

        boolean hasCH = DeviceUtils.hasMultipleChannels(MyApplication.getInstance(), playItem.devId);
        // On a device with several channels, a call that produced no frame clears all five stored
        // flags and the cached frame for this channel, so needFishCorrection no longer counts
        // them.
        if (frame == null && hasCH) {
            PreferenceHelper.getInstance(context).putBoolean("is_fish_sw_360" + playItem.devId + playItem.channel, false);
            PreferenceHelper.getInstance(context).putBoolean("is_fish_sw_180" + playItem.devId + playItem.channel, false);
            PreferenceHelper.getInstance(context).putBoolean("is_fish" + playItem.devId + playItem.channel, false);
            PreferenceHelper.getInstance(context).putBoolean("is_fish_hw" + playItem.devId + playItem.channel, false);
            PreferenceHelper.getInstance(context).putBoolean("is_distortion_cm" + playItem.devId + playItem.channel, false);
            FishEyeFrameCache.getInstance().remove(playItem.devId + playItem.channel);
        }
    }

    public int getLensScreen() {
        return videoWnd != null ? videoWnd.getTwoLensesScreen() : -1;
    }

    public void setPlayStatusReporter(PlayStatusListener f) {
        this.playStatusReporter = f;
    }

    public final void applyFishShape() {
        if (playItem == null) {
            return;
        }
        // Only VR-follow items change: the item's handleId goes to attribute 10014, and window 0
        // takes shape 5.
        if (playItem.vrFollow) {
            FunSDK.SetIntAttr(playItem.playHandle, 10014, playItem.handleId);
            setShape(5);
        }
    }

    public VideoWndCtrl getVideoWndCtrl() {
        return videoWnd;
    }

    public void setFrameCallback(ZoomListener callback) {
        this.frameCallback = callback;
    }

    public boolean togglePause() {
        if (playItem == null) {
            return false;
        }

        if (playItem.playHandle != 0) {
            // Flips between paused (state 1) and playing (state 0), and ends a recording in both
            // directions. False means no handle was open.
            if (playItem.pauseState != 1) {
                FunSDK.MediaPause(playItem.playHandle, 1, 0);
                playItem.pauseState = 1;
                setState(1);
            } else {
                FunSDK.MediaPause(playItem.playHandle, 0, 0);
                playItem.pauseState = 0;
                setState(0);
            }
            stopRecord();
            return true;
        }

        return false;
    }

    @Override
    public void onItemClick(View v, int id) {
        // A set viewClickListener takes every click and the window's own handling is skipped.
        // Otherwise only the enabled channel-state button toggles pause.
        if (viewClickListener != null) {
            viewClickListener.onVideoViewClick();
            return;
        }

        if (!v.isEnabled()) {
            return;
        }

        if (v.getId() == com.connect.cofeonline.smart.R.id.btn_chn_state) {
            togglePause();
        }
    }

    public boolean isDoubleTapEnabled() {
        return videoWnd != null ? videoWnd.isDoubleTapEnabled(0) : false;
    }


    public void setState(int status) {
        if (videoWnd != null) {
            // A state already shown is neither set nor reported again. With no window, every call
            // is reported.
            if (videoWnd.getState(0) == status) {
                return;
            }
            videoWnd.setState(0, status);
        }
        reportState(status);
    }

    public void setLogicPosition(boolean flag, int startX, int startY) {
        if (videoWnd != null && isIdleState()) {
            videoWnd.setLogicPosition(0, flag, startX, startY);
        }
    }

    /**
     * The drag offset of a GL view is mapped onto 0 to 8192 on each axis. Bitmap 2000x1000, view
     * height 500 and start (-500,-250) give x = 0.25 x 8192 = 2048 and y = (1000 - 500 - 250) /
     * 1000 x 8192 = 2048. Any other view gives (0,0).
     */
    public PointF getViewPosition(BaseVideoPlayer player) {
        PointF pointF = new PointF(0, 0);
        if (player.getVideoWnd().getSurfaceView(0) instanceof GLSurfaceView20) {
            GLSurfaceView20 view = (GLSurfaceView20) player.getVideoWnd().getSurfaceView(0);

            int i = view.startX;
            int j = view.startY;

            int viewH = view.getMeasuredHeight();
            int imgW = view.bitmapWidth;
            int imgH = view.bitmapHeight;

            Log.e("xdevtest", "getViewPosition " +
                    "startX:" + i +
                    " startY:" + j +
                    " bitmapWidth:" + imgW +
                    " bitmapHeight:" + imgH);

            float pointX = ((float) Math.abs(i) / (float) imgW) * 8192;
            float pointY = ((float) (imgH - viewH - Math.abs(j)) / (float) imgH) * 8192;
            pointF.set(pointX, pointY);

        }
        Log.e("xdevtest", "getViewPosition pointX:" + pointF.x + " pointY:" + pointF.y);
        return pointF;
    }

    /**
     * A control of the window acted: args is the index of the window it belongs to, and it is
     * taken as a click on that window.
     */
    @Override
    public void onViewAction(View view, String action, int args) {
        onItemClick(view, args);
    }

    /**
     * The selected window was taken down: a stream still open on it is stopped. The window
     * itself is not touched, since its controller is remaking it.
     */
    @Override
    public void onDismiss() {
        if (playItem != null && playItem.playHandle != 0) {
            stopAndClear();
        }
    }

    /**
     * The device login dialog opened for result (5501 or 5508) saved new credentials: the
     * stream that was paused for it goes on.
     */
    @Override
    public void onCaptureResult(int result) {
        alertShown = false;
        resumePlay();
    }

    /** The window's renderer failed: the stream is stopped and the window shows state 7 (error). */
    @Override
    public void onWndError(PlayVideoWnd wnd, int error) {
        stopAndClear();
        setState(7);
    }

    /**
     * A fish-eye frame read elsewhere (a device's preload info) is packed behind the same
     * 8-byte header the SDK sends and takes the path of a received frame of that type.
     */
    public void handleFrameData(SDK_FishEyeFrame frame, int type) {
        if (frame == null) {
            return;
        }
        // Bytes 0 to 7 stay zero. For the struct types it parses, handleFrameData skips those
        // bytes and reads from index 8.
        byte[] body = BytesUtils.structToBytes(frame);
        byte[] data = new byte[body.length + 8];
        System.arraycopy(body, 0, data, 8, body.length);
        handleFrameData(data, type);
    }

    /**
     * Fills margins with where the zoomed picture sits: [0] and [1] its left and top offset as
     * parts of its size, [2] the largest zoom, [3] the current zoom (1 unzoomed, 0 no GL view).
     */
    public void getScaleMargin(double[] margins) {
        SurfaceView view = videoWnd != null ? videoWnd.getSurfaceView(0) : null;
        if (view instanceof GLSurfaceView20) {
            GLSurfaceView20 gl = (GLSurfaceView20) view;
            // The array needs room for four values. Bitmap width 2000 with startX -500 gives 0.25,
            // and a zero bitmap size gives 0 rather than dividing.
            margins[0] = gl.bitmapWidth != 0 ? Math.abs(gl.startX) / (double) gl.bitmapWidth : 0;
            margins[1] = gl.bitmapHeight != 0 ? Math.abs(gl.startY) / (double) gl.bitmapHeight : 0;
            margins[2] = getMaxScale();
            margins[3] = gl.videoScale;
        } else {
            margins[0] = 0;
            margins[1] = 0;
            margins[2] = getMaxScale();
            margins[3] = 0;
        }
    }

    /** The picture is zoomed in, which keeps the window in single view. */
    public boolean isLocked() {
        return getCurVideoScale() > 1.0f;
    }

    /** A recording runs on the window, which keeps it in single view. */
    public boolean isBusy() {
        return isRecording();
    }

    /** 0 while the picture sits at its origin, 1 once it has been dragged away from it. */
    public int getTouchPosition() {
        SurfaceView view = videoWnd != null ? videoWnd.getSurfaceView(0) : null;
        if (view instanceof GLSurfaceView20) {
            GLSurfaceView20 gl = (GLSurfaceView20) view;
            return gl.startX != 0 || gl.startY != 0 ? 1 : 0;
        }
        return 0;
    }

    /** 1 when the window takes no touches: no device is bound to it; 0 otherwise. */
    public int getTouchState() {
        return playItem == null || playItem.devId == null ? 1 : 0;
    }
}
