/*
 * Loads a device's door locks through the shared DoorlockRemoteManager and saves a temporary
 * password back through it, telling a TempPasswdView about loading, results and errors.
 * loadDoorLocks must succeed before saveTempPasswd can send anything, because the save reads
 * DoorLockID from the first lock that the load cached in doorLocks. Both paths work only on the
 * first door lock and show only its first temporary password. onDestroy calls release on the
 * manager.
 */
package gallero;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockBean;

import java.util.ArrayList;
import java.util.List;

import app.presenter.ConfigCallback;

import doorlock.DoorlockRemoteManager;
import doorlock.TimeUtils;

public class TempPasswdPresenterImpl implements TempPasswdPresenter {
    private TempPasswdView view;
    private DoorlockRemoteManager doorLockManager;
    /**
     * Set only by a successful load; until then it is null and saveTempPasswd reports Save_Failed
     * without contacting the manager.
     */
    private List<DoorLockBean> doorLocks;
    private Context context;

    public TempPasswdPresenterImpl(Context context, TempPasswdView view) {
        this.view = view;
        this.context = context;
        doorLockManager = DoorlockRemoteManager.getInstance();
    }

    @Override
    public void loadDoorLocks(String devSn, int channel) {
        view.setLoadingState(true, null);
        doorLockManager.queryDoorLocks(devSn, new ConfigCallback<List<DoorLockBean>>() {
            @Override
            public void onSuccess(@Nullable List<DoorLockBean> result) {
                // A null or empty result throws a RuntimeException on the callback, so it never
                // reaches the view as an empty screen.
                if (result == null || result.size() == 0) {
                    throw new RuntimeException("没有获取到门锁信息，说明该设备上无门锁，肯定不会进入该界面,检查代码错误");
                }
                doorLocks = result;
                view.reload();
                if (result.size() >= 1) {
                    // Only a non-null, non-empty TempPasswd has an entry to show.
                    if (result.get(0).TempPasswd != null && !result.get(0).TempPasswd.isEmpty()) {
                        view.showTempPasswd(result.get(0).TempPasswd.get(0));
                    } else {
                        view.showTempPasswd(null);
                    }
                } else {
                    view.showTempPasswd(null);
                }
            }

            @Override
            public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String jsonName) {
                view.reload();
                view.handleResult(msg, ex, jsonName);
            }
        });
    }

    @Override
    public void onDestroy() {
        doorLockManager.release();
    }

    @Override
    public void saveTempPasswd(String devSn, int channel, DoorLockBean.TempPasswdBean passwd) {

        // Both StartTime and EndTime must pass TimeUtils.isValidTime, or a RuntimeException is
        // thrown before the view or manager is touched.
        if (!TimeUtils.isValidTime(passwd.StartTime) || !TimeUtils.isValidTime(passwd.EndTime)) {
            throw new RuntimeException("时间字符串= " + passwd.StartTime + ";" + passwd.EndTime + "；" + "格式不是1970-01-01 00:00:00");
        }

        if (doorLocks == null) {
            view.handleResult(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        view.setLoadingState(true, FunSDK.TS("Saving"));
        // The saved list holds just this one password, so on success it replaces the first lock's
        // whole cached TempPasswd list.
        final List<DoorLockBean.TempPasswdBean> passwds = new ArrayList<>();
        passwds.add(passwd);
        doorLockManager.saveTempPasswds(devSn, doorLocks.get(0).DoorLockID, passwds, new ConfigCallback<Object>() {
            @Override
            public void onSuccess(@Nullable Object result) {
                doorLocks.get(0).TempPasswd = passwds;
                view.reload();
                view.onTempPasswdSaved();
            }

            @Override
            public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String jsonName) {
                view.reload();
                // A non-null msg whose arg1 is -10000 gets a fixed long toast; any other failure,
                // including a null msg, goes to handleResult.
                if (msg != null && msg.arg1 == -10000) {
                    Toast.makeText(context, FunSDK.TS("Temp_Password_Config_Failed"), Toast.LENGTH_LONG).show();
                } else {
                    view.handleResult(msg, ex, jsonName);
                }
            }
        });
    }
}
