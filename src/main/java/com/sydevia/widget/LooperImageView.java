/*
 * Pages through a list of pictures and tells a callback which index is shown. setImages copies the
 * paths, installs a new adapter, moves to the clamped start index and reports that index itself.
 * The adapter makes one ImageView per page: an existing local file is decoded directly, and any
 * other non-null string is handed to Glide. The page listener added in the constructor forwards
 * later page changes to the callback.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pictures (files or web addresses) paged left and right; the callback learns the index of the
 * picture shown.
 */
public class LooperImageView extends ViewPager {

    public interface SelectCallBack {
        void onSelected(int index);
    }

    /**
     * A private copy, so later changes to the caller's list do not reach the adapter.
     */
    private final List<String> paths = new ArrayList<>();
    private SelectCallBack selectCallBack;

    public LooperImageView(Context context) {
        this(context, null);
    }

    public LooperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (selectCallBack != null) {
                    selectCallBack.onSelected(position);
                }
            }
        });
    }

    public void setSelectCallBack(SelectCallBack callBack) {
        selectCallBack = callBack;
    }

    /** Shows paths, starting at position. */
    public void setImages(List<String> images, int position) {
        paths.clear();
        if (images != null) {
            paths.addAll(images);
        }
        // Every call builds a fresh adapter over paths instead of notifying the old one.
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The page key is the ImageView that instantiateItem returns.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int index) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                String path = paths.get(index);
                // A path naming an existing file is decoded at full size on the calling thread;
                // anything else, such as a web address or a missing file, goes to Glide, and null
                // leaves the page blank.
                if (path != null && new File(path).isFile()) {
                    image.setImageBitmap(BitmapFactory.decodeFile(path));
                } else if (path != null) {
                    Glide.with(image).load(path).into(image);
                }
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int index, @NonNull Object object) {
                // Removing the view is all the cleanup a page needs, because the key is the view.
                container.removeView((View) object);
            }
        });
        // Clamps the start index: with 3 paths, 5 gives 2 and -1 gives 0; with no paths, min gives
        // -1, so the result is 0.
        int start = Math.max(0, Math.min(position, paths.size() - 1));
        setCurrentItem(start, false);
        // An empty list reports no selection.
        if (selectCallBack != null && !paths.isEmpty()) {
            selectCallBack.onSelected(start);
        }
    }
}
