/*
 * Shows a list of device file entries, each with a thumbnail, file name and start time, and fills
 * the thumbnails lazily. Scroll callbacks record the visible window and start background threads
 * that call fetchThumbnail for a range of positions. fetchThumbnail uses the inherited bitmap
 * cache or a disk file when one exists, and otherwise asks FunSDK to fetch the picture into a
 * cache file. Bitmaps reach rows through handler messages or OnFunSDKResult, and both find the
 * row's ImageView by the Integer position tag that getView sets. Cache keys join devSn, channel
 * and start time, so changing the channel changes every key.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPCompressPicBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.widget.MyListView;
import com.sydevia.utils.FileNameUtils;
import com.sydevia.utils.FileUtils;

import common.BytesUtils;

import app.util.AppUtils;

import java.io.File;
import java.util.List;

public class MediaFileAdapter extends BitmapCacheAdapter implements AbsListView.OnScrollListener, IFunSDKResult {
    public Activity activity;
    public MyListView listView;
    public LayoutInflater inflater;
    public List<H264_DVR_FILE_DATA> fileList;
    public int screenWidth;
    public int channel;
    public String devSn;
    public int sdkHandle;
    /**
     * Updated on each onScroll and read by the preload threads to choose which positions to fetch.
     */
    public int firstVisible;
    public int visibleCount;
    /**
     * One shared request bean; its PicName is rewritten for each request, so writes are guarded by
     * synchronized blocks.
     */
    public OPCompressPicBean compressBean;
    public boolean fishEyeVisible = false;

    /**
     * While true, the next onScroll with more than two visible rows starts a preload; resetPreload
     * sets it again.
     */
    public boolean pendingPreload = true;

    public MediaFileAdapter(Activity activity, MyListView listView, List<H264_DVR_FILE_DATA> list) {
        this.activity = activity;
        this.listView = listView;
        inflater = LayoutInflater.from(activity);
        fileList = list;
        init();
    }

    public final void init() {
        // The returned handle routes SDK results to OnFunSDKResult and is passed with every
        // picture request.
        sdkHandle = FunSDK.RegUser(this);
        devSn = DataCenter.getInstance().getCurrentDeviceSn();
        listView.setOnScrollListener(this);
        compressBean = new OPCompressPicBean();
        compressBean.Width = 160;
        compressBean.Height = 100;
        if (activity != null) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        }
    }

    public void setFishEyeVisible(boolean fishEyeVisible) {
        this.fishEyeVisible = fishEyeVisible;
    }

    public boolean isFishEyeVisible() {
        return fishEyeVisible;
    }

    /**
     * Bound to the thread that constructs the adapter, so preload threads post here to touch
     * views. Case 0 shows the cached bitmap for position arg1, and case 1 shows the placeholder.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // findViewWithTag compares with equals, so the autoboxed Integer matches the position
            // tag set in getView.
            ImageView imageView = (ImageView) listView.findViewWithTag(msg.arg1);
            switch (msg.what) {
                case 0:
                    H264_DVR_FILE_DATA fileData = fileList.get(msg.arg1);
                    if (fileData != null) {
                        // Key example: channel 2 and start time 5000 append "25000" to devSn; it
                        // must match the key used in fetchThumbnail and getView.
                        Bitmap bitmap = MediaFileAdapter.this.getBitmap(devSn + channel + fileData.getLongStartTime());
                        if (imageView != null && bitmap != null && !bitmap.isRecycled()) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                    break;
                case 1:
                    if (imageView != null)
                        imageView.setImageResource(R.drawable.alarm_pic_bg);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Any other message, including a negative arg1, is only logged.
        if (msg.arg1 >= 0 && msg.what == 5133) {
            System.out.println("download ok:" + ex.str + " seq:" + ex.seq);
            Bitmap bitmap = BitmapFactory.decodeFile(ex.str);
            // If no row is tagged with ex.seq, for example because it has scrolled away, the
            // bitmap is neither shown nor cached in memory; the file at ex.str stays on disk for
            // the next fetchThumbnail.
            ImageView imageView = (ImageView) listView.findViewWithTag(ex.seq);
            if (imageView != null && bitmap != null && !bitmap.isRecycled()) {
                imageView.setImageBitmap(bitmap);
                H264_DVR_FILE_DATA fileData = fileList.get(ex.seq);
                if (fileData != null) {
                    putBitmap(devSn + channel + fileData.getLongStartTime(), bitmap);
                }
            }
        } else {
            System.out.println("download error:" + msg.arg1);
        }
        return 0;
    }

    public class MediaHolder {
        public RelativeLayout itemLayout;
        public ImageView checkIcon;
        public ImageView fishEyeCover;
        public TextView idText;
        public TextView timeText;
        public TextView statusText;
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public Object getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MediaHolder holder;
        H264_DVR_FILE_DATA fileData = fileList.get(position);
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_device_media, parent, false);
            holder = new MediaHolder();
            holder.itemLayout = convertView.findViewById(R.id.rl_push_result_layout);
            holder.checkIcon = convertView.findViewById(R.id.iv_push_result_checked);
            holder.idText = convertView.findViewById(R.id.tv_push_result_id);
            holder.timeText = convertView.findViewById(R.id.tv_push_result_time);
            holder.statusText = convertView.findViewById(R.id.tv_push_result_status);
            holder.fishEyeCover = convertView.findViewById(R.id.fish_eye_cover);
            convertView.setTag(holder);
        } else {
            holder = (MediaHolder) convertView.getTag();
        }
        if (fileData != null) {
            holder.itemLayout.setVisibility(View.VISIBLE);
            String status;
            if (AppUtils.isValidString(fileData.getStartTimeOfYear())) {
                status = fileData.getStartTimeOfYear();
            } else {
                status = "";
            }
            // The position tag is how the handler and OnFunSDKResult find this row's thumbnail
            // later.
            holder.checkIcon.setTag(position);
            holder.timeText.setText(status);
            holder.idText.setText(BytesUtils.bytesToString(fileData.st_2_fileName));
            Bitmap bitmap = getBitmap(devSn + channel + fileData.getLongStartTime());
            // A recycled cached bitmap cannot be drawn, so it is treated like a miss and the
            // placeholder is shown.
            if (bitmap == null || bitmap.isRecycled()) {
                holder.checkIcon.setImageResource(R.drawable.alarm_pic_bg);
            } else {
                holder.checkIcon.setImageBitmap(bitmap);
            }
        } else {
            holder.itemLayout.setVisibility(View.INVISIBLE);
        }

        if (isFishEyeVisible()) {
            holder.fishEyeCover.setVisibility(View.VISIBLE);
        } else {
            holder.fishEyeCover.setVisibility(View.GONE);
        }
        // 每行显示四个
        ViewGroup.LayoutParams params = holder.itemLayout.getChildAt(0).getLayoutParams();
        if (params != null) {
            if (screenWidth > 0) {
                // Example: a 1080-pixel screen gives width 270 and height 270 * 5 / 8 = 168 after
                // integer division.
                params.width = screenWidth / 4;
                params.height = params.width * 5 / 8;
            }
        }
        // The second child gets the same size so it lines up with the first.
        params = holder.itemLayout.getChildAt(1).getLayoutParams();
        if (params != null) {
            if (screenWidth > 0) {
                params.width = screenWidth / 4;
                params.height = params.width * 5 / 8;
            }
        }
        return convertView;
    }

    /**
     * Runs on preload threads. Positions outside the list are ignored, so callers may pass
     * out-of-range indexes. remote false only serves files already on disk and never sends a
     * request.
     */
    public final void fetchThumbnail(int position, boolean remote) {
        if (!AppUtils.isActivityValid(activity)) {
            return;
        }
        if (position >= 0 && position < fileList.size()) {
            H264_DVR_FILE_DATA fileName = fileList.get(position);
            // Two candidate cache files differ only in the final flag passed to getRecordFileName;
            // remote downloads are written to the first.
            String fullCachePath = MyApplication.externalPath + File.separator + devSn + channel + FileNameUtils.getRecordFileName(fileName, 1, true);
            String scaledCachePath = MyApplication.externalPath + File.separator + devSn + channel + FileNameUtils.getRecordFileName(fileName, 1, false);
            long len1 = FileUtils.getFileLength(fullCachePath);
            long len2 = FileUtils.getFileLength(scaledCachePath);
            String cacheName;
            // The first path is preferred unless it is missing or empty and the second one has
            // data.
            if (len1 <= 0 && len2 > 0) {
                cacheName = scaledCachePath;
            } else {
                cacheName = fullCachePath;
            }
            if (len1 <= 0 && len2 <= 0) {
                if (remote) {
                    // Preload threads can run at once, and without the lock one thread's PicName
                    // could be sent with another thread's request.
                    synchronized (compressBean) {
                        compressBean.PicName = BytesUtils.bytesToString(fileName.st_2_fileName);
                        FunSDK.DevSearchPicture(sdkHandle, devSn, 1448,
                                50000, 6000, HandleConfigData.getSendData("OPCompressPic", "0x01", compressBean).getBytes(), visibleCount, -1, fullCachePath, position);
                    }
                }
            } else {
                //use cache
                Bitmap bitmap = getBitmap(devSn + channel + fileName.getLongStartTime());
                // On a memory miss the disk file is decoded through the inherited loadThumbnail.
                if (bitmap == null) {
                    bitmap = loadThumbnail(activity, cacheName);
                }
                // Caching before posting lets the handler's getBitmap lookup find the bitmap.
                if (bitmap != null) {
                    putBitmap(devSn + channel + fileName.getLongStartTime(), bitmap);
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.arg1 = position;
                    handler.sendMessage(msg);
                } else {
                    // A file that will not decode is deleted, so the next call with remote true
                    // requests it again.
                    FileUtils.deleteFile(cacheName);
                }
            }
        }
    }

    /**
     * The range is inclusive and shifted down by one: start 10, end 15 fetches positions 9 to 14.
     */
    public final void preloadRange(int start, int end) {
        for (int i = start; i <= end; i++) {
            fetchThumbnail(i - 1, true);
        }
    }

    /**
     * Re-arms the preload for the next onScroll and rebinds all rows.
     */
    public void resetPreload() {
        pendingPreload = true;
        notifyDataSetChanged();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisible = firstVisibleItem;
        this.visibleCount = visibleItemCount;
        // Requiring more than two visible rows waits until the list has laid out real rows before
        // reading the window.
        if (pendingPreload && visibleItemCount > 2) {
            preloadRemaining();
            pendingPreload = false;
            // onScroll runs inside the list's layout, which drops the refresh's layout request and
            // leaves the list ignoring touches: the refresh runs after the layout.
            view.post(this::notifyDataSetChanged);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads only once scrolling stops; at the very top of the list the onScroll preload covers
        // the first rows instead.
        if (this.firstVisible != 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            preloadVisible();
        }
    }

    /**
     * Fetches on a new thread because fetchThumbnail reads files and decodes bitmaps.
     */
    public final void preloadVisible() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                preloadRange(firstVisible, firstVisible + visibleCount);
            }
        }).start();
    }

    /**
     * Started from onScroll through pendingPreload, separate from the idle-scroll path in
     * preloadVisible.
     */
    public final void preloadRemaining() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The end is firstVisible + visibleCount: first 0, count 5 fetches
                // positions 0 to 4.
                preloadRange(firstVisible, firstVisible + visibleCount);
            }
        }).start();
    }

    /**
     * Part of every cache key and file path, so rows bound before and after a change do not share
     * thumbnails.
     */
    public void setChannel(int channel) {
        this.channel = channel;
    }
}
