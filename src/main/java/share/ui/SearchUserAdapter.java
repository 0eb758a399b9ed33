/*
 * Lists the accounts found by a user search. Each row shows the account and a "click to share"
 * label, and a tap sends the row's position and SearchUserInfoBean to an
 * OnSearchUserSelectListener. setUsers replaces the list and redraws all rows. Rows reuse a
 * swipe-menu layout with swiping turned off, and only the last row hides its bottom divider.
 */
package share.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.SearchUserInfoBean;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.swipemenulib.SwipeMenuLayout;

import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.SearchUserViewHolder> {

    /**
     * Null is treated as an empty list by getItemCount.
     */
    public List<SearchUserInfoBean> users;

    public OnSearchUserSelectListener listener;

    public SearchUserAdapter(OnSearchUserSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SearchUserViewHolder holder, int position) {
        SearchUserInfoBean bean = users.get(position);
        if (bean != null) {
            holder.userItem.setTitle(bean.getAccount());
            holder.userItem.setRightText(FunSDK.TS("TR_Click_To_Share"));
        }
        // The divider is set both ways on every bind because a recycled holder may have been the
        // last row before. With 3 users, only position 2 hides it. This also runs for null
        // entries.
        if(position == users.size()-1) {
            holder.userItem.setShowBottomLine(false);
        } else {
            holder.userItem.setShowBottomLine(true);
        }
    }

    @NonNull
    @Override
    public SearchUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DeviceBaseActivity.translateTexts(parent);
        return new SearchUserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_list, parent, false));
    }

    public void setUsers(List<SearchUserInfoBean> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    /**
     * Gets the adapter position and the bean at that position when the click happens.
     */
    public interface OnSearchUserSelectListener {
        void onSearchUserSelect(int pos, SearchUserInfoBean user);
    }

    public class SearchUserViewHolder extends RecyclerView.ViewHolder {

        public ListSelectItem userItem;

        public SearchUserViewHolder(@NonNull View itemView) {
            super(itemView);
            // The row root must be a SwipeMenuLayout, because the constructor casts it to turn
            // swiping off; this list has no swipe actions.
            userItem = itemView.findViewById(R.id.lis_user_info);
            userItem.setOnClickListener(v -> onItemClick(v));
            ((SwipeMenuLayout)itemView).setSwipeEnable(false);
        }


        private void onItemClick(View v) {
            // Taps on rows that are being removed report NO_POSITION and are ignored, so users is
            // never indexed with -1.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                SearchUserInfoBean user = users.get(getAdapterPosition());
                listener.onSearchUserSelect(getAdapterPosition(), user);
            }
        }
    }
}
