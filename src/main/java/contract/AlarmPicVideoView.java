package contract;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.sydevia.data.RecFaceMemberBean;

import java.util.List;

/**
 * The alarm picture/video screen as AlarmPicVideoShowPresenter drives it.
 */
public interface AlarmPicVideoView {
    Context getContext();

    /** The alarm shown now, null when none is. */
    AlarmPicVideoInfo getSelectedAlarm();

    /** Whether the screen waits for the player to be ready before it plays. */
    boolean isWaitingToPlay();

    void onPlayReady();

    void showLoading(boolean show);

    void onChannelNameUpdated();

    void onStorageCountUpdated();

    /** The device's login/state answer: success and the SDK's code. */
    void onDeviceInfoResult(boolean success, int code);

    /** An alarm search ended; more results follow when continued. */
    void onSearchFinished(boolean continued);

    void onDeleteResult(boolean success);

    void onCloudUploadSuccess();

    /** Cloud service state of the channel: video encrypted, and whether to show the tips. */
    void showCloudServiceState(boolean encrypted, boolean showTips);

    void updatePlayState(int playState);

    /** Playback position: percent, seconds from the start, and the file's length. */
    void updatePlayProgress(int progress, int seconds, long fileTime);

    void onFaceMembersResult(List<RecFaceMemberBean> members);

    void onVideoSingleTap(View view, MotionEvent event);

    void onVideoDoubleTap();

    void onFishEyeFrame(SDK_FishEyeFrame frame);

    void onVideoInfoReceived();
}
