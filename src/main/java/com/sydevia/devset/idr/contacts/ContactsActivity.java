/*
 * Lets the user choose which device user becomes the device's master contact. Each refresh asks
 * the presenter for the device users, and showUsers builds the list and its adapter.
 * itemClickListener toggles the selection, updates the current-contact row and marks the screen as
 * changed. Save sends the selected user to setMasterAccount, and dismissLoading reports success
 * and closes the screen. Back asks for confirmation while changes are unsaved.
 */
package com.sydevia.devset.idr.contacts;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;

import app.bradadex.DevUser;
import app.bradadex.DevUserPresenter;
import app.bradadex.DevUserPresenterImpl;
import app.bradadex.DevUserView;

import app.presenter.BasePresenterActivity;

import app.util.PreferenceHelper;

import java.util.List;

public class ContactsActivity extends BasePresenterActivity<DevUserPresenter>
        implements DevUserView {

    public ContactsAdapter adapter;
    /**
     * Set by any list tap and cleared in dismissLoading; onBackPressed reads it to decide whether
     * to ask before leaving.
     */
    public boolean changed = false;

    // 保存按钮
    public BtnColorBK saveButton;
    // 当前联系人名称
    public String currentContactName;

    // 当前联系人
    public ListSelectItem currentContactItem;
    // 联系人列表
    public RecyclerView contactsList;

    /**
     * Tapping the selected row again clears the selection: with row 2 selected, tapping 2 gives -1
     * and the title goes back to currentContactName, while tapping 3 selects 3 and shows that
     * user's id.
     */
    public ContactsAdapter.OnItemClickListener itemClickListener = new ContactsAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int pos) {
            if (adapter != null) {
                changed = true;
                // 新选择的项如果跟当前选中项相同，说明取消选择，否则选择新项
                int selPos = pos == adapter.getSelectedPosition() ? -1 : pos;
                adapter.setSelectedPosition(selPos);
                if (selPos != -1) {
                    currentContactItem.setTitle(adapter.getItems().get(selPos).devUserId);
                } else {
                    currentContactItem.setTitle(currentContactName);
                }
            }
        }
    };

    @Override
    public void initLayout() {
        super.initLayout();
        // The layout must be set before bindViews looks up its views.
        setContentView(R.layout.idrset_contacts_act);
        bindViews();
    }

    @Override
    public void onLoadingChanged(boolean indeterminate) {
        super.onLoadingChanged(indeterminate);
    }

    /**
     * Also reached from saveContact when nothing is selected, so saving with no selection reports
     * success without any presenter call.
     */
    @Override
    public void dismissLoading() {
        changed = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public DevUserPresenter createPresenter() {
        return new DevUserPresenterImpl(this, this);
    }

    public final void bindViews() {
        XTitleBar title = findViewById(R.id.dev_set_title);
        title.setLeftClick(() -> goBack());

        saveButton = findViewById(R.id.modify_ok_btn);
        currentContactItem = findViewById(R.id.current_contact);
        contactsList = findViewById(R.id.contacts_list);

        // The fallback name comes from a different preference key for overseas logins, and is
        // empty if nothing is stored.
        if(DataCenter.getInstance().isOverseasLogin(this)){
            currentContactName = PreferenceHelper.getInstance(this).getString(
                    "user_sys_username_wechat", "");
        }else{
            currentContactName = PreferenceHelper.getInstance(this).getString(
                    "user_username", "");
        }
        saveButton.setOnClickListener(view -> onSaveClick(view));
    }

    private void goBack() {
        onBackPressed();
    }

    private void onSaveClick(View view) {
        saveContact();
    }

    public final void saveContact() {
        if (adapter != null) {
            // -1 means no row is selected, so no request is sent.
            if (adapter.getSelectedPosition() == -1) {
                dismissLoading();
                return;
            }
            DevUser devUser = adapter.getItems().get(adapter.getSelectedPosition());
            presenter.setMasterAccount(getScreenDevId(), devUser);
        } else {
            // The adapter is null until showUsers has run, so saving before the list loads reports
            // Save_Failed.
            handleResult(null, null, FunSDK.TS("Save_Failed"));
        }
    }

    @Override
    public void showUsers(List<DevUser> users) {
        // For a non-master account, this account is inserted first, and the master is moved into
        // the title row and removed from the list. Example: [A(master), B] becomes [me, A, B];
        // masterIndex is 1, the title shows A, and the list becomes [me, B]. The inserted entry
        // has isMaster false, so it is never matched.
        if (!presenter.isMasterAccount(getScreenDevId())) {
            // 把当前联系人作为第一个结果显示
            DevUser devUser = new DevUser();
            devUser.devUserId = currentContactName;
            devUser.devUserName = FunSDK.GetFunStrAttr(12);
            devUser.isMaster = false;
            users.add(0, devUser);

            // 找到门铃下的主账号，初始的选中联系人显示为主账号
            int masterIndex = -1;
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).isMaster) {
                    masterIndex = i;
                    currentContactName = users.get(masterIndex).devUserId;
                    currentContactItem.setTitle(currentContactName);
                    break;
                }
            }
            // 若没有主账号，则直接给出log
            if (masterIndex == -1) {
                Log.e("jdx", "更改联系人-->当前门铃没有主账号！sn = " + getScreenDevId());
            } else {
                // 已经找到，从列表中移除这个结果
                users.remove(masterIndex);
            }
        } else {
            // A master account keeps its own name in the title and the list stays unchanged.
            currentContactItem.setTitle(currentContactName);
        }
        // A new adapter is built on every load, so any earlier selection is reset to -1.
        adapter = new ContactsAdapter(users);
        adapter.setListener(itemClickListener);
        contactsList.setLayoutManager(new LinearLayoutManager(this));
        contactsList.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        if (changed) {
            // Confirming closes the screen without saving; the cancel listener is null.
            CommonDialogs.showConfirmCancelDialog(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            }, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRefresh(boolean success) {
        // The screen's users are (re)loaded whenever the device settings screen refreshes.
        presenter.loadUsers(getScreenDevId());
    }
}
