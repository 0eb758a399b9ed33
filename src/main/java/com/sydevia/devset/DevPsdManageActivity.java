/*
 * Changes the device password. The three fields are validated, then MD5 hashes of the old and new
 * password are sent in a "ModifyPassword" set. On success the new password is stored locally, a
 * SmartLinkUtils sync starts, and "System.ExUserMap" is read so the local password can be written
 * into the matching user entry. Every SDK reply first dismisses the progress bar, and any negative
 * arg1 is reported before msg.what is examined. userId is filled asynchronously by loadUserInfo
 * and passed to the sync call, so it is still empty if account info has not yet returned.
 */
package com.sydevia.devset;

import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.ui.controls.XMPwdEditText;
import com.ui.controls.XTitleBar;
import com.sydevia.utils.AiTokenManager;
import com.sydevia.utils.NameValidator;
import com.sydevia.utils.SmartLinkUtils;

import ads.AdPolicy;

import common.BytesUtils;

import errors.ErrorHandler;

import model.KeyValuePair;

import org.json.JSONException;

import app.util.AppUtils;
import app.util.PreferenceHelper;

/**
 * 设备密码修改
 *
 * 布局节点：
 * - layout/devset_psd.xml：旧密码/新密码/确认密码输入框
 *
 * Config 链路：
 * - "ModifyPassword"（设备密码修改命令）
 * - "System.ExUserMap"（用户名列表配置，修改密码后同步本地登录密码）
 */
public class DevPsdManageActivity extends BaseDevSetActivity {

    /** 标题栏 */
    public XTitleBar titleBar;
    /** 旧密码输入框 */
    public XMPwdEditText oldPwdEdit;
    /** 新密码输入框 */
    public XMPwdEditText newPwdEdit;
    /** 确认密码输入框 */
    public XMPwdEditText surePwdEdit;
    /** 确认修改按钮 */
    public Button okButton;

