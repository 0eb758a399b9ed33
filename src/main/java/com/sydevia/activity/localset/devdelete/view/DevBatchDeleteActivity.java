/*
 * Lists the user's devices, minus shared ones, in a checkable list and collects the checked ones
 * into the view model's device list, capped at 50. After two confirmation dialogs it asks the view
 * model to delete them as a batch. The view model's loading, delete-result and empty-state
 * LiveData then drive a progress dialog, a success toast with per-device preference cleanup, and a
 * failure toast. The count text and delete button are refreshed on each selection change and on
 * resume. devList is the adapter's own backing list, so removing from it and calling
 * notifyDataSetChanged updates the screen.
 */
package com.sydevia.activity.localset.devdelete.view;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.xm.ui.widget.XCRoundRectImageView;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.ToastUtils;

import app.adapter.ImageLoadTask;
import app.base.BaseVbActivity;
import app.binding.ActivityDevBatchDeleteBinding;
import app.devicedelete.DeviceBatchDelete;
import app.loading.LoadingDialog;

import common.BytesUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.util.AppUtils;
import app.util.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executors;

public final class DevBatchDeleteActivity
        extends BaseVbActivity<ActivityDevBatchDeleteBinding, DeviceBatchDelete> {

    /**
     * Passed unchanged to the adapter's constructor, so this list is exactly what the RecyclerView
     * shows.
     */
    public final ArrayList<SDBDeviceInfo> devList = new ArrayList<>();

    /**
     * Must stay declared after devList: its constructor reads devList, which would still be null
     * if the field order were swapped.
     */
    public final DeviceAdapter adapter = new DeviceAdapter();

    public DevBatchDeleteActivity() {
        super(BindingInflater.INSTANCE, DeviceBatchDelete.class);
    }

    @Override
    public void initView() {
        initRecyclerView();
        bindObservers();
    }

    /**
     * Fills devList before the adapter is attached, so the first layout already sees the full
     * list. The iterator's remove drops shared devices while looping, which removing from the list
     * directly inside the loop would not allow.
     */
    public final void initRecyclerView() {
        devList.addAll(DataCenter.getInstance().getDeviceList());
        Iterator<SDBDeviceInfo> it = devList.iterator();
        while (it.hasNext()) {
            if (it.next().isSharedDev()) {
                it.remove();
            }
        }
        getBinding().devRecycle.setLayoutManager(new LinearLayoutManager(this));
        getBinding().devRecycle.setAdapter(adapter);
    }

    public final void bindObservers() {
        getBinding().deleteDevTitle.setLeftClick(this::finish);
        // setOnClickListener also makes the button clickable; onResume, which runs after initView,
        // resets that through updateSelectedText. An empty selection returns here without any
        // dialog.
        getBinding().btnDeleteDev.setOnClickListener(v -> {
            DeviceBatchDelete vm = getViewModel();
            if (vm != null && vm.getDeviceList() != null && vm.getDeviceList().size() == 0) {
                return;
            }
            // Deletion starts only after both dialogs are confirmed; cancelling either one does
            // nothing.
            CommonDialogs.showConfirmCancelDialog(this,
                    FunSDK.TS("TR_Batch_Delete_Confirm_Tip"), view -> {
                        CommonDialogs.showConfirmCancelDialog(DevBatchDeleteActivity.this,
                                FunSDK.TS("TR_Batch_Delete_Tip"), confirmView -> {
                                    if (getViewModel() != null) getViewModel().deleteBatch(1);
                                }, null);
                    }, null);
        });

        DeviceBatchDelete vm = getViewModel();
        if (vm != null) {
            // true shows the progress dialog with the deleted/total count, and false dismisses it.
            Function1<Boolean, Unit> alreadyRemovedHandler = isLoading -> {
                onAlreadyRemovedNumChanged(isLoading);
                return Unit.INSTANCE;
            };
            // 已移出设备数量提示
            if (vm.getLoadingState() != null) {
                // Observing with this activity as owner ties each subscription to its lifecycle,
                // so callbacks stop once it is destroyed.
                vm.getLoadingState().observe(this, new FunctionObserver(alreadyRemovedHandler));
            }

            Function1<ArrayList<SDBDeviceInfo>, Unit> deleteSuccessHandler = pendingDevices -> {
                onDeleteResult(pendingDevices);
                return Unit.INSTANCE;
            };
            // 批量移除设备
            if (vm.getDeleteResult() != null) {
                vm.getDeleteResult().observe(this, new FunctionObserver(deleteSuccessHandler));
            }

            Function1<Boolean, Unit> deleteFailHandler = empty -> {
                onNothingResult(empty);
                return Unit.INSTANCE;
            };
            if (vm.getEmptyState() != null) {
                vm.getEmptyState().observe(this, new FunctionObserver(deleteFailHandler));
            }

        }

    }

    /**
     * The value is unboxed, so a null emission is not handled. With 3 deleted out of 10 selected,
     * the %s becomes "3/10".
     */
    private void onAlreadyRemovedNumChanged(Boolean isLoading) {
        if (isLoading) {
            DeviceBatchDelete vm = getViewModel();
            LoadingDialog.getInstance(this).showWithMessage(
                    FunSDK.TS("TR_DeleteDeviceAlreadyRemovedNum").replace("%s",
                            (vm != null ? Integer.valueOf(vm.getDeletedCount()) : null) + "/"
                                    + (vm != null && vm.getDeviceList() != null
                                    ? Integer.valueOf(vm.getDeviceList().size()) : null)
                    )
            );
        } else {
            LoadingDialog.getInstance(this).dismiss();
        }
    }

    /**
     * Each removed device is taken out of devList, and the preference entries keyed by its MAC
     * string are cleared.
     */
    private void onDeleteResult(ArrayList<SDBDeviceInfo> pendingDevices) {
        for (SDBDeviceInfo device : pendingDevices) {
            devList.remove(device);
            // 清除该设备的推送与订阅状态存储
            if (device != null) {
                String mac = BytesUtils.bytesToString(device.st_0_Devmac);
                PreferenceHelper.getInstance(this).remove("device_push_" + mac);
                PreferenceHelper.getInstance(this).remove("device_subscribe_status_" + mac);
            }
        }

        DeviceBatchDelete vm = getViewModel();
        // The pending count is read here, before it is cleared below, so the toast reports how
        // many were removed.
        ToastUtils.showToast(this, FunSDK.TS("TR_DeleteDeviceSuccessNum")
                .replace("%s", String.valueOf(vm != null && vm.getPendingDevices() != null
                        ? Integer.valueOf(vm.getPendingDevices().size()) : null)), true);

        if (vm != null && vm.getDeviceList() != null) vm.getDeviceList().clear();
        if (vm != null && vm.getPendingDevices() != null) vm.getPendingDevices().clear();
        // Both lists were just emptied, so this passes 0, which also disables the delete button.
        updateSelectedText(vm != null && vm.getDeviceList() != null
                ? Integer.valueOf(vm.getDeviceList().size()) : null);
        adapter.notifyDataSetChanged();
    }

    /**
     * Any emitted value shows the failure toast; the flag is not read.
     */
    private void onNothingResult(Boolean empty) {
        ToastUtils.showToast(this, FunSDK.TS("delete_f"), true);
    }

    /**
     * Colours the digits of num inside the formatted text. The start is where the first % sits in
     * the unformatted template, which holds only if nothing before it changes length when
     * formatted. For example, a first % at index 9 and num 12 colour indices 9 to 11.
     */
    public final void updateSelectedText(Integer num) {
        String text = String.format(FunSDK.TS("TR_ChooseDeviceNum"), num);
        SpannableString spannableString = new SpannableString(text);
        // 将格式串中占位符处的数字着色
        int startIndex = FunSDK.TS("TR_ChooseDeviceNum").indexOf("%");
        int color = getResources().getColor(R.color.theme_color);
        int length = countDigits(num);
        spannableString.setSpan(new ForegroundColorSpan(color), startIndex,
                startIndex + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getBinding().tvSelectNum.setText(spannableString);
        // The button is enabled only while at least one device is selected.
        updateDeleteButton(num != 0);
    }

    /**
     * A null argument counts as not selected, leaving the button unclickable with the disabled
     * background.
     */
    public final void updateDeleteButton(Boolean isSelected) {
        getBinding().btnDeleteDev.setClickable(Boolean.TRUE.equals(isSelected));
        if (!Boolean.TRUE.equals(isSelected)) {
            getBinding().btnDeleteDev.setBackgroundDrawable(
                    getDrawable(R.drawable.shape_ff9adbd9_20)
            );
        } else {
            getBinding().btnDeleteDev.setBackgroundDrawable(
                    getDrawable(R.drawable.corner_20_theme_color)
            );
        }
    }

    @Override
    public void onResume() {
        // Re-syncs the count text and button state with the view model each time the screen
        // returns to the foreground.
        super.onResume();
        updateSelectedText(getViewModel() != null && getViewModel().getDeviceList() != null
                ? getViewModel().getDeviceList().size() : null);
    }

    final class DeviceAdapter
            extends BaseQuickAdapter<SDBDeviceInfo, BaseViewHolder> {

        public DeviceAdapter() {
            super(R.layout.dev_batch_delete_item, devList);
        }

        /**
         * Runs on every bind. Recycled views keep old listeners, so they are replaced here to
         * capture the current item.
         */
        @Override
        public void convert(BaseViewHolder holder, SDBDeviceInfo item) {
            CheckBox checkBox = holder.getView(R.id.devCheck);
            XCRoundRectImageView imgDev = holder.getView(R.id.iv_dev);
            ConstraintLayout layout = holder.getView(R.id.layoutRoot);

            TextView devName = holder.getView(R.id.tv_devName);
            TextView devSn = holder.getView(R.id.tv_devSn);

            // By the time this listener runs, the click has already toggled the box, so isChecked
            // is the new state. Selecting past 50 shows a tip, undoes the add and unchecks the
            // box. With 50 already selected, a 51st tap returns the list to 50.
            checkBox.setOnClickListener(
                    view -> {
                        if (checkBox.isChecked()) {
                            if (getViewModel() != null) getViewModel().getDeviceList().add(item);
                        } else {
                            if (getViewModel() != null) getViewModel().getDeviceList().remove(item);
                        }

                        // 单次最多选择 50 台设备
                        if (50 < getViewModel().getDeviceList().size()) {
                            CommonDialogs.showTipDialog(
                                    getContext(),
                                    FunSDK.TS("TR_DeleteDeviceOutLimit"), null
                            );
                            getViewModel().getDeviceList().remove(item);
                            checkBox.setChecked(false);
                        }

                        updateSelectedText(getViewModel().getDeviceList().size());
                    });

            layout.setOnClickListener(view -> {
                // setChecked does not fire the checkbox's click listener, so the row repeats the
                // same add, remove and limit logic itself.
                checkBox.setChecked(!checkBox.isChecked());
                if (checkBox.isChecked()) {
                    if (getViewModel() != null) getViewModel().getDeviceList().add(item);
                } else {
                    if (getViewModel() != null) getViewModel().getDeviceList().remove(item);
                }

                if (50 < getViewModel().getDeviceList().size()) {
                    CommonDialogs.showTipDialog(
                            getContext(),
                            FunSDK.TS("TR_DeleteDeviceOutLimit"), null
                    );
                    getViewModel().getDeviceList().remove(item);
                    checkBox.setChecked(false);
                }

                updateSelectedText(getViewModel().getDeviceList().size());
            });

            // Restores the check mark from the view model's selection so a recycled view doesn't
            // show another row's state. It runs after the listeners are set but does not trigger
            // them.
            checkBox.setChecked(getViewModel() != null && getViewModel().getDeviceList() != null
                    && getViewModel().getDeviceList().contains(item));
            devName.setText(item.getDevName());
            devSn.setText(AppUtils.formatSn(item.getSN()));
            // These three device types are shown with center crop; others keep the layout's scale type.
            if (imgDev.getTag(R.id.iv_dev) == null) {
                // The layout's original scale type is stored once per view, so a recycled view
                // that was centre-cropped can be restored to it.
                imgDev.setTag(R.id.iv_dev, imgDev.getScaleType());
            }
            if (item.st_7_nType == 9 || item.st_7_nType == 10 || item.st_7_nType == 17) {
                imgDev.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                imgDev.setScaleType((ImageView.ScaleType) imgDev.getTag(R.id.iv_dev));
            }
            // The preview image is read from the record directory as the serial number followed by
            // "_0.jpg".
            String recordFilePath = MyApplication.recordPath + File.separator + item.getSN() + "_0.jpg";
            new ImageLoadTask(getContext(), imgDev, recordFilePath, item.isOnline)
                    .executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);

            imgDev.setImageRadius(AppUtils.dp2px(getContext(), 10.0F));
        }
    }

    /**
     * Returns the number of decimal digits in n, ignoring the sign, with 0 counting as one digit.
     * For example, 120 gives 3 and -7 gives 1.
     */
    public final int countDigits(int n) {
        int count = 0;
        if (n < 0) {
            n *= -1;
        }
        while (n != 0) {
            n /= 10;
            count++;
        }
        return (count == 0) ? 1 : count;
    }

}
