/*
 * Lets the user draw a four-corner human-detection area over a live camera preview and saves it to
 * the device and back to the caller. The flow starts at onDataLoaded: readIntentData parses the
 * incoming corners (or default ones) and logs the device in, after which initPreview starts the
 * preview and requestRuleConfig begins a chain of device reads that fills alarmInfo and
 * humanDetection in OnFunSDKResult. onBufferEnd sizes the drawing view to the video and then
 * places previousPoints. Saving runs from onStatusChanged through an optional motion-detect write,
 * then saveRuleRegion, then saveAndFinish, each step started by the reply to the one before.
 */
package com.sydevia.devset.alert.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.device3.DeviceLoader;
import app.geometry.Toggleable;
import app.monitor.play.RealPlayPresenter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.smartanalyze.Points;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.drawgeometry.view.DrawGeometry;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.FishEyeFrameCache;
import com.sydevia.utils.Logger;
import com.sydevia.utils.ToastUtils;
import com.sydevia.utils.DeviceUtils;

import common.BytesUtils;
import listener.GeometryListener;
import listener.PlayStatusListener;
import errors.ErrorHandler;
import geometry.GeometryPointsMapper;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 云端人形检测范围设置界面
 */
public class CloudDetectAreaSetActivity extends DeviceBaseActivity implements Toggleable, GeometryListener, PlayStatusListener {

    /**
     * Device key used for lookup in DataCenter and for every SDK call; read from the "devId"
     * extra.
     */
    public String devId;
    /**
     * Channel from the "chnId" extra, clamped to be at least 0.
     */
    public int channelId;
    public DrawGeometry shapeView;

    public RealPlayPresenter preview;
    public GeometryPointsMapper geometryHelper;

    /**
     * Set by requestRuleConfig for channel devices; saveRuleRegion then writes the
     * channel-qualified "Detect.HumanDetection" name instead of the plain one.
     */
    public boolean isChannelRule;
    /**
     * Motion-detect config read in the 5128 branch; if it is present but disabled, saving enables
     * it first.
     */
    public AlarmInfoBean alarmInfo;
    /**
     * Human-detection config read in the 5128 branch; saveRuleRegion falls straight through to
     * saveAndFinish while it is null.
     */
    public HumanDetectionBean humanDetection;

    /**
     * Corners shown when the view is laid out, in the same coordinate space as
     * geometryHelper.getPoints, where the save path clamps values to 0..8192.
     */
    public List<Points> previousPoints;
    /**
     * Set by onResume so that an initPreview which runs after resume (the login callback is
     * asynchronous) still stops the preview it has just set up.
     */
    public boolean resumed;

    @Override
    public void onDataLoaded(Bundle bundle) {
        // Views must exist before readIntentData, because its login callback ends in initPreview,
        // which looks up shape_view and video_view.
        setContentView(R.layout.activity_cloud_detect_area_set);
        initViews();
        readIntentData();
    }

    /**
     * Reads the caller's corners, checks the device, then logs in; only a successful login leads
     * to initPreview. Missing intent, unknown device or offline device closes the screen.
     */
    public final void readIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        devId = intent.getStringExtra("devId");
        // A missing or negative "chnId" becomes channel 0.
        channelId = Math.max(0, intent.getIntExtra("chnId", 0));
        final String points = intent.getStringExtra("points");

