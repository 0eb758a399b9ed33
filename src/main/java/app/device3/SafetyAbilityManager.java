/*
 * Asks each device, without login, for its GetSafetyAbility config. The reply's VerifyQRCode and
 * Question values are mapped to a level from 0 to 5 per serial, and its SetResetUser value is kept
 * as well. requestSafetyAbility skips devices that already have a level or a pending request.
 * Requests are tracked in pendingSeqs under devId.hashCode(), which is also sent as seq;
 * OnFunSDKResult uses that seq to find the device in DataCenter and clear the pending entry.
 * canManageDevice, canOperateUsers and hasQrVerified read the cached level. All three return false
 * when the reset-user value is 0 and the local user name is non-empty and not "admin".
 */
package app.device3;

import android.os.Message;
import android.text.TextUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GetSafetyAbility;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.HashMap;
import java.util.Map;

import common.BytesUtils;

/**
 * 获取设备的安全能力（GetSafetyAbility）
 */
public class SafetyAbilityManager implements IFunSDKResult{

    public static int LEVEL_NONE = 0;
    public static int LEVEL_ONE = 1;
    public static int LEVEL_TWO = 2;
    public static int LEVEL_THREE = 3;
    public static int LEVEL_FOUR = 4;
    public static int LEVEL_FIVE = 5;

    public static SafetyAbilityManager instance;

    /**
     * This starting value is handed to FunSDK.GetId as the previous id when the constructor
     * registers.
     */
    public int msgId = 16711935;
    public Map<String, Integer> levelMap;
    public Map<String, Integer> resetUserMap;
    /**
     * Maps devId.hashCode() to devId for requests still awaiting a reply.
     */
    public Map<Integer, String> pendingSeqs;

    public static SafetyAbilityManager getInstance(){
        if(instance == null){
            instance = new SafetyAbilityManager();
        }

        return instance;
    }

    public SafetyAbilityManager(){
        msgId = ensureMsgId();
        levelMap = new HashMap<>();
        resetUserMap = new HashMap<>();
        pendingSeqs = new HashMap<>();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        switch (message.what) {
            case 5150:{

                if ("GetSafetyAbility".equals(msgContent.str) && message.arg1 >=0) {
                    // seq carries the devId.hashCode() sent with the request, so the device is
                    // resolved by that hash.
                    SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByIdHash(msgContent.seq);
                    String jsonData = BytesUtils.bytesToString(msgContent.pData);

                    HandleConfigData<GetSafetyAbility> fullInfo = new HandleConfigData<>();

                    // If parsing fails or no device matches the hash, nothing is stored, but the
                    // pending entry is still removed below.
                    if (fullInfo.getDataObj(jsonData, GetSafetyAbility.class) && devInfo != null){
                        GetSafetyAbility getSafetyAbilityBean = fullInfo.getObj();

                        // 根据 VerifyQRCode 和 Question 确定安全等级
                        if (getSafetyAbilityBean.getQuestion() > 0 || getSafetyAbilityBean.getVerifyQRCode() > 0) {

                            if (getSafetyAbilityBean.getVerifyQRCode() == 0 || getSafetyAbilityBean.getVerifyQRCode() == 2) {
                                if (getSafetyAbilityBean.getQuestion() == 0) {
                                    // If release ran before the reply arrived, the method returns
                                    // here without touching the other maps.
                                    if (levelMap == null) return 0;
                                    levelMap.put(devInfo.getSN(), LEVEL_NONE);
                                }else if(getSafetyAbilityBean.getQuestion() == 1){
                                    if (levelMap == null) return 0;
                                    levelMap.put(devInfo.getSN(), LEVEL_ONE);
                                }else if(getSafetyAbilityBean.getQuestion() == 2){
                                    if (levelMap == null) return 0;
                                    levelMap.put(devInfo.getSN(), LEVEL_TWO);
                                }
                            } else if (getSafetyAbilityBean.getVerifyQRCode() == 1) {
                                if (getSafetyAbilityBean.getQuestion() == 0) {
                                    if (levelMap == null) return 0;
                                    levelMap.put(devInfo.getSN(), LEVEL_THREE);
                                }else if(getSafetyAbilityBean.getQuestion() == 1){
                                    if (levelMap == null) return 0;
                                    levelMap.put(devInfo.getSN(), LEVEL_FOUR);
                                }else if (getSafetyAbilityBean.getQuestion() == 2){
                                    if (levelMap == null) return 0;
                                    levelMap.put(devInfo.getSN(), LEVEL_FIVE);
                                }
                            }
                        } else {
                            if (levelMap == null) return 0;
                            levelMap.put(devInfo.getSN(), LEVEL_NONE);
                        }

                        // Stored whenever parsing succeeds. A stored value of 0 enables the
                        // non-admin block in the three checks below.
                        if(resetUserMap != null)
                            resetUserMap.put(devInfo.getSN(), getSafetyAbilityBean.getSetResetUser());
                    }

                    // The pending entry is removed for every GetSafetyAbility reply, successful or
                    // failed, so a later request for that device can be sent.
                    if(pendingSeqs != null)
                        pendingSeqs.remove(msgContent.seq);
                } else if ("GetSafetyAbility".equals(msgContent.str)) {
                    if(pendingSeqs != null)
                        pendingSeqs.remove(msgContent.seq);
                }
                break;
            }
        }
        return 0;
    }

