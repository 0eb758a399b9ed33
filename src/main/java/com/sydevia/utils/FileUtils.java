/*
 * Static helpers for local files: readable size strings, recursive copy, delete and size of
 * directory trees, existence and type checks, whole-file byte and text read/write, renaming, a
 * path cleanup and a media-scanner broadcast. Directory walks recurse through File.listFiles.
 * copyDirectory calls copyFile for each file and calls itself for each subfolder. clearDirectory
 * and clearDirectoryContents pass each child to deleteRecursively. Many methods catch their own
 * exceptions and report failure as false or 0, while readFileBytes and writeFile let IOException
 * reach the caller.
 */
package com.sydevia.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class FileUtils {

    /**
     * Picks the largest unit the size reaches, dividing by 1024 per step, and formats with "#.00",
     * so 1536 gives "1.50KB" and 5 gives "5.00B"; zero is special-cased to "0B". DecimalFormat
     * uses the default locale, so the decimal mark may be a comma.
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        return size == 0 ? "0B" :
                size < 1024 ? df.format((double) size) + "B" :
                        size < 1024 * 1024 ? df.format(size / 1024d) + "KB" :
                                size < 1024 * 1024 * 1024 ? df.format(size / 1024d / 1024d) + "MB" : df.format(size / 1024d / 1024d / 1024d) + "GB";
    }

    /**
     * f says which unit the input is already in: 0 for bytes, 1 for K, 2 for M, and each tier then
     * moves the suffix up one step. For example 2048 gives "2.00K" with f=0 and "2.00M" with f=1.
     * Any other f returns the empty string; zero returns "0.00" plus the base unit.
     */
    public static String formatSizeWithUnit(long size, int f) {
        String str = "";
        DecimalFormat df = new DecimalFormat("#.00");
        if (f == 0) {
            return size == 0 ? "0.00B" :
                    size < 1024 ? df.format((double) size) + "B" :
                            size < 1024 * 1024 ? df.format(size / 1024d) + "K" :
                                    size < 1024 * 1024 * 1024 ? df.format(size / 1024d / 1024d) + "M" : df.format(size / 1024d / 1024d / 1024d) + "G";
        } else if (f == 1) {
            return size == 0 ? "0.00K" :
                    size < 1024 ? df.format((double) size) + "K" :
                            size < 1024 * 1024 ? df.format(size / 1024d) + "M" :
                                    size < 1024 * 1024 * 1024 ? df.format(size / 1024d / 1024d) + "G" : df.format(size / 1024d / 1024d / 1024d) + "T";
        } else if (f == 2) {
            return size == 0 ? "0.00M" :
                    size < 1024 ? df.format((double) size) + "M" :
                            size < 1024 * 1024 ? df.format(size / 1024d) + "G" :
                                    size < 1024 * 1024 * 1024 ? df.format(size / 1024d / 1024d) + "T" : df.format(size / 1024d / 1024d / 1024d) + "P";
        }

        return str;
    }

    /**
     * 复制整个目录的内容
     *
     * @param srcDir 待复制目录
     * @param desDir 目标目录
     */
    public static boolean copyDirectory(String srcDir, String desDir) {
        // Fails early if the source is missing or is a file, or the destination is blank or an
        // existing file; an existing destination directory is merged into rather than replaced.
        if (!exists(srcDir) || isFile(srcDir) || StringUtils.isStringNULL(desDir) || isFile(desDir))
            return false;
        boolean flag = false;
        try {
            // mkdirs also creates any missing parent folders of the destination.
            if (!exists(desDir)) {
                File mkRes = new File(desDir);
                mkRes.mkdirs();
            }
            File file = new File(srcDir);
            // listFiles returns null on an I/O error, and that ends the copy with false.
            File[] files = file.listFiles();
            if (null == files) {
                return false;
            }
            // Each entry keeps its own name under the destination, and subfolders recurse, so the
            // whole tree is copied depth-first.
            for (File file_temp : files) {
                if (file_temp.isFile()) {
                    flag = copyFile(file_temp.getPath(), desDir + File.separator + file_temp.getName());
                } else {
                    flag = copyDirectory(file_temp.getPath(), desDir + File.separator + file_temp.getName());
                }
            }
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }

        return flag;
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @param newPath String 复制后路径 如：f:/fqf.txt
     */
    public static boolean copyFile(String oldPath, String newPath) {
        // Streams the source into newPath in 1444-byte chunks, creating or truncating the
        // destination. The nested finally blocks close the output first and then the input, even
        // when a read or write throws. Any exception is logged and turns into a false result.
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldFile = new File(oldPath);
            if (oldFile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                try {
                    FileOutputStream fs = new FileOutputStream(newPath);
                    try {
                        byte[] buffer = new byte[1444];
                        while ((byteread = inStream.read(buffer)) != -1) {
                            bytesum += byteread; //字节数 文件大小
                            // The running byte total is printed after every chunk.
                            System.out.println(bytesum);
                            fs.write(buffer, 0, byteread);
                        }
                    } finally {
                        fs.close();
                    }
                } finally {
                    inStream.close();
                }
                return true;
            } else {
                return true;
            }
        } catch (Exception e) {
            System.out.println(FunSDK.TS("Error copying a single file operation"));
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除文件夹
     *
     * @param root
     * @return Boolean
     */
    public static boolean deleteRecursively(File root) {
        // Walks the tree depth-first and deletes each child before its parent folder, because
        // File.delete only removes a directory once it is empty.
        if (root == null) {
            return false;
        }
        if (!root.exists()) {
            return false;
        }
        if (root.isFile()) {
            root.delete();
            return false;
        }
        if (root.isDirectory()) {
            File[] files = root.listFiles();
            // An empty folder, or one whose listing is null, is deleted directly, and the result
            // of that delete is returned.
            if (files == null || files.length == 0) {
                return root.delete();
            }
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i]);
            }
            root.delete();
        }
        return true;
    }

    /**
     * 删除指定filePath文件
     *
     * @param filePath
     * @return Boolean
     */
    public static boolean deleteFile(String filePath) {
        // Returns true only when a non-empty path names an existing file or directory that
        // File.delete removed; a directory is removed only when it is already empty.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                return file.delete();
            }
        }
        return false;
    }

    /**
     * 安全删除文件夹下所有内容
     *
     * @param root
     * @return Boolean
     */
    public static boolean clearDirectoryContents(File root) {
        // Empties root but keeps the folder itself.
        return clearDirectory(root, false);
    }

    /**
     * 删除指定文件或文件夹
     * <p>
     * 若root指定的是文件夹，del决定是否删除该文件夹；若root指定是文件则可忽略del值
     *
     * @param root
     * @param del  true：删除文件夹 false：不删除文件夹
     * @return Boolean
     */
    public static boolean clearDirectory(File root, boolean del) {
        // Children are removed through deleteRecursively, so nested trees go too. The result is
        // true for any existing root, whatever the individual deletes report, and false only for
        // null or a missing path.
        if (root == null) {
            return false;
        }
        if (!root.exists()) {
            return false;
        }
        if (root.isDirectory()) {
            File[] files = root.listFiles();
            if (files == null || files.length == 0) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i]);
            }
            if (del) {
                root.delete();
            }
        } else if (root.isFile()) {
            root.delete();
        }
        return true;
    }

    /**
     * Removes every space and colon, so "AA:BB CC" becomes "AABBCC"; input that
     * StringUtils.isStringNULL rejects is returned unchanged.
     */
    public static String stripSpacesAndColons(String str) {
        if (!StringUtils.isStringNULL(str)) {
            str = str.replace(" ", "");
            str = str.replace(":", "");
        }
        return str;
    }

    @SuppressLint("SimpleDateFormat")
    public static void scanMediaFile(Context context, String absPath) {
        Uri data = Uri.parse("file://" + absPath);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
    }

    /**
     * Returns the text after the last dot, so "clip.mp4" gives "mp4" and "a.tar.gz" gives "gz". A
     * name with no dot, or whose last dot is its first character such as ".nomedia", yields a
     * single space rather than an empty string.
     */
    public static String getFileExtension(File file) {
        String f = file.getName();
        return f.lastIndexOf(".") != -1 && f.lastIndexOf(".") != 0 ?
                f.substring(f.lastIndexOf(".") + 1) : " ";
    }

    /**
     * Get the size of a file or directory in bytes
     *
     * @param f
     * @return Long
     */
    public static long getFileSize(File f) {
        // Directories are summed recursively through getDirectorySize; if that throws, the error
        // is logged and 0 is returned.
        long size = 0;
        try {
            if (f.isDirectory()) {
                size = getDirectorySize(f);
            } else {
                size = f.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Get the size of a file or directory in bytes
     *
     * @param f filePath the file path
     * @return Long
     */
    public static long getFileSize(String f) {
        // Works like the File overload but takes a path; a missing path reports 0 because
        // File.length returns 0 for it.
        long size = 0;
        File file = new File(f);
        try {
            if (file.isDirectory()) {
                size = getDirectorySize(file);
            } else {
                size = file.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Adds up the lengths of all regular files below dir at any depth. Folders themselves add
     * nothing, and any exception is left to the caller.
     */
    public static long getDirectorySize(File dir) throws Exception {
        long size = 0;
        File flist[] = dir.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getDirectorySize(flist[i]);
            } else {
                size = size + flist[i].length();
            }
        }
        return size;
    }

    /**
     * 判断是否是文件
     *
     * @param path
     * @return boolean
     */
    public static boolean isFile(String path) {
        // True only for an existing regular file; null, missing paths and directories give false.
        if (null != path) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取文件大小
     *
     * @param path
     * @return long
     */
    public static long getFileLength(String path) {
        // Returns the length in bytes of an existing regular file, and 0 for directories, missing
        // paths and null.
        if (null != path) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                return file.length();
            }
        }

        return 0;
    }

    /**
     * 判断文件是否存在
     *
     * @param fullName 文件全路径
     * @return true/false
     */
    public static boolean exists(String fullName) {
        // A null name makes the File constructor throw NullPointerException, which is caught here
        // so the result is false.
        try {
            File f = new File(fullName);
            return f.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the whole file into one array sized by available(). The stream is closed in finally,
     * and IOException, including a missing file, goes to the caller.
     */
    public static byte[] readFileBytes(String filePath) throws IOException {
        File file = new File(filePath);
        FileInputStream in = new FileInputStream(file);

        byte[] bytes;
        try {
            bytes = new byte[in.available()];
            in.read(bytes);
        } finally {
            in.close();
        }
        return bytes;
    }

    public static boolean renameFile(File srcFile, File destFile) {
        if (null == srcFile || null == destFile) {
            return false;
        }

        // Returns the result of File.renameTo, or false when either file is null.
        return srcFile.renameTo(destFile);
    }

    /**
     * Overwrites the file with content encoded in the platform default charset; failures propagate
     * to the caller.
     */
    public static void writeFile(String filePath, String content) throws IOException {
        File file = new File(filePath);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes());
        } finally {
            out.close();
        }
    }

    /**
     * Overwrites the file with bytes and reports success as a boolean instead of throwing; the
     * stream is closed even when the write fails.
     */
    public static boolean writeFileBytes(String filePath, byte[] bytes) {
        File file = new File(filePath);

        try {
            FileOutputStream out = new FileOutputStream(file);

            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
