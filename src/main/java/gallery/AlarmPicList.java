/*
 * Grid adapter for alarm pictures and videos, built on the date-header adapter: the parent decides
 * whether a row is a header, and item rows come here through createItemViewHolder and bindItem.
 * Each item row shows a time label, a play icon for video file extensions, a cloud icon for
 * uploaded remote paths, and a check icon while selection mode is on. Selection state lives in
 * each AlarmItemImpl's selected flag. Clicks toggle it, setAllSelected sets it, and leaving
 * selection mode clears it. Subclasses load thumbnails through loadThumbnail, and clicks are
 * passed on to the registered PicClickListener.
 */
package gallery;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.sydevia.fragment.mediafragment.view.MediaFragment;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

public abstract  class AlarmPicList extends TimeHeaderAdapter{
    public  PicClickListener listener;
    /**
     * When true, item rows show check icons and clicks toggle selection. Change it through
     * setSelectionMode so that flags are cleared and rows are rebound.
     */
    public  boolean selectionMode=false;
    public  Activity activity ;
    /**
     * Base row height. A value of zero or less leaves the inflated layout height untouched.
     */
    public  int itemHeight;

    public AlarmPicList(Activity activity,List<AlarmItem> items,int itemHeight) {
        super(items);
        this.activity = activity;
        this.itemHeight=itemHeight;
    }

    /**
     * 回调接口
     */
    public interface PicClickListener {
        /**
         * 普通点击
         * @param view item view
         * @param displayItems 显示的媒体数据
         * @param position 点击的位置
         * @param isSelectionMode 当前是否是编辑模式
         */
        void onItemClick(View view, List<AlarmItem> displayItems, int position, boolean isSelectionMode);

        /**
         * 长按
         * @param view item view
         * @param isSelectionMode 当前是否是编辑模式
         */
        void onItemLongClick(View view, AlarmItem item, int position, boolean isSelectionMode);
    }

    /**
     * Both static readers return the field's value at the time of the call.
     */
    public static boolean selectionModeOf(AlarmPicList picList){
        return picList.selectionMode;
    }

    public static PicClickListener listenerOf(AlarmPicList picList){
        return picList.listener;
    }

