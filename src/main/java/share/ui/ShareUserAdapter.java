/*
 * Lists the users a device has been shared with. Each row shows the account and a tip with a
 * formatted time and the invite state, and taps go to an OnUserSelectListener. setUsers swaps the
 * list and redraws every row. A click reads the shared users field at the holder's current
 * position.
 */
package share.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;

import java.util.List;

import app.util.DateUtil;

public class ShareUserAdapter extends RecyclerView.Adapter<ShareUserAdapter.UserViewHolder> {

    public List<MyShareUserInfoBean> users;

    public OnUserSelectListener listener;

    public ShareUserAdapter(OnUserSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    /**
     * The date in the tip depends on the state: shareTime for state 0, and acceptTime for states 1
     * and 2. A null time is formatted as 0 millis. For example, state 1 with acceptTime T gives
     * "formatted(T) " + the accepted text. A null state returns before setTip, so a recycled row
     * keeps its earlier tip, and any other state sets an empty tip.
     */
    public final void bindShareTip(ListSelectItem item, MyShareUserInfoBean bean) {
        if (bean == null) {
            return;
        }
        StringBuffer strbuff = new StringBuffer();
        // The state is a boxed value here. Checking it for null first keeps the switch from
        // unboxing null, which would throw a NullPointerException.
        if (bean.getShareState() == null) {
            return;
        }
        switch (bean.getShareState()) {
            case 0:// 0：邀请未确认
                strbuff.append(DateUtil.formatDateMillis(bean.getShareTime() != null ? bean.getShareTime() : 0));
                strbuff.append(" " + FunSDK.TS("TR_Shared_Not_Yet_Accept"));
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
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        MyShareUserInfoBean bean = users.get(position);
        if (bean != null) {
            holder.userItem.setTitle(bean.getAccount());
            bindShareTip(holder.userItem, bean);
        }
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This adapter does not translate the parent here; each new row is translated in the
        // UserViewHolder constructor.
        return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shared_user_list, parent, false));
    }

    public void setUsers(List<MyShareUserInfoBean> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    /**
     * Gets the adapter position and the bean at that position when the click happens.
     */
    public interface OnUserSelectListener {

        void onUserSelected(int pos, MyShareUserInfoBean user);
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {

        public ListSelectItem userItem;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            userItem = itemView.findViewById(R.id.lis_user_info);
            userItem.setOnClickListener(v -> onItemClick(v));
            // Runs once per holder on the inflated row, right after the click listener is set.
            DeviceBaseActivity.translateTexts((ViewGroup) itemView);
        }


        private void onItemClick(View v) {
            // Taps on a row that is being removed give NO_POSITION and are ignored, so users is
            // never indexed with -1.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                MyShareUserInfoBean user = users.get(getAdapterPosition());
                listener.onUserSelected(getAdapterPosition(), user);
            }
        }
    }
}
