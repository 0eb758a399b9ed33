/*
 * Shows the user's uploaded cloud records as a paged list with multi-select delete. Pages arrive
 * through UploadRecordViewModel and are appended by showRecords. Each later page passes the
 * file_id of the last loaded record. The records list and the selected set are created here and
 * handed to the adapter, so both sides work on the same collections. A long press or a bottom-bar
 * button opens or acts on the selection. A confirmed delete goes to the view model, and its
 * success callback edits these collections directly.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import calrerio.UploadedRecordAdapter;

import app.binding.EditBarBinding;
import app.binding.UploadedRecordBinding;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.ui.controls.ButtonCheck;
import com.sydevia.activity.cloud_store.viewmodel.UploadRecordViewModel;
import com.sydevia.base.BaseVMFragment;
import com.sydevia.data.ListData;
import com.sydevia.data.UploadedRecord;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.ToastUtils;
import com.sydevia.utils.ViewUtilsKt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;

import kotlin.collections.CollectionsKt;

public final class UploadedFragment
        extends BaseVMFragment<UploadedRecordBinding, UploadRecordViewModel>
        implements ButtonCheck.OnButtonClickListener, OnLoadMoreListener {

    /**
     * Created in the constructor around records and selected, so adapter and fragment share both
     * collections.
     */
    public UploadedRecordAdapter adapter;
    public ArrayList<UploadedRecord> records;
    public HashSet<UploadedRecord> selected;
    /**
     * Tracks whether the bottom edit bar is raised and the adapter is in select mode; only
     * showPanel writes it.
     */
    public boolean panelShown;
    /**
     * Zero-based page counter sent with each request. onLoadMore increments it and resetAndReload
     * sets it back to 0.
     */
    public int pageIndex;

    public UploadedFragment() {
        super(BindingInflater.INSTANCE, UploadRecordViewModel.class);
        records = new ArrayList<>();
        selected = new HashSet<>();
        adapter = new UploadedRecordAdapter(records, selected);
    }

    public static final void showPanelStatic(UploadedFragment fragment, boolean isShow) {
        fragment.showPanel(isShow);
    }

    @Override
    public boolean onButtonClick(ButtonCheck button, boolean bChecked) {
        // A null button yields a null id, so no branch runs and the click is ignored.
        Integer id = button != null ? button.getId() : null;
        if (id != null && id == R.id.editCancel) {
            clearSelection();
        } else if (id != null && id == R.id.editSelect) {
            toggleSelectAll();
        } else if (id != null && id == R.id.editDelete) {
            showDeleteDialog();
        }
        // Always returns false, whichever button was pressed.
        return false;
    }

    @Override
    public void initView() {
        // The adapter and load-more listener are attached before the first load at the end of
        // initView.
        setupRecycler();
        setButtonListeners();

        UploadedRecordBinding binding = getBinding();
        if (binding != null) {
            EditBarBinding uploadBottom = binding.uploadBottom;
            if (uploadBottom != null) {
                RelativeLayout root = uploadBottom.getRoot();
                if (root != null) {
                    ViewUtilsKt.setVisibleOrGone(root, true);
                }
            }
        }

        UploadedRecordBinding binding2 = getBinding();
        EditBarBinding uploadBottom2 = binding2 != null ? binding2.uploadBottom : null;
        RelativeLayout rl = uploadBottom2 != null ? uploadBottom2.getRoot() : null;
        if (rl != null) {
            // Starts the visible bar 100dp below its resting place so it stays off screen until
            // showPanel animates it to 0.
            rl.setTranslationY(ViewUtilsKt.dipToPx(100));
        }

        // On the first load records is empty, so no file_id is sent for page 0.
        loadRecordsWithDefault(false);
    }

    public final void clearSelection() {
        selected.clear();
        showPanel(false);
    }

    public final void showDeleteDialog() {
        // An empty selection only shows a toast, so no delete request is ever sent for zero
        // records.
        if (selected.size() == 0) {
            ToastUtils.showToast(FunSDK.TS("AT_LEAST_ONE"));
            return;
        }
        // 直接在 vm 调用删除前, 先弹框确认是否删除
        CommonDialogs.showCenteredTitledDialogWithFlag(
                getContext(),
                FunSDK.TS("Delete"),
                FunSDK.TS("TR_CLOUD_Cloud_Disk_Clear_All_Record"),
                FunSDK.TS("cancel"),
                FunSDK.TS("confirm"),
                null,
                view -> deleteSelected(),
                false
        );
    }

    private void deleteSelected() {
        UploadRecordViewModel vm = getViewModel();
        if (vm != null) {
            // The live selected set is passed, and the request's file codes are read from it
            // immediately.
            vm.deleteRecords(getActivity(), selected, new DeleteSuccessCallback(this));
        }
    }

    public final void showPanel(boolean isShow) {
        panelShown = isShow;
        // Select mode is switched even when the binding is missing, because the null check below
        // only guards the animation.
        adapter.setSelectMode(panelShown);

        UploadedRecordBinding binding = getBinding();
        EditBarBinding uploadBottom = binding != null ? binding.uploadBottom : null;
        RelativeLayout root = uploadBottom != null ? uploadBottom.getRoot() : null;
        if (root == null) return;

        // Slides the bar over 200 ms: translation 0 shows it, 100dp pushes it back down out of
        // view.
        root.animate()
                .translationY(isShow ? 0f : ViewUtilsKt.dipToPx(100))
                .setDuration(200)
                .start();
    }

    public final UploadedRecordAdapter getAdapter() {
        return adapter;
    }

    public final ArrayList<UploadedRecord> getRecords() {
        return records;
    }

    public final HashSet<UploadedRecord> getSelected() {
        return selected;
    }

    public final void setButtonListeners() {
        UploadedRecordBinding binding;
        binding = getBinding();
        EditBarBinding uploadBottom = binding != null ? binding.uploadBottom : null;
        ButtonCheck editCancelBtn = uploadBottom != null ? uploadBottom.editCancel : null;
        if (editCancelBtn != null) {
            editCancelBtn.setOnButtonClick(this);
        }

        binding = getBinding();
        uploadBottom = binding != null ? binding.uploadBottom : null;
        ButtonCheck editSelectBtn = uploadBottom != null ? uploadBottom.editSelect : null;
        if (editSelectBtn != null) {
            editSelectBtn.setOnButtonClick(this);
        }

        binding = getBinding();
        uploadBottom = binding != null ? binding.uploadBottom : null;
        ButtonCheck editDeleteBtn = uploadBottom != null ? uploadBottom.editDelete : null;
        if (editDeleteBtn != null) {
            editDeleteBtn.setOnButtonClick(this);
        }
    }

    public final void setupRecycler() {
        // A long press selects the pressed record and opens the edit panel
        adapter.setOnItemLongClickListener(
                (adapter, view, position) -> {
                    // The position indexes records, the list the adapter was built on; the set
                    // ignores a record that is already selected.
                    selected.add(records.get(position));
                    showPanel(true);
                    // Returning true consumes the long press.
                    return true;
                }
        );

        UploadedRecordBinding binding = getBinding();
        RecyclerView recyclerView = binding != null ? binding.recyclerView : null;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }

        binding = getBinding();
        recyclerView = binding != null ? binding.recyclerView : null;
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }

        // With load-more enabled, the adapter calls onLoadMore when the user reaches the end of
        // the list.
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        adapter.getLoadMoreModule().setEnableLoadMore(true);
    }

    public final void showRecords(ListData<UploadedRecord> recordListData) {
        // Page 0 replaces the adapter's data instead of appending, so a reset or first load shows
        // only fresh records.
        if (pageIndex == 0) {
            List<UploadedRecord> data = adapter.getData();
            data.clear();
        }

        List<UploadedRecord> list = recordListData.getList();
        // A null page list is added as an empty list, so the load-more state below is still
        // updated.
        adapter.addData(list == null ? new ArrayList<>() : list);
        if (recordListData.isEndPage()) {
            // loadMoreEnd stops further onLoadMore calls; loadMoreComplete lets the next scroll
            // request another page.
            adapter.getLoadMoreModule().loadMoreEnd();
        } else {
            adapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    public final void resetAndReload() {
        pageIndex = 0;
        showPanel(false);
        // Passing true leaves file_id out, so page 0 is fetched without a cursor.
        loadRecords(true);
    }

    @Override
    public void onLoadMore() {
        // The counter rises before the request. For example, after page 0 the next call asks for
        // page 1.
        pageIndex++;
        adapter.getLoadMoreModule().loadMoreToLoading();
        loadRecordsWithDefault(false);
    }

    public final void loadRecordsWithDefault(boolean requestLatest) {
        loadRecords(requestLatest);
    }

    /**
     * If requestLatest is false and records is not empty, the file_id of the record chosen by
     * CollectionsKt.g0 is sent with the page. With requestLatest true, or with no records, file_id is left
     * out.
     */
    public final void loadRecords(boolean requestLatest) {
        Long fileId = null;
        if (!requestLatest && records.size() != 0) {
            // Uses the last record in the current list as the cursor. For example, after a first
            // page of ten records, page 1 sends the tenth record's file_id.
            fileId = CollectionsKt.last(records).getFile_id();
        }

        UploadRecordViewModel vm = getViewModel();
        // Without a view model no request is made and showRecords is not called.
        if (vm != null) {
            vm.requestUploadedRecords(getActivity(), getLifecycle(), pageIndex, fileId, (Function1<ListData<UploadedRecord>, Unit>) new Function1<ListData<UploadedRecord>, Unit>() {
                @Override
                public Unit invoke(ListData<UploadedRecord> listData) {
                    showRecords(listData);
                    return Unit.INSTANCE;
                }
            });
        }
    }

    public final void toggleSelectAll() {
        // Compares sizes only. With 3 records and 3 selected it deselects all; with 2 of 3 it
        // selects all 3. Two empty collections take the clear branch.
        if (selected.size() == records.size()) {
            // 全选增加点击全不选
            selected.clear();
        } else {
            selected.clear();
            selected.addAll(records);
        }
        adapter.notifyDataSetChanged();
    }
}
