/*
 * Runs live playback for one device. openPlayer asks the DeviceManager model for a BasePlayer on
 * the given surface for getDevId(), then registers this presenter as the player's listener. play,
 * pause and stop forward to that player, so openPlayer must run first or they throw
 * NullPointerException. Play state changes are passed to the ActivityHost. A password-invalid play
 * result opens a device-info dialog whose callback starts playback again.
 */
package app.monitor;

import android.view.View;
import android.view.ViewGroup;

import app.ui.dialog2.DialogHelper;

import com.lib.EFUN_ERROR;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;

import com.mobile.main.DataCenter;

import device.DeviceManager;

import kotlin.jvm.internal.Intrinsics;

import listener.DevicePasswordCallback;

import play.BasePlayer;

import presenter.BasePresenter;

import ui.host.ActivityHost;

public final class MonitorPresenter extends BasePresenter<DeviceManager> implements BasePlayer.OnPlayerListener {
    public final ActivityHost monitorView;
    public BasePlayer player;

    public MonitorPresenter(ActivityHost ixmMonitorView) {
        Intrinsics.checkParameterIsNotNull(ixmMonitorView, "ixmMonitorView");
        this.monitorView = ixmMonitorView;
    }

    @Override
    public void onPlayResult(BasePlayer player, int type, int value) {
        // Only EE_DVR_PASSWORD_NOT_VALID is handled. The device is looked up in DataCenter by
        // getDevId() and must exist, or a NullPointerException is thrown.
        if (value == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID) {
            SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(this.getDevId());
            if (device == null) {
                Intrinsics.throwNpe();
            }
            final SDBDeviceInfo deviceInfo = device;
            ActivityHost activityHost = monitorView;
            if (activityHost == null) {
                Intrinsics.throwNpe();
            }
            // Once the user sets a password, the callback calls play(), which starts the player
            // that openPlayer created.
            DialogHelper.showDeviceInfoDialog(activityHost.getActivity(), deviceInfo, type, new DevicePasswordCallback() {
                @Override
                public final void onPasswordSet(int i) {
                    MonitorPresenter.this.play();
                }
            });
        }
    }

    @Override
    public DeviceManager createModel() {
        // Supplies the shared DeviceManager singleton as this presenter's model, checked to be
        // non-null.
        DeviceManager deviceManager = DeviceManager.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(deviceManager, "DeviceManager.getInstance()");
        return deviceManager;
    }

    @Override
    public void onViewClick(View view) {
    }

    @Override
    public void onPlayInfo(BasePlayer player, MsgContent data) {
    }

    @Override
    public void onPlayStateChanged(BasePlayer player, int state) {
        ActivityHost activityHost = monitorView;
        if (activityHost == null) {
            Intrinsics.throwNpe();
        }
        activityHost.setState(state);
    }

    @Override
    public void onConnectChanged(BasePlayer player, boolean isConnect, String clientInfo, String p_vendorInfo) {
    }

    public void stop() {
        BasePlayer recordManager = player;
        if (recordManager == null) {
            Intrinsics.throwNpe();
        }
        recordManager.stop();
    }

    public void openPlayer(ViewGroup surfaceView) {
        Intrinsics.checkParameterIsNotNull(surfaceView, "surfaceView");
        DeviceManager account_manager = getManager();
        if (account_manager == null) {
            Intrinsics.throwNpe();
        }
        // Each call replaces player with a new one for the current device id, and this presenter
        // becomes its listener.
        player = account_manager.createPlayer(surfaceView, getDevId());
        BasePlayer recordManager = player;
        if (recordManager == null) {
            Intrinsics.throwNpe();
        }
        recordManager.setOnPlayerListener(this);
    }

    public void play() {
        BasePlayer recordManager = player;
        if (recordManager == null) {
            Intrinsics.throwNpe();
        }
        recordManager.start();
    }

    public void pause() {
        BasePlayer recordManager = player;
        if (recordManager == null) {
            Intrinsics.throwNpe();
        }
        recordManager.pause();
    }
}
