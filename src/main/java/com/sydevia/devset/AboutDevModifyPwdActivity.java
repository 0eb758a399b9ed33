/*
 * Changes a device's login password and then its user name through a chain of asynchronous FunSDK
 * requests, each started from the reply to the one before in OnFunSDKResult. Confirm validates
 * both inputs and sends ModifyPassword; its success saves the new password, then fetches
 * System.ExUserMap, whose reply rewrites that user's password entry and sends ModifyUser.
 * ModifyUser success saves the new name, logs out and requests SystemInfo, whose reply closes the
 * screen with RESULT_OK. The GetAllUser reply fetched on load supplies userData and userName,
 * which ModifyUser needs; newUserName and newPwd carry the inputs across the replies.
 */
package com.sydevia.devset;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XMPwdEditText;
import com.ui.controls.XTitleBar;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.NameValidator;

import app.loading.LoadingDialog;
import app.util.AppUtils;
import common.BytesUtils;
import errors.ErrorHandler;
import org.greenrobot.eventbus.EventBus;

/**
 * 修改设备密码 Activity
 * 1、进入界面，用户名和密码展示*
 * 2、点击小眼睛，展示文本
 */
public class AboutDevModifyPwdActivity extends DeviceBaseActivity {
    /**
     * Both flags start false to match the masked text set in initData; each toggle flips one and
     * redraws from it.
     */
    public boolean pwdVisible = false; // 密码是否可见
    public boolean userNameVisible = false; // 用户名是否可见
    public XTitleBar titleBar; // 标题栏
    public TextView userNameView; // 显示用户名
    public TextView userPwdView; // 显示密码
    public BtnColorBK confirmButton; // 确认按钮
    public XMPwdEditText newUserNameEdit; // 新用户名输入框
    public XMPwdEditText newPwdEdit; // 新密码输入框
    public TextView userNameLabel; // 用户名标签
    public TextView pwdLabel; // 密码标签
    /**
     * userName is the device's first user as reported by GetAllUser; newUserName and newPwd keep
     * the confirmed inputs for the later replies.
     */
    public String userName, newUserName, newPwd;
    /**
     * First entry of the GetAllUser Users array; stays null until that reply parses, and
     * modifyDevUser edits it in place.
     */
    public JSONObject userData;

    @Override
    public void onDataLoaded(Bundle bundle) {
        // The layout must be set before initView looks up views, and initData writes into those
        // views, so this order is required.
        setContentView(R.layout.activity_about_dev_modify_pwd);
        initView();
        initData();
        initListener();
    }

    /**
     * 初始化视图
     */
    public final void initView() {
        titleBar = findViewById(R.id.dev_modify_pwd_title); // 标题栏
        userNameView = findViewById(R.id.dev_login_user_name);
        userPwdView = findViewById(R.id.dev_login_user_pwd);
        confirmButton = findViewById(R.id.btn_sure_enter);
        newUserNameEdit = findViewById(R.id.et_modify_new_username);
        newPwdEdit = findViewById(R.id.et_modify_new_pwd);
        newPwdEdit.setHintVisible(false);
        newUserNameEdit.setHintVisible(false);
        userNameLabel = findViewById(R.id.dev_user_name); // 用户名标签
        userNameLabel.setText(FunSDK.TS("TR_Dev_Login_UserName") + ":");
        pwdLabel = findViewById(R.id.dev_pwd); // 密码标签
        pwdLabel.setText(FunSDK.TS("TR_Dev_Device_Password") + ":");

    }

    /**
     * 初始化数据
     * 获取当前设备的用户名和密码
     */
    public final void initData() {
        // 获取设备密码，为空时显示默认的admin
        String pwd = FunSDK.DevGetLocalPwd(DataCenter.getInstance().getCurDevId());
        // An empty local password is shown, masked, as admin, the same fallback used for the login
        // name elsewhere.
        userPwdView.setText(AppUtils.maskString(TextUtils.isEmpty(pwd) ? "admin" : pwd));
        userNameView.setText(AppUtils.maskString(FunSDK.DevGetLocalUserName(DataCenter.getInstance().getCurDevId())));
        // Asynchronous; the reply arrives in OnFunSDKResult as 5131 GetAllUser and fills userData
        // before a ModifyUser request can be built.
        getAllUsers(DataCenter.getInstance().getCurDevId());

        userPwdView.setOnClickListener(this::onPwdVisibilityClick);
        userNameView.setOnClickListener(this::onUserNameVisibilityClick);

    }

