/*
 * Uploads a device's SystemFunction or SystemInfo configuration to the SDK shadow service at most
 * once per serial number per process. onConfigReceived routes by config name to an upload method,
 * which skips serials already in its static list, sends the config through sendAbilityToShadow,
 * then records the serial. The two lists are independent, so one serial can be uploaded once for
 * each config name. Results from the SDK are ignored.
 */
package push;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.sydevia.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class DevAbilityUploader implements IFunSDKResult {
    /**
     * Created eagerly, so getInstance returns this object unless the field has since been set to
     * null.
     */
    public static DevAbilityUploader instance = new DevAbilityUploader();
    /**
     * Registers this object with FunSDK during construction; the id is passed on every shadow
     * upload.
     */
    public int regId = FunSDK.RegUser(this);
    public static List<String> reportedSystemFunctions = new ArrayList<>();    //记录已经上报过SystemFunction能力支持的设备列表
    public static List<String> reportedSystemInfos = new ArrayList<>();    //记录已经上报过SystemInfo能力支持的设备列表

    /**
     * 单例模式用于讲设备能力上传至云服务器
     */
    public static DevAbilityUploader getInstance(){
        if (instance == null) {
            instance = new DevAbilityUploader();
        }
        return instance;
    }

    /**
     * 配置接收回调处理
     */
    public void onConfigReceived(String sn, String msg, String jsonData) {
        // Config names other than SystemFunction and SystemInfo are dropped.
        if (StringUtils.contrast(msg, "SystemFunction")) {
            uploadSystemFunction(sn, msg, jsonData);
        } else if (StringUtils.contrast(msg, "SystemInfo")) {
            uploadSystemInfo(sn, msg, jsonData);
        }
    }

    /**
     * @param sn 设备序列号
     */
    public void uploadSystemFunction(String sn, String msg, String jsonData) {
        //从记录列表中找出该SN对应的信息之前是否上报过，上报过则return
        for (int i = 0; i < reportedSystemFunctions.size(); i++) {
            if (StringUtils.contrast(sn, reportedSystemFunctions.get(i))) {
                return;
            }
        }

        // The serial is recorded after the send whatever its outcome, since sending returns
        // nothing; later configs of this kind for the same serial are ignored.
        sendAbilityToShadow(sn, msg, jsonData);

        reportedSystemFunctions.add(sn);
    }

    public void uploadSystemInfo(String sn, String msg, String jsonData) {
        //从记录列表中找出该SN对应的信息之前是否上报过，上报过则return
        for (int i = 0; i < reportedSystemInfos.size(); i++) {
            if (StringUtils.contrast(sn, reportedSystemInfos.get(i))) {
                return;
            }
        }

        sendAbilityToShadow(sn, msg, jsonData);

        reportedSystemInfos.add(sn);
    }

    /**
     * Wraps the parsed config as msg plus cfglist, with cfglist holding the config under its own
     * name; for example, msg SystemInfo gives cfglist.SystemInfo containing the device's JSON. The
     * payload is logged through DebugLog before it is sent.
     */
    public final void sendAbilityToShadow(String sn, String msg, String jsonData) {
        JSONObject cfgObject = new JSONObject();
        JSONObject jsonObject = JSON.parseObject(jsonData);
        JSONObject cfgListObject = new JSONObject();
        cfgListObject.put(msg, jsonObject);
        cfgObject.put("msg", msg);
        cfgObject.put("cfglist", cfgListObject);
        DebugLog.logErrorMessage("uploadDevAbility", cfgObject.toJSONString());
        FunSDK.SetDevOffLineCfgsToShadowService(regId, sn, cfgObject.toJSONString(), 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
