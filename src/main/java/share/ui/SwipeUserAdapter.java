/*
 * Lists shared users in rows that can be swiped open to show a delete button. Pressing it sends
 * the position and bean of that row to an OnSwipeDeleteListener. Each bind shows the account and a
 * tip built from the invite state, and tapping the row body only closes its swipe menu. setUsers
 * replaces the list and redraws everything; the delete handler reads that same list at the
 * holder's current position.
 */
package share.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.swipemenulib.SwipeMenuLayout;

import java.util.List;

import app.util.DateUtil;

public class SwipeUserAdapter extends RecyclerView.Adapter<SwipeUserAdapter.SwipeUserViewHolder> {

    public List<MyShareUserInfoBean> users;

    public OnSwipeDeleteListener listener;

    public SwipeUserAdapter(OnSwipeDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    /**
     * Differs from the shared-user list tip in one case: state 0 shows only the "not yet accepted"
     * text, with no date. States 1 and 2 show the formatted accept time (0 when null), a space,
     * and the state text. A null state returns early and leaves the row's earlier tip; other
     * values set an empty tip.
     */
    public final void bindShareTip(ListSelectItem item, MyShareUserInfoBean bean) {
        if (bean == null) {
            return;
        }
        StringBuffer strbuff = new StringBuffer();
        // Checked before the switch because unboxing a null state would throw a
        // NullPointerException.
        if (bean.getShareState() == null) {
            return;
        }
        switch (bean.getShareState()) {
            case 0:// 0：邀请未确认
                strbuff.append(FunSDK.TS("TR_Shared_Not_Yet_Accept"));
                break;
            case 1:// 1：邀请已确认
                strbuff.append(DateUtil.formatDateMillis(bean.getAcceptTime() != null ? bean.getAcceptTime() : 0));
                strbuff.append(" " + FunSDK.TS("TR_Shared_Accpet"));
                break;
            case 2:// 2：拒绝
                strbuff.append(DateUtil.formatDateMillis(bean.getAcceptTime() != null ? bean.getAcceptTime() : 0));
                strbuff.append(" " + FunSDK.TS("TR_Shared_Reject"));
                break;
            default:
                break;
        }
        item.setTip(strbuff.toString());
    }


    @Override
    public void onBindViewHolder(@NonNull SwipeUserViewHolder holder, int position) {
        MyShareUserInfoBean bean = users.get(position);
        if (bean != null) {
            holder.userItem.setTitle(bean.getAccount());
            bindShareTip(holder.userItem, bean);
        }
    }

    @NonNull
    @Override
    public SwipeUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of item_user_list is cast to SwipeMenuLayout and swiping is turned on here. The
        // search list turns it off on the same layout.
        SwipeUserViewHolder vh = new SwipeUserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_list, parent, false));
        ((SwipeMenuLayout) vh.itemView).setSwipeEnable(true);
        return vh;
    }

    public void setUsers(List<MyShareUserInfoBean> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public interface OnSwipeDeleteListener {

        void onUserDelete(int pos, MyShareUserInfoBean user);
    }

    public class SwipeUserViewHolder extends RecyclerView.ViewHolder {

        public ListSelectItem userItem;

        /**
         * Found in the row's layout by ID; pressing it is the only way a row reports a delete.
         */
        public Button deleteButton;

        public SwipeUserViewHolder(@NonNull View itemView) {
            super(itemView);
            userItem = itemView.findViewById(R.id.lis_user_info);
            deleteButton =itemView.findViewById(R.id.btn_item_user_list_delete);
            // A tap on the row body closes the swipe menu and does not select or report the user.
            userItem.setOnClickListener(v -> closeSwipeMenu(itemView, v));
            deleteButton.setOnClickListener(v -> onDeleteClick(v));
            // Translates the inflated row once per holder, after both listeners are attached.
            DeviceBaseActivity.translateTexts((ViewGroup) itemView);
        }

        /**
         * Casts the row root, so it depends on item_user_list having a SwipeMenuLayout at its
         * root.
         */
        public void closeSwipeMenu(View itemView, View view) {
            SwipeMenuLayout swipeView = (SwipeMenuLayout)itemView;
            swipeView.closeMenu();
        }

        private void onDeleteClick(View v) {
            // The position is checked when the button is pressed, so a row that is already being
            // removed reports nothing. The adapter does not remove the entry itself; it only
            // passes the current index and bean on.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                MyShareUserInfoBean user = users.get(getAdapterPosition());
                listener.onUserDelete(getAdapterPosition(), user);
            }
        }
    }
}
