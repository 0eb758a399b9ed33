/*
 * Binds UploadedRecord items to list rows that show a title, an image, size and date, and a
 * checkbox for multi-selection. The selection lives in the HashSet handed to the constructor, so
 * the caller shares it. Both the checkbox listener and a tap on the row root update that set.
 * setSelectMode shows or hides the checkboxes and rebinds every row. LoadMoreModule adds the
 * adapter library's load-more support.
 */
package calrerio;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sydevia.data.UploadedRecord;
import com.sydevia.utils.ViewUtilsKt;

import java.util.HashSet;
import java.util.List;

import app.util.AppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.module.LoadMoreModule;

public final class UploadedRecordAdapter extends BaseQuickAdapter<UploadedRecord, BaseViewHolder> implements LoadMoreModule {

    public boolean selectMode;
    /**
     * The caller's set itself, not a copy, so selections made here are visible to the caller at
     * once and changes made by the caller show on the next bind.
     */
    public HashSet<UploadedRecord> selectSet;

    public UploadedRecordAdapter(List<UploadedRecord> list, HashSet<UploadedRecord> hashSet) {
        super(com.connect.cofeonline.smart.R.layout.item_uploaded_record, list);
        this.selectSet = hashSet;
    }

    /**
     * notifyDataSetChanged rebinds every row, so convert applies the new checkbox visibility to
     * rows already on screen.
     */
    public final void setSelectMode(boolean z) {
        this.selectMode = z;
        notifyDataSetChanged();
    }

    /**
     * Runs on every checked change, including ones made from code; membership follows
     * UploadedRecord's equals and hashCode.
     */
    public static final void onItemCheckChanged(UploadedRecordAdapter adapter, BaseViewHolder holder, CompoundButton compoundButton, boolean z) {
        if (z) {
            adapter.selectSet.add(adapter.getData().get(holder.getBindingAdapterPosition()));
        } else {
            adapter.selectSet.remove(adapter.getData().get(holder.getBindingAdapterPosition()));
        }
    }

    public static final void onItemRootClick(CheckBox checkBox, UploadedRecordAdapter adapter, BaseViewHolder holder, View view) {
        // Toggling the box also fires the listener attached in convert, which updates selectSet
        // first; the add or remove that follows then leaves a HashSet unchanged.
        checkBox.setChecked(!checkBox.isChecked());
        if (checkBox.isChecked()) {
            adapter.selectSet.add(adapter.getData().get(holder.getBindingAdapterPosition()));
        } else {
            adapter.selectSet.remove(adapter.getData().get(holder.getBindingAdapterPosition()));
        }
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, UploadedRecord uploadedRecord) {
        baseViewHolder.setText(com.connect.cofeonline.smart.R.id.tvTitle, uploadedRecord.getFile_name());
        CheckBox checkBox = (CheckBox) baseViewHolder.getView(com.connect.cofeonline.smart.R.id.ivSelector);
        ConstraintLayout constraintLayout = (ConstraintLayout) baseViewHolder.getView(com.connect.cofeonline.smart.R.id.clItemRoot);
        ImageView imageView = (ImageView) baseViewHolder.getView(com.connect.cofeonline.smart.R.id.ivImage);
        TextView textView = (TextView) baseViewHolder.getView(com.connect.cofeonline.smart.R.id.tvSizeDate);
        ViewUtilsKt.loadImage(imageView, uploadedRecord.getImg(), 4, true, null);
        ViewUtilsKt.setVisibleOrInvisible(checkBox, this.selectMode);
        // The box is restored from selectSet before the new listener is attached. On a reused
        // holder the old listener, bound to the same holder, re-adds or re-removes the same
        // current item, which leaves the set unchanged.
        checkBox.setChecked(this.selectSet.contains(getData().get(baseViewHolder.getBindingAdapterPosition())));
        constraintLayout.setOnClickListener(view -> {
            onItemRootClick(checkBox, this, baseViewHolder, view);
        });
        checkBox.setOnCheckedChangeListener((compoundButton, z) -> {
            onItemCheckChanged(this, baseViewHolder, compoundButton, z);
        });
        textView.setText(AppUtils.formatFileSize(uploadedRecord.getSize()) + " | " + uploadedRecord.getCreate_time_str());
    }
}
