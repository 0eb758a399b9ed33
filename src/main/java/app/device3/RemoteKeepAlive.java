/*
 * Sends a KeepAlive OPRemoteCtrl command for one device channel every five seconds, starting at
 * once, from a scheduled executor until stopped. startKeepAlive does nothing while an executor
 * exists, so the serial and channel of the first call stay in effect until stopKeepAlive.
 * stopKeepAlive shuts the executor down and unregisters msgId.
 */
package app.device3;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 *远程保活指令
 *
 */
public class RemoteKeepAlive implements IFunSDKResult {

    public ScheduledExecutorService keepAliveExecutor;
    public int msgId;

    public RemoteKeepAlive() {
        msgId = FunSDK.GetId(msgId, this);
    }

    public void startKeepAlive(String deviceSn, int channel) {
        if (keepAliveExecutor == null) {
            // Registers again with the previous id, because stopKeepAlive unregisters msgId.
            msgId = FunSDK.GetId(msgId, this);
            keepAliveExecutor = Executors.newScheduledThreadPool(2);

            // 每5秒执行一次keepAlive命令
            keepAliveExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // 构建远程控制命令
                    JSONObject remoteCtrl = new JSONObject();
                    JSONObject opRemoteCtrl = new JSONObject();
                    // The payload is {"OPRemoteCtrl":{"Type":"KeepAlive","channel":n}}, sent as
                    // the bytes of the JSON text.
                    opRemoteCtrl.put("Type", "KeepAlive");
                    opRemoteCtrl.put("channel", channel);
                    remoteCtrl.put("OPRemoteCtrl", opRemoteCtrl);

                    // 发送命令
                    FunSDK.DevCmdGeneral(msgId, deviceSn, 4000, "OPRemoteCtrl",
                            -1, 8000, remoteCtrl.toString().getBytes(), 0, 0);
                }
            }, 0, 5, TimeUnit.SECONDS);
        }
    }

    public void stopKeepAlive() {
        if (keepAliveExecutor != null) {
            // shutdown() cancels the further periodic runs. The next startKeepAlive creates a new
            // executor and registers with the SDK again.
            keepAliveExecutor.shutdown();
            keepAliveExecutor = null;
            FunSDK.UnRegUser(msgId);
        }
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // Replies to the keep-alive commands are ignored.
        return 0;
    }
}
