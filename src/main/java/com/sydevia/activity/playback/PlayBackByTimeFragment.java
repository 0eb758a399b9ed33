/*
 * Drives a horizontally scrolling time strip for one day of recordings and keeps it in step with a
 * playback position stored as a minute (timeLine.firstIndex) and a second within it
 * (timeLine.lastIndex). createContentView must run first, because initViews builds the
 * RecyclerView that initTimeLine attaches the MatchRoundAdapter to. Dragging the strip turns the
 * pixel offset into a time and reports it to ScrollActionListener. When the strip stops, a
 * one-second Timer snaps to the nearest minute flagged in DataCenter's week report flags, then
 * posts to a Handler, which scrolls and calls PlayBackCallback on the Handler's thread.
 * scrollLocked is shared between that timer thread and the UI under the lock object.
 */
package com.sydevia.activity.playback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import android.util.DisplayMetrics;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XMRecyclerView;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;

import callback.PlayBackCallback;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import app.event.AppEvent;

import app.event.EventTracker;

import app.adapter.MatchRoundAdapter;

import app.playback.TimeGridBuilder;

import cloud.DeviceCapabilityManager;

import app.util.AppUtils;

/**
 * Each adapter item is screenWidth / padCount pixels wide and spans timeLine.intervalMinutes
 * minutes, so item position and pixel offset together give the time.
 */
