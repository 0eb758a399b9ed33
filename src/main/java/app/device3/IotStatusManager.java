/*
 * Singleton that registers with FunSDK under msgId, starts and stops "iot" OPTUpData uploads per
 * device, and turns the uploaded data into device status updates. OnFunSDKResult adds a device to
 * uploadingDevIds on a successful 5135 message and removes it on a successful 5136. It parses the
 * IOTStatus array of 5137 messages, caches each entry's Status by DevID in statusMap, and passes
 * the entry to every listener. release stops each tracked upload, nulls the collections,
 * unregisters msgId and clears the singleton, so later callers must go through getInstance to get
 * a fresh instance.
 */
package app.device3;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPTUpDataBean;
import com.lib.sdk.bean.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import common.BytesUtils;

/**
 * 物联网状态获取
 */
public class IotStatusManager implements IFunSDKResult {

    //回调set
    public Map<Integer, IotStatusListener> listeners;

    //设备号缓存 状态集合
    public Map<String, Integer> statusMap;

    /**
     * Holds the ids of devices whose upload start reported success. The contains check keeps
     * entries unique, and release stops each one.
     */
    public ArrayList<String> uploadingDevIds;


    /**
     * Reset to null by release, so the next getInstance creates a new manager.
     */
    public static IotStatusManager instance;

    public static synchronized IotStatusManager getInstance() {
        if (instance == null) {
            instance = new IotStatusManager();
        }
        return instance;
    }

    /**
     * Starts at 0, its default, when first passed to GetId. The returned id is used for every SDK
     * call made here.
     */
    public int msgId;


    public IotStatusManager() {
        msgId = FunSDK.GetId(msgId, this);
        listeners = new HashMap<>();
        statusMap = new HashMap<>();
        uploadingDevIds = new ArrayList<>();

    }

    /**
     * 监听OPTUploadData 的消息以及执行OPTUploadData 命令得到返回结果
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        switch (message.what) {

            case 5135:

                // A non-negative arg1 counts as success. msgContent.str is the id that is tracked.
                if (message.arg1 >= 0 && uploadingDevIds != null && !uploadingDevIds.contains(msgContent.str)) {
                    uploadingDevIds.add(msgContent.str);
                }

                break;

            case 5136:
                if (message.arg1 >= 0 && uploadingDevIds != null) {
                    synchronized (uploadingDevIds) {
                        uploadingDevIds.remove(msgContent.str);
                    }
                }
                break;

            case 5137:

                // The payload is read as JSON text. An empty string leaves the switch without
                // parsing.
                String jsonStr = BytesUtils.bytesToString(msgContent.pData);

                if (StringUtils.isStringNULL(jsonStr))
                    break;

                try {
                    JSONObject root =JSON.parseObject(jsonStr);

                    // Inside this try, break leaves the switch case, so missing or empty IOTStatus
                    // data ends handling quietly.
                    if (root ==null ||!root.containsKey("IOTStatus")){
                        break;
                    }

                    JSONArray iotStatusArr = root.getJSONArray("IOTStatus");

                    if (iotStatusArr == null || iotStatusArr.size() < 1) {
                        break;
                    }

                    for (int i = 0; i < iotStatusArr.size(); i++) {
                        JSONObject iotStatusJson = (JSONObject) iotStatusArr.get(i);

                        // Entries without Status are skipped. Manu, MainType, SubType and Model
                        // are optional and stay null when absent.
                        if (iotStatusJson ==null || !iotStatusJson.containsKey("Status"))
                            continue;
                        int status = iotStatusJson.getIntValue("Status");

                        String manu = null;
                        if (iotStatusJson.containsKey("Manu")) {
                            manu = iotStatusJson.getString("Manu");
                        }
                        String type = null;
                        if (iotStatusJson.containsKey("MainType")) {
                            type = iotStatusJson.getString("MainType");
                        }
                        String subType = null;
                        if (iotStatusJson.containsKey("SubType")) {
                            subType = iotStatusJson.getString("SubType");
                        }
                        String model = null;
                        if (iotStatusJson.containsKey("Model")) {
                            model = iotStatusJson.getString("Model");
                        }
                        // An entry with Status but no DevID is neither cached nor reported. The
                        // message's str is passed as source, alongside the entry's own DevID.
                        if (iotStatusJson.containsKey("DevID")) {

                            String deviceId = iotStatusJson.getString("DevID");
                            // A later status for the same device overwrites the earlier one.
                            statusMap.put(deviceId, status);

                            notifyListeners(msgContent.str, deviceId, manu, type, subType, model, status);

                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }

        return 0;
    }


    public void addListener(IotStatusListener listener) {
        // Listeners are keyed by hashCode. Adding the same listener twice keeps one entry, and a
        // second listener with an equal hash code is not added.
        if (listeners != null && listener != null && !listeners.containsKey(listener.hashCode())) {
            listeners.put(listener.hashCode(), listener);
        }
    }

    /**
     * Returns -1 for a device never reported, and for any device after release has nulled
     * statusMap.
     */
    public int getStatus(String deviceId) {

        if (statusMap != null) {

            if (statusMap.containsKey(deviceId)) {
                return statusMap.get(deviceId);
            }
        }

        return -1;
    }

