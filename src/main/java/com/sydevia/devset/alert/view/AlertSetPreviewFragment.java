/*
 * Shows a live device video preview with a DrawGeometry overlay on top, where the user draws an
 * alert shape whose points are converted to and from stored Points by GeometryPointsMapper using
 * the overlay's current pixel size. createContentView inflates the layout and then initPreview
 * builds the RealPlayPresenter and registers this fragment for its buffer-end, play-status and
 * frame callbacks. When buffering ends, the overlay and video are resized to the picture's aspect
 * ratio, and the host AlertSetActivity is told once the new layout is applied. The host activity
 * must be AlertSetActivity, because several methods cast to it, and lifecycle callbacks stop or
 * release the presenter.
 */
package com.sydevia.devset.alert.view;

import media.PlayInfo;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.geometry.Toggleable;
import app.monitor.play.RealPlayPresenter;
import app.util.AppUtils;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.smartanalyze.Points;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.xm.ui.widget.drawgeometry.view.DrawGeometry;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.FishEyeFrameCache;

import listener.GeometryListener;

import listener.PlayStatusListener;

import geometry.GeometryPointsMapper;

import java.util.List;

/**
 * 绘制和预览页面
 */
public class AlertSetPreviewFragment extends BaseFragment implements Toggleable, GeometryListener, PlayStatusListener {

    /**
     * Assigned in createContentView before initPreview runs, because initPreview looks up both
     * views inside it.
     */
    public View contentView;
    public int direction;
    /**
     * Null until initPreview runs, which is why the lifecycle methods check it.
     */
    public RealPlayPresenter previewer;  //预览播放
    /**
     * Only the value 0 is tested: 0 selects two-lens draw mode 2, and any other value, including
     * the default -1, selects mode 3.
     */
    public int previewMode = -1;  //设备预览模式

