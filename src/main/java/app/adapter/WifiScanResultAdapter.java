/*
 * Shows Wi-Fi scan results in a RecyclerView, one row per ScanResult with its SSID, a lock icon
 * and a signal icon. onCreateViewHolder inflates the row, onBindViewHolder fills it from the
 * current list, and the holder forwards row clicks to the optional OnItemClickListener.
 * setScanResults replaces the list and rebinds everything, and divider lines are chosen from the
 * row's place in the list.
 */
package app.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;

import app.util.AppUtils;

import java.util.List;

public class WifiScanResultAdapter extends RecyclerView.Adapter<WifiScanResultAdapter.WifiViewHolder> {
    public Context context;
    public List<ScanResult> scanResults;
    public OnItemClickListener listener;
    public boolean lastItemLineVisible = false;

    public WifiScanResultAdapter(List<ScanResult> scanResults, Context context) {
        this.scanResults = scanResults;
        this.context = context;

    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null for a negative position, a null list or an index past the end, so click
     * positions can be checked safely.
     */
    public ScanResult getScanResult(int position) {
        if (position >= 0 && scanResults != null) {
            if (scanResults.size() > position) {
                return scanResults.get(position);
            }
        }
        return null;
    }

    public void setShowLastDivider(boolean show) {
        this.lastItemLineVisible = show;
    }

    public void setScanResults(List<ScanResult> scanResults) {
        this.scanResults = scanResults;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return null != scanResults ? scanResults.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull WifiViewHolder holder, int position) {
        ScanResult result = scanResults.get(position);
        holder.ssidText.setText(result.SSID);
        // A getSecurityType result of 0 clears the lock background; any other value shows the lock
        // drawable.
        if (AppUtils.getSecurityType(result.capabilities) == 0) {
            holder.lockIcon.setBackground(null);
        } else {
            holder.lockIcon.setBackgroundResource(2131233776);
        }


        // ScanResult.level is a negative dBm value, so a larger magnitude means a weaker signal.
        // Example: -65 gives 65, which falls in the over-60 branch; magnitudes 71 to 100 share one
        // drawable.
        int level = Math.abs(result.level);
        if (level > 100) {
            holder.signalIcon.setImageResource(2131233778);
        } else if (level > 80) {
            holder.signalIcon.setImageResource(2131233779);
        } else if (level > 70) {
            holder.signalIcon.setImageResource(2131233779);
        } else if (level > 60) {
            holder.signalIcon.setImageResource(2131233780);
        } else if (level > 50) {
            holder.signalIcon.setImageResource(2131233781);
        } else {
            holder.signalIcon.setImageResource(2131233782);
        }
        // The first row hides its top line so the list does not begin with a divider.
        if (position == 0) {
            holder.topLine.setVisibility(View.GONE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
        }

        // The last row shows its bottom line only when setShowLastDivider(true) was called.
        if (position == scanResults.size() - 1 && lastItemLineVisible) {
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

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class WifiViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public View topLine;
        public View bottomLine;
        public TextView ssidText;
        public ImageView signalIcon;
        public ImageView lockIcon;

        public WifiViewHolder(@NonNull View view) {
            super(view);
            itemLayout = view.findViewById(R.id.rl_wifi);
            topLine = view.findViewById(R.id.top_line);
            bottomLine = view.findViewById(R.id.bottom_line);
            ssidText = view.findViewById(R.id.wifi_SSID);
            signalIcon = view.findViewById(R.id.wifi_single);
            lockIcon = view.findViewById(R.id.wifi_lock);


            // Clicks read the position when they happen rather than at bind time, so they follow
            // later inserts and removals.
            itemLayout.setOnClickListener(v -> onItemClicked(v));
        }

        private void onItemClicked(View view) {
            if (null != listener) {
                // getAdapterPosition can be NO_POSITION (-1) while a layout update is pending;
                // getScanResult returns null for it.
                listener.onItemClick(getAdapterPosition());
            }
        }
    }
}
