/*
 * Device-settings menu with two entries: changing the device password and managing contacts.
 * initLayout inflates the layout and calls initViews, refreshContactsVisibility and bindListeners
 * in that order. The password row is shown or hidden once, from the login's modify permission and
 * the device's local token. The contacts row is made visible only for a private login on a build
 * that supports "SUPPORT_CONTACTS", rechecked on onRestart. onPermissionResult hides it when ret
 * is true. onStatusChanged maps a row's view id to the screen it opens.
 */
package com.sydevia.devset.idr;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.BaseDevSetActivity;
import com.sydevia.devset.DevPsdManageActivity;
import com.sydevia.devset.idr.contacts.ContactsActivity;
import com.sydevia.utils.AppConfig;

/**
 * 密码和权限界面
 *
 */
public class PassAndPermActivity extends BaseDevSetActivity {
    public ListSelectItem changePasswordItem;
    public ListSelectItem changePersonItem;
    public XTitleBar titleBar;

    @Override
    public boolean onPermissionResult(boolean ret) {
        if(ret){
            if(changePersonItem!=null)
            changePersonItem.setVisibility(View.GONE);
        }
        return super.onPermissionResult(ret);
    }

    @Override
    public void onRefresh(boolean isEnable) {
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.idrset_pass_perm_act);
        // initViews must come first, because both following calls dereference the fields it
        // assigns.
        initViews();
        refreshContactsVisibility();
        bindListeners();
    }

    /**
     * Only ever makes the row visible; hiding it is left to the layout's initial state and to
     * onPermissionResult.
     */
    public final void refreshContactsVisibility() {
        if (DataCenter.getInstance().isPrivateLogin(this) && AppConfig.isSupported(
                this, "SUPPORT_CONTACTS")) {
            changePersonItem.setVisibility(View.VISIBLE);
        }
    }

    public final void bindListeners() {

        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        changePasswordItem.setOnClickListener(this);
        changePersonItem.setOnClickListener(this);
        changePersonItem.setOnRightClick(rightClickListener);
        changePasswordItem.setOnRightClick(rightClickListener);

    }

    /**
     * Shared by both rows, so a tap on a row's right-side control behaves exactly like a tap on
     * the row itself.
     */
    public ListSelectItem.OnRightClickListener rightClickListener
            = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem listSelectItem, View v) {
            listSelectItem.performClick();
        }
    };

    public final void initViews() {
        titleBar = findViewById(R.id.xb_pwd_manager);
        changePasswordItem = findViewById(R.id.change_password);
        changePersonItem = findViewById(R.id.change_person);
        // Shown only when the login may modify the password and TextUtils.isEmpty reports no local
        // encrypted token (null or "") for this device; otherwise hidden.
        if (DataCenter.getInstance().hasModifyPwdPermission(getScreenDevId())
                && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(getScreenDevId())))
            changePasswordItem.setVisibility(View.VISIBLE);
        else
            changePasswordItem.setVisibility(View.GONE);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }


    /**
     * Rechecks contacts visibility each time the user returns to this screen, for example from
     * ContactsActivity.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        refreshContactsVisibility();
    }

    @Override
    public void onStatusChanged(int viewId) {
        // Opens the password screen or the contacts screen for the matching row id; any other id
        // does nothing.
        switch (viewId){
            case R.id.change_password:
                    this.startActivity(new Intent(PassAndPermActivity.this, DevPsdManageActivity.class));

                break;
            case R.id.change_person:
                this.startActivity(new Intent(PassAndPermActivity.this,
                        ContactsActivity.class));
                break;
            default:
                break;
        }
    }
}
