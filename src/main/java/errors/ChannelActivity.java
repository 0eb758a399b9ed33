/*
 * Base screen that starts and stops a RemoteKeepAlive and can wake the device, giving up after two
 * 15-second timeouts. onCreate builds the subclass model with its device id before super.onCreate.
 * It then starts the keep-alive when shouldRequestChannels is true, and registers with the
 * ChannelInfoManager singleton when shouldWakeDevice is true. onStop and onRestart pause and
 * resume the keep-alive, and onDestroy cancels pending timeouts and unregisters.
 */
package errors;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.device3.ChannelInfoManager;
import app.device3.RemoteKeepAlive;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import presenter.WbsSmartAlertPresenterContract;

public abstract class ChannelActivity<T extends WbsSmartAlertPresenterContract> extends PermissionActivity implements ChannelInfoManager.OnChannelStateListener
{
    public T deviceModel;
    public ChannelInfoManager wakeManager;
    public RemoteKeepAlive wakeHelper;
    /**
     * Once true, the wake timeouts no longer finish the screen; here only the else branch of
     * onCreate sets it, and the base onChannelState leaves it unchanged.
     */
    public boolean wakeCompleted;
    /**
     * Chooses the number given to startKeepAlive: the device's channel count when true,
     * getCurrentChannel when false, which is the default.
     */
    public boolean useChannelCount;
    /**
     * Bound to the main looper, so the timeout Runnables run on the UI thread, where Toast and
     * finish are called.
     */
    private final Handler wakeTimeoutHandler = new Handler(Looper.getMainLooper());

    public abstract boolean shouldWakeDevice();

    public abstract boolean shouldRequestChannels();

    public abstract T createDeviceModel();

    /**
     * If DataCenter has no device for getScreenDevId, getCurrentChannel is used instead.
     */
    private int getChannelCount()
    {
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(this.getScreenDevId());
        return deviceInfo == null ? this.getCurrentChannel() : deviceInfo.getChnCount();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The model gets its id before super.onCreate, so it is ready for anything the base
        // onCreate triggers.
        this.deviceModel = this.createDeviceModel();

        if (this.deviceModel != null)
        {
            String deviceId = this.getIntent().getStringExtra("devId");

            // A missing or empty extra falls back to getScreenDevId.
            if (StringUtils.isStringNULL(deviceId))
                deviceId = this.getScreenDevId();

            this.deviceModel.setDevId(deviceId);
        }

        super.onCreate(savedInstanceState);

        if (this.shouldRequestChannels())
        {
            this.wakeHelper = new RemoteKeepAlive();
            this.wakeHelper.startKeepAlive(this.getScreenDevId(), this.useChannelCount ? this.getChannelCount() : this.getCurrentChannel());
        }

        if (this.shouldWakeDevice())
        {
            this.getBarHelper().show();

            this.wakeManager = ChannelInfoManager.getInstance();
            this.wakeManager.addListener(this);
            this.wakeManager.wakeUp(this.getScreenDevId());
            this.wakeManager.loadChannels(this, this.getScreenDevId());

            // If wakeCompleted is still false after 15 s, wake is sent again. If it is still false
            // a further 15 s later, the failure toast shows and the screen finishes.
            Handler handler = this.wakeTimeoutHandler;
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!wakeCompleted)
                    {
                        if (wakeManager != null)
                            wakeManager.wakeUp(getScreenDevId());

                        handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (!wakeCompleted)
                                {
                                    Toast.makeText(ChannelActivity.this, FunSDK.TS("TR_Chn_Wake_Up_Failed"), Toast.LENGTH_LONG).show();
                                    ChannelActivity.this.finish();
                                }
                            }
                        }, 15000L);
                    }
                }
            }, 15000L);
        }

        else
            this.wakeCompleted = true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Drops both pending timeouts, so neither can toast or finish after destroy.
        this.wakeTimeoutHandler.removeCallbacksAndMessages(null);

        this.wakeHelper = null;

        if (this.wakeManager != null)
        {
            this.wakeManager.release(this, this.getScreenDevId());
            this.wakeManager.removeListener(this);
            this.wakeManager = null;
        }
    }

    @Override
    public void onRestart()
    {
        super.onRestart();

        // onCreate does the first start; this resumes the keep-alive that onStop stopped.
        if (this.wakeHelper != null && this.shouldRequestChannels())
            this.wakeHelper.startKeepAlive(this.getScreenDevId(), this.useChannelCount ? this.getChannelCount() : this.getCurrentChannel());
    }
    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        if (this.wakeHelper != null && this.shouldRequestChannels())
            this.wakeHelper.stopKeepAlive();
    }

    @Override
    public void onChannelState(String deviceId, int channelCount, int status, boolean success)
    {
    }
}
