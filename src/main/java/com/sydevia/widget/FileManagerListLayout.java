package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.connect.cofeonline.smart.R;

/**
 * One page of the file picker: the file list of a storage, and the image shown in its place when
 * the folder is empty.
 */
public class FileManagerListLayout extends FrameLayout {
    private ListView listView;
    private ImageView imageView;

    public FileManagerListLayout(Context context) {
        this(context, null);
    }

    public FileManagerListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_file_manager_list, this, true);
        listView = findViewById(R.id.lv_file_manager);
        imageView = findViewById(R.id.iv_file_manager_empty);
    }

    public ListView getListView() {
        return listView;
    }

    /** The empty view. */
    public ImageView getImageView() {
        return imageView;
    }
}
