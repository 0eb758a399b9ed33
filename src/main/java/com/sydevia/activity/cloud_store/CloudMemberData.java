/*
 * Keeps the current user's cloud storage info in one static field, and decides from that info, two
 * stored preference flags and the offline mode whether cloud upload is allowed. requestCloudSwitch
 * asks the capability service whether cloud disk is enabled and saves the answer under
 * "cloud_enable_swtich". When the answer is true it chains requestCloudInfo, which fills
 * cloudInfo, and the check methods then read that shared state. Both requests are asynchronous, so
 * cloudInfo stays null, or keeps its previous value, until a successful reply arrives.
 */
package com.sydevia.activity.cloud_store;

import android.text.TextUtils;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.CloudInfo;
import com.sydevia.data.RequestBodyCaps;
import com.sydevia.data.ResponseCaps;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.CountryManager;
import com.sydevia.utils.SequenceIdGenerator;

import api.CampaignApi;
import api.ServiceFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.util.SignUtil;

/**
 * 云存储会员数据模型
 */
public class CloudMemberData {

    // 获取当前已激活的个人的云存储信息
    public static CloudInfo cloudInfo;

    /**
     * Returns true only when info is loaded, sync is on, cloud is enabled, the membership is not
     * expired and the file fits. The && order matters: isUploadBlocked dereferences cloudInfo
     * without its own null check and relies on the null test running first.
     */
    public static boolean canSyncFile(String videoPath) {
        // 逻辑判断，云会员是否过期， 存储空间是否已满，图片/视频大小是否超过剩余空间
        return cloudInfo != null && cloudInfo.syncIs() && isCloudEnabled() && !cloudInfo.expireIs() && !isUploadBlocked(videoPath);
    }

    /**
     * 检查文件是否无法上传到云存储
     * 文件大小为0或超过云存储剩余空间时不能上传
     *
     * @param videoPath 文件路径，用于获取文件大小
     * @return true表示云存储上传被阻止，false表示可以正常上传
     */
    public static boolean isUploadBlocked(String videoPath){
        long fileSize;
        // A missing path gives length 0 from File.length, and a null path makes the File
        // constructor throw, which the catch also turns into 0. Both cases are then blocked below.
        try{
            File file = new File(videoPath);
            fileSize = file.length(); // 大小是byte
        }catch (Exception e){
            e.printStackTrace();
            fileSize = 0;
        }

        // 不能传输 0 大小的文件
        if (fileSize == 0) {
            return true;
        }
        // Memory size is treated as gigabytes and widened to long by 1024L before multiplying, so
        // 5 becomes 5 * 1073741824 = 5368709120 bytes without int overflow. Used space is
        // subtracted directly, so it must already be in bytes.
        long allSize = cloudInfo.getMemory_size() * 1024L * 1024 * 1024;
        long availableSize = allSize - cloudInfo.getMemory_size_used();
        // Example: 5368709120 total minus 5368709000 used leaves 120, so a 200-byte file is
        // blocked, while a file exactly equal to the free space is allowed.
        return availableSize < fileSize;
    }

    /**
     * 检查云盘功能是否启用
     * 检查以下条件：
     * 1. 当前不是离线模式（通过DataCenter.isOfflineMode()判断）
     * 2. 云盘总开关已打开
     * 3. 云盘启用开关已开启（从SharedPreferences读取）
     * 只有全部满足时，才返回true
     *
     * @return true表示云盘功能已启用，false表示未启用
     */
    public static boolean isCloudEnabled() {
        if (DataCenter.isOfflineMode()) {
            return false;
        }
        // Without an application instance there is no context for the preferences, so the feature
        // counts as off.
        if (MyApplication.getInstance() == null) return false;
        // Both flags default to false when never written, so the feature reports disabled until
        // requestCloudSwitch stores true. The offline and instance checks inside
        // isCloudDiskSwitchOn repeat the ones above.
        return isCloudDiskSwitchOn() &&
                PreferenceHelper.getInstance(MyApplication.getInstance()).getBoolean("cloud_enable_swtich", false); // 云盘启用开关已打开
    }

    /**
     * 检查云盘总开关是否打开
     * @return true表示总开关已打开，false表示总开关已关闭
     */
    public static boolean isCloudDiskSwitchOn() {
        if (DataCenter.isOfflineMode()) {
            return false;
        }
        if (MyApplication.getInstance() == null) {
            return false;
        }
        // This master flag is only read in this class; nothing here writes it.
        return PreferenceHelper.getInstance(MyApplication.getInstance()).getBoolean("cloud_disk_switch", false);
    }

    /**
     * 检查云存储同步是否开启
     *
     * 该方法用于确定云存储同步功能是否正在运行它检查两个条件：
     * 1. cloudInfo 不为空且支持同步功能
     * 2. 云存储功能已启用
     *
     */
    public static boolean isCloudSyncOn(){
        // Unlike canSyncFile, this ignores expiry and file size, so it reports sync on even for an
        // expired membership.
        return cloudInfo != null && cloudInfo.syncIs() && isCloudEnabled();
    }