    /**
     * Re-registers on every call, passing the current id so GetId can reuse it.
     */
    public synchronized int ensureMsgId() {
        msgId = FunSDK.GetId(msgId, this);

        return msgId;
    }

    public void requestSafetyAbility(String devId){
        // A device with a level is not asked again until release. A device with a pending hash is
        // also skipped, so two ids with equal hash codes block each other.
        if(levelMap == null || !levelMap.containsKey(devId)) {
            if(pendingSeqs == null || !pendingSeqs.containsKey(devId.hashCode())){
                if(pendingSeqs != null)
                    pendingSeqs.put(devId.hashCode(), devId);

                // devId.hashCode() is passed as the seq argument so the reply can be matched back
                // to this device.
                FunSDK.DevConfigJsonNotLoginPtl(ensureMsgId(), devId, "GetSafetyAbility", "",
                        1650, -1, 0, 5000, devId.hashCode(), 0);
            }
        }
    }

    /**
     * Passes only for LEVEL_ONE or LEVEL_FOUR, meaning Question 1 with either QR state. For
     * example, level 2 returns false.
     */
    public boolean canManageDevice(String devId){
        if(devId == null){
            return false;
        }
        String user = FunSDK.DevGetLocalUserName(devId);
        if(resetUserMap != null && resetUserMap.get(devId) != null
                && resetUserMap.get(devId) == 0
                && !TextUtils.isEmpty(user)
                && !"admin".equals(user)
        ){
            return false;
        }

        return levelMap != null && levelMap.containsKey(devId)
                && (levelMap.get(devId) == LEVEL_ONE || levelMap.get(devId) == LEVEL_FOUR);
    }

    /**
     * Passes for LEVEL_ONE or any level above LEVEL_TWO, so levels 1, 3, 4 and 5 pass and levels 0
     * and 2 fail.
     */
    public boolean canOperateUsers(String devId){
        if(devId == null){
            return false;
        }
        String user =FunSDK.DevGetLocalUserName(devId);
        if(resetUserMap != null && resetUserMap.containsKey(devId)
                && resetUserMap.get(devId) == 0
                && !TextUtils.isEmpty(user)
                && !"admin".equals(user)
                ){
            return false;
        }

        return levelMap!= null && levelMap.get(devId) != null
                && (levelMap.get(devId) == LEVEL_ONE || levelMap.get(devId) > LEVEL_TWO);
    }

    /**
     * True only for levels 3 to 5, which come from VerifyQRCode 1.
     */
    public boolean hasQrVerified(String devId){
        if(devId == null){
            return false;
        }
        String user = FunSDK.DevGetLocalUserName(devId);
        if(resetUserMap != null && resetUserMap.get(devId) != null
                && resetUserMap.get(devId) == 0
                && !TextUtils.isEmpty(user)
                && !"admin".equals(user)
                ){
            return false;
        }
        return levelMap != null && levelMap.containsKey(devId)
                && levelMap.get(devId) > LEVEL_TWO;
    }

    /**
     * The singleton is dropped and the maps are nulled. Later calls on this old object see null
     * maps, and getInstance builds a new manager.
     */
    public void release(){
        FunSDK.UnRegUser(msgId);
        instance = null;
        levelMap.clear();
        resetUserMap.clear();
        pendingSeqs.clear();
        levelMap = null;
        resetUserMap = null;
        pendingSeqs = null;
    }
}
