/*
 * Shows a door-lock permissions screen with three entries: lock passwords, fingerprints and door
 * cards. Choosing one opens a ContactsPowerFragment list for that type. The presenter loads users
 * through onRefresh and hands them back through showUsers, which enables the entries and keeps one
 * list per type. onStatusChanged pushes the matching fragment onto the back stack with its list.
 * Edits come back through saveAuth, which either skips straight to onSaveSuccess or asks the
 * presenter to save; back presses go through the visible fragment so unsaved changes can be
 * confirmed first.
 */
package com.sydevia.devset.doorlock.contactspower;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.doorlock2.DoorLockUserPresenter;
import app.doorlock2.DoorLockUserPresenterImpl;
import app.doorlock2.DoorLockUserView;
import app.presenter.BasePresenterActivity;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.List;

public class ContactsPowerActivity extends BasePresenterActivity<DoorLockUserPresenter> implements DoorLockUserView {
    public ListSelectItem lockPwdItem, fingerItem, doorCardItem;
    public String devId;
    /**
     * Each list starts empty, so a page opened before any load shows an empty list rather than
     * dealing with null.
     */
    public List<DoorLockAuthManageBean.UserListBean.UserBean> lockPwdUsers = new ArrayList<>();
    public List<DoorLockAuthManageBean.UserListBean.UserBean> fingerUsers = new ArrayList<>();
    public List<DoorLockAuthManageBean.UserListBean.UserBean> doorCardUsers = new ArrayList<>();
    public int devType;

