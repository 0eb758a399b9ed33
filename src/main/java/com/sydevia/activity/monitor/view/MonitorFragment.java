/*
 * Drives the live controls under a player owned by the host activity: each button or PTZ move
 * calls the host (a PreviewView) or its RealPlayPresenter, and updateState then repaints labels
 * and enabled states from the player. When no device id is set, the DataCenter's current device is
 * used. A FunSDK user id is registered when the view is created and unregistered in release, which
 * onDestroyView calls. Setters store their value and then refresh. Both refresh methods return
 * early until rootView exists, so values set before the view is created are only stored and are
 * shown by the refresh at the end of createContentView.
 */
package com.sydevia.activity.monitor.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.devset.tour.view.TourFragment;
import com.sydevia.utils.DeviceSupportUtils;
import com.xm.ui.widget.ptzview.PtzView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.MonitorBannerAdapter;
import app.monitor.play.RealPlayPresenter;
import app.player.PreviewView;
import app.util.PreferenceHelper;
import devtype.DeviceTypes;
import event.EventBus;

/**
 * The live page of the monitor's bottom pager: snapshot, record, sound and stream buttons and the
 * PTZ pad of the device shown above. It works on the host activity's player (PreviewView).
 */
public class MonitorFragment extends BaseFragment implements IFunSDKResult, PtzView.PtzListener {

    /** Step of one PTZ move. */
    public static final int PTZ_STEP = 4;

    /**
     * May stay empty: getDevId then falls back to the DataCenter's current device.
     */
    public String devId;
    public String playDevId;
    /**
     * FunSDK user handle used for PTZ commands; release unregisters it and sets it back to 0.
     */
    public int userId;
    public PreviewView host;

    public TextView stateText;
    public Button captureButton;
    public Button recordButton;
    public Button soundButton;
    public Button streamButton;
    /** Hold to talk to the device (the host's talk listener). */
    public Button talkButton;
    public PtzView ptzView;

    public boolean muted;
    /**
     * Set by setRecordState, but updateState recomputes it from the player, so it only survives
     * while the stream plays.
     */
    public boolean recording;
    public boolean switchOpen;
    public boolean openState;
    public boolean electronicStabilization;
    public int level;
    public int mode;
    public int rollover;
    /**
     * -1 means no function is chosen; the value is a key into functionStates, read by refreshView.
     */
    public int selectedPosition = -1;
    /**
     * Only an explicit false hides the PTZ pad for a position; a position with no entry counts as
     * enabled.
     */
    public final Map<Integer, Boolean> functionStates = new HashMap<>();

    public OnLockChangeListener lockChangeListener;
    public TourFragment.TourListener tourListener;

    /** Told while the PTZ pad is held (locked), so the pager does not swipe meanwhile. */
    public interface OnLockChangeListener {
        void onLockChanged(boolean locked);
    }

