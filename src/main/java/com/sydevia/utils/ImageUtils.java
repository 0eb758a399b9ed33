/*
 * Bitmap and thumbnail helpers: they decode scaled or cropped bitmaps from files, add a white
 * border and write bitmaps as JPEG. They also locate cached copies of remote images and load
 * pictures into views with Glide. Remote images are cached in the app's files directory under the
 * last path segment of their URL, so getLocalFile and cacheBitmap agree through
 * getFileNameFromUrl. Paths without a listed image suffix are first turned into an SDK thumbnail
 * before Glide sees them.
 */
package com.sydevia.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import app.util.AppUtils;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Picks the larger of the two integer shrink ratios so the decoded image fits both requested
     * sides. For example, 4000x3000 toward 800x400 gives max(5, 7) = 7. A source smaller than the
     * request gives 0, and a zero request size throws ArithmeticException.
     */
    public static int calculateSampleSize(
            int reqWidth, int reqHeight, BitmapFactory.Options options) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        final int heightRatio = height / reqHeight;
        final int widthRatio = width / reqWidth;
        return widthRatio > heightRatio ? widthRatio : heightRatio;
    }


    /**
     * 从网络地址获取本地缓存文件
     */
    public static File getLocalFile(String url) {
        // Only builds the File and does not check that it exists. A URL without a file name, or
        // any exception, gives null.
        try {
            String filename = getFileNameFromUrl(url);
            if (TextUtils.isEmpty(filename)) {
                return null;
            }
            final MyApplication context = MyApplication.getInstance();
            final File cacheDir = context.getFilesDir();
            return new File(cacheDir, filename);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 给图片加白色边框
     */
    public static Bitmap addWhiteBorder(Bitmap bitmap) {
        try {
            // The 40 pixels are split evenly, 20 per side. A 100x50 bitmap becomes 140x90, with
            // the original drawn at (20, 20).
            int borderSize = 40;
            int bmpWidth = bitmap.getWidth();
            int bmpHeight = bitmap.getHeight();
            int newWidth = bmpWidth + borderSize;
            int newHeight = bmpHeight + borderSize;
            Bitmap newBitmap = Bitmap.createBitmap(newWidth , newHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            // 背景颜色色调
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, (newWidth - bmpWidth) / 2, (newHeight - bmpHeight) / 2, null);
            return newBitmap;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加载缩略图
     */
    public static Bitmap decodeSampledBitmap(String filePath, int width, int height) {
        if (TextUtils.isEmpty(filePath)) return null;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the image size into options. The second decode uses the
        // computed sample size to load a reduced bitmap.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize =
                ImageUtils.calculateSampleSize(width, height, options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    public static Bitmap decodeBottomHalf(String filePath) {
        if (TextUtils.isEmpty(filePath)) return null;

        final Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) return null;

        final int h = bitmap.getHeight();
        // For an odd height the last row is left out; height 5 keeps rows 2 and 3.
        final int half = h / 2;
        return Bitmap.createBitmap(bitmap, 0, half, bitmap.getWidth(), half);

    }

    public static String createVideoThumbnail(Context mContext, String filePath) {
        Log.d("ccy", "生成fvideo缩略图");
        File file = new File(filePath.trim());
        // The file name must contain a dot, or substring throws. For example, clip.h264 gives
        // clip.jpg in the thumbnail directory.
        int nLastDot = file.getName().lastIndexOf(".");
        String name = file.getName().substring(0, nLastDot);
        String strPath = AppUtils.getThumbnailDir(mContext);
        String fName = strPath + File.separator + name + ".jpg";

        // The SDK reporting 0 yields the thumbnail path; any other result yields an empty string.
        int result = FunSDK.GetMediaThumbnail(filePath, fName);
        if (result == 0) {
            return fName;
        }
        return "";
    }

    /**
     * 从URL中提取文件名
     */
    public static String getFileNameFromUrl(String url) {
        try {
            // Takes the text after the last slash and before the first question mark that follows
            // it, so /a/b.png?x=1 gives b.png. With no slash the whole string is used, and a null
            // url gives null.
            final int slashIndex = url.lastIndexOf('/');
            final int paramsIndex = url.indexOf('?', slashIndex);
            if (paramsIndex != -1) {
                return url.substring(slashIndex + 1, paramsIndex);
            } else {
                return url.substring(slashIndex + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析后的图片保存成jpg
     *
     * @param mBitmap：解码后的图片
     * @param path：将解码的图片存放到指定的文件夹
     * @return : 是否保存成功
     */
    public static boolean saveBitmapAsJpeg(Bitmap mBitmap, String path) {
        boolean ret = false;
        File mFile = new File(path);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(mFile);
            // True is returned only when compress succeeds at quality 100. The finally block
            // closes the stream again, which also covers the failure paths.
            if (mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
                out.close();
                ret = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }


    /**
     * 缓存bitmap
     */
    public static void cacheBitmap(String url, Bitmap bitmap) {
        try {
            String filename = getFileNameFromUrl(url);
            if (TextUtils.isEmpty(filename)) {
                return;
            }
            final MyApplication context = MyApplication.getInstance();
            final File cacheDir = context.getFilesDir();
            // The files directory is created if absent. The bitmap is then saved under the name
            // taken from the URL, which is the same file getLocalFile resolves.
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File file = new File(cacheDir, filename);
            saveBitmapAsJpeg(bitmap, file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void loadImage(Activity activity, final ImageView imageView, String imageUrl) {
        try {
            // 判断是不是视频文件路径，是的话，获取封面
            String suffix = imageUrl;
            // Paths ending in one of these suffixes load directly. Any other path is replaced by
            // its SDK thumbnail, which is an empty string when generation fails.
            if ((!suffix.endsWith(".mp4") && !suffix.endsWith(".jpg") && !suffix.endsWith(".jpeg")
                    && !suffix.endsWith(".bmp") && !suffix.endsWith(".png"))) {
                imageUrl = createVideoThumbnail(imageView.getContext(), imageUrl);
            }
            final com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.drawable.pic_bg)
                    .error(R.drawable.pic_bg);

            // A null activity loads nothing. On API 17 and later, a destroyed activity also loads
            // nothing, since Glide.with ties the request to the activity's lifecycle.
            if (activity != null){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!activity.isDestroyed()) {
                        com.bumptech.glide.Glide.with(activity).load(imageUrl).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).apply(options).into(imageView);
                    }
                }else {
                    com.bumptech.glide.Glide.with(activity).load(imageUrl).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).apply(options).into(imageView);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
