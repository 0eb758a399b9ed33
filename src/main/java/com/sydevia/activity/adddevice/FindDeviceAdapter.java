/*
 * Collects devices found one at a time and shows each as an icon in a RecyclerView. Every
 * addDevice re-sorts the whole list so devices with pid "0" come last, then refreshes all rows.
 * Binding chooses the icon source: devices with network type 2 get a picture looked up by pid
 * through DataCenter, others a drawable chosen from their device type. A tap on the icon reports
 * the bound position and device to the listener, which must be set before any tap.
 */
package com.sydevia.activity.adddevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.GroupDeviceListResp;
import com.sydevia.utils.DeviceUtils;
import devtype.DeviceTypes;
import cloud.DeviceCapabilityManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FindDeviceAdapter extends RecyclerView.Adapter<FindDeviceAdapter.FindDeviceViewHolder> {
    public Context context;
    public List<DevicePojo> devices;
    public OnFindDeviceClickListener listener;
    /**
     * When true, each bound icon is given a 200 by 200 layout size; when false the layout's size
     * is left as is.
     */
    public boolean resizeIcons;

    public FindDeviceAdapter(Context context) {
        this.context = context;
        this.devices = new ArrayList<>();
    }

    public void addDevice(DevicePojo device) {
        devices.add(device);
        // Sorting after every add keeps the pid rule in place, at the cost of a full refresh each
        // time.
        sortDevices();
    }

    @Override
    public void onBindViewHolder(@NonNull FindDeviceViewHolder findDeviceViewHolder, int position) {
        DevicePojo pojo = devices.get(position);

        if (resizeIcons) {
            resizeIcon(findDeviceViewHolder.iconView);
        }

        if (pojo.getNetWorkType() == 2) {
            // The lookup answers through the callback; its parameter shadows the outer pojo and
            // holds the group record, not the device.
            DataCenter.getInstance().getGroupDevices(pojo.getPid(), new OnDeviceInfoListener() {
                @Override
                public void onDeviceInfo(GroupDeviceListResp pojo) {
                    if (pojo != null) {
                        loadPicture(findDeviceViewHolder.iconView, pojo.getDevicePic());
                    } else {
                        // No group record: the same drawable id as the picture placeholder is
                        // shown.
                        findDeviceViewHolder.iconView.setImageResource(2131232056);
                    }
                }
            });
        } else {
            setDeviceIcon(pojo, findDeviceViewHolder.iconView);
        }

        findDeviceViewHolder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so a tap before setListener throws.
                listener.onDeviceClick(position, pojo);
            }
        });
    }

    @NonNull
    @Override
    public FindDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.find_device_item, parent, false);
        return new FindDeviceViewHolder(view);
    }

    public void loadPicture(ImageView imageView, String url) {
        RequestOptions options = RequestOptions.placeholderOf(2131232056);

        Glide.with(MyApplication.getInstance().getApplicationContext())
                .asBitmap()
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * Returns the live list, so changes made through it skip sorting and refreshing until the next
     * addDevice.
     */
    public List<DevicePojo> getDevices() {
        return devices;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public class FindDeviceViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;

        public FindDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_device);
        }
    }

    public final void resizeIcon(ImageView imageView){
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Layout params sizes are in pixels, so the icon's on-screen size depends on screen
        // density.
        layoutParams.height = 200;
        layoutParams.width = 200;
        imageView.setLayoutParams(layoutParams);
    }

    public interface OnFindDeviceClickListener {
        void onDeviceClick(int position, DevicePojo device);
    }

    public void setListener(OnFindDeviceClickListener listener) {
        this.listener = listener;
    }

    public interface OnDeviceInfoListener {
        void onDeviceInfo(GroupDeviceListResp pojo);
    }

    // Picks the device logo from the device type
    public final void setDeviceIcon(DevicePojo pojo, ImageView imageView) {
        int type = pojo.getDevType();
        // Primary and secondary types return early, so they override any matching case in the
        // switch.
        if (DeviceTypes.isPrimaryType(type)) {
            imageView.setImageResource(2131232054);
            return;
        } else if (DeviceTypes.isSecondaryType(type)) {
            imageView.setImageResource(2131232050);
            return;
        }

        switch (type) {
            case DeviceTypes.TYPE_MONITOR:
                if (DeviceUtils.hasMultipleChannels(context, pojo.deviceId) ||
                        DeviceCapabilityManager.getInstance().hasVidChannels(context, pojo.deviceId)) {
                    imageView.setImageResource(2131232058);
                } else {
                    imageView.setImageResource(2131232056);
                }
                break;
            case DeviceTypes.TYPE_CHANNEL:
                imageView.setImageResource(2131232060);
                break;
            case DeviceTypes.TYPE_BULLET:
            case DeviceTypes.TYPE_BULLET_4G:
            case DeviceTypes.TYPE_BULLET_EG:
            case DeviceTypes.TYPE_BULLET_EC:
            case DeviceTypes.TYPE_BULLET_EB:
                imageView.setImageResource(2131232048);
                break;
            case DeviceTypes.TYPE_WBS:
                imageView.setImageResource(2131232062);
                break;
            case DeviceTypes.TYPE_WBS_2G:
                imageView.setImageResource(2131232066);
                break;
            case DeviceTypes.TYPE_IOT_BASE:
                imageView.setImageResource(R.drawable.ic_dev_logo_wbs_iot);
                break;
            default:
                // Unlisted types get the IoT logo when special, else the capability check decides
                // between the multi-channel and single icon.
                if (DeviceUtils.isSpecialDeviceType(type)) {
                    imageView.setImageResource(R.drawable.ic_dev_logo_wbs_iot);
                } else {
                    if (DeviceCapabilityManager.getInstance().hasVidChannels(context, pojo.deviceId)) {
                        imageView.setImageResource(2131232058);
                    } else {
                        imageView.setImageResource(2131232056);
                    }
                }
        }
    }

    // Devices with pid "0" are moved behind the others
    public final void sortDevices() {
        // Collections.sort is stable, so order within each group is kept, e.g. pids added as "5",
        // "0", "7" end as "5", "7", "0".
        Collections.sort(getDevices(), new Comparator<DevicePojo>() {
            @Override
            public int compare(DevicePojo o1, DevicePojo o2) {
                // Only pairs with exactly one pid matching "0" are reordered, and that device goes
                // second; every other pair compares equal.
                if (StringUtils.contrast(o1.getPid(), "0") &&
                        !StringUtils.contrast(o2.getPid(), "0")) {
                    return 1;
                }
                if (!StringUtils.contrast(o1.getPid(), "0") &&
                        StringUtils.contrast(o2.getPid(), "0")) {
                    return -1;
                }
                return 0;
            }
        });

        // Refreshes every row, since any device may have changed position.
        notifyDataSetChanged();
    }
}
