package contract;

import android.content.Context;

import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.List;

/**
 * The cloud service transfer screen: the devices a cloud service can move to, as its presenter
 * and its list adapter drive it.
 */
public interface CloudListView {
    Context getContext();

    void onRefreshState(boolean refreshing);

    void onDeviceListLoaded(List<SDBDeviceInfo> devices);

    /** A device of the list was picked as the service's new owner. */
    void onDeviceSelected(int position, SDBDeviceInfo device);

    void onTransferResult(boolean success);
}
