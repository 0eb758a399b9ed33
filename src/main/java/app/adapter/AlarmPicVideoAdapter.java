/*
 * Shows alarm entries in a RecyclerView as rows with a thumbnail, the alarm time and a play or
 * pause icon. Thumbnails are fetched from an AlarmImageLoader during binding, and setFilter passes
 * a device serial to that loader. Tapping a row does three things in order: it stores the row's
 * index in playingPosition, reports action 1 with that index to the PlaybackCallback, and rebinds
 * every row. After the rebind only the tapped row shows the pause icon, and the list scrolls to
 * it. setActionListener has to be called before any row is tapped, because the click handler uses
 * the listener directly.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.mobile.base.DeviceBaseActivity;

import contract.PlaybackCallback;

import push.AlarmImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AlarmPicVideoAdapter extends RecyclerView.Adapter<AlarmPicVideoAdapter.AlarmViewHolder>
        implements AlarmImageLoader.ImageCallback {

    public Context context;
    public List<AlarmPicVideoInfo> items = new ArrayList<>();
    public RecyclerView recyclerView;
    public PlaybackCallback actionListener;
    /**
     * Index of the row drawn as playing. It starts at 0, so the first row shows the pause icon
     * until some row is tapped.
     */
    public int playingPosition;

    public AlarmImageLoader thumbLoader; // 告警缩略图加载器

    /**
     * The list is kept by reference, so changes made to it elsewhere appear only after a notify
     * call. The adapter then registers itself as the loader's callback.
     */
    public AlarmPicVideoAdapter(Context context, List<AlarmPicVideoInfo> data, RecyclerView recyclerView) {
        this.context = context;
        this.items = data;
        this.recyclerView = recyclerView;
        // 初始化告警缩略图加载器
        thumbLoader = new AlarmImageLoader(context);
        thumbLoader.setCallback(this);
    }

    @NonNull
    @Override
    public AlarmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_horizontal_rv, parent, false);
        DeviceBaseActivity.translateTexts((ViewGroup) view);
        return new AlarmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlarmViewHolder holder, int position) {
        // Positions outside the list return early, which leaves the recycled row showing whatever
        // it held before.
        if (position < 0 || position >= items.size()) return;

        AlarmPicVideoInfo item = items.get(position);
        if (item == null) return;

        // 加载告警缩略图
        Bitmap bitmap = thumbLoader.getAlarmImage(item.getAlarmInfo(), 1, position, 96, 54, true);

        holder.timeText.setText(item.getAlarmTime());

        if (bitmap == null || bitmap.isRecycled()) {
            holder.thumbView.setImageResource(2131232844);
        }else {
            holder.thumbView.setImageBitmap(bitmap);
        }

        // 处理播放状态UI
        if (playingPosition == position) {
            holder.playIcon.setImageResource(R.drawable.horizontal_item_pause);
            // 滚动到当前播放项
            recyclerView.getLayoutManager().smoothScrollToPosition(
                    recyclerView, new RecyclerView.State(), position);
        } else {
            holder.playIcon.setImageResource(R.drawable.hori_item_play);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called while items is null.
        return items == null ? 0 : items.size();
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    /**
     * Passes the string to the loader as its device serial, and does nothing if the loader is
     * absent.
     */
    public void setFilter(String filter) {
        if (thumbLoader != null) {
            thumbLoader.setDeviceSn(filter);
        }
    }

    // 内部ViewHolder类
    public class AlarmViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public ImageView playIcon;
        public ImageView plusIcon;
        public ImageView addIcon;
        public TextView timeText;
        public RelativeLayout rootLayout;

        public AlarmViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.iv_thumb);
            playIcon = itemView.findViewById(R.id.iv_play);
            plusIcon = itemView.findViewById(R.id.iv_plus);
            addIcon = itemView.findViewById(R.id.iv_add);
            timeText = itemView.findViewById(R.id.tv_time);
            rootLayout = itemView.findViewById(R.id.rl_layout_root);

            // 点击事件处理
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 while the row is being laid out or removed,
                    // and the bounds check drops such taps.
                    int pos = getAdapterPosition();
                    if (pos < 0 || pos >= items.size()) return;

                    playingPosition = pos;
                    actionListener.onItemAction(v, 1, playingPosition);
                    // A full rebind is used so that the previously playing row goes back to the
                    // play icon, whatever its index was.
                    notifyDataSetChanged();
                }
            });
        }
    }





    public void setActionListener(PlaybackCallback listener) {
        this.actionListener = listener;
    }

    @Override
    public void onImageLoaded(boolean success, String deviceSn, Bitmap bitmap, int channel, int index) {
    }
}
