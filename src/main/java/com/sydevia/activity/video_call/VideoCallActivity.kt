/*
 * Runs a video intercom call with one device: the device's live stream plays in one or two
 * RealPlayPresenter windows while CameraTalkEncoder captures the phone's camera and microphone and
 * sends them back. An incoming call waits for the answer button under a timeout; an outgoing call
 * goes straight to the permission request. Once CAMERA and RECORD_AUDIO are granted, startPreview
 * starts the device stream and requestDecoderParam fetches the device's decoder settings, after
 * which startVideoEncode opens the talk and onPreviewResult marks the call connected. Before the
 * answer button acts, a signed HTTP request may check and end other calls on the device, using a
 * per-device token fetched at start. The camera, lens and sound flags are shared by the buttons,
 * the encoder callbacks and preferences, so the camera and lens choices return on the next call.
 */
package com.sydevia.activity.video_call

import android.Manifest
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Vibrator
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.PermissionUtils
import com.connect.cofeonline.smart.R
import com.google.gson.Gson
import com.lib.FunSDK
import com.lib.MsgContent
import com.lib.sdk.bean.HandleConfigData
import com.lib.sdk.bean.MultiChnPtzLocate
import com.lib.sdk.bean.MultiChnSplitWindows
import com.lib.sdk.bean.StringUtils
import com.lib.sdk.bean.decode.DecoderPramBean
import com.lib.sdk.bean.encode.EncodeAudioBean
import com.lib.sdk.bean.encode.EncodeCameraBean
import com.lib.sdk.bean.encode.EncodeVideoBean
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2
import com.lib.sdk.struct.SDK_FishEyeFrameSW
import com.mobile.main.DataCenter
import com.mobile.main.MyApplication
import app.binding.ActivityVideoCallBinding
import com.xm.device.idr.ui.visitor.view.IDRVisitorActivity
import com.sydevia.activity.monitor.view.NotPreviewActivity
import com.sydevia.data.eventbusbean.CancelVideoCall
import com.sydevia.data.eventbusbean.VideoCallFinishEvent
import com.sydevia.data.eventbusbean.VideoCallPlayEvent
import com.sydevia.dialog.CommonDialogs
import com.sydevia.utils.AppConfig
import com.sydevia.utils.DebugLog
import com.sydevia.utils.DeviceSupportUtils
import com.sydevia.utils.FishEyeFrameCache
import com.sydevia.utils.PermissionHelper
import com.sydevia.utils.RuntimePermissionHelper
import com.sydevia.utils.PermissionRequester
import com.sydevia.utils.ToastUtils
import com.sydevia.utils.UrlParamParser
import com.sydevia.utils.setVisibleOrGone
import com.sydevia.widget.ArrowView
import com.sydevia.widget.MultiWinLayout
import com.sydevia.utils.Logger
import com.sydevia.utils.SequenceIdGenerator
import app.device.net.ApiClientFactory
import app.device.net.BaseResponse
import app.device.net.DeviceCallApi
import app.base.BaseVbActivity
import viewmodel.VideoCallViewModel
import app.camera.CameraTalkEncoder
import app.monitor.play.RealPlayPresenter
import app.ui.dialog2.DialogHelper
import app.util.AppUtils
import app.util.DateUtil
import app.util.SignUtil
import app.util.PreferenceHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import errors.ErrorHandler
import errors.PermissionDialog
import listener.GeometryListener
import listener.PlayStatusListener
import listener.PtzControlListener
import ring.RingListResponse
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import common.BytesUtils
import click.ClickDebouncer
import app.context.ActivityTracker
import device.DeviceManager
import config.ConfigRequest
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * The activity passes itself to the presenters as buffer listener, play status reporter and PTZ
 * listener, so they call back into onBufferEnd, reportPlayStatus, onMoveDirection and
 * onArrowDirection.
 */
class VideoCallActivity : BaseVbActivity<ActivityVideoCallBinding, VideoCallViewModel>(ActivityVideoCallBinding::inflate, VideoCallViewModel::class.java), GeometryListener, PlayStatusListener, PtzControlListener {
    /**
     * Plays the device's current channel in multiWinViewBullet1; it is created only in
     * startPreview, so it stays null until permissions are granted, and lifecycle methods such as
     * onResume and onStop reach it through ?.
     */
    private var mainPreview: RealPlayPresenter? = null
    /**
     * Second window, bound to channel 1 in multiWinView; startPreview always creates it, but it
     * only plays when split-window data is found, and onResume restarts it only once
     * hasSplitWindows is set.
     */
    private var subPreview: RealPlayPresenter? = null

    /**
     * 是否为来电
     */
    private var isIncomingCall = false
    /**
     * Alarm id from the launching intent; when present it is written to preferences under
     * RECIVE_INTENT_ALARM_ID plus the id on open, and again under INTENT_ALARM_ID plus the id when
     * the call is answered.
     */
    private var alarmId: String? = null

    /**
     * 通话计时器
     */
    private var callingDisposable: Disposable? = null
    /**
     * Incoming-call timeout ticker from startTimeoutCheck; requestCallPermissions disposes it
     * first, so answering or starting an outgoing call stops the countdown.
     */
    private var timeoutDisposable: Disposable? = null

    /**
     * 当前摄像头位置
     * 0：前置摄像头
     * 1：后置摄像头
     */
    private var cameraLensType = 0

    /**
     * 默认尝试开启音视频的次数
     */
    private var defaultRetryCount = 3

    /**
     * 当前剩余尝试开启音视频的次数 开启时会被赋值为defaultRetryCount
     */
    private var retryCount = 3

    /**
     * 音视频相关变量
     */
    private var encodeCameraBean: EncodeCameraBean? = null
    /**
     * Created once, lazily, in startVideoEncode and kept for the life of the page; the camera and
     * microphone buttons reach it through ?., so taps before the talk starts leave the encoder
     * untouched.
     */
    private var videoEncodeManager: CameraTalkEncoder? = null
    /**
     * Decoder settings read from the device by requestDecoderParam; while null, startVideoEncode
     * falls back to H264, the encoder's own size and frame rate, and an audio bean with no sample
     * rate set.
     */
    private var decoderParam: DecoderPramBean? = null

    /**
     * 通话是否已建立，判断是否需要预览计时
     */
    private var isCallConnected = false

    /**
     * 当前门铃/摄像头 设备id
     */
    private var deviceId: String? = null

    /**
     * 多通道分屏相关变量
     */
    private var multiChnSplitWindows: MultiChnSplitWindows? = null
    /**
     * Filled from the multiChnPtzLocate_data_json preference inside splitWindowsData, and only
     * while still null, so a successful parse happens at most once per page.
     */
    private var multiChnPtzLocate: MultiChnPtzLocate? = null
    /**
     * Split type of the chosen window layout; splitWindowsData replaces it with the stored
     * last_multi_chn_split_wnd_type (default 21) and then with the chosen split's index.
     */
    private var mpWinType = 11
    /**
     * Marker value for mpWinType: when the stored type equals it, splitWindowsData looks for the
     * portrait split with index 21 and keeps mpWinType unchanged.
     */
    private val INDEX_NODE = 212
    /**
     * Set only by splitWindowsData once a split layout is chosen; onResume restarts subPreview
     * only when it is true.
     */
    private var hasSplitWindows = false

    /**
     * Maps device id to call token, filled asynchronously by requestDeviceToken; if the entry is
     * still empty when the answer button is tapped, the call-status check is skipped and
     * permissions are requested directly.
     */
    private var snTokenMap = HashMap<String?, String?>()

    /**
     * Signing credentials and platform value read from AppConfig in initView; requestDeviceToken,
     * checkWechatCallStatus, hangUpVideoCall and hangUpWechatCall sign or send them, so they must
     * be loaded before any of those run.
     */
    private var appUuid = ""
    private var appKey = ""
    private var appSecret = ""
    private var moveCard = ""

    /**
     * isCameraOn is restored from and saved to SP_ISCURCAMERAVIDEORECORDING, while isSoundOn and
     * isMicOn start true on every page and change only through the speaker and microphone helpers.
     */
    private var isCameraOn = true
    private var isSoundOn = true
    private var isMicOn = true

    /**
     * Incoming-call timeout in seconds, compared against the tick value in startTimeoutCheck.
     */
    private var timeoutSeconds = 30

