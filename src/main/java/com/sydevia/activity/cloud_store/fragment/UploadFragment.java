/*
 * Lists pending local uploads and lets the user pause, resume or cancel one or all of them. The
 * records list is the adapter's own data list, so removals through the adapter and refills from
 * the view model's LiveData change the same list that the progress listener walks. The listener is
 * registered with UploadManager in initView and removed in onDestroy, and it pushes progress,
 * success and failure into that list and refreshes single rows. Loading dialogs are fixed-length:
 * each show posts a delayed dismiss on the main handler, which onDestroy clears.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;

import binding.FragmentUploadRecordBinding;

import kotlin.collections.CollectionsKt;
import app.util.AppUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.activity.cloud_store.viewmodel.UploadRecordViewModel;
import com.sydevia.base.BaseVMFragment;
import com.sydevia.data.LocalUploadRecord;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.upload.UploadManager;
import com.sydevia.utils.ViewUtilsKt;

import app.download.DownloadTask;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.loading.LoadingDialog;

import kotlin.Unit;

import app.playback.gap.UploadState;

public final class UploadFragment extends BaseVMFragment<FragmentUploadRecordBinding, UploadRecordViewModel> {
   /**
    * A main-thread handler used only to post the delayed dismissal of the loading dialog.
    */
   public final Handler mainHandler;
   public final Runnable refreshRunnable;
   public final ArrayList<LocalUploadRecord> records;
   public final BaseQuickAdapter<LocalUploadRecord, BaseViewHolder> adapter;
   public final DownloadTask transferListener;

   public UploadFragment() {
      super(UploadFragmentInflater.INSTANCE, UploadRecordViewModel.class);
      this.mainHandler = new Handler(Looper.getMainLooper());
      this.refreshRunnable = () -> {
         dismissLoading(this);
      };
      this.records = new ArrayList<>();
      // The adapter wraps this same list, so the list must not be replaced, only cleared and
      // refilled.
      this.adapter = new RecordAdapter(this.records);
      this.transferListener = new DownloadTask() {
         @Override
         public void onProgressChanged(ConcurrentHashMap<String, Integer> map) {
            Intrinsics.checkNotNullParameter(map, "map");

            // Walks every record and matches it by file path against the map of path to percent.
            // Each match is switched to uploading and redrawn at its position, so one callback may
            // refresh several rows.
            Iterable<LocalUploadRecord> iterable = getRecords();

            int position = 0;

            for (LocalUploadRecord record : iterable) {
               int nextPosition = position + 1;
               if (position < 0) {
                  CollectionsKt.throwIndexOverflow();
               }

               Integer progress = map.get(record.getPath());
               if (progress != null) {
                  record.setProgress(progress);
                  record.setState(UploadState.STATE_UPLOAD.getKey());
                  getAdapter().notifyItemChanged(position);
               }

               position = nextPosition;

            }
         }

         @Override
         public void onUploadSuccess(LocalUploadRecord localUploadRecord) {
            Intrinsics.checkNotNullParameter(localUploadRecord, "localUploadRecord");
            // The adapter removes the record from the shared list, so the size check below already
            // sees it gone; the toggle-all button hides when nothing is left.
            getAdapter().remove(localUploadRecord);
            FragmentUploadRecordBinding binding = getBinding();
            if (binding != null) {
               TextView tvToggleAll = binding.tvToggleAll;
               if (tvToggleAll != null) {
                  ViewUtilsKt.setVisibleOrGone(tvToggleAll, getRecords().size() != 0);
               }
            }
         }

         @Override
         public void onUploadFailed(LocalUploadRecord localUploadRecord) {
            Intrinsics.checkNotNullParameter(localUploadRecord, "localUploadRecord");
            Iterator<LocalUploadRecord> iterator = getRecords().iterator();
            Number index = null;
            int position = 0;
            while (iterator.hasNext()) {
               LocalUploadRecord record = iterator.next();
               int nextPosition = position + 1;
               if (position < 0) {
                  CollectionsKt.throwIndexOverflow();
               }
               // Matches by equals, marks each equal record as error and remembers the last
               // matching position; with no match nothing is redrawn.
               if (Intrinsics.areEqual(record, localUploadRecord)) {
                  index = position;
                  record.setState(UploadState.STATE_ERROR.getKey());
               }
               position = nextPosition;
            }
            Number number = index;
            if (number != null) {
               int failedPosition = number.intValue();
               getAdapter().notifyItemChanged(failedPosition);
            }
         }
      };
   }

    @Override
    public void initView() {
        // Loading starts before the listener is registered and before the observer below is
        // attached; the LiveData hands its latest list to the observer once it becomes active.
        refreshRecords();
        UploadManager.INSTANCE.addUploadListener(transferListener);
        initRecycler();
        FragmentUploadRecordBinding binding = getBinding();
        if (binding != null) {
            TextView tvToggleAll = binding.tvToggleAll;
            if (tvToggleAll != null) {
                tvToggleAll.setOnClickListener(view -> onToggleAllClick(this, view));
            }
        }
        UploadRecordViewModel viewModel = getViewModel();
        if (viewModel != null) {
            LiveData<List<LocalUploadRecord>> localRecords = viewModel.getLocalRecords();
            if (localRecords != null) {
                localRecords.observe(this, new FunctionObserver(new Function1<List<? extends LocalUploadRecord>, Unit>() {
                    @Override
                    public Unit invoke(List<? extends LocalUploadRecord> localUploadRecords) {
                        // Each emission replaces the whole list in place and then redraws every
                        // row.
                        getRecords().clear();
                        getRecords().addAll(localUploadRecords);
                        FragmentUploadRecordBinding binding = getBinding();
                        if (binding != null) {
                            TextView tvToggleAll = binding.tvToggleAll;
                            if (tvToggleAll != null) {
                                ViewUtilsKt.setVisibleOrGone(tvToggleAll, getRecords().size() != 0);
                            }
                        }
                        getAdapter().notifyDataSetChanged();
                        return Unit.INSTANCE;
                    }
                }));
            }
        }
    }

   public final BaseQuickAdapter<LocalUploadRecord, BaseViewHolder> getAdapter() {
      return this.adapter;
   }

   public final ArrayList<LocalUploadRecord> getRecords() {
      return this.records;
   }

   public final void initRecycler() {
      RecyclerView.ItemAnimator animator = null;
      FragmentUploadRecordBinding binding = this.getBinding();
      RecyclerView recyclerView;
      if (binding != null) {
         recyclerView = binding.recyclerView;
      } else {
         recyclerView = null;
      }

      if (recyclerView != null) {
         recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
      }

      binding = this.getBinding();
      if (binding != null) {
         recyclerView = binding.recyclerView;
      } else {
         recyclerView = null;
      }

      if (recyclerView != null) {
         recyclerView.setAdapter(this.adapter);
      }

      // Taps on the pause switch and the cancel icon inside a row are routed to onItemChildClick
      // with that row's position.
      this.adapter.addChildClickViewIds(new int[]{R.id.ivUploadSwitch, R.id.ivCancelTask});
      this.adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(this, adapter, view, position));

      binding = this.getBinding();
      RecyclerView.ItemAnimator itemAnimator;
      if (binding != null && (recyclerView = binding.recyclerView) != null) {
         itemAnimator = recyclerView.getItemAnimator();
      } else {
         itemAnimator = null;
      }

      // 关闭条目刷新时的闪烁动画
      if (itemAnimator == null || itemAnimator instanceof SimpleItemAnimator) {
         binding = this.getBinding();
         if (binding != null) {
            recyclerView = binding.recyclerView;
            if (recyclerView != null) {
               animator = recyclerView.getItemAnimator();
            }
         }
         // The animator is fetched again and cast; when it is null the cast yields null and
         // nothing is set.
         SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) animator;
         if (simpleItemAnimator != null) {
            simpleItemAnimator.setSupportsChangeAnimations(false);
         }
      }

   }

   public final void refreshRecords() {
      UploadRecordViewModel vm = getViewModel();
      if (vm != null) {
         // The results arrive through the localRecords LiveData observed in initView, not as a
         // return value.
         vm.loadLocalRecords();
      }
   }

   public final void showLoading(long timeMillis) {
      LoadingDialog.getInstance(this.getActivity()).show();
      // The dialog is dismissed after the delay whatever the upload manager is doing, so it is a
      // timed wait, not tied to completion.
      this.mainHandler.postDelayed(this.refreshRunnable, timeMillis);
   }

   /**
    * Default-argument helper: bit 1 of mask means the caller gave no time, so 2000 ms is used.
    * pauseAllUploads passes 0 with mask 1 and therefore gets 2000 ms.
    */
   public static void showLoading$default(UploadFragment fragment, long timeMillis, int mask, Object unused) {
      if ((mask & 1) != 0) {
         timeMillis = 2000L;
      }
      fragment.showLoading(timeMillis);
   }

   @Override
   public void onDestroy() {
      // Unregistering first stops callbacks into this fragment, and clearing the handler drops any
      // pending dismiss.
      UploadManager.INSTANCE.removeUploadListener(this.transferListener);
      this.mainHandler.removeCallbacksAndMessages(null);
      super.onDestroy();
   }

   public final void pauseAllUploads() {
      showLoading$default(this, 0L, 1, null);
      // Every local record is then marked stopped at once, without waiting for the manager, and
      // the list is redrawn.
      UploadManager.INSTANCE.pauseAllUploads();

      Iterator<LocalUploadRecord> records = this.records.iterator();
      while (records.hasNext()) {
         LocalUploadRecord record = records.next();
         record.setState(UploadState.STATE_STOP.getKey());
      }

      this.adapter.notifyDataSetChanged();
   }

   public final void resumeAllUploads() {
      this.showLoading(1000L);
      // Records are marked uploading only when the manager calls ResumeAction back, not here.
      UploadManager.INSTANCE.scheduleResumeAllTasks(new ResumeAction());
   }

   public final void pauseUpload(LocalUploadRecord localUploadRecord) {
      // The record's state is not changed here; the click handler has already toggled the row's
      // switch.
      UploadManager.INSTANCE.stopUpload(localUploadRecord);
      this.showLoading(1000L);
   }

   public final void confirmCancelTask(LocalUploadRecord localUploadRecord) {
       // The confirm callback cancels and deletes the task through onDeleteConfirmed.
       CommonDialogs.showCenteredTitledDialogWithFlag(getContext(), FunSDK.TS("Delete"), FunSDK.TS("TR_CLOUD_Cloud_Disk_Cancel_Task"), FunSDK.TS("cancel"), FunSDK.TS("ok"), null, view -> onDeleteConfirmed(localUploadRecord, this, view), false);
   }

   public static final void onItemChildClick(UploadFragment fragment, BaseQuickAdapter adapter, View view, int position) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      Intrinsics.checkNotNullParameter(adapter, "adapter");
      Intrinsics.checkNotNullParameter(view, "view");
      // The position indexes the shared records list, which is also the adapter's data, so it
      // matches the tapped row.
      LocalUploadRecord item = fragment.records.get(position);
      Intrinsics.checkNotNullExpressionValue(item, "listOf[position]");
      LocalUploadRecord localUploadRecord = item;
      int id = view.getId();
      if(id != R.id.ivCancelTask) {
         // A tap counted as a fast click is ignored entirely, leaving the switch unchanged.
         if(id == R.id.ivUploadSwitch && !AppUtils.isFastClick()) {
            boolean selected = view.isSelected();
            view.setSelected(!selected);
            // After the toggle, selected means paused, as in RecordAdapter, so a newly selected
            // switch pauses and a cleared one resumes.
            if(view.isSelected()) {
               fragment.pauseUpload(localUploadRecord);
            } else {
               fragment.showLoading(1000L);
               // Resuming marks the record uploading right away and redraws the row, so it shows
               // its percent instead of the paused label.
               UploadManager.INSTANCE.uploadCheck(localUploadRecord);
               localUploadRecord.setState(UploadState.STATE_UPLOAD.getKey());
               adapter.notifyItemChanged(position);
            }
         }
      } else {
         fragment.confirmCancelTask(localUploadRecord);
      }

   }

   public static final void onDeleteConfirmed(LocalUploadRecord localUploadRecord, UploadFragment fragment, View view) {
      Intrinsics.checkNotNullParameter(localUploadRecord, "$item");
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      // The manager cancels and deletes first, then the row is removed from the shared list.
      UploadManager.INSTANCE.cancelAndDelete(localUploadRecord);
      fragment.adapter.remove(localUploadRecord);
      FragmentUploadRecordBinding binding = fragment.getBinding();
      if(binding != null) {
         TextView tvToggleAll = binding.tvToggleAll;
         if(tvToggleAll != null) {
            ViewUtilsKt.setVisibleOrGone(tvToggleAll, fragment.records.size() != 0);
         }
      }

   }

   public static final void onToggleAllClick(UploadFragment fragment, View it) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      // Flips the button's selected state; selected means everything is paused, so the label
      // offers to continue.
      it.setSelected(it.isSelected() ^ true);
      FragmentUploadRecordBinding binding;
      if(it.isSelected()) {
         binding = fragment.getBinding();
         TextView tvToggleAll;
         if(binding != null) {
            tvToggleAll = binding.tvToggleAll;
         } else {
            tvToggleAll = null;
         }

         if(tvToggleAll != null) {
            tvToggleAll.setText(FunSDK.TS("TR_CLOUD_Continue"));
         }

         fragment.pauseAllUploads();
      } else {
         binding = fragment.getBinding();
         TextView tvToggleAll;
         if(binding != null) {
            tvToggleAll = binding.tvToggleAll;
         } else {
            tvToggleAll = null;
         }

         if(tvToggleAll != null) {
            tvToggleAll.setText(FunSDK.TS("TR_CLOUD_Cloud_Disk_All_Stop"));
         }

         // Unselected resumes all uploads, and the label returns to the stop-all text.
         fragment.resumeAllUploads();
      }

   }

   public static final void dismissLoading(UploadFragment fragment) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      LoadingDialog.getInstance(fragment.getActivity()).dismiss();
   }

   /**
    * Zero-argument callback handed to scheduleResumeAllTasks; when invoked, it marks every current
    * record uploading and redraws the list.
    */
   public final class ResumeAction extends Lambda implements Function0 {

      ResumeAction() {
         // The 0 passed to the superclass is the function's arity.
         super(0);
      }

      @Override
      public Object invoke() {
         markAllUploading();
         return Unit.INSTANCE;
      }

      public final void markAllUploading() {
         Iterator<LocalUploadRecord> iterator = UploadFragment.this.getRecords().iterator();

         while(iterator.hasNext()) {
            iterator.next().setState(UploadState.STATE_UPLOAD.getKey());
         }

         UploadFragment.this.getAdapter().notifyDataSetChanged();
      }
   }
}
