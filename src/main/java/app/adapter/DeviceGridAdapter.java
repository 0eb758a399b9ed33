/*
 * Renders DevicePojo items in a grid with several item types. Types 0 and 1 show an icon and a
 * name, while type 2 is registered with its own layout but gets no binding here. For type 0, the
 * cell width is fitted to the container width given at construction when the list has two or three
 * items. Items with network type 2 take their picture and name from a group-device response that
 * DataCenter fetches by pid, and bindDeviceInfo writes the derived name back into the item. Other
 * items get an icon chosen by device type in setDeviceIcon, plus their stored name.
 */
package app.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.connect.cofeonline.smart.R;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.GroupDeviceListResp;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.ViewUtilsKt;

import java.util.List;

import cloud.DeviceCapabilityManager;
import devtype.DeviceTypes;

public final class DeviceGridAdapter extends BaseMultiItemQuickAdapter<DevicePojo, BaseViewHolder> {

    /**
     * Width in pixels supplied by the caller; a value of 0 makes type-0 cells fall back to a fixed
     * 60 dp width.
     */
    public int containerWidth;
    public DeviceGridAdapter(List<DevicePojo> data,int width) {
        super(data);
        containerWidth = width;
        // The ids passed here must match the values that DevicePojo.getItemType returns.
        addItemType(0, R.layout.item_ble_search_normal);
        addItemType(1, R.layout.item_ble_search_single);
        addItemType(2, R.layout.item_ble_search_more);
    }

    @Override
    public void convert(BaseViewHolder holder, DevicePojo item) {
        int itemType = item.getItemType();
        // Type 2 rows skip this block, so convert sets nothing on them.
        if (itemType == 0 || itemType == 1) {
            ImageView ivImage = (ImageView) holder.getView(R.id.ivImage);
            TextView tvDeviceName = (TextView) holder.getView(R.id.tvDeviceName);
            ConstraintLayout itemLayout = (ConstraintLayout) holder.getView(R.id.itemLayout);

            ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
            if (item.getItemType() == 0) {
                // Sizing depends on the total item count, not on the position. For example, with a
                // 1080 px container, where dipToPx(70) is 210 and dipToPx(10) is 30, two items
                // give (1080 - 210) / 2 - 30 = 405 px per cell.
                if (getData().size() == 2 && containerWidth != 0) {
                    layoutParams.width = (containerWidth - ViewUtilsKt.dipToPx(70)) / 2 - ViewUtilsKt.dipToPx(10);
                } else if (getData().size() == 3 && containerWidth != 0) {
                    layoutParams.width = (containerWidth - ViewUtilsKt.dipToPx(100)) / 3 - ViewUtilsKt.dipToPx(10);
                } else {
                    layoutParams.width = ViewUtilsKt.dipToPx(60);
                }
                itemLayout.setLayoutParams(layoutParams);
            }

            // Items with network type 2 take their icon from the response and never reach
            // setDeviceIcon.
            if (item.getNetWorkType() == 2) {
                // The callback binds into the views captured at this bind; this path sets the name
                // text from the response.
                DataCenter.getInstance().getGroupDevices(item.getPid(), resp -> bindDeviceInfo(ivImage, item, tvDeviceName, resp));
            }else {
                setDeviceIcon(item, ivImage);
                tvDeviceName.setText(item.getDeviceName());
            }
        }
    }