    /**
     * Shows elapsed call time in tvCallingTime; any earlier timer is disposed first so one call
     * never runs two tickers. The interval's first tick arrives one second after subscribing with
     * value 0, so the label reads formatSeconds(0) at one second and formatSeconds(59) at sixty.
     * Ticks are observed on the main thread because they touch views.
     */
    private fun startCallingTimer() {
        callingDisposable?.dispose()
        val o = io.reactivex.Observable.interval(1L, TimeUnit.SECONDS)
            .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        callingDisposable = o.subscribe { aLong: Long ->
            binding.tvCallingTime.setVisibleOrGone(true)
            binding.tvCallingTime.text = DateUtil.formatSeconds(aLong.toInt())
        }
    }

    /**
     * 开启视频采集编码
     */
    private fun startVideoEncode() {
        // retryCount is shared with requestDecoderParam, which may already have used it up;
        // resetting here gives startTalk its own three attempts (the first plus two retries while
        // the count is above 1).
        retryCount = defaultRetryCount
        // Switches the bottom bar to the in-call layout before the talk starts; incoming calls
        // reach this only after the answer path grants permissions.
        adjustCallLayout()
        // The encoder and its callback are built once; later calls reuse them and only rebuild the
        // EncodeCameraBean.
        if (videoEncodeManager == null) {
            videoEncodeManager = CameraTalkEncoder(this, object : CameraTalkEncoder.TalkCallback {
                override
                fun onVideoResumed(success: Boolean) {
                    // Pairs with the ActivityTracker.resumeSession call made before tvOpenCamera
                    // sends video_continue or video_pause; the pause callback below releases it
                    // the same way.
                    ActivityTracker.releaseSession()
                    // The camera UI switches only after the encoder confirms the resume; on
                    // failure the buttons keep their state and a toast is shown.
                    if (success) {
                        setCameraEnabled(true)
                    } else {
                        ToastUtils.showToast(FunSDK.TS("TR_OpenCamera_Fail"))
                    }
                    DebugLog.logErrorMessage("tag1", "AVTalk onVDResumeResult :$success")
                }

                override
                fun onVideoPaused(success: Boolean) {
                    ActivityTracker.releaseSession()
                    if (success) {
                        setCameraEnabled(false)
                    } else {
                        ToastUtils.showToast(FunSDK.TS("TR_CloseCamera_Fail"))
                    }
                    DebugLog.logErrorMessage("tag1", "AVTalk onVDPauseResult :$success")
                }

                override
                fun onTalkStarted(
                    success: Boolean, width: Int, height: Int, extra: Int, errorCode: Int
                ) {
                    // A success report with width 0 is ignored, so onPreviewResult runs only once
                    // a frame size is known; height is passed before width to match
                    // onPreviewResult's parameter order.
                    if (success) {
                        if (width != 0) {
                            onPreviewResult(true, height, width, errorCode)
                        }
                    } else {
                        // Failure retries startTalk with the same bean and lens while retryCount
                        // is above 1: starting at 3 it retries at 2 and at 1, then gives up, so
                        // three attempts in total before onPreviewResult reports the last error
                        // code.
                        if (retryCount > 1) {
                            retryCount--
                            Logger.log(
                                "[APP_VIDEO_ENCODE]->", "尝试开启音视频失败，重试次数：" + retryCount + "  正在重试"
                            )
                            videoEncodeManager?.startTalk(
                                binding.cameraSelf, encodeCameraBean!!, cameraLensType, true
                            )
                        } else {
                            Logger.log("[APP_VIDEO_ENCODE]->", "尝试开启音视频失败")
                            onPreviewResult(false, height, width, errorCode)
                        }
                    }
                }

                override
                fun OnFunSDKResult(message: Message?, content: MsgContent?): Int {
                    return 0
                }

                override
                fun onTalkStopped(b: Boolean) {
                }

                override
                fun onTalkDisconnected() {
                    // Losing the media link shows a tip dialog whose button closes the page; media
                    // teardown then happens in onDestroy.
                    CommonDialogs.showTipDialog(this@VideoCallActivity, FunSDK.TS("TR_Preview_Media_Lost_Connection_Tip"),
                        View.OnClickListener {
                            finish()
                        })
                }
            }, deviceId)
        }
        // With the camera off, the encoder's camera is disabled before startTalk, in line with
        // media type 1 set below.
        if (!isCameraOn) {
            videoEncodeManager?.setCameraEnabled(false)
        }
        // A fresh bean is built on every call, so no setting from an earlier run is carried into
        // this one.
        encodeCameraBean = EncodeCameraBean()
        val encodeVideoBean = EncodeVideoBean()
        if (decoderParam != null) {
            // Preview size and frame rate come from the first video entry's first resolution;
            // whenever decoderParam is set, the code requires Video and its first Res list to be
            // non-empty.
            videoEncodeManager!!.setPreviewSize(
                decoderParam!!.Video[0].Res[0].W, decoderParam!!.Video[0].Res[0].H
            )
            encodeVideoBean.setFps(decoderParam!!.Video[0].Res[0].FPS)
        }
        // Fixed quantizer of 27 for every call; the encode type follows the device's first video
        // entry, falling back to "H264", and H265 also gets preset 1.
        encodeVideoBean.setQp(27)
        encodeVideoBean.setEncodetype(decoderParam?.Video?.get(0)?.Enc ?: "H264")
        if ("H265" == encodeVideoBean.getEncodetype()) {
            encodeVideoBean.setPreset(1)
        }
        val encodeAudioBean = EncodeAudioBean()
        if (decoderParam != null) {
            // The sample rate is the largest value in the device's SR list, never below 8000: SR
            // [8000, 16000] gives 16000, SR [4000] gives 8000, and a missing list gives 8000.
            // Without decoderParam the audio bean keeps its own default.
            var sampleRate = 8000
            val rates = decoderParam?.Audio?.get(0)?.SR
            if (rates != null) {
                for (k in rates) {
                    sampleRate = Math.max(k, sampleRate)
                }
            }
            encodeAudioBean.setSampleRate(sampleRate)
        }
        encodeCameraBean?.setVideoinfo(encodeVideoBean)
        encodeCameraBean?.setAudioinfo(encodeAudioBean)
        // Media type 0 is used with the camera on and 1 with it off, so the media type follows the
        // camera switch chosen before the call.
        if (isCameraOn) {
            encodeCameraBean?.setMediatype(0)
        } else {
            encodeCameraBean?.setMediatype(1)
        }
        // The talk renders the local camera into cameraSelf; the retry in onTalkStarted passes the
        // same view, bean, lens and flag.
        videoEncodeManager!!.startTalk(binding.cameraSelf, encodeCameraBean!!, cameraLensType, true)
    }

    /**
     * 修改通话页面布局
     */
    private fun adjustCallLayout() {
        // Hides the answer button, shows speaker and microphone, and centres the hang-up button
        // horizontally; tvCamera is then placed between the parent's left edge and the hang-up
        // button and tvOpenCamera between the hang-up button and the right edge, both centred on
        // it vertically. Each run builds new params, so running it twice (outgoing call, then
        // startVideoEncode) gives the same layout.
        binding.icCallUp.setVisibleOrGone(false)
        binding.tvSpeaker.setVisibleOrGone(true)
        binding.tvMicrophone.setVisibleOrGone(true)
        val layoutParams = binding.ivCallDown.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.leftToLeft = ConstraintSet.PARENT_ID
        layoutParams.rightToRight = ConstraintSet.PARENT_ID
        layoutParams.leftMargin = 0
        layoutParams.rightMargin = 0
        binding.ivCallDown.layoutParams = layoutParams
        // New params replace whatever tvCamera had before, so any constraint not set here is
        // dropped.
        val layoutParams2 = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        layoutParams2.leftToLeft = ConstraintSet.PARENT_ID
        layoutParams2.rightToLeft = binding.ivCallDown.id
        layoutParams2.topToTop = binding.ivCallDown.id
        layoutParams2.bottomToBottom = binding.ivCallDown.id
        layoutParams2.leftMargin = 0
        layoutParams2.rightMargin = 0
        layoutParams2.topMargin = 0
        layoutParams2.bottomMargin = 0
        binding.tvCamera.layoutParams = layoutParams2
        val layoutParams3 = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        layoutParams3.rightToRight = ConstraintSet.PARENT_ID
        layoutParams3.leftToRight = binding.ivCallDown.id
        layoutParams3.topToTop = binding.ivCallDown.id
        layoutParams3.bottomToBottom = binding.ivCallDown.id
        layoutParams3.leftMargin = 0
        layoutParams3.rightMargin = 0
        layoutParams3.topMargin = 0
        layoutParams3.bottomMargin = 0
        binding.tvOpenCamera.layoutParams = layoutParams3
    }

