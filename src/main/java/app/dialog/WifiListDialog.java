/*
 * Presents a list of scanned Wi-Fi networks in a dialog and reports the chosen SSID to a listener.
 * The constructor builds a separate inner Dialog with its own style and layout, sized to 90% by
 * 70% of the screen. show and dismiss are overridden to act on that inner dialog and print any
 * exception. The list starts from the scan results held by DataCenter. The refresh button scans
 * again, stores the new results back in DataCenter and rebinds the adapter. Tapping a row passes
 * the text of its name view to the listener and closes the dialog, so setListener must be called
 * before a row is tapped.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.utils.DeviceNameProvider;

import java.util.List;

/**
 * wifi列表对话框
 */
public class WifiListDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public View view;
    public LinearLayout container;
    public ImageView closeButton;
    public ListView listView;
    public TextView refreshButton;
    public DeviceNameProvider wifiManager;
    public WifiAdapter adapter;
    public OnWifiSelectListener listener;
    public DisplayMetrics metrics;

    /**
     * The inner dialog that is actually displayed; the overridden show and dismiss act on this
     * instance, not on the outer Dialog.
     */
    public Dialog dialog;


    public WifiListDialog(Context context) {
        super(context);
        this.context = context;
        initDialog();
    }

    public final void initDialog() {
        dialog = new Dialog(context, R.style.WifiDialog);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_wifi_list, null);
        // initViews looks its views up in this inflated view, so it has to run after inflation.
        dialog.setContentView(view);

        initViews();

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: on a 1080 x 2340 display the window becomes 972 x 1638 px; the int casts
        // truncate toward zero.
        lp.width = (int) (metrics.widthPixels * 0.9); // 设置宽度
        lp.height = (int) (metrics.heightPixels * 0.7); // 设置高度
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);

        // Uses getContext() of the outer Dialog, which is the context the super constructor kept,
        // rather than the raw context field.
        wifiManager = DeviceNameProvider.getInstance(getContext());
    }

    public final void initViews() {
        container = view.findViewById(R.id.wifi_dlg);
        DeviceBaseActivity.translateTexts(container);

        closeButton = view.findViewById(R.id.wifi_close);
        listView = view.findViewById(R.id.wifi_list);
        refreshButton = view.findViewById(R.id.wifi_refresh);

        closeButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        // The adapter keeps this list reference as it is; a null list shows as empty because
        // getCount returns 0.
        List<ScanResult> scanResults = DataCenter.getInstance().getWifiScanResults();
        adapter = new WifiAdapter(scanResults);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void dismiss() {
        // Exceptions from dismissing, for instance when the owning activity's window is already
        // gone, are printed and ignored.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshList() {
        List<ScanResult> scanResults = DataCenter.getInstance().getWifiScanResults();
        // Swaps in DataCenter's current results and redraws the visible rows.
        adapter.setScanResults(scanResults);
        adapter.notifyDataSetChanged();
    }

    public void setListener(OnWifiSelectListener listener) {
        this.listener = listener;
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The SSID comes from the row's displayed name text; the adapter's getItem returns
            // null, so the row view is the source here.
            TextView tv = view.findViewById(R.id.wifi_name);
            listener.onWifiSelected(tv.getText().toString());
            WifiListDialog.this.dismiss();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wifi_close:
                WifiListDialog.this.dismiss();
                break;
            case R.id.wifi_refresh:
                // Arguments 2 and 1000 are passed to startScan as they stand. The results are then
                // copied into DataCenter, so refreshList and dialogs built later read the new
                // list.
                wifiManager.startScan(getContext(), 2, 1000);
                DataCenter.getInstance().setWifiScanResults(wifiManager.getScanResults());
                refreshList();
                break;
        }
    }

    @Override
    public void show() {
        try {
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnWifiSelectListener {
        void onWifiSelected(String ssid);
    }

    /**
     * Holds the three row views on each row through setTag, so findViewById runs only when a row
     * is first inflated.
     */
    public class ViewHolder {
        public TextView nameView;
        public ImageView signalView;
        public ImageView lockView;
    }

    /**
     * wifi列表适配器
     */
    public class WifiAdapter extends BaseAdapter {

        public List<ScanResult> scanResults;

        public WifiAdapter(List<ScanResult> scanResults) {
            this.scanResults = scanResults;
        }

        public void setScanResults(List<ScanResult> scanResults) {
            this.scanResults = scanResults;
            WifiAdapter.this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return scanResults == null ? 0 : scanResults.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_wifi_list, null);

                holder.nameView = convertView.findViewById(R.id.wifi_name);
                holder.signalView = convertView.findViewById(R.id.wifi_signal);
                holder.lockView = convertView.findViewById(R.id.wifi_lock);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Any failure while binding, such as a position beyond a list that has since changed,
            // is printed, and the row is returned showing whatever it held before.
            try {
                ScanResult scanResult = scanResults.get(position);
                holder.nameView.setText(scanResult.SSID);
                // The signal icon is picked by the magnitude of the RSSI in dBm, where weaker
                // signals have larger magnitudes. For example, a level of -65 has magnitude 65: it
                // fails the >70 test and passes >60, so it selects that branch's icon. Magnitudes
                // of 50 or less fall through to the last branch.
                if (Math.abs(scanResult.level) > 100) {
                    holder.signalView.setImageDrawable(context.getResources().getDrawable(2131233778));
                } else if (Math.abs(scanResult.level) > 80) {
                    holder.signalView.setImageDrawable(context.getResources().getDrawable(2131233779));
                } else if (Math.abs(scanResult.level) > 70) {
                    holder.signalView.setImageDrawable(context.getResources().getDrawable(2131233779));
                } else if (Math.abs(scanResult.level) > 60) {
                    holder.signalView.setImageDrawable(context.getResources().getDrawable(2131233780));
                } else if (Math.abs(scanResult.level) > 50) {
                    holder.signalView.setImageDrawable(context.getResources().getDrawable(2131233781));
                } else {
                    holder.signalView.setImageDrawable(context.getResources().getDrawable(2131233782));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
