/*
 * Binds device entries for a drag-reorderable list whose rows use item_custom_sort. convert
 * derives the display name and the serial text from the device's byte fields and loads a cached
 * thumbnail. bindImageAndCover then decides whether that thumbnail stays and whether a 360 VR
 * overlay appears. Finally, the row text is greyed and an offline panel is shown when the device
 * is not online.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.MyApplication;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.ImageLoaderHolder;

import java.io.File;
import java.util.List;

import app.util.PreferenceHelper;
import common.XUtils;
import stream.StreamRequest;
import stream.StreamType;
import common.BytesUtils;
import com.chad.library.adapter.base.module.DraggableModule;

/**
 * 自定义排序设备列表
 */
public final class DeviceSortAdapter extends BaseQuickAdapter<SDBDeviceInfo, BaseViewHolder>
    implements DraggableModule {

    /**
     * The list is handed to BaseQuickAdapter as the adapter's data.
     */
    public DeviceSortAdapter(List<SDBDeviceInfo> list) {
        super(R.layout.item_custom_sort, list);
    }

    @Override
    public void convert(BaseViewHolder holder, SDBDeviceInfo item) {
        // The id decoded from the MAC bytes names the thumbnail file and supplies the serial text
        // shown under the name.
        String devId = BytesUtils.bytesToString(item.st_0_Devmac);
        ImageView ivImage = (ImageView) holder.getView(R.id.ivImage);
        ImageView mCoverImageView = (ImageView) holder.getView(R.id.mCoverImageView);
        TextView tvDeviceName = (TextView) holder.getView(R.id.tvDeviceName);
        TextView tvDeviceNO = (TextView) holder.getView(R.id.tvDeviceNO);
        ConstraintLayout clOffline = (ConstraintLayout) holder.getView(R.id.clOffline);
        ConstraintLayout itemRoot = (ConstraintLayout) holder.getView(R.id.itemRoot);

        DeviceBaseActivity.translateTexts(itemRoot);

        String devName;
        // Shared devices use their stored name; otherwise the raw name bytes are decoded as UTF-8
        // and unescaped, and with no name bytes the id-derived text is used.
        if (item.isSharedDev()) {
            devName = item.getDevName();
        } else {
            if (item.st_1_Devname != null) {
                byte[] nameBytes = item.st_1_Devname;
                String deviceName = BytesUtils.decode(nameBytes, "UTF-8");
                devName = BytesUtils.unescape(deviceName);
            } else {
                devName = XUtils.getCharacterAndNumber(devId);
            }
        }

        tvDeviceName.setText(devName);
        tvDeviceNO.setText(XUtils.getCharacterAndNumber(devId));

        // This first load uses the id-based path; bindImageAndCover loads again from the
        // serial-based path or replaces the image with the default cover.
        String filepath = MyApplication.recordPath + File.separator + devId + "_0.jpg";

        ImageLoaderHolder.companion.showImage(ivImage, filepath, 10, R.drawable.ic_default_main_list_cover);
        bindImageAndCover(ivImage, mCoverImageView, item);

        if (item.isOnline) {
            tvDeviceName.setTextColor(getContext().getColor(R.color.color_333333));
            tvDeviceNO.setTextColor(getContext().getColor(R.color.color_333333));
            clOffline.setVisibility(View.GONE);
        } else {
            tvDeviceName.setTextColor(getContext().getColor(R.color.color_888888));
            tvDeviceNO.setTextColor(getContext().getColor(R.color.color_888888));
            clOffline.setVisibility(View.VISIBLE);
        }
    }

    public final void bindImageAndCover(ImageView ivImage, ImageView mCoverImageView, SDBDeviceInfo item) {
        String sn = item.getSN();
        if (!StringUtils.isStringNULL(sn)) {

            int type = item.st_7_nType;

            // Types 9, 10 and 17 are cropped to fill the view; no scale type is set for other
            // types.
            if (type == 9 || type == 10 || type == 17) {
                ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            String filepath = MyApplication.recordPath + File.separator + sn + "_0.jpg";
            // The overlay appears only when the JPEG header holds an SDK_FishEyeFrameSW whose lens
            // type maps to GENERAL_360VR; a missing header or any other frame hides it.
            SDK_FishEyeFrame t = FunSDK.JPGHead_Read_Exif(filepath);

            if (t != null) {
                if (t instanceof SDK_FishEyeFrameSW) {
                    int lensType = ((SDK_FishEyeFrameSW) t).st_1_lensType;
                    boolean is360vr = StreamRequest.fromLensType(lensType) == StreamType.GENERAL_360VR;
                    if (is360vr) {
                        ImageLoaderHolder.companion.showImage(mCoverImageView, null, 10, R.drawable.fish_eye_cover);
                        mCoverImageView.setVisibility(View.VISIBLE);
                    } else {
                        mCoverImageView.setVisibility(View.GONE);
                    }
                } else {
                    mCoverImageView.setVisibility(View.GONE);
                }
            } else {
                mCoverImageView.setVisibility(View.GONE);
            }

            ImageLoaderHolder.companion.showImage(ivImage, filepath, 10, R.drawable.ic_default_main_list_cover);

            // The channel count defaults to 0 when none is stored, which passes the
            // at-most-one-channel test below.
            int chnCount = PreferenceHelper.getInstance(getContext()).getInt("device_chn_count" + sn, 0);
            // The thumbnail is kept for A9 devices, or for types that isKnownType rejects when
            // they have at most one channel; every other case falls back to the default cover with
            // no overlay.
            if ((DeviceUtils.isA9Device(getContext(), sn)) || (!DeviceUtils.isKnownType(type) && chnCount <= 1)) {
                ivImage.setVisibility(View.VISIBLE);
            } else {
                ivImage.setImageResource(R.drawable.ic_default_main_list_cover);
                mCoverImageView.setVisibility(View.GONE);
            }

        } else {
            // With no serial, the default cover is set and the overlay is hidden.
            ivImage.setImageResource(R.drawable.ic_default_main_list_cover);
            mCoverImageView.setVisibility(View.GONE);
        }
    }
}
