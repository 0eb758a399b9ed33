/*
 * saveImage copies a picture into the folder as the preset's id plus ".jpg", overwriting any
 * earlier one. getImagePath and removeImage look only at that file. The folder is made on the
 * first save.
 */
package presetcache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import preset.PresetImageStore;

/**
 * Preset images kept as files in the app's storage, one folder per device and channel, one file
 * per preset id.
 */
public class PresetImageCache implements PresetImageStore {

    public final File dir;

    public PresetImageCache(Context context, String devId, int channel) {
        // For channel 2, the folder is preset/<devId>_2 under the app's files directory.
        dir = new File(context.getFilesDir(), "preset" + File.separator + devId + "_" + channel);
    }

    public final File imageFile(int presetId) {
        return new File(dir, presetId + ".jpg");
    }

    @Override
    public void saveImage(int presetId, String filePath) {
        if (filePath == null) {
            return;
        }
        File src = new File(filePath);
        if (!src.exists()) {
            return;
        }
        // If the folder can't be made, the save is dropped without any signal.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File dst = imageFile(presetId);
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A copy that fails partway is deleted, so getImagePath never returns a half-written
            // picture.
            dst.delete();
        }
    }

    @Override
    public String getImagePath(int presetId) {
        File file = imageFile(presetId);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    @Override
    public void removeImage(int presetId) {
        File file = imageFile(presetId);
        if (file.exists()) {
            file.delete();
        }
    }
}
