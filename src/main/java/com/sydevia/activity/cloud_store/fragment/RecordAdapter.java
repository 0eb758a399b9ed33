/*
 * Binds each local upload record to one list row: thumbnail, file name, bytes sent out of the file
 * size, percent or paused text, and the pause switch. The switch is selected exactly when the
 * record is not in the uploading state, and the upload fragment's click handler relies on that
 * convention.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.data.LocalUploadRecord;
import com.sydevia.utils.ViewUtilsKt;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;

import app.util.AppUtils;

import app.playback.gap.UploadState;

public final class RecordAdapter extends BaseQuickAdapter<LocalUploadRecord, BaseViewHolder> {
   public RecordAdapter(ArrayList<LocalUploadRecord> list) {
      super(R.layout.item_upload_record, list);
   }

   @Override
   public void convert(BaseViewHolder holder, LocalUploadRecord item) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      Intrinsics.checkNotNullParameter(item, "item");
      TextView tvTitle = (TextView)holder.getView(R.id.tvTitle);
      TextView tvSizeProgress = (TextView)holder.getView(R.id.tvSizeProgress);
      TextView tvProgress = (TextView)holder.getView(R.id.tvProgress);
      ImageView ivUploadSwitch = (ImageView)holder.getView(R.id.ivUploadSwitch);
      ProgressBar progressBar = (ProgressBar)holder.getView(R.id.progress);
      ImageView ivImage = (ImageView)holder.getView(R.id.ivImage);
      // Sizes are read from the file on disk at bind time, so a missing file shows zero bytes.
      File file = new File(item.getPath());
      ViewUtilsKt.loadImage(ivImage, item.getPath(), 4, false, null);
      tvTitle.setText(file.getName());
      if(item.getProgress() == 0) {
         tvSizeProgress.setText("0kb / " + AppUtils.formatFileSize(file.length()));
      } else {
         // Bytes sent are derived from the percent, multiplying before dividing to keep precision.
         // For example, a 2,000,000-byte file at 25 shows 500,000 bytes against the full size.
         tvSizeProgress.setText(AppUtils.formatFileSize(file.length() * item.getProgress() / 100) + " / " + AppUtils.formatFileSize(file.length()));
      }

      if(item.getState() == UploadState.STATE_UPLOAD.getKey()) {
         tvProgress.setText(item.getProgress() + "%");
         ivUploadSwitch.setSelected(false);
      } else {
         tvProgress.setText(FunSDK.TS("TR_CLOUD_Paused"));
         ivUploadSwitch.setSelected(true);
      }

      progressBar.setProgress(item.getProgress());
   }
}
