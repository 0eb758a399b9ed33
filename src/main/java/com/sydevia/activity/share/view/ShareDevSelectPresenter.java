/*
 * Builds a bottom-sheet dialog that lists the devices from DataCenter whose isSharedDev() is
 * false, and reports the serial number of the tapped row through an OnDeviceSelectListener. The
 * constructor builds the whole view through initView, so the dialog exists before show or
 * dismissDialog can be called. DeviceListAdapter sets each row's title and starts a background
 * task that decodes that device's cached thumbnail from MyApplication.recordPath. The ImageView's
 * plain tag holds the expected path, so a task that finishes after its row was rebound to another
 * device does not overwrite the new image. Tapping the close icon or the root layout dismisses the
 * dialog.
 */
package com.sydevia.activity.share.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.sydevia.dialog.BaseWifiDialog;
import com.sydevia.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class ShareDevSelectPresenter extends BaseWifiDialog {
    public Context context;

    public ShareDevSelectPresenter(Context context) {
        // The context is stored before initView runs, because initView reads it to create the
        // dialog and inflate the layout.
        this.context = context;
        initView();
    }

    public final void initView() {
        dialog = new Dialog(context, R.style.MyBottomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_bottom_device_list, null);
        RecyclerView deviceList = view.findViewById(R.id.recycle_dev_list);
        List<SDBDeviceInfo> devices = new ArrayList<>();
        // The device list is copied once, at construction, so devices added to DataCenter later do
        // not appear until a new dialog is built.
        for (SDBDeviceInfo devInfo : DataCenter.getInstance().getDeviceList()) {
            if (!devInfo.isSharedDev()) {
                devices.add(devInfo);
            }
        }
        DeviceListAdapter adapter = new DeviceListAdapter(devices);
        deviceList.setLayoutManager(new LinearLayoutManager(context));
        deviceList.setAdapter(adapter);

        // Only the texts present at this point are translated; rows created later are translated
        // in onCreateViewHolder.
        DeviceBaseActivity.translateTexts(findRootGroup(view));

        dialog.setContentView(view);
        setupDialogWindow((ViewGroup) view);
        // 关闭点击监听器
        view.findViewById(R.id.iv_close).setOnClickListener(v->onCloseClick(v));
        // 对话框点击监听器
        view.findViewById(R.id.layoutRoot).setOnClickListener(v->onRootClick(v));
    }
    /**
     * The listener may stay null. onItemClick reads this field at tap time, so it can be set after
     * construction, and taps with no listener do nothing.
     */
    public OnDeviceSelectListener listener;

    private void onCloseClick(View view) {
        dismissDialog();
    }

    /**
     * A tap on the root layout outside the rows also closes the dialog, the same as the close
     * icon.
     */
    private void onRootClick(View view) {
        dismissDialog();
    }

    public void show() {
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    public void setOnDeviceSelectListener(OnDeviceSelectListener listener) {
        this.listener = listener;
    }

    public class DeviceListAdapter extends RecyclerView.Adapter<DeviceViewHolder> {
        public List<SDBDeviceInfo> devices;

        public DeviceListAdapter(List<SDBDeviceInfo> devices) {
            this.devices = devices;
        }

        @NonNull
        @Override
        public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The parent's texts are translated each time a row view is created, so rows added
            // while scrolling are covered too.
            DeviceBaseActivity.translateTexts(parent);
            return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_dev_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
            SDBDeviceInfo devInfo = devices.get(position);
            if (devInfo != null) {
                holder.item.setTitle(devInfo.getDevName());
                // Thumbnails are looked up by serial number: serial "X1" maps to
                // recordPath/X1_0.jpg.
                String path = MyApplication.recordPath + File.separator + devInfo.getSN() + "_0.jpg";
                // Each bind creates a new cached thread pool and runs one decode task on it, so
                // rebinding a row while scrolling starts another decode for that row.
                loadDeviceThumbnail(holder.item.getImageLeft(),path).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                holder.item.setOnClickListener(v -> onItemClick(devInfo,v));
            }
        }

        private void onItemClick(SDBDeviceInfo devInfo,View v) {
            if(listener != null){
                listener.onDeviceSelected(devInfo.getSN());
            }
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows instead of failing.
            return devices == null ? 0 : devices.size();
        }

        public final AsyncTask<Void, Integer, Integer> loadDeviceThumbnail(ImageView imageView,String path){
            // The path is stored as the view's plain tag before the task starts; onPostExecute
            // compares its own path against this tag and drops the result if the row now shows a
            // different device.
            imageView.setTag(path);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new AsyncTask<Void, Integer, Integer>() {
                public Bitmap bitmap = null;

                @Override
                public Integer doInBackground(Void... params) {
                    // Decoding runs off the main thread. The field stays null when nothing is
                    // decoded, and onPostExecute then clears the cached bitmap tag.
                    bitmap = ImageUtils.decodeSampledBitmap(path, 352, 288);
                    return 0;
                }

                @Override
                public void onPostExecute(Integer result) {
                    String currentTag = imageView.getTag().toString();
                    if (currentTag != null && path.equals(currentTag)) {
                        Bitmap rawBmp = (Bitmap) imageView.getTag(R.id.state_tv);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            imageView.setImageBitmap(bitmap);
                            Long lastModifyTime = new File(path).lastModified();
                            // After a successful load, the file's last-modified time and the
                            // bitmap itself are kept as keyed tags on the view.
                            imageView.setTag(R.id.imageview, lastModifyTime);
                            imageView.setTag(R.id.state_tv, bitmap);
                        } else {
                            imageView.setTag(R.id.state_tv, null);
                            imageView.setImageResource(2131232844);
                        }
                    } else {
                        // The result for a path the view no longer shows is discarded.
                        if (bitmap != null) {
                            bitmap = null;
                        }
                    }
                }
            };
        }
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public ListSelectItem item;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.lis_share_dev_info);
            // Each row's left image gets the corner radius from the radius dimension.
            item.setLeftImgRadius(itemView.getContext().getResources().getDimension(R.dimen.radius));
        }
    }

    public interface OnDeviceSelectListener {
        /**
         * Receives getSN() of the chosen device.
         */
        void onDeviceSelected(String deviceId);
    }
}