    /**
     * 初始化监听器
     */
    public final void initListener() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                AboutDevModifyPwdActivity.this.finish();
            }
        });
        // Registers this activity as the confirm button's click listener; onStatusChanged checks
        // for that button's id.
        confirmButton.setOnClickListener(this);
    }


    /**
     * Flips userNameVisible and redraws: visible shows the raw local user name, hidden shows its
     * masked form, each with its own end icon. Unlike the password toggle there is no admin
     * fallback for an empty name.
     */
    public final void toggleUserNameVisibility() {
        userNameVisible = !userNameVisible;
        if (userNameVisible) {
            Drawable drawable = getResources().getDrawable(2131232382);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            userNameView.setText(FunSDK.DevGetLocalUserName(DataCenter.getInstance().getCurDevId())); // 显示真实用户名
            userNameView.setCompoundDrawables(null, null, drawable, null);
        } else {
            Drawable drawable = getResources().getDrawable(2131232381);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            userNameView.setText(AppUtils.maskString(FunSDK.DevGetLocalUserName(DataCenter.getInstance().getCurDevId()))); // 显示星号
            userNameView.setCompoundDrawables(null, null, drawable, null);
        }
    }


    /**
     * Same scheme as the user name toggle, reading the local password again on each click; an
     * empty password still shows as admin.
     */
    public final void togglePwdVisibility() {
        String pwd = FunSDK.DevGetLocalPwd(DataCenter.getInstance().getCurDevId());
        pwdVisible = !pwdVisible;
        if (pwdVisible) {
            Drawable drawable = getResources().getDrawable(2131232382);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            userPwdView.setText(TextUtils.isEmpty(pwd) ? "admin" : pwd); // 显示真实密码
            userPwdView.setCompoundDrawables(null, null, drawable, null);
        } else {
            Drawable drawable = getResources().getDrawable(2131232381);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            userPwdView.setText(AppUtils.maskString(TextUtils.isEmpty(pwd) ? "admin" : pwd)); // 显示星号
            userPwdView.setCompoundDrawables(null, null, drawable, null);
        }
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // All replies come through this one callback; they are split by msg.what and then by the
        // request name in msgContent.str.
        switch (msg.what) {
            case 5128: // 获取设备配置回调
                LoadingDialog.getInstance(AboutDevModifyPwdActivity.this).dismiss();
                // SystemInfo is requested only after ModifyUser succeeds, so this reply ends the
                // whole flow with RESULT_OK.
                if (msgContent.str.equals("SystemInfo")) { // 根据消息内容检查是否是请求系统信息
                    setResult(RESULT_OK);
                    finish();
                } else if (StringUtils.contrast(msgContent.str, "System.ExUserMap")) {
                    // The stored map is written back only when the fetch succeeded (positive
                    // arg1); ModifyUser is sent either way, so a failed fetch still lets the name
                    // change go ahead.
                    if (msg.arg1 > 0) {
                        updateExUserMap(JSON.parseObject(BytesUtils.bytesToString(msgContent.pData)));
                    }
                    modifyDevUser(getScreenDevId(), newUserName);
                }
                return 0;
            case 5129: { // 设置设备配置回调
                LoadingDialog.getInstance(AboutDevModifyPwdActivity.this).dismiss();
                if (msgContent.str.equals("ModifyPassword")) {
                    // A negative arg1 is a device error; the flow stops here and nothing is saved.
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    } else {
                        // The device is looked up by the reply's sequence value rather than by the
                        // current device id.
                        SDBDeviceInfo xmDevice = DataCenter.getInstance().getDevInfoBySeq(msgContent.seq);
                        if (xmDevice != null) {
                            String loginName = FunSDK.DevGetLocalUserName(xmDevice.getSN());
                            // The new password is stored with the current login name, defaulting
                            // to admin, before System.ExUserMap is fetched to sync it.
                            loginName = TextUtils.isEmpty(loginName) ? "admin" : loginName;
                            AppUtils.saveDevLoginInfo(xmDevice.getSN(), loginName, newPwd);
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.SYSTEM_CHANGE_INFORMATION, xmDevice.getSN()));
                            getExUserMapConfig(xmDevice.getSN());

                        }
                    }
                }
                return 0;
            }
            case 5131: // 设备命令回调
                LoadingDialog.getInstance(AboutDevModifyPwdActivity.this).dismiss();
                // Two separate ifs: a 5131 reply is checked against GetAllUser and then against
                // ModifyUser.
                if (msgContent.str.equals("GetAllUser")) {
                    // A null payload is ignored and leaves userData null.
                    if (msgContent.pData != null) {
                        try {
                            String s = BytesUtils.bytesToString(msgContent.pData);
                            JSONObject object = JSON.parseObject(s);
                            JSONArray value = (JSONArray) object.get("Users");
                            // Only the first user is kept; a missing or empty Users array throws,
                            // which shows a toast and closes the screen.
                            userData = (JSONObject) value.get(0);
                            userName = userData.getString("Name");
                            Log.d("dzc--->", "OnFunSDKResult: " + userName);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                }
                if (msgContent.str.equals("ModifyUser")) {
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    } else {
                        // Here the device comes from the current device id, unlike the
                        // ModifyPassword branch, which uses the reply's sequence value.
                        SDBDeviceInfo xmDevice = DataCenter.getInstance().getDevInfo(DataCenter.getInstance().getCurDevId());
                        if (xmDevice != null) {
                            String pass = FunSDK.DevGetLocalPwd(xmDevice.getSN());
                            String loginName = newUserName;
                            // Saves the new name with the password already stored locally, so the
                            // earlier password change is kept.
                            AppUtils.saveDevLoginInfo(xmDevice.getSN(), loginName, pass);
                            //退出登录，再重新获取系统信息
                            FunSDK.DevLogout(initFunSdkId(), xmDevice.getSN(), 0);
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.SYSTEM_CHANGE_INFORMATION, xmDevice.getSN()));
                            FunSDK.DevGetConfigByJson(initFunSdkId(), xmDevice.getSN(),
                                    "SystemInfo", 1024, -1, 8000, 0);
                        }

                    }
                }

                return 0;
            default:
                return 0;
        }

    }

    /**
     * Expects a payload shaped as System.ExUserMap holding a User array and a UserNum count. The
     * first user whose Name equals the local login name gets Password replaced by the encoded
     * local password, and the whole object is written back. If none matches, a new Name and
     * Password entry is appended and UserNum rises by one, e.g. 2 becomes 3. Any parsing error is
     * printed and no write is sent.
     */
    public final void updateExUserMap(JSONObject exUserMapObject) {
        try {
            JSONObject exUserMap = exUserMapObject.getJSONObject("System.ExUserMap");

            JSONArray users = exUserMap.getJSONArray("User");
            for (int i = 0; i < users.size(); i++) {
                JSONObject json = (JSONObject) users.get(i);
                if (StringUtils.contrast(json.getString("Name"), FunSDK.DevGetLocalUserName(getScreenDevId()))) {
                    json.put("Password", AppUtils.encodePassword(FunSDK.DevGetLocalPwd(getScreenDevId())));
                    FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "System.ExUserMap", exUserMapObject.toString(), -1, 10000, 0);
                    // Returning after the first match means the append path below runs only when
                    // no entry matched.
                    return;
                }
            }
            JSONObject json = new JSONObject();
            json.put("Name", FunSDK.DevGetLocalUserName(getScreenDevId()));
            json.put("Password", AppUtils.encodePassword(FunSDK.DevGetLocalPwd(getScreenDevId())));
            users.add(json);
            // getIntValue gives 0 when UserNum is absent, so the count becomes 1 in that case.
            exUserMap.put("UserNum", exUserMap.getIntValue("UserNum") + 1);
            FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "System.ExUserMap", exUserMapObject.toString(), -1, 10000, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Command 1472 with no payload; the 5131 reply named GetAllUser is parsed in OnFunSDKResult.
     */
    public final void getAllUsers(String devId) {
        FunSDK.DevCmdGeneral(initFunSdkId(), devId, 1472, "GetAllUser",
                -1, 8000, null, -1, 0);
    }

    //获取 System.ExUserMap 配置
    public final void getExUserMapConfig(String sn) {
        // Passes sn.hashCode() as the sequence value; the reply comes back as 5128 named
        // System.ExUserMap.
        FunSDK.DevGetConfigByJson(initFunSdkId(), sn, "System.ExUserMap", 1024, -1, 5000, sn.hashCode());
    }

    /**
     * 显示错误提示对话框
     *
     * @param msg 错误消息
     */
    public final void showErrorDialog(String msg) {
        CommonDialogs.showTipDialog(this, msg, null);
    }

    /**
     * Both passwords are sent MD5-hashed by FunSDK, the old one taken from the locally stored
     * password, and the user name defaults to admin when empty. The request's sequence value is
     * devId.hashCode(); the 5129 reply named ModifyPassword continues the flow.
     */
    public final void modifyDevPassword(String devId, String newPwd) {
        newPwd = FunSDK.DevMD5Encrypt(newPwd);
        String oldPwd = FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(devId));
        String userName = FunSDK.DevGetLocalUserName(devId);

        JSONObject json = new JSONObject();
        try {
            json.put("EncryptType", "MD5");
            json.put("NewPassWord", newPwd);
            json.put("PassWord", oldPwd);
            json.put("SessionID", "0x1");
            json.put("UserName", TextUtils.isEmpty(userName) ? "admin" : userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shows the progress bar; the LoadingDialog is shown by the caller and dismissed by each
        // reply.
        getBarHelper().show();
        FunSDK.DevSetConfigByJson(initFunSdkId(), devId, "ModifyPassword", json.toString(),
                -1, 5000, devId.hashCode());
    }

    /**
     * Renames the user in userData, changing it in place, and sends command 1484 with the old
     * userName as UserName and the edited record as User. When userData is null, because
     * GetAllUser failed or has not replied, nothing is sent and the flow ends after the password
     * change.
     */
    public final void modifyDevUser(String devId, String newName) {
        JSONObject json = new JSONObject();
        FunSDK.DevGetLocalUserName(devId);
        if (userData != null) {
            userData.put("Name", newName);
            try {
                json.put("Name", "ModifyUser");
                json.put("UserName", userName);
                json.put("User", userData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getBarHelper().show();
            FunSDK.DevCmdGeneral(initFunSdkId(), devId, 1484, "ModifyUser",
                    0, 8000, json.toJSONString().getBytes(), -1, 0);
        }
    }

    @Override
    public void onStatusChanged(int viewId) {
        // The user name is validated first, then the password; either failure returns before any
        // request is sent.
        if (viewId == R.id.btn_sure_enter) {
            newUserName = newUserNameEdit.getEditText();
            newPwd = newPwdEdit.getEditText();
            if (!NameValidator.checkUsername(this, newUserName)) return;
            // An empty result means the password passed; otherwise the returned key is translated
            // and shown.
            String errorType = NameValidator.getPasswordErrorMessage(this, newPwd, true);

            if (!TextUtils.isEmpty(errorType)) {
                showErrorDialog(FunSDK.TS(errorType));
                return;
            }
            //修改密码
            modifyDevPassword(DataCenter.getInstance().getCurDevId(), newPwd);
            LoadingDialog.getInstance(AboutDevModifyPwdActivity.this).show();
        }
    }

    private void onPwdVisibilityClick(View view) {
        togglePwdVisibility(); // 切换密码可见性
    }

    private void onUserNameVisibilityClick(View view) {
        toggleUserNameVisibility(); // 切换用户名可见性
    }

}
