/*
 * Inserts an image file into the system MediaStore and asks the media scanner to index it, through
 * a lazily created shared instance.
 */
package com.sydevia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class GalleryHelper {

    public static GalleryHelper mInstance;
    public Context mContext;

    public GalleryHelper(Context context) {
        this.mContext = context;
    }

    /**
     * The first caller's context is kept; later calls return the same instance and ignore their
     * context argument.
     */
    public static GalleryHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GalleryHelper(context);
        }
        return mInstance;
    }

    public String saveImageToGallery(String filePath) {
        File imgFile = new File(filePath);
        String pathStr = null;
        // 保存图片
        try {
            pathStr = MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                    imgFile.getAbsolutePath(), imgFile.getName(), null);
        } catch (Exception e) {
            pathStr = filePath;
            e.printStackTrace();
        }
        // 通知图库更新
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
        return pathStr;
    }

}
