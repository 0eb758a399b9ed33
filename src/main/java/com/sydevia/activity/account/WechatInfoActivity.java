/*
 * Shows the WeChat nickname and avatar of the logged-in user and lets the user unbind WeChat. The
 * unbind button is hidden when the current login type is 5. Otherwise it opens a confirmation
 * dialog, and confirming shows the loading bar and sends the unbind request. OnFunSDKResult
 * handles result 8933 by closing the bar, then either showing a success toast and finishing, or
 * passing the error to ErrorHandler.
 */
package com.sydevia.activity.account;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.XMUserInfoBean;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.ToastUtils;

import errors.ErrorHandler;

public class WechatInfoActivity extends DeviceBaseActivity {

    public ImageView headImage;
    public TextView nicknameView;
    public TextView unbindView;

    private void showUnbindConfirm(View bundle) {
        CommonDialogs.showConfirmCancelTitledDialog(this,
                FunSDK.TS("tips"),
                FunSDK.TS("TR_Unbind_Or_Not"),
                this::unbindWechat,
                null);

    }

    private void unbindWechat(View bundle) {
        // The loading bar stays visible until the 8933 result arrives in OnFunSDKResult.
        getBarHelper().show();
        FunSDK.SysUnBindWXAccount(initFunSdkId(), 0);
    }


    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_wechat_into);
        XTitleBar titleBar = findViewById(R.id.xb_wechat);
        headImage = findViewById(R.id.iv_head);
        nicknameView = findViewById(R.id.tv_nickname);
        unbindView = findViewById(R.id.tv_unbind);

        titleBar.setLeftClick(this::finish);

        // Unbinding is not offered when the current login type is 5.
        if (DataCenter.getInstance().getLoginType(this) == 5) {
            unbindView.setVisibility(View.GONE);
        } else {
            unbindView.setVisibility(View.VISIBLE);
        }
        unbindView.setOnClickListener(this::showUnbindConfirm);
        // Nickname and avatar come from the user info already held in DataCenter; Glide loads the
        // avatar into the head image.
        XMUserInfoBean userInfoBean = DataCenter.getInstance().getUserInfo();
        nicknameView.setText(userInfoBean.getWxNickname());
        com.bumptech.glide.Glide.with(this).load(userInfoBean.getWxHead()).into(headImage);
    }


    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // Only result 8933 is handled; every other message is ignored and still returns 0.
        if (message.what == 8933) {
            getBarHelper().dismiss();
            if (message.arg1 >= 0) {
                ToastUtils.showToast(this, FunSDK.TS("Save_Success"), true);
                finish();
            } else {
                ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, true);
            }
        }
        return 0;
    }

    @Override
    public void onStatusChanged(int bundle) {

    }
}
