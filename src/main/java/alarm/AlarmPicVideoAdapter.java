package alarm;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import contract.PlaybackCallback;
import push.AlarmImageLoader;
import push.MpsLinkManager;

/**
 * The alarm list of the alarm picture/video screens: one row per alarm with its thumbnail, event
 * and time. A tap selects the row and asks the screen to play its video (action 1) or show its
 * picture (action 2); in edit mode a tap checks the row instead.
 */
public class AlarmPicVideoAdapter extends RecyclerView.Adapter<AlarmPicVideoAdapter.AlarmViewHolder>
        implements AlarmImageLoader.ImageCallback {

    public Context context;
    public RecyclerView recyclerView;
    public List<AlarmPicVideoInfo> infos = new ArrayList<>();
    // Checked rows by position, for delete, share and upload
    public HashMap<Integer, AlarmPicVideoInfo> checkedItems = new HashMap<>();
    public PlaybackCallback callback;
    public AlarmImageLoader imageLoader;
    public int selectedIndex = -1;
    public boolean editMode;
    // While the list flings only cached thumbnails are shown, and the rows are drawn again at the
    // stop; a new list is still told to the list at once, as its rows must follow infos
    public boolean scrolling;
    public boolean pendingUpdate;

    public AlarmPicVideoAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        imageLoader = new AlarmImageLoader(context);
        imageLoader.setCallback(this);
    }

    public void setViewCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    public void setDeviceId(String devId) {
        imageLoader.setDeviceSn(devId);
    }

    /**
     * Replaces the list. A target of 0 or more selects that row and plays it; -1 keeps the current
     * selection. Returns whether the list holds any alarm.
     */
    public boolean refreshItems(List<AlarmPicVideoInfo> list, int target) {
        infos = list == null ? new ArrayList<>() : new ArrayList<>(list);
        checkedItems.clear();
        if (selectedIndex >= infos.size()) {
            selectedIndex = infos.isEmpty() ? -1 : 0;
        }
        if (scrolling) {
            pendingUpdate = true;
        }
        notifyDataSetChanged();
        if (target >= 0 && target < infos.size()) {
            setSelectedIndex(target);
        }
        return !infos.isEmpty();
    }

    public AlarmPicVideoInfo getInfoAt(int position) {
        if (position < 0 || position >= infos.size()) {
            return null;
        }
        return infos.get(position);
    }

    public AlarmPicVideoInfo getCurrentInfo() {
        return getInfoAt(selectedIndex);
    }

    public List<AlarmPicVideoInfo> getAllInfos() {
        return infos;
    }

    /** The channel of the alarm at position, 0 when there is none. */
    public int getChannelAt(int position) {
        AlarmPicVideoInfo info = getInfoAt(position);
        if (info == null || info.getAlarmInfo() == null) {
            return 0;
        }
        return info.getAlarmInfo().getChannel();
    }

    /** The alarm time of the row at position, null when there is none. */
    public String getTimeAt(int position) {
        AlarmPicVideoInfo info = getInfoAt(position);
        return info == null ? null : info.getAlarmTime();
    }

    /** Selects the row, scrolls to it and asks the screen to play or show it. */
    public void setSelectedIndex(int position) {
        AlarmPicVideoInfo info = getInfoAt(position);
        if (info == null) {
            return;
        }
        int old = selectedIndex;
        selectedIndex = position;
        if (old >= 0 && old < infos.size()) {
            notifyItemChanged(old);
        }
        notifyItemChanged(position);
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
        if (callback != null && !editMode) {
            callback.onItemAction(null, getAction(info), position);
        }
    }

    /** 1: the alarm has a video to play, 2: only its picture is shown. */
    public int getAction(AlarmPicVideoInfo info) {
        return info.isHaveVideo() ? 1 : 2;
    }

    public boolean isInEditMode() {
        return editMode;
    }

    /** Leaving edit mode unchecks every row. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            checkedItems.clear();
        }
        notifyDataSetChanged();
    }

    public HashMap<Integer, AlarmPicVideoInfo> getCheckedItems() {
        return checkedItems;
    }

    public boolean hasCheckedItems() {
        return !checkedItems.isEmpty();
    }

    public void clearSelection() {
        checkedItems.clear();
        notifyDataSetChanged();
        if (callback != null) {
            callback.updateSelectCheck(false);
        }
    }

    /** Checks every row, or unchecks them all when every row is checked already. */
    public void toggleSelectAll() {
        boolean allChecked = !infos.isEmpty() && checkedItems.size() == infos.size();
        checkedItems.clear();
        if (!allChecked) {
            for (int i = 0; i < infos.size(); i++) {
                checkedItems.put(i, infos.get(i));
            }
        }
        notifyDataSetChanged();
        if (callback != null) {
            callback.updateSelectCheck(!allChecked && !infos.isEmpty());
        }
    }

    public final void toggleChecked(int position) {
        AlarmPicVideoInfo info = getInfoAt(position);
        if (info == null) {
            return;
        }
        if (checkedItems.containsKey(position)) {
            checkedItems.remove(position);
        } else {
            checkedItems.put(position, info);
        }
        notifyItemChanged(position);
        if (callback != null) {
            callback.updateSelectCheck(checkedItems.size() == infos.size());
        }
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
        if (!scrolling && pendingUpdate) {
            pendingUpdate = false;
            notifyDataSetChanged();
        }
    }

    /** Whether the rows still wait to be drawn again when the list stops scrolling. */
    public boolean hasPendingUpdate() {
        return pendingUpdate;
    }

    /** Loads the full picture of the alarm at position; the callback gets the alarm id's hash as its id. */
    public void loadImage(int position, AlarmImageLoader.ImageCallback imageCallback) {
        AlarmPicVideoInfo info = getInfoAt(position);
        if (info == null || info.getAlarmInfo() == null) {
            if (imageCallback != null) {
                imageCallback.onImageLoaded(false, null, null, 1, -1);
            }
            return;
        }
        String id = info.getAlarmInfo().getId();
        imageLoader.requestAlarmImageAsync(info.getAlarmInfo(), 1, 0, 0, id == null ? -1 : id.hashCode(), imageCallback, true);
    }

    /** Puts the changed alarm in place of the row with the same id. */
    public void refreshAlarmInfo(AlarmInfo alarmInfo) {
        if (alarmInfo == null) {
            return;
        }
        for (int i = 0; i < infos.size(); i++) {
            AlarmPicVideoInfo info = infos.get(i);
            if (info != null && info.getAlarmInfo() != null
                    && StringUtils.contrast(info.getAlarmInfo().getId(), alarmInfo.getId())) {
                info.setAlarmInfo(alarmInfo);
                notifyItemChanged(i);
            }
        }
    }

    public void refreshView() {
        if (scrolling) {
            pendingUpdate = true;
        } else {
            notifyDataSetChanged();
        }
    }

    /** Empties the list; release also drops the cached thumbnails. */
    public void clearData(boolean release) {
        infos.clear();
        checkedItems.clear();
        selectedIndex = -1;
        pendingUpdate = false;
        if (release) {
            imageLoader.cancelDownloads();
            imageLoader.clearCache(true);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AlarmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_alarm_pic_video, parent, false);
        return new AlarmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlarmViewHolder holder, int position) {
        AlarmPicVideoInfo info = getInfoAt(position);
        if (info == null || info.getAlarmInfo() == null) {
            return;
        }
        AlarmInfo alarmInfo = info.getAlarmInfo();
        holder.eventText.setText(MpsLinkManager.getPmsTranslatedText(alarmInfo.getEvent()));
        holder.timeText.setText(info.getAlarmTime());
        holder.videoIcon.setVisibility(info.isHaveVideo() ? View.VISIBLE : View.GONE);
        holder.itemView.setSelected(position == selectedIndex);
        holder.checkIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.checkIcon.setImageResource(checkedItems.containsKey(position)
                ? R.drawable.item_multi_select_btn_p : R.drawable.item_multi_select_btn_n);
        holder.deleteIcon.setVisibility(editMode ? View.GONE : View.VISIBLE);

        // The tag lets a later thumbnail find its row; while flinging only a cached one is shown.
        holder.thumbView.setTag("alarm_thumb:" + position);
        Bitmap bitmap = imageLoader.loadAlarmImage(alarmInfo, 2, position, 96, 54, !scrolling, false);
        if (bitmap != null && !bitmap.isRecycled()) {
            holder.thumbView.setImageBitmap(bitmap);
        } else {
            holder.thumbView.setImageResource(R.drawable.pic_bg);
        }
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    @Override
    public void onImageLoaded(boolean success, String path, Bitmap bitmap, int channel, int requestId) {
        if (!success || recyclerView == null) {
            return;
        }
        ImageView thumb = recyclerView.findViewWithTag("alarm_thumb:" + requestId);
        if (thumb != null && bitmap != null && !bitmap.isRecycled()) {
            thumb.setImageBitmap(bitmap);
        }
    }

    public class AlarmViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkIcon;
        public ImageView thumbView;
        public ImageView videoIcon;
        public ImageView deleteIcon;
        public TextView eventText;
        public TextView timeText;

        public AlarmViewHolder(@NonNull View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.iv_alarm_pic_video_item_check);
            thumbView = itemView.findViewById(R.id.iv_alarm_pic_video_item_thumb);
            videoIcon = itemView.findViewById(R.id.iv_alarm_pic_video_item_video);
            deleteIcon = itemView.findViewById(R.id.iv_alarm_pic_video_item_delete);
            eventText = itemView.findViewById(R.id.tv_alarm_pic_video_item_event);
            timeText = itemView.findViewById(R.id.tv_alarm_pic_video_item_time);

            itemView.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (pos < 0 || pos >= infos.size()) {
                    return;
                }
                if (editMode) {
                    toggleChecked(pos);
                    return;
                }
                int old = selectedIndex;
                selectedIndex = pos;
                if (old >= 0 && old < infos.size()) {
                    notifyItemChanged(old);
                }
                notifyItemChanged(pos);
                if (callback != null) {
                    callback.onItemAction(v, getAction(infos.get(pos)), pos);
                }
            });
            itemView.setOnLongClickListener(v -> {
                int pos = getAdapterPosition();
                if (pos < 0 || pos >= infos.size() || callback == null) {
                    return false;
                }
                if (editMode) {
                    callback.onEditCancel();
                } else {
                    // The pressed row is checked as edit mode starts.
                    callback.onEditModeRequested(true);
                    toggleChecked(pos);
                }
                return true;
            });
            thumbView.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (pos < 0 || pos >= infos.size()) {
                    return;
                }
                if (editMode) {
                    toggleChecked(pos);
                } else if (callback != null && infos.get(pos).isHavePic()) {
                    callback.loadAndShowImage(pos);
                } else {
                    itemView.performClick();
                }
            });
            deleteIcon.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (pos >= 0 && pos < infos.size() && callback != null) {
                    callback.onItemDelete(v, infos.get(pos), pos);
                }
            });
        }
    }
}
