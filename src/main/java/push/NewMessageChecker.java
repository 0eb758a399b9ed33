/*
 * Sends one batch alarm query for all devices in DataCenter, each paired with its own start time,
 * and flags the serials that come back for new push messages. checkNewMessages builds two parallel
 * semicolon-separated lists, one of serials and one of timestamps, and sends them under funSdkId.
 * OnFunSDKResult receives the reply for message 6023 on that same id. The checking flag, shared by
 * both methods, blocks a second request until the reply arrives. The class is a lazy singleton,
 * and release drops it and unregisters its id.
 */
package push;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import common.BytesUtils;
import app.util.AppUtils;
import app.util.PreferenceHelper;

public class NewMessageChecker implements IFunSDKResult {

    public int funSdkId;
    public boolean checking;
    public static NewMessageChecker instance;
    public NewMessageChecker() {
        // Registers this object as the SDK result receiver; the returned id routes replies to
        // OnFunSDKResult and is the id that release unregisters.
        funSdkId = FunSDK.GetId(funSdkId, this);
    }

    /**
     * Created lazily; after release, the next call builds and registers a fresh checker.
     */
    public static NewMessageChecker getInstance() {
        if (instance == null) {
            instance = new NewMessageChecker();
        }
        return instance;
    }

    public void checkNewMessages(Context context) {
        // A request is still out, so nothing is sent until its reply clears the flag.
        if (checking) {
            return;
        }
        MyApplication.getInstance().setInForegroundFlag(false);
        List<SDBDeviceInfo> sdbDeviceInfoList = DataCenter.getInstance().getDeviceList();
        try {
            StringBuffer devIdList = new StringBuffer();
            StringBuffer timeList = new StringBuffer();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (SDBDeviceInfo dev : sdbDeviceInfoList) {
                devIdList.append(dev.getSN()).append(";");
                Calendar calendar = Calendar.getInstance();

                // Each device's start time is its stored last-check millis; a value of zero or
                // less means now minus 86,400,000 ms, one day back.
                long lastCheckTime = PreferenceHelper.getInstance(context).getLong("last_check_new_message_time" + dev.getSN());
                if (lastCheckTime > 0) {
                    calendar.setTimeInMillis(lastCheckTime);
                } else {
                    calendar.setTimeInMillis(calendar.getTimeInMillis() - 24 * 3600 * 1000L);
                }

                // The two lists stay parallel, so the nth timestamp belongs to the nth serial,
                // each followed by ';', for example "A;B;" with "t1;t2;".
                timeList.append(sdf.format(calendar.getTime())).append(";");
            }

            // Set only after both lists are built, so an exception while reading devices leaves
            // the flag false.
            checking = true;
            MpsClient.WhetherTheBatchQueryGeneratesAnAlarm(funSdkId, devIdList.toString(), timeList.toString(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only the batch-query reply is handled; the flag is cleared whatever arg1 says, so a
        // failed query can be retried, and other messages just return 0.
        if (msg.what == 6023) {
            checking = false;
            if (msg.arg1 >= 0) {
                if (msgContent.pData != null && msgContent.pData.length > 0) {
                    try {
                        // The payload is JSON text whose "new" array lists serials; each entry
                        // that passes AppUtils.isValidDevId gets its new-message flag set to true.
                        String data = BytesUtils.bytesToText(msgContent.pData);
                        JSONObject json = JSON.parseObject(data);
                        if (json != null) {
                            if (json.containsKey("new")) {
                                JSONArray array = json.getJSONArray("new");
                                for (Object sn : array) {
                                    // 保存是否有最新的消息状态
                                    if (AppUtils.isValidDevId((String) sn)) {
                                        MpsLinkManager.setNewPushMsgFlag(MyApplication.getInstance(), (String) sn, true);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * The instance is cleared before the id is unregistered, so getInstance afterwards creates and
     * registers a new checker.
     */
    public void release() {
        instance = null;
        FunSDK.UnRegUser(funSdkId);
    }
}
