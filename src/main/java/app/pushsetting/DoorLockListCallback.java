/*
 * Copies the first door lock's message statistics enable flag into the view's push toggle once the
 * door lock list arrives.
 */
package app.pushsetting;

import androidx.annotation.Nullable;

import com.lib.sdk.bean.doorlock.DoorLockBean;

import java.util.List;

public class DoorLockListCallback extends PushSettingPresenterImpl.BaseCallback<List<DoorLockBean>> {
    public final PushSettingPresenterImpl presenter;

    public DoorLockListCallback(PushSettingPresenterImpl presenter) {
        // A qualified superclass constructor call is required because BaseCallback is an inner
        // class; it binds the callback to this presenter's counters and view.
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(@Nullable List<DoorLockBean> doorLockBeanList) {
        // Settles the load counter first. A null or empty list, or a first lock without
        // MessageStatistics, leaves the toggle unchanged.
        super.onSuccess(doorLockBeanList);
        if (doorLockBeanList != null && !doorLockBeanList.isEmpty()) {
            DoorLockBean doorLockBean = doorLockBeanList.get(0);
            if (doorLockBean != null && doorLockBean.MessageStatistics != null) {
                presenter.view.setPushEnabled(doorLockBean.MessageStatistics.isEnable());
            }
        }
    }
}
