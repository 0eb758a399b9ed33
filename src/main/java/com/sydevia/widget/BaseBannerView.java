/*
 * Abstract FrameLayout that hosts a ViewPager2 from an inflated layout and leaves the adapter to
 * subclasses through createAdapter. setData copies strings into the shared items list, notifies
 * the adapter and jumps to a page. Each page selection updates currentPosition, then runs the
 * onPageChanged hook, then the SelectCallback if one is set.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.connect.cofeonline.smart.R;

import java.util.ArrayList;
import java.util.List;

abstract
public class BaseBannerView<VH extends RecyclerView.ViewHolder> extends FrameLayout {
    public ViewPager2 viewPager;
    public RecyclerView.Adapter<VH> adapter;
    public List<String> items;
    public int currentPosition;

    public BaseBannerView(@NonNull Context context) {
        this(context, null);
    }

    public BaseBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        items = new ArrayList<>();
        // initView, and so createAdapter, runs inside this constructor, before any subclass field
        // initializers or constructor body have run.
        initView(context);
    }


    public void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_looper_image, this, true);
        viewPager = findViewById(R.id.viewPager2);

        adapter = createAdapter();
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                onPageChanged(position);
                if (selectCallback != null) {
                    selectCallback.onSelected(position);
                }
            }
        });
    }

    /**
     * Empty hook for subclasses, called before selectCallback on every page selection.
     */
    public void onPageChanged(int position) {

    }

    abstract
    public RecyclerView.Adapter<VH> createAdapter();

    public void setData(ArrayList<String> data) {
        setData(data, 0);
    }

    public void setData(ArrayList<String> data, int position) {
        // Null data, or a position not below its size, leaves items and the current page
        // untouched, so an empty list is ignored even at position 0.
        if (data == null || data.size() <= position)
            return;

        items.clear();
        items.addAll(data);
        adapter.notifyDataSetChanged();
        // Jumps straight to the page without smooth scrolling, after the adapter has been told
        // about the new items.
        viewPager.setCurrentItem(position, false);
    }

    public interface SelectCallback {
        void onSelected(int position);
    }

    public SelectCallback selectCallback = null;

    public void setSelectCallBack(SelectCallback selectCallBack) {
        this.selectCallback = selectCallBack;
    }
}