    /**
     * Builds the second window on channel 1 with the main window's stream type, so mainPreview
     * must already exist; startPreview calls this right after binding the main window. The window
     * listener refuses selection and scaling and returns false from its touch handlers.
     */
    private
    fun initSubPreview() {
        subPreview = RealPlayPresenter(this, 1, deviceId, 0)
        subPreview!!.setStreamType(0, mainPreview!!.getStreamType())
        subPreview!!.setPtzListener(this)
        subPreview!!.setPlayItemChannel(1)
        binding.multiWinView.setViewCount(1)
        binding.multiWinView.bindWnds(subPreview)
        binding.multiWinView.setOnMultiWndListener(object : MultiWinLayout.OnMultiWndListener {

            override
            fun canSelectWnd(i: Int, b: Boolean): Boolean {
                return false
            }

            override
            fun onWndSwitched(i: Int, b: Boolean) {
            }

            override
            fun onWndDisabledTouch(i: Int) {
            }

            override
            fun onWndScale(i: Int, v: Float, v1: Float): Boolean {
                return false
            }

            override
            fun onWndTouchUp(i: Int, view: View): Boolean {
                return false
            }

            override
            fun onWndTouchMove(view: View, e: MotionEvent, b: Boolean): Boolean {
                AppUtils.isFastClick(500L)
                return false
            }

            override
            fun onWndTouchDown(view: View, downPos: MotionEvent) {
            }
        })
        // A click on the second window, when its play state is 0, makes the main window's device
        // the DataCenter current device.
        binding.multiWinView.setOnClickPosListener { x: Float, y: Float ->
            if (subPreview != null) {
                if (subPreview!!.getPlayState() == 0) {
                    DataCenter.getInstance().setCurrentDeviceSn(mainPreview!!.getDevId())
                }
            }
        }
    }

    override
    fun initView() {
        // Keeps the screen on and shows the page over the lock screen, so a call can be seen and
        // answered on a locked phone.
        window.addFlags(
            (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        )
        // The call counts as incoming unless the intent says otherwise, since the default is true.
        isIncomingCall = intent.getBooleanExtra("INTENT_IS_LISTENER", true)
        alarmId = intent.getStringExtra("INTENT_ALARM_ID")
        if (!TextUtils.isEmpty(alarmId)) {
            PreferenceHelper.get(this)
                .putString("RECIVE_INTENT_ALARM_ID" + alarmId, alarmId)
        }
        deviceId = intent.getStringExtra("devId")
        // deviceId falls back to DataCenter's current device; if that is null too, the page closes
        // before any view, timer or EventBus registration is set up.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DataCenter.getInstance().getCurrentDevId()
        }
        if (deviceId == null) {
            DebugLog.logErrorMessage("tag1", "devId : $deviceId")
            finish()
            return
        }
        // Lens and camera switch come back from the last call's preferences before initCallView
        // labels the buttons with them.
        cameraLensType = PreferenceHelper.get(this).getInt("SP_CAMERALENSTYPE", cameraLensType)
        isCameraOn =
            PreferenceHelper.get(this).getBoolean("SP_ISCURCAMERAVIDEORECORDING", isCameraOn)

        // initCallView runs before the listeners are bound; for an outgoing call it already
        // requests permissions from there.
        initCallView()
        bindClickListeners()
        // Credentials are loaded before requestDeviceToken, which signs with them.
        appUuid = AppConfig.getValue(this, "APP_UUID")
        appKey = AppConfig.getValue(this, "APP_KEY")
        appSecret = AppConfig.getValue(this, "APP_SECRET")
        moveCard = AppConfig.getValue(this, "APP_MOVECARD")
        requestDeviceToken()

        // Registered last so CancelVideoCall events reach receiverCustomizeResult; onDestroy
        // unregisters.
        EventBus.getDefault().register(this)
    }

    private fun bindClickListeners() {
        // Answer button: the alarm id is saved under INTENT_ALARM_ID, VideoCallPlayEvent(false) is
        // posted, and the call goes through the call-status check only when a device token has
        // already arrived; otherwise it goes straight to the permission request.
        binding.icCallUp.setOnClickListener { v: View? ->
            if (!TextUtils.isEmpty(alarmId)) {
                PreferenceHelper.get(this).putString("INTENT_ALARM_ID" + alarmId, alarmId)
            }
            EventBus.getDefault().post(VideoCallPlayEvent(false))
            if (!TextUtils.isEmpty(snTokenMap.get(deviceId))) {
                checkWechatCallStatus()
            } else {
                requestCallPermissions()
            }
        }
        // Hang-up button: media is stopped before finish so streams and ringing end at once, and
        // the finish event is posted afterwards.
        binding.ivCallDown.setOnClickListener { v: View? ->
            stopVideoTalk()
            finish()
            sendCallFinishEvent()
        }
        binding.tvShadowIKnow.setOnClickListener { v: View? ->
            setShadowVisible(false)
        }
        // Before the call connects, the lens choice is only saved and labelled; startVideoEncode
        // later passes cameraLensType to startTalk. After connection, a debounced tap switches the
        // live lens and, if the camera was off, turns it on and sends video_continue.
        binding.tvCamera.setOnClickListener { v: View? ->
            if (!isCallConnected) {
                if (cameraLensType == 0) {
                    cameraLensType = 1
                    PreferenceHelper.get(this).putInt("SP_CAMERALENSTYPE", cameraLensType)
                    binding.tvCamera.text = FunSDK.TS("TR_BackGround_camera")
                } else {
                    cameraLensType = 0
                    PreferenceHelper.get(this).putInt("SP_CAMERALENSTYPE", cameraLensType)
                    binding.tvCamera.text = FunSDK.TS("TR_Front_camera")
                }
                return@setOnClickListener
            }
            if (!ClickDebouncer.getInstance().isFastClick(v)) {
                cameraLensType = if (cameraLensType == 0) 1 else 0
                PreferenceHelper.get(this).putInt("SP_CAMERALENSTYPE", cameraLensType)
                if (cameraLensType == 0) {
                    binding.tvCamera.text = FunSDK.TS("TR_Front_camera")
                } else {
                    binding.tvCamera.text = FunSDK.TS("TR_BackGround_camera")
                }
                videoEncodeManager?.switchLens(cameraLensType)
                if (!isCameraOn) {
                    setCameraEnabled(true)
                    videoEncodeManager?.sendTalkControl(videoEncodeManager?.buildCommand("video_continue"), 0)
                }
            }
        }
        // Before connection, only the saved flag and label change; they later set the media type
        // in startVideoEncode and the camera state in onPreviewResult. After connection the tap
        // needs CAMERA permission and sends video_pause or video_continue; the UI and isCameraOn
        // change only when onVideoPaused or onVideoResumed reports success.
        binding.tvOpenCamera.setOnClickListener { v: View? ->
            if (!isCallConnected) {
                if (!isCameraOn) {
                    isCameraOn = true
                    PreferenceHelper.get(this).putBoolean("SP_ISCURCAMERAVIDEORECORDING", true)
                    binding.tvOpenCamera.text = FunSDK.TS("TR_OpenCamera")
                    binding.tvOpenCamera.isSelected = true
                } else {
                    videoEncodeManager?.setCameraEnabled(false)
                    isCameraOn = false
                    PreferenceHelper.get(this).putBoolean("SP_ISCURCAMERAVIDEORECORDING", false)
                    binding.tvOpenCamera.text = FunSDK.TS("TR_CloseCamera")
                    binding.tvOpenCamera.isSelected = false
                }
                return@setOnClickListener
            }
            RuntimePermissionHelper(object : RuntimePermissionHelper.PermissionCallback {
                override
                fun onGranted() {
                    if (!ClickDebouncer.getInstance().isFastClick(v)) {
                        var cmd: String? = null
                        if (isCameraOn) {
                            cmd = videoEncodeManager?.buildCommand("video_pause")
                        } else {
                            cmd = videoEncodeManager?.buildCommand("video_continue")
                        }
                        ActivityTracker.resumeSession()
                        videoEncodeManager?.sendTalkControl(cmd, 0)
                    }
                }

                override
                fun onDenied() {
                }
            }).checkAndRequest(
                this,
                FunSDK.TS("TR_Video_Call_Permission_Tips"),
                PermissionDialog.PermissionType.CAMERA,
                Manifest.permission.CAMERA
            )
        }
        // The speaker toggles only the device stream's audio in mainPreview and needs no
        // permission.
        binding.tvSpeaker.setOnClickListener { v: View? ->
            if (isSoundOn) {
                closeSound()
            } else {
                openSound()
            }
        }
        // The microphone toggle needs RECORD_AUDIO and is debounced; a denied request leaves the
        // microphone state unchanged.
        binding.tvMicrophone.setOnClickListener { v: View? ->
            RuntimePermissionHelper(object : RuntimePermissionHelper.PermissionCallback {
                override
                fun onGranted() {
                    if (!ClickDebouncer.getInstance().isFastClick(v)) {
                        if (isMicOn) {
                            closeMicrophone()
                        } else {
                            enableMicrophone()
                        }
                    }
                }

                override
                fun onDenied() {
                }
            }).checkAndRequestList(this, FunSDK.TS("No_Permission_RECORD_AUDIO"), Manifest.permission.RECORD_AUDIO)
        }
    }