        int[][] rect = null;
        try {
            // Expects a JSON array of [x, y] pairs, the same form saveAndFinish returns, e.g.
            // [[2100,2100],[6100,2100],[6100,6100],[2100,6100]]; a null or malformed string leaves
            // rect null.
            rect = new Gson().fromJson(points, new TypeToken<int[][]>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a four-entry array is copied; an inner array shorter than two values throws partway
        // and leaves fewer than four points.
        if (rect != null && rect.length == 4) {
            previousPoints = new ArrayList<>();

            try {
                previousPoints.add(new Points(rect[0][0], rect[0][1]));
                previousPoints.add(new Points(rect[1][0], rect[1][1]));
                previousPoints.add(new Points(rect[2][0], rect[2][1]));
                previousPoints.add(new Points(rect[3][0], rect[3][1]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // If the list is null or not four long, the default corners are appended: a 4000-by-4000
        // square from 2100 to 6100 on each axis.
        if (previousPoints == null || previousPoints.size() != 4) {
            if (previousPoints == null) {
                previousPoints = new ArrayList<>();
            }

            previousPoints.add(new Points(2100.0f, 2100.0f));
            previousPoints.add(new Points(6100.0f, 2100.0f));
            previousPoints.add(new Points(6100.0f, 6100.0f));
            previousPoints.add(new Points(2100.0f, 6100.0f));
        }

        final SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(devId);

        if (dev == null) {
            finish();
            ToastUtils.showToast(this, FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), true);
            return;
        }

        if (!dev.isOnline) {
            ToastUtils.showToast(this, FunSDK.TS("EE_DVR_ARSP_NO_DEVICE"), true);
            finish();
            return;
        }

        // Login runs asynchronously; setLoading drives the busy bar, and a failed login simply
        // returns, leaving the screen without a preview.
        new DeviceLoader(new DeviceLoader.LoadCallback() {

            @Override
            public void onLoginResult(String devSn, boolean isLogined, int errId) {
                if (!isLogined) {
                    return;
                }

                initPreview();
            }

            @Override
            public void setLoading(boolean loading) {
                if (loading) {
                    getBarHelper().show();
                } else {
                    getBarHelper().dismiss();
                }
            }

            @Override
            public Context getContext() {
                return CloudDetectAreaSetActivity.this;
            }
        }).reload(devId, true);
    }

    /**
     * Makes this device current, starts the rule reads, and builds the preview that draws into
     * video_view. shapeView and geometryHelper are assigned here, so anything that touches them
     * before a successful login finds them null.
     */
    public final void initPreview() {
        DataCenter.getInstance().setCurrentDeviceSn(devId);
        requestRuleConfig();

        shapeView = findViewById(R.id.shape_view);
        shapeView.setOnRevokeStateListener(this);

        geometryHelper = new GeometryPointsMapper(shapeView);
        preview = new RealPlayPresenter(this, 1, (ViewGroup) findViewById(R.id.video_view));
        preview.setStreamType(0, 0);
        preview.setChannel(channelId);
        preview.setFrameSync(true);
        preview.setForceFullLens(true);
        preview.setPipFollow(false);
        preview.setBufferListener(this);
        preview.setPlayStatusReporter(this);
        // Each decoded frame is checked; only a frame of type SDK_FishEyeFrameSW with lens type 9,
        // zoom factor below 1 and VR soft shape type 24 switches the two-lens draw mode to 3.
        // onBufferEnd repeats this check against the cached frame.
        preview.setFrameCallback((playInfo, frame) -> {
            if (frame instanceof SDK_FishEyeFrameSW) {
                SDK_FishEyeFrameSW frameSw = (SDK_FishEyeFrameSW) frame;
                if (frameSw.st_1_lensType == 9) {
                    if (preview.getZoomFactor() < 1.0f) {
                        if (preview.getVRSoftShapeType() == 24) {
                            preview.setTwoLensesDrawMode(3);
                        }
                    }
                }
            }
        });

        // onResume may have run before login finished, when preview was still null; this repeats
        // its stop on the new preview.
        if (resumed) {
            preview.stopWithError();
        }
    }

    public final void initViews() {
        XTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClick(this::finish);

        RelativeLayout layout = findViewById(R.id.rl_monitor_view);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
        // Gives the monitor area a 16:9 height from the screen width, e.g. 1080 / (16/9) = 607.5,
        // truncated to 607.
        lp.height = (int) (screenWidth / (16.0f / 9));

        // These three ids are the ones onStatusChanged dispatches on.
        findViewById(R.id.tv_restore).setOnClickListener(this);
        findViewById(R.id.tv_revoke).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    /**
     * Dispatches on the id of the clicked view. Save rejects a self-crossing shape, then adjusts
     * the shape and writes the configs. The adjustment only applies when exceedsMaxArea is false:
     * the shape is then replaced by an axis-aligned rectangle that is at least about 2590.5 units
     * on a side, or the shape's bounding box if that box already reaches the 6.7108865E06 area,
     * and the view is updated to show it.
     */
    @Override
    public void onStatusChanged(int id) {
        if (id == R.id.tv_restore) {
            restoreDraw();
        } else if (id == R.id.tv_revoke) {
            revokeDraw();
        } else if (id == R.id.btn_save) {

            if (!hasNoIntersection()) {
                ToastUtils.showToast(this, FunSDK.TS("Data_exception"), true);
                return;
            }

            // Points come back in the view-independent coordinate space, given the current view
            // size.
            List<Points> points = geometryHelper.getPoints(shapeView.getWidth(), shapeView.getHeight());
            if (points == null || points.size() == 0) {
                return;
            }

            // Only the first four points are passed, so this path assumes the drawn shape has at
            // least four corners.
            if (!exceedsMaxArea(points.get(0), points.get(1), points.get(2), points.get(3))) {
                // Starting values chosen so the first point always replaces them.
                float minX = Integer.MAX_VALUE;
                float maxX = Integer.MIN_VALUE;
                float minY = Integer.MAX_VALUE;
                float maxY = Integer.MIN_VALUE;

                for (Points point : points) {
                    if (minX > point.getX()) {
                        minX = point.getX();
                    }
                    if (maxX < point.getX()) {
                        maxX = point.getX();
                    }
                    if (minY > point.getY()) {
                        minY = point.getY();
                    }
                    if (maxY < point.getY()) {
                        maxY = point.getY();
                    }
                }

                float w = maxX - minX; // 宽
                float h = maxY - minY; // 高

                // The bounding box is below the area threshold, so it is enlarged. If a square on
                // its longer side would pass the threshold, only the shorter side grows to match;
                // otherwise both sides grow to the square root of the threshold.
                if (w * h < 6.7108865E06f) {
                    float b = Math.max(w, h);//正方形的边长
                    if (b * b > 6.7108865E06f) {

                        // Half the difference is added on each side of the shorter axis, e.g. w =
                        // 3000, h = 1000 gives m = 1000, turning y 1500..2500 into 500..3500, a
                        // 3000 square.
                        float m = Math.abs(w - h) / 2;//补偿边

                        if (w > h) {//宽大于高
                            // Near an edge the square is pushed inward rather than cut: with minY
                            // = 500 and m = 1000, y becomes 0..3000. The opposite side is capped
                            // at 8192 the same way.
                            if (minY - m < 0) {
                                minY = 0f;
                                maxY = w;
                            } else if (maxY + m > 8192) {
                                maxY = 8192f;
                                minY = 8192f - w;
                            } else {
                                minY -= m;
                                maxY += m;
                            }
                        } else {//宽不大于高
                            if (minX - m < 0) {
                                minX = 0f;
                                maxX = h;
                            } else if (maxX + m > 8192) {
                                maxX = 8192f;
                                minX = 8192f - h;
                            } else {
                                minX -= m;
                                maxX += m;
                            }
                        }

                    } else {
                        //计算补偿边 补偿到阈值面积
                        double long_edge_squ = 6.7108865E06;
                        // About 2590.5 units, the side of a square with the threshold area.
                        double edge = Math.sqrt(long_edge_squ);

                        //先计算w
                        float mx = (float) ((edge - maxX + minX) / 2);

                        if (minX - mx < 0) {
                            minX = 0f;
                            maxX = (float) edge;
                        } else if (maxX + mx > 8192) {
                            maxX = 8192f;
                            minX = (float) (8192 - edge);
                        } else {
                            minX -= mx;
                            maxX += mx;
                        }

                        //再计算h
                        float my = (float) ((edge - maxY + minY) / 2);

                        if (minY - my < 0) {
                            minY = 0f;
                            maxY = (float) edge;
                        } else if (maxY + my > 8192) {
                            maxY = 8192f;
                            minY = (float) (8192 - edge);
                        } else {
                            minY -= my;
                            maxY += my;
                        }
                    }
                }

                // The corners are rebuilt in the order (minX,minY), (minX,maxY), (maxX,maxY),
                // (maxX,minY), which is also the order saveAndFinish later serialises.
                points.clear();
                points.add(new Points(minX, minY));
                points.add(new Points(minX, maxY));
                points.add(new Points(maxX, maxY));
                points.add(new Points(maxX, minY));

                geometryHelper.setPoints(points, shapeView.getWidth(), shapeView.getHeight());
            }

            // The bar stays up through the write chain until saveAndFinish or an error reply
            // dismisses it.
            getBarHelper().show();

            // A disabled motion-detect config is first enabled and written; the 5129 reply for
            // "Detect.MotionDetect" then calls saveRuleRegion, so the region write waits for the
            // enable to succeed.
            if (alarmInfo != null && !alarmInfo.Enable) {
                alarmInfo.Enable = true;
                FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Detect.MotionDetect", HandleConfigData.getSendData(DeviceBaseActivity.appendChannelSuffix("Detect.MotionDetect"), "0x1", alarmInfo), 0, 8000, -1);
            } else {
                saveRuleRegion();
            }
        }
    }

    /**
     * 按两条对角线分别划分四边形，计算四个三角形面积，判断面积是否超过阈值
     */
    public final boolean exceedsMaxArea(Points p1, Points p2, Points p3, Points p4) {
        // Heron's formula on triangle p1-p2-p3; t is the half-perimeter.
        double l1 = Math.hypot(Math.abs(p1.getX() - p2.getX()), Math.abs(p1.getY() - p2.getY()));
        double l2 = Math.hypot(Math.abs(p1.getX() - p3.getX()), Math.abs(p1.getY() - p3.getY()));
        double l3 = Math.hypot(Math.abs(p3.getX() - p2.getX()), Math.abs(p3.getY() - p2.getY()));
        double t = (l1 + l2 + l3) / 2;
        double area1 = Math.sqrt(t * (t - l1) * (t - l2) * (t - l3));

        // Triangle p1-p3-p4; with the triangle above this splits the quadrilateral along diagonal
        // p1-p3.
        double l4 = Math.hypot(Math.abs(p1.getX() - p3.getX()), Math.abs(p1.getY() - p3.getY()));
        double l5 = Math.hypot(Math.abs(p1.getX() - p4.getX()), Math.abs(p1.getY() - p4.getY()));
        double l6 = Math.hypot(Math.abs(p4.getX() - p3.getX()), Math.abs(p4.getY() - p3.getY()));
        t = (l4 + l5 + l6) / 2;
        double area2 = Math.sqrt(t * (t - l4) * (t - l5) * (t - l6));

        //斜对角线
        double b1 = Math.hypot(Math.abs(p1.getX() - p2.getX()), Math.abs(p1.getY() - p2.getY()));
        double b2 = Math.hypot(Math.abs(p1.getX() - p4.getX()), Math.abs(p1.getY() - p4.getY()));
        double b3 = Math.hypot(Math.abs(p4.getX() - p2.getX()), Math.abs(p4.getY() - p2.getY()));
        t = (b1 + b2 + b3) / 2;
        double area3 = Math.sqrt(t * (t - b1) * (t - b2) * (t - b3));

        l1 = Math.hypot(Math.abs(p2.getX() - p3.getX()), Math.abs(p2.getY() - p3.getY()));
        l2 = Math.hypot(Math.abs(p2.getX() - p4.getX()), Math.abs(p2.getY() - p4.getY()));
        l3 = Math.hypot(Math.abs(p4.getX() - p3.getX()), Math.abs(p4.getY() - p3.getY()));
        t = (l1 + l2 + l3) / 2;
        double area4 = Math.sqrt(t * (t - l1) * (t - l2) * (t - l3));

        Logger.logError("dev", "area1:" + area1 + " area2:" + area2 + " area3:" + area3 + " area4:" + area4);

        // For a convex shape both sums equal its area; for a dented one the split across the outer
        // diagonal counts extra, so the smaller sum is used. E.g. the default 4000 square gives
        // 16,000,000 for both, above the threshold, so the save path leaves it unchanged.
        return Math.min(area1 + area2, area3 + area4) > 6.7108865E06;
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Replies are told apart by msg.what and then by the config name in msgContent.str; a
        // negative arg1 is an error that hides the bar and is reported.
        switch (msg.what) {
            case 5128:
                if (msg.arg1 < 0) {
                    getBarHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    // Last read in the chain: stores humanDetection and ends the loading state. A
                    // parse failure leaves humanDetection null, which later makes saving skip the
                    // device write.
                    if (StringUtils.contrast(msgContent.str, "Detect.HumanDetection")) {
                        getBarHelper().dismiss();
                        if (msgContent.pData != null) {
                            HandleConfigData<HumanDetectionBean> info = new HandleConfigData<>();
                            if (info.getDataObj(BytesUtils.bytesToString(msgContent.pData), HumanDetectionBean.class)) {
                                humanDetection = info.getObj();
                            }
                        }
                    } else if ("Detect.MotionDetect".equals(msgContent.str)) {
                        // For non-channel devices the chain continues to the HumanRuleLimit
                        // command only when the device has the PEAInHumanPed ability; otherwise
                        // loading ends here and humanDetection stays null.
                        if (msgContent.pData != null) {
                            HandleConfigData<AlarmInfoBean> info = new HandleConfigData<>();
                            if (info.getDataObj(BytesUtils.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                                alarmInfo = info.getObj();
                                if (FunSDK.GetDevAbility(devId, "AlarmFunction/PEAInHumanPed") > 0) {
                                    FunSDK.DevCmdGeneral(initFunSdkId(), devId, 1360, "HumanRuleLimit", -1, 8000, null, -1, 0);
                                } else {
                                    getBarHelper().dismiss();
                                }
                            }
                        }
                    }
                }
                break;

            case 5129:
                if (msg.arg1 < 0) {
                    getBarHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    // Write confirmations advance the save chain: motion-detect written leads to
                    // the region write, and the region write leads to returning the result.
                    if ("Detect.MotionDetect".equals(msgContent.str)) {
                        saveRuleRegion();
                    } else if ("Detect.HumanDetection".equals(msgContent.str)) {
                        saveAndFinish();
                    }
                }
                break;

            case 5131:
                // An error from either limit query is reported.
                if (msg.arg1 < 0) {
                    getBarHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    // Either limit reply, the plain name or the channel-qualified one from
                    // requestRuleConfig, leads to reading "Detect.HumanDetection" for this
                    // channel; the limit values themselves are only parsed to check the reply.
                    if (StringUtils.contrast(msgContent.str, "HumanRuleLimit") || StringUtils.contrast(msgContent.str, HandleConfigData.getFullName("ChannelHumanRuleLimit", channelId))) {
                        HandleConfigData<ChannelHumanRuleLimitBean> config = new HandleConfigData<>();
                        if (config.getDataObj(BytesUtils.bytesToString(msgContent.pData), ChannelHumanRuleLimitBean.class)) {
                            FunSDK.DevGetConfigByJson(initFunSdkId(), devId, "Detect.HumanDetection", 4096, channelId, 8000, 0);
                        }
                    }
                }
                break;
        }

        return 0;
    }

    /**
     * 判断多边形非相邻的边是否相交，不相交返回true
     */
    public final boolean hasNoIntersection() {
        //多边形的顶点集合
        List<Points> points = geometryHelper.getPoints(shapeView.getWidth(), shapeView.getHeight());
        // Shapes of three points or fewer are always accepted.
        if (points.size() > 3) {
            //非相邻线段比较
            for (int i = 0; i < points.size(); i++) {
                // Each edge i→i+1 is compared with every later edge that does not share a corner.
                // For four points this checks edge 0-1 against 2-3 and edge 1-2 against 3-0; edge
                // 3-0 is skipped when i is 0 because it touches edge 0-1.
                if (i + 1 < points.size()) {//防止溢出
                    int startIndex = i + 2;
                    //比较其实总是相差两个点，i与start相差2
                    //设置对比的两条线
                    Points a = points.get(i);
                    Points b = points.get(i + 1);
                    for (int j = startIndex; j < points.size(); j++) {
                        if (j + 1 < points.size()) {
                            Points c = points.get(j);
                            Points d = points.get(j + 1);
                            if (AppUtils.isLinesIntersect(a, b, c, d)) {
                                return false;
                            }
                        } else if (j + 1 == points.size() && i != 0) {
                            //最后一个顶点与第一个顶点连成的边
                            Points c = points.get(j);
                            Points d = points.get(0);
                            if (AppUtils.isLinesIntersect(a, b, c, d)) {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Both actions are no-ops until initPreview has created shapeView.
     */
    public void revokeDraw() {
        if (shapeView != null) {
            shapeView.reloadPoints();
        }
    }

    public void restoreDraw() {
        if (shapeView != null) {
            shapeView.checkState();
        }
    }

    @Override
    public void setEnabled(boolean z) {

    }

    /**
     * Once video is flowing, the drawing view is fitted to the video's aspect ratio, so the drawn
     * corners line up with the picture, and the stored corners are then placed on the resized
     * view.
     */
    @Override
    public void onBufferEnd(MsgContent msgContent) {
        if (shapeView != null) {
            ViewGroup.LayoutParams params = shapeView.getLayoutParams();
            int width = AppUtils.getScreenWidth(this);
            int height = shapeView.getHeight();
            float scaleFactor = preview.getZoomFactor();
            if (params != null && scaleFactor > 0) {
                // The zoom factor is used as width/height. E.g. a 1080-wide screen, a 608-high
                // view and factor 1.0: 1080/608 ≈ 1.78 > 1, so width becomes 608.
                if (width * 1.0f / (height * 1.0f) > scaleFactor) {
                    width = (int) (height * scaleFactor);
                } else {
                    height = (int) (width / scaleFactor);
                }

                FishEyeFrameCache cache = FishEyeFrameCache.getInstance();
                // The cache key is the device id string followed by the channel number.
                SDK_FishEyeFrame frame = cache.get(preview.getDevId() + preview.getChannel());
                boolean isSwLense = frame instanceof SDK_FishEyeFrameSW && ((SDK_FishEyeFrameSW) frame).st_1_lensType == 9;

                // The same case as the frame callback in initPreview; here the view is instead
                // given the full screen width at 16:9.
                if (isSwLense && scaleFactor < 1.0f && preview.getVRSoftShapeType() == 24) {
                    width = AppUtils.getScreenWidth(this);
                    height = width * 9 / 16;
                    preview.setTwoLensesDrawMode(3);
                }

                params.width = width;
                params.height = height;
                preview.setVideoSize(width, height);
                shapeView.requestLayout();

                ViewTreeObserver vto = shapeView.getViewTreeObserver();
                // Points are placed only after the new size is laid out, because setPoints maps
                // them with the view's current width and height; the listener removes itself so
                // this happens once per buffer end.
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        reloadPoints();
                        vto.removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
    }

    /**
     * Resets the geometry type to 0 and redraws previousPoints, the caller's or default corners,
     * not the last edit.
     */
    public final void reloadPoints() {
        setDrawState(0);
        applyPoints(previousPoints, previousPoints.size());
    }

    public void setDrawState(int type) {
        shapeView.setGeometryType(type);
    }

    /**
     * Shows the first num points; num of 0 or less leaves the view unchanged.
     */
    public void applyPoints(List<Points> points, int num) {
        if (num > 0) {
            points = points.subList(0, num);
            geometryHelper.setPoints(points, shapeView.getWidth(), shapeView.getHeight());
        }
    }

    /**
     * Channel devices start with the channel rule-limit command; other devices start by reading
     * "Detect.MotionDetect" on channel 0. OnFunSDKResult continues the chain from either reply.
     */
    public void requestRuleConfig() {
        getBarHelper().show();
        SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(devId);
        if ((dev != null && DeviceUtils.isChannelDeviceType(dev.st_7_nType)) || DeviceUtils.isChannelDevice(this, devId)) {
            isChannelRule = true;
            FunSDK.DevCmdGeneral(initFunSdkId(), devId, 1362, HandleConfigData.getFullName("ChannelHumanRuleLimit", channelId), channelId, 5000, null, -1, 0);
        } else {
            FunSDK.DevGetConfigByJson(initFunSdkId(), devId, "Detect.MotionDetect", 1024, 0, 8000, 0);
        }
    }

    /**
     * Writes one rectangle into the first pedestrian rule: the bounding box of the drawn points
     * merged with the box of the rule's current line ends or region points. E.g. drawn 1000..3000
     * on both axes and an old region 500..2000 gives x and y 500..3000. The rule is enabled,
     * switched to type 1 and sent; its 5129 reply calls saveAndFinish.
     */
    public final void saveRuleRegion() {
        List<Points> points = geometryHelper.getPoints(shapeView.getWidth(), shapeView.getHeight());
        if (humanDetection != null) {
            // Assumes at least one drawn point and at least one pedestrian rule.
            float minX = points.get(0).getX();
            float maxX = points.get(0).getX();
            float minY = points.get(0).getY();
            float maxY = points.get(0).getY();

            for (Points point : points) {
                if (minX > point.getX()) {
                    minX = point.getX();
                }
                if (maxX < point.getX()) {
                    maxX = point.getX();
                }
                if (minY > point.getY()) {
                    minY = point.getY();
                }
                if (maxY < point.getY()) {
                    maxY = point.getY();
                }
            }

            HumanDetectionBean.PedRule.RuleRegion region = humanDetection.getPedRules().get(0).getRuleRegion();
            humanDetection.getPedRules().get(0).setEnable(true);
            List<Points> tmps;

            // A type 0 rule keeps a line; its start and stop points still widen the new region.
            if (humanDetection.getPedRules().get(0).getRuleType() == 0) {
                HumanDetectionBean.PedRule.RuleLine.Pts pts = humanDetection.getPedRules().get(0).getRuleLine().getPts();
                tmps = new ArrayList<>();
                tmps.add(new Points(pts.getStartX(), pts.getStartY()));
                tmps.add(new Points(pts.getStopX(), pts.getStopY()));
            } else {
                tmps = region.getPointsList();
            }

            for (Points point : tmps) {
                if (minX > point.getX()) {
                    minX = point.getX();
                }
                if (maxX < point.getX()) {
                    maxX = point.getX();
                }
                if (minY > point.getY()) {
                    minY = point.getY();
                }
                if (maxY < point.getY()) {
                    maxY = point.getY();
                }
            }

            tmps.clear();
            tmps.add(new Points(minX, minY));
            tmps.add(new Points(minX, maxY));
            tmps.add(new Points(maxX, maxY));
            tmps.add(new Points(maxX, minY));
            // The count and the point list are both set to the four rebuilt corners.
            region.setPtsNum(tmps.size());
            region.setPtsByPoints(tmps);
            humanDetection.getPedRules().get(0).setRuleType(1);
            FunSDK.DevSetConfigByJson(initFunSdkId(), devId, (isChannelRule ? HandleConfigData.getFullName("Detect.HumanDetection", channelId) : "Detect.HumanDetection"), HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.HumanDetection", channelId), "0x08", humanDetection), channelId, 8000, 0);
        } else {
            // 如果humanDetection为空，属于异常场景，这里设置返回结果并结束
            saveAndFinish();
        }
    }

    /**
     * Returns the current corners to the caller as JSON int pairs, the form readIntentData reads,
     * truncating each coordinate; anything other than four corners shows an error and keeps the
     * screen open.
     */
    public final void saveAndFinish() {
        getBarHelper().dismiss();
        List<Points> points = geometryHelper.getPoints(shapeView.getWidth(), shapeView.getHeight());
        if (points.size() == 4) {
            int[][] rect = {
                    {(int) points.get(0).getX(), (int) points.get(0).getY()},
                    {(int) points.get(1).getX(), (int) points.get(1).getY()},
                    {(int) points.get(2).getX(), (int) points.get(2).getY()},
                    {(int) points.get(3).getX(), (int) points.get(3).getY()}
            };

            final String data = new Gson().toJson(rect);

            Intent intent = new Intent();
            intent.putExtra("points", data);
            setResult(RESULT_OK, intent);
            finish();
            ToastUtils.showToast(this, FunSDK.TS("Save_Success"), true);
        } else {
            ToastUtils.showToast(this, FunSDK.TS("Data_exception"), true);
        }
    }

    @Override
    public void reportPlayStatus(String devId, int channelMask, int alarmMask, int msgId) {
        // Only status 14 with a device id shows the dialog; its OK button leads to
        // NotPreviewActivity.
        if (msgId == 14) {
            if (devId == null) {
                return;
            }

            // Only the first entry of each array is filled; the rest stay null or 0.
            String[] types = {devId, null, null, null};
            int[] devTypes = {DataCenter.getInstance().getIpcVersion(), 0, 0, 0};

            CommonDialogs.showOkDialog(this, String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), AppUtils.getDevName(devId)), v -> startNotPreviewActivity(devId, types, devTypes, v), false);
        }
    }

    private void startNotPreviewActivity(String devId, String[] devIds, int[] devTypes, View v) {
        // Nothing opens without config-change permission on the device.
        if (DataCenter.getInstance().hasModifyConfigPermission(devId)) {
            final Intent notPreviewIntent = new Intent(this, NotPreviewActivity.class);
            notPreviewIntent.putExtra("devIds", devIds);
            notPreviewIntent.putExtra("devTypes", devTypes);
            notPreviewIntent.putExtra("devId", devId);
            DataCenter.getInstance().setCurrentDeviceSn(devId);
            startActivity(notPreviewIntent);
        }
    }

    /**
     * Releases the preview after the base teardown; stopping alone happens in onResume and onStop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (preview != null) {
            preview.stopAndRelease();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        if (preview != null) {
            preview.stopWithError();
        }
    }

    @Override
    public void onStop() {
        // Stops and clears playback whenever the screen is no longer visible.
        super.onStop();
        if (preview != null) {
            preview.stopAndClear();
        }
    }
}
