/*
 * Lists the users a single device, named by the "devId" intent extra, is shared with, and lets the
 * user revoke a share or change its permissions. ShareManager loads the list and reports each
 * result back through onShareEvent, which parses the JSON label into the adapter or reloads the
 * list after a cancel or a permission change. Tapping a user opens a dialog; choosing modify
 * stores that user in selectedUser and starts the permission page. A ShareDevPermission posted on
 * EventBus is then sent to ShareManager for that user. This activity registers on EventBus in
 * onDataLoaded and unregisters in onDestroy.
 */
package com.sydevia.activity.share.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.data.ShareDevPermission;
import com.sydevia.dialog.CommonDialogs;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.model.ActionItem;
import share.ShareManager;
import share.ui.ShareUserAdapter;

/**
 * 设备分享给的共享用户列表
 */
public class SharedUsersActivity extends DeviceBaseActivity implements ShareManager.ShareEventListener, ShareUserAdapter.OnUserSelectListener {

    public RecyclerView userList;
    public ShareManager userPresenter;
    public String devId;
    /**
     * Holds the last parsed list; an event with no label keeps the previous value.
     */
    public List<MyShareUserInfoBean> shareUsers;
    public ShareUserAdapter userAdapter;

    // 当前选中的分享用户
    public MyShareUserInfoBean selectedUser;

