/*
 * Binds a list of WifiAP entries into RecyclerView rows showing the SSID, a lock icon for secured
 * networks and divider lines, and reports row taps to a WifiClickListener by adapter position.
 * setWifiList swaps in the whole list and rebinds; until it is called the adapter shows no rows.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.sdk.bean.WifiAP;

import app.util.AppUtils;

import java.util.List;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.WifiViewHolder> {

    public interface WifiClickListener {
        void onWifiClick(int position);
    }

    public Context context;
    public List<WifiAP> wifiList;
    public boolean showLastDivider = false;
    public WifiClickListener listener;

    public WifiListAdapter(Context context) {
        this.context = context;
    }

    public WifiAP getWifi(int position) {
        // Returns null for a negative, out-of-range or missing position, so click handlers can
        // pass a position straight through.
        if (position >= 0 && wifiList != null && wifiList.size() > position) {
            return wifiList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return wifiList != null ? wifiList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull WifiViewHolder holder, int position) {
        WifiAP wifiAP = wifiList.get(position);

        holder.ssidText.setText(wifiAP.getSSID());
        int auth = AppUtils.getAuthType(wifiAP.getAuth());
        // An auth type of 0 shows no lock; any other value shows it.
        if (auth == 0) {// 无密码
            holder.lockIcon.setBackground(null);
        } else {
            holder.lockIcon.setBackgroundResource(R.drawable.icon_setlock);
        }
        // The first row hides its top line so no divider sits above the list.
        if (position == 0) {
            holder.topLine.setVisibility(View.GONE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
        }
        // The bottom line shows only under the last row, and only when showLastDivider is set.
        if (position == wifiList.size() - 1 && showLastDivider) {
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public WifiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.config_network_item, parent, false);
        return new WifiViewHolder(view);
    }

    public void setListener(WifiClickListener listener) {
        this.listener = listener;
    }

    public void setWifiList(List<WifiAP> wifiList) {
        // The list is held by reference, not copied; later changes to it need another notify.
        this.wifiList = wifiList;
        notifyDataSetChanged();
    }

    public class WifiViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout wifiLayout;
        public View topLine, bottomLine;
        public TextView ssidText;
        public ImageView signalIcon, lockIcon;

        public WifiViewHolder(@NonNull View itemView) {
            super(itemView);
            wifiLayout = itemView.findViewById(R.id.rl_wifi);
            topLine = itemView.findViewById(R.id.top_line);
            bottomLine = itemView.findViewById(R.id.bottom_line);

            ssidText = itemView.findViewById(R.id.wifi_SSID);

            signalIcon = itemView.findViewById(R.id.wifi_single);

            lockIcon = itemView.findViewById(R.id.wifi_lock);

            // Only the inner layout is clickable, not the whole item view.
            wifiLayout.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View v) {
            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed or rebound; getWifi returns null for it.
                listener.onWifiClick(getAdapterPosition());
            }
        }
    }
}