    public DrawGeometry drawView;  //绘制几何图形的控件
    /**
     * Bound to drawView in initPreview and scales with the overlay's width and height at call
     * time, so results depend on the overlay already being laid out.
     */
    public GeometryPointsMapper pointsMapper;  //几何顶点映射关系

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup root, Bundle savedState) {
        //加载界面
        contentView = inflater.inflate(R.layout.fragment_alert_set_preview, root, false);
        initPreview();
        return contentView;
    }

    public int getDirection(){
        // Returns the overlay's current direction, which can differ from the direction field if
        // the user changed it on the view.
        return drawView.getDirection();
    }

    public List<Points> getPoints(){  //几何顶点映射关系
        // Converts the drawn shape to Points using the overlay's current size, so a zero size
        // before layout gives a different mapping.
        return pointsMapper.getPoints(drawView.getWidth(), drawView.getHeight());
    }

    @Override
    public void reportPlayStatus(String devId, int msgId, int param, int msgType) {
        // Only msgType 14 is handled here; every other status report is ignored.
        if(msgType == 14) {
            if(devId == null) {
                return;
            }

            // Only the first slot of each four-element array is filled, so the rest stay null and
            // 0 when passed to NotPreviewActivity.
            final String[] devIds = new String[4];
            final int[] devTypes =  new int[4];
            devIds[0] = devId;
            devTypes[0] = DataCenter.getInstance().getIpcVersion();

            final String msg = String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), AppUtils.getDevName(devId));
            final String forwardDevId = devId;

            // The dialog's OK click hands the captured id and arrays to openNotPreview.
            CommonDialogs.showOkDialog(getContext(), msg, v -> openNotPreview(forwardDevId, devIds, devTypes, v), false);
        }
    }

    private void openNotPreview(String devId1, String[] devIds, int[] devTypes, View v) {
        // Opens NotPreviewActivity only while DataCenter still flags the device, and marks it
        // handled first, so the same device is not forwarded again through this check.
        if (DataCenter.getInstance().isNotPreviewDev(devId1)) {
            final Intent intent = new Intent(getActivity(), NotPreviewActivity.class);
            intent.putExtra("devIds", devIds);
            intent.putExtra("devTypes", devTypes);
            intent.putExtra("devId", devId1);
            DataCenter.getInstance().onNotPreviewHandled(devId1);
            startActivity(intent);
        }
    }

    public int getGeometryType() {
        return drawView.getGeometryType();
    }

    @Override
    public void setEnabled(boolean enabled) {  //通知上级Activity修改菜单按钮状态
        ((AlertSetActivity)getActivity()).updateRevokeState(enabled);
    }

    public void setGeometryMode(int mode){
        // Stores the mode in the direction field as well, then makes it the overlay's initial
        // direction.
        direction = mode;
        drawView.setInitialDirection(mode);
    }

    public void setDirection(int _direction){
       direction = _direction;
       drawView.setDirection(direction);
    }

    public void setPreviewMode(int mode){previewMode = mode;}

    public final void initPreview(){
        //初始化预览使用到的对象
        previewer = new RealPlayPresenter(getActivity(), 1, (ViewGroup) contentView.findViewById(R.id.video_view));
        previewer.setStreamType(0,0);
        previewer.setChannel(DataCenter.getInstance().getScreenMode());
        previewer.setFrameSync(true);
        previewer.setForceFullLens(true);
        previewer.setPipFollow(false);
        previewer.setBufferListener(this);
        previewer.setPlayStatusReporter(this);
        // Frames go to onFrameReady, which may switch the two-lens draw mode and resize the
        // overlay.
        previewer.setFrameCallback((info, frame) -> onFrameReady(info, frame));

        drawView = contentView.findViewById(R.id.shape_view);  //初始化绘制控件
        drawView.setOnRevokeStateListener(this);
        pointsMapper = new GeometryPointsMapper(drawView);
    }

    public void enableDrawing(){
        if(drawView != null){
            drawView.checkState();
        }
    }

    public void disableDrawing(){
        if(drawView != null) {
            drawView.reloadPoints();
        }
    }

    public void setGeometryType(int type){
        if(drawView != null) {
            drawView.setGeometryType(type);
        }
    }

    /**
     * Ignores a count of 0 or less; a count above points.size() makes subList throw
     * IndexOutOfBoundsException.
     */
    public void drawPoints(List<Points> points, int count){  //设置外部传入的点信息
        if(count <= 0){
            return;
        }

        points = points.subList(0, count);
        // The sublist is a view of the caller's list, scaled to the overlay's current width and
        // height.
        pointsMapper.setPoints(points, drawView.getWidth(), drawView.getHeight());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBufferEnd(MsgContent eventContent) {
        //视频预览相关回调，按画面比例调整绘制区域大小
        if(drawView != null) {
            final ViewGroup.LayoutParams layoutParams = drawView.getLayoutParams();
            int screenWidth = AppUtils.getScreenWidth(getActivity());
            int screenHeight = drawView.getHeight();
            final float ratio = previewer.getZoomFactor();
            // Without layout params or a positive ratio (no picture size yet), the sizes stay
            // unchanged and the rule is drawn on the area as it is.
            if(layoutParams != null && ratio > 0) {
                // Fits the zoom factor as a width-to-height ratio: width 1080, height 800 and
                // ratio 16/9 give 1.35 < 1.78, so height becomes 1080 / 1.78 = 607; a ratio of 1.0
                // instead sets width to 800.
                if((screenWidth * 1.0f / (screenHeight * 1.0f)) > ratio){
                    screenWidth = (int) (screenHeight * ratio);
                }else{
                    screenHeight = (int) (screenWidth / ratio);
                }

                boolean processSingeBeauty = false;
                // The cache key is the device id string followed directly by the channel number.
                SDK_FishEyeFrame frame = FishEyeFrameCache.getInstance().get(previewer.getDevId() + previewer.getChannel());
                if(frame instanceof SDK_FishEyeFrameSW) {
                    SDK_FishEyeFrameSW fishFrame = (SDK_FishEyeFrameSW) frame;
                    if (fishFrame.st_1_lensType == 9) {
                        processSingeBeauty = true;
                    }
                }

                // In this case the fitted size is replaced by full screen width at 16:9, for
                // example 1080 wide gives 1080 * 9 / 16 = 607 high.
                if(processSingeBeauty && ratio < 1 && previewer.getVRSoftShapeType() == 24) {
                    screenWidth = AppUtils.getScreenWidth(getActivity());
                    screenHeight = screenWidth * 9 / 16;

                    if(previewMode == 0){
                        previewer.setTwoLensesDrawMode(2);
                    }else{
                        previewer.setTwoLensesDrawMode(3);
                    }
                }

                layoutParams.width = screenWidth;
                layoutParams.height = screenHeight;

                // Keeps the video surface the same size as the overlay so mapped points line up
                // with the picture.
                previewer.setVideoSize(screenWidth, screenHeight);
            }

            // Requested even when sizes are unchanged, so the layout listener below still fires.
            drawView.requestLayout();

            // A new listener is added on every message, and it removes itself on first run, so
            // onPreviewLayoutChanged is called once for each buffer end.
            ViewTreeObserver vto1 = drawView.getViewTreeObserver();
            vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    AlertSetActivity activity = (AlertSetActivity) getActivity();
                    activity.onPreviewLayoutChanged();
                    vto1.removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    private void onFrameReady(PlayInfo info, SDK_FishEyeFrame frame) {
        // Runs on each frame; only lens type 9 is acted on, repeating the draw-mode choice from
        // onBufferEnd without its layout-params check.
        if(frame instanceof SDK_FishEyeFrameSW) {
            SDK_FishEyeFrameSW fishFrame = (SDK_FishEyeFrameSW) frame;
            if (fishFrame.st_1_lensType == 9) {
                if(previewer.getZoomFactor() < 1 && previewer.getVRSoftShapeType() == 24){
                    if(previewMode == 0){
                        previewer.setTwoLensesDrawMode(2);
                    }else{
                        previewer.setTwoLensesDrawMode(3);
                    }
                }

                // Resizes only while the overlay is taller than wide; after the switch to 16:9 the
                // condition is false, so later frames do not resize again.
                if(drawView.getWidth() < drawView.getHeight()) {
                    final ViewGroup.LayoutParams layoutParams = drawView.getLayoutParams();
                    final int screenWidth = AppUtils.getScreenWidth(getActivity());
                    final int screenHeight = screenWidth * 9 / 16;

                    layoutParams.width = screenWidth;
                    layoutParams.height = screenHeight;

                    previewer.setVideoSize(screenWidth, screenHeight);
                    drawView.requestLayout();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter for good when the fragment is destroyed.
        if(previewer != null) {
            previewer.stopAndRelease();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(previewer != null) {
            // Called on every resume, including the first one after creation.
            previewer.stopWithError();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(previewer != null) {
            // Stops and clears playback whenever the fragment leaves the screen, while keeping the
            // presenter object for later use.
            previewer.stopAndClear();
        }
    }
}
