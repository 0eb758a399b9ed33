/*
 * Stores and loads Java-serialized objects as files in the app's cache directory, one file per
 * object name. readObject and writeObject build the same path from the name, and cacheExists lets
 * callers test for the file before reading.
 */
package com.sydevia.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectCache {

    public static File getCacheDir(Context ctx) {
        return ctx.getCacheDir();
    }


    /**
     * Returns null when the file is absent or cannot be read. A file whose stored class no longer
     * matches raises InvalidClassException and is deleted, so later reads return null at once.
     */
    public static Serializable readObject(Context ctx, String objectName) {
        if (!cacheExists(ctx, objectName)) {
            return null;
        }
        String cacheFulllPath = getCacheDir(ctx) + File.separator + objectName;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(cacheFulllPath);
            ois = new ObjectInputStream(fis);
            return (Serializable)ois.readObject();
        } catch(FileNotFoundException ex) {
            // 缓存文件不存在时返回null
        } catch(Exception ex) {
            ex.printStackTrace();
            if(ex instanceof InvalidClassException) {
                File file = new File(cacheFulllPath);
                file.delete();
            }
        } finally {
            try { ois.close(); } catch(Exception ex) {}
            try { fis.close(); } catch(Exception ex) {}
        }
        return null;
    }


    /**
     * Checks existence only. The name is joined to the cache path as is, so a name containing
     * slashes points into a subdirectory.
     */
    public static boolean cacheExists(Context ctx, String objectName) {
        String cacheFulllPath = getCacheDir(ctx).getAbsolutePath() +
                "/" + objectName;
        File cacheFile = new File(cacheFulllPath);
        if(cacheFile.exists()) {
            return true;
        }
        return false;
    }


    /**
     * Overwrites any earlier file under the same name. Returns true once the object is flushed,
     * and false when opening or writing throws.
     */
    public static boolean writeObject(Context ctx, Serializable obj, String objectName) {
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        if (!cacheExists(ctx, objectName)) {
            new File(getCacheDir(ctx), objectName).delete();
        }
        String cacheFulllPath = getCacheDir(ctx) + File.separator + objectName;
        try {
            fos = new FileOutputStream(cacheFulllPath);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
            oos.flush();
            return true;
        } catch(Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try { fos.close(); oos.close(); } catch(Exception ex) {}
        }
    }
}