    /**
     * Kept so a page opened again reuses the same fragment instead of building a new one;
     * onRestoreInstanceState re-fetches them by tag after recreation.
     */
    public ContactsPowerFragment lockPwdFragment;
    public ContactsPowerFragment fingerFragment;
    public ContactsPowerFragment doorCardFragment;


    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.doorlock_contact_power_act);
        // The device id is read once here and reused for every load and save request.
        devId = getScreenDevId();
        devType = DataCenter.getInstance().getScreenMode();
        initViews();
    }

    /**
     * Reached after a presenter save and also directly from saveAuth when nothing changed, so both
     * paths show the same toast and close the page.
     */
    @Override
    public void onSaveSuccess(int type) {
        Toast.makeText(ContactsPowerActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        FragmentManager fm = getSupportFragmentManager();
        ContactsPowerFragment cpf = (ContactsPowerFragment) fm.findFragmentById(R.id.fragment_content);
        // The page is popped only when a list fragment is actually in the container and visible,
        // so a call while the top-level screen is showing leaves it open.
        if (cpf != null && !cpf.isHidden() && cpf.isAdded()) {
            fm.popBackStack();
        }
    }

    @Override
    public DoorLockUserPresenter createPresenter() {
        return new DoorLockUserPresenterImpl(this);
    }

    /**
     * Shared by all three entries; it turns a tap on the right-side control into the entry's own
     * click, so both areas open the same page.
     */
    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem listSelectItem, View v) {
            listSelectItem.performClick();
        }
    };

    public final void initViews() {

        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        lockPwdItem = findViewById(R.id.lock_pwd);
        fingerItem = findViewById(R.id.finger);
        doorCardItem = findViewById(R.id.door_card);

        // Entries stay disabled until showUsers delivers data, so no page can be opened before the
        // lists are loaded.
        lockPwdItem.setEnabled(false);
        fingerItem.setEnabled(false);
        doorCardItem.setEnabled(false);

        lockPwdItem.setOnClickListener(this);
        fingerItem.setOnClickListener(this);
        doorCardItem.setOnClickListener(this);

        lockPwdItem.setOnRightClick(rightClickListener);
        fingerItem.setOnRightClick(rightClickListener);
        doorCardItem.setOnRightClick(rightClickListener);
    }

    @Override
    public void onVisibilityChanged(boolean state) {
        super.onVisibilityChanged(state);
    }

    @Override
    public void showUsers(List<DoorLockAuthManageBean.UserListBean.UserBean> lockPwdUsers, List<DoorLockAuthManageBean.UserListBean.UserBean> fingerUsers, List<DoorLockAuthManageBean.UserListBean.UserBean> doorCardUsers) {
        lockPwdItem.setEnabled(true);
        fingerItem.setEnabled(true);
        doorCardItem.setEnabled(true);
        // A null list keeps the previous one, which starts empty, so a result missing one type
        // does not wipe that type's users.
        if (lockPwdUsers != null) {
            this.lockPwdUsers = lockPwdUsers;
        }
        if (fingerUsers != null) {
            this.fingerUsers = fingerUsers;
        }
        if (doorCardUsers != null) {
            this.doorCardUsers = doorCardUsers;
        }
    }

    @Override
    public void onRefresh(boolean clearCache) {
        // clearCache is ignored; every refresh reloads the users for devId.
        presenter.loadUsers(devId);
    }

    public void saveAuth(int type, List<DoorLockAuthManageBean.UserListBean.UserBean> removedUsers, List<DoorLockAuthManageBean.UserListBean.UserBean> modifiedUsers) {
        // With nothing removed or modified, no request is sent and the page closes as if saved.
        // Both lists must be non-null.
        if (removedUsers.size() == 0 && modifiedUsers.size() == 0) {
            onSaveSuccess(type);
        } else {
            presenter.saveUsers(devId, type, removedUsers, modifiedUsers);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        ContactsPowerFragment cpf = (ContactsPowerFragment) fm.findFragmentById(R.id.fragment_content);
        // With no visible list page, normal back handling runs. Otherwise confirmDiscard returning
        // true means a dialog took over; false falls through to super, which pops the page off the
        // back stack.
        if (cpf == null || cpf.isHidden() || !cpf.isAdded()) {
            super.onBackPressed();
        } else if (!cpf.confirmDiscard()) {
            super.onBackPressed();
        }
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // The tags match those used in onStatusChanged, so after recreation these fields point
            // at the restored fragments instead of being null and causing new ones to be created.
            lockPwdFragment = (ContactsPowerFragment) fm.findFragmentByTag("LockPwd");
            fingerFragment = (ContactsPowerFragment) fm.findFragmentByTag("Finger");
            doorCardFragment = (ContactsPowerFragment) fm.findFragmentByTag("DoorCard");
        }
        // 隐藏之前显示的Fragment
        if (fm.findFragmentById(R.id.fragment_content) != null) {
            fm.beginTransaction().hide(fm.findFragmentById(R.id.fragment_content)).commit();
        }
    }

    // Opens the user list page for the clicked item
    @Override
    public void onStatusChanged(int id) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction
                .setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out, R.anim.quick_right_in, R.anim.quick_right_out)
                .addToBackStack(null);
        // Each case reuses or creates the fragment for that type and shows it under a fixed tag.
        // For example, a tap on the fingerprint entry replaces the container with fingerFragment
        // tagged "Finger" and passes it fingerUsers.
        switch (id) {
            case R.id.lock_pwd:
                if (lockPwdFragment == null) {
                    lockPwdFragment = ContactsPowerFragment.newInstance(0);
                }
                transaction.replace(R.id.fragment_content, lockPwdFragment, "LockPwd")
                        .commit();
                // commit is asynchronous, so on first open this runs before the fragment has
                // views. setUsers then only fills the fragment's own list, which initViews later
                // hands to its adapter.
                lockPwdFragment.setUsers(lockPwdUsers);
                break;
            case R.id.finger:
                if (fingerFragment == null) {
                    fingerFragment = ContactsPowerFragment.newInstance(1);
                }
                transaction.replace(R.id.fragment_content, fingerFragment, "Finger")
                        .commit();
                fingerFragment.setUsers(fingerUsers);
                break;
            case R.id.door_card:
                if (doorCardFragment == null) {
                    doorCardFragment = ContactsPowerFragment.newInstance(2);
                }
                transaction.replace(R.id.fragment_content, doorCardFragment, "DoorCard")
                        .commit();
                doorCardFragment.setUsers(doorCardUsers);
                break;
            default:
                // An unknown id still commits the transaction, which then carries no fragment
                // operation.
                transaction.commit();
                break;
        }
    }
}
