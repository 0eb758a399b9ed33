/*
 * Edits one preset. The PresetBean, smart type and name flag come from the launching intent, and
 * the smart type picks one of two presenters. Renaming, picking an image and linking a sensor all
 * change the in-memory preset. The title bar's right button hands that preset to
 * presenter.savePreset. The presenter answers through updatePreset or onPresetEvent, which set a
 * result code carrying the updated bean or the deleted id and then finish. An image is picked
 * through the picker and onActivityResult, then copied by cacheImage. Sensors arrive from
 * presenter.loadSensors in onSensorsLoaded, which builds the link list.
 */
package com.sydevia.devset.preset.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.context.ActivityTracker;
import app.presetlist.SensorLinkAdapter;
import app.talvetec.PresetListPresenter;
import app.talvetec.PresetSinglePresenter;
import presetcontract.PresetEditPresenter;
import presetcontract.PresetEditView;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.utils.DensityUtils;
import com.sydevia.utils.FilePathUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

public class PresetEditActivity extends DeviceBaseActivity implements PresetEditView {

    /**
     * Chosen by smartType in onDataLoaded. It is attached again in onResume and onRestart and
     * released in onDestroy.
     */
    private PresetEditPresenter presenter;
    private XTitleBar titleBar;
    private ListSelectItem nameItem;
    private ListSelectItem imageItem;
    private ListSelectItem linkItem;
    private RecyclerView sensorList;
    private BtnColorBK deleteButton;

    /**
     * The bean being edited. The name dialog, image caching and sensor toggles change it in place,
     * and it is passed whole to savePreset.
     */
    private PresetBean preset;
    /**
     * Set to -1 when the extra is absent. The values 0 and 1 pick the presenter, and any value of
     * 0 or more enables the sensor list and its toggle.
     */
    private int smartType;
    private DisplayImageOptions imageOptions;
    /**
     * True between onResume and onPause, and reported to the presenter side through isActive.
     */
    private boolean active;
    private String imagePath;
    /**
     * Controls whether the name row is shown, and is forwarded unchanged to savePreset.
     */
    private boolean supportSetName;