    public void removeListener(IotStatusListener listener) {
        if (listeners != null && listener != null && listeners.containsKey(listener.hashCode())) {
            listeners.remove(listener.hashCode());
        }
    }

    /**
     * Builds an OPTUpData request with SpecificType "iot" and upload type 8, with the bean
     * serialized into the JSON. stopUpload sends the same body.
     */
    public void startUpload(String deviceId) {

        try {
            JSONObject json = new JSONObject();

            json.put("Name", "OPTUpData");
            json.put("SessionID", "0x08");
            OPTUpDataBean upDataBean = new OPTUpDataBean();
            upDataBean.setSpecificType("iot");
            upDataBean.setUpLoadDataType(8);

            json.put("OPTUpData", upDataBean);

            FunSDK.DevGeneralStartUploadData(msgId, deviceId, json.toString(), 0, 8, 3);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopUpload(String deviceId) {

        try {
            JSONObject json = new JSONObject();

            json.put("Name", "OPTUpData");
            json.put("SessionID", "0x08");
            OPTUpDataBean upDataBean = new OPTUpDataBean();
            upDataBean.setSpecificType("iot");
            upDataBean.setUpLoadDataType(8);

            json.put("OPTUpData", upDataBean);

            FunSDK.DevGeneralStopUploadData(msgId, deviceId, json.toString(), 0, 8, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Iterates a HashMap, so listeners are called in no defined order. Null values are skipped.
     */
    public final void notifyListeners(String source, String devId, String manu, String type, String subType, String model, int status) {
        if (listeners != null && !listeners.isEmpty()) {

            for (Map.Entry<Integer, IotStatusListener> entry : listeners.entrySet()) {

                IotStatusListener listner = entry.getValue();
                if (listner != null)
                    listner.onStatusChanged(source, devId, manu, type, subType, model, status);
            }
        }
    }

    /**
     * Uploads are stopped while msgId is still registered, before UnRegUser. The collections are
     * then nulled, so the null checks elsewhere turn later calls on this object into no-ops.
     */
    public void release() {

        if (uploadingDevIds != null) {
            for (String uploadingDevId : uploadingDevIds) {
                stopUpload(uploadingDevId);
            }
            uploadingDevIds.clear();
            uploadingDevIds = null;
        }

        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }

        if (statusMap != null) {
            statusMap.clear();
            statusMap = null;
        }

        FunSDK.UnRegUser(msgId);
        instance = null;
    }


    /**
     * Receives one call per IOTStatus entry that has both Status and DevID. source is the
     * message's str, and the type fields may be null.
     */
    public interface IotStatusListener {

        /**
         * @param manu       厂商id
         * @param deviceType 设备主类型
         */
        public void onStatusChanged(String source, String deviceId, String manu, String deviceType, String deviceSubType, String device, int status);
    }

}
