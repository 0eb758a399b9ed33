/*
 * Drives a device user screen. loadUsers fetches the user list through DevUserRepository and hands
 * it to the view. setMasterAccount transfers the master role; for doorbell devices the transfer
 * waits for a wake-up first. Once the SDK accepts the change, the device is linked for push and
 * marked subscribed if this account is still master, or unlinked otherwise. Every outcome ends
 * with view.reload, and the link and unlink success paths also dismiss loading.
 */
package app.bradadex;

import android.content.Context;
import android.os.Message;

import androidx.annotation.Nullable;

import devtype.DeviceTypes;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.List;

import app.presenter.ConfigCallback;
import push.MpsLinkManager;

public class DevUserPresenterImpl implements DevUserPresenter {

    public Context context;
    public DevUserView view;
    /**
     * Created per presenter and released in onDestroy; every request below goes through it.
     */
    public DevUserRepository repository;

    public DevUserPresenterImpl(Context context, DevUserView view) {
        this.context = context;
        this.view = view;
        this.repository = new DevUserRepository();
    }

    @Override
    public void setMasterAccount(final String pd, final DevUser user) {
        // Loading stays visible through the wake, set, link or unlink chain; only the link and
        // unlink success callbacks call dismissLoading.
        view.setLoadingState(true, FunSDK.TS("Saving"));
        // Doorbell types, judged by the device type DataCenter holds for pd, are woken before the
        // master change is sent; a wake failure ends the chain with a reload and a translated
        // message.
        if (DeviceTypes.isDoorbellType(DataCenter.getInstance().getDeviceNType(pd))) {
            repository.wakeUpDevice(pd, new ConfigCallback<Object>() {
                @Override
                public void onSuccess(@Nullable Object value) {
                    doSetMaster(pd, user);
                }

                @Override
                public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String erroMessage) {
                    view.reload();
                    view.handleResult(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }
            });
        } else {
            doSetMaster(pd, user);
        }
    }



    /**
     * Shared by both branches of setMasterAccount; the callback carries pd so the follow-up link
     * or unlink targets the same device.
     */
    public final void doSetMaster(String pd, DevUser user) {
        repository.setMasterAccount(pd, user, new SetMasterCallback(pd));
    }

    private class SetMasterCallback extends ErrorHandlingCallback {

        private final String devId;

        public SetMasterCallback(String devId) {
            this.devId = devId;
        }

        @Override
        public void onSuccess(@Nullable Object value) {
            // Re-checks master status after the change: if this account still holds the role, push
            // linking follows; if the role moved to another user, the device is unlinked.
            if (DevUserRepository.isAdminAccount(context, devId)) {
                repository.linkDevice(context, devId, new LinkSuccessCallback());
            } else {
                repository.unlinkDevice(context, devId, new UnlinkSuccessCallback());
            }
        }

        private class LinkSuccessCallback extends ErrorHandlingCallback {
            @Override
            public void onSuccess(@Nullable Object value) {
                // The push preference is saved as enabled only after linking succeeds, before the
                // list reload.
                repository.setPushSubscribe(context, devId,true);
                view.reload();
                view.dismissLoading();
            }
        }

        private class UnlinkSuccessCallback extends ErrorHandlingCallback {
            @Override
            public void onSuccess(@Nullable Object value) {
                view.reload();
                view.dismissLoading();
            }
        }

    }

    /**
     * Shared failure path for the set, link and unlink steps: reload first, then either call
     * MpsLinkManager.disableGooglePush for SDK code -221202 or pass the error to the view.
     */
    public abstract class ErrorHandlingCallback implements ConfigCallback {

        @Override
        public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String erroMessage) {
            view.reload();
            if (msg.arg1 == -221202) {
                MpsLinkManager.disableGooglePush(context);
            } else {
                view.handleResult(msg, ex, erroMessage);
            }
        }
    }

    @Override
    public void onDestroy() {
        repository.release();
    }

    @Override
    public boolean isMasterAccount(String pd) {
        // Delegates to the same check SetMasterCallback uses after a transfer.
        return DevUserRepository.isAdminAccount(context, pd);
    }

    @Override
    public void loadUsers(final String pd) {
        view.setLoadingState(true, null);
        repository.loadUsers(pd, new ConfigCallback<List<DevUser>>() {

            @Override
            public void onSuccess(@Nullable List<DevUser> value) {
                // The repository sends null when the reply has no data array; that becomes an
                // empty list, so showUsers never gets null.
                view.showUsers(value == null ? new ArrayList<DevUser>() : value);
                view.reload();
            }

            @Override
            public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String erroMessage) {
                view.reload();
                view.handleResult(msg, ex, erroMessage);
            }

        });
    }

}
