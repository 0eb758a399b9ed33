/*
 * Binds a list of AccountInfoBean entries to rows that show a display name, a marker for the
 * selected account and a delete button, and forwards row taps to an AccountActionListener. The
 * editMode flag decides on every bind whether a row is used for selection or shows delete
 * controls. setEditMode rebinds all rows whenever the flag changes. In edit mode the selected
 * account's row is disabled and its delete button hidden, and selection taps are dropped.
 */
package com.sydevia.activity.account;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.mobile.base.DeviceBaseActivity;
import com.sydevia.data.AccountInfoBean;

import java.util.List;

import app.util.AppUtils;

public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.AccountViewHolder> {

    /**
     * Backing list read directly on each bind; getItemCount treats a null list as empty.
     */
    public List<AccountInfoBean> accounts;
    /**
     * When true, rows offer delete and selection taps are ignored; change it through setEditMode
     * so rows are redrawn.
     */
    public boolean editMode;
    public AccountActionListener listener;

    public AccountListAdapter(List<AccountInfoBean> accounts) {
        this.accounts = accounts;
    }

    public static class AccountViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout layout;
        public TextView accountName;
        public TextView selectedUser;
        public TextView deleteButton;

        public AccountViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.cl_layout);
            accountName = itemView.findViewById(R.id.tv_account_name);
            selectedUser = itemView.findViewById(R.id.tv_selected_user);
            deleteButton = itemView.findViewById(R.id.btn_delete);
        }
    }

    @Override
    public int getItemCount() {
        return null == accounts ? 0 : accounts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
        AccountInfoBean accountInfoBean = accounts.get(position);
        // Prefers the bound name and falls back to the account name when the bound name is null or
        // empty, e.g. bindName "" with accountName "user1" shows "user1".
        String accountName = TextUtils.isEmpty(accountInfoBean.getBindName()) ? accountInfoBean.getAccountName() : accountInfoBean.getBindName();

        holder.accountName.setText(AppUtils.toDisplayText(accountName));
        holder.selectedUser.setVisibility(accountInfoBean.isSelect() ? View.VISIBLE : View.GONE);
        // Every branch sets enabled state, delete visibility and text colour explicitly, because a
        // recycled holder keeps whatever its previous row left behind.
        if (editMode) {
            if (accountInfoBean.isSelect()) {
                // 因为当前账号是选中的，所以禁止修改或删除本地账号信息
                holder.itemView.setEnabled(false);
                holder.layout.setEnabled(false);
                holder.accountName.setEnabled(false);
                holder.selectedUser.setEnabled(false);
                holder.deleteButton.setVisibility(View.GONE);
                holder.accountName.setTextColor(holder.itemView.getContext().getColor(R.color.color_805A5A5A));
                holder.selectedUser.setTextColor(holder.itemView.getContext().getColor(R.color.color_8011B5B0));
            } else {
                // 非当前使用用户，则可以修改或删除
                holder.itemView.setEnabled(true);
                holder.layout.setEnabled(true);
                holder.accountName.setEnabled(true);
                holder.selectedUser.setEnabled(true);
                // Delete is offered only in this case: edit mode on a row that is not the selected
                // account.
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.accountName.setTextColor(Color.BLACK);
            }
        } else {
            // 正常使用模式
            holder.itemView.setEnabled(true);
            holder.layout.setEnabled(true);
            holder.accountName.setEnabled(true);
            holder.selectedUser.setEnabled(true);
            holder.deleteButton.setVisibility(View.GONE);
            holder.accountName.setTextColor(Color.BLACK);
            holder.selectedUser.setTextColor(holder.itemView.getContext().getColor(R.color.theme_color));
        }

        // 仅账号名称可以点击选择账号
        holder.itemView.setOnClickListener(view -> holder.accountName.performClick());
        holder.accountName.setOnClickListener(view -> onAccountClick(accountInfoBean, view));
        holder.deleteButton.setOnClickListener(view -> onDeleteClick(accountInfoBean, view));
    }

    @NonNull
    @Override
    public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_list, parent, false);
        // Row text is passed to translateTexts once per created holder, not on every bind.
        DeviceBaseActivity.translateTexts((ViewGroup) view);
        return new AccountViewHolder(view);
    }

    /**
     * Forwards without checking editMode; the button is only visible in edit mode anyway.
     */
    private void onDeleteClick(AccountInfoBean infoBean, View view) {
        if (null != listener) {
            listener.onAccountDelete(infoBean);
        }
    }

    /**
     * Selection is dropped while in edit mode, so a row tap then does nothing.
     */
    private void onAccountClick(AccountInfoBean infoBean, View view) {
        if (editMode) {
            return;
        }

        if (null != listener) {
            listener.onAccountSelected(infoBean);
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebinds every row so the new mode's buttons, colours and enabled states take effect.
        notifyDataSetChanged();
    }

    public void setListener(AccountActionListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive the bean bound to the tapped row.
     */
    public interface AccountActionListener {
        void onAccountSelected(AccountInfoBean infoBean);

        void onAccountDelete(AccountInfoBean infoBean);
    }
}