    /**
     * 打开视频伴音
     */
    private fun openSound() {
        Logger.log("APP_TALK", "打开视频伴音")
        // The flag and label update even while mainPreview is still null; onPreviewResult applies
        // the flag again once the talk connects.
        mainPreview?.unmuteAudio()
        isSoundOn = true
        binding.tvSpeaker.isSelected = true
        binding.tvSpeaker.text = FunSDK.TS("TR_sound_has_opened")
    }

    /**
     * 开启麦克风
     */
    private fun enableMicrophone() {
        // The mode passed to startAudio comes from the application's web_rtc_echo_mode preference,
        // defaulting to 1 when the preference is missing or there is no application instance.
        val webRtcEchoMode =
            if ((MyApplication.getInstance() != null)) PreferenceHelper.get(
                MyApplication.getInstance()
            ).getInt("web_rtc_echo_mode", 1) else 1
        videoEncodeManager?.startAudio(webRtcEchoMode)
        isMicOn = true
        binding.tvMicrophone.isSelected = true
        binding.tvMicrophone.text = FunSDK.TS("TR_mic_has_opened")
    }

    /**
     * 关闭麦克风
     */
    private fun closeMicrophone() {
        videoEncodeManager?.stopAudio()
        isMicOn = false
        binding.tvMicrophone.isSelected = false
        binding.tvMicrophone.text = FunSDK.TS("TR_mic_has_closed")
    }

