/*
 * Shows a device's live video in two panes and lets the user drag a selection point over the
 * second pane to aim a PTZ camera, then saves the result as an offset. onDataLoaded sets up the
 * panes: on multi-channel devices a second player shows the PTZ channel and the two players may
 * swap handles, while on other devices player A's YUV frames are drawn by a VR GL view placed in
 * container B. The shared touch listener moves the point, crops a magnified preview into a pop
 * window, and starts or stops PTZ rotation near the edges, tracked through lastPtzCommand. The
 * title bar's right action maps the point to an offset from −4096 to 4096 and sends it as a device
 * command, whose reply OnFunSDKResult handles. initViews must run before the players are built,
 * because they attach to its containers.
 */
package com.sydevia.devset.cameralink;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.MultiChnPtzLocate;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.video.opengl.GLSurfaceView20;
import com.xmgl.vrsoft.VRSoftGLView;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.widget.SceneUtils;

import listener.GeometryListener;

import errors.ErrorHandler;

import app.util.PreferenceHelper;
import app.util.AppUtils;

import push.PtzControlHelper;

import player.BaseVideoPlayer;

import app.monitor.play.RealPlayPresenter;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * 联动瞄准主界面
 */
public class CameraLinkActivity extends DeviceBaseActivity {
    /**
     * Its height, plus the status bar height, gives popOffsetY. Its right-hand action sends the
     * calibration command.
     */
    public XTitleBar titleBar;
    public ScrollView scrollView;// 总适配scrollView

    // 一个通道的播放控件
    public RealPlayPresenter playerA;
    // 另一个通道的播放控件
    public RealPlayPresenter playerB;

    //A通道容器
    public RelativeLayout playContainerA;
    //B通道容器
    public RelativeLayout playContainerB;
    //展示放大的图片的弹窗
    public RelativeLayout popLayout;
    //弹窗中展示的图片
    public ImageView popImage;
    //图片中央标记选择区域的点
    public ImageView selectPointImage;
    //播放VR画面控件
    public VRSoftGLView vrGlView;
    //单通道码流渲染控件
    public GLSurfaceView20 glSurfaceView;

    /**
     * Holds 60 until initViews converts it from dp to pixels. After that, it is the pixel size of
     * the crop square and the pop image, and half of it is the width of the edge band that
     * triggers rotation.
     */
    public int ballSize = 60;//选中区域小球的大小
    public TextView resetText;

    /**
     * Set to false while a finger is on the preview. The scroll view's touch listener then
     * consumes events, so dragging the point does not scroll the page.
     */
    public boolean controlIdle = true;//是否处于空闲状态（未进行点动控制），空闲时允许滚动
    /**
     * −1 means no rotation is running. Otherwise it holds the direction code last sent to start
     * rotation, so the same code is not resent and the matching stop can be sent later.
     */
    public int lastPtzCommand = -1;
    /**
     * Stays null when no JSON is saved or parsing fails; getPtzPreset then falls back to 1.
     */
    public MultiChnPtzLocate ptzLocateInfo;

