package mediapresenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.mobile.main.MyApplication;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.localset.LocalVideoActivity;
import com.ui.controls.ButtonCheck;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import gallery.AlarmItem;
import gallery.AlarmItemImpl;
import mediamvp.MediaPresenter;
import mediamvp.MediaView;

/**
 * Reads the pictures under the snapshot folder and the videos under the record folder (each
 * holds one folder per device, then one per day), hands them to the view, opens a tapped file and
 * enters edit mode on a long press.
 */
public class MediaPresenterImpl implements MediaPresenter {
    public MediaView view;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public MediaPresenterImpl(MediaView view) {
        this.view = view;
    }

    /** The folder that holds the media of the given kind. */
    public static String getMediaRoot(int type) {
        return type == TYPE_IMAGE ? MyApplication.getCachePath() : MyApplication.getMediaPath();
    }

    /** Whether the file name is one of the given kind. */
    public static boolean isMediaFile(String name, int type) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        String lower = name.toLowerCase();
        if (type == TYPE_IMAGE) {
            return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
        }
        return lower.endsWith(".mp4") || lower.endsWith(".fvideo") || lower.endsWith(".fyuv");
    }

    /** Every file of the kind under the folder and its subfolders. */
    public static void collectFiles(File dir, int type, List<File> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectFiles(file, type, out);
            } else if (file.length() > 0 && isMediaFile(file.getName(), type)) {
                out.add(file);
            }
        }
    }

    public final List<AlarmItem> readMedia(int type, HashMap<String, String> pathMap, long duration) {
        List<File> files = new ArrayList<>();
        String root = getMediaRoot(type);
        if (root != null) {
            collectFiles(new File(root), type, files);
        }
        long since = duration > 0 ? System.currentTimeMillis() - duration : 0;
        List<AlarmItem> items = new ArrayList<>();
        for (File file : files) {
            if (since > 0 && file.lastModified() < since) {
                continue;
            }
            if (pathMap != null && !pathMap.isEmpty() && !isUnder(file, pathMap)) {
                continue;
            }
            items.add(new AlarmItemImpl(file.getAbsolutePath()));
        }
        return items;
    }

    private static boolean isUnder(File file, HashMap<String, String> pathMap) {
        String path = file.getAbsolutePath();
        for (String dir : pathMap.values()) {
            if (!TextUtils.isEmpty(dir) && path.startsWith(new File(dir).getAbsolutePath() + File.separator)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadMedia() {
        view.onMediaLoaded(readMedia(TYPE_IMAGE, null, 0), readMedia(TYPE_VIDEO, null, 0));
    }

    @Override
    public void filterMedia(HashMap<String, String> pathMap, long duration, int type) {
        List<AlarmItem> items = readMedia(type, pathMap, duration);
        if (type == TYPE_IMAGE) {
            view.onMediaLoaded(items, null);
        } else {
            view.onMediaLoaded(null, items);
        }
    }

    @Override
    public AlarmItemImpl createMediaItem(String path, String dir, String name, int type) {
        if (TextUtils.isEmpty(path) || !isMediaFile(name, type)) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        return new AlarmItemImpl(file.getAbsolutePath());
    }

    /** A picture was saved (code 0): shown at once on the pictures page. */
    @Override
    public void onEvent(int event, String msg) {
        postAdded(msg, TYPE_IMAGE);
    }

    /** A video was saved or downloaded: shown at once on the videos page. */
    @Override
    public void send(int event, String msg) {
        postAdded(msg, TYPE_VIDEO);
    }

    private void postAdded(String path, int type) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        String dir = file.getParent();
        String name = file.getName();
        // Saves may be reported from a worker thread; the view is only touched on the main one.
        mainHandler.post(() -> {
            if (type == TYPE_IMAGE) {
                view.onImageAdded(path, dir, name);
            } else {
                view.onVideoAdded(path, dir, name);
            }
        });
    }

    @Override
    public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
        return view.onButtonClick(button, isChecked);
    }

    /**
     * Outside edit mode a tap opens the file: a picture in the picture viewer with every picture
     * shown, a video in the player. In edit mode the adapter has already toggled the item.
     */
    @Override
    public void onItemClick(View itemView, List<AlarmItem> displayItems, int position, boolean isSelectionMode) {
        if (isSelectionMode || displayItems == null || position < 0 || position >= displayItems.size()) {
            return;
        }
        AlarmItem item = displayItems.get(position);
        String path = item.getPath();
        if (TextUtils.isEmpty(path) || view.getHostActivity() == null) {
            return;
        }
        Intent intent;
        if (isMediaFile(path, TYPE_VIDEO)) {
            intent = new Intent(view.getHostActivity(), LocalVideoActivity.class);
            intent.putExtra("filePath", path);
        } else {
            ArrayList<String> images = new ArrayList<>();
            int index = 0;
            for (AlarmItem shown : displayItems) {
                if (shown.getItemType() == 0 && !TextUtils.isEmpty(shown.getPath())) {
                    if (shown == item) {
                        index = images.size();
                    }
                    images.add(shown.getPath());
                }
            }
            intent = new Intent(view.getHostActivity(), LocalImageShowActivity.class);
            intent.putExtra("isLocal", true);
            intent.putStringArrayListExtra("imageList", images);
            intent.putExtra("position", index);
        }
        view.getHostActivity().startActivity(intent);
    }

    /** A long press outside edit mode enters it on the page shown. */
    @Override
    public void onItemLongClick(View itemView, AlarmItem item, int position, boolean isSelectionMode) {
        if (!isSelectionMode) {
            view.setEditMode(view.getCurrentAdapter(), true);
        }
    }
}
