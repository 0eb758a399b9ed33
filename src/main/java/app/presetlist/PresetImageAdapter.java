/*
 * Shows one page of a paged preset grid: four slots, where slot position p on page pageIndex shows
 * presets[pageIndex*4 + p]. items wraps each preset in a PresetItem that carries a mark index (0
 * to 2 picks a tour icon, -1 means unmarked). setSelection, updatePresetState and resetPresetState
 * set those marks, and onBindViewHolder turns them into select icons and covers. Taps, long
 * presses, add taps and select taps go to the ItemActionListener with both the slot position and
 * the global index. items is built only by the five-argument constructor.
 */
package app.presetlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.sdk.bean.preset.PresetBean;
import com.sydevia.devset.preset.view.PresetFragment;
import com.sydevia.utils.Logger;
import com.sydevia.widget.BadgeImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.util.AppUtils;

import preset.PresetItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 预设列表分页适配器（网格型，每页四项） */
public class PresetImageAdapter extends RecyclerView.Adapter<PresetImageAdapter.ImageViewHolder> {
	/** 所有预设数据 */
	public List<PresetBean> presets;
	/** 预设项及其标记状态 */
	public List<PresetItem> items;
	/** 上下文 */
	public Context context;
	/** 当前页码 */
	public int pageIndex;
	/** 是否为编辑状态 */
	public boolean editMode = false;
	/** 图片显示配置 */
	public com.nostra13.universalimageloader.core.DisplayImageOptions options;
	/** 选中的AOV预设在列表中的下标 */
	public int[] selectedPositions = {-1, -1, -1};
	/** 由 setSelection 设置的遮罩显示标志 */
	public boolean hasBadge = false;
	/** 由 setShowBadge 设置的遮罩显示标志 */
	public boolean showBadge = false;
	public boolean ready = false;
	/** 编号顺序 0：正序；其他：倒序 */
	public int order = 0;
	/**
	 * Receives item, long-press, add and select events. The add button on an empty first page
	 * appears only when this is a PresetFragment.
	 */
	public ItemActionListener listener;

	/** 添加预设项 */
	public void addPreset(PresetBean presetBean) {
		// Null presets are ignored. Order 0 appends to items and any other order inserts at the
		// front; presets itself is not changed.
		if (presetBean != null) {
			if (order == 0) {
				items.add(new PresetItem(presetBean));
			} else {
				items.add(0, new PresetItem(presetBean));
			}
		}
	}

	/** 重置指定预设状态 */
	public boolean resetPresetState(int preSet, int mode, int position) {
		// Clears the mark on every item whose preset ID matches; mode is not used. The slot to
		// refresh is position modulo 4, e.g. position 6 refreshes slot 2.
		for (int i = 0; i < items.size(); i++) {
			var item = items.get(i);
			var iterPreSet = item.getPreset().presetId;
			if (iterPreSet == preSet) {
				item.setMarkIndex(-1);
				items.set(i, item);
				var currMode = position % 4;
				notifyItemChanged(currMode);
			}
		}
		return true;
	}

	/** 更新指定预设状态 */
	public boolean updatePresetState(int preSet, int mode, int position) {
		// Sets mode as the mark index on each matching item and refreshes slot position % 4, the
		// same way resetPresetState does.
		var currMode = position % 4;
		for (var i = 0; i < items.size(); ++i) {
			var item = items.get(i);
			var iterPreSet = item.getPreset().presetId;
			if (iterPreSet == preSet) {
				item.setMarkIndex(mode);
				items.set(i, item);
				notifyItemChanged(currMode);
			}
		}
		return true;
	}

	public final void loadImage(ImageView imageView, String imagePath) {
		com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.FILE.wrap(imagePath);
		Drawable blank = context.getResources().getDrawable(R.drawable.ic_preset_bg);
		com.blankj.utilcode.util.ImageUtils.drawable2Bitmap(blank);
		// 加载图片，完成后设置圆角
		com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
				.placeholder(R.drawable.ic_preset_bg)
				.error(R.drawable.ic_preset_bg);
		// Loads asynchronously with the default background as placeholder and error image, then
		// rounds the result with an 8dp corner radius.
		com.bumptech.glide.Glide.with(context).asBitmap().load(imagePath).apply(requestOptions)
				.into(new com.bumptech.glide.request.target.BitmapImageViewTarget(imageView) {
										/** 图片加载回调 */
										@Override
										public void setResource(Bitmap bitmap) {
											super.setResource(bitmap);
											androidx.core.graphics.drawable.RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
											drawable.setCornerRadius(AppUtils.dpToPx(context, 8.0f));
											imageView.setImageDrawable(drawable);
										}
									}
								);
	}

