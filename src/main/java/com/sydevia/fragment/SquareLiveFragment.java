/*
 * Plays one video stream through VideoPlayController in a container sized to the screen width,
 * beside a WebView page that it drives through JavaScript calls on AppVideo. createContentView
 * sizes the container, then starts the controller and adds the fisheye switch, which needs the
 * controller already built. When playback shows a fisheye stream, the matching menu appears, the
 * container becomes square and the page is told the new height. Rotation resizes the container and
 * toggles full-screen window flags, and onDestroy releases the controller.
 */
package com.sydevia.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.connect.cofeonline.smart.R;
import com.lib.MsgContent;
import com.mobile.base.BaseFragment;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.sydevia.widget.SwitchFishEyeView;

import listener.GeometryListener;
import listener.PlayStatusListener;

import app.monitor.play.VideoPlayController;

public class SquareLiveFragment extends BaseFragment implements PlayStatusListener, VideoWndCtrl.OnViewSimpleGestureListener, GeometryListener {
    public Activity activity;

    /**
     * Portrait height of the video container. It starts at the 16:9 value, becomes screenWidth for
     * fisheye streams, and is what portrait mode restores.
     */
    public int playHeight ;
    public View rootView;
    public RelativeLayout videoContainer;
    public RelativeLayout videoWindow;
    public RelativeLayout.LayoutParams layoutParams;
    public String url;
    public WebView webView;
    public VideoPlayController videoController;
    public SwitchFishEyeView fishEyeView;
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        activity = getActivity();
        rootView = inflater.inflate(R.layout.activity_livevideo_web, container, false);
        videoContainer = rootView.findViewById(R.id.rtsp_videoview);
        videoWindow = rootView.findViewById(R.id.rl_video);
        // This is the container's own LayoutParams instance, so later writes to its height and
        // width apply to the container.
        layoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        // With screenWidth 1080, 1080 / 1.777… gives 607.5, which is truncated to 607.
        playHeight = (int) (screenWidth / (16.0f / 9));
        layoutParams.height = playHeight;
        initVideoController();
        addFishEyeView();
        XTitleBar titleBar = rootView.findViewById(R.id.title_layout);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                int orientation = activity.getResources().getConfiguration().orientation;
                // In landscape the back arrow first forces portrait. After 1000 ms it clears the
                // request so the orientation can follow the device again. Only in portrait does it
                // leave the video.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }
                    }, 1000);
                } else {
                    exitFullscreen();
                }
            }
        });
        return rootView;
    }

    public void exitFullscreen(){
        // Asks the page to navigate back through its AppVideo.goBack function.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        webView.loadUrl("javascript:AppVideo.goBack()");
    }



    public final void initVideoController() {
        videoController = new VideoPlayController(activity, 1, url, videoWindow);
        // The listeners are registered after init and before startPlay, so callbacks from the
        // start of playback reach this fragment.
        videoController.init();
        videoController.setMessageListener(this);
        videoController.getVideoWndCtrl().setOnViewSimpleGestureListener(this);
        videoController.setGeometryListener(this);
        videoController.startPlay();
    }

    public final void addFishEyeView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        fishEyeView = new SwitchFishEyeView(activity, videoController);
        fishEyeView.setLayoutParams(params);
        videoContainer.addView(fishEyeView);
    }

    @Override
    public void reportPlayStatus(String devId, int kind, int channel, int state) {
        // Acts only when the play state is 0. onBufferEnd runs the same fisheye handling without
        // this check.
        if (videoController.getPlayState() == 0) {
            boolean hide180 = false;
            if (videoController.isFishEye360()) {
                fishEyeView.show360Menu();
                hide180 = true;
            } else if (videoController.isFishEye180()) {
                fishEyeView.show180Menu();
                hide180 = true;
            }
            // For a 360 or 180 fisheye stream the container becomes square: with screenWidth 1080
            // the height becomes 1080. The page gets the same value so that its layout matches.
            if (hide180) {
                playHeight = (int) (screenWidth / 1f);
                layoutParams.height = playHeight;
                webView.loadUrl("javascript:AppVideo.setPlayHeight(" + playHeight + ")");
            }
        }
    }

    @Override
    public void onBufferEnd(MsgContent msgContent) {
        // hide180 starts true and is cleared only when the stream is neither 360 nor 180 fisheye.
        boolean hide180 = true;
        if (videoController.isFishEye360()) {
            fishEyeView.show360Menu();
        } else if (videoController.isFishEye180()) {
            fishEyeView.show180Menu();
        } else {
            hide180 = false;
        }
        if (hide180) {
            playHeight = (int) (screenWidth / 1f);
            layoutParams.height = playHeight;
            webView.loadUrl("javascript:AppVideo.setPlayHeight(" + playHeight + ")");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            activity.getWindow()
                    .setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait restores the width and playHeight, which may be the square fisheye height,
            // then clears the full-screen and no-limits flags.
            layoutParams.height = playHeight;
            layoutParams.width = screenWidth;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(params);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoController.release();
    }

    /**************************************************************************
     * Gesture callbacks from the video window
     **************************************************************************/

    @Override
    public boolean onTouchDown(View view, MotionEvent motionEvent) {
        // Any touch on the video hides the fisheye switch. Returning false leaves the event to
        // other handlers.
        fishEyeView.hideFishSwitch();
        return false;
    }

    @Override
    public void onTouchUp(View view, MotionEvent motionEvent) {

    }

    /**
     * The remaining gesture callbacks return false and never consume the event.
     */
    @Override
    public boolean onTouchMove(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTap(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(View view, MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public boolean onFling(View view, MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }
}
