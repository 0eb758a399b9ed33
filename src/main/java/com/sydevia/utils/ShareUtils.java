/*
 * Launches the system share chooser for a log file, one image, several images, a video or plain
 * text. Each method builds an ACTION_SEND intent and turns file paths into URIs that suit the
 * Android version: a FileProvider or MediaStore URI on N and later, a file URI before. It then
 * sets the MIME type and subject and starts the chooser with FLAG_ACTIVITY_NEW_TASK from the
 * stored Context. The instance is a lazily created singleton that keeps the Context from its first
 * call.
 */
package com.sydevia.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.storage.FileStorage;
import app.util.AppUtils;

import com.lib.FunSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {
    public static ShareUtils instance;
    public Context context;

    public ShareUtils(Context context) {
        this.context = context;
    }

    /**
     * The first Context passed is kept for the life of the process. Later calls with a different
     * Context get the same instance and the original Context.
     */
    public static ShareUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ShareUtils(context);
        }
        return instance;
    }


    public void shareLogFile(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        // A null path shares only the subject. A path that is missing, is not a regular file, or
        // fails to resolve leaves the intent without a type or stream, but the chooser still
        // opens.
        if (path != null) {
            try {
                File file = new File(path);
                if (file.exists() && file.isFile()) {
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            uri = FileProvider.getUriForFile(context, AppUtils.getPackageName(context) + ".fileProvider", file);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uri = FileProvider.getUriForFile(context, AppUtils.getPackageName(context) + ".fileProvider", file);
                        }
                    } else {
                        uri = Uri.fromFile(file);// 传输图片或者文件 采用流的方式
                    }
                    intent.setType("text/plain");   // 分享文件
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            intent.setType("text/plain");   // 纯文本
        }
        // The subject here is the untranslated literal share_log.
        intent.putExtra(Intent.EXTRA_SUBJECT, "share_log");// 自定义选择框的标题
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(Intent.createChooser(intent, FunSDK.TS("choose_share_type")));// 弹出系统可以分享的图标框,直接分享
    }

    public void shareImage(String imgPath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        if (imgPath != null) {
            try {
                File file = new File(imgPath);
                if (file.exists() && file.isFile()) {
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            // On N and later the image is copied into the MediaStore images
                            // collection and that URI is shared. insertImage can return null, and
                            // then Uri.parse throws, so the FileProvider URI is used instead.
                            uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null));
                        } catch (Exception e) {
                            e.printStackTrace();
                            uri = FileProvider.getUriForFile(context, AppUtils.getPackageName(context) + ".fileProvider", file);
                        }
                    } else {
                        uri = Uri.fromFile(file);// 传输图片或者文件 采用流的方式
                    }
                    shareIntent.setType("image/*");   // 分享图片
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            shareIntent.setType("text/plain");   // 纯文本
        }
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "share_soft");// 自定义选择框的标题
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(Intent.createChooser(shareIntent, FunSDK.TS("choose_share_type")));// 弹出系统可以分享的图标框,直接分享
    }

    public void shareImages(List<String> paths) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        ArrayList<Uri> imageUris = new ArrayList<>();
        // A null list sends plain text. Otherwise the action becomes ACTION_SEND_MULTIPLE and each
        // existing file adds one URI, so a list of only missing files shares an empty URI list.
        if (paths != null) {
            shareIntent.setType("image/*");
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            for (String path : paths) {
                File file = new File(path);
                if (file.exists() && file.isFile()) {
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null));
                        } catch (Exception e) {
                            e.printStackTrace();
                            uri = FileProvider.getUriForFile(context, AppUtils.getPackageName(context) + ".fileProvider", file);
                            // The read grant is added only when the FileProvider fallback is taken
                            // for at least one file.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    } else {
                        uri = Uri.fromFile(file);// 传输图片或者文件 采用流的方式
                    }
                    imageUris.add(uri);
                }
            }
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);   // 分享图片
        } else {
            shareIntent.setType("text/plain");   // 纯文本
        }

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, FunSDK.TS("share_soft"));// 自定义选择框的标题
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(Intent.createChooser(shareIntent, FunSDK.TS("choose_share_type")));// 弹出系统可以分享的图标框,直接分享
    }

    public void shareVideo(String videoPath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        if (videoPath != null) {
            // .fvideo files are refused with a toast before any intent is started.
            if (videoPath.endsWith(".fvideo")) {
                Toast.makeText(context, FunSDK.TS("type_not_support_share"), Toast.LENGTH_LONG).show();
                return;
            }
            try {
                File file = new File(videoPath);
                if (file.exists() && file.isFile()) {
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        ContentValues values = new ContentValues();
                        // Before Android Q a MediaStore video row is inserted with the absolute
                        // DATA path. From Q on, the URI comes from FileStorage.getMediaUri; if
                        // that returns null, Uri.parse throws and the outer catch leaves the
                        // intent without a stream.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
                            values.put(MediaStore.Video.Media.MIME_TYPE, "video/*");
                            uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
                            uri = Uri.parse(FileStorage.getMediaUri(context, videoPath));
                        }
                        // If the MediaStore insert returned no URI, the FileProvider URI is used
                        // instead.
                        if (uri == null) {
                            uri = FileProvider.getUriForFile(context, AppUtils.getPackageName(context) + ".fileProvider", file);
                        }
                    } else {
                        uri = Uri.fromFile(file);// 传输图片或者文件 采用流的方式
                    }
                    shareIntent.setType("video/*");   // 分享视频
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            shareIntent.setType("text/plain");   // 纯文本
        }
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, FunSDK.TS("share_soft"));// 自定义选择框的标题
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(Intent.createChooser(shareIntent, FunSDK.TS("choose_share_type")));// 弹出系统可以分享的图标框,直接分享
    }

    public void shareText(String msg) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("text/plain");   // 纯文本
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, FunSDK.TS("share_soft"));// 自定义选择框的标题
        // msg goes into EXTRA_TEXT as it is. A null msg still opens the chooser with only the
        // subject.
        shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(Intent.createChooser(shareIntent, FunSDK.TS("choose_share_type")));// 弹出系统可以分享的图标框,直接分享
    }

}
