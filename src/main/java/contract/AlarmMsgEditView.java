package contract;

import android.content.Context;

import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.mobile.base.DeviceBaseActivity;

import sdk.FunSdkListener;

/**
 * The alarm message edit screen as AlarmMsgEditPresenter drives it. onSdkStatus reports the
 * device state check (success, or -1 battery device, -2 offline, an SDK error).
 */
public interface AlarmMsgEditView extends FunSdkListener {
    Context getContext();

    DeviceBaseActivity getDeviceActivity();

    /** A query has ended; ready is true when more pages may follow. */
    void refreshList(boolean ready);

    /** The first alarm the user has selected. */
    AlarmPicVideoInfo getFirstSelectedInfo();

    /** Enables or ends load-more after the search state changed. */
    void updateLoadMoreState();

    void setLoading(boolean loading);

    /** A cloud file was found and is being downloaded. */
    void showDownloading();

    /** The data behind the screen changed; the screen refreshes as on resume. */
    void onResumeCallback();

    void onDeleteFinished(boolean success);
}
