/*
 * Feeds a horizontal strip of playback thumbnails, one tile per recorded file, and keeps each
 * tile's size, labels and selection in step with the strip. When the selection moves,
 * onPositionChanged marks a window of items around it and posts load requests to the handler. The
 * handler shows a thumbnail file already on disk or starts a device or cloud download, and
 * OnFunSDKResult posts the load again once a download reports back. Single mode enlarges the
 * selected tile and shows controls on the clicked one; multi mode tracks check states in
 * selectedMap, keyed by position.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.connect.cofeonline.smart.R;
import com.lib.CS.CloudStorage;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.MyApplication;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.data.PercentStyle;
import com.sydevia.utils.FileNameUtils;
import com.sydevia.utils.FileUtils;

import app.executor.ExecutorManager;
import app.util.AppUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

public class PlaybackThumbnailAdapter extends BitmapCacheAdapter implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, IFunSDKResult {

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // no-op
    }

    public interface ItemClickCallback {
        void onItemSelectedCallback(View view, int position, boolean isSelected);
    }

    public LayoutInflater inflater;

    public List<H264_DVR_FILE_DATA> dataList;

    public int channel;

    public String deviceSn;

    public Context context;

    /**
     * Holds only the handle of the most recent download request; clearDownloads cancels it and
     * sets it to 0, which also stops OnFunSDKResult from reloading.
     */
    public int downloadHandle;

    // 0 = device record thumbnails, 1 = cloud video clip thumbnails
    public int sourceType;

    /**
     * Id from FunSDK.RegUser, passed to both download calls so their results come back through
     * OnFunSDKResult; 0 means there is nothing to unregister.
     */
    public int userId;

    /**
     * Position of the strip's current selection, -1 until onItemSelected first fires; the tile is
     * found by using this value as its tag.
     */
    public int selectedPos = -1;

    /**
     * Position whose tile shows title, bottom text and speed buttons; -1 means none, and
     * clearDownloads resets it to -1.
     */
    public int clickedPos = -1;
    public View listView;

    public int itemHeight;

    public int itemWidth;

    public int mode = 0; // 0==single,1==multi

    public AdapterView.OnItemSelectedListener externalSelectedListener;

    public SquareProgressBar.ProgressListener speedPlayBtnListener;

    public ItemClickCallback itemClickCallback;

    public PercentStyle percentStyle;

    /**
     * Maps position to check state: 1 checked, 0 unchecked; absent keys bind as 0. It is created
     * in registerUser, so it exists only after construction.
     */
    public HashMap<Integer, Integer> selectedMap;
    // 当前移动的可见位置，以及要显示的范围
    public int visibleStart;

    /**
     * Despite the name, this is a count of items from visibleStart, because markDownloading loops
     * up to start + end.
     */
    public int visibleEnd;

    /**
     * Number of items to load around the selection, set by setVisibleCount.
     */
    public int visibleCount;

    // 是否加载截图，必须在页面可见才能加载,否则使用默认截图
    public boolean loadEnabled = false;

    /**
     * Picks the JSON msg type for cloud thumbnail downloads; it is set from setSourceMode's second
     * argument.
     */
    public boolean cloudMode;

    /**
     * Built with the no-argument Handler, so it runs on the looper of the thread that constructed
     * the adapter. Every tile update from load requests and SDK results passes through it, and
     * arg1 carries the item position, which is also each tile's tag.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SquareProgressBar target = listView.findViewWithTag(msg.arg1);
            // Rows scrolled out of view have no tile, so nothing is loaded or downloaded for them
            // until they are requested again.
            if (target == null) return;

            switch (msg.what) {
                case 0:
                    // check and update
                    if (dataList == null || msg.arg1 >= dataList.size()) break;
                    H264_DVR_FILE_DATA data = dataList.get(msg.arg1);
                    if (null == data) {
                        if (target != null) {
                            target.setImageResource(R.color.thumbnail_bg_color);
                        }
                        break;
                    }

                    // Two candidate names come from getRecordFileName with the flag true and
                    // false; new downloads are always written to the first one.
                    String thumbPath = MyApplication.snapshotPath + File.separator + deviceSn + channel
                            + FileNameUtils.getRecordFileName(data, 1, true);
                    String oldThumbPath = MyApplication.snapshotPath + File.separator + deviceSn + channel
                            + FileNameUtils.getRecordFileName(data, 1, false);
                    long length = FileUtils.getFileLength(thumbPath);
                    Log.e("lmy", "loadImage time:" + data.getStartTimeOfDay());
                    long oldFileLength = FileUtils.getFileLength(oldThumbPath);
                    // Prefers the first path whenever it has data or the second is empty; for
                    // example, lengths 0 and 1200 pick the second, while 500 and 1200 pick the
                    // first.
                    String realThumbPath = length > 0 || oldFileLength <= 0 ? thumbPath : oldThumbPath;

                    if (length > 0 || oldFileLength > 0) {
                        Bitmap bitmap = getBitmap(msg.arg1);
                        // The cached bitmap wins; the file is decoded only on a cache miss.
                        if (bitmap == null) bitmap = BitmapFactory.decodeFile(realThumbPath);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            data.downloadStatus = 3;
                            putBitmap(msg.arg1, bitmap);
                            if (target != null) {
                                target.setImageBitmap(bitmap);
                            }
                        } else {
                            // An undecodable file is removed, so a later request, after
                            // markDownloading sets the status to -1, downloads it again.
                            FileUtils.deleteFile(realThumbPath);
                        }
                        Log.e("lmy", "loadImage hasFile");
                    } else if (data.downloadStatus == -1) {
                        // Packs the record's begin and end fields into SDK time values; the cloud
                        // branch below treats them as seconds.
                        int startTime = FunSDK.ToTimeType(new int[]{data.st_3_beginTime.st_0_year, data.st_3_beginTime.st_1_month,
                                data.st_3_beginTime.st_2_day, data.st_3_beginTime.st_4_hour, data.st_3_beginTime.st_5_minute,
                                data.st_3_beginTime.st_6_second});
                        int endTime = FunSDK.ToTimeType(new int[]{data.st_4_endTime.st_0_year, data.st_4_endTime.st_1_month,
                                data.st_4_endTime.st_2_day, data.st_4_endTime.st_4_hour, data.st_4_endTime.st_5_minute,
                                data.st_4_endTime.st_6_second});


                        if (sourceType == 0) {
                            // The position is passed as the request sequence, so it comes back as
                            // ex.seq in OnFunSDKResult.
                            downloadHandle = FunSDK.DownloadRecordBImage(userId, deviceSn, channel, startTime, thumbPath, 0, msg.arg1);
                        } else if (sourceType == 1) {
                            Log.e("lmy", "loadImage DownloadVideoClipThumbnail");
                            Calendar st = Calendar.getInstance();
                            Calendar et = Calendar.getInstance();
                            // Casting before multiplying avoids int overflow: 1,700,000,000 s
                            // times 1000 exceeds the int range but fits in a long.
                            st.setTimeInMillis((long)startTime * 1000);
                            et.setTimeInMillis((long)endTime * 1000);
                            String type = cloudMode? "video_thumbnail_download_user" : "video_thumbnail_download";
                            String json = buildThumbnailJson(type, st, et, thumbPath);
                            downloadHandle = CloudStorage.DownloadVideoClipThumbnail(userId, json, msg.arg1);
                        }
                    }
                    break;
                case 1:
                    if (target != null)
                        target.setImageResource(R.color.thumbnail_bg_color);
                    break;
            }
            super.handleMessage(msg);
        };
    };

    public final void registerUser() {
        // Must run before any download, since userId is passed to both download calls; it also
        // replaces selectedMap, dropping every checked state.
        userId = FunSDK.RegUser(this);
        selectedMap = new HashMap<Integer, Integer>();
    }

    public void unregisterUser() {
        // 0 means no id is held, so there is nothing to release.
        if (userId != 0) FunSDK.UnRegUser(userId);
    }

    public void onPositionChanged(int newPos) {
        // While loading is disabled no window is marked, so tiles keep the placeholder.
        if (!loadEnabled) return;
        // Centers the window on newPos. With visibleCount 12, newPos 20 gives start 14 and count
        // 12, marking 14 to 25; newPos 3 gives start -3, which clamps to 0 with count 7, marking 0
        // to 6.
        visibleStart = newPos - visibleCount / 2;
        if (visibleStart >= 0) {
            visibleEnd = visibleCount;
        } else {
            visibleEnd = visibleCount / 2 + 1;
            visibleStart = 0;
        }

        // 加载前后可见范围
        ExecutorManager.getInstance().executeThread(new Thread() {
            public void run() {
                markDownloading(visibleStart, visibleEnd);
                super.run();
            }
        });
    }

    public final void requestLoad(int pos) {
        // Out-of-range positions are dropped; dataList must be non-null here.
        if (pos >= 0 && pos < dataList.size()) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.arg1 = pos;
            handler.sendMessage(msg);
        }
    }

    public final void markDownloading(int start, int end) {
        if (dataList == null || dataList.isEmpty()) return;
        // end is a count, so the loop covers start to start + end - 1 and skips indices past the
        // list.
        for (int i = start; i < start + end; i++) {
            if (i < dataList.size()) {
                // Resetting to -1 lets the handler start a download when no file exists, even for
                // items that were loaded before.
                dataList.get(i).downloadStatus = -1;
                requestLoad(i);
            }
        }
    }

    public void setVisibleCount(int width) {
        // Adds ten items of margin to the number of whole tiles that fit; for example, width 1080
        // and itemWidth 426 give 2 + 10 = 12. itemWidth is set in the constructor, so this divides
        // by a nonzero value only after construction.
        visibleCount = (width / itemWidth) + 10;
    }

    public void setSourceMode(int mode, boolean showStartEndTime) {
        this.sourceType = mode;
        this.cloudMode = showStartEndTime;
    }

    public void setItemClickCallback(ItemClickCallback callback) {
        this.itemClickCallback = callback;
    }

    public void setExternalSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.externalSelectedListener = listener;
    }

    public void setSpeedPlayBtnListener(SquareProgressBar.ProgressListener speedPlayBtnListener) {
        this.speedPlayBtnListener = speedPlayBtnListener;
    }

    public PlaybackThumbnailAdapter(Context context, List<H264_DVR_FILE_DATA> data, View list) {
        super();
        this.context = context;
        this.dataList = data;
        this.inflater = LayoutInflater.from(context);
        this.percentStyle = new PercentStyle(Paint.Align.CENTER, 80.0F, true);
        this.listView = list;
        itemHeight = AppUtils.dpToPx(80.0F, context);
        // Tiles are 16:9; for example, an 80 dp height of 240 px gives a width of (int) 426.67 =
        // 426.
        itemWidth = (int) (itemHeight * (16 / 9f));

        // Only a Gallery is wired to this adapter's selection and click handling.
        if(list instanceof Gallery){
            ((Gallery)list).setOnItemSelectedListener(this);
            ((Gallery)list).setOnItemClickListener(this);
        }
        registerUser();
    }

    public void selectCurrent() {
        // Only a valid selection is checked, but the rebind runs either way.
        if (selectedPos >= 0 && selectedPos < dataList.size()) selectedMap.put(selectedPos, 1);
        notifyDataSetChanged();
    }

    public void selectAll(boolean isSelected) {
        for (int i = 0; i < dataList.size(); i++) {
            selectedMap.put(i, isSelected ? 1 : 0);
        }
        notifyDataSetChanged();
    }

    public void setLoadEnabled(boolean loadEnabled) {
        this.loadEnabled = loadEnabled;
    }

    public void setDevice(String deviceSn, int channel) {
        this.deviceSn = deviceSn;
        this.channel = channel;
        notifyDataSetChanged();
    }

    public void toggleSelection(int pos) {
        SquareProgressBar target = listView.findViewWithTag(pos);
        if (target != null) {
            // Flips the tile's own button value rather than reading selectedMap, and only a tile
            // on screen is changed; an off-screen pos leaves selectedMap untouched.
            int newValue = target.getPlayBtn().getBtnValue() == 0 ? 1 : 0;
            selectedMap.put(pos, newValue);
            target.getPlayBtn().setBtnValue(newValue);
        }
    }

    public void setCurrentItem(int position, boolean isChange, boolean isLock) {
        // Has no effect in multi mode.
        if (0 == mode) {
            // The old tile is shrunk while selectedPos still names it, which is why onItemSelected
            // updates selectedPos only after this call; its title text is reset to the record's
            // start time.
            if (selectedPos != position) {
                SquareProgressBar olditem = listView.findViewWithTag(selectedPos);
                updateItemView(olditem, false, false, isLock);
                if(selectedPos >= 0 && selectedPos<dataList.size()){
                    H264_DVR_FILE_DATA data = dataList.get(selectedPos);
                    if(null != data && null != olditem){
                        olditem.setTitleName(data.getStartTimeOfDay());
                    }
                }
            }

            SquareProgressBar item = listView.findViewWithTag(position);

            updateItemView(item, true, isChange, isLock);

            // Only a change records the clicked position; otherwise the earlier clicked position
            // stays in effect for later binds.
            if (isChange) {
                clickedPos = position;
            }
        }
    }

    public void setItemTitle(int position, String title) {
        if (0 == mode) {
            SquareProgressBar item = listView.findViewWithTag(position);
            if (item != null) item.setTitleName(title);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // ex.seq is the position that was passed when the download started.
        switch (msg.what) {
            // This result posts a reset of that tile to the placeholder color.
            case 5534:
                Message confirm = Message.obtain();
                confirm.what = 1;
                confirm.arg1 = ex.seq;
                handler.sendMessage(confirm);
                break;
            case 5535:
            case 6204:
            case 6301:
                // Ignored once clearDownloads has zeroed the handle; otherwise the item is marked
                // 3 and requested again, which decodes the newly written file.
                if (downloadHandle != 0 && ex.seq < dataList.size()) {
                    dataList.get(ex.seq).downloadStatus = 3;
                    requestLoad(ex.seq);
                }
                break;
        }
        return 0;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // position must be in range when the list exists, or get throws.
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbnailHolder holder;
        View view = convertView;
        if (null == convertView) {
            holder = new ThumbnailHolder();

            view = inflater.inflate(R.layout.item_download_by_file_list_new, parent, false);
            holder.progressBar = view.findViewById(R.id.iv_file_list_image);
            holder.progressBar.setImageResource(R.color.thumbnail_bg_color);

            holder.progressBar.setClearOnHundred(true);
            holder.progressBar.setColor("#C9C9C9");
            holder.progressBar.setProgressShown(false);
            holder.progressBar.hideLock();
            holder.progressBar.showPlayButton();
            holder.progressBar.setPercentStyle(percentStyle);
            holder.progressBar.setWidth(0);

            holder.progressBar.setOnSpeedPlayBtnClickListener(speedPlayBtnListener);

            view.setTag(holder);
        } else {
            holder = (ThumbnailHolder) view.getTag();
        }

        if (dataList.size() > position) {
            H264_DVR_FILE_DATA data = dataList.get(position);
            String bottomText;
            // A null entry is shown as a live tile with no title.
            if(data == null){
                holder.progressBar.setTitleName("");
                bottomText = FunSDK.TS("Live");
                holder.progressBar.setBottomText(bottomText);
            }else {
                holder.progressBar.setTitleName(data.getStartTimeOfDay());
                bottomText = FunSDK.TS("PlayBack");
                holder.progressBar.setBottomText(bottomText);
            }

            // Every findViewWithTag call reaches this tile through the position tag, so a recycled
            // view must be tagged again on each bind.
            holder.progressBar.setTag(position);

            // Binding only shows what is cached; loading is left to the handler.
            Bitmap bmp = getBitmap(position);
            if (bmp != null && !bmp.isRecycled()) holder.progressBar.setImageBitmap(bmp);
            else holder.progressBar.setImageResource(R.color.thumbnail_bg_color);

            if (0 == mode) {
                // 单一模式
                holder.progressBar.getPlayBtn().setBackgroundResource(R.drawable.item_multi_select_btn_selector2);
                boolean isCurrentSelected = (selectedPos == position);
                // Same as clickedPos == position.
                boolean isCurrentClicked = !(clickedPos != position);
                updateItemView(holder.progressBar, isCurrentSelected, isCurrentClicked, false);
            } else {
                // 多选模式
                holder.progressBar.getPlayBtn().setNormalBg(R.drawable.item_multi_select_btn_n);
                holder.progressBar.getPlayBtn().setSelectedBg(R.drawable.item_multi_select_btn_p);
                // Unknown positions bind unchecked, and every tile stays at the reduced size in
                // this mode.
                if (selectedMap.containsKey(position)) {
                    holder.progressBar.getPlayBtn().setBtnValue(selectedMap.get(position));
                } else {
                    holder.progressBar.getPlayBtn().setBtnValue(0);
                }

                updateItemView(holder.progressBar, false, false, false);

            }
        } else {
            updateItemView(holder.progressBar, false, false, false);
        }

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // True when the tap hits a tile other than the clicked one; tapping the clicked tile again
        // reports false and changes nothing.
        boolean isCallbackData = clickedPos != position;
        if (this.itemClickCallback != null) {
            this.itemClickCallback.onItemSelectedCallback(view, position, isCallbackData);
        }
        if (isCallbackData)
            setCurrentItem(position, true, false);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(selectedPos != position){
            // The new tile gets its controls only if it is already the clicked one.
            setCurrentItem(position, clickedPos == position, false);

            // Loads thumbnails around the new position before selectedPos is updated.
            onPositionChanged(position);
            selectedPos = position;
        }

        if (this.externalSelectedListener != null) {
            // Forwarded on every selection event, even when the position is unchanged.
            externalSelectedListener.onItemSelected(parent, view, position, id);
        }
    }

    public class ThumbnailHolder {
        public SquareProgressBar progressBar;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Switching mode drops all checked states.
        selectedMap.clear();
        notifyDataSetChanged();
    }

    public final void updateItemView(SquareProgressBar iv, boolean isChoiced, boolean isClicked, boolean isLocked) {
        // Null or detached tiles, such as ones scrolled out of view, are skipped.
        if (iv == null || iv.getLayoutParams() == null) return;
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        if (isChoiced) {
            layoutParams.width = itemWidth;
            // A strip lower than a tile (60 dp on a narrow screen) would cut off its bottom row.
            layoutParams.height = Math.min(itemHeight, listView.getHeight());
        } else {
            // Unselected tiles are three quarters size; for example, 426 by 240 becomes 319 by
            // 180.
            layoutParams.width = itemWidth * 3 / 4;
            layoutParams.height = itemHeight * 3 / 4;

            // 非选中隐藏相关控件
            iv.hideTitle();
            iv.hideBottomText();
        }

        // A clicked tile shows its labels even when it is not chosen, undoing the hiding above.
        if (isClicked) {
            iv.showTitle();
            iv.showBottomText();
            iv.showSpeedButtons();
        } else {
            iv.hideSpeedButtons();
        }

        // The lock is only ever shown here, never hidden.
        if (isLocked) iv.showLock();

        iv.requestLayout();
    }

    public void clearDownloads() {

        // Shrinks the selected tile; selectedPos itself is kept.
        SquareProgressBar oldItem = listView.findViewWithTag(selectedPos);
        updateItemView(oldItem, false, false, false);

        // Only the last request is cancelled, through the SDK call that matches the source type.
        if (0 != downloadHandle) {
            if(sourceType == 0) {
                FunSDK.CancelDownloadRecordImage(deviceSn, downloadHandle);
            }else if(sourceType == 1){
                CloudStorage.StopDownloadVideoClipThumbnail();
            }

            // Zeroing makes OnFunSDKResult ignore late completions.
            downloadHandle = 0;
        }
        clickedPos = -1;
        clearCache();
    }

    public int getMode() {
        return mode;
    }

    public final String buildThumbnailJson(String type, Calendar st,Calendar et, String fileName) {
        JSONObject object = new JSONObject();
        try {
            // Locale.US keeps the digits ASCII; times are formatted in the device's default time
            // zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            object.put("msg", type);
            object.put("sn", deviceSn);
            object.put("st", format.format(st.getTime()));
            object.put("et", format.format(et.getTime()));
            object.put("ch", channel);
            object.put("filename", fileName); // String
            object.put("width", 160);
            object.put("height", 90);
            object.put("timeout", 8000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public List<Integer> getSelectedPositions() {
        List<Integer> selectedPositions = new ArrayList<>();
        Set<Integer> positions = selectedMap.keySet();
        for(Integer key: positions){
            Integer value = selectedMap.get(key);
            // Only value 1 counts; positions set to 0 stay as keys but are skipped.
            if(value == 1){
                selectedPositions.add(key);
            }
        }

        Collections.sort(selectedPositions, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                // Positions are non-negative, so the subtraction cannot overflow; the order is
                // ascending.
                return o1 - o2;
            }
        });

        return selectedPositions;
    }
}