    /**
     * Only message 5131 carrying the command name "OPGunBallPtzLocateAdjust" is acted on, but the
     * progress bar is dismissed for every 5131 message. A non-negative arg1 shows a toast and
     * closes the screen. −70183 opens a tips dialog, and any other negative code goes to
     * ErrorHandler. The method always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            //设置结果
            case 5131:
                getBarHelper().dismiss();
                if ("OPGunBallPtzLocateAdjust".equals(msgContent.str)) {
                    if (msg.arg1 >= 0) {
                        Toast.makeText(CameraLinkActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        if (msg.arg1 == -70183) {
                            CommonDialogs.showConfirmCancelTitledDialog(CameraLinkActivity.this, FunSDK.TS("tips"), FunSDK.TS("EE_DEV_OPERATION_FAILED"), null, null);
                            break;
                        } else {
                            ErrorHandler.getInstance().handleError(msg.what, msg.arg1,msgContent.str, true);
                        }
                    }
                }
                break;
        }
        return 0;
    }

    @Override
    public void onStatusChanged(int status) {

    }

    /**
     * The layout is set and initViews runs before the presenters are created, since each presenter
     * takes a container found by initViews. Player A plays the channel given by the current screen
     * mode.
     */
    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(com.connect.cofeonline.smart.R.layout.activity_camera_link);
        initViews();
        playerA = new RealPlayPresenter(this, 1, playContainerA);
        playerA.setStreamType(0, 0);
        playerA.setChannel(DataCenter.getInstance().getScreenMode());
        playerA.setFrameSync(true);
        playerA.setLowPower(true);
        // A positive ability value selects the two-player setup; otherwise container B hosts a VR
        // rendering of player A's stream.
        int muliObject = FunSDK.GetDevAbility(DataCenter.getInstance().getCurrentDeviceSn(), "OtherFunction/MultiChnSplitWindows");
        if (muliObject > 0) {//多通道设备
            // The key is suffixed with the device id. An empty result skips parsing and leaves
            // ptzLocateInfo null.
            String json = PreferenceHelper.getInstance(this).getString("multiChnPtzLocate_data_json" + getScreenDevId(), "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    Gson gson = new Gson();
                    ptzLocateInfo = gson.fromJson(json, MultiChnPtzLocate.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Created hidden and not added to any layout here. It only serves as the render target
            // for player B's handle before the swap.
            glSurfaceView = new GLSurfaceView20(CameraLinkActivity.this);
            glSurfaceView.setVisibility(View.GONE);
            playerB = new RealPlayPresenter(this, 1, playContainerB);
            playerB.setStreamType(0, 0);
            //如果支持云台的通道不是0，则播放该通道
            playerB.setChannel((getPtzChannel() == 0 ? getPtzPreset() : getPtzChannel()));
            // When B finishes buffering, startPlayB attaches the touch listener and may perform
            // the handle swap.
            playerB.setBufferListener(new GeometryListener() {
                @Override
                public void onBufferEnd(MsgContent msgContent) {
                    startPlayB();
                }
            });
            playerA.setBufferListener(new GeometryListener() {
                @Override
                public void onBufferEnd(MsgContent msgContent) {
                    // The same swap check as in startPlayB is repeated here. Whichever player
                    // finishes buffering second therefore finds both states at 0 and can swap.
                    if (getPtzChannel() == 0 && playerA.getPlayState() == 0 && playerB.getPlayState() == 0) {
                        int handleA = playerA.getPlayHandleValue();
                        int handleB = playerB.getPlayHandleValue();
                        // B's handle is first pointed at the hidden view. After 300 ms on the main
                        // thread, the presenters exchange handles, so each presenter then drives
                        // the other's stream.
                        FunSDK.MediaSetPlayView(handleB, glSurfaceView, 0);
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playerB.setPlayHandle(handleA);
                                playerA.setPlayHandle(handleB);
                            }
                        }, 300);
                    }
                }
            });
        } else {
            // Single-channel case: when buffering ends, player A gets shape type 24 and two-lens
            // mode 2. The VR view gets parameters built from halves of the video size; for
            // example, 1920x1080 gives setParams(960, 540, 960, 1920, 540).
            playerA.setBufferListener(new GeometryListener() {
                @Override
                public void onBufferEnd(MsgContent msgContent) {
                    playerA.setVRSoftShapeType(24);
                    playerA.setTwoLensesDrawMode(2);
                    vrGlView.setParams(playerA.getDeviceInfo().videoWidth / 2, playerA.getDeviceInfo().videoHeight / 2, playerA.getDeviceInfo().videoWidth / 2, playerA.getDeviceInfo().videoWidth, playerA.getDeviceInfo().videoHeight / 2);
                }
            });
            // Each decoded frame from A is passed to vrGlView, which is how container B shows A's
            // picture in this case.
            playerA.setYuvDataListener(new BaseVideoPlayer.YuvDataListener() {
                @Override
                public void onYuvData(byte[] yuvData, int yWidth, int yHeight) {
                    vrGlView.setNewYUV(yuvData, yWidth, yHeight);
                }
            });
            vrGlView = new VRSoftGLView(CameraLinkActivity.this);
            vrGlView.setType(24);
            vrGlView.setTwoLensesDrawMode(3);
            // Inserted at index 0, so the container's existing children draw over the GL view.
            playContainerB.addView(vrGlView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // In the multi-channel case the same listener is attached in startPlayB instead.
            vrGlView.setOnTouchListener(onTouchListener);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // playerB is only created on multi-channel devices, hence the null checks here and in the
        // other lifecycle methods.
        if (playerA != null) {
            playerA.stopAndRelease();
        }
        if (playerB != null) {
            playerB.stopAndRelease();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume, each existing player is passed through stopWithError.
        if (playerA != null) {
            playerA.stopWithError();
        }
        if (playerB != null) {
            playerB.stopWithError();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each existing player is stopped and cleared when the activity stops; onDestroy later
        // releases them.
        if (playerA != null) {
            playerA.stopAndClear();
        }
        if (playerB != null) {
            playerB.stopAndClear();
        }
    }

    /**
     * 此处同步一下视频流，更新控件中视频数据
     */
    private void startPlayB() {
        // Runs on every buffer end for B, so the listener is reattached to B's first surface view
        // each time.
        playerB.getVideoWnd().getSurfaceView(0).setOnTouchListener(onTouchListener);
        if (getPtzChannel() == 0 && playerA.getPlayState() == 0 && playerB.getPlayState() == 0) {
            int handleA = playerA.getPlayHandleValue();
            int handleB = playerB.getPlayHandleValue();
            FunSDK.MediaSetPlayView(handleB, glSurfaceView, 0);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playerB.setPlayHandle(handleA);
                    playerA.setPlayHandle(handleB);
                }
            }, 300);
        }
    }

    /**
     * Last touch position in container B after clamping. cropBitmap uses it as the centre of the
     * crop.
     */
    public float touchX;
    public float touchY;
    /**
     * The status bar height plus the title bar height, recomputed on each ACTION_DOWN.
     */
    public int popOffsetY;//弹窗纵向偏移量

    /**
     * 截取当前选中区域的图片
     */
    public Bitmap captureCurrentFrame() {
        // Uses vrGlView when it exists (single-channel devices), otherwise B's first surface view,
        // and returns null if neither exists. On API 24 and above, the result always comes back as
        // null: the crop is delivered later through updatePopImage from the PixelCopy callback.
        // Below API 24, the view capture is cropped and returned directly. Any exception yields
        // null.
        try {
            // 优先使用VR画面控件，否则使用B通道的播放画面
            SurfaceView surfaceView = vrGlView;
            if (surfaceView == null) {
                if (playerB != null) {
                    surfaceView = playerB.getVideoWnd().getSurfaceView(0);
                }
            }
            if (surfaceView == null) {
                return null;
            }

            // A one-element array lets the anonymous callback replace the bitmap, since captured
            // locals must be effectively final.
            Bitmap[] temBitmap = new Bitmap[1];
            temBitmap[0] = PanoramaView.captureView(surfaceView);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // The bitmap from captureView is the copy destination. The callback ignores
                // copyResult and crops whatever the bitmap holds.
                PixelCopy.request(surfaceView, temBitmap[0], new PixelCopy.OnPixelCopyFinishedListener() {
                    @Override
                    public void onPixelCopyFinished(int copyResult) {
                        temBitmap[0] = cropBitmap(temBitmap[0]);
                        if (temBitmap[0] != null) {
                            updatePopImage(temBitmap[0]);
                        }
                    }
                }, new Handler());
                return null;
            }
            return cropBitmap(temBitmap[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 剪裁目标区域的图片
     */
    public final Bitmap cropBitmap(Bitmap srcBitmap) {
        //以选中点为中心，计算截图的起始坐标
        int size = ballSize;
        // The square of side ballSize is centred on touchX/touchY and pushed back inside the
        // bitmap. For example, with size 180 on a 1080x608 frame, a touch at (100, 50) gives left
        // 10 and top −40, which clamps to 0. A touch at x 1070 gives left 980, and since 980 + 180
        // exceeds 1080, left becomes 900.
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();

        int cropLeft = (int) (touchX - size / 2);
        int cropTop = (int) (touchY - size / 2);
        if (cropLeft <= 0) {
            cropLeft = 0;
        }
        //顶点x+截图区域宽度超过图像宽度
        if (cropLeft + size > width) {
            cropLeft = width - size;
        }
        if (cropTop <= 0) {
            cropTop = 0;
        }
        if (cropTop + size > height) {
            cropTop = height - size;
        }
        Bitmap bitmap = Bitmap.createBitmap(srcBitmap, cropLeft, cropTop, size, size);
        return PanoramaView.scaleBitmap(bitmap, ballSize, ballSize);
    }

    /**
     * Returns true, so every event on the preview is consumed. moveSelectPoint gets the raw
     * coordinates so it can detect the edge bands; only afterwards are the values clamped to
     * [ballSize/2, size − ballSize/2]. For example, in a 1000-wide container with ballSize 180, x
     * 30 triggers the left edge, and touchX becomes 90.
     */
    public View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            float currentX = event.getX();
            float currentY = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //显示弹窗并计算弹窗的纵向偏移
                    popOffsetY = titleBar.getHeight() + AppUtils.getStatusBarHeight(CameraLinkActivity.this);
                    popLayout.setVisibility(View.VISIBLE);
                // ACTION_DOWN has no break, so a press shows the pop window and then runs this
                // move handling as well.
                case MotionEvent.ACTION_MOVE:
                    resetText.setVisibility(View.VISIBLE);
                    controlIdle = false;
                    moveSelectPoint(currentX, currentY);
                    if (currentX < ballSize / 2) {
                        currentX = ballSize / 2;
                    }
                    if (currentX > playContainerB.getWidth() - ballSize / 2) {
                        currentX = playContainerB.getWidth() - ballSize / 2;
                    }
                    if (currentY < ballSize / 2) {
                        currentY = ballSize / 2;
                    }
                    if (currentY > playContainerB.getHeight() - ballSize / 2) {
                        currentY = playContainerB.getHeight() - ballSize / 2;
                    }
                    touchX = currentX;
                    touchY = currentY;
                    //截图当前选中区域
                    Bitmap bitmap = captureCurrentFrame();
                    if (bitmap != null) {
                        updatePopImage(bitmap);
                    }
                    selectPointImage.setX((int) touchX - selectPointImage.getWidth() / 2);
                    selectPointImage.setY((int) touchY - selectPointImage.getHeight() / 2);
                    //设置弹窗位置
                    int[] locs = new int[2];
                    playContainerB.getLocationOnScreen(locs);
                    // Container B's screen position plus the touch point gives a screen
                    // coordinate. The pop window is centred on it horizontally and raised by its
                    // own height, popOffsetY and 20 more pixels, so it appears above the finger.
                    popLayout.setX(locs[0] + currentX - popLayout.getWidth() / 2);
                    popLayout.setY(locs[1] + currentY - popLayout.getHeight() - popOffsetY - 20);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Releasing re-enables scrolling, hides the pop window, and sends the running
                    // direction again with 1 in the place where starts pass 0, ending the
                    // rotation.
                    controlIdle = true;
                    popLayout.setVisibility(View.INVISIBLE);
                    if (lastPtzCommand != -1) {
                        FunSDK.DevPTZControl(getCurrentChannel(), DataCenter.getInstance().getCurrentDeviceSn(), getPtzChannel(), lastPtzCommand, 1, 4, 0);
                        lastPtzCommand = -1;
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Corners are tested before single edges. For the bottom-right and top-left corners, both
     * overshoots share a sign, so res > 1 means the vertical overshoot is larger and a vertical
     * code is chosen. For example, in a 1000x560 container with ballSize 180, a touch at (950,
     * 550) gives 80/40 = 2, so the code is 1 without reversal. At (980, 540) it gives 70/70 = 1,
     * so the horizontal code 3 is chosen. Codes 0 and 1 are vertical and 2 and 3 horizontal; each
     * pair swaps when its reversal flag is true.
     */
    public final void moveSelectPoint(float currentX, float currentY) {
        //根据设备与本地设置判断上下、左右方向是否需要反转
        boolean controlUp = isControlUp(getScreenDevId());
        boolean controlLeft = isControlLeft(getScreenDevId());
        //云台方向指令，-1表示不转动
        int direct = -1;
        //表示选中点是否处于边缘区域，需要转动云台
        boolean needMove = false;
        if (currentY > playContainerB.getHeight() - ballSize / 2 && currentX > playContainerB.getWidth() - ballSize / 2) {
            float res = (currentY - playContainerB.getHeight() + ballSize / 2) / (currentX - playContainerB.getWidth() + ballSize / 2);
            if (res > 1) {
                direct = controlUp ? 0 : 1;
            } else {
                direct = controlLeft ? 2 : 3;
            }
            needMove = true;
        } else if (currentY < ballSize / 2 && currentX < ballSize / 2) {
            float res = (currentY - ballSize / 2) / (currentX - ballSize / 2);
            if (res > 1) {
                direct = controlUp ? 1 : 0;
            } else {
                direct = controlLeft ? 3 : 2;
            }
            needMove = true;
        } else if (currentY > playContainerB.getHeight() - ballSize / 2 && currentX < ballSize / 2) {
            float res = (currentY - playContainerB.getHeight() + ballSize / 2) / (currentX - ballSize / 2);
            if (res > 1) {
                direct = controlUp ? 0 : 1;
            } else {
                direct = controlLeft ? 3 : 2;
            }
            needMove = true;
        } else if (currentY < ballSize / 2 && currentX > playContainerB.getWidth() - ballSize / 2) {
            float res = (currentY - ballSize / 2) / (currentX - playContainerB.getWidth() + ballSize / 2);
            if (res > 1) {
                direct = controlUp ? 1 : 0;
            } else {
                direct = controlLeft ? 2 : 3;
            }
            needMove = true;
        } else if (currentY > playContainerB.getHeight() - ballSize / 2) {
            direct = controlUp ? 0 : 1;
            needMove = true;
        } else if (currentY < ballSize / 2) {
            direct = controlUp ? 1 : 0;
            needMove = true;
        } else if (currentX > playContainerB.getWidth() - ballSize / 2) {
            direct = controlLeft ? 2 : 3;
            needMove = true;
        } else if (currentX < ballSize / 2) {
            direct = controlLeft ? 3 : 2;
            needMove = true;
        }
        if (needMove) {
            // A start command is sent only when the direction changes, so moving within one edge
            // band does not repeat it.
            if (direct != lastPtzCommand) {
                FunSDK.DevPTZControl(initFunSdkId(), DataCenter.getInstance().getCurrentDeviceSn(), getPtzChannel(), direct, 0, 1, 0);
                lastPtzCommand = direct;
            }
        } else {
            //离开边缘区域时，停止上一次的转动
            if (lastPtzCommand != -1) {
                FunSDK.DevPTZControl(getCurrentChannel(), DataCenter.getInstance().getCurrentDeviceSn(), getPtzChannel(), lastPtzCommand, 1, 4, 0);
                lastPtzCommand = -1;
            }
        }
    }

    /**
     * 获取B通道播放的通道号：取联动数据中第一个标记为1的位置，没有则为1
     */
    public final int getPtzPreset() {
        // Returns the index of the first entry equal to 1. For example, [0,1,1] gives 1; a null
        // array, or one with no 1, also gives 1.
        MultiChnPtzLocate locateInfo = this.ptzLocateInfo;
        if (locateInfo != null && locateInfo.getPointLinkGoto() != null) {
            for (int i = 0; i < this.ptzLocateInfo.getPointLinkGoto().length; i++) {
                if (this.ptzLocateInfo.getPointLinkGoto()[i] == 1) {
                    return i;
                }
            }
        }
        return 1;
    }

    /**
     * 获取云台通道id：
     * 多通道分屏显示时使用本地记录的支持云台的通道，否则使用当前通道
     */
    public final int getPtzChannel() {
        // The split-window flag and the saved PTZ channel are both keyed by device serial. If the
        // flag is not set, the current screen mode is used.
        if (PreferenceHelper.getInstance(this).getBoolean("MultiChnSplitWindows" + DataCenter.getInstance().getCurrentDeviceSn(), false)) {
            return PreferenceHelper.getInstance(this).getInt("support_ptz_channel_id" + DataCenter.getInstance().getCurrentDeviceSn(), 0);
        }
        return DataCenter.getInstance().getScreenMode();
    }

    /**
     * 获取设备的控制方向:返回true，表示系统默认发送指令方向还要反转
     */
    public final boolean isControlUp(String sn) {
        // Acts as an XOR of the device's vertical reversal and the user's preference: if both are
        // true they cancel out, so false is returned. For example, device true and preference
        // false give true.
        boolean deviceControlUp = PtzControlHelper.getInstance().isReverseVertical(sn, DataCenter.getInstance().getScreenMode());
        boolean preControl = PreferenceHelper.getInstance(this).getBoolean("ptz_is_control_up" + sn, false);
        if (deviceControlUp && preControl) {
            return false;
        }
        if (deviceControlUp || preControl) {
            return true;
        }
        return false;
    }

    /**
     * 获取设备的控制方向:返回true，表示系统默认发送指令方向还要反转
     */
    public final boolean isControlLeft(String sn) {
        // Uses the same XOR as isControlUp. The device side also takes into account whether the
        // device has multiple channels.
        boolean deviceControlLeft = PtzControlHelper.getInstance().isReverseHorizontal(sn, DataCenter.getInstance().getScreenMode(), DeviceUtils.hasMultipleChannels(this, sn));
        boolean preControl = PreferenceHelper.getInstance(this).getBoolean("ptz_is_control_left" + sn, false);
        if (deviceControlLeft && preControl) {
            return false;
        }
        if (deviceControlLeft || preControl) {
            return true;
        }
        return false;
    }

    /**
     * 更新弹窗中的图片
     */
    public final void updatePopImage(Bitmap bitmap) {
        // The crop is passed through a SceneUtils built with half the ball size. Glide's bitmap
        // pool supplies it, and the output is ballSize by ballSize.
        Glide loader = Glide.get(CameraLinkActivity.this);
        BitmapPool cache = loader.getBitmapPool();
        //按小球大小变换剪裁出的图片
        SceneUtils sceneUtils = new SceneUtils(ballSize / 2);
        Bitmap b = sceneUtils.transform(cache, bitmap, ballSize, ballSize);
        popImage.setImageBitmap(b);
    }

    /**
     * Must run only once, because it converts ballSize from dp to pixels in place.
     */
    public final void initViews() {
        titleBar = findViewById(com.connect.cofeonline.smart.R.id.init_camera_title);
        titleBar.setRightTextNoUnderLine();
        titleBar.setLeftClick(this::finish);
        titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                //选中点中心在画面中的坐标
                int x = (int) (selectPointImage.getX() + selectPointImage.getWidth() / 2);
                int y = (int) (selectPointImage.getY() + selectPointImage.getHeight() / 2);
                //将坐标映射为相对画面中心-4096~4096的偏移量
                int xOffset = (x * 8192) / playContainerB.getWidth() - 4096;
                int yOffset = -((y * 8192) / playContainerB.getHeight() - 4096);
                //偏移量超出范围则不发送
                if (xOffset < -4096 || xOffset > 4096 || yOffset < -4096 || yOffset > 4096) {
                    return;
                }
                JSONObject object = new JSONObject();
                object.put("Name", "OPGunBallPtzLocateAdjust");
                JSONArray offset = new JSONArray();
                JSONObject offsetObject = new JSONObject();
                offsetObject.put("xoffset", xOffset);
                offsetObject.put("yoffset", yOffset);
                offset.add(offsetObject);
                object.put("OPGunBallPtzLocateAdjust", offset);
                getBarHelper().show();
                // The JSON has the form {"Name": ..., "OPGunBallPtzLocateAdjust": [{xoffset,
                // yoffset}]}. The progress bar shown here is dismissed in OnFunSDKResult.
                FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 3032, "OPGunBallPtzLocateAdjust", 0, 8000, object.toString().getBytes(), -1, 0);
            }
        });
        scrollView = findViewById(com.connect.cofeonline.smart.R.id.scrollView_link);
        playContainerA = findViewById(com.connect.cofeonline.smart.R.id.rl_play_a);
        playContainerB = findViewById(com.connect.cofeonline.smart.R.id.rl_play_b);
        popLayout = findViewById(com.connect.cofeonline.smart.R.id.ll_pop);
        popImage = findViewById(com.connect.cofeonline.smart.R.id.iv_pop);
        selectPointImage = findViewById(com.connect.cofeonline.smart.R.id.iv_select_point);
        resetText = findViewById(com.connect.cofeonline.smart.R.id.tv_reset);
        resetText.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) playContainerA.getLayoutParams();
        // The height is 9/16 of the screen width minus container A's margins; for example, (1080 −
        // 32) × 9/16 gives 589. Container B gets the same LayoutParams object, so both panes share
        // it.
        int h = (int) ((screenWidth - lp.getMarginStart() - lp.getMarginEnd()) * 9f / 16);
        lp.height = h;
        playContainerB.setLayoutParams(lp);
        resetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only re-centres the point in container B and hides the reset button; it
                // sends no PTZ command.
                selectPointImage.setX(playContainerB.getWidth() / 2 - selectPointImage.getWidth() / 2);
                selectPointImage.setY(playContainerB.getHeight() / 2 - selectPointImage.getHeight() / 2);
                resetText.setVisibility(View.GONE);
            }
        });
        //按屏幕密度换算小球大小
        ballSize = AppUtils.dpToPx(this, ballSize);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //点动控制的时候不允许滑动
                if (!controlIdle) {
                    return true;
                }
                return false;
            }
        });
    }

}