    public abstract void loadThumbnail(ImageView imageView, int position);



    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position){
        if (holder instanceof AlarmPicList.MediaViewHolder) {
            AlarmPicList.MediaViewHolder mediaHolder = (AlarmPicList.MediaViewHolder) holder;
            AlarmItem item=displayItems.get(position);
            // Date parts 3 to 5 become a two-digit, colon-separated label. For example, parts 9, 5
            // and 7 give 09:05:07.
            String time = String.format("%02d:%02d:%02d", item.getDateParts()[3], item.getDateParts()[4], item.getDateParts()[5]);
            mediaHolder.durationText.setText(time);

            if(item instanceof AlarmItemImpl){
                AlarmItemImpl alarmItemImpl = (AlarmItemImpl) item;
                boolean isVideo = false;
                if (!TextUtils.isEmpty(item.getFilePath())) {
                    // Video is detected only by file extension. Any other path, or an empty one,
                    // hides the play icon.
                    if ((item.getFilePath().endsWith(".mp4") || item.getFilePath().endsWith(".fvideo") || item.getFilePath().endsWith(".fyuv"))) {
                        isVideo = true;
                    }
                }
                mediaHolder.playIcon.setVisibility(isVideo ? View.VISIBLE : View.GONE);
                if (selectionMode) {
                    mediaHolder.checkIcon.setVisibility(View.VISIBLE);
                    // Each of the two resource ids stands for one selection state. The click
                    // handler below swaps to the other id using the same pairing.
                    mediaHolder.checkIcon.setImageResource(alarmItemImpl.selected?2131231543: 2131231542);
                }else{
                    mediaHolder.checkIcon.setVisibility(View.GONE);
                    // Rebinding outside selection mode also drops any leftover selected flag, so
                    // this row starts cleared the next time selection mode is entered.
                    alarmItemImpl.selected=false;
                }
            }else{
                // Rows whose item is a plain AlarmItem get no overlays and take no part in
                // selection.
                mediaHolder.playIcon.setVisibility(View.GONE);
                mediaHolder.eyeCover.setVisibility(View.GONE);
                mediaHolder.checkIcon.setVisibility(View.GONE);
            }
            //加载图片
            loadThumbnail(mediaHolder.thumbnail,position);

            // 云图标
            boolean isUploaded = false;
            // The cloud icon needs three things: a local file path, a remote path, and that remote
            // path present in MediaFragment.uploadedPaths.
            if (!TextUtils.isEmpty(item.getFilePath())) {
                if (!TextUtils.isEmpty(item.getRemotePath())) {
                    if (MediaFragment.uploadedPaths.contains(item.getRemotePath())) {
                        isUploaded = true;
                    }
                }
                mediaHolder.cloudIcon.setVisibility(isUploaded ? View.VISIBLE : View.GONE);
            }else{
                mediaHolder.cloudIcon.setVisibility(View.GONE);
            }
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            if (layoutParams != null && itemHeight > 0) {
                // Rows are set to 0.618 of the base height. For itemHeight 300, this gives 185
                // after truncating 185.4.
                layoutParams.height = (int) (itemHeight * 0.618f);
            }
        }
    }
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent,int viewType){
        // Item rows always use the same layout. viewType is not used here because the parent
        // handles header type 1 before calling this.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_recycler_view_item, parent, false);
        return new AlarmPicList.MediaViewHolder(itemView);
    }

    /**
     * As an inner class, its click handlers read the adapter's displayItems, selectionMode and
     * listener at click time, not at creation time.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView playIcon; //视频播放的icon
        public ImageView eyeCover; //鱼眼的界面
        public ImageView cloudIcon; //上传到云的icon
        public ImageView checkIcon; //勾选状态
        public TextView durationText;

        public MediaViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.item_img);
            eyeCover= itemView.findViewById(R.id.fish_eye_cover);
            playIcon = itemView.findViewById(R.id.imageViewPlay);
            durationText = itemView.findViewById(R.id.tvContext);
            checkIcon = itemView.findViewById(R.id.ivChecked);
            cloudIcon=itemView.findViewById(R.id.ivCloud);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click that AppUtils.isFastClick flags is dropped before any state changes.
                    if (AppUtils.isFastClick()) {
                        return ;
                    }
                    int adapterPosition = getAdapterPosition();
                    // In selection mode the clicked entry must be an AlarmItemImpl, or the cast
                    // throws. The flag is flipped and the icon is chosen from the old value, so
                    // the listener below already sees the new state.
                    if (selectionMode) {
                        boolean selected = ((AlarmItemImpl) displayItems.get(adapterPosition)).selected;
                        ((AlarmItemImpl) displayItems.get(adapterPosition)).selected = !selected;
                        checkIcon.setImageResource(selected ? 2131231542 : 2131231543);
                    }
                    if (listener != null) {
                        listener.onItemClick(view, displayItems, adapterPosition, selectionMode);
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so no ordinary click follows it.
                    int adapterPosition = getAdapterPosition();
                    if (listener != null) {
                        listener.onItemLongClick(view, displayItems.get(adapterPosition), adapterPosition, selectionMode);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Works on items rather than displayItems, so date headers are never touched. Outside
     * selection mode it logs and changes nothing.
     */
    public void setAllSelected(boolean selected){
        if(!selectionMode){
            Log.e("ccy","当前不是编辑模式，不应该会调用到改方法");
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if(items.get(i) instanceof AlarmItemImpl){
                ((AlarmItemImpl) items.get(i)).selected=selected;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Outside selection mode it only logs and still returns the flagged items, in the order they
     * appear in items.
     */
    public List<AlarmItem> getSelectedItems(){
        if(!selectionMode){
            Log.e("ccy","当前不是编辑模式，不应该会调用到改方法");
        }
        List<AlarmItem> selectedItems=new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if(items.get(i) instanceof AlarmItemImpl &&((AlarmItemImpl) items.get(i)).selected==true){
                selectedItems.add(items.get(i));
            }
        }
        return selectedItems;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Turning the mode off clears every flag. In either case all rows are rebound so that check
     * icons appear or disappear.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if(selectionMode==false) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof AlarmItemImpl) {
                    ((AlarmItemImpl) items.get(i)).selected = false;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setListener(PicClickListener listener) {
        this.listener = listener;
    }
}
