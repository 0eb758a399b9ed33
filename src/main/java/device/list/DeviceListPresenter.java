/*
 * Holds the account manager's device list and asks the manager to refresh it, telling the view to
 * redraw when the refresh finishes. The constructor captures the manager's list once. loadDevices
 * passes that same list object back to refreshDevices.
 */
package device.list;

import account.AccountManager;
import account.BaseManager;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import presenter.BasePresenter;

import views.DeviceListView;

public final class DeviceListPresenter extends BasePresenter<AccountManager> {

    public final List<String> devList;

    public final DeviceListView listView;

    public DeviceListPresenter(DeviceListView view) {
        super();
        Intrinsics.checkParameterIsNotNull(view, "ixmDeviceListView");
        // getManager must already return non-null at construction; a null manager ends
        // construction with a NullPointerException.
        AccountManager manager = getManager();
        if (manager == null) {
            Intrinsics.throwNpe();
        }
        this.devList = manager.getDevList();
        Intrinsics.checkExpressionValueIsNotNull(devList, "manager!!.devList");
        listView = view;
    }

    @Override
    public AccountManager createModel() {
        AccountManager accountManager = AccountManager.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(accountManager, "XMAccountManager.getInstance()");
        return accountManager;
    }

    public List<String> getDevList() {
        return devList;
    }

    public final DeviceListView getListView() {
        return listView;
    }

    public void loadDevices() {
        // Only onFinished acts, by redrawing the view; onDeviceDone checks its id for null and
        // otherwise does nothing, so the view is not redrawn after each single device.
        BaseManager.DeviceListCallback callback = new BaseManager.DeviceListCallback() {
            @Override
            public void onFinished() {
                DeviceListView view = getListView();
                if (view == null) {
                    Intrinsics.throwNpe();
                }
                view.refreshDeviceList();
            }

            @Override
            public void onDeviceDone(String devId) {
                Intrinsics.checkParameterIsNotNull(devId, "devId");
            }
        };
        AccountManager manager = getManager();
        if (manager == null) {
            Intrinsics.throwNpe();
        }
        manager.refreshDevices(getDevList(), callback);
    }
}