    public final void setDeviceIcon(DevicePojo item, ImageView ivImage) {
        // With no application instance the icon is left unchanged, so a recycled row keeps its
        // previous image.
        if (MyApplication.getInstance() == null) {
            return;
        }

        MyApplication app = MyApplication.getInstance();

        int devType = item.getDevType();
        // Badge types are checked before the switch, so they take priority over every case below.
        if (DeviceTypes.isBadge4gType(devType)) {
            ivImage.setImageResource(R.drawable.badge_4g);
        } else if (DeviceTypes.isBadge2gType(devType)) {
            ivImage.setImageResource(R.drawable.badge_2g);
        } else {
            switch (devType) {
                case DeviceTypes.TYPE_MONITOR:
                    // A monitor gets the multi-view icon when either check reports several or
                    // video channels for its device id.
                    if (DeviceUtils.hasMultipleChannels(app, item.deviceId) || DeviceCapabilityManager.getInstance().hasVidChannels(app, item.deviceId)) {
                        ivImage.setImageResource(R.drawable.ic_single_four);
                    } else {
                        ivImage.setImageResource(R.drawable.ic_normal_pojo);
                    }
                    break;
                case DeviceTypes.TYPE_CHANNEL:
                    ivImage.setImageResource(2131232060);
                    break;
                case DeviceTypes.TYPE_BULLET:
                case DeviceTypes.TYPE_BULLET_4G:
                case DeviceTypes.TYPE_BULLET_EG:
                case DeviceTypes.TYPE_BULLET_EC:
                case DeviceTypes.TYPE_BULLET_EB:
                    ivImage.setImageResource(2131232048);
                    break;
                case DeviceTypes.TYPE_WBS:
                    ivImage.setImageResource(R.drawable.hb1);
                    break;
                case DeviceTypes.TYPE_WBS_2G:
                    ivImage.setImageResource(R.drawable.hb2);
                    break;
                case DeviceTypes.TYPE_IOT_BASE:
                    ivImage.setImageResource(R.drawable.ic_dev_logo_wbs_iot);
                    break;
                default:
                    // Unlisted types use the IoT icon when isSpecialDeviceType matches; otherwise
                    // only the video-channel check picks between the two camera icons.
                    if (DeviceUtils.isSpecialDeviceType(devType)) {
                        ivImage.setImageResource(R.drawable.ic_dev_logo_wbs_iot);
                    } else {
                        if (DeviceCapabilityManager.getInstance().hasVidChannels(app, item.deviceId)) {
                            ivImage.setImageResource(R.drawable.ic_single_four);
                        } else {
                            ivImage.setImageResource(R.drawable.ic_normal_pojo);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Static, so the DataCenter callback can call it without the adapter. It changes the item
     * itself, so the derived name and the support flag stay in the data list.
     */
    public static void bindDeviceInfo(ImageView ivImage, DevicePojo item, TextView tvDeviceName, GroupDeviceListResp resp) {
        try {
            if (resp != null) {
                ViewUtilsKt.loadImage(ivImage, resp.getDevicePic(), 0, false, R.drawable.ic_normal_pojo);
                // 设备名 = 设备类型名 + MAC 去掉冒号后的末四位
                if (!StringUtils.isStringNULL(item.getMac())) {
                    String formattedMac = item.getMac().replace(":", "");
                    String deviceTypeName = resp.getDeviceTypeName();
                    // For example, a MAC ending in EE:FF has its colons removed, and the name
                    // becomes the type name followed by EEFF. If fewer than four characters remain
                    // after removing the colons, substring throws and the catch below handles it.
                    item.setDeviceName(deviceTypeName + formattedMac.substring(formattedMac.length() - 4));
                } else {
                    item.setDeviceName(resp.getDeviceTypeName());
                }
                item.setSupport(true);
                tvDeviceName.setText(item.getDeviceName());
            } else {
                // With no response, only the last four MAC characters are shown, the item is not
                // renamed and the support flag is not set. With no MAC, the name text keeps its
                // previous value.
                ivImage.setImageResource(R.drawable.ic_normal_pojo);
                if (!StringUtils.isStringNULL(item.getMac())) {
                    String formattedMac = item.getMac().replace(":", "");
                    String displayName = formattedMac.substring(formattedMac.length() - 4);
                    tvDeviceName.setText(displayName);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a MAC that is too short, falls back to the default icon and
            // leaves the name text as it was.
            e.printStackTrace();
            ivImage.setImageResource(R.drawable.ic_normal_pojo);
        }
    }
}
