/*
 * Zips a folder tree. zipFolder opens the output and passes the folder's parent as prefix, then
 * addToZip walks the tree recursively. Every entry name therefore starts with the folder's own
 * name, so "/sdcard/logs" gives entries like "logs/a.txt".
 */
package com.sydevia.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    public static void addToZip(String prefix, String name, ZipOutputStream zout)
            throws Exception {
        if (zout == null) {
            return;
        }

        // prefix + name is the path on disk, while name alone becomes the entry name inside the
        // archive.
        File file = new File(prefix + name);
        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(name);
            FileInputStream in = new FileInputStream(file);
            try {
                zout.putNextEntry(zipEntry);
                byte[] buf = new byte[4096];
                int bytes_read;
                while ((bytes_read = in.read(buf)) != -1) {
                    zout.write(buf, 0, bytes_read);
                }
            } finally {
                in.close();
            }
            zout.closeEntry();
        } else {
            // An empty folder is kept as an entry ending in a separator, so it is restored on
            // extraction.
            String fl[] = file.list();
            if (fl.length > 0) {
                for (int i = 0; i < fl.length; i++) {
                    addToZip(prefix + name + "/", fl[i], zout);
                }
            } else {
                ZipEntry zipEntry = new ZipEntry(name + File.separator);
                zout.putNextEntry(zipEntry);
                zout.closeEntry();
            }
        }
    }

    public static void zipFolder(String src, String dst)
            throws Exception {

        ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(dst));
        try {
            File src1 = new File(src);

            addToZip(src1.getParent() + File.separator, src1.getName(), zout);

            // finish writes the archive's central directory, and close in finally releases the
            // file even when adding fails.
            zout.finish();
        } finally {
            zout.close();
        }
    }
}