    /**
     * Hashes taken at the last submit; they are used only in the request JSON.
     */
    public String oldPwdMd5;
    public String newPwdMd5;
    /**
     * Stays empty until the AdPolicy callback delivers a non-null bean.
     */
    public String userId = "";

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        getBarHelper().dismiss();
        // Every negative result of any kind stops here, so the cases below see only arg1 >= 0.
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }

        switch (msg.what) {
            // 获取配置结果
            case 5128:
                if (StringUtils.contrast(msgContent.str, "System.ExUserMap")) {
                    // Only a positive arg1 leads to the update; zero leaves the user map
                    // untouched.
                    if (msg.arg1 > 0) {
                        updateUserMap(JSON.parseObject(BytesUtils.bytesToString(msgContent.pData)));
                    }
                }
                break;
            // 设置配置结果
            case 5129:
                if (StringUtils.contrast("ModifyPassword", msgContent.str)) {
                    // An empty local user name falls back to "admin", the same rule used in the
                    // request, so the saved login matches the account whose password changed.
                    String userName = FunSDK.DevGetLocalUserName(getScreenDevId());
                    // Stores the plain text of the new password field, not its hash.
                    AppUtils
                            .saveDevLoginInfo(getScreenDevId(), TextUtils.isEmpty(userName) ? "admin" : userName, newPwdEdit.getEditText());
                    // The page closes when either success callback fires. The complete and failure
                    // callbacks are empty, so in those cases the page stays open.
                    SmartLinkUtils.syncDevice(getScreenDevId(), "update", this, userId, new SmartLinkUtils.SyncCallback() {
                        @Override
                        public void onAlexaSuccess() {
                            finish();
                        }

                        @Override
                        public void onGhomeSuccess() {
                            finish();
                        }

                        @Override
                        public void onAlexaComplete() {}

                        @Override
                        public void onGhomeComplete() {}

                        @Override
                        public void onAlexaFailure() {}

                        @Override
                        public void onGhomeFailure() {}
                    });
                    Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
                    // 请求用户列表
                    requestUserMap(getScreenDevId());
                    AiTokenManager.instance.requestAiStatus(this, getScreenDevId());
                }

                break;

            case 5216: {
                AiTokenManager.TokenSync async = AiTokenManager.instance;
                // The token is looked up by the reply's seq. It is stored and removed only when
                // the result succeeded and an entry exists, so other replies leave the entry in
                // place.
                KeyValuePair<String, String> tField = async.getToken(msgContent.seq);
                if (msg.arg1 >= 0 && tField != null) {
                    // The preference key is the token key appended to the prefix, so key "abc" is
                    // stored under "dev_local_pwd_token_abc".
                    PreferenceHelper.getInstance(this).putString("dev_local_pwd_token_" + tField.getKey(), tField
                            .getValue());
                    async.removeToken(msgContent.seq);
                }
            }
            break;

            default:
                break;
        }
        return 0;
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.devset_psd);
        initViews();
    }

    /**
     * 更新用户映射表
     */
    public final void updateUserMap(JSONObject object) {
        // Walks the User array. The first entry whose Name equals the local user name gets its
        // Password replaced with the encoded local password, and the whole object is sent back. If
        // no entry matches, a new user is appended. Any exception, such as a missing key, is
        // printed and nothing is sent.
        try {
            JSONObject map = object.getJSONObject("System.ExUserMap");
            JSONArray users = map.getJSONArray("User");
            for (int i = 0; i < users.size(); ++i) {
                JSONObject user = (JSONObject) users.get(i);
                if (StringUtils.contrast(user.getString("Name"), FunSDK.DevGetLocalUserName(getScreenDevId()))) {
                    user.put("Password", AppUtils.encodePassword(FunSDK.DevGetLocalPwd(getScreenDevId())));
                    FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "System.ExUserMap", object
                            .toString(), -1, 10000, 0);
                    return;
                }
            }

            JSONObject newUser = new JSONObject();
            newUser.put("Name", FunSDK.DevGetLocalUserName(getScreenDevId()));
            newUser.put("Password", AppUtils.encodePassword(FunSDK.DevGetLocalPwd(getScreenDevId())));
            users.add(newUser);
            // Keeps the count in step with the appended entry, for example 2 becomes 3.
            map.put("UserNum", map.getIntValue("UserNum") + 1);
            FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "System.ExUserMap", object
                    .toString(), -1, 10000, 0);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 从设备请求用户列表
     */
    public final void requestUserMap(String devId) {
        // The device id's hash is passed as the last argument; the reply is still matched by
        // config name in case 5128.
        FunSDK.DevGetConfigByJson(initFunSdkId(), devId, "System.ExUserMap", 1024, -1, 5000, devId.hashCode());
    }

    public final void loadUserInfo() {
        AdPolicy policy = AdPolicy.getInstance(this);
        // The callback is registered before refresh starts; a null bean leaves userId empty.
        policy.setCallback(new AdPolicy.UserInfoCallback() {
            @Override
            public void onUserInfo(XMUserInfoBean bean) {
                if (bean != null) {
                    DevPsdManageActivity.this.userId = bean.getUserId();
                }
            }
        });
        policy.refresh();
    }

    public final void initViews() {
        titleBar = findViewById(R.id.dev_psd_title);
        oldPwdEdit = findViewById(R.id.et_modify_old_pwd);
        newPwdEdit = findViewById(R.id.et_modify_new_pwd);
        surePwdEdit = findViewById(R.id.et_modify_sure_pwd);
        okButton = findViewById(R.id.modify_ok_btn);

        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        okButton.setOnClickListener(this);
        newPwdEdit.setLinkedEdit(surePwdEdit);
        surePwdEdit.setLinkedEdit(newPwdEdit);

        TextView tvPwdLevel = findViewById(R.id.tv_pwd_level);
        NameValidator.bindStrengthIndicator(this, newPwdEdit.getEditView(), tvPwdLevel);
        loadUserInfo();
    }

    public final void submitModifyPassword() {
        // The checks run in order: format, difference from the old password, device rules, then
        // confirmation match. The first failure stops the submit, and checkDevicePassword returns
        // without a toast from this method.
        if (AppUtils.isPasswordInvalid(newPwdEdit.getEditView())) {
            Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
            return;
        }

        // 新旧密码不能相同
        if (StringUtils.contrast(newPwdEdit.getEditText(), oldPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("edit_pwd_error6"), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!NameValidator.checkDevicePassword(this, newPwdEdit.getEditText(), true)) {
            return;
        }

        // 新密码和确认密码相同
        if (!StringUtils.contrast(newPwdEdit.getEditText(), surePwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("New_Psd_Same"), Toast.LENGTH_SHORT).show();
            return;
        }

        // 新旧密码MD5加密
        oldPwdMd5 = FunSDK.DevMD5Encrypt(oldPwdEdit.getEditText());
        newPwdMd5 = FunSDK.DevMD5Encrypt(newPwdEdit.getEditText());

        String userName = FunSDK.DevGetLocalUserName(getScreenDevId());

        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("EncryptType", "MD5");
            json.put("NewPassWord", newPwdMd5);
            json.put("PassWord", oldPwdMd5);
            json.put("SessionID", "0x6E472E78");
            json.put("UserName", TextUtils.isEmpty(userName) ? "admin" : userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 修改设备密码
        getBarHelper().show();
        // The bar cannot be cancelled by the user; OnFunSDKResult dismisses it when any reply
        // arrives.
        getBarHelper().setCancelable(false);
        FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "ModifyPassword", json.toString(), -1, 8000, 0);
    }

    @Override
    public void onStatusChanged(int viewId) {
        // Only the confirm button's id starts a submit; other ids are ignored.
        if (viewId == R.id.modify_ok_btn) {
            submitModifyPassword();
        }
    }

    @Override
    public void onStateChanged(boolean b) {

    }

}
