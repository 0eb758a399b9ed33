/*
 * Shows a flat list of presets whose items can be multi-selected in edit mode. selectedFlags runs
 * parallel to presets: one Boolean per preset at the same index. Outside edit mode a tap is
 * forwarded to the PresetClickListener; in edit mode it flips that preset's flag and check icon
 * instead. setEditMode clears the flags on entry, selectAll sets or clears them all, and
 * getSelectedPresets returns the presets whose flags are set. Preset images load through Glide and
 * are drawn with rounded corners.
 */
package app.presetlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.sdk.bean.preset.PresetBean;

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/** 支持多选编辑的预设列表适配器 */
public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.ViewHolder> {
	/** 展示预设列表 */
	public List<PresetBean> presets;
	/** 传入上下文 */
	public Context context;
	/** 图片显示配置 */
	public com.nostra13.universalimageloader.core.DisplayImageOptions options;
	/** 预设点击监听器 */
	public PresetClickListener listener;
	/** 是否编辑模式 */
	public boolean editMode = false;
	/** 预设选中标志 */
	public List<Boolean> selectedFlags;

	// 设置点击事件监听器
	public void setOnItemClickListener(PresetClickListener presetclicklistener) {
		this.listener = presetclicklistener;
	}

	// 删除预设
	public void removePreset(int position) {
		// Removes from both lists at the same index so selectedFlags stays aligned with presets.
		presets.remove(position);
		selectedFlags.remove(position);
		// A full refresh rebinds every row, so the positions captured by click listeners match the
		// shortened list.
		notifyDataSetChanged();
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.editall_recycle_item, parent, false);
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		// 绑定数据到视图
		if (presets.size() > position) {
			PresetBean preset = presets.get(position);
			holder.presetName.setText(preset.name);
			// 设置预设图标
			holder.presetBg.setScaleType(ImageView.ScaleType.FIT_XY);
			String headPath = preset.imgPath;
			// A preset with no image path shows the default background; otherwise the image loads
			// asynchronously.
			if (headPath == null) {
				holder.presetBg.setImageResource(R.drawable.ic_preset_bg);
			} else {
				loadPresetImage(holder.presetBg, headPath);
			}
			// 是否处于编辑模式
			if (editMode) {
				holder.checkedIcon.setVisibility(View.VISIBLE);
				// The check icon reflects this preset's flag from selectedFlags.
				holder.checkedIcon.setImageResource(
						selectedFlags.get(position)
								? 2131231543
								: 2131231542);
			} else {
				holder.checkedIcon.setVisibility(View.GONE);
			}
		}
		// 设置item视图的点击事件监听器
		holder.rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 非编辑模式下回调点击
				if (listener != null && !editMode) {
					listener.onPresetClick(position);
				}
				// 编辑模式下切换选中状态
				if (editMode) {
					// Flips the flag and redraws only this row's icon, without notifying the
					// adapter.
					selectedFlags.set(position, !selectedFlags.get(position));
					holder.checkedIcon.setImageResource(
							selectedFlags.get(position)
									? 2131231543
									: 2131231542);
				}
			}
		});
	}

	// 加载预设图片并设置圆角
	public final void loadPresetImage(ImageView imageView, String imagePath) {
		com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.FILE.wrap(imagePath);
		// Placeholder and error both use the default preset background, so a failed load looks
		// like a preset with no image.
		com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
				.placeholder(R.drawable.ic_preset_bg)
				.error(R.drawable.ic_preset_bg);
		com.bumptech.glide.Glide.with(context)
				.asBitmap()
				.load(imagePath).apply(requestOptions).into(new com.bumptech.glide.request.target.BitmapImageViewTarget(imageView) {
					/** 图片加载回调 */
					@Override
					public void setResource(Bitmap bitmap) {
						// The default target sets the plain bitmap first; it is then replaced by a
						// rounded copy with a 10dp corner radius.
						super.setResource(bitmap);
						androidx.core.graphics.drawable.RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
						drawable.setCornerRadius(AppUtils.dpToPx(context, 10.0f));
						imageView.setImageDrawable(drawable);
					}
				});
	}

	// 获取数据长度
	@Override
	public int getItemCount() {
		// A null list gives zero rows.
		return presets != null ? presets.size() : 0;
	}

	// 全选操作
	public void selectAll(boolean selectAll) {
		// Outside edit mode the flags are left unchanged and only the refresh runs.
		if (editMode) {
			if (selectAll) {
				for (int i = 0; i < presets.size(); i++) {
					selectedFlags.set(i, true);
				}
			} else {
				for (int i = 0; i < presets.size(); i++) {
					selectedFlags.set(i, false);
				}
			}
		}
		notifyDataSetChanged();
	}

	// 获取所有选中的数据
	public List<PresetBean> getSelectedPresets() {
		List<PresetBean> selectedItems = new ArrayList<>();
		// Walks the flags in index order, so selected presets come back in list order.
		for (int i = 0; i < selectedFlags.size(); i++) {
			if (selectedFlags.get(i)) {
				selectedItems.add(presets.get(i));
			}
		}
		return selectedItems;
	}

	// 是否处于多选编辑模式
	public boolean isEditMode() {
		return editMode;
	}

	public PresetAdapter(List<PresetBean> presets, Context context) {
		this.presets = presets;
		this.context = context;
		// One false flag per preset; this loop requires a non-null presets list.
		selectedFlags = new ArrayList<>();
		for (int i = 0; i < presets.size(); i++) {
			selectedFlags.add(false);
		}
		options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.ic_preset_bg)
				.showImageOnFail(R.drawable.ic_preset_bg)
				.build();
	}

	// 切换编辑模式，进入时清空选中状态
	public void setEditMode(boolean enabled) {
		this.editMode = enabled;
		// Entering edit mode clears every flag; leaving it keeps the flags as they were.
		if (enabled) {
			for (int i = 0; i < presets.size(); i++) {
				selectedFlags.set(i, false);
			}
		}
		// 触发item变更
		notifyDataSetChanged();
	}

	/**
	 * 可编辑的预设列表项视图持有者
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Row views found once by ID in the item layout so binding needs no lookups.
		 */
		public ImageView presetBg;
		public TextView presetName;
		public ImageView presetEdit;
		public ImageView checkedIcon;
		public ConstraintLayout rootLayout;

		/**
		 * 构造
		 */
		public ViewHolder(@NonNull View view) {
			super(view);
			presetBg = view.findViewById(R.id.preset_bg);
			presetName = view.findViewById(R.id.preset_name);
			presetEdit = view.findViewById(R.id.preset_edit);
			checkedIcon = view.findViewById(R.id.ivChecked);
			rootLayout = view.findViewById(R.id.root_layout);
		}
	}

	/**
	 * Called with the adapter position of a tapped row, only when not in edit mode.
	 */
	public interface PresetClickListener {
		// 点击预设事件
		void onPresetClick(int position);
	}
}
