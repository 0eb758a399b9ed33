package device.list;

import account.AccountManager;
import account.BaseManager;

import et.t_2;

import java.util.List;

import presenter.BasePresenter;

import views.DeviceListView;

public final class DeviceListPresenter extends BasePresenter<AccountManager> {

    public final List<String> devList;

    public final DeviceListView listView;

    /**
     * devList is taken once, here. Later refreshes pass this same reference rather than asking the
     * manager again.
     */
    public DeviceListPresenter(DeviceListView view) {
        super();
        t_2.j(view, "ixmDeviceListView");
        AccountManager manager = getManager();
        if (manager == null) {
            t_2.u();
        }
        this.devList = manager.getDevList();
        t_2.e(devList, "manager!!.devList");
        listView = view;
    }

    @Override
    public AccountManager getAccountManager() {
        AccountManager accountManager = AccountManager.getInstance();
        t_2.e(accountManager, "XMAccountManager.getInstance()");
        return accountManager;
    }

    public List<String> getDevList() {
        return devList;
    }

    public final DeviceListView getListView() {
        return listView;
    }

    /**
     * Only completion refreshes the view; per-device results trigger no UI update.
     */
    public void loadDevices() {
        BaseManager.DeviceListCallback callback = new BaseManager.DeviceListCallback() {
            @Override
            public void onFinished() {
                DeviceListView view = getListView();
                if (view == null) {
                    t_2.u();
                }
                view.refreshDeviceList();
            }

            @Override
            public void onDeviceDone(String devId) {
                t_2.j(devId, "devId");
            }
        };
        AccountManager manager = getManager();
        if (manager == null) {
            t_2.u();
        }
        // The device list is refreshed from the list captured at construction.
        manager.refreshDevices(getDevList(), callback);
    }
}
