/*
 * Base for list adapters that keep decoded Bitmaps in an LRU cache measured in kilobytes and
 * capped at about a third of the heap limit. putBitmap, getBitmap and clearCache all lock on the
 * cache object, and putBitmap never replaces an existing entry. loadThumbnail decodes a file and
 * scales it to a fixed 160x90 thumbnail but does not store it; callers add the result to the cache
 * themselves.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.BaseAdapter;

import androidx.collection.LruCache;

import image.BitmapLoader;

/**
 * Bitmap缓存适配器基类
 * 
 * 使用LruCache缓存Bitmap，缓存大小约为应用最大可用内存的1/3
 */
public abstract class BitmapCacheAdapter extends BaseAdapter {
    /**
     * LRU缓存，用于存储Bitmap
     */
    public LruCache<Object, Bitmap> bitmapCache;

    /**
     * 构造函数，初始化缓存
     */
    public BitmapCacheAdapter() {
        // 获取应用可用的最大内存，单位是KB
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // 设置缓存大小为最大内存的1/3
        int cacheSize = maxMemory / 3;
        // The capacity and sizeOf are both in KB, so they compare directly. For example, a 256 MB
        // heap limit is 262144 KB, which gives an 87381 KB cache, and a 160x90 ARGB_8888 bitmap at
        // 640 bytes per row counts as 57600 / 1024 = 56 KB.
        bitmapCache = new LruCache<Object, Bitmap>(cacheSize) {
            /**
             * 计算Bitmap的大小
             * 
             * @param key 缓存的键
             * @param value 缓存的值，即Bitmap对象
             * @return Bitmap的大小，单位是KB
             */
            @Override
            public int sizeOf(Object key, Bitmap value) {
                // 计算方式为：每行字节数 * 高度 / 1024
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
    }

    /**
     * 将Bitmap添加到缓存中
     * 
     * @param key 缓存的键
     * @param bitmap 要缓存的Bitmap对象
     */
    public void putBitmap(Object key, Bitmap bitmap) {
        synchronized (bitmapCache) {
            // getBitmap takes the same monitor again, which Java allows for the same thread; an
            // existing key keeps its first Bitmap, and null bitmaps are ignored.
            if (getBitmap(key) == null && bitmap != null) {
                bitmapCache.put(key, bitmap);
            }
        }
    }

    /**
     * 从文件路径加载缩略图
     * 
     * @param context 上下文对象
     * @param filePath 图片文件路径
     * @return 缩放后的Bitmap缩略图，加载失败则返回null
     */
    public Bitmap loadThumbnail(Context context, String filePath) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = false;
        // Decodes the full-size image, because inJustDecodeBounds is false and no inSampleSize is
        // set.
        Bitmap b = BitmapLoader.decodeFile(context, filePath, opt);
        if (b != null) {
            // 将原始图片缩放为160x90的缩略图
            Bitmap p = Bitmap.createScaledBitmap(b, 160, 90, true);
            if (p != null) {
                b.equals(p);
            }
            // The scaling ignores the source aspect ratio, so every returned thumbnail is exactly
            // 160x90.
            return p;
        }
        return null;
    }

    /**
     * 从缓存中获取Bitmap
     * 
     * @param key 缓存的键
     * @return 缓存的Bitmap对象，如果不存在则返回null
     */
    public Bitmap getBitmap(Object key) {
        synchronized (bitmapCache) {
            return bitmapCache.get(key);
        }
    }

    /**
     * 清空缓存，释放内存
     */
    public void clearCache() {
        synchronized (bitmapCache) {
            if (bitmapCache.size() > 0) {
                bitmapCache.evictAll();
            }
        }
    }
}
