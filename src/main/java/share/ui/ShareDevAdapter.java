/*
 * Lists the devices the current user has shared. Each row shows the device name, how many users
 * share it, and a thumbnail decoded in the background from a JPEG in the app's record folder. Each
 * bind tags the row's left ImageView with the image path and starts an AsyncTask that decodes a
 * scaled bitmap off the main thread. When the task finishes it compares the tag, so a recycled
 * view only shows the image for its current path. The bitmap and the file's modification time are
 * kept on the ImageView as keyed tags, and taps go to a MyShareDevListView callback with the
 * position and bean.
 */
package share.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.sydevia.utils.ImageUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

import app.util.AppUtils;
import share.callback.MyShareDevListView;

public class ShareDevAdapter extends RecyclerView.Adapter<ShareDevAdapter.ShareDevViewHolder> {

    public List<MyShareUserInfoBean> users;

    public MyShareDevListView callback;

    public ShareDevAdapter(MyShareDevListView callback) {
        this.callback = callback;
    }

    /**
     * Setting the path as the default tag before the task starts makes it the key that
     * onPostExecute compares against. A later bind of the same view replaces the tag, so the
     * earlier task's result is dropped.
     */
    public final AsyncTask<Void, Integer, Integer> loadThumbnail(final MyShareDevListView callback,
                                                                 final ImageView imageView, final String path) {
        imageView.setTag(path);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new AsyncTask<Void, Integer, Integer>() {
            public Bitmap thumbnail = null;

            @Override
            public Integer doInBackground(Void... params) {
                // Requests a bitmap sampled toward 352 x 288: 88 and 72 are each shifted left by
                // 2, which multiplies them by 4. The bitmap goes into the field for onPostExecute,
                // and the returned 0 carries no information.
                thumbnail = ImageUtils.decodeSampledBitmap(path, 88 << 2, 72 << 2);
                return 0;
            }

            @Override
            public void onPostExecute(Integer result) {
                // onPostExecute runs on the main thread, so reading and writing the view's tags
                // here happens in order with binding.
                String mPath = imageView.getTag().toString();
                // the view has been rebound to another image in the meantime
                if (null == mPath || !path.equals(mPath)) {
                    if (null != thumbnail) {
                        thumbnail = null;
                    }
                    return;
                }
                Bitmap oldThumb = null;
                if (null != imageView.getTag(R.id.state_tv)) {
                    oldThumb = (Bitmap) imageView.getTag(R.id.state_tv);
                }
                // If there is no bitmap or it has been recycled, the view shows the fixed drawable
                // resource and the cached bitmap tag is cleared.
                if (null == thumbnail || thumbnail.isRecycled()) {
                    imageView.setTag(R.id.state_tv, null);
                    imageView.setImageResource(2131232844);
                    return;
                }
                imageView.setImageBitmap(thumbnail);
                // File.lastModified returns 0 for a file that does not exist. The time is stored
                // under the imageview tag key, next to the bitmap stored under state_tv.
                Long lastModify = new File(path).lastModified();
                imageView.setTag(R.id.imageview, lastModify);
                // 替换缩略图
                imageView.setTag(R.id.state_tv, thumbnail);
            }
        };
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ShareDevViewHolder holder, int position) {
        MyShareUserInfoBean bean = users.get(position);
        if (bean != null) {
            holder.userItem.getContext();
            holder.userItem.setTitle(AppUtils.getDevName(bean.getDevId()));
            holder.userItem.setTip(String.format(FunSDK.TS("TR_Share_User_Count"), bean.getSameDevUserCount()));
            // This puts the position in the default tag. loadThumbnail then overwrites the default
            // tag with the path before any task can finish, so the completion check compares
            // paths.
            holder.userItem.getImageLeft().setTag(position);
            holder.userItem.setShowBottomLine(false);
            // The thumbnail file is named after the device ID with "_0.jpg"; for device ID ABC the
            // path is recordPath/ABC_0.jpg.
            String path = MyApplication.recordPath + File.separator + bean.getDevId() + "_0.jpg";
            // Each bind starts its own task, so a view scrolled quickly can have several tasks
            // running. Only the task whose path still matches the view's tag sets its bitmap.
            loadThumbnail(callback, holder.userItem.getImageLeft(), path).executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    @NonNull
    @Override
    public ShareDevViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DeviceBaseActivity.translateTexts(parent);
        return new ShareDevViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_dev_list, parent, false));
    }

    public void setUsers(List<MyShareUserInfoBean> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public class ShareDevViewHolder extends RecyclerView.ViewHolder {

        public ListSelectItem userItem;

        public ShareDevViewHolder(@NonNull View itemView) {
            super(itemView);
            userItem = itemView.findViewById(R.id.lis_share_dev_info);
            // The corner radius for the left image comes from a dimension resource and is set once
            // per holder, not on each bind.
            userItem.setLeftImgRadius(itemView.getContext().getResources().getDimension(R.dimen.radius));
            userItem.setOnClickListener(v -> onItemClick(v));
        }


        private void onItemClick(View v) {
            // A tap on a row that is being removed reports NO_POSITION and is ignored. Otherwise
            // the callback gets the current index and bean.
            if (callback != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                MyShareUserInfoBean bean = users.get(getAdapterPosition());
                callback.onItemClick(getAdapterPosition(), bean);
            }
        }
    }
}