    /**
     * 查询云盘信息
     */
    public static void requestCloudInfo() {
        // Skipped without a user id or with the master switch off, in which case cloudInfo keeps
        // whatever it held before.
        if (!TextUtils.isEmpty(DataCenter.getUserId()) && isCloudDiskSwitchOn()) {
            CampaignApi campaignApi = ServiceFactory.create(CampaignApi.class);
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", DataCenter.getUserId());

            FunSDK.Log("CloudDisk requestCloudInfo");
            campaignApi.queryCloudInfo(params).enqueue(new RequestCallBack<BaseResponse<CloudInfo>>() {

                @Override
                public void onSuccess(Response<BaseResponse<CloudInfo>> response) {
                    if (response.body() != null) {
                        // Replaces the shared info with the reply's data, which can itself be
                        // null. A null body or a failure leaves the old value in place.
                        cloudInfo = response.body().getData();
                        FunSDK.Log("CloudDisk success");
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                }
            });
        }
    }

    /**
     * 查询云盘开关
     *
     */
    public static void requestCloudSwitch(){
        // The user id is also sent as the serial number in the body; without it no request is
        // made.
        String sn = DataCenter.getUserId();
        if (TextUtils.isEmpty(sn)){
            return;
        }
        CampaignApi campaignApi = ServiceFactory.create(CampaignApi.class);
        RequestBodyCaps body = new RequestBodyCaps();
        body.setVer("1.0.3(G)");
        body.setSn(sn);
        // Only one capability is asked for, and the reply's caps object is read as its enable
        // flag.
        ArrayList<String> caps = new ArrayList<>();
        caps.add("xmc.cloud.disk");
        body.setCaps(caps);

        FunSDK.Log("CloudDisk requestCloudSwitch");
        String appSecret = AppConfig.getConfig(MyApplication.getInstance(), "APP_SECRET");
        String timestamp = SequenceIdGenerator.generateId();
        String devToken = AppConfig.getConfig(MyApplication.getInstance(), "APP_UUID");
        String appPkg = AppConfig.getConfig(MyApplication.getInstance(), "APP_KEY");
        String code = AppConfig.getConfig(MyApplication.getInstance(), "APP_MOVECARD");
        // A missing or non-numeric config value falls back to 0 instead of throwing from parseInt.
        int moveCard = AppUtils.isNumeric(code) ? Integer.parseInt(code) : 0;
        try {
            // The signature covers token, package key, secret, timestamp and that number, and the
            // same timestamp goes into the URL path beside it, so both must come from this single
            // generateId call. If signing throws, the catch below swallows it and no request is
            // sent.
            String sig = SignUtil.sign(devToken, appPkg, appSecret, timestamp, moveCard);

                campaignApi.requestCaps(CountryManager.INSTANCE.getCapsUrl() + "/api/reqCaps/v2/" + timestamp + "/" + sig + ".caps", body, devToken, appPkg)
                        .enqueue(new Callback<ResponseCaps>() {
                            @Override
                            public void onResponse(Call<ResponseCaps> call, Response<ResponseCaps> response) {
                                if (response.body() != null) {
                                    ResponseCaps result = response.body();
                                    // Only a ret of 200 with a caps object updates the stored
                                    // flag; any other reply leaves the previous preference
                                    // untouched.
                                    if (result.getRet() == 200 && result.getCaps() != null) {
                                        boolean enable = result.getCaps().isEnable();
                                        PreferenceHelper.getInstance(MyApplication.getInstance()).putBoolean("cloud_enable_swtich", enable);
                                        FunSDK.Log("CloudDisk enable = " + enable);
                                        if (enable) {
                                            // Cloud info is fetched only after a true flag is
                                            // saved, because requestCloudInfo itself checks only
                                            // the master switch, not this flag.
                                            requestCloudInfo();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseCaps> call, Throwable t) {
                                // A network failure is only logged, and the stored flag is kept.
                                Log.e("tag1","onFailure");
                            }
                        });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 检查云存储空间是否不足
     *
     * 该方法用于检查云存储中可用空间是否小于指定大小的数据
     * 通过计算总空间和已使用空间的差值来确定可用空间
     *
     * @param requiredSize 需要检查的数据大小，单位为字节
     * @return true表示可用空间不足
     */
    public static boolean isSpaceInsufficient(long requiredSize) {
        // 计算总空间，将GB转换为字节（1024^3字节等于1GB）
        long totalSpace = cloudInfo.getMemory_size() * 1024L * 1024 * 1024;
        // 计算可用空间，总空间减去已使用空间
        long availableSpace = totalSpace - cloudInfo.getMemory_size_used();
        // 判断可用空间是否小于需要的空间
        return availableSpace < requiredSize;
    }

}
