/*
 * Supplies an AdapterView with one ImageView row per drawable resource id, and setImages swaps the
 * whole array and notifies so the rows are redrawn.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.connect.cofeonline.smart.R;

public class ImageSpinnerAdapter extends BaseAdapter {
    public int[] images;
    public Activity  activity;

    public ImageSpinnerAdapter(Activity activity, int imageId[]) {
        this.activity = activity;
        this.images = imageId;
    }

    public void setImages(int imageId[]) {
        this.images = imageId;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null array gives zero rows, so the view shows nothing instead of failing.
        return images == null ? 0 : images.length;

    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the resource id; getView stores the id as the row
        // view's tag instead.
        return position;
    }



    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup root) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.monitor_spinner_item, null);
        }
        // The inflated root is cast straight to ImageView, so the item layout's root must be an
        // ImageView.
        ImageView items = ((ImageView) convertView);
        items.setImageResource(images[position]);
        convertView.setTag(images[position]);
        return convertView;
    }

}
