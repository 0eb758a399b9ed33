/*
 * Plays a device channel's cloud recording from a chosen time up to 23:59:59 of the same day.
 * onDataLoaded picks the device from the intent extra, falling back to the current device, and
 * builds the start time from the extras. It then wires the calendar and full-window buttons and
 * calls play. play replaces any running presenter and seeks from the start time to the end of that
 * day. Picking a date replays that day from midnight, full window hides the title and menu, and
 * back leaves full window first; pause and destroy pause or stop the presenter.
 */
package com.sydevia.activity.playback;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;

import java.util.Calendar;

import app.util.DateUtil;
import sytato.CloudPlaybackPresenter;

/**
 * Cloud video playback of a device channel, opened at a time of day. Extras: "devId", "chnId",
 * "year", "month" (0-based), "day", "hour", "min", "sec", and "isNvr".
 */
public class SytaToActivity extends DeviceBaseActivity {

    public String devId;
    public int chnId;
    public boolean isNvr;
    /**
     * The time playback last started from; the date picker also opens on this day.
     */
    public Calendar playTime;

    public CloudPlaybackPresenter player;
    public TextView titleView;
    public FrameLayout videoLayout;
    public View bottomMenu;
    /**
     * True while the video fills the screen; onBackPressed checks it.
     */
    public boolean fullWnd;

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_syta_to);
        Intent intent = getIntent();
        devId = intent.getStringExtra("devId");
        if (TextUtils.isEmpty(devId)) {
            // A missing or empty extra falls back to the current device; if neither gives a
            // serial, the activity closes before any view is built.
            devId = DataCenter.getInstance().getCurrentDeviceSn();
        }
        if (TextUtils.isEmpty(devId)) {
            finish();
            return;
        }
        // Negative channel extras are clamped to 0.
        chnId = Math.max(intent.getIntExtra("chnId", 0), 0);
        isNvr = intent.getBooleanExtra("isNvr", false);
        Calendar now = Calendar.getInstance();
        playTime = Calendar.getInstance();
        // Missing extras default to today at 00:00:00; "month" is 0-based like Calendar.MONTH, so
        // it is passed unchanged.
        playTime.set(intent.getIntExtra("year", now.get(Calendar.YEAR)),
                intent.getIntExtra("month", now.get(Calendar.MONTH)),
                intent.getIntExtra("day", now.get(Calendar.DAY_OF_MONTH)),
                intent.getIntExtra("hour", 0),
                intent.getIntExtra("min", 0),
                intent.getIntExtra("sec", 0));

        titleView = findViewById(R.id.syta_to_title);
        videoLayout = findViewById(R.id.syta_to_video);
        bottomMenu = findViewById(R.id.syta_to_menu);
        findViewById(R.id.syta_to_calendar).setOnClickListener(v -> openCalendar());
        findViewById(R.id.syta_to_full).setOnClickListener(v -> setFullWnd(!fullWnd));
        play(playTime);
    }

    /** Plays the cloud video from time to the end of that day. */
    public void play(Calendar time) {
        playTime = time;
        titleView.setText(DateUtil.formatCalendar(time, "yyyy-MM-dd HH:mm:ss"));
        // The old presenter is stopped before it is replaced, so only one stream plays at a time.
        if (player != null) {
            player.stopPlay();
        }
        player = new CloudPlaybackPresenter(this, 1, videoLayout, new CloudMediaFilesBean(time), devId, false);
        player.setChannel(chnId);
        // ToTimeType takes a 1-based month, hence the +1; e.g. 5 March 14:30:00 becomes {year, 3,
        // 5, 14, 30, 0}.
        int start = FunSDK.ToTimeType(new int[]{time.get(Calendar.YEAR), time.get(Calendar.MONTH) + 1,
                time.get(Calendar.DAY_OF_MONTH), time.get(Calendar.HOUR_OF_DAY),
                time.get(Calendar.MINUTE), time.get(Calendar.SECOND)});
        // The end is the last second of the same day, so playback never runs past midnight.
        int end = FunSDK.ToTimeType(new int[]{time.get(Calendar.YEAR), time.get(Calendar.MONTH) + 1,
                time.get(Calendar.DAY_OF_MONTH), 23, 59, 59});
        player.seekAndPlay(start, end);
    }

    /** Chooses another day; its video plays from midnight. */
    public void openCalendar() {
        // The picked day starts at 00:00:00, so its video plays from the beginning.
        new DatePickerDialog(this, (view, year, month, day) -> {
            Calendar day0 = Calendar.getInstance();
            day0.set(year, month, day, 0, 0, 0);
            play(day0);
        }, playTime.get(Calendar.YEAR), playTime.get(Calendar.MONTH),
                playTime.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void setBottomMenuVisible(boolean visible) {
        bottomMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The video fills the screen (landscape) or goes back under the title. */
    public void setFullWnd(boolean full) {
        fullWnd = full;
        // Leaving full window releases the orientation lock rather than forcing portrait.
        setRequestedOrientation(full ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        titleView.setVisibility(full ? View.GONE : View.VISIBLE);
        setBottomMenuVisible(!full);
    }

    @Override
    public void onBackPressed() {
        // In full window, back only leaves full window; a second back closes the activity.
        if (fullWnd) {
            setFullWnd(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing keeps the presenter alive; onDestroy stops it later.
        if (player != null) {
            player.pausePlay();
        }
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.stopPlay();
        }
        super.onDestroy();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // No FunSDK results are handled here.
        return 0;
    }
}
