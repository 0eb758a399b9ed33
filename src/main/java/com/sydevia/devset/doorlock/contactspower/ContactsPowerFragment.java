/*
 * Edits one credential type's users for a door lock. setUsers copies clones in and clears pending
 * changes. Renaming through a dialog or deleting a row changes the shared list, records the user
 * in modifiedUsers or removedUsers, and sets modified. The title bar's right button passes both
 * lists to the hosting activity's saveAuth, and confirmDiscard uses modified to decide whether
 * leaving needs confirmation. The type argument from newInstance selects the title and the row
 * prefix.
 */
package com.sydevia.devset.doorlock.contactspower;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ModifyDevNameDialog;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.mobile.base.BaseFragment;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;

import java.util.ArrayList;
import java.util.List;

public class ContactsPowerFragment extends BaseFragment {
    public View contentView;
    public RecyclerView recyclerView;
    public ContactsPowerAdapter adapter;
    /**
     * The adapter is given this same instance, so changes here and the rows stay in step; setUsers
     * refills it rather than replacing it.
     */
    public List<DoorLockAuthManageBean.UserListBean.UserBean> users = new ArrayList<>();
    /**
     * Marks unsaved edits for confirmDiscard; only resetChanges clears it.
     */
    public boolean modified = false;
    public int type;
    public ModifyDevNameDialog inputDialog;
    public ImageView emptyImage;
    public List<DoorLockAuthManageBean.UserListBean.UserBean> removedUsers = new ArrayList<>();
    public List<DoorLockAuthManageBean.UserListBean.UserBean> modifiedUsers = new ArrayList<>();

    public ContactsPowerAdapter.OnItemActionListener itemListener = new ContactsPowerAdapter.OnItemActionListener() {
        @Override
        public void onItemClick(View v, final int pos) {
            // pos is captured as final because the dialog callback uses it after this method
            // returns.
            inputDialog = new ModifyDevNameDialog(activity, users.get(pos).NickName, FunSDK.TS("general_modify") + FunSDK.TS("Name"));
            inputDialog.setHint("");
            inputDialog.setCallback(new ModifyDevNameDialog.NameCallback() {
                @Override
                public void onNameSubmitted(String name) {
                    // Empty input leaves the name and the change lists untouched. Renaming the
                    // same row twice adds it to modifiedUsers each time.
                    if (!TextUtils.isEmpty(name)) {
                        name = StringUtils.getWholeText(name, 20);
                        modified = true;
                        users.get(pos).NickName = name;
                        adapter.notifyItemChanged(pos);
                        modifiedUsers.add(users.get(pos));
                    }
                }
            });
            inputDialog.show();
        }

        @Override
        public void onItemLongClick(View v, int pos) {
        }

        @Override
        public void onDeleteClick(View v, int pos) {
            modified = true;
            // The user is recorded before removal, because remove shifts later rows down and
            // users.get(pos) would then return a different user.
            removedUsers.add(users.get(pos));
            users.remove(pos);
            adapter.notifyItemRemoved(pos);
        }
    };

    public void setUsers(List<DoorLockAuthManageBean.UserListBean.UserBean> users) {
        this.users.clear();
        for (int i = 0; i < users.size(); i++) {
            // Clones mean renames change only these copies; the activity's lists keep the original
            // names until a reload.
            this.users.add(users.get(i).clone());
        }
        // A fresh list drops any pending changes, so a page opened again starts with none.
        resetChanges();
        // The adapter and image are null until views exist, as on first open when the activity
        // calls this right after an asynchronous commit; initViews then builds the adapter from
        // this.users.
        if (adapter != null) {
            adapter.setUsers(this.users);
        }
        if (emptyImage != null) {
            emptyImage.setVisibility(this.users.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    public final void initViews(View rootView) {
        XTitleBar titleBar = rootView.findViewById(R.id.dev_set_title);


        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                activity.onBackPressed();
            }
        });

        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                saveChanges();
            }
        });

        recyclerView = rootView.findViewById(R.id.cp_list);
        emptyImage = rootView.findViewById(R.id.empty_iv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ContactsPowerAdapter(users);
        recyclerView.setAdapter(adapter);
        adapter.setItemListener(itemListener);
        emptyImage.setVisibility(users.size() == 0 ? View.VISIBLE : View.GONE);

        // Type 0, 1 and 2 pick the password, fingerprint and door card texts. Any other value
        // keeps the layout's title and leaves the row prefix empty.
        switch (type) {
            case 0:
                titleBar.setTitleText(FunSDK.TS("Door_Lock_PassWord_Manage"));
                adapter.setTitlePrefix(FunSDK.TS("password"));
                break;
            case 1:
                titleBar.setTitleText(FunSDK.TS("Fingerprint_Manage"));
                adapter.setTitlePrefix(FunSDK.TS("Fingerprint"));
                break;
            case 2:
                titleBar.setTitleText(FunSDK.TS("Door_Card_Manage"));
                adapter.setTitlePrefix(FunSDK.TS("Door_Card"));
                break;
        }

        // Swiping is turned off for every row of every type.
        adapter.setSwipeEnabled(false);
    }

    public static ContactsPowerFragment newInstance(int type) {
        ContactsPowerFragment fragment = new ContactsPowerFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set, so the fragment has to come from newInstance; Android keeps the
        // arguments when it recreates the fragment.
        type = getArguments().getInt("type");

        resetChanges();
    }

    public final void resetChanges() {
        modified = false;
        modifiedUsers.clear();
        removedUsers.clear();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.doorlock_contact_power_fra, container, false);
        initViews(contentView);
        return contentView;
    }

    /**
     * Asks before leaving with unsaved changes.
     *
     * @return true if the dialog was shown and the back press is handled
     */
    public boolean confirmDiscard() {
        if (modified) {
            // The confirm action pops the page without saving. The cancel listener is null, so
            // cancelling just closes the dialog and the page stays. Returning true either way
            // stops the activity from handling the back press itself.
            CommonDialogs.showConfirmCancelDialog(activity, FunSDK.TS("save_tip"), new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View v) {
                                                          ContactsPowerFragment.this.getFragmentManager().popBackStack();
                                                      }
                                                  }, null
            );
            return true;
        }
        return false;
    }

    /**
     * Works only when hosted by ContactsPowerActivity. It passes the live change lists, not
     * copies, and does not clear them.
     */
    public final void saveChanges() {
        ((ContactsPowerActivity) activity).saveAuth(type, removedUsers, modifiedUsers);
    }
}