    /**
     * Orders the function items as the user saved them (ChangeItemDialog, per device and channel):
     * the saved types first in that order, the others after them as they were.
     */
    public static List<MonitorBannerAdapter.MonitorItem> sortItemsBySaved(List<MonitorBannerAdapter.MonitorItem> items, Context context) {
        // Null input is returned unchanged rather than failing.
        if (items == null || context == null) {
            return items;
        }
        // The key uses the DataCenter's current device and screen mode, not this fragment's devId,
        // so each device and channel keeps its own order.
        String saved = PreferenceHelper.getInstance(context).getString("monitor_change_item_sort_"
                + DataCenter.getInstance().getCurrentDeviceSn() + "_" + DataCenter.getInstance().getScreenMode(), "");
        if (TextUtils.isEmpty(saved)) {
            return items;
        }
        List<MonitorBannerAdapter.MonitorItem> rest = new ArrayList<>(items);
        List<MonitorBannerAdapter.MonitorItem> sorted = new ArrayList<>();
        // Example: saved "3,x,1" with items of types 1, 2 and 3 gives 3, 1, 2; "x" fails to parse
        // and is skipped.
        for (String type : saved.split(",")) {
            int t;
            try {
                t = Integer.parseInt(type.trim());
            } catch (NumberFormatException e) {
                continue;
            }
            for (int i = 0; i < rest.size(); i++) {
                // Only the first remaining item of a type is moved per saved entry, and it leaves
                // rest, so no item appears twice even if a type is saved twice.
                if (rest.get(i).type == t) {
                    sorted.add(rest.remove(i));
                    break;
                }
            }
        }
        sorted.addAll(rest);
        return sorted;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_monitor_live, container, false);
        // Outside a PreviewView, host stays null and getPlayer returns null, so the play controls
        // do nothing but show the not-playing toast.
        if (getActivity() instanceof PreviewView) {
            host = (PreviewView) getActivity();
        }
        // Registers this fragment as the SDK result receiver; OnFunSDKResult ignores every message
        // and returns 0.
        userId = FunSDK.GetId(userId, this);
        stateText = rootView.findViewById(R.id.monitor_live_state);
        captureButton = rootView.findViewById(R.id.monitor_live_capture);
        recordButton = rootView.findViewById(R.id.monitor_live_record);
        soundButton = rootView.findViewById(R.id.monitor_live_sound);
        streamButton = rootView.findViewById(R.id.monitor_live_stream);
        talkButton = rootView.findViewById(R.id.monitor_live_talk);
        ptzView = rootView.findViewById(R.id.monitor_live_ptz);
        captureButton.setOnClickListener(v -> capture());
        recordButton.setOnClickListener(v -> toggleRecord());
        soundButton.setOnClickListener(v -> setMute(!muted));
        // Flips between main (0) and extra (1); without a host it always asks for 0.
        streamButton.setOnClickListener(v -> {
            // 0 main (HD), 1 extra (SD)
            switchStream(host != null && host.getStreamType() == 0 ? 1 : 0);
        });
        // Hold-to-talk is wired only when the host is a MonitorActivity, which owns the talk
        // listener.
        if (getActivity() instanceof MonitorActivity) {
            talkButton.setOnTouchListener(((MonitorActivity) getActivity()).talkTouchListener);
        }
        ptzView.setOnPtzViewListener(this);
        refreshView();
        return rootView;
    }

    public final RealPlayPresenter getPlayer() {
        return host != null ? host.getPlayerState() : null;
    }

    public String getDevId() {
        if (TextUtils.isEmpty(devId)) {
            return DataCenter.getInstance().getCurrentDeviceSn();
        }
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
        refreshView();
    }

    /** The device whose stream plays in the window (the one shown unless it is another). */
    public void setPlayDevId(String devId) {
        this.playDevId = devId;
        if (TextUtils.isEmpty(this.devId)) {
            this.devId = devId;
        }
        refreshView();
    }

    public boolean isPlaying() {
        return host != null && host.isPlaying();
    }

    public boolean isTalkAvailable() {
        String id = getDevId();
        return DeviceTypes.isTalkDevice(DataCenter.getInstance().getDevType(id))
                || FunSDK.GetDevAbility(id, "OtherFunction/SupportTwoWayVoiceTalk") > 0;
    }

    /** A device operation (login, wake up) ended: on success for this device the live view starts. */
    public void onDeviceResult(String id, int result, boolean notice) {
        if (!TextUtils.equals(id, getDevId())) {
            return;
        }
        // Non-negative results count as success; failures show a toast only when notice is set.
        if (result >= 0) {
            if (host != null) {
                host.onDeviceReady();
            }
        } else if (notice && getContext() != null) {
            Toast.makeText(getContext(), FunSDK.TS("TR_Operation_Failed") + " (" + result + ")", Toast.LENGTH_LONG).show();
        }
        updateState();
    }

    public void onEvent(EventBus.Event event) {
        updateState();
    }

    /** Moves the PTZ in the pad's direction (the SDK's commands: 0 up, 1 down, 2 left, 3 right) or stops it. */
    public void onPtzAction(int direction, boolean stop) {
        RealPlayPresenter player = getPlayer();
        // Without a player, the DataCenter's screen mode stands in as the channel.
        int chn = player != null ? player.getChannel() : DataCenter.getInstance().getScreenMode();
        FunSDK.DevPTZControl(userId, getDevId(), chn, direction, stop ? 1 : 0, PTZ_STEP, 0);
        if (lockChangeListener != null) {
            // The pager is locked while a move is held and unlocked when it stops.
            lockChangeListener.onLockChanged(!stop);
        }
    }

    @Override
    public void onDirectionChanged(int direction, boolean isStop) {
        onPtzAction(direction, isStop);
    }

    public void capture() {
        RealPlayPresenter player = getPlayer();
        // A non-null player implies a non-null host, which is why host is used below without a
        // check.
        if (player == null || !isPlaying()) {
            Toast.makeText(getContext(), FunSDK.TS("video_not_play"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: device "abc" at time 1000 ms gives a file "abc_1000.jpg" in that device's cache
        // folder.
        String path = MyApplication.getCacheSubDir(getDevId()) + File.separator
                + getDevId() + "_" + System.currentTimeMillis() + ".jpg";
        // the device's answer (5507) comes to the player, which hands a saved picture on here
        player.setRecordResultListener((result, fileName, playHandle) -> host.onSnapshotDone());
        // The listener is set before the snapshot is requested, so the player already holds it
        // when the device answers.
        FunSDK.MediaSnapImage(player.getPlayHandle(), path, 0);
    }

    public final void toggleRecord() {
        RealPlayPresenter player = getPlayer();
        if (player == null || !isPlaying()) {
            Toast.makeText(getContext(), FunSDK.TS("video_not_play"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (player.isRecording()) {
            player.stopRecord();
            host.onRecordStopped();
        } else {
            String path = MyApplication.getMediaSubDir(getDevId()) + File.separator
                    + getDevId() + "_" + System.currentTimeMillis() + ".mp4";
            // The host is told only when recording really started; on failure the buttons stay as
            // they were.
            if (player.startRecord(path)) {
                host.onRecordStarted();
            }
        }
    }

    public void pause() {
        RealPlayPresenter player = getPlayer();
        if (player != null) {
            // the player's stopPlay opens the stream again 500 ms later: stopAndClear closes it
            player.stopAndClear();
            host.onPlayStopped();
        }
        updateState();
    }

    public void resume() {
        // Playback is restarted only when it is stopped, so resuming a playing stream does not
        // reopen it.
        if (host != null && !host.isPlaying()) {
            host.onDeviceReady();
        }
        updateState();
    }

    public void stopPlay() {
        // Talk is released before the stream is closed.
        stopTalk();
        pause();
    }

    public void release() {
        stopTalk();
        FunSDK.UnRegUser(userId);
        userId = 0;
    }

    public void stopTalk() {
        RealPlayPresenter player = getPlayer();
        if (player != null && player.isTalking()) {
            player.releaseTalk();
        }
    }

    public void switchStream(int stream) {
        if (host != null) {
            host.setStreamType(stream);
        }
        updateState();
    }

    public void setMute(boolean isMute) {
        muted = isMute;
        // The flag is kept even without a host, so the sound label still follows the button.
        if (host != null) {
            host.setAudioOn(!isMute);
        }
        updateState();
    }

    /** Closes what another function left open: the talk and the function panels. */
    public void closeOtherFunctions() {
        stopTalk();
        resetFunctionView();
    }

    /** Back to the plain live page: no function chosen, the PTZ pad released. */
    public void resetFunctionView() {
        selectedPosition = -1;
        if (lockChangeListener != null) {
            lockChangeListener.onLockChanged(false);
        }
        refreshView();
    }

    public void selectPosition(int position) {
        selectedPosition = position;
        refreshView();
    }

    public void setFunctionState(int function, boolean enable) {
        functionStates.put(function, enable);
        refreshView();
    }

    public void setLevel(int level) {
        this.level = level;
        updateState();
    }

    public void setMode(int mode) {
        this.mode = mode;
        updateState();
    }

    public void setRollover(int rollover) {
        this.rollover = rollover;
        updateState();
    }

    /** The watch point switch: the tour page is told when it turns on or off. */
    public void setSwitchState(boolean isOpen) {
        // The tour page hears only real changes; setting the same value twice notifies once.
        boolean changed = switchOpen != isOpen;
        switchOpen = isOpen;
        if (changed && tourListener != null) {
            tourListener.onWatchPointSet(isOpen);
        }
        updateState();
    }

    public void setOpenState(boolean isOpen) {
        openState = isOpen;
        updateState();
    }

    public void setElectronicStabilization(boolean isElectronicStabilization) {
        electronicStabilization = isElectronicStabilization;
        updateState();
    }

    public void setRecordState(boolean isRecord) {
        recording = isRecord;
        updateState();
    }

    public void setOnLockChangeListener(OnLockChangeListener listener) {
        this.lockChangeListener = listener;
    }

    public void setTourListener(TourFragment.TourListener tourListener) {
        this.tourListener = tourListener;
    }

    /** Shows the buttons as the player and the device stand. */
    public void refreshView() {
        // Called from setters that may run before the view exists.
        if (rootView == null) {
            return;
        }
        // Example: with selectedPosition -1 and an empty map, get returns null, which is not
        // FALSE, so the pad shows if the host allows PTZ or the device supports it on channel 0.
        // Without a host it shows.
        boolean ptz = !Boolean.FALSE.equals(functionStates.get(selectedPosition))
                && (host == null || host.isPtzEnabled() || DeviceSupportUtils.supportsPtz(getDevId(), 0));
        ptzView.setVisibility(ptz ? View.VISIBLE : View.GONE);
        updateState();
    }

    public void updateState() {
        if (rootView == null) {
            return;
        }
        RealPlayPresenter player = getPlayer();
        boolean playing = isPlaying();
        // Reads as (player records) or (flag set and stream playing). Example: the flag is true
        // but playback stopped, so it becomes false.
        recording = player != null && player.isRecording() || recording && playing;
        captureButton.setEnabled(playing);
        recordButton.setEnabled(playing);
        talkButton.setEnabled(playing);
        recordButton.setText(FunSDK.TS(recording ? "TR_Stop_Record" : "TR_Record"));
        soundButton.setText(FunSDK.TS(muted ? "TR_Sound_Off" : "TR_Sound_On"));
        streamButton.setText(FunSDK.TS(host != null && host.getStreamType() == 0 ? "HD" : "SD"));
        // While playing only the id shows; otherwise the id is followed by "not playing" or
        // "offline", depending on the DataCenter's online state.
        stateText.setText(getDevId() + (playing ? "" : " - " + FunSDK.TS(
                DataCenter.getInstance().isDeviceOnline(getDevId()) ? "TR_Not_Playing" : "TR_Device_Offline")));
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onDestroyView() {
        // Talk and the SDK user are released while the player and host are still reachable, before
        // the view goes away.
        release();
        super.onDestroyView();
    }
}