    /**
     * 停止振动和响铃
     */
    private fun stopRingAndVibrate() {
        // Without an application instance nothing is stopped; otherwise the vibrator is cancelled,
        // and both the ringtone and the type-0 ringtone are stopped if they are playing.
        if (MyApplication.getInstance() == null) {
            return
        }
        // 关闭振动
        val vibrator = MyApplication.getInstance()
            .getSystemService(VIBRATOR_SERVICE) as Vibrator?
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel()
        }
        var ringtone = RingListResponse.getRingtone(MyApplication.getInstance())
        if (ringtone != null && ringtone.isPlaying) {
            ringtone.stop()
        }
        ringtone = RingListResponse.getRingtoneOfType(MyApplication.getInstance(), 0)
        if (ringtone != null && ringtone.isPlaying) {
            ringtone.stop()
        }
    }

    /**
     * 关闭视频对讲
     */
    private fun stopVideoTalk() {
        // Releases both windows, stops ringing, posts VideoCallPlayEvent(false), then stops the
        // talk and the microphone. It runs from the hang-up button, the second button of the
        // call-status dialog and onDestroy, so these stop calls can run more than once for a
        // single call.
        mainPreview?.stopAndRelease()
        subPreview?.stopAndRelease()
        stopRingAndVibrate()
        EventBus.getDefault().post(VideoCallPlayEvent(false))
        FunSDK.Log("stopVideoTalk videoEncodeManager == $videoEncodeManager")

        videoEncodeManager?.stopTalk()
        videoEncodeManager?.stopAudio()
    }

    /**
     * 开启音视频的结果回调
     *
     * @param b         是否打开成功
     * @param height    高度
     * @param width     宽度
     * @param errorCode 错误码
     */
    private fun onPreviewResult(b: Boolean, height: Int, width: Int, errorCode: Int) {
        Logger.log("[APP_VIDEO_ENCODE]->", "视频预览打开结果:$b")
        // Success is the only place isCallConnected becomes true, which switches the camera and
        // lens buttons from saving preferences to controlling the live encoder.
        if (b) {
            isCallConnected = true
        }
        if (b) {
            // 开启计时器
            startCallingTimer()

            // 开启麦克风和摄像头
            if (PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO) && isMicOn) {
                enableMicrophone()
            } else {
                closeMicrophone()
            }
            if (PermissionUtils.isGranted(Manifest.permission.CAMERA) && isCameraOn) {
                setCameraEnabled(true)
            } else {
                setCameraEnabled(false)
            }
            // A landscape device resolution scales cameraSelf's height to the talk's aspect: a
            // view 320 px wide with width 640 and height 480 gets 320 * 480 / 640 = 240 px, and
            // the container ratio is fixed at 160:120. Otherwise the container ratio follows the
            // talk size directly, for example "480:640" for width 480 and height 640.
            if (decoderParam != null
                && decoderParam!!.Video[0].Res[0].W > decoderParam!!.Video[0].Res[0].H
            ) {
                val params =
                    binding.cameraSelf.layoutParams as ConstraintLayout.LayoutParams
                params.height = binding.cameraSelf.width * height / width
                binding.cameraSelf.layoutParams = params
                val layoutParams =
                    binding.rlCameraLayout.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.dimensionRatio = "160:120"
            } else {
                val layoutParams =
                    binding.rlCameraLayout.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.dimensionRatio = "" + width + ":" + height
            }
            if (isSoundOn) {
                openSound()
            } else {
                closeSound()
            }
        } else {
            // Error -400012 closes the page and shows the TR_deviceIsConnected toast; any other
            // code leaves the page open behind a dialog with ErrorHandler's message and the raw
            // code.
            if (-400012 == errorCode) {
                finish()
                sendCallFinishEvent()
                ToastUtils.showToast(FunSDK.TS("TR_deviceIsConnected"))
            } else {
                var message = ErrorHandler.getErrorMessage(errorCode)
                message += "\n\n" + FunSDK.TS("TR_Error_Code") + ":" + errorCode
                CommonDialogs.showTipDialog(
                    this, FunSDK.TS("TR_Video_Talk_Open_Fail") + "\n" + message, null, true
                )
            }
        }
    }

    /**
     * 获取设备解码参数
     */
    fun requestDecoderParam() {
        // Asks the device for its DecoderPram configuration with command 1360. Failures retry
        // while retryCount is above 1; the talk starts with defaults once the retries are used up.
        // A success always starts the talk, even when the reply cannot be parsed into a
        // DecoderPramBean.
        val request = ConfigRequest.create(object : DeviceManager.DeviceCallback<String> {
            override
            fun onFailed(devId: String?, msgId: Int, jsonName: String?, errorId: Int) {
                if (retryCount > 1) {
                    retryCount--
                    Logger.log(
                        "[APP_VIDEO_ENCODE]->",
                        "尝试获取DecoderPram失败，重试次数：" + retryCount + "  正在重试"
                    )
                    // From the initial count of 3 this allows three requests in total;
                    // startVideoEncode then resets the counter for its own attempts.
                    requestDecoderParam()
                } else {
                    Logger.log("[APP_VIDEO_ENCODE]->", "获取DecoderPram失败,使用默认分辨率开启音视频对讲")
                    startVideoEncode()
                }
            }

            override
            fun onSuccess(devId: String?, operationType: Int, result: String?) {
                val data = HandleConfigData<Any>()
                if (data.getDataObj(result, DecoderPramBean::class.java)) {
                    decoderParam = data.getObj() as DecoderPramBean
                }
                startVideoEncode()
            }
        })
        request.setCommand(1360)
        request.setName("DecoderPram")
        DeviceManager.getInstance().forDevice(deviceId).execute(request)
    }

    /**
     * 获取Pip窗口模式
     */
    private val splitWindowsData: MultiChnSplitWindows.SplitWindows?
        private get() {
            // Returns the portrait split layout for the main device, or null when the
            // MultiChnSplitWindows preference for that device is off, no split JSON is stored, or
            // there is no portrait entry. Each JSON blob is parsed only while its field is still
            // null, so a failed parse is tried again on the next read.
            val pip = PreferenceHelper.get(this)
                .getBoolean("MultiChnSplitWindows" + mainPreview?.getDevId(), false)
            if (pip) {
                val dataJson = PreferenceHelper.get(this)
                    .getString("MultiChnSplitWindows_dataJson" + mainPreview?.getDevId(), "")
                if (multiChnSplitWindows == null && !TextUtils.isEmpty(dataJson)) {
                    try {
                        val gson = Gson()
                        multiChnSplitWindows =
                            gson.fromJson(dataJson, MultiChnSplitWindows::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val dataJson2 =
                    PreferenceHelper.get(this).getString(
                        "multiChnPtzLocate_data_json" + getScreenDevId(), ""
                    )
                if (multiChnPtzLocate == null && !TextUtils.isEmpty(dataJson2)) {
                    try {
                        val gson = Gson()
                        multiChnPtzLocate =
                            gson.fromJson(dataJson2, MultiChnPtzLocate::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (multiChnSplitWindows != null && multiChnSplitWindows?.getPortrait() != null) {
                    // The stored type wins when a split with that index exists: with portrait
                    // indexes [21, 22], a stored 22 picks 22, while a stored 31 picks the first
                    // entry and mpWinType becomes 21. A stored INDEX_NODE looks only for index 21,
                    // falls back to the first entry, and leaves mpWinType as INDEX_NODE.
                    mpWinType = PreferenceHelper.get(this)
                        .getInt("last_multi_chn_split_wnd_type" + mainPreview?.getDevId(), 21)
                    var split: MultiChnSplitWindows.SplitWindows? = null
                    for (windows: MultiChnSplitWindows.SplitWindows in multiChnSplitWindows?.getPortrait()!!) {
                        if (mpWinType == INDEX_NODE) {
                            if (windows.getSplitIndex() == 21) {
                                split = windows
                                break
                            }
                            continue
                        }
                        if (windows.getSplitIndex() == mpWinType) {
                            split = windows
                            break
                        }
                    }
                    if (split == null) {
                        if (multiChnSplitWindows?.getPortrait()!!.size > 0) {
                            split = multiChnSplitWindows?.getPortrait()!![0]
                        }
                    }
                    if (split != null) {
                        if (mpWinType != INDEX_NODE) mpWinType = split.getSplitIndex()
                        // The getter sets hasSplitWindows here, so reading splitWindowsData is
                        // what lets onResume restart subPreview.
                        hasSplitWindows = true
                        return split
                    }
                    return null
                }
            }
            return null
        }

    /**
     * 对方挂断，显示通话时长提示后关闭页面
     */
    private
    /**
     * Shows a long custom toast saying the other side hung up, with the call time when connected,
     * then closes the page and posts the finish event one second later. It runs for matching
     * CancelVideoCall events and for the incoming-call timeout. Any exception is only printed, and
     * if it happens before the delayed post the page stays open.
     */
    fun onCallCanceled() {
        try {
            // 创建自定义提示布局
            val inflate = LayoutInflater.from(MyApplication.getInstance())
                .inflate(R.layout.view_video_call_down_time, null)
            val tvCallLongTime =
                inflate.findViewById<TextView>(R.id.tvCallLongTime)!!
            val tvCallDownTitle =
                inflate.findViewById<TextView>(R.id.tvCallDownTitle)!!
            tvCallDownTitle.text = FunSDK.TS("TR_Video_Other_Call_Off")
            // The talk-time line copies whatever tvCallingTime shows; it is hidden when the call
            // never connected, since the timer only starts on connection.
            tvCallLongTime.text = (FunSDK.TS("TR_Video_Call_TalkTime")
                    + binding.tvCallingTime.text)
            tvCallLongTime.setVisibleOrGone(isCallConnected)
            ToastUtils.showView(this, inflate, Toast.LENGTH_LONG)
            Handler(Looper.myLooper()!!).postDelayed({
                finish()
                sendCallFinishEvent()
            }, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * System back finishes the page through super and then posts the finish event; media teardown
     * is left to onDestroy.
     */
    override
    fun onBackPressed() {
        super.onBackPressed()
        sendCallFinishEvent()
    }

    /**
     * 打开或关闭摄像头
     */
    private fun setCameraEnabled(b: Boolean) {
        // Camera switch used by the encoder callbacks, onPreviewResult and the lens button: it
        // drives the encoder, stores the flag in SP_ISCURCAMERAVIDEORECORDING and swaps cameraSelf
        // with the placeholder image. The label reads TR_OpenCamera while on and TR_CloseCamera
        // while off.
        if (b) {
            videoEncodeManager?.setCameraEnabled(true)
            videoEncodeManager?.resumeVideo()
            isCameraOn = true
            PreferenceHelper.get(this).putBoolean("SP_ISCURCAMERAVIDEORECORDING", true)
            binding.ivVideoDefaultImg.setVisibleOrGone(false)
            binding.cameraSelf.setVisibleOrGone(true)
            binding.tvOpenCamera.text = FunSDK.TS("TR_OpenCamera")
            binding.tvOpenCamera.isSelected = true
        } else {
            videoEncodeManager?.setCameraEnabled(false)
            videoEncodeManager?.pauseVideo()
            isCameraOn = false
            PreferenceHelper.get(this).putBoolean("SP_ISCURCAMERAVIDEORECORDING", false)
            binding.ivVideoDefaultImg.setVisibleOrGone(true)
            binding.cameraSelf.setVisibleOrGone(false)
            binding.tvOpenCamera.text = FunSDK.TS("TR_CloseCamera")
            binding.tvOpenCamera.isSelected = false
        }
    }

    /**
     * Fetches the device's call token in the background. The request is signed from appUuid,
     * appKey, appSecret, a fresh request id and the platform number, which is moveCard as a
     * number, or 0 when it is not numeric. The accessToken is taken from DataCenter's login token
     * string. On failure only a log is written, so snTokenMap stays empty for this device.
     */
    private fun requestDeviceToken() {
        try {
            var loginToken = ""
            val list: MutableList<String?> = ArrayList()
            var loginPlatforms = 0
            try {
                if (AppUtils.isNumeric(moveCard)) {
                    loginPlatforms = moveCard.toInt()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val requestId = SequenceIdGenerator.generateId()
            val signature = SignUtil.sign(appUuid, appKey, appSecret, requestId, loginPlatforms)
            val body = HashMap<String, Any?>()
            list.add(deviceId)
            body["sns"] = list
            body["userId"] = ""
            val shareUserId = IDRVisitorActivity.SHARE_USER_ID
            val mDeviceCallApi: DeviceCallApi =
                ApiClientFactory.createBackupApi(DeviceCallApi::class.java)
            val loginToken1 = DataCenter.getInstance().getLoginToken()
            FunSDK.Log("ShareManager loginToken:***")
            val parameters: Map<String, String?> =
                UrlParamParser.parseUrlParams(loginToken1)
            // A login token without accessToken leaves loginToken empty, and the request is still
            // sent.
            if (parameters.containsKey("accessToken")) {
                loginToken = parameters.get("accessToken").toString()
            }
            mDeviceCallApi.getRsDeviceToken(
                signature,
                requestId,
                appUuid,
                appKey,
                loginToken,
                body
            ).enqueue(object : Callback<BaseResponse<JSONArray>> {
                override
                fun onFailure(call: Call<BaseResponse<JSONArray>>, t: Throwable) {
                    DebugLog.logErrorMessage("dzc", t.message)
                }

                override
                fun onResponse(
                    call: Call<BaseResponse<JSONArray>>,
                    response: Response<BaseResponse<JSONArray>>
                ) {
                    try {
                        Logger.log("云电话", "获取设备token")
                        val body = response.body()
                        // The reply array is scanned for the first entry whose sn matches deviceId
                        // ignoring case and that has a token; later matches are ignored, and a
                        // reply with no match leaves the map unchanged. A null body throws inside
                        // the try and is only printed.
                        if (body!!.getData() == null) return
                        var jsonObject: JSONObject? = null
                        for (i in 0 until body.getData()!!.size) {
                            jsonObject = body.getData()!!.getJSONObject(i)
                            if (jsonObject != null && jsonObject.containsKey("sn") && StringUtils.contrastIgnoreCase(
                                    jsonObject.get("sn").toString(),
                                    deviceId
                                ) && jsonObject.containsKey("token")
                            ) {
                                val token = jsonObject.get("token").toString()
                                snTokenMap[deviceId!!] = token
                                return
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Before answering, asks the server for the device's current call status using the stored
     * token. Every outcome except status "Chatting" hangs up both call types and then requests
     * permissions; failures, a missing status and exceptions take the same path. "Chatting" shows
     * a two-button dialog: the first listener hangs up and continues, the second stops media and
     * closes the page.
     */
    private fun checkWechatCallStatus() {
        try {
            var loginToken = ""
            var loginPlatforms = 0
            val loginToken1 = DataCenter.getInstance().getLoginToken()
            FunSDK.Log("ShareManager loginToken:***")
            val parameters =
                UrlParamParser.parseUrlParams(loginToken1)
            if (parameters.containsKey("accessToken")) {
                loginToken = parameters["accessToken"].toString()
            }
            try {
                if (AppUtils.isNumeric(moveCard)) {
                    loginPlatforms = moveCard.toInt()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val requestId = SequenceIdGenerator.generateId()
            val signature = SignUtil.sign(appUuid, appKey, appSecret, requestId, loginPlatforms)
            val mDeviceCallApi = ApiClientFactory.createApi(DeviceCallApi::class.java)
            val body = HashMap<String, Any?>()
            body["sn"] = deviceId

            mDeviceCallApi.getWeixinCallStatus(
                snTokenMap.get(deviceId),
                requestId,
                signature,
                appUuid,
                appKey,
                loginToken,
                body
            ).enqueue(object : Callback<BaseResponse<JSONObject>> {
                override
                fun onFailure(call: Call<BaseResponse<JSONObject>>, t: Throwable) {
                    // The two hang-up requests are only enqueued; requestCallPermissions runs at
                    // once without waiting for their replies.
                    hangUpVideoCall(snTokenMap.get(deviceId))
                    hangUpWechatCall(snTokenMap.get(deviceId))
                    requestCallPermissions()
                }

                override
                fun onResponse(
                    call: Call<BaseResponse<JSONObject>>,
                    response: Response<BaseResponse<JSONObject>>
                ) {
                    try {
                        val body = response.body()!!
                        val data = body.getData()
                        if (!StringUtils.isStringNULL(data?.getString("status"))) {
                            if (StringUtils.contrastIgnoreCase(body.getData()?.getString("status"), "Chatting")) {
                                DialogHelper.showTwoButtonDialog(this@VideoCallActivity,
                                    FunSDK.TS("device_twe_call_forcibly_hang_up_tips"),
                                    View.OnClickListener { v: View? ->
                                        hangUpVideoCall(snTokenMap.get(deviceId))
                                        hangUpWechatCall(snTokenMap.get(deviceId))
                                        requestCallPermissions()
                                    },
                                    View.OnClickListener { v: View? ->
                                        stopVideoTalk()
                                        finish()
                                        sendCallFinishEvent()
                                    })
                            } else {
                                hangUpVideoCall(snTokenMap.get(deviceId))
                                hangUpWechatCall(snTokenMap.get(deviceId))
                                requestCallPermissions()
                            }
                        } else {
                            hangUpVideoCall(snTokenMap.get(deviceId))
                            hangUpWechatCall(snTokenMap.get(deviceId))
                            requestCallPermissions()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        hangUpVideoCall(snTokenMap.get(deviceId))
                        hangUpWechatCall(snTokenMap.get(deviceId))
                        requestCallPermissions()
                    }
                }

            })
        } catch (e: Exception) {
            e.printStackTrace()
            hangUpVideoCall(snTokenMap.get(deviceId))
            hangUpWechatCall(snTokenMap.get(deviceId))
            requestCallPermissions()
        }
    }

    override
    /**
     * Media is stopped and both timers disposed here, whatever path closed the page; EventBus is
     * unregistered last.
     */
    fun onDestroy() {
        super.onDestroy()
        stopVideoTalk()
        callingDisposable?.dispose()
        timeoutDisposable?.dispose()
        EventBus.getDefault().unregister(this)
    }

    override
    /**
     * When the page comes back from the background with the speaker on, openSound is applied again
     * after one second.
     */
    fun onRestart() {
        super.onRestart()
        if (isSoundOn) {
            Handler(Looper.myLooper()!!).postDelayed({ openSound() }, 1000)
        }
    }

    override
    /**
     * Presenters restart on every resume and stop in onStop; subPreview restarts only when a split
     * layout was found.
     */
    fun onResume() {
        super.onResume()
        mainPreview?.playInternal(false)
        if (hasSplitWindows) {
            subPreview?.playInternal(false)
        }
    }

    override
    fun onStop() {
        super.onStop()
        mainPreview?.stopPlay()
        subPreview?.stopPlay()
    }

    /**
     * 初始化通话界面
     */
    private fun initCallView() {
        // Sets rlCameraLayout's margins. The incoming branch posts VideoCallPlayEvent(true),
        // starts the timeout and shows the incoming animation; the outgoing branch requests
        // permissions at once and switches to the in-call layout. Each branch shows its own guide
        // overlay when its preference says so.
        binding.rlCameraLayout.setNeedClose(false)
        binding.rlCameraLayout.setMarginBottom(0f)
        binding.rlCameraLayout.setMarginTop(AppUtils.dpToPx(this, 40f))
        if (isIncomingCall) {
            EventBus.getDefault().post(VideoCallPlayEvent(true))
            startTimeoutCheck()
            binding.ivCallImage.setAnimation("img/screen_Incoming.json")
            binding.ivCallImage.setVisibleOrGone(true)
            binding.tvDevName.setVisibleOrGone(true)
            binding.tvDevNameHint.setVisibleOrGone(true)
            if (PreferenceHelper.get(this).isShowIncomingCallGuide()) setShadowVisible(true)
        } else {
            binding.ivCallImage.setVisibleOrGone(false)
            binding.tvDevName.setVisibleOrGone(true)
            binding.tvDevNameHint.setVisibleOrGone(true)
            requestCallPermissions()
            adjustCallLayout()
            if (PreferenceHelper.get(this).isShowOutgoingCallGuide()) setShadowVisible(true)
        }

        // The device name comes from DataCenter and is empty when the device is unknown.
        binding.tvDevName.text =
            (DataCenter.getInstance().getDeviceInfo(deviceId)?.getDevName() ?: "")

        // Writes the restored camera flag back unchanged and labels both buttons from the restored
        // state.
        if (isCameraOn) {
            PreferenceHelper.get(this).putBoolean("SP_ISCURCAMERAVIDEORECORDING", true)
            binding.tvOpenCamera.text = FunSDK.TS("TR_OpenCamera")
            binding.tvOpenCamera.isSelected = true
        } else {
            PreferenceHelper.get(this).putBoolean("SP_ISCURCAMERAVIDEORECORDING", false)
            binding.tvOpenCamera.text = FunSDK.TS("TR_CloseCamera")
            binding.tvOpenCamera.isSelected = false
        }
        if (cameraLensType == 0) {
            binding.tvCamera.text = FunSDK.TS("TR_Front_camera")
        } else {
            binding.tvCamera.text = FunSDK.TS("TR_BackGround_camera")
        }
    }

    /**
     * 将云台布局底部对齐主预览窗口
     */
    private
    fun alignPtzLayoutToPreview() {
        // Re-anchors clPtz so its bottom edge meets the main window's bottom edge, dropping its
        // previous top and bottom constraints; the set is cloned from the root, so all other
        // constraints are kept.
        val ly: ConstraintLayout = binding.rootContainer
        val set = ConstraintSet()
        set.clone(ly)
        set.clear(binding.clPtz.id, ConstraintSet.TOP)
        set.clear(binding.clPtz.id, ConstraintSet.BOTTOM)
        set.connect(
            binding.clPtz.id,
            ConstraintSet.BOTTOM,
            binding.multiWinViewBullet1.id,
            ConstraintSet.BOTTOM,
            0
        )
        set.applyTo(ly)
    }

    /**
     * 关闭视频伴音
     */
    private fun closeSound() {
        Logger.log("APP_TALK", "关闭视频伴音")
        mainPreview?.muteAudio()
        isSoundOn = false
        binding.tvSpeaker.isSelected = false
        binding.tvSpeaker.text = FunSDK.TS("TR_sound_has_closed")
    }

    fun createArrowAnimation(v: View): Animation {
        // Fades the view from full to half opacity over 300 ms; the listener shows the view when
        // the animation starts and hides it when it ends, so each arrow is visible only while it
        // animates.
        val alphaAnimation = AlphaAnimation(1f, 0.5f)
        alphaAnimation.setRepeatMode(Animation.REVERSE)
        alphaAnimation.setDuration(300)
        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override
            fun onAnimationStart(animation: Animation) {
                v.visibility = View.VISIBLE
            }

            override
            fun onAnimationEnd(animation: Animation) {
                v.visibility = View.GONE
            }

            override
            fun onAnimationRepeat(animation: Animation) {
            }
        })
        return alphaAnimation
    }

    /**
     * 获取预览码流类型：0 主码流，1 辅码流
     */
    private fun getPreviewStreamType(sn: String?, channelCount: Int, curWinIndex: Int): Int {
        // Returns 0 whenever FunSDK.DevIsSearched reports 1. Otherwise, with is_fish and
        // is_single_pip off, either no SupportScaleTwoLens or is_two_lens_view on, and a channel
        // count other than 9, 10 or 17, it returns 1. Every other case follows STREAM_TYPE_IN_LAN:
        // "Main" gives 0, any other value 1. startPreview passes a count of 0, so only the
        // preference flags decide there.
        if (FunSDK.DevIsSearched(sn, BytesUtils.toBytes(SDK_CONFIG_NET_COMMON_V2())) == 1) {
            return 0
        }
        val p: PreferenceHelper = PreferenceHelper.get(this)
        if (!p.getBoolean("is_fish" + sn + curWinIndex, false) && !p.getBoolean(
                "is_single_pip" + sn + curWinIndex, false
            ) && (!p.getBoolean("SupportScaleTwoLens" + sn, false) || p.getBoolean(
                "is_two_lens_view" + sn + curWinIndex, false
            )) && channelCount != 10 && channelCount != 9 && channelCount != 17
        ) {
            return 1
        }
        val conVal = AppConfig.getStringConfig(this, "STREAM_TYPE_IN_LAN")
        return if (!StringUtils.contrast(conVal, "Main")) {
            // 如果是辅码流
            1
        } else 0
    }

    /**
     * 接收来自自定义的事件
     *
     * @param customizeResult
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiverCustomizeResult(customizeResult: CancelVideoCall?) {
        // Only a cancel for this page's device closes it; events for other devices are ignored.
        if (customizeResult != null && !TextUtils.isEmpty(deviceId) && deviceId == customizeResult.getDevId()) {
            onCallCanceled()
        }
    }

    /**
     * 接收来自设备的错误消息
     *
     * @param sn      设备id
     * @param channel 通道号
     * @param value   错误类型
     */
    override
    fun reportPlayStatus(sn: String?, channel: Int, value: Int, errorId: Int) {
        // Only errorId 14 is handled; the dialog button opens NotPreviewActivity for the device if
        // DataCenter still has it, passing four-slot id and type arrays with only the first slot
        // filled.
        if (errorId == 14) {
            if (sn == null) {
                return
            }
            val devIds = arrayOfNulls<String>(4)
            val devTypes = IntArray(4)
            devIds[0] = sn
            devTypes[0] = DataCenter.getInstance().getDeviceType()
            CommonDialogs.showTipDialog(this, String.format(
                    FunSDK.TS("TR_Android_Not_Preview_Tips"), AppUtils.getDeviceName(sn)
                ), View.OnClickListener { v: View? ->
                if (DataCenter.getInstance().containsDevice(sn)) {
                    val mNotPreviewIntent: Intent =
                        Intent(this@VideoCallActivity, NotPreviewActivity::class.java)
                    mNotPreviewIntent.putExtra("devIds", devIds)
                    mNotPreviewIntent.putExtra("devTypes", devTypes)
                    mNotPreviewIntent.putExtra("devId", sn)
                    DataCenter.getInstance().setSelectedDevId(sn)
                    startActivity(mNotPreviewIntent)
                }
            }, false)
        }
    }

    /**
     * 显示云台转动方向的箭头
     */
    override
    fun onMoveDirection(direction: Int) {
        // Arrows show only when the device supports PTZ on channel 0; direction 0 is down, 1
        // right, 2 up and 3 left, and any other value shows nothing.
        if (!DeviceSupportUtils.supportsPtz(deviceId, 0)) return
        when (direction) {
            0 -> {
                binding.ptzDownArrow.visibility = View.VISIBLE
                binding.ptzDownArrow.startAnimation(createArrowAnimation(binding.ptzDownArrow))
            }

            1 -> {
                binding.ptzRightArrow.visibility = View.VISIBLE
                binding.ptzRightArrow.startAnimation(createArrowAnimation(binding.ptzRightArrow))
            }

            2 -> {
                binding.ptzUpArrow.visibility = View.VISIBLE
                binding.ptzUpArrow.startAnimation(createArrowAnimation(binding.ptzUpArrow))
            }

            3 -> {
                binding.ptzLeftArrow.visibility = View.VISIBLE
                binding.ptzLeftArrow.startAnimation(createArrowAnimation(binding.ptzLeftArrow))
            }
        }
    }

    /**
     * 播放开始后按视频比例调整主预览窗口
     */
    override
    fun onBufferEnd(msgContent: MsgContent?) {
        // Fits the main window to the video: the ratio falls back to 0.5555556f when mainPreview
        // is null and becomes the dimension ratio "ratio:1", for example "0.5:1". The extra setup
        // below runs only for a cached SDK_FishEyeFrameSW frame with lens type 9, a ratio below 1
        // and shape type 24.
        val ratio = mainPreview?.getVideoScale() ?: 0.5555556f
        val screenWidth = AppUtils.getScreenWidth(this)
        val screenHeight = AppUtils.getScreenHeight(this)
        val layoutParams = binding.multiWinViewBullet1.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.dimensionRatio = "$ratio:1"
        val shapeType = mainPreview?.getVRSoftShapeType()
        val frame = FishEyeFrameCache.getInstance().get("$deviceId${mainPreview?.getChannel()}")
        if (frame is SDK_FishEyeFrameSW && frame.st_1_lensType == 9 && ratio < 1.0f && shapeType == 24) {
            mainPreview?.setVRSoftShapeType(24)
            if (mainPreview?.getLensScreen() == 3) {
                mainPreview?.setTwoLensesDrawMode(1)
            }
            // In drag mode, touches in the lower half go to multiWinViewBullet1, taking the view
            // height as screenWidth / ratio: with screenWidth 1080 and ratio 0.5 the dividing line
            // is at 1080 px. An ACTION_UP above the line is forwarded too, so a drag that ends in
            // the upper half still delivers its release.
            mainPreview?.setVRSoftTouchListener { view, event ->
                if (binding.multiWinViewBullet1.isDragMode()) {
                    if (event.y >= screenWidth / ratio / 2) {
                        binding.multiWinViewBullet1.onTouchAt(1.0f, 1.0f, view, event)
                    }
                    if (event.action == MotionEvent.ACTION_UP && event.y < screenWidth / ratio / 2) {
                        binding.multiWinViewBullet1.onTouchAt(1.0f, 1.0f, view, event)
                    }
                }
                false
            }
            alignPtzLayoutToPreview()
        }
        // Applied in every case, using the ratio measured here in place of the fixed start value
        // set in startPreview.
        mainPreview?.setVideoRotate(ratio, 1, screenWidth, screenHeight)
    }

    /**
     * 开启设备预览
     */
    private fun startPreview() {
        // Builds and starts the main window. Rotation and stream type are set before binding, the
        // stream type coming from getPreviewStreamType for the current channel. When a finish
        // notice is needed, VideoCallFinishEvent(true) is posted one second later. initSubPreview
        // must follow, because it copies the main stream type.
        mainPreview = RealPlayPresenter(this, 1, deviceId, 0)
        mainPreview!!.setVideoRotate(0.5555556f, 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this))
        mainPreview!!.setStreamType(0, getPreviewStreamType(deviceId, 0, DataCenter.getInstance().getCurrentChannel()))
        mainPreview!!.setPlayItemChannel(DataCenter.getInstance().getCurrentChannel())
        mainPreview!!.setAutoPlay(true)
        mainPreview!!.setAutoReconnect(true)
        mainPreview!!.setShowRecordState(false)
        mainPreview!!.setBufferListener(this)
        mainPreview!!.setPlayStatusReporter(this)
        mainPreview!!.setFrameCallback { _, _ -> }
        mainPreview!!.setPtzListener(this)
        if (PermissionHelper.needNotifyCallFinish()) {
            Handler(Looper.getMainLooper()).postDelayed({
                EventBus.getDefault().post(VideoCallFinishEvent(true))
            }, 1000L)
        }
        binding.multiWinViewBullet1.setViewCount(1)
        binding.multiWinViewBullet1.bindWnds(mainPreview)
        binding.viewBg.setVisibleOrGone(false)
        initSubPreview()
        // Reading splitWindowsData both picks the layout and sets hasSplitWindows. With a split
        // layout, both presenters enter split mode and share the stream type; a two-entry channel
        // order not starting with 1 swaps channels: [0, 1] gives main 1 and sub 0, while [1, 0]
        // keeps the main channel and leaves sub on channel 1.
        val windows = splitWindowsData
        if (windows != null) {
            val streamType: Int = mainPreview?.getStreamType()!!
            mainPreview?.setSplitMode(true, -1)
            subPreview!!.setSplitMode(true, -1)
            mainPreview?.setSplitMode(true, -1)
            val channelOrder = windows.getChannelOrder()
            subPreview!!.setStreamType(0, streamType)
            subPreview!!.setSwapEnabled(false)
            if (channelOrder.size == 2 && channelOrder[0] != 1) {
                mainPreview?.setPlayItemChannel(channelOrder[1])
                subPreview?.setPlayItemChannel(channelOrder[0])
            }
            subPreview!!.playInternal(false)
            binding.multiWinView.visibility = View.VISIBLE
        }
        // The main window starts last, after any split setup.
        mainPreview?.playInternal(false)
    }

    override
    fun onArrowDirection(direction: ArrowView.ArrowDirection?) {
    }

    /**
     * Asks the server to end the device's call; the token sent is the one stored in snTokenMap for
     * deviceId. Neither callback does more than log, and exceptions while building the request are
     * only printed.
     */
    fun hangUpVideoCall(token: String?) {
        try {
            val mDeviceCallApi = ApiClientFactory.createApi(DeviceCallApi::class.java)
            val otherUserId = IDRVisitorActivity.VISITOR_USER_ID
            val token = snTokenMap.get(deviceId)
            val body = HashMap<String, Any?>()
            body["sn"] = deviceId
            val loginToken1 = DataCenter.getInstance().getLoginToken()
            FunSDK.Log("ShareManager loginToken:***")
            val parameters: Map<String, String?> =
                UrlParamParser.parseUrlParams(loginToken1)
            var loginToken = ""
            if (parameters.containsKey("accessToken")) {
                loginToken = parameters.get("accessToken").toString()
            }
            mDeviceCallApi.hangupVoesCall(token, body, appUuid, appKey, loginToken).enqueue(
                object : Callback<BaseResponse<String>> {
                    override
                    fun onFailure(call: Call<BaseResponse<String>>, t: Throwable) {
                    }

                    override
                    fun onResponse(
                        call: Call<BaseResponse<String>>,
                        response: Response<BaseResponse<String>>
                    ) {
                        Logger.log("微信云视频", "hang up  video call")
                    }

                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Ends the other call type in the same way; this request is also signed like
     * requestDeviceToken, and its result is only logged.
     */
    fun hangUpWechatCall(token: String?) {
        try {
            val list: MutableList<String?> = ArrayList()
            var loginPlatforms = 0
            try {
                if (AppUtils.isNumeric(moveCard)) {
                    loginPlatforms = moveCard.toInt()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val requestId = SequenceIdGenerator.generateId()
            val signature = SignUtil.sign(appUuid, appKey, appSecret, requestId, loginPlatforms)
            val mDeviceCallApi = ApiClientFactory.createApi(DeviceCallApi::class.java)
            val otherUserId = IDRVisitorActivity.VISITOR_USER_ID
            val token = snTokenMap.get(deviceId)
            val body = HashMap<String, Any?>()
            body["sn"] = deviceId
            val loginToken1 = DataCenter.getInstance().getLoginToken()
            FunSDK.Log("ShareManager loginToken:***")
            val parameters =
                UrlParamParser.parseUrlParams(loginToken1)
            var loginToken = ""
            if (parameters.containsKey("accessToken")) {
                loginToken = parameters["accessToken"].toString()
            }
            mDeviceCallApi.hangupWeixinCall(
                token,
                body,
                requestId,
                signature,
                appUuid,
                appKey,
                loginToken
            ).enqueue(
                object : Callback<BaseResponse<String>> {
                    override
                    fun onFailure(call: Call<BaseResponse<String>>, t: Throwable) {
                    }

                    override
                    fun onResponse(
                        call: Call<BaseResponse<String>>,
                        response: Response<BaseResponse<String>>
                    ) {
                        Logger.log("微信云视频", "hang up wechat video call")
                    }

                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示或隐藏引导遮罩
     *
     * @param b
     */
    private
    fun setShadowVisible(b: Boolean) {
        // Shows or hides the five guide overlay views together; tvShadowIKnow hides them.
        binding.viewShadowBg.setVisibleOrGone(b)
        binding.ivShadowCamera.setVisibleOrGone(b)
        binding.viewShadowLine.setVisibleOrGone(b)
        binding.tvShadowClickOpenCamera.setVisibleOrGone(b)
        binding.tvShadowIKnow.setVisibleOrGone(b)
    }

    /**
     * 获取权限
     */
    private
    fun requestCallPermissions()
 {
        // The incoming timeout is stopped first, so the page is not closed while the permission
        // dialog is open. On denial the page closes with the finish event; on grant the incoming
        // visuals are hidden, the device stream starts, and then the decoder request runs, which
        // in turn starts the talk.
        timeoutDisposable?.dispose()
        val permissionRequester = PermissionRequester(this)
        permissionRequester.requestPermissionsWithAd(
            this,
            FunSDK.TS("TR_Video_Call_Permission_Tips"),
            object : RuntimePermissionHelper.PermissionCallback {
                override
                fun onDenied()
                {
                    finish()
                    sendCallFinishEvent()
                }

                override
                fun onGranted()
                {
                    binding.ivCallImage.setVisibleOrGone(false)
                    binding.tvDevName.setVisibleOrGone(false)
                    binding.tvDevNameHint.setVisibleOrGone(false)
                    // 开启设备预览
                    startPreview()
                    // 获取解码参数后开启视频对讲
                    requestDecoderParam()
                }
            }, PermissionDialog.PermissionType.CAMERA_AND_RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
        )
    }

    private
    fun sendCallFinishEvent() {
        // The finish event is posted only when PermissionHelper.needNotifyCallFinish() is true;
        // startPreview posts the VideoCallFinishEvent(true) variant under the same condition.
        if (PermissionHelper.needNotifyCallFinish()) {
            EventBus.getDefault().post(VideoCallFinishEvent())
        }
    }

    /**
     * 来电超时计时
     */
    private
    fun startTimeoutCheck() {
        // Ticks are counted on the main thread, and the call is treated as canceled once the tick
        // value exceeds timeoutSeconds: with 30, the value 31 is the first to pass, about 32
        // seconds after start. The disposable is disposed before onCallCanceled, so the timeout
        // fires only once.
        timeoutDisposable?.dispose()
        val o = io.reactivex.Observable.interval(1L, TimeUnit.SECONDS)
            .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        timeoutDisposable = o.subscribe { aLong: Long ->
            if (aLong > timeoutSeconds) {
                timeoutDisposable?.dispose()
                onCallCanceled()
            }
        }
    }

    companion object {

    }
}
