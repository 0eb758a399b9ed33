/*
 * Lists one directory at a time for an Android BaseAdapter file browser. loadFiles rebuilds the
 * shared fileList: it skips dot-prefixed names, reuses FileInfo objects cached by absolute path,
 * sorts folders before files, and stores a single type-2 placeholder when nothing remains.
 * enterDirectory and goToParent move around by reloading fileList and notifying the view, and
 * getCount reports zero while only the placeholder is present. The constructor falls back to a
 * storage root when the requested path cannot be loaded.
 */
package app.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.sydevia.data.FileInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FileBrowserAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    /**
     * After a load, holds either the listed entries or exactly one placeholder of type 2.
     */
    public List<FileInfo> fileList;
    /**
     * -1 means nothing is selected; every load resets it to -1.
     */
    public int selectedPosition = -1;
    public String currentPath;
    //文件缓存
    public HashMap<String, FileInfo> infoCache;

    /**
     * loadFiles returns false only for a null or empty path, so the fallback root is used when
     * file is "". On Android Q and later the fallback is MyApplication.cloudPath; before Q it is
     * the external storage directory.
     */
    public FileBrowserAdapter(Context context, String file) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.fileList = new ArrayList<>();
        this.infoCache = new HashMap<>();
        currentPath = file;
        try {
            if (!this.loadFiles(new File(currentPath), 1)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    currentPath = "" + MyApplication.cloudPath;
                } else {
                    currentPath = "" + Environment.getExternalStorageDirectory();
                }
                this.loadFiles(new File(currentPath), 1);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public final boolean loadFiles(File file, int level) throws FileNotFoundException {
        if (file == null || file.getPath().equals("")) {
            return false;
        }
        if (!file.exists()) {
            // A missing directory climbs to its parent and tries again with level 1; if "/a/b/c"
            // is missing but "/a/b" exists, "/a/b" is listed.
            return loadFiles(new File(getParentPath(file.getPath())), 1);
        }
        File[] tmp = file.listFiles();
        // The list is cleared only after the directory is found. If listFiles returns null, for a
        // plain file or on an I/O error, the placeholder is shown.
        fileList.clear();

        if (null != tmp) {
            for (File f : tmp) {
                if (f.getName().startsWith(".")) {
                    continue;
                }

                // An entry seen before is reused from the cache, so the type and level recorded on
                // its first visit are kept.
                if (infoCache.containsKey(f.getAbsolutePath())) {
                    fileList.add(infoCache.get(f.getAbsolutePath()));
                } else {
                    FileInfo fileInfo = new FileInfo();
                    if (f.isDirectory())
                        fileInfo.setType(0);
                    else
                        fileInfo.setType(1);
                    fileInfo.setFileName(f.getName());
                    fileInfo.setPfileName(file.getName());
                    fileInfo.setLevel(level);
                    fileInfo.setPath(f.getParent());
                    infoCache.put(f.getAbsolutePath(), fileInfo);
                    fileList.add(fileInfo);
                }
            }
        }

        // The placeholder stores the listed directory's own path, so goToParent can still compute
        // a parent from the first entry.
        if (fileList.isEmpty()) {
            // Placeholder entry for an empty directory
            FileInfo fileInfo = new FileInfo();
            fileInfo.setType(2);
            fileInfo.setPfileName(file.getName());
            fileInfo.setLevel(level);
            fileInfo.setPath(file.getPath());
            fileList.add(fileInfo);
        } else {
            //排序
            Collections.sort(fileList, fileComparator);
        }
        selectedPosition = -1;
        return true;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Returns null for a placeholder list or an index past the end; a negative index throws inside
     * the try and also ends in null.
     */
    public String getPathAt(int position) {
        try {
            if (position < fileList.size() && fileList.get(0).getType() != 2)
                return fileList.get(position).getPath() + File.separator +
                        fileList.get(position).getFileName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each entry's path is the listed directory, and the placeholder's path is the directory
     * itself, so the first entry's path always gives the current directory. Returns the parent
     * that was loaded, or null when the list is empty or no parent can be found.
     */
    public String goToParent() {
        if (fileList.size() <= 0)
            return null;
        String parPath = null;
        try {
            parPath = getParentPath(fileList.get(0).getPath());
            if (parPath != null)
                loadFiles(new File(parPath), 0);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();//adapter刷新
        return parPath;
    }

    /**
     * 获取上级目录
     */
    public final String getParentPath(String path) {
        if (path == null)
            return "";
        // If StringUtils.contrast matches the path with the cloud path minus its last character,
        // or with the external storage directory, the path is returned unchanged, so goToParent
        // reloads the same directory.
        if (MyApplication.cloudPath != null && StringUtils.contrast(path,
                MyApplication.cloudPath.substring(0,
                        MyApplication.cloudPath.length() - 1)))
            return path;
            // 如果到根目录
        else if (StringUtils.contrast(path, "" + Environment.getExternalStorageDirectory()))
            return path;
        String newPath = null;
        // "/storage/emulated/0/DCIM" gives "/storage/emulated/0"; a path whose only slash is at
        // index 0, such as "/sdcard", gives null.
        int lastSec = path.lastIndexOf("/");
        if (lastSec > 0) {
            newPath = path.substring(0, lastSec);
        }
        return newPath;
    }

    /**
     * Loads the chosen entry one level deeper than its own level. Choosing a file lists nothing,
     * so the placeholder appears.
     */
    public String enterDirectory(int position) {
        if (position < fileList.size() && fileList.get(0).getType() != 2) {
            String newPath = null;
            try {
                newPath = fileList.get(position).getPath() + File.separator +
                        fileList.get(position).getFileName();
                loadFiles(new File(newPath), fileList.get(position).getLevel() + 1);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
            return newPath;
        }

        return null;
    }

    /**
     * Directories sort before files, and names within each group are ordered by String.compareTo,
     * which is case-sensitive, so "B" sorts before "a". Every comparison checks the disk through
     * isDirectory.
     */
    public Comparator<FileInfo> fileComparator = new Comparator<FileInfo>() {
        @Override
        public int compare(FileInfo sec, FileInfo dest) {
            String secPath = sec.getPath() + File.separator + sec.getFileName();
            String destPath = dest.getPath() + File.separator + dest.getFileName();
            File secFile = new File(secPath);
            File destFile = new File(destPath);
            if (secFile.isDirectory() && destFile.isDirectory()) {
                return secFile.getName().compareTo(destFile.getName());
            } else if (secFile.isDirectory() && !destFile.isDirectory()) {
                return -1;
            } else if (destFile.isDirectory() && !secFile.isDirectory()) {
                return 1;
            } else {
                return secFile.getName().compareTo(destFile.getName());
            }
        }
    };

    /**
     * A lone placeholder counts as zero rows, so an empty directory shows an empty list.
     */
    public int getCount() {
        if (fileList != null) {
            if (fileList.size() > 0 && fileList.get(0).getType() == 2)
                return 0;
            else
                return fileList.size();
        }
        return 0;
    }

    /**
     * Items and ids are not exposed; callers get paths through getPathAt.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View view, ViewGroup parent) {
        FileItemHolder holder;
        if (view == null) {
            holder = new FileItemHolder();
            view = inflater.inflate(R.layout.xm_ui_lib_filemanager_filelist, null);
            holder.icon = view.findViewById(sg.bigo.ads.R.id.icon);
            holder.nameText = view.findViewById(R.id.filename);
            view.setTag(holder);
        } else
            holder = (FileItemHolder) view.getTag();

        // The color is reset on every bind because a recycled view may still carry the red
        // selection color.
        holder.nameText.setTextColor(holder.nameText.getResources().getColor(R.color.default_normal_text_color));
        if (fileList.get(position).getType() == 0) {
            holder.icon.setImageResource(R.drawable.xm_ui_lib_folder);
        } else if (fileList.get(position).getType() == 1) {

            holder.icon.setImageResource(R.drawable.xm_ui_lib_file);

            // Only file entries of type 1 turn red when selected; folders never do.
            if (selectedPosition == position) {
                holder.nameText.setTextColor(holder.nameText.getResources().getColor(R.color.invalid_red));
            }
        }
        holder.nameText.setText(fileList.get(position).getFileName());

        return view;
    }

    public class FileItemHolder {
        public ImageView icon;
        public TextView nameText;
    }
}
