/*
 * Turns a Uri returned by a content picker into a file-system path. It queries the DATA column of
 * the matching MediaStore or Downloads row, or reads the path straight from a file Uri.
 * openImagePicker starts an image chooser, and the Intent it returns is meant for
 * getPathFromIntent, which picks a route by API level. Any unmatched Uri kind gives null.
 */
package com.sydevia.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class FilePathUtils {

    /**
     * Returns the DATA column of the first row only. A null cursor, a missing column or an empty
     * result gives null. Once a cursor is opened, it is closed in every case.
     */
    public static String queryDataColumn(Context mCtx, Uri uri, String selection) {

        Cursor cursor = mCtx.getContentResolver().query(uri, null, selection,
                null, null);

        String data = null;
        if (cursor != null) {
            try {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0 && cursor.moveToFirst()) {
                    data = cursor.getString(index);
                }
            } finally {
                cursor.close();
            }
        }
        return data;
    }

    public static String getPathFromIntent(Context mCtx, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return getPathKitKat(mCtx, intent);
        }
        return getPathPreKitKat(mCtx, intent);
    }

    public static String getPathPreKitKat(Context mCtx, Intent intent) {
        return queryDataColumn(mCtx, intent.getData(), null);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPathKitKat(Context mCtx, Intent intent) {

        Uri uri = intent.getData();
        String path = null;
        // DocumentProvider
        if (DocumentsContract.isDocumentUri(mCtx, uri)) {
            // MediaProvider
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // A media document id has the form type:number. For example, image:42 gives the
                // selection _id=42 against the external images table. An id without a colon makes
                // split[1] throw.
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String selection = MediaStore.Images.Media._ID + "=" + split[1];
                return queryDataColumn(mCtx, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // DownloadsProvider
                String id = DocumentsContract.getDocumentId(uri);

                // The downloads id is parsed as a long, so a non-numeric id gives null.
                try {
                    return queryDataColumn(mCtx,
                            ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads")
                                    , Long.valueOf(id)), null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }

        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // MediaStore (and general)
            return queryDataColumn(mCtx, uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // File
            return uri.getPath();
        }
        // Reached for document Uris from other providers and for schemes other than content and
        // file, so the result here is null.
        return path;
    }

    /**
     * The chosen image comes back in the activity's onActivityResult under this requestCode.
     */
    public static void openImagePicker(Activity mCtx, int requestCode) {
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");
        mCtx.startActivityForResult(pickIntent, requestCode);
    }
}
