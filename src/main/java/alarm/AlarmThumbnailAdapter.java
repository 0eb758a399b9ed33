/*
 * Shows alarm thumbnails for one device, loading them through an AlarmImageLoader that calls this
 * class back. loadThumbnail tags each ImageView with its position and shows either the bitmap the
 * loader returns at once or a placeholder. When a load finishes, onImageLoaded finds the view
 * again by the same tag in the host's RecyclerView. cancelLoading and release pass straight to the
 * loader.
 */
package alarm;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.sdk.bean.alarm.AlarmInfo;

import alarmview.AlarmPicView;
import java.util.ArrayList;

import gallery.AlarmItem;
import gallery.AlarmPicList;
import push.AlarmImageLoader;

public class AlarmThumbnailAdapter extends AlarmPicList implements AlarmImageLoader.ImageCallback {

    public AlarmImageLoader loader;
    public RecyclerView recyclerView;
    public AlarmPicView host;

    public AlarmThumbnailAdapter(String devId, int timeAlbums, @NonNull AlarmPicView alarmPicView) {
        // Starts with an empty item list. The host supplies the activity and the RecyclerView that
        // is searched by tag.
        super(alarmPicView.getActivity(), new ArrayList<>(),timeAlbums);
        host=alarmPicView;
        recyclerView=alarmPicView.getRecyclerView();
        loader=new AlarmImageLoader(alarmPicView.getActivity(),devId);
        loader.setCallback(this);
    }

    public void cancelLoading(){
        loader.cancelDownloads();
    }

    public void refresh(){
        notifyDataSetChanged();
    }

    @Override
    public void onImageLoaded(boolean loaded, String devId, Bitmap b, int type, int chnId) {
        // Failed loads are dropped, so the view keeps the placeholder set in loadThumbnail.
        if (!loaded){
            return;
        }
        ImageView pic=null;
        // 2: thumbnail image
        if (type == 2){
            // The lookup tag must keep the same form as the tag set in loadThumbnail. Views that
            // have been scrolled away are not found and are skipped.
            pic=(ImageView) recyclerView.findViewWithTag("pic_thumb:"+chnId);
        }
        if (pic!=null){
            // A recycled bitmap cannot be drawn, so it is ignored and the view keeps its current
            // image.
            if (b!=null&&!b.isRecycled()){
                pic.setImageBitmap(b);
            }
        }
    }


    //清空缩略图缓存
    public void release() {
        loader.clearCache(true);
    }


    @Override
    public void loadThumbnail(ImageView pic, int position) {
        // A null view, a negative or out-of-range position, or a missing item or data returns
        // without touching the view.
        if (pic==null||position<0){
            return;
        }
        if (items==null){
            return;
        }

        if (position>=items.size()){
            return;
        }

        AlarmItem ai=items.get(position);
        if (ai==null){
            return;
        }

        // The item data must be an AlarmInfo, otherwise the cast throws ClassCastException.
        AlarmInfo info=(AlarmInfo) ai.getData();
        if (info==null){
            return;
        }
        // The tag is set before the request, so a reused view is retagged to its new position and
        // a late callback for its old position no longer finds it.
        pic.setTag("pic_thumb:"+position);
        Bitmap b=loader.getAlarmImage(info,2,position,100,62);
        if (b!=null&&!b.isRecycled()) {
            pic.setImageBitmap(b);
        }else {
            pic.setImageResource(R.drawable.pic_bg);
        }
    }
}
