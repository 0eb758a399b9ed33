/*
 * Shows the devices that other accounts have shared with the current user, one row per
 * OtherShareDevUserBean, and passes taps to an OtherShareDevCallback. setUsers installs a whole
 * list and redraws every row. Each bind puts the device name in the title and a tip from
 * bindShareTip, which names the sharing account and the invite state. The view holder reads the
 * adapter's users and callback fields directly, so a click sees whatever list was last set.
 */
package share.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callback.OtherShareDevCallback;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;

import java.util.List;

import app.util.AppUtils;

public class OtherShareDevAdapter extends RecyclerView.Adapter<OtherShareDevAdapter.OtherShareDevViewHolder> {

    /**
     * Backing rows. Null is allowed and counts as zero items. setUsers replaces the reference, and
     * the adapter reads it in place.
     */
    public List<OtherShareDevUserBean> users;

    /**
     * When null, taps on rows are ignored.
     */
    public OtherShareDevCallback callback;

    public OtherShareDevAdapter(OtherShareDevCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    /**
     * Builds the tip as the formatted "come from" text with the sharer's account, followed by the
     * state text in parentheses. For example, state 1 gives the account line plus "(" + the
     * accepted text + ")". Any other state passes an empty string to setTip.
     */
    public final void bindShareTip(ListSelectItem item, OtherShareDevUserBean bean) {
        if (bean == null) {
            return;
        }
        String shareTip = "";
        switch (bean.getShareState()) {
            case 0:// 0：邀请未确认
                shareTip = String.format(FunSDK.TS("TR_Come_From"), bean.getAccount())
                        + "(" + FunSDK.TS("TR_Shared_Click_Accpet_Share") + ")";
                break;
            case 1:// 1：邀请已确认
                shareTip = String.format(FunSDK.TS("TR_Come_From"), bean.getAccount())
                        + "(" + FunSDK.TS("TR_Shared_Accpet") + ")";
                break;
            case 2:// 2：拒绝
                shareTip = String.format(FunSDK.TS("TR_Come_From"), bean.getAccount()) + "("
                        + FunSDK.TS("TR_Shared_Reject") + ")";
                break;
            default:
                break;
        }
        item.setTip(shareTip);
    }

    @Override
    public void onBindViewHolder(@NonNull OtherShareDevViewHolder holder, int position) {
        // A null entry skips both setters, so the row keeps whatever title and tip it was last
        // bound with.
        OtherShareDevUserBean bean = users.get(position);
        if (bean != null) {
            holder.userItem.setTitle(AppUtils.getDevName(bean.getDevId()));
            bindShareTip(holder.userItem, bean);
        }
    }

    @NonNull
    @Override
    public OtherShareDevViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // translateTexts is given the parent list view each time a holder is created, not the
        // newly inflated row.
        DeviceBaseActivity.translateTexts(parent);
        return new OtherShareDevViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_dev_list, parent, false));
    }

    /**
     * Takes the list by reference and asks for a full rebind, because no per-item change ranges
     * are known.
     */
    public void setUsers(List<OtherShareDevUserBean> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public class OtherShareDevViewHolder extends RecyclerView.ViewHolder {

        public ListSelectItem userItem;

        public OtherShareDevViewHolder(@NonNull View itemView) {
            super(itemView);
            // The click listener is attached to this ListSelectItem only, not to the whole row
            // view.
            userItem = itemView.findViewById(R.id.lis_share_dev_info);
            userItem.setOnClickListener(v -> onItemClick(v));
        }


        private void onItemClick(View v) {
            // getAdapterPosition is NO_POSITION while a row is being removed or laid out again.
            // Such taps are dropped instead of indexing users with -1.
            if (callback != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                OtherShareDevUserBean user = users.get(getAdapterPosition());
                callback.onOtherDevSelected(getAdapterPosition(), user);
            }
        }
    }
}