    @Override
    public void onDataLoaded(Bundle componentBundle) {
        setContentView(R.layout.activity_shared_users);
        initViews();
        initData();
        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStatusChanged(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * 初始化UI控件
     */
    public final void initViews(){
        XTitleBar titleBar = findViewById(R.id.xb_shared_users_title);
        titleBar.setLeftClick(this::finish);
        userList = findViewById(R.id.rv_shared_user_list);
    }

    /**
     * 初始化设备分享用户列表
     */
    public final void initData () {
        Intent intent = getIntent();
        // With no intent there is no devId to load, so the page closes at once.
        if(intent == null) {
            finish();
            return;
        }
        devId = intent.getStringExtra("devId");
        // The progress bar stays up until onShareEvent gets the list result, or a failed cancel or
        // permission change.
        getBarHelper().show();
        userPresenter = new ShareManager(this, this);
        // The request is sent before the adapter is attached; the result is applied only if
        // userAdapter is non-null by then.
        userPresenter.getMyShareUsers(devId);

        userAdapter = new ShareUserAdapter(this);
        userList.setLayoutManager(new LinearLayoutManager(this));
        userList.setAdapter(userAdapter);
    }

    @Override
    public void onUserSelected(int position, MyShareUserInfoBean shareUserBean) {
        // A null user opens no dialog.
        if (shareUserBean == null)
            return;
        View layout = LayoutInflater.from(this).inflate(R.layout.layout_choose_action, null);
        // The inflated layout's texts are run through translateTexts before the dialog is shown.
        translateTexts((ViewGroup) layout);

        ImageView closeImg = layout.findViewById(R.id.iv_close);
        BtnColorBK btnModify = layout.findViewById(R.id.btn_modify_permission);
        BtnColorBK btnCancelShare = layout.findViewById(R.id.btn_cancel_share);
        // Users whose share state is 2 are offered only the cancel action, not a permission
        // change.
        if(shareUserBean.getShareState() == 2) {
            btnModify.setVisibility(View.GONE);
        }

        // 弹框宽度为屏幕宽度的80%
        int dialogWidth = (int) (screenWidth * 0.8);
        int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        Dialog moreDialog = CommonDialogs.showViewDialogSized(this, layout, false, dialogWidth, dialogHeight, null);

        closeImg.setOnClickListener(v -> {
            dismissDialog(moreDialog, v);
        });
        btnModify.setOnClickListener(v -> {
            // Each button closes the same dialog instance that was built for this user.
            openPermissionSettings(shareUserBean, moreDialog, v);
        });
        btnCancelShare.setOnClickListener(v -> {
            confirmCancelShare(shareUserBean, moreDialog, v);
        });
    }

    public static void dismissDialog(Dialog dialog, View v) {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * 跳转到设备分享权限设置页面
     *
     * @param shareUserBean    选中的分享用户
     * @param dialog 弹框对象
     */
    private void openPermissionSettings(MyShareUserInfoBean shareUserBean, Dialog dialog, View v) {
        // Remembered so the permission result that comes back over EventBus can be applied to this
        // user's share id.
        selectedUser = shareUserBean;
        ShareDevSetPermissionActivity.start(SharedUsersActivity.this,
                devId, shareUserBean.getDevPermissions(), 3, false);

        if(dialog != null)
            dialog.dismiss();
    }

    private void confirmCancelShare(MyShareUserInfoBean shareUserBean, Dialog dialog, View v) {
        if(shareUserBean == null) {
            // A null user is reported as a failed cancel and any progress bar is closed.
            Toast.makeText(this, FunSDK.TS("TR_Cancel_Share_F"), Toast.LENGTH_LONG).show();
            getBarHelper().dismiss();
            return;
        }
        if(dialog != null)
            dialog.dismiss();
        CommonDialogs.showConfirmCancelDialog(this, FunSDK.TS("TR_Is_Sure_To_Cancel_Share"),
                (w) -> { cancelShare(shareUserBean, w); }, null);
    }

    /**
     * 撤销共享设备
     *
     * @param shareUserBean 选中的分享用户
     * @param v         视图
     */
    private void cancelShare(MyShareUserInfoBean shareUserBean, View v) {
        getBarHelper().show();
        // The progress bar shown here is closed by onShareEvent, either directly on failure or by
        // the list reload after a success.
        userPresenter.cancelShare(shareUserBean.getShareId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(userPresenter != null)
            userPresenter.unregisterEventBus();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onShareEvent(ActionItem eventAction) {
        if(eventAction == null) {
            return;
        }
        if (eventAction.getTarget() == ShareManager.ShareAction.GET_MY_SHARE_DEV_USER_LIST) {
            getBarHelper().dismiss();
            if(eventAction.getLabel() != null)
                shareUsers = JSON.parseArray(eventAction.getLabel(), MyShareUserInfoBean.class);
            // The empty image shows for a null or empty list and hides otherwise.
            if(shareUsers == null || shareUsers.isEmpty())
                setViewVisibility(R.id.iv_shared_user_list_empty, View.VISIBLE);
            else
                setViewVisibility(R.id.iv_shared_user_list_empty, View.GONE);
            if(userAdapter != null) {
                userAdapter.setUsers(shareUsers);
                userAdapter.notifyDataSetChanged();
            }
        } else if (eventAction.getTarget() == ShareManager.ShareAction.CANCEL_SHARE) {
            if(userAdapter == null)
                return;
            if(eventAction.isEnabled()) {
                Toast.makeText(SharedUsersActivity.this, FunSDK.TS("TR_Cancel_Share_S"), Toast.LENGTH_LONG).show();
                // On success the list is reloaded, and the progress bar closes when that list
                // event arrives.
                userPresenter.getMyShareUsers(devId);
            } else {
                Toast.makeText(SharedUsersActivity.this, FunSDK.TS("TR_Cancel_Share_F"), Toast.LENGTH_LONG).show();
                getBarHelper().dismiss();
            }
            userAdapter.notifyDataSetChanged();
        } else if (eventAction.getTarget() == ShareManager.ShareAction.SET_DEVICE_SHARE_PERMISSION) {
            if(eventAction.isEnabled()) {
                Toast.makeText(this, FunSDK.TS("TR_Modify_S"), Toast.LENGTH_LONG).show();
                // A successful permission change reloads the list so the user's new permissions
                // are shown.
                userPresenter.getMyShareUsers(devId);
            } else {
                getBarHelper().dismiss();
                Toast.makeText(this, FunSDK.TS("TR_Modify_F"), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 设置设备分享权限
     */
    @Subscribe
    public void shareDevSetPermission(ShareDevPermission permission) {
        if(permission == null)
            return;
        // Applies only when the event is for this page's device and a user was chosen through the
        // modify button.
        if(devId.equals(permission.getDevId()) && selectedUser != null) {
            if(permission.getShareType() == 3) { // 修改
                userPresenter.setSharePermission(selectedUser.getShareId(), permission.getPermission());
            }
        }
    }
}
