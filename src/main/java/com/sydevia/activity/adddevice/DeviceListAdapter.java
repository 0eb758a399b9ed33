/*
 * Lists devices as rows in a RecyclerView, each showing an icon, a short name and an add button.
 * Binding first sets a provisional name from the MAC address, then fillDeviceInfo asks DataCenter
 * for the group record of the device's pid and, when the callback answers, rewrites the name and
 * icon and dismisses the shared LoadingDialog. The showPicture flag picks between a remote picture
 * plus a MAC-based name and a type-based icon plus a device-id-based name. Taps on the row and on
 * the add button both report the same position and device to the registered listener.
 */
package com.sydevia.activity.adddevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import app.loading.LoadingDialog;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {
    public Context context;
    public List<DevicePojo> devices;
    public OnDeviceClickListener listener;
    /**
     * Boxed flag that is unboxed inside the group-info callback, so the constructor must not be
     * given null.
     */
    public Boolean showPicture = false;

    public DeviceListAdapter(Context context, List<DevicePojo> devices, Boolean showPicture) {
        this.context = context;
        this.devices = devices;
        this.showPicture = showPicture;
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder deviceViewHolder, int position) {
        // Divider rule: with several devices only the last row hides its bottom line, e.g. with 3
        // devices rows 0 and 1 show it and row 2 hides it; a single device hides it too. An empty
        // list never reaches this method.
        if (devices.size() > 1) {
            if (position == devices.size() - 1) {
                deviceViewHolder.bottomLine.setVisibility(View.GONE);
            } else {
                deviceViewHolder.bottomLine.setVisibility(View.VISIBLE);
            }
        }
        if (devices.size() == 1) {
            deviceViewHolder.bottomLine.setVisibility(View.GONE);
        }

        // Captured by the click listeners and by the fillDeviceInfo callback, which sets its name
        // on this same object.
        DevicePojo pojo = devices.get(position);
        String mac;
        // Strips the colons and shows the last four characters as a first name, e.g.
        // "AA:BB:CC:DD:EE:FF" becomes "EEFF". A missing MAC shows no first name; otherwise it must
        // have at least four characters left, or substring throws.
        if (!StringUtils.isStringNULL(pojo.getMac())) {
            mac = pojo.getMac().replaceAll(":", "");
            deviceViewHolder.nameView.setText(mac.substring(mac.length() - 4));
        } else {
            deviceViewHolder.nameView.setText("");
        }

        ImageView deviceView = deviceViewHolder.iconView;

        // The name just set is provisional; the callback in fillDeviceInfo may replace it with a
        // type name plus a suffix.
        fillDeviceInfo(pojo, deviceView, deviceViewHolder.nameView);

        // The add button and the whole row give the same callback with the position from bind
        // time; with no listener set, taps do nothing.
        deviceViewHolder.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeviceClick(position, pojo);
                }
            }
        });
        deviceViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeviceClick(position, pojo);
                }
            }
        });
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.bluetooth_add_item, parent, false);
        return new DeviceViewHolder(view);
    }

    public void setListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder, which reads devices without a check,
        // is never called for it.
        return devices != null ? devices.size() : 0;
    }

    public interface OnDeviceClickListener {
        void onDeviceClick(int position, DevicePojo device);
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public ImageView addView;
        public ConstraintLayout itemLayout;
        public View bottomLine;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_bluetooth_dev);
            nameView = itemView.findViewById(R.id.tv_bluetooth_name);
            addView = itemView.findViewById(R.id.add_blue_dev);
            itemLayout = itemView.findViewById(R.id.cl_item);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }

    /**
     * Glide loads into the view through the application context, so the request is not tied to an
     * activity's lifecycle; the placeholder drawable is shown until the bitmap arrives. The url is
     * accepted as any object Glide can load.
     */
    public void loadPicture(ImageView imageView, Object url, int devType) {
        RequestOptions options = RequestOptions.placeholderOf(2131232056);

        Glide.with(MyApplication.getInstance().getApplicationContext())
                .asBitmap()
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * Does nothing when the view or device is null. Otherwise the pid lookup answers through
     * OnDeviceInfoListener, and every branch of the answer ends by setting the icon and dismissing
     * the loading dialog for this context.
     */
    public void fillDeviceInfo(DevicePojo device, ImageView iconView, TextView nameView) {

        if (iconView != null && device != null) {
            DataCenter.getInstance().getGroupDevices(device.getPid(), new FindDeviceAdapter.OnDeviceInfoListener() {
                @Override
                public void onDeviceInfo(GroupDeviceListResp pojo) {
                    if (pojo != null) {
                        // With showPicture the icon is the group's picture or, lacking one, the
                        // same drawable id used as the picture placeholder; the name is the type
                        // name plus the last four MAC characters, e.g. type name "Camera" and MAC
                        // "AA:BB:CC:DD:EE:FF" give "CameraEEFF".
                        if (showPicture) {
                            if (pojo.getDevicePic() != null) {
                                loadPicture(iconView, pojo.getDevicePic(), 10);
                            } else {
                                iconView.setImageDrawable(context.getResources().getDrawable(2131232056));
                            }

                            if (StringUtils.isStringNULL(device.getMac())) {
                                device.setDeviceName(pojo.getDeviceTypeName());
                            } else {
                                String mac = device.getMac().replaceAll(":", "");
                                device.setDeviceName(pojo.getDeviceTypeName() + mac.substring(mac.length() - 4));
                            }
                        } else {
                            // Without showPicture the suffix comes from the device id instead,
                            // e.g. id "XYZ12345" gives type name + "2345"; a non-empty id must
                            // have at least four characters or substring throws. The icon then
                            // follows the device type.
                            if (device.getDeviceId() != null && !device.getDeviceId().isEmpty()) {
                                device.setDeviceName(pojo.getDeviceTypeName() + device.getDeviceId().substring(device.getDeviceId().length() - 4));
                            } else {
                                device.setDeviceName(pojo.getDeviceTypeName());
                            }
                            setDeviceIcon(device, iconView);
                        }

                        // Shows the name just stored on the device, so the bound row and the data
                        // object agree.
                        nameView.setText(device.getDeviceName());
                        LoadingDialog.getInstance(context).dismiss();
                    } else {
                        // No group record: the type icon is used and the MAC tail is shown; with
                        // no MAC the name set earlier stays.
                        setDeviceIcon(device, iconView);
                        if (!StringUtils.isStringNULL(device.getMac())) {
                            String mac = device.getMac().replaceAll(":", "");
                            nameView.setText(mac.substring(mac.length() - 4));
                        }
                        LoadingDialog.getInstance(context).dismiss();
                    }
                }
            });
        }
    }

    // Picks the device logo from the device type
    public final void setDeviceIcon(DevicePojo pojo, ImageView imageView) {
        int type = pojo.getDevType();
        // Primary and secondary types are checked before the switch and return early, so they win
        // over any case below.
        if (DeviceTypes.isPrimaryType(type)) {
            imageView.setImageResource(2131232054);
            return;
        } else if (DeviceTypes.isSecondaryType(type)) {
            imageView.setImageResource(2131232050);
            return;
        }

        switch (type) {
            case DeviceTypes.TYPE_MONITOR:
                // A monitor gets the multi-channel icon when either DeviceUtils or the capability
                // manager reports several channels for its id.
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
            // Types not listed fall back to the IoT logo for special types, else to the capability
            // check also used for monitors.
            default:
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

}
