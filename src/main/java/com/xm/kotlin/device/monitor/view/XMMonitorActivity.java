/*
 * Live-video screen that sizes its container to 16:9 of the screen width and hands it to
 * MonitorPresenter to open a player. Playback then follows the activity lifecycle: resume shows
 * loading and plays, pause pauses, and destroy stops. The presenter reports back through setState,
 * which hides the loading indicator. initViews must run before initVideo, because initVideo uses
 * both the container and the title bar. The title shows the device id held by the presenter.
 */
package com.xm.kotlin.device.monitor.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.ui.controls.XTitleBar;

import demo.xm.com.libxmfunsdk.R;

import app.monitor.MonitorPresenter;
import ui.host.ActivityHost;
import mvp.BaseActivity;

public final class XMMonitorActivity extends BaseActivity<MonitorPresenter> implements ActivityHost {

    public XTitleBar<?> titleBar;
    public ViewGroup videoContainer;

    @Override
    public MonitorPresenter createPresenter() {
        return new MonitorPresenter(this);
    }

    public final void initVideo() {
        if (videoContainer == null) {
            throw new NullPointerException();
        }
        ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
        // If the container has no layout params yet, its height is left as it is and the player
        // opens at the layout's own size.
        if (layoutParams != null) {
            // 16:9 video area across the screen width
            layoutParams.height = (getScreenWidth() * 9 / 16);
        }
        MonitorPresenter presenter = getPresenter();
        if (presenter == null) {
            throw new NullPointerException();
        }
        presenter.openPlayer(videoContainer);
        XTitleBar<?> titleBar = this.titleBar;
        if (titleBar == null) {
            throw new NullPointerException();
        }
        MonitorPresenter presenter2 = getPresenter();
        if (presenter2 == null) {
            throw new NullPointerException();
        }
        // The title is set after openPlayer, from the device id the presenter holds.
        titleBar.setTitleText(presenter2.getDevId());
    }

    public final void initViews() {
        titleBar = (XTitleBar)this.findViewById(R.id.monitor_title);
        videoContainer = this.findViewById(R.id.video_container);
        XTitleBar<?> titleBar = this.titleBar;
        if (titleBar == null) {
            throw new NullPointerException();
        }
        titleBar.setLeftClick(this::finish);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor);
        initViews();
        initVideo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MonitorPresenter presenter = getPresenter();
        if (presenter == null) {
            throw new NullPointerException();
        }
        presenter.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        MonitorPresenter presenter = getPresenter();
        if (presenter == null) {
            throw new NullPointerException();
        }
        presenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first play call comes after openPlayer
        // in initVideo. The indicator stays up until setState is called.
        showLoading();
        MonitorPresenter presenter = getPresenter();
        if (presenter == null) {
            throw new NullPointerException();
        }
        presenter.play();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setState(int state) {
        // Any state value hides the indicator; the value itself is not inspected here.
        hideLoading();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
