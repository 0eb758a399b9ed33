/*
 * Shows a device's storage usage and lets the user choose stop-recording or overwrite when storage
 * is full, toggle the storage-not-exist option, and format every partition. requestStorageConfig
 * asks for General.General, StorageInfo and, for some device types, Storage.StorageNotExist.
 * OnFunSDKResult parses read replies (5128) into generalInfo, storageList and notExistBean, and
 * updateStorageInfo sums the partitions and fills the rows. Writes are acknowledged as 5129.
 * Formatting is a chain: sendClearCommand clears one partition, each successful acknowledgement
 * asks hasNextPartition for the next, and when none remain the indices reset and the config is
 * read again.
 */
package com.sydevia.devset;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.event.AppEvent;
import app.event.EventTracker;

import cloud.DataCallback;
import cloud.DeviceCapabilityManager;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.GeneralInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPStorageManagerBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StorageNotExistBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.DeviceUtils;

import common.BytesUtils;

import devtype.DeviceTypes;

import errors.ErrorHandler;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class DevStorageSettingActivity extends BaseDevSetActivity {
    private ListSelectItem totalSizeItem, videoSizeItem, pictureSizeItem, remainSizeItem;
    private ListSelectItem videoFullItem, noStorageItem;
    private ListSelectItem stopWriteItem, overWriteItem;
    private ImageView errorImage;
    private TextView errorText;
    private XTitleBar titleBar;
    private Button formatButton;

    /**
     * One parser shared by every config reply and by the send calls; getObj returns whatever the
     * last getDataObj parsed, so each result is read right after its own parse.
     */
    private HandleConfigData<Object> configData;
    private GeneralInfoBean generalInfo;
    private List<StorageInfoBean> storageList;
    private StorageNotExistBean notExistBean;

    /**
     * Recomputed from zero by each updateStorageInfo; onStatusChanged checks totalSpace before
     * allowing a format.
     */
    private long totalSpace = 0;
    private long remainSpace = 0;
    private long totalSpaceAll = 0;
    private long remainSpaceAll = 0;
    private long driverType;

    private boolean changed;
    /**
     * Built on first use and reused; only the serial and partition numbers change between sends.
     */
    private OPStorageManagerBean clearOp;
    /**
     * Position of the partition being cleared: storageIndex into storageList, partIndex into that
     * entry's Partition list. Both are 0 between formats, reset when the chain ends or a clear
     * fails.
     */
    private int storageIndex = 0;
    private int partIndex = 0;
    /**
     * Set from the device ability in requestStorageConfig; true shows sizes as percentages of the
     * total instead of byte sizes.
     */
    private boolean showPercent;

    @Override
    public void onRefresh(boolean isSuccess) {
        // isSuccess is ignored; every refresh requests all storage config again.
        requestStorageConfig();
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.devset_storage);
        findViews();
        bindListeners();
        // OnFunSDKResult relies on configData, so it must exist before any config reply arrives.
        configData = new HandleConfigData<>();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {

        switch (message.what) {
            // Acknowledgements of writes; a negative arg1 means the write failed.
            case 5129:
                if (message.arg1 < 0) {
                    getBarHelper().dismiss();
                    // A failed clear abandons the format chain; resetting the indices makes the
                    // next format start from the first partition again.
                    if ("OPStorageManager".equals(msgContent.str)) {
                        storageIndex = 0;
                        partIndex = 0;
                    } else if ("Storage.StorageNotExist".equals(msgContent.str) && notExistBean != null) {
                        // Undoes the flip made in onNoStorageClick so the bean and the switch
                        // match the device again.
                        notExistBean.Enable = !notExistBean.Enable;
                        noStorageItem.setSwitchState(notExistBean.Enable ? 1 : 0);
                    }
                    ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, true);
                } else if (msgContent.str.equals("General.General")) {
                    // Nothing else to do: the radio rows were already updated by applyOverWrite.
                    getBarHelper().dismiss();
                } else if (msgContent.str.equals("Storage.StorageNotExist")) {
                    getBarHelper().dismiss();
                    Toast.makeText(DevStorageSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();

                } else if (msgContent.str.equals("OPStorageManager")) {
                    // Each successful clear moves on to the next partition with capacity; the
                    // progress bar stays up until the chain ends.
                    if (hasNextPartition()) {
                        sendClearCommand();
                    } else {
                        // Reading the config again after the last clear refreshes the shown sizes.
                        requestStorageConfig();
                        getBarHelper().dismiss();
                        Toast.makeText(DevStorageSettingActivity.this, FunSDK.TS("format_s"), Toast.LENGTH_SHORT).show();
                        storageIndex = 0;
                        partIndex = 0;
                    }
                }
                break;
            // Replies to the config reads sent by requestStorageConfig.
            case 5128:
                if (message.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, true);
                } else if (msgContent.pData != null) {
                    if (msgContent.str.equals("General.General")) {
                        // An unparsable General.General or StorageInfo closes the screen, since
                        // the overwrite and size rows would have no data.
                        if (configData.getDataObj(BytesUtils.toText(msgContent.pData), GeneralInfoBean.class)) {
                            generalInfo = (GeneralInfoBean) configData.getObj();
                        } else {
                            Toast.makeText(DevStorageSettingActivity.this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else if (msgContent.str.equals("StorageInfo")) {
                        if (configData.getDataObj(BytesUtils.toText(msgContent.pData), StorageInfoBean.class)) {
                            storageList = (List<StorageInfoBean>) configData.getObj();
                            // The rows are redrawn only after StorageInfo; if General.General has
                            // not been parsed yet, the overwrite radios keep their previous look.
                            updateStorageInfo();
                        } else {
                            Toast.makeText(DevStorageSettingActivity.this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();

                            finish();

                        }

                    } else if (msgContent.str.equals("Storage.StorageNotExist")) {
                        // A parse failure here is silent; the switch is only made visible after a
                        // successful parse.
                        if (configData.getDataObj(BytesUtils.toText(msgContent.pData), StorageNotExistBean.class)) {
                            notExistBean = (StorageNotExistBean) configData.getObj();
                            if (notExistBean != null) {
                                noStorageItem.setVisibility(View.VISIBLE);
                                noStorageItem.setSwitchState(notExistBean.Enable ? 1 : 0);

                            }
                        }
                    }
                } else {
                    // Any successful read without data closes the screen, whichever config it was
                    // for.
                    Toast.makeText(DevStorageSettingActivity.this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                    finish();
                }
                break;

        }
        return 0;
    }

    /**
     * Right image 1 marks the chosen row and 0 the other, so exactly one row looks selected.
     */
    private void updateOverWriteRadio(boolean isStopWrite) {
        if (isStopWrite) {
            overWriteItem.setRightImage(0);
            stopWriteItem.setRightImage(1);
        } else {
            overWriteItem.setRightImage(1);
            stopWriteItem.setRightImage(0);
        }
    }

    private void applyOverWrite(boolean stopWrite) {
        if (generalInfo != null) {
            // Sends General.General only when OverWrite actually changes: tapping stop-write while
            // it already reads "StopRecord" sends nothing. The radios are updated at the end
            // either way, even when generalInfo is null and only a toast is shown.
            changed = false;

            if (stopWrite && !generalInfo.OverWrite.equals("StopRecord")) {
                changed = true;
                generalInfo.OverWrite = "StopRecord";
            }
            if (!stopWrite && !generalInfo.OverWrite.equals("OverWrite")) {
                changed = true;
                generalInfo.OverWrite = "OverWrite";

            }

            if (changed) {
                getBarHelper().show();
                FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "General.General", configData.getSendData("General.General", generalInfo), -1, 8000, 0);
            }

        } else {
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
        }


        updateOverWriteRadio(stopWrite);
    }

    /**
     * Sums every readable partition of every storage entry. A partition with non-zero Status marks
     * an error and adds nothing; drive types 0 and 5 count as video, 4 as picture, and other types
     * count nowhere. Each loop stops at the smaller of PartNumber and the Partition list size.
     */
    private void updateStorageInfo() {
        remainSpace = 0;
        totalSpace = 0;
        boolean isSdError = false;

        long videoSpace = 0;
        long pictureSpace = 0;
        if (storageList != null) {
            for (StorageInfoBean info : storageList) {
                for (int i = 0; i < info.PartNumber && i < info.Partition.size(); i++) {
                    StorageInfoBean.Partition partition = info.Partition.get(i);
                    if (partition != null) {
                        if (partition.Status != 0) {
                            isSdError = true;
                        } else {
                            driverType = partition.DirverType;
                            long partRemainSpace = BytesUtils.parseLong(partition.RemainSpace);
                            long partTotalSpace = BytesUtils.parseLong(partition.TotalSpace);
                            if (driverType == 0 || driverType == 5) {
                                remainSpaceAll += partRemainSpace;
                                totalSpaceAll += partTotalSpace;
                                remainSpace += partRemainSpace;
                                totalSpace += partTotalSpace;
                                videoSpace += partTotalSpace;
                            } else if (driverType == 4) {
                                remainSpaceAll += partRemainSpace;
                                totalSpaceAll += partTotalSpace;
                                remainSpace += partRemainSpace;
                                totalSpace += partTotalSpace;
                                pictureSpace += partTotalSpace;
                            }
                        }
                    }
                }
            }


            // With no usable capacity the error panel replaces the rows, with the SD-error text if
            // any partition had a bad status and the no-card text otherwise; both return before
            // the radios and format button are enabled.
            if (totalSpace == 0 && isSdError) {
                showSdError();
                return;
            } else if (totalSpace == 0) {
                showNoSdCard();
                return;
            }

            showStorageNormal();

            if (totalSpace > 0) {
                // Remaining share, capped at 100. Example: remainSpace 250 of totalSpace 1000
                // gives 25.0 and "25.0%".
                double fRemianSize = Math.min((remainSpace * 100.0) / totalSpace, 100.0);
                DecimalFormat df = new DecimalFormat("#0.0");
                String font = df.format(fRemianSize) + "%";
                df.format(100 - fRemianSize);
                if (showPercent) {
                    // Video and picture shares use the same total: 600 video and 400 picture out
                    // of 1000 read "60.0%" and "40.0%".
                    double fVideoSize = Math.min((videoSpace * 100.0) / totalSpace, 100.0);
                    double fPictureSize = Math.min((pictureSpace * 100.0) / totalSpace, 100.0);
                    totalSizeItem.setRightText("100.0%");
                    remainSizeItem.setRightText(font);
                    videoSizeItem.setRightText(df.format(fVideoSize) + "%");
                    pictureSizeItem.setRightText(df.format(fPictureSize) + "%");
                } else {
                    // In byte mode the video and picture rows show the total capacity of their
                    // partitions, not what is left on them.
                    totalSizeItem.setRightText(FileUtils.formatSizeWithUnit(totalSpace, 2));
                    remainSizeItem.setRightText(FileUtils.formatSizeWithUnit(remainSpace, 2));
                    String remainVideoSize = FileUtils.formatSizeWithUnit(videoSpace, 2);
                    videoSizeItem.setRightText(remainVideoSize);
                    String remainPictureSize = FileUtils.formatSizeWithUnit(pictureSpace, 2);
                    pictureSizeItem.setRightText(remainPictureSize);
                }


                // Sent on every successful StorageInfo read that found capacity, with both sizes
                // as strings.
                new EventTracker(AppEvent.ADD_DEVICE_SD_CARD)
                        .addParam("residue_size", "" + remainSpace)
                        .addParam("total_size", totalSpace + "")
                        .send();
            }
        }

        if (generalInfo != null) {
            // Only a value StringUtils.contrast matches to "OverWrite" selects the overwrite row;
            // any other value selects stop-write.
            if (StringUtils.contrast("OverWrite", generalInfo.OverWrite)) {
                updateOverWriteRadio(false);
            } else {
                updateOverWriteRadio(true);
            }
        }

        // Reached after storage was shown or when storageList is null; the no-card and error paths
        // return earlier and leave these disabled.
        stopWriteItem.setEnabled(true);
        overWriteItem.setEnabled(true);
        formatButton.setEnabled(true);

        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getScreenDevId());
        // findViews already hides this row for unknown devices; here only the special-type case is
        // applied again once data arrives.
        if (deviceInfo != null && DeviceTypes.isSpecialType(deviceInfo.st_7_nType)) {
            pictureSizeItem.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the partition at (storageIndex, partIndex) and then advances partIndex, so
     * hasNextPartition starts looking one past the partition just sent. The 60000 timeout is
     * longer than the 8000 used for config calls.
     */
    private void sendClearCommand() {
        if (clearOp == null) {
            clearOp = new OPStorageManagerBean();
            clearOp.setAction("Clear");
            clearOp.setType("Data");
        }
        clearOp.setSerialNo(storageIndex);
        clearOp.setPartNo(partIndex++);
        FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "OPStorageManager", HandleConfigData.getSendData("OPStorageManager", "0xbc2", clearOp), -1, 60000, 0);
    }

    // Moves storageIndex/partIndex to the next partition with non-zero capacity
    private boolean hasNextPartition() {
        // Returns true with the indices on a partition whose TotalSpace is non-zero, skipping
        // empty ones recursively; past the end of an entry's list it moves to the next entry, and
        // after the last entry it returns false. Example with two entries of one partition each:
        // the first clear leaves (0,1), which is past the list, so (1,0) is checked and returned;
        // after that clear (1,1) is past the last entry, so false. It walks Partition.size() and
        // ignores PartNumber and Status.
        StorageInfoBean storageInfoBean = storageList.get(storageIndex);

        if (partIndex < storageInfoBean.Partition.size()) {
            long totalSpace = BytesUtils.parseLong(storageInfoBean.Partition.get(partIndex).TotalSpace);
            if (totalSpace != 0L) {
                return true;
            } else {
                partIndex++;
                return hasNextPartition();
            }
        } else {
            if (storageIndex != storageList.size() - 1) {
                storageIndex++;
                partIndex = 0;
                return hasNextPartition();
            }
        }


        return false;
    }

    private void requestStorageConfig() {
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getScreenDevId());
        // Storage.StorageNotExist is read only for device types DeviceUtils recognises by type or
        // subtype.
        if (deviceInfo != null && (DeviceUtils.isStorageNotExistType(deviceInfo.st_7_nType) || DeviceUtils.isStorageNotExistSubType(deviceInfo.st_7_nType))) {
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Storage.StorageNotExist", 1024, -1, 8000, 0);
        }
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "General.General", 1024, -1, 8000, 0);
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "StorageInfo", 1024, -1, 8000, 0);
        // Read on each refresh, before the StorageInfo reply arrives, so updateStorageInfo uses
        // the current ability.
        showPercent = FunSDK.GetDevAbility(getScreenDevId(), "PreviewFunction/StorageSpaceUsePercent") == 1;
        getBarHelper().show();
    }

    private void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        stopWriteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyOverWrite(true);
            }
        });

        overWriteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyOverWrite(false);
            }
        });

        noStorageItem.setOnClickListener(this::onNoStorageClick);
    }

    /**
     * Flips the switch before the device confirms. A failed 5129 acknowledgement flips it back.
     */
    private void onNoStorageClick(View view) {
        // Taps before the config has been read do nothing.
        if (notExistBean != null) {
            getBarHelper().show();
            int newState = noStorageItem.getSwitchState() == 1 ? 0 : 1;
            notExistBean.Enable = newState == 1;
            noStorageItem.setSwitchState(newState);
            FunSDK.DevSetConfigByJson(
                    initFunSdkId(),
                    getScreenDevId(),
                    "Storage.StorageNotExist",
                    configData.getSendData("Storage.StorageNotExist", notExistBean),
                    -1,
                    8000,
                    0
            );
        }
    }

    private void findViews() {
        titleBar = findViewById(R.id.storage_title);

        totalSizeItem = findViewById(R.id.lis_total_size);
        videoSizeItem = findViewById(R.id.lis_video_size);
        pictureSizeItem = findViewById(R.id.lis_picture_size);
        remainSizeItem = findViewById(R.id.lis_remain_size);
        videoFullItem = findViewById(R.id.lsi_video_full);

        errorImage = findViewById(R.id.iv_storage_error);
        errorText = findViewById(R.id.tv_storage_error);

        noStorageItem = findViewById(R.id.lsi_no_storage);
        stopWriteItem = findViewById(R.id.lsi_stop_write);
        overWriteItem = findViewById(R.id.lsi_over_write);

        // They stay disabled until updateStorageInfo enables them.
        stopWriteItem.setEnabled(false);
        overWriteItem.setEnabled(false);

        formatButton = findViewById(R.id.sto_fat);
        formatButton.setEnabled(false);
        // Hidden until showStorageNormal, which only runs when some capacity was found.
        formatButton.setVisibility(View.GONE);
        formatButton.setOnClickListener(this);

        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getScreenDevId());
        // The picture row is hidden when the device is not found or is a special type.
        if (deviceInfo == null || DeviceTypes.isSpecialType(deviceInfo.st_7_nType)) {
            pictureSizeItem.setVisibility(View.GONE);
        }

        // The "isSd" extra only changes the title.
        if (getIntent().getBooleanExtra("isSd", false)) {
            titleBar.setTitleText(FunSDK.TS("TR_Storage_Card_Setting"));
        }

    }

    @Override
    public void onStatusChanged(int viewId) {
        if (viewId == R.id.sto_fat) {
            // totalSpace is 0 before any StorageInfo reply and when no usable partition was found.
            if (totalSpace == 0) {
                Toast.makeText(this, FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
            } else {

                CommonDialogs.showConfirmCancelDialog(this, FunSDK.TS("format_tip"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getBarHelper().show();
                        // The bar can't be cancelled during the format chain; OnFunSDKResult
                        // dismisses it when the chain ends or a clear fails.
                        getBarHelper().setCancelable(false);
                        sendClearCommand();
                    }
                }, null);

            }
        }
    }

    private void showNoSdCard() {
        errorImage.setImageResource(2131231572);
        errorText.setText(FunSDK.TS("TR_CLOUD_Playback_NO_SD"));

        // The normal panel and the error panel are shown one at a time.
        this.setViewVisibility(R.id.sv_storage_noraml, View.GONE);
        this.setViewVisibility(R.id.rl_storage_error, View.VISIBLE);

        loadDeviceNetInfo();
        getBarHelper().dismiss();
    }

    private void showSdError() {
        // Same panel switch as showNoSdCard, differing only in the message.
        errorImage.setImageResource(2131231572);
        errorText.setText(FunSDK.TS("TR_CLOUD_Playback_SD_Error"));

        this.setViewVisibility(R.id.sv_storage_noraml, View.GONE);
        this.setViewVisibility(R.id.rl_storage_error, View.VISIBLE);

        loadDeviceNetInfo();
        getBarHelper().dismiss();
    }

    private void showStorageNormal() {
        formatButton.setVisibility(View.VISIBLE);
        this.setViewVisibility(R.id.sv_storage_noraml, View.VISIBLE);
        this.setViewVisibility(R.id.rl_storage_error, View.GONE);
        getBarHelper().dismiss();
    }

    /**
     * Runs only for devices that are known and not shared. When the capability map reports
     * net.cellular.support as true it stops; otherwise it passes the map to getVidStatusOf. A null
     * map does nothing.
     */
    private void loadDeviceNetInfo() {
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getScreenDevId());
        if (deviceInfo != null && !deviceInfo.isSharedDev()) {
            DeviceCapabilityManager.getInstance().fetchConfigSupports(getApplication(), getScreenDevId(), false, new DataCallback<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> capabilityMap) {
                    if (capabilityMap != null) {
                        if (capabilityMap.containsKey("net.cellular.support") && (Boolean) capabilityMap.get("net.cellular.support")) {
                            return;
                        }
                        DeviceCapabilityManager.getInstance().getVidStatusOf(capabilityMap);
                    }
                }
            });
        }
    }
}
