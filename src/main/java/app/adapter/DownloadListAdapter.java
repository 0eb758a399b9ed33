/*
 * Binds a list of DownloadInfo records to RecyclerView rows that show a thumbnail, a date, a time
 * span with size, a circular progress ring, a state icon and a selection icon. While binding, each
 * child view is tagged with a prefix plus its row position. refreshItem and refreshSelectState use
 * those tags to find the live views through recyclerView.findViewWithTag and update one row in
 * place. The click callbacks split the same tags to recover the position. Every bind and refresh
 * checks whether the local file exists and writes the resulting state back into the shared
 * DownloadInfo objects.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.bumptech.glide.Glide;
import com.ui.controls.ButtonCheck;
import com.sydevia.data.DownloadInfo;
import com.sydevia.utils.FileUtils;
import com.sydevia.widget.MyCircleProgress;
import com.ui.swipemenulib.SwipeMenuLayout;
import com.sydevia.widget.SwipeMenuRecyclerView;
import listener.ItemClickListener;
import listener.ItemLongClickListener;
import app.util.AppUtils;

import java.io.File;
import java.util.List;

public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.FileViewHolder> implements View.OnClickListener, View.OnLongClickListener, ButtonCheck.OnButtonClickListener {
    /**
     * The caller's list object itself is kept, not a copy, and binding and refreshing change the
     * download state and progress of its elements.
     */
    public List<DownloadInfo> downloadInfos;
    public Activity activity;
    public LayoutInflater inflater;

    /**
     * thumbSize is itemSize divided by 0.618 and truncated; for example, an itemSize of 160 px
     * gives (int) 258.9 = 258.
     */
    public int thumbSize;
    public int itemSize;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * Its limit and each entry's size are both counted in kilobytes; init creates it.
     */
    public androidx.collection.LruCache<Object, Bitmap> bitmapCache;

    public ItemClickListener clickListener;

    public ItemLongClickListener longClickListener;

    /**
     * visibleCount is last minus first, so it is one less than the number of visible rows: rows 3
     * to 7 on screen give 4.
     */
    public int firstVisible;
    public int visibleCount;

    /**
     * While this is true, onScrolled recomputes the visible range once and clears the flag; after
     * that only onScrollStateChanged updates the range.
     */
    public boolean scrollUpdatePending = true;

    /**
     * Toggled through setSelectMode; decides whether each row's selection icon is shown.
     */
    public boolean selectMode = false;
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Runs on every scroll state change, and init calls it once directly so the range is
            // seeded before any scrolling.
            firstVisible = layoutManager.findFirstVisibleItemPosition();
            visibleCount = layoutManager.findLastVisibleItemPosition() - firstVisible;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The item count check avoids recording positions while the list is empty, when the
            // layout manager reports RecyclerView.NO_POSITION.
            if (scrollUpdatePending && getItemCount() > 0) {
                firstVisible = layoutManager.findFirstVisibleItemPosition();
                visibleCount = layoutManager.findLastVisibleItemPosition() - firstVisible;
                scrollUpdatePending = false;
            }
        }
    };

    @Override
    public boolean onButtonClick(ButtonCheck btnSelect, boolean bChecked) {
        if (clickListener != null) {
            // The tag must follow the "prefix_position" form set in onBindViewHolder; for example,
            // "ivSelect_3" splits into "ivSelect" and "3", giving position 3.
            String[] split = btnSelect.getTag().toString().split("_");
            final int position = Integer.parseInt(split[1]);
            clickListener.onItemClick(btnSelect, position);
        }
        return false;
    }

    /**
     * Holds the row's child views, looked up once from the item layout so binding does not search
     * the view tree again.
     */
    public static class FileViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView deleteButton;
        public MyCircleProgress downloadProgress;
        public TextView dateText;
        public TextView timeSizeText;
        public ImageView playStateIcon;

        public ConstraintLayout contentLayout;

        public ImageView selectIcon;

        public ImageView cloudIcon;

        public FileViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv_file_list_image);
            deleteButton = view.findViewById(R.id.btDelete);
            downloadProgress = view.findViewById(R.id.pb_download_task);
            dateText = view.findViewById(R.id.tv_date);
            timeSizeText = view.findViewById(R.id.tv_time_size);
            playStateIcon = view.findViewById(R.id.ivPlayState);
            contentLayout = view.findViewById(R.id.clContent);
            selectIcon = view.findViewById(R.id.ivSelect);
            cloudIcon = view.findViewById(R.id.ivCloud);
        }
    }


    /**
     * recyclerView must be the list this adapter serves, and onCreateViewHolder casts it to
     * SwipeMenuRecyclerView; init runs immediately and attaches the scroll listener.
     */
    public DownloadListAdapter(Activity activity, List<DownloadInfo> fileList, RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        this.activity = activity;
        this.downloadInfos = fileList;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.inflater = LayoutInflater.from(activity);
        init();
    }

    // Returns the total number of items in the data set held by the adapter
    @Override
    public int getItemCount() {
        return this.downloadInfos == null ? 0 : this.downloadInfos.size();
    }

    /**
     * Updates one row in place without a full rebind. A row that is not on screen has no tagged
     * views, so each lookup returns null and that update is skipped. position must be a valid
     * index, or get throws.
     */
    public void refreshItem(int position) {
        if (this.downloadInfos == null) {
            return;
        }
        DownloadInfo downloadInfo = this.downloadInfos.get(position);
        switch (downloadInfo.getDownloadState()) {
            // States -1 and 4 reset the progress ring to zero.
            case -1:
            case 4:
                MyCircleProgress pbDownload2 = (MyCircleProgress) recyclerView.findViewWithTag("pbDownload_" + position);
                if (pbDownload2 != null) {
                    pbDownload2.setCurrent(0);
                }
                break;
            case 2:
                MyCircleProgress pbDownload1 = (MyCircleProgress) recyclerView.findViewWithTag("pbDownload_" + position);
                if (pbDownload1 != null) {
                    pbDownload1.setCurrent(downloadInfo.getProgress());
                }
                break;
            // State 3 sets the ring and the model progress to 100, the model only when the ring is
            // found, then requests a full rebind of the row through notifyItemChanged.
            case 3:
                MyCircleProgress pbDownload3 = (MyCircleProgress) recyclerView.findViewWithTag("pbDownload_" + position);
                if (pbDownload3 != null) {
                    pbDownload3.setCurrent(100);
                    downloadInfo.setProgress(100);
                }
                //展示选择框
                if (selectMode) {
                    ImageView ivSelect = (ImageView) recyclerView.findViewWithTag("ivSelect_" + position);
                    if (ivSelect != null) {
                        ivSelect.setVisibility(selectMode ? View.VISIBLE : View.GONE);
                        // Same three-way icon choice as in onBindViewHolder, so a refresh and a
                        // rebind show the same icon.
                        if (downloadInfo.canUpload() && downloadInfo.isWaitUpload()) {
                            ivSelect.setImageResource(2131233237);
                        } else if (downloadInfo.canUpload() && !downloadInfo.isWaitUpload()) {
                            ivSelect.setImageResource(2131233235);
                        } else {
                            ivSelect.setImageResource(2131233233);
                        }
                    }
                }
                notifyItemChanged(position);
                break;
            default:
                break;
        }
        // Whatever the branch, the state icon and ring visibility are then updated from the
        // current state, and refreshSelectState checks the file on disk again.
        ImageView ivState = (ImageView) recyclerView.findViewWithTag("btnDownload_" + position);
        MyCircleProgress pbDownload = (MyCircleProgress) recyclerView.findViewWithTag("pbDownload_" + position);
        if (ivState != null && pbDownload != null) {
            int state = downloadInfo.getDownloadState();
            updateStateView(pbDownload, ivState, state);
        }
        refreshSelectState(position);
    }

    /**
     * Returns early when the row's selection icon is not on screen, so the state correction below
     * happens only for visible rows. An existing file forces state 3; a state of 3 with no file
     * becomes 6; other states are left as they are.
     */
    public final void refreshSelectState(int position) {
        ImageView ivSelect = (ImageView) recyclerView.findViewWithTag("ivSelect_" + position);
        if (ivSelect == null) {
            return;
        }
        DownloadInfo downloadInfo = downloadInfos.get(position);
        if (FileUtils.isFile(downloadInfo.getFileName())) {
            downloadInfo.setDownloadState(3);
        } else {
            if (downloadInfo.getDownloadState() == 3) {
                downloadInfo.setDownloadState(6);
            }
        }
        ivSelect.setVisibility(selectMode ? View.VISIBLE : View.GONE);
    }

    public final void init() {
        // itemSize is 80 dp converted to pixels for the current screen density.
        itemSize = AppUtils.dp2px(80.0F, activity);
        thumbSize = (int) (itemSize / 0.618F);

        // Cache sizes are measured in kilobytes
        final int kbInBytes = 1024;
        // maxMemory is in bytes, so dividing by 1024 gives kilobytes; a 256 MB heap gives 262144
        // KB, and a third of that, 87381 KB, becomes the cache limit.
        final int cacheSize
                = (int) (Runtime.getRuntime().maxMemory() / kbInBytes);
        bitmapCache = new androidx.collection.LruCache<Object, Bitmap>(cacheSize / 3) {
            @Override
            public int sizeOf(Object key, Bitmap value) {
                // Reports each bitmap in kilobytes to match the limit; a bitmap with 4000 row
                // bytes and 500 rows counts as 2,000,000 / 1024 = 1953.
                return value.getRowBytes() * value.getHeight() / kbInBytes;
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        scrollListener.onScrollStateChanged(recyclerView, 0);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        // refreshItem and refreshSelectState look views up by these exact prefixes, and onClick
        // parses the number after the underscore. Rewriting the tags on each bind keeps recycled
        // views matched to their current position.
        holder.itemView.setTag("itemView_" + position);
        holder.deleteButton.setTag("btDelete_" + position);
        holder.deleteButton.setText(FunSDK.TS("Delete"));
        holder.downloadProgress.setTag("pbDownload_" + position);
        holder.playStateIcon.setTag("btnDownload_" + position);
        holder.contentLayout.setTag("clContent_" + position);
        holder.selectIcon.setTag("ivSelect_" + position);
        holder.cloudIcon.setTag("ivCloud_" + position);
        DownloadInfo downloadInfo = downloadInfos.get(position);
        //检测是否本地已经已下载
        boolean file = FileUtils.isFile(downloadInfo.getFileName());
        if (file) {
            downloadInfo.setDownloadState(3);
            downloadInfo.setProgress(100);
        } else {
            // State 6 marks an item that was recorded as state 3 but whose file no longer exists;
            // other states are kept.
            if (downloadInfo.getDownloadState() == 3) {
                downloadInfo.setDownloadState(6);
            }
        }

        if (file) {
            // Glide loads the thumbnail from the local file only when it exists; otherwise a fixed
            // drawable is shown.
            Glide.with(activity).load(new File(downloadInfo.getFileName())).into(holder.thumbnail);
        } else {
            holder.thumbnail.setImageResource(2131232844);
        }

        holder.cloudIcon.setVisibility(downloadInfo.isUploadSuccess() ? View.VISIBLE : View.GONE);
        holder.selectIcon.setVisibility(selectMode ? View.VISIBLE : View.GONE);

        if (downloadInfo.canUpload() && downloadInfo.isWaitUpload()) {
            holder.selectIcon.setImageResource(2131233237);
        } else if (downloadInfo.canUpload() && !downloadInfo.isWaitUpload()) {
            holder.selectIcon.setImageResource(2131233235);
        } else {
            holder.selectIcon.setImageResource(2131233233);
        }

        // --------------- 更新进度
        holder.downloadProgress.setCurrent(downloadInfo.getProgress());
        // --------------- 更新状态
        updateStateView(holder.downloadProgress, holder.playStateIcon, downloadInfo.getDownloadState());
        // The attached object may be either of two SDK structs; for any other type, the date and
        // time text views are not set here.
        if (downloadInfo.getObj() instanceof H264_DVR_FILE_DATA) {
            H264_DVR_FILE_DATA data = (H264_DVR_FILE_DATA) downloadInfo.getObj();
            int mFileSize = data.st_1_size;
            String fileSize = "";
            // st_1_size is multiplied by 1024 before formatting, and Long.valueOf makes the
            // product a long so it cannot overflow an int; 2048 becomes 2,097,152. A size of zero
            // or less shows no size text.
            if (mFileSize > 0) {
                fileSize += AppUtils.formatSize(Long.valueOf(mFileSize) * 1024);
            }
            // Zero-padded as a four-digit year followed by a two-digit month and day, joined with
            // hyphens.
            holder.dateText.setText(String.format("%04d-%02d-%02d", data.st_3_beginTime.st_0_year, data.st_3_beginTime.st_1_month, data.st_3_beginTime.st_2_day));
            holder.timeSizeText.setText(data.getStartTimeOfDay() + "-" + data.getEndTimeOfDay() + "  " + fileSize);
        } else if (downloadInfo.getObj() instanceof H264_DVR_FINDINFO) {
            H264_DVR_FINDINFO data = (H264_DVR_FINDINFO) downloadInfo.getObj();
            String dateText = String.format("%04d-%02d-%02d",
                    data.st_2_startTime.st_0_dwYear,
                    data.st_2_startTime.st_1_dwMonth,
                    data.st_2_startTime.st_2_dwDay);

            // Times are zero-padded as hours, minutes and seconds; 9, 5 and 3 give "09:05:03".
            String dateTextBegin = String.format("%02d:%02d:%02d", data.st_2_startTime.st_3_dwHour,
                    data.st_2_startTime.st_4_dwMinute, data.st_2_startTime.st_5_dwSecond);
            String dateTextEnd = String.format("%02d:%02d:%02d", data.st_3_endTime.st_3_dwHour,
                    data.st_3_endTime.st_4_dwMinute, data.st_3_endTime.st_5_dwSecond);
            holder.dateText.setText(dateText);
            holder.timeSizeText.setText(dateTextBegin + "-" + dateTextEnd + "  ");
        }


    }


    /**
     * One listener serves the item view and the delete, state, content and select views. Each
     * reports its row position through its tag, and the listener tells them apart by the view
     * passed in.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            String[] split = v.getTag().toString().split("_");
            if (split[1] == null) {
                return;
            }

            final int position = Integer.parseInt(split[1]);
            clickListener.onItemClick(v, position);
        }
    }

    /**
     * Only the item view registers this, so its tag has the "itemView_N" form. The result is the
     * listener's return value, or false when none is set, which leaves the long click unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (longClickListener != null) {
            String[] split = v.getTag().toString().split("_");
            final int position = Integer.parseInt(split[1]);
            return longClickListener.onItemLongClick(v, position);
        }
        return false;
    }

    // Creates and inflates a new view
    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflate the item view
        View view = inflater.inflate(R.layout.item_download_by_file_list, viewGroup, false);

        // Return a new holder instance
        FileViewHolder holder = new FileViewHolder(view);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        // The inflated root is cast to SwipeMenuLayout and takes the list's open and close
        // interpolators; swiping is turned off for every row.
        SwipeMenuLayout rootLl = (SwipeMenuLayout)holder.itemView;
        rootLl.setOpenInterpolator(((SwipeMenuRecyclerView) recyclerView).getOpenInterpolator());
        rootLl.setCloseInterpolator(((SwipeMenuRecyclerView) recyclerView).getCloseInterpolator());
        rootLl.setSwipeEnable(false);

        holder.deleteButton.setOnClickListener(this);
        holder.playStateIcon.setOnClickListener(this);
        holder.contentLayout.setOnClickListener(this);
        holder.selectIcon.setOnClickListener(this);
        return holder;
    }

    /**
     * Rebinds every row so the selection icons appear or disappear to match the new flag.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();

    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Maps a download state to one of the state drawables and sets the progress ring's visibility.
     * Any state not listed leaves both views as they were. Each call is logged.
     */
    public final void updateStateView(MyCircleProgress progress, ImageView ivState, int state) {
        Log.e("tag1", "state" + state);
        switch (state) {
            case -1:
            case 0:
            case 5:
                ivState.setImageResource(2131231742);
                progress.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 2:
                ivState.setImageResource(2131231743);
                progress.setVisibility(View.VISIBLE);
                break;
            // State 3 hides the ring, as do states 6 and 7; the other handled states keep it
            // visible.
            case 3:
                ivState.setImageResource(2131231744);
                progress.setVisibility(View.GONE);
                break;
            case 4:
                ivState.setImageResource(2131231742);
                progress.setVisibility(View.VISIBLE);
                break;
            case 6:
                ivState.setImageResource(2131231742);
                progress.setVisibility(View.GONE);
                break;
            case 7:
                ivState.setImageResource(2131231742);
                progress.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

}
