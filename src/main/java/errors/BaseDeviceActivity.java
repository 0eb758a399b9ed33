/*
 * Base activity that, once data is loaded, builds a NetworkStateHelper with itself as the
 * NetworkStateListener and tears it down on destroy. onDataLoaded fetches the DeviceNameProvider
 * singleton and asks the subclass whether session cleanup is needed; initHelper then creates the
 * helper only when that provider is non-null. onDestroy restores the network and clears the
 * DataCenter address when cleanup was requested, then destroys the helper.
 */
package errors;

import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.utils.DeviceNameProvider;
import com.sydevia.utils.NetworkStateHelper;

import listener.NetworkStateListener;

public abstract class BaseDeviceActivity extends DeviceBaseActivity implements NetworkStateListener
{
    public DeviceNameProvider configManager;
    public NetworkStateHelper helper;
    public boolean cleanupOnExit = false;

    @Override
    public void onDataLoaded(Bundle savedInstanceState)
    {
        this.configManager = DeviceNameProvider.getInstance(this.getApplicationContext());
        this.cleanupOnExit = this.needsSessionCleanup();
        this.initHelper();
    }

    public abstract boolean needsSessionCleanup();

    /**
     * Still returns null while configManager is null, for example before onDataLoaded.
     */
    public NetworkStateHelper getHelper()
    {
        if (this.helper == null)
            this.initHelper();

        return this.helper;
    }


    /**
     * The fallback singleton is not stored, so configManager stays null.
     */
    public DeviceNameProvider getConfigManager()
    {
        return this.configManager == null ? DeviceNameProvider.getInstance(this.getApplicationContext()) : this.configManager;
    }

    public final void initHelper()
    {
        if (this.configManager != null)
            this.helper = new NetworkStateHelper(this, this.configManager);
    }

    @Override
    public void onNetworkStateChanged(NetworkInfo.DetailedState state, int netType, String ssid, String bssid)
    {
    }

    @Override
    public void onConnectionTypeChanged(int connType)
    {
    }



    /**
     * Keeps the field set, so onDestroy still destroys the helper later.
     */
    public void releaseHelper()
    {
        if (this.helper != null)
            this.helper.release(this);
    }

    @Override
    public void onDestroy()
    {
        Log.e(TAG, "onDestroy");

        if (this.helper != null)
        {
            // Runs only when needsSessionCleanup returned true in onDataLoaded, and before destroy
            // releases the helper.
            if (this.cleanupOnExit)
            {
                this.helper.restoreNetwork();
                DataCenter.getInstance().setAddress(null);
            }

            this.helper.destroy();
            this.helper = null;
        }

        super.onDestroy();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
}