    /**
     * Starts the screen for a result with request code 0xF0. The caller gets result 0xF2 with
     * UPDATE_PRESET_BEAN after a save, or 0xF1 with DELETE_PRESET_ID after a delete. The extra
     * keys must match those read in onDataLoaded.
     */
    public static void launch(Activity activity, PresetBean presetBean, int smartType, boolean supportSetName) {
        Intent intent = new Intent(activity, PresetEditActivity.class);
        intent.putExtra("PRESET_BEAN", presetBean);
        intent.putExtra("SMART_TYPE", smartType);
        intent.putExtra("SUPPORT_SET_NAME", supportSetName);
        activity.startActivityForResult(intent, 0xF0);
    }

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_edit_preset);
        // The extras are read before initViews because initViews dereferences preset.name and
        // preset.imgPath.
        preset = (PresetBean) getIntent().getSerializableExtra("PRESET_BEAN");
        smartType = getIntent().getIntExtra("SMART_TYPE", -1);
        supportSetName = getIntent().getBooleanExtra("SUPPORT_SET_NAME", false);
        // For example, smartType 0 gives a PresetListPresenter and 1 gives a
        // PresetSinglePresenter.
        if (smartType == 0) {
            presenter = new PresetListPresenter(this, this, getScreenDevId());
        } else if (smartType == 1) {
            presenter = new PresetSinglePresenter(this, this, getScreenDevId());
        }
        // Must run before initViews, whose loadPreviewImage call passes imageOptions to the
        // loader.
        buildImageOptions();
        initViews();

        // 加载联动列表
        if (smartType >= 0) {
            sensorList.setVisibility(View.VISIBLE);
            // The list starts expanded, and its rows fill in only when the presenter calls back
            // onSensorsLoaded.
            presenter.loadSensors();
        }
    }

    private void buildImageOptions() {
        // Shared by the preview load and the caching load. RGB_565 uses two bytes per pixel
        // instead of four, and the same placeholder drawable covers both loading and failure.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(2131232844)
                .showImageOnFail(2131232844)
                .build();
    }

    private void initViews() {
        // 初始化控件
        titleBar = findViewById(R.id.xtb_edit_preset);
        nameItem = findViewById(R.id.lsi_preset_name);
        imageItem = findViewById(R.id.lsi_preset_img);
        linkItem = findViewById(R.id.lsi_preset_link);
        sensorList = findViewById(R.id.rv_sensors);
        deleteButton = findViewById(R.id.delete_preset);

        // onStatusChanged switches on these same view ids to pick the action.
        nameItem.setOnClickListener(this);
        imageItem.setOnClickListener(this);
        linkItem.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // Sends the preset with every local edit applied. The screen closes only if the
                // presenter later calls updatePreset with a non-null bean.
                presenter.savePreset(preset, supportSetName);
            }
        });

        // When the flag is false, the layout's default visibility for the row is left as it is.
        if (supportSetName) {
            nameItem.setVisibility(View.VISIBLE);
        }
        titleBar.setTitleText(preset.name);
        nameItem.setRightText(preset.name);

        // Tapping the right icon of the image and link rows does the same thing as tapping the row
        // itself in onStatusChanged.
        imageItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem item, View v) {
                pickImage();
            }
        });
        linkItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem item, View v) {
                toggleLinkList();
            }
        });
        // Shows the stored image, or the placeholder when the path is empty or the file is
        // missing.
        loadPreviewImage(preset.imgPath);
    }

    /**
     * Nothing is deleted until the user confirms. The outcome comes back through onPresetEvent.
     */
    public void confirmDelete() {
        CommonDialogs.showConfirmCancelDialog(PresetEditActivity.this, FunSDK.TS("make_sure_delet_preset"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.deletePreset(preset.presetId);
                    }
                }, null);
    }

    /**
     * The 16 passed to the dialog matches the length cut in trimName. A rename changes only the
     * local preset until it is saved.
     */
    public void showNameDialog() {
        CommonDialogs.showEditDialog(PresetEditActivity.this, FunSDK.TS("preset_name"), "",
                preset.name, 16, new EditTextDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String data) {
                        // Input that StringUtils.isStringNULL flags leaves the current name
                        // untouched.
                        if (StringUtils.isStringNULL(data)) {
                            return;
                        }
                        data = trimName(data);
                        preset.name = data;
                        titleBar.setTitleText(preset.name);
                        nameItem.setRightText(preset.name);
                    }
                }, true);
    }

    /**
     * The name is a 14-digit yyyyMMddHHmmss stamp followed by the current millisecond count, plus
     * .jpg. Two picks within the same second still get different names unless they fall in the
     * same millisecond.
     */
    private String createImagePath() {
        String filePath = MyApplication.externalPath;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateformate = format.format(new java.util.Date()) + System.currentTimeMillis();
        return filePath + File.separator + dateformate + ".jpg";
    }

    public void pickImage() {
        openImagePicker();
    }

    private void openImagePicker() {
        FilePathUtils.openImagePicker(this, 0xF4);
    }

    /**
     * An empty name falls back to the current one. A longer name is cut, so a 20-character name
     * keeps its first 16 characters.
     */
    private String trimName(String presetName) {
        if (TextUtils.isEmpty(presetName)) {
            presetName = preset.name;
        }
        if (presetName.length() > 16) {
            presetName = presetName.substring(0, 16);
        }
        return presetName;
    }

    /**
     * Returns the target path at once. The file is written, the preview refreshed and
     * preset.imgPath updated only later, in the async completion callback, so the path may not
     * exist yet when returned. The image is decoded toward a 160x90 dp size.
     */
    private String cacheImage(String path) {
        final String cachePath = createImagePath();

        ImageLoader.getInstance().loadImage(ImageDownloader.Scheme.FILE.wrap(path),
                new ImageSize(DensityUtils.dpToPx(this, 160), DensityUtils.dpToPx(this, 90)),
                imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        saveBitmapFile(loadedImage, cachePath);
                        loadPreviewImage(cachePath);
                        preset.imgPath = cachePath;
                    }
                });
        return cachePath;
    }

    /**
     * Loads asynchronously at about 48x27 dp and sets the row image only when a bitmap actually
     * arrives.
     */
    private void loadPreviewImage(String path) {
        String imgUrl;
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            imgUrl = ImageDownloader.Scheme.FILE.wrap(path);
        } else {
            imgUrl = "drawable://2131232844";
        }
        ImageLoader.getInstance().loadImage(imgUrl,
                new ImageSize(DensityUtils.dpToPx(this, 48), DensityUtils.dpToPx(this, 27)),
                imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        if (loadedImage != null) {
                            imageItem.setRightImage(loadedImage);
                        }
                    }
                });
    }

    private void saveBitmapFile(Bitmap bitmap, String path) {
        File file = new File(path);
        // Any earlier file at the path is removed before writing the new JPEG.
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // JPEG at quality 60. Write errors are only printed, and the caller still points the
            // preset at this path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing when smartType is negative. The link row's right image is switched between its
     * two states in step with the list's visibility.
     */
    public void toggleLinkList() {
        if (smartType >= 0) {
            if (sensorList.getVisibility() == View.VISIBLE) {
                sensorList.setVisibility(View.GONE);
                linkItem.setRightImage(1);
            } else {
                sensorList.setVisibility(View.VISIBLE);
                linkItem.setRightImage(0);
            }
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public boolean updatePreset(PresetBean presetBean) {
        if (presetBean == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.putExtra("UPDATE_PRESET_BEAN", presetBean);
        setResult(0xF2, intent);
        finish();
        return true;
    }

    @Override
    public boolean onPresetEvent(int presetId) {
        // Ids of zero or less are ignored. A positive id is returned with result 0xF1.
        if (presetId <= 0) return false;
        Intent intent = new Intent();
        intent.putExtra("DELETE_PRESET_ID", presetId);
        setResult(0xF1, intent);
        finish();
        return true;
    }

    @Override
    public boolean onSensorsLoaded(List<SensorDevCfgList> items) {
        if (items != null) {
            linkItem.setVisibility(View.VISIBLE);
            for (int i = 0; i < items.size(); i++) {
                Object[][] presets = items.get(i).ConsSensorAlarm.EventHandler.PtzLink;
                if (presets[0][0].equals("Preset") && presets[0][1].equals(preset.presetId)) {
                    preset.linkedSensor = items.get(i).DevID;
                }
            }
            final SensorLinkAdapter adapter = new SensorLinkAdapter(this, preset, items);
            adapter.setOnLinkClickListener(new SensorLinkAdapter.SensorLinkClickListener() {
                @Override
                public void onLinkClick(int position, SensorDevCfgList item) {
                    // Tapping the linked sensor unlinks it with an empty id, while tapping another
                    // replaces it, so at most one sensor is linked. The whole list is then
                    // redrawn.
                    if (preset.linkedSensor.equals(item.DevID)) {
                        preset.linkedSensor = "";
                    } else {
                        preset.linkedSensor = item.DevID;
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            sensorList.setLayoutManager(new LinearLayoutManager(this));
            sensorList.setAdapter(adapter);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results with RESULT_OK and a resolvable path are used. A cancelled pick
        // leaves the preset unchanged.
        if (requestCode == 0xF4 && resultCode == Activity.RESULT_OK) {
            String path = FilePathUtils.getPathFromIntent(this, data);
            if (path != null) {
                imagePath = cacheImage(path);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the base activity tears down.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onFailed() {
        ActivityTracker.showToast(FunSDK.TS("operator_failed"));
    }

    @Override
    public void onPresetResult(int presetId) {
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-attached on restart as well as on resume.
        presenter.attachView(this);
    }

    @Override
    public void onTourUpdate(PTZTourBean tour) {
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
        presenter.attachView(this);
    }

    @Override
    public void onStatusChanged(int objectId) {
        switch (objectId) {
            case R.id.delete_preset:
                confirmDelete();
                break;
            case R.id.lsi_preset_name:
                showNameDialog();
                break;
            case R.id.lsi_preset_img:
                pickImage();
                break;
            case R.id.lsi_preset_link:
                toggleLinkList();
                break;
            default:
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onFunSDKMessage(Message message, MsgContent msgContent, String s) {

    }

    @Override
    public void onLoadingStatus(boolean isLoading, String message) {

    }

    @Override
    public void onLoadingDone() {

    }
}