public class PlayBackByTimeFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    public LinearLayoutManager layoutManager;
    public LinearLayout recordColorLayout;
    public LinearLayout cloudTipLayout;
    public XMRecyclerView recyclerView;
    public ButtonCheck calendarButton;
    public RelativeLayout bannerLayout;
    public MatchRoundAdapter adapter;
    public TimeGridBuilder timeLine;
    public ScrollActionListener actionListener;
    public PlayBackCallback timeListener;

    public boolean cloudTipShown = false;
    /**
     * When true, onScrolled stops turning scroll offsets into a time; it is set when no recorded
     * minute was found after a scroll stops, and cleared on the next drag.
     */
    public boolean scrollLocked = false;
    /**
     * Only while this is true are scroll-derived time changes sent to onTimeChanged, so
     * programmatic scrolls and flings stay silent.
     */
    public boolean dragging;

    /**
     * Zero means no record-image download is pending; resetPosition cancels a non-zero handle
     * through FunSDK.
     */
    public int downloadHandle;
    public int channelIndex;
    /**
     * Last packed time sent to the listener, used to drop repeats when several scroll events map
     * to the same second.
     */
    public int lastTimeValue;

    public Handler handler;
    public Timer timer;
    /**
     * Monitor guarding scrollLocked, which the Timer thread and the UI thread both write.
     */
    public byte[] lock = new byte[1];

    public void setRecordColorVisible(boolean visible) {
        recordColorLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setScrollLocked(boolean isLocked) {
        synchronized (lock) {
            scrollLocked = isLocked;
        }
    }

    public void setSecondIndex(int second) {
        timeLine.lastIndex = second;
    }

    public void setViewVisible(boolean isVisible) {
        rootView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_record_by_time, container, false);
        initViews();
        initTimeLine();
        return rootView;
    }

    public void setCloudTipShown(boolean shown) {
        cloudTipShown = shown;
        updateCloudTipVisibility();
    }

    public void setChannelIndex(int ch) {
        channelIndex = ch;
    }

    public void setDateText(Calendar calendar) {
        // Month is shifted by one because Calendar months start at 0; the result is zero-padded
        // year/month/day.
        calendarButton.setRightText(String.format("%04d/%02d/%02d",
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Converts an absolute second of the day into an item position plus a negative pixel offset.
     * Example with intervalMinutes 10, padCount 6, width 1080 and seconds 3725: lastIndex 5, 62
     * minutes, item 6, 2 minutes into it, index 2.083, offset (int)(2.083 * 180 / 10) = 37, so
     * item 6 is scrolled 37 px left.
     */
    public void seekToSeconds(long seconds) {
        timeLine.lastIndex = (int) (seconds % 60);
        int totalMinutes = (int) (seconds / 60);
        long totalHours = seconds / 3600;
        long remainingMinutes = (seconds % 3600) / 60;
        int roundIndex = totalMinutes / timeLine.intervalMinutes;
        int secondIndex = totalMinutes % timeLine.intervalMinutes;
        float index = timeLine.lastIndex / 60.0f + (float) secondIndex;
        int offset = (int) (index * (screenWidth / timeLine.padCount) / timeLine.intervalMinutes);
        layoutManager.scrollToPositionWithOffset(roundIndex, -1 * offset);
    }

    /**
     * Expects hour, minute and a seconds field whose first two characters are digits, such as "05"
     * or "05.x"; a shorter or non-numeric field throws. The position is then computed as in
     * seekToSeconds.
     */
    public void seekToTimeString(String[] timeString) {
        String hourStr = timeString[0];
        String minStr = timeString[1];
        String secStr = timeString[2].substring(0, 2);

        timeLine.lastIndex = Integer.parseInt(secStr);
        int totalMinutes = Integer.parseInt(hourStr) * 60 + Integer.parseInt(minStr);

        int blockIndex = totalMinutes / timeLine.intervalMinutes;
        int leftover = totalMinutes % timeLine.intervalMinutes;

        float index = timeLine.lastIndex / 60.0f + (float) leftover;
        int offset = (int) (index * (screenWidth / timeLine.padCount) / timeLine.intervalMinutes);
        layoutManager.scrollToPositionWithOffset(blockIndex, -1 * offset);
    }

    /**
     * pos becomes the new minutes-per-item value; the adapter is refilled with the rebuilt rows
     * and fully redrawn.
     */
    public void onPositionChanged(int pos) {
        timeLine.setIntervalMinutes(pos);
        adapter.updateData(timeLine.rows, timeLine.padCount, pos);
        adapter.notifyDataSetChanged();
    }

    public void updateCloudTipVisibility() {
        // Returns silently until the views exist and the fragment is attached, since both the
        // layout and the cloud check need them.
        if (calendarButton == null || cloudTipLayout == null || getActivity() == null) return;
        try {
            boolean supportCloud = AppUtils.isSupportCloud(getActivity());
            // The tip shows only when the device context supports cloud and a caller asked for it;
            // any failure in the check leaves the visibility unchanged.
            if (supportCloud && cloudTipShown) {
                cloudTipLayout.setVisibility(View.VISIBLE);
            } else {
                cloudTipLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetTimeLine() {
        timeLine.reset();
        adapter.notifyDataSetChanged();
    }

    /**
     * 寻找离当前位置最近的有录像的分钟
     */
    public final boolean findNearestRecordDay() {
        TreeMap<Integer, Boolean> recordFlags = DataCenter.getInstance().getWeekReportFlags();

        // A flagged current minute returns true without moving the position.
        if (recordFlags != null && recordFlags.containsKey(timeLine.firstIndex)) {
            Boolean flag = recordFlags.get(timeLine.firstIndex);
            if (Boolean.TRUE.equals(flag)) return true;
        }
        if (recordFlags == null) {
            return false;
        }

        int nextFound = 0;
        int nextDay = timeLine.firstIndex + 1;
        // Scans upward for the first flagged minute, treating keys as running from 0 up to the
        // map's size.
        while (nextDay < recordFlags.size()) {
            Boolean val = recordFlags.get(nextDay);
            if (Boolean.TRUE.equals(val)) {
                nextFound = 1;
                break;
            }
            nextDay++;
        }

        int prevFound = 0;
        int prevDay = timeLine.firstIndex - 1;
        while (prevDay >= 0) {
            Boolean val = recordFlags.get(prevDay);
            if (Boolean.TRUE.equals(val)) {
                prevFound = 1;
                break;
            }
            prevDay--;
        }

        // Ties go to the earlier minute: at firstIndex 100 with flags at 97 and 103 both distances
        // are 3, so 97 is chosen. Any move also resets the second to 0.
        if (prevFound != 0 && nextFound != 0) {
            int diffNext = Math.abs(nextDay - timeLine.firstIndex);
            int diffPrev = Math.abs(prevDay - timeLine.firstIndex);
            timeLine.firstIndex = diffNext >= diffPrev ? prevDay : nextDay;
            timeLine.lastIndex = 0;
        } else if (nextFound != 0) {
            timeLine.firstIndex = nextDay;
            timeLine.lastIndex = 0;
        } else if (prevFound != 0) {
            timeLine.firstIndex = prevDay;
            timeLine.lastIndex = 0;
        }

        return nextFound != 0 || prevFound != 0;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Turns the tapped item into its starting minute, less the padCount / 2 leading items,
        // then moves to the first flagged minute at or after it.
        int idx = (position - timeLine.padCount / 2) * timeLine.intervalMinutes;
        TreeMap<Integer, Boolean> recordFlags = DataCenter.getInstance().getWeekReportFlags();
        if (recordFlags != null && !recordFlags.isEmpty()) {
            for (int i = idx; i < recordFlags.size(); i++) {
                if (recordFlags.get(i) != null && recordFlags.get(i)) {
                    int slot = i / timeLine.intervalMinutes;
                    // Pixel offset of that minute inside its item; with width 1080, padCount 6,
                    // interval 10 and minute 65 this gives slot 6 and 1080 / 6 * 5 / 10 = 90 px.
                    int secondOffset = screenWidth / timeLine.padCount * (i % timeLine.intervalMinutes) / timeLine.intervalMinutes;
                    timeLine.firstIndex = slot * timeLine.intervalMinutes + i % timeLine.intervalMinutes;
                    timeLine.lastIndex = 0;
                    layoutManager.scrollToPositionWithOffset(slot, -1 * secondOffset);
                    notifyTimeListener();
                    break;
                }
            }
        }
    }

    /** The strip's scroll state as the activity sets it: only a drag reports time changes. */
    public void setScrollState(int state) {
        dragging = state == RecyclerView.SCROLL_STATE_DRAGGING;
    }

    /** Lays the strip out again for the window's width now (it changes on rotation), at the same time. */
    public void refreshLayout() {
        if (recyclerView == null || timeLine == null || activity == null) return;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Nothing to do when the width is unchanged; otherwise the time is read before screenWidth
        // changes, because the adapter is built with the width and must be replaced.
        if (dm.widthPixels == screenWidth) return;
        int seconds = getCurrentSeconds();
        screenWidth = dm.widthPixels;
        adapter = new MatchRoundAdapter(activity, timeLine.rows, screenWidth, timeLine.padCount, timeLine.intervalMinutes);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        recyclerView.setAdapter(adapter);
        seekToSeconds(seconds);
    }

    public int getCurrentSeconds() {
        // Seconds since the start of the day, for example minute 62 and second 5 give 3725.
        return timeLine.firstIndex * 60 + timeLine.lastIndex;
    }

    public TimeGridBuilder getTimeLine() {
        return timeLine;
    }

    public final void initTimeLine() {
        timeLine = new TimeGridBuilder();
        adapter = new MatchRoundAdapter(activity, timeLine.rows, screenWidth, timeLine.padCount, timeLine.intervalMinutes);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        recyclerView.setAdapter(adapter);
        // The no-argument Handler is bound to the looper of the thread calling initTimeLine, so
        // the Timer's message makes the scroll and listener calls run there instead of on the
        // timer thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                seekToSeconds(getCurrentSeconds());
                notifyTimeListener();
            }
        };
    }

    public final void initViews() {
        cloudTipLayout = rootView.findViewById(R.id.ll_cloud_service_tip);
        recordColorLayout = rootView.findViewById(R.id.remoteplay_record_type_color);

        calendarButton = rootView.findViewById(R.id.btn_show_calendar);
        // Opens the date chooser of whichever host activity holds this fragment; the listener
        // always returns false.
        calendarButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                if (getActivity() instanceof PlayBackActivity) {
                    ((PlayBackActivity) getActivity()).showCalendar();
                    new EventTracker(AppEvent.CLICK_CARD_PLAY_BACK_CALENDER).addParam("rect_point", "中间").report();
                } else if (getActivity() instanceof SytaToActivity) {
                    ((SytaToActivity) getActivity()).openCalendar();
                } else if (getActivity() instanceof PlayBackPortraitActivity) {
                    ((PlayBackPortraitActivity) getActivity()).showDatePicker();
                } else if (getActivity() instanceof SytaToPortraitActivity) {
                    ((SytaToPortraitActivity) getActivity()).exitFullWnd();
                }
                return false;
            }
        });

        rootView.findViewById(R.id.tv_buy_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless ability info for the current device is available.
                SysDevAbilityInfoBean abilityInfoBean = DeviceCapabilityManager.getInstance().getDeviceAbility(getContext(), DataCenter.getInstance().getCurrentDeviceSn());
                if (abilityInfoBean != null) {
                    // The device counts as NVR when its supported configs contain the channel key,
                    // and only then are the NVR flag and a channel, floored at 0, added to the
                    // purchase page intent.
                    boolean isNvr = abilityInfoBean.getConfigSupports().containsKey("xmc.css.vid.enable.channels");
                    Intent intent;
                    if (AppUtils.isNewCloudWeb()) {
                        intent = new Intent(getContext(), CloudWebActivity.class);
                    } else {
                        intent = new Intent(getContext(), OldCloudWebActivity.class);
                    }
                    new EventTracker(AppEvent.PAGE_CLOUD_PLAY_BACK_BUY_CLOUD).report();
                    intent.putExtra("goodsType", "xmc.css");
                    intent.putExtra("devId", DataCenter.getInstance().getCurrentDeviceSn());
                    intent.putExtra("devType", DataCenter.getInstance().getIpcVersion());
                    if (isNvr) {
                        intent.putExtra("isNvr", true);
                        intent.putExtra("chnId", Math.max(channelIndex, 0));
                    }
                    startActivity(intent);
                }
            }
        });

        bannerLayout = rootView.findViewById(R.id.banner_rl);
        // Height -1 is MATCH_PARENT; the arrow is centred over the strip and added after it, so it
        // draws on top as the position marker.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                -1
        );
        recyclerView = new XMRecyclerView(activity, null);
        bannerLayout.addView(recyclerView);
        ImageView arrow = new ImageView(activity);
        arrow.setImageResource(R.drawable.arrows);
        arrow.setScaleType(ImageView.ScaleType.FIT_XY);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        bannerLayout.addView(arrow, params);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int state) {
                switch (state) {
                    // A new drag cancels any pending snap and unlocks time tracking before the
                    // start callback.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        synchronized (lock) {
                            scrollLocked = false;
                        }
                        if (actionListener != null) {
                            actionListener.onScrollStart();
                        }
                        dragging = true;
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        // Snap to the nearest recorded position one second after scrolling stops
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (findNearestRecordDay()) {
                                    if (timer != null) {
                                        timer.cancel();
                                        timer = null;
                                    }
                                    handler.sendEmptyMessage(0);
                                } else {
                                    synchronized (lock) {
                                        scrollLocked = true;
                                    }
                                }
                            }
                        }, 1000);
                        if (actionListener != null) {
                            actionListener.onScrollEnd();
                        }
                        dragging = false;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                if (scrollLocked) return;

                // Seconds scrolled past the start of the first visible block
                int block = layoutManager.findFirstVisibleItemPosition();
                // Seconds scrolled past the left edge of the first visible item. Example with left
                // -37, padCount 6, interval 10 and width 1080: 37 * 6 * 10 * 60 / 1080 = 123, so
                // in item 6 the minute is 62 and the second 3.
                int offset = recyclerView.getChildAt(0).getLeft() * -1 * timeLine.padCount * timeLine.intervalMinutes * 60 / screenWidth;
                timeLine.firstIndex = block * timeLine.intervalMinutes + offset / 60;
                timeLine.lastIndex = offset % 60;

                if (actionListener != null) {
                    // Year, month, day, hour, minute and second are packed by FunSDK into one int
                    // time value for the listener.
                    int[] timeInt = new int[]{
                            timeLine.calendar.get(Calendar.YEAR),
                            timeLine.calendar.get(Calendar.MONTH) + 1,
                            timeLine.calendar.get(Calendar.DAY_OF_MONTH),
                            timeLine.firstIndex / 60,
                            timeLine.firstIndex % 60,
                            timeLine.lastIndex
                    };
                    int currentTime = FunSDK.ToTimeType(timeInt);
                    if (lastTimeValue != currentTime) {
                        lastTimeValue = currentTime;
                        if (dragging && actionListener != null) {
                            actionListener.onTimeChanged(lastTimeValue);
                        }
                    }
                }
            }
        });
    }

    public boolean isScrollLocked() {
        synchronized (lock) {
            return scrollLocked;
        }
    }

    /**
     * Moves the position to 00:00:00 without scrolling the strip.
     */
    public void resetPosition() {
        timeLine.firstIndex = 0;
        timeLine.lastIndex = 0;
        if (downloadHandle != 0) {
            FunSDK.CancelDownloadRecordImage(DataCenter.getInstance().getCurrentDeviceSn(), downloadHandle);
            this.downloadHandle = 0;
        }
    }

    public final void notifyTimeListener() {
         if (timeListener != null) {
            // Reports this fragment's class with the current second of the day so the callback can
            // tell which view changed it.
            timeListener.onFragmentSeek(this.getClass(), getCurrentSeconds());
        }
    }

    public void setDateAndRecords(Calendar calendar, char[][] records) {
        // The calendar supplies the date part of times reported while dragging; records are handed
        // to the time grid to rebuild its rows.
        timeLine.calendar = calendar;
        timeLine.buildRows(records);
        calendarButton.setRightText(String.format("%04d/%02d/%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
    }

    public void setTimeListener(PlayBackCallback listener) {
        this.timeListener = listener;
    }

    public void setActionListener(ScrollActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Implemented by the host to follow drags: onTimeChanged receives the packed FunSDK time
     * value.
     */
    public interface ScrollActionListener {
        void onTimeChanged(int time);
        void onScrollStart();
        void onScrollEnd();
    }
}
