/*
 * Shows a time-sorted playback list that mixes two item types: type 0 rows for recorded files and
 * type 1 rows holding a time text. The adapter tracks one file being played, marked on its row,
 * and a set of files picked in selection mode, shown by a select mark. When a row has no local
 * thumbnail, the adapter asks for one through the LoadCallback, passing the row's position.
 * selectFile changes the played file, redraws the list and can tell the PlayingItemChangeListener.
 */
package app.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.connect.cofeonline.smart.R;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.sydevia.data.SortPlaybackItemBean;
import com.sydevia.utils.ViewUtilsKt;
import com.sydevia.widget.FileTimeUtils;

import callback.LoadCallback;
import callback.PlayingItemChangeListener;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import app.util.DateUtil;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import kotlin.Pair;

/**
 * 回放列表按时间排序的回放item Adapter
 */
public final class PlaybackAdapter extends BaseMultiItemQuickAdapter<SortPlaybackItemBean, BaseViewHolder> {

    public static final Companion companion = new Companion();

    private String filterText;

    private Integer filterIndex;

    /**
     * 当前播放文件
     */
    private H264_DVR_FILE_DATA selectedFile;

    /**
     * 设置选中回调
     */
    private PlayingItemChangeListener selectionListener;

    /**
     * 缩略图缺失时的加载回调
     */
    private LoadCallback clickCallback;

    /**
     * 是否处于选择模式
     */
    private boolean selectionMode;

    /**
     * 已选中的文件
     */
    private HashSet<H264_DVR_FILE_DATA> selectedFiles;

    public PlaybackAdapter(List<SortPlaybackItemBean> recordList) {
        super(recordList);
        // Item type 0 maps to the file layout and type 1 to the time-text layout, matching the
        // cases in convert.
        addItemType(0, R.layout.item_sort_playback_content);
        addItemType(1, R.layout.item_sort_playback_text);
        selectedFiles = new HashSet<>();
    }

    @Override
    public void convert(BaseViewHolder holder, SortPlaybackItemBean data) {
        switch (data.getItemType()) {
            case 0:
                TextView tvRecordTime = holder.getView(R.id.tvRecordTime);
                ImageView ivVideoRecord = holder.getView(R.id.ivVideoRecord);
                TextView tvVideoTime = holder.getView(R.id.tvVideoTime);
                ImageView ivPlaying = holder.getView(R.id.ivPlaying);
                ImageView ivSelect = holder.getView(R.id.ivSelect);
                Calendar startTime = FileTimeUtils.startTime(data.getH264Data(), null);
                Calendar endTime = FileTimeUtils.endTime(data.getH264Data(), null);
                tvRecordTime.setText(DateUtil.formatCalendar(startTime, "HH:mm:ss"));
                // The duration is the whole seconds between end and start, shown as minutes, an
                // apostrophe, two-digit seconds and a double quote; 125 seconds gives 2'05".
                long length = (endTime.getTimeInMillis() - startTime.getTimeInMillis()) / ((long) 1000);
                String prefix2 = length % 60 >= 10 ? String.valueOf(length % 60) : "0" + (length % 60);
                tvVideoTime.setText((length / 60) + "'" + prefix2 + "\"");
                String firstPicPath = data.getH264Data().getLocalFirstPicPath();
                // The placeholder is set first, so a recycled row does not keep the previous
                // file's picture while the new one loads or is fetched.
                ivVideoRecord.setImageResource(R.drawable.bg_channel_loading_320);
                if (!TextUtils.isEmpty(firstPicPath)) {
                    ViewUtilsKt.loadImage(ivVideoRecord, firstPicPath, 10, false, R.drawable.bg_channel_loading_320);
                } else {
                    // With no local picture, the callback gets the row's absolute position and the
                    // file, so the caller can fetch the thumbnail and refresh that row.
                    LoadCallback loadCallback = this.clickCallback;
                    if (loadCallback != null) {
                        loadCallback.onLoad(new Pair<>(holder.getAbsoluteAdapterPosition(), data.getH264Data()));
                    }
                }
                // The playing marker and its background show only on the row whose file equals
                // selectedFile; in selection mode the marker icon is hidden there but the
                // background stays.
                if (this.selectedFile == null || !Objects.equals(data.getH264Data(), this.selectedFile)) {
                    ViewUtilsKt.setVisibleOrGone(ivPlaying, false);
                    ViewUtilsKt.setVisibleOrGone(holder.getView(R.id.viewPlayingBg), false);
                } else {
                    ViewUtilsKt.setVisibleOrGone(ivPlaying, !this.selectionMode);
                    ViewUtilsKt.setVisibleOrGone(holder.getView(R.id.viewPlayingBg), true);
                }
                ViewUtilsKt.setVisibleOrGone(ivSelect, this.selectionMode);
                // The select state comes from membership in selectedFiles, so it follows how the
                // file objects implement equals and hashCode.
                ivSelect.setSelected(this.selectedFiles.contains(data.getH264Data()));
                return;
            case 1:
                ((TextView) holder.getView(R.id.tvTime)).setText(data.getTime());
                return;
            default:
                return;
        }
    }

    public final H264_DVR_FILE_DATA getSelectedFile() {
        return this.selectedFile;
    }

    public final PlayingItemChangeListener getSelectionListener() {
        return this.selectionListener;
    }

    public final HashSet<H264_DVR_FILE_DATA> getSelectedFiles() {
        return this.selectedFiles;
    }

    public final boolean isSelectionMode() {
        return this.selectionMode;
    }

    public final void setClickCallback(LoadCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * These setters do not redraw; their changes appear after the next notifyDataSetChanged or
     * rebind.
     */
    public final void setSelectedFile(H264_DVR_FILE_DATA h264_dvr_file_data) {
        this.selectedFile = h264_dvr_file_data;
    }

    public final void setSelectionListener(PlayingItemChangeListener playingItemChangeListener) {
        this.selectionListener = playingItemChangeListener;
    }

    public final void setSelectedFiles(HashSet<H264_DVR_FILE_DATA> selectItemSet) {
        this.selectedFiles = selectItemSet;
    }

    public final void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * 设置滤镜
     */
    public final void setFilter(String text, Integer index) {
        this.filterText = text;
        this.filterIndex = index;
    }

    /**
     * 选中播放
     */
    public final void selectFile(H264_DVR_FILE_DATA data, boolean triggerChange) {
        // Whether nothing was playing before is read before the field is overwritten, then passed
        // to the listener so it can tell a first pick from a switch.
        boolean isFirstSelect = this.selectedFile == null;
        this.selectedFile = data;
        // Every row is redrawn because the old and new playing rows are not tracked on their own.
        notifyDataSetChanged();
        if (triggerChange) {
            PlayingItemChangeListener playingItemChangeListener = this.selectionListener;
            if (playingItemChangeListener != null) {
                // No minute: the file is taken from its start.
                playingItemChangeListener.onSelectionChanged(data, null, isFirstSelect);
            }
        }
    }

    public static void selectFile$default(PlaybackAdapter playbackAdapter, H264_DVR_FILE_DATA h264_dvr_file_data, boolean z, int i, Object obj) {
        // When bit value 2 is set in the mask, triggerChange becomes false, so a call through this
        // helper without that argument selects the file without telling the listener.
        if ((i & 2) != 0) {
            z = false;
        }
        playbackAdapter.selectFile(h264_dvr_file_data, z);
    }

    public static final class Companion {
        public Companion() {}
    }
}