	// 每页最多加载四个单元
	@Override
	public int getItemCount() {
		// Every page reports four slots even when fewer presets remain; onBindViewHolder hides or
		// blanks the extra ones.
		return 4;
	}

	@NonNull
	@Override
	public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_img_item, parent, false);
		return new ImageViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(ImageViewHolder holder, final int position) {
		// index 为该项在全部预设中的下标
		int index = pageIndex * 4 + position;
		Logger.logErrorMessage("xyz", "position" + position);
		// Slots past the last preset hide their name and image.
		if (index >= presets.size()) {
			holder.nameText.setVisibility(View.GONE);
			holder.itemImage.setImageResource(R.drawable.preset_item_shape);
			holder.itemImage.setVisibility(View.INVISIBLE);
			// 第一页且没有预设时，仅在 PresetFragment 中显示添加按钮
			if (index == 0 && pageIndex == 0 && presets.size() == 0) {
				if (listener != null && (listener instanceof PresetFragment)) {
					holder.addImage.setVisibility(View.VISIBLE);
					holder.itemImage.setVisibility(View.VISIBLE);
					holder.itemImage.setImageResource(R.drawable.preset_item_shape);
				}
			} else {
				holder.addImage.setVisibility(View.GONE);
				holder.itemImage.setImageDrawable(null);
			}
		} else {
			// 更新多选模式
			if (editMode) {
				holder.selectLayout.setVisibility(View.VISIBLE);
				var currItem = items.get(index);
				// Marks 0, 1 and 2 pick the matching tour icon; -1 or any other value shows the
				// plain circle.
				switch (currItem.getMarkIndex()) {
					case 0:
						holder.selectIcon.setImageResource(R.drawable.tour_one);
						break;
					case 1:
						holder.selectIcon.setImageResource(R.drawable.tour_two);
						break;
					case 2:
						holder.selectIcon.setImageResource(R.drawable.tour_three);
						break;
					default:
						holder.selectIcon.setImageResource(R.drawable.circle_white);
						break;
				}
				// 未标记的项显示遮罩
				if (!hasBadge && !showBadge) {
					holder.coverView.setVisibility(View.GONE);
				} else {
					if (currItem.getMarkIndex() >= 0) {
						holder.coverView.setVisibility(View.GONE);
					} else {
						holder.coverView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// 非编辑模式隐藏选择框
				holder.selectLayout.setVisibility(View.GONE);
			}
			holder.itemImage.setVisibility(View.VISIBLE);
			holder.itemImage.setImageDrawable(null);
			// Numbers count up from 1 in order 0 and down otherwise; with 10 presets, index 0
			// shows 1 or 10.
			if (order == 0) {
				holder.itemImage.setText("" + (index + 1));
			} else {
				holder.itemImage.setText("" + (presets.size() - index));
			}
			holder.nameText.setVisibility(View.VISIBLE);
			holder.nameText.setText(presets.get(index).name);
			holder.addImage.setVisibility(View.GONE);
			var imagePath = presets.get(index).imgPath;
			loadImage(holder.itemImage, imagePath);
		}
		// Final copy of index for use inside the listeners below.
		final int _index = index;
		holder.itemImage.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (listener != null) {
					// On an empty slot the long press is consumed (true) without calling the
					// listener.
					if (index < presets.size()) {
						return listener.onItemLongClick(position, _index);
					}
				}
				return true;
			}
		});
		holder.itemImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 回调自定义事件监听器
				if (listener != null) {
					if (index < presets.size()) {
						listener.onItemClick(position, _index);
					}
				}
				if (listener != null) {
					// Only the slot just past the last preset counts as add; e.g. with 5 presets,
					// page 1 slot 1 has index 5.
					if (index == presets.size()) {
						listener.onAddClick(position);
					}
				}
			}
		});
		// 处理添加预设点位
		holder.addImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 回调自定义事件监听器
				if (listener != null) {
					listener.onAddClick(position);
				}
			}
		});
		// 处理多选模式选中点位
		holder.selectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 回调自定义事件监听器
				if (listener != null) {
					// Passes both the slot and the global index; the adapter itself changes no
					// marks here.
					listener.onItemSelect(position, _index);
				}
			}
		});
	}

	/**
	 * Stores the flag only; it takes effect the next time items are bound.
	 */
	public void setShowBadge(boolean enable) {
		showBadge = enable;
	}

	/**
	 * 标记选中的 AOV 预设
	 *
	 * @param AOVPresets AOV 预设ID列表
	 * @param dynamic    是否根据标记状态显示遮罩
	 */
	public void setSelection(int[] AOVPresets, boolean dynamic) {
		// Clears every mark, then gives each preset whose ID is AOVPresets[j] the mark j. Example:
		// IDs {7,3} with presets [3,5,7] give selectedPositions {2,0,-1}, mark 0 on item 2 and
		// mark 1 on item 0.
		selectedPositions = new int[]{-1, -1, -1};
		for (var item : items) {
			item.setMarkIndex(-1);
		}
		for (var i = 0; i < presets.size(); ++i) {
			for (var j = 0; j < AOVPresets.length; ++j) {
				var _iterLabelPreset = AOVPresets[j];
				var _currLabelPreset = presets.get(i).presetId;
				if (_currLabelPreset == _iterLabelPreset) {
					selectedPositions[j] = i;
					items.get(i).setMarkIndex(j);
				}
			}
		}
		// The dynamic flag turns on covers for unmarked items in edit mode.
		hasBadge = dynamic;
		notifyDataSetChanged();
	}

	// 设置点击事件监听器
	public void setListener(ItemActionListener itemactionlistener) {
		this.listener = itemactionlistener;
	}

	/**
	 * @param order 0：正序编号；其他：倒序编号
	 */
	public void setOrder(int order) {
		// Reverses items on every call whatever the value; presets is not reversed, only the
		// numbering in bind follows order.
		this.order = order;
		Collections.reverse(items);
	}

	/* 列表项事件 */
	public interface ItemActionListener {
		void onItemClick(int position, int index);

		boolean onItemLongClick(int position, int index);

		void onAddClick(int position);

		void onItemSelect(int position, int index);
	}

	// 自定义ViewHolder类
	public class ImageViewHolder extends RecyclerView.ViewHolder {
		public BadgeImageView itemImage;
		public TextView nameText;
		public ImageView addImage;
		public ImageView selectIcon;
		public LinearLayout selectLayout;

		public ImageViewHolder(View view) {
			super(view);
			itemImage = view.findViewById(R.id.img_item);
			nameText = view.findViewById(R.id.name_item);
			addImage = view.findViewById(R.id.img_add_item);
			selectIcon = view.findViewById(R.id.iv_select);
			coverView = view.findViewById(R.id.cover_view);
			selectLayout = view.findViewById(R.id.layout_select);
			// 设置遮罩
			coverView.post(new Runnable() {
				@Override
				public void run() {
					ViewGroup.LayoutParams params = itemImage.getLayoutParams();
					coverView.setLayoutParams(params);
				}
			});
		}

		// 选择遮罩视图层
		public ImageView coverView;
	}

	/**
	 * 传递预设列表项数据
	 *
	 * @param presets 预设列表项数据
	 * @param index   页码
	 */
	public PresetImageAdapter(List<PresetBean> presets, int index) {
		// This constructor sets no context and builds no items.
		this.presets = presets;
		pageIndex = index;
		options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.ic_preset_bg)
				.showImageOnFail(R.drawable.ic_preset_bg)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(10))
				.build();
	}

	/**
	 * 传递预设列表项数据
	 *
	 * @param presets 预设列表项数据
	 * @param index   页码
	 * @param edit    是否编辑模式
	 */
	public PresetImageAdapter(List<PresetBean> presets, int index, boolean edit, Context context, int order) {
		this.presets = presets;
		pageIndex = index;
		editMode = edit;
		this.context = context;
		options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.ic_preset_bg)
				.showImageOnFail(R.drawable.ic_preset_bg)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(10))
				.build();
		// Items are built from the non-null presets only, and start unmarked.
		items = new ArrayList<>();
		this.order = order;
		for (var i = 0; i < presets.size(); ++i) {
			if (presets.get(i) != null) {
				items.add(new PresetItem(presets.get(i)));
			}
		}
	}
}
