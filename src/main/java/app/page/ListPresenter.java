/*
 * Exposes the AccountManager's list and, on load, submits that list back to the manager. The
 * ViewActionListener is dismissed once the whole submission finishes.
 */
package app.page;

import com.xm.activity.base.ManagerPresenter;

import java.util.List;

import account.AccountManager;
import account.BaseManager;
import ui.callbacks.ViewActionListener;

public class ListPresenter extends ManagerPresenter<AccountManager> {

    public ViewActionListener view;

    public ListPresenter(ViewActionListener view) {
        this.view = view;
    }

    public List<String> getItems() {
        return manager.getList();
    }

    @Override
    public AccountManager createManager() {
        return AccountManager.getInstance();
    }

    public void load() {
        // Submits the same items that getItems returns. onDeviceDone is empty, so answers for
        // single items are dropped.
        manager.submit(manager.getList(), new BaseManager.DeviceListCallback() {
            @Override
            public void onFinished() {
                // Only completion dismisses the view; a single device's answer changes nothing.
                view.onDismiss();
            }

            @Override
            public void onDeviceDone(String info) {

            }
        });
    }
}
