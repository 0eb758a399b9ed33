/*
 * Keeps the latest privacy policy record from the server in preferences as Gson JSON and reports
 * the user's decision back. queryPrivacy fetches the record and stores it through savePrivacyBean.
 * For a logged-in user whose stored agreed version is older than the new pVersion, it also clears
 * the agreed flag through PermissionHelper. reportAgreement reads the stored record through
 * loadPrivacyBean, raises the stored agreed version when needed and posts the record id, so it
 * does nothing until a query has saved a record. Both requests need a stored access key, run
 * asynchronously through enqueue, and ignore failures.
 */
package com.sydevia.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.PrivacyUpdateBean;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import api.CampaignApi;
import api.ServiceFactory;
import retrofit2.Response;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理隐私政策工具
 */
public class PrivacyUtils {

    /**
     * Public and non-final; it is the prefix for both request paths, "/privacy/query" and
     * "/privacy/agree".
     */
    public static String baseUrl = "https://api.vendor.example";

    /**
     * 保存privacy
     */
    public static void savePrivacyBean(PrivacyUpdateBean bean){
        // Without the application instance, preferences can't be reached, so the bean is dropped
        // without notice.
        if(MyApplication.getInstance() == null){ return; }

        Gson gson = new Gson();
        // The whole bean is stored as one JSON string and replaces any earlier record.
        String json = gson.toJson(bean);
        PreferenceHelper.getInstance(MyApplication.getInstance()).setPrivacyJson(json);
    }

    /**
     * 加载privacy
     * @return  PrivacyUpdateBean
     */
    public static PrivacyUpdateBean loadPrivacyBean(){
        if(MyApplication.getInstance() == null){ return null; }

        // A missing or empty string gives null, and so does malformed JSON, because the parse
        // exception is caught and bean stays null.
        String json = PreferenceHelper.getInstance(MyApplication.getInstance()).getPrivacyJson();
        if(!TextUtils.isEmpty(json)){
            PrivacyUpdateBean bean = null;
            try {
                Gson gson = new Gson();
                bean = gson.fromJson(json, PrivacyUpdateBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(bean == null){ return null; }
            return bean;
        }
        return null;
    }

    /**
     * 查询隐私政策更新情况
     */
    public static void queryPrivacy(boolean isUserLogin) {
        // Without an access key, no request is sent and the stored record is left unchanged.
        String accessKey = PreferenceHelper.getInstance(MyApplication.getInstance()).getAccessKey();
        if(TextUtils.isEmpty(accessKey)){ return;}

        Map<String, String> params = new HashMap<>();
        params.put("pkg", AppUtils.getAppPackageName(MyApplication.getInstance()));
        params.put("lan", AppUtils.getLanguage());
        params.put("accessKey", accessKey);
        // The same flag later decides whether the version check in onSuccess runs.
        if(isUserLogin){
            params.put("userId", DataCenter.getUserId() + "");
        }

        ServiceFactory.create(CampaignApi.class)
                .queryPrivacy(baseUrl + "/privacy/query", params)
                .enqueue(new RequestCallBack<BaseResponse<PrivacyUpdateBean>>() {
                    @Override
                    public void onSuccess(Response<BaseResponse<PrivacyUpdateBean>> response) {
                        // Only a response with a body and non-null data is saved; any other
                        // response keeps the previous record.
                        if(response!= null && response.body() != null){
                            if(response.body().getData() != null){
                                //数据保存到本地
                                String oldVersion = PreferenceHelper.getInstance(MyApplication.getInstance()).getAgreePrivacyVersion();
                                PrivacyUpdateBean bean = response.body().getData();
                                savePrivacyBean(bean);
                                String pversion = bean.getpVersion();
                                FunSDK.Log("pversion = " + pversion + " ---- agreePrivacyVersion = " + oldVersion);
                                // If no version has been agreed yet (oldVersion empty), the agreed
                                // flag is left alone; it is cleared only when compareVersion says
                                // the server version is newer.
                                if (isUserLogin && !TextUtils.isEmpty(oldVersion) && !TextUtils.isEmpty(pversion)) {
                                    if (AppUtils.compareVersion(pversion, oldVersion) > 0) {
                                        PermissionHelper.setPrivacyAgreed(MyApplication.getInstance(), false);
                                    }
                                }
                            }
                        }
                    }

                    // Failures are ignored: nothing is stored and no flag changes.
                    @Override
                    public void onFailure(String msg) {

                    }
                });
    }

    /**
     * 上报用户同意结果
     */
    public static void reportAgreement(boolean isAgree) {
        if(MyApplication.getInstance() == null){ return;}

        // Without a stored record from queryPrivacy, nothing is recorded locally or reported.
        PrivacyUpdateBean bean = loadPrivacyBean();
        if(bean == null){return;}
        String pversion = bean.getpVersion();


        String spAgreePrivacyVersion = PreferenceHelper.getInstance(MyApplication.getInstance()).getAgreePrivacyVersion();
        // The stored agreed version only moves up: it is set when empty, replaced when
        // compareVersion(pversion, stored) is positive, and kept otherwise. This happens whether
        // isAgree is true or false.
        if(!TextUtils.isEmpty(pversion)) {
            if (TextUtils.isEmpty(spAgreePrivacyVersion)) {
                PreferenceHelper.getInstance(MyApplication.getInstance()).setAgreePrivacyVersion(pversion);
            } else if (!TextUtils.isEmpty(spAgreePrivacyVersion)) {
                if(AppUtils.compareVersion(pversion, spAgreePrivacyVersion) > 0) {
                    PreferenceHelper.getInstance(MyApplication.getInstance()).setAgreePrivacyVersion(pversion);
                }
            }
        }


        // The version above is saved before this check, so it stays stored even when no report is
        // sent.
        String accessKey = PreferenceHelper.getInstance(MyApplication.getInstance()).getAccessKey();
        if(TextUtils.isEmpty(accessKey)){ return;}

        // A raw Map lets getId's value go in with whatever type it has, alongside the string
        // values.
        Map params = new HashMap<>();
        params.put("privacyId", bean.getId());
        params.put("operateTime", DateUtil.formatDateTimeMillis(System.currentTimeMillis()));
        params.put("accessKey", accessKey);
        params.put("pkg", AppUtils.getAppPackageName(MyApplication.getInstance()));
        params.put("lan", AppUtils.getLanguage());
        // A user id is added only when isAgree is false, so agreement reports carry no user id.
        if(!isAgree){
            params.put("userId", DataCenter.getUserId() + "");
        }

        // The server's answer is ignored on both success and failure, so a lost report is not
        // retried.
        ServiceFactory.create(CampaignApi.class)
                .agreePrivacy(baseUrl + "/privacy/agree", params)
                .enqueue(new RequestCallBack<BaseResponse>() {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {

                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                });
    }
}
