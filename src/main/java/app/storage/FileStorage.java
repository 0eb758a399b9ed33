package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's folders under its private files directory (snapshots, recordings, temp files, push
 * pictures, upgrades, logs, SDK config), and copying media out to the phone's albums.
 */
public class FileStorage {

    /** Reports the end of a restore of legacy media files. */
    public interface CompletionListener {
        void onCompleted(boolean ok);
    }

    private static volatile FileStorage instance;

    private final Context context;
    private final File root;

    private FileStorage(Context context) {
        this.context = context;
        this.root = context.getFilesDir();
    }

    /** The folders of the running application (a new application, as in a new test, gets new ones). */
    public static FileStorage getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        FileStorage current = instance;
        if (current == null || current.context != app) {
            synchronized (FileStorage.class) {
                if (instance == null || instance.context != app) {
                    instance = new FileStorage(app);
                }
                current = instance;
            }
        }
        return current;
    }

    private String dir(String name) {
        return new File(root, name).getAbsolutePath();
    }

    public String getAppPathRoot() {
        return root.getAbsolutePath();
    }

    public String getSnapshotPath() {
        return dir("snapshot");
    }

    public String getVideoRecordPath() {
        return dir("video");
    }

    public String getFilesTempPath() {
        return dir("temp");
    }

    public String getTempImagesPath() {
        return dir("temp" + File.separator + "images");
    }

    public String getTempCapturePath() {
        return dir("temp" + File.separator + "capture");
    }

    public String getPushImgPath() {
        return dir("push" + File.separator + "images");
    }

    public String getPushDownloadPath() {
        return dir("push" + File.separator + "download");
    }

    public String getUpgradeFilesPath() {
        return dir("upgrade");
    }

    public String getReceiveFilesPath() {
        return dir("receive");
    }

    public String getCloudDownloadPath() {
        return dir("cloud_download");
    }

    /** The log folder, ending with a separator so that a file name can follow. */
    public String getLogPath() {
        return dir("log") + File.separator;
    }

    public String getCSDbPath() {
        return dir("csdb");
    }

    /** The SDK's config folder. */
    public String getConfigPath() {
        return dir("config");
    }

    /** The SDK's file of device passwords. */
    public String getPasswordFilePath() {
        return getConfigPath() + File.separator + "password.txt";
    }

    /** The fish-eye parameters cached per device. */
    public String getFeJsonPath() {
        return getConfigPath() + File.separator + "fisheye.json";
    }

    /** Folder of the splash ad's resources, ending with a separator (names are appended). */
    public String getBootAdDir() {
        return dir("ad" + File.separator + "boot") + File.separator;
    }

    public String getBootAdInfoPath() {
        return dir("ad") + File.separator + "boot_ad_info.json";
    }

    public String getInterstitialAdDir() {
        return dir("ad" + File.separator + "interstitial") + File.separator;
    }

    public String getInterstitialAdInfoPath() {
        return dir("ad") + File.separator + "interstitial_ad_info.json";
    }

    /** Where pictures saved to the phone's album go. */
    public String getImgSavePath(Context context) {
        return Environment.DIRECTORY_PICTURES + File.separator + appName(context);
    }

    /** Where videos saved to the phone's album go. */
    public String getVideoSavePath(Context context) {
        return Environment.DIRECTORY_MOVIES + File.separator + appName(context);
    }

    /** A new file name for a cloud video download. */
    public String createM3u8File() {
        File dir = new File(getCloudDownloadPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    /** Creates every folder of the app. */
    public void ensureDirectories() {
        String[] dirs = {getSnapshotPath(), getVideoRecordPath(), getFilesTempPath(), getTempImagesPath(),
                getTempCapturePath(), getPushImgPath(), getPushDownloadPath(), getUpgradeFilesPath(),
                getReceiveFilesPath(), getCloudDownloadPath(), getLogPath(), getCSDbPath(), getConfigPath(),
                getBootAdDir(), getInterstitialAdDir()};
        for (String d : dirs) {
            createDirsUnderPrivate(d);
        }
    }

    /** Creates a folder (and its parents) inside the private files directory. */
    public boolean createDirsUnderPrivate(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        if (!dir.getAbsolutePath().startsWith(root.getAbsolutePath())) {
            return false;
        }
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Moves a password file of an older version (files root) into the config folder. */
    public void migratePasswordFile(Context context) {
        File legacy = new File(root, "password.txt");
        File target = new File(getPasswordFilePath());
        if (legacy.isFile() && !target.exists()) {
            moveFile(legacy, target);
        }
    }

    /** Moves key files of an older version, named after the app's uuid or key, into the config folder. */
    public void migrateEketFiles(Context context, String uuid, String appKey) {
        File[] files = root.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (!f.isFile()) {
                continue;
            }
            String name = f.getName();
            boolean ours = (!TextUtils.isEmpty(uuid) && name.startsWith(uuid))
                    || (!TextUtils.isEmpty(appKey) && name.startsWith(appKey));
            if (ours) {
                File target = new File(getConfigPath(), name);
                if (!target.exists()) {
                    moveFile(f, target);
                }
            }
        }
    }

    /** Temp folders emptied by "clear cache". */
    private File[] tempDirs() {
        return new File[]{new File(getFilesTempPath()), new File(getPushDownloadPath()),
                new File(getCloudDownloadPath()), context.getCacheDir()};
    }

    public long getTempDirsSize() {
        long size = 0;
        for (File d : tempDirs()) {
            size += sizeOf(d);
        }
        return size;
    }

    /** Deletes the contents of the temp folders; the folders stay. */
    public void clearTempFiles() {
        for (File d : tempDirs()) {
            deleteContents(d);
        }
        ensureDirectories();
    }

    /** The media folder of older versions, in the phone's shared storage. */
    private File legacyMediaDir() {
        return new File(Environment.getExternalStorageDirectory(), appName(context));
    }

    /** True when the older versions' shared media folder still holds pictures or videos. */
    public boolean needRestoreFiles(Context context) {
        return countFiles(new File(legacyMediaDir(), "snapshot")) + countFiles(new File(legacyMediaDir(), "video")) > 0;
    }

    public boolean needsMediaPathMigration(Context context) {
        return needRestoreFiles(context);
    }

    /**
     * Copies the older versions' pictures and videos into the app's folders on a worker thread;
     * the listener (may be null) hears the result on the main thread.
     */
    public void restoreFiles(Context context, final CompletionListener listener) {
        new Thread(() -> {
            boolean ok = copyDir(new File(legacyMediaDir(), "snapshot"), new File(getSnapshotPath()))
                    & copyDir(new File(legacyMediaDir(), "video"), new File(getVideoRecordPath()));
            if (ok) {
                deleteContents(legacyMediaDir());
            }
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onCompleted(ok));
            }
        }).start();
    }

    // ---------------------------------------------------------------- albums

    /** Copies a picture into the phone's album; returns where it went, null on failure. */
    public static String saveImageToGallery(Context context, String path) {
        return saveToMediaStore(context, path, false);
    }

    public static String saveVideoToGallery(Context context, String path) {
        return saveToMediaStore(context, path, true);
    }

    public static String saveImageToAlbum(Context context, String path) {
        return saveImageToGallery(context, path);
    }

    public static String saveVideoToAlbum(Context context, String path) {
        return saveVideoToGallery(context, path);
    }

    /** A picture or video (by its extension) copied into the phone's album. */
    public static String saveToAlbum(Context context, String path) {
        String lower = path == null ? "" : path.toLowerCase();
        boolean video = lower.endsWith(".mp4") || lower.endsWith(".h264") || lower.endsWith(".h265")
                || lower.endsWith(".avi") || lower.endsWith(".mov");
        return saveToMediaStore(context, path, video);
    }

    private static String saveToMediaStore(Context context, String path, boolean video) {
        if (context == null || path == null || !new File(path).isFile()) {
            return null;
        }
        File src = new File(path);
        String name = src.getName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, video
                    ? getInstance(context).getVideoSavePath(context) : getInstance(context).getImgSavePath(context));
            Uri collection = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri uri = null;
            try {
                uri = context.getContentResolver().insert(collection, values);
                if (uri != null) {
                    try (OutputStream os = context.getContentResolver().openOutputStream(uri);
                         InputStream in = new FileInputStream(src)) {
                        if (os != null) {
                            copy(in, os);
                            return uri.toString();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (uri != null) {
                    try {
                        context.getContentResolver().delete(uri, null, null);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        File album = Environment.getExternalStoragePublicDirectory(
                video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        File dir = new File(album, appName(context));
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File target = new File(dir, name);
        if (!copyFile(src, target)) {
            return null;
        }
        context.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(target)));
        return target.getAbsolutePath();
    }

    /** A content Uri (through the app's file provider) for sharing a file, as text. */
    public static String getMediaUri(Context context, String path) {
        File file = new File(path);
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file).toString();
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file).toString();
        }
    }

    /** The file path of a content or file Uri; content without one is copied into the receive folder. */
    public static String getRealPathFromUri(Context context, Uri uri) {
        return getPathFromUri(context, uri, null, "received_file");
    }

    /** The same; content without a path is copied into dir (null: the receive folder), named as the Uri ends or defaultName. */
    public static String getPathFromUri(Context context, Uri uri, File dir, String defaultName) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String name = uri.getLastPathSegment() == null ? defaultName : new File(uri.getLastPathSegment()).getName();
        if (dir == null) {
            dir = new File(getInstance(context).getReceiveFilesPath());
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File out = new File(dir, name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            copy(in, os);
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String appName(Context context) {
        CharSequence label = context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
        return label == null ? "" : label.toString();
    }

    // ---------------------------------------------------------------- file helpers

    private static long sizeOf(File f) {
        if (f == null || !f.exists()) {
            return 0;
        }
        if (f.isFile()) {
            return f.length();
        }
        long size = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                size += sizeOf(c);
            }
        }
        return size;
    }

    private static int countFiles(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return 0;
        }
        int n = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File c : children) {
                n += c.isFile() ? 1 : countFiles(c);
            }
        }
        return n;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File c : children) {
            if (c.isDirectory()) {
                deleteContents(c);
            }
            c.delete();
        }
    }

    private static boolean copyDir(File from, File to) {
        File[] children = from.listFiles();
        if (children == null) {
            return true;
        }
        if (!to.exists() && !to.mkdirs()) {
            return false;
        }
        boolean ok = true;
        for (File c : children) {
            File target = new File(to, c.getName());
            ok &= c.isDirectory() ? copyDir(c, target) : copyFile(c, target);
        }
        return ok;
    }

    private static boolean copyFile(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream os = new FileOutputStream(to)) {
            copy(in, os);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void moveFile(File from, File to) {
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (!from.renameTo(to) && copyFile(from, to)) {
            from.delete();
        }
    }

    private static void copy(InputStream in, OutputStream os) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            os.write(buf, 0, n);
        }
    }
}
