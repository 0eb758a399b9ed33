/*
 * Wraps one inflated list row and caches its child views by id, so a ListView-style adapter can
 * reuse rows. get() inflates a new holder when convertView is null; otherwise it returns the
 * holder stored in that view's tag, with its position updated. findView() resolves each child
 * once, and the setters return the holder so calls can be chained.
 */
package app.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonViewHolder {

    public Context context;
    public SparseArray<View> views;
    public View itemView;
    public int position;
    public int layoutId;

    public CommonViewHolder(Context context, ViewGroup parent, int layoutId, int position){
        this.context = context;
        this.layoutId = layoutId;
        this.position = position;
        this.views = new SparseArray<>();
        this.itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get() reads the holder back from this tag, so a convertView passed to get() must come
        // from a holder built here.
        itemView.setTag(this);
    }

    // 封装
    public static CommonViewHolder get(Context context,
                                       View convertView,
                                       ViewGroup parent,
                                       int layoutId, int position) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId, position);
        } else {
            CommonViewHolder holder = (CommonViewHolder) convertView.getTag();
            holder.position = position;
            return holder;
        }

    }

    public View getItemView(){
        return this.itemView;
    }

    public <T extends View> T findView(int viewId){
        View r = views.get(viewId);
        // Only the first lookup of an id searches the view tree; later calls hit the SparseArray.
        if(r == null){
            r = itemView.findViewById(viewId);
            views.put(viewId, r);
        }

        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment.
        return (T) r;
    }

    public CommonViewHolder setText(int viewId, String text){
        TextView tv = findView(viewId);
        tv.setText(text);
        return this;
    }

    public CommonViewHolder setImageResource(int viewId, int redId){
        ImageView iv = findView(viewId);
        iv.setImageResource(redId);
        return this;
    }

    public CommonViewHolder setTag(int viewId, Object obj){
        View v = findView(viewId);
        v.setTag(obj);
        return this;
    }
}
