/*
 * On Android 10 and above, takes a file passed in by a share (ACTION_SEND) or an open-with
 * (ACTION_VIEW), resolves it to a local path and reports the outcome in a dialog that leads home.
 * It also lists the regular files in the app's cloud folder and lets the user delete them.
 * onDataLoaded sets the layout, finds the views and then runs handleIntent. onNewIntent swaps in
 * the new intent and runs handleIntent again, which rebuilds the list and adapter. goToHome
 * chooses the login or main screen from the stored login type and finishes this one.
 */
package com.sydevia.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.entity.RecelveFile;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.FileUtils;

import app.adapter.ReceiveFileAdapter;
import app.loading.LoadingDialog;
import app.storage.FileStorage;
import listener.ItemActionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ReceiveFileActivity extends DeviceBaseActivity {
    public ListView listView;
    public ArrayList<RecelveFile> fileList;
    public XTitleBar titleBar;
    public ReceiveFileAdapter adapter;
    public ImageView emptyImage;
    public String folderPath;
    /**
     * Cleared at the start of each intent that takes the dialog path, so a path from an earlier
     * share never leaks into the next result.
     */
    public String savedFilePath; // 分享或者第3方打开APP，访问文件资源的地址

    public Context context;

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_receive_file);
        // Folder whose direct files are listed; it is read once here and reused by every
        // handleIntent call.
        folderPath = MyApplication.cloudPath;
        context = this;
        // Must run before handleIntent, which reads listView and emptyImage when it shows or hides
        // the list.
        findViews();
        //  Android 10，文件权限变更，尝试查看是否有分享的文件
        handleIntent();
    }

    /**
     * @name 加载本地文件
     */
    public final ArrayList<RecelveFile> loadFiles(String path) {
        // Lists only the folder's immediate regular files; subfolders are skipped, not descended
        // into. If the folder cannot be listed, listFiles gives null and reading its length
        // throws. The catch then returns the list as it stands, which is empty here.
        ArrayList<RecelveFile> files = new ArrayList<>();
        try {
            File folder = new File(path);
            File[] fileArray = folder.listFiles();

            for (int i = 0; i < fileArray.length; i++) {
                // 读取非文件夹的文件
                if (fileArray[i].isFile()) {
                    RecelveFile file = new RecelveFile();
                    String fileName = fileArray[i].getName();
                    String filePath = fileArray[i].getPath();
                    long size = fileArray[i].length();

                    file.setFilePath(filePath);
                    file.setFileName(fileName);
                    file.setFileSize(size);

                    files.add(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return files;
    }

    /**
     * @name 处理访问文件的资源
     */
    public final void handleIntent() {
        Intent intent = getIntent();
        //  Android 10，文件权限变更，尝试查看是否有分享的文件
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {    //  判断是否是Android 10(Q) 以上，以上可能出现访问分享或第3方打开APP的文件
            if (intent != null) {
                // 识别从哪儿跳转过来的，策略不同（是否需要确认行为）
                int jump = intent.getIntExtra("receive_file_jump_from", 0);

                if (jump == 0) {
                    savedFilePath = null;
                    // The intent from the share or open-with arrives wrapped as a parcelable
                    // extra; its action and data decide how the path is read.
                    Intent pathIntent = intent.getParcelableExtra("receive_file_intent");
                    if (pathIntent != null) {
                        String action = pathIntent.getAction();

                        if (!StringUtils.isStringNULL(action)) {
                            if (Intent.ACTION_SEND.equals(action)) {
                                //  分享跳转过来，直接获取对应的分享的文件资源
                                Uri uri = pathIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                                // A share carries the file as a Uri in EXTRA_STREAM; the helper
                                // turns it into a filesystem path, and an empty result falls
                                // through to the failure dialog below.
                                savedFilePath = FileStorage.getRealPathFromUri(ReceiveFileActivity.this, uri);
                            } else if (Intent.ACTION_VIEW.equals(action)) {
                                //  第3方打开APP，进行确认操作
                                //  此处是通过Uri传递行为的，Uri可分类为File、Content，File因为Android 10，读写权限受限，需要提示确认，而Content则不用
                                String pathScheme = pathIntent.getScheme();

                                // The scheme check is case-insensitive here but case-sensitive for
                                // "content" below.
                                if ("file".equalsIgnoreCase(pathScheme)) {
                                    CommonDialogs.showOkDialog(this, FunSDK.TS("TR_Receive_File_No_Permission_Tip"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            goToHomeStatic(ReceiveFileActivity.this);
                                        }
                                    }, false);
                                    // Returning here skips the dialogs below and the file listing,
                                    // so the list stays unloaded until the user leaves through the
                                    // dialog.
                                    return;
                                } else if ("content".equals(pathScheme)) {
                                    //  Content方式传输文件，可以直接获取
                                    Uri uri = pathIntent.getData();

                                    savedFilePath = FileStorage.getRealPathFromUri(ReceiveFileActivity.this, uri);
                                }
                            }
                        }
                    }

                    // This is reached for an unknown action or scheme too, which gives the failed
                    // dialog. savedFilePath is cleared for each intent, so only a path from this
                    // intent counts here. Every dialog's OK leads home.
                    if (TextUtils.isEmpty(savedFilePath)) {
                        CommonDialogs.showOkDialog(this, FunSDK.TS("TR_Receive_File_Failed_Tip"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goToHomeStatic(ReceiveFileActivity.this);
                            }
                        }, true);
                    } else {
                        CommonDialogs.showOkDialog(this, FunSDK.TS("TR_Receive_File_Success_Tip"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goToHomeStatic(ReceiveFileActivity.this);
                            }
                        }, false);
                    }
                }
            }

            // Runs whether or not a file was received, so the list is refreshed behind any dialog
            // that is showing.
            fileList = loadFiles(folderPath);

            // Shows either the list or the empty image, never both.
            if (fileList.size() == 0) {
                listView.setVisibility(View.GONE);
                emptyImage.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.GONE);
            }

            // A fresh adapter is made on each call, so a new intent rebuilds the list from disk,
            // not from the old fileList.
            adapter = new ReceiveFileAdapter(this, fileList);
            listView.setAdapter(adapter);

            adapter.setListener(new ItemActionListener() {
                @Override
                public void onItemAction(int actionType, int index) {
                    // Action type 0 is the delete action; the listener ignores any other type.
                    if (actionType == 0) {
                        RecelveFile file = fileList.get(index);

                        if (file != null) {
                            // The file is deleted from disk before it is removed from the
                            // in-memory list. The removal matches the same object, so an index
                            // that has shifted cannot remove a different entry.
                            FileUtils.deleteFile(file.getFilePath());
                            fileList.remove(file);
                            final LoadingDialog loadingDialog = LoadingDialog.create(ReceiveFileActivity.this);
                            loadingDialog.showWithMessage(FunSDK.TS("Waiting"));
                            adapter.notifyDataSetChanged();

                            // The loading dialog is dismissed after 1000 ms from the timer's own
                            // thread. Cancelling the timer inside the task ends that thread once
                            // the single run is done.
                            final Timer timer = new Timer();
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    loadingDialog.dismiss();
                                    timer.cancel();
                                }
                            };
                            timer.schedule(task, 1000);

                            // Only the switch to the empty state is needed here, because deleting
                            // can shrink the list but never grow it.
                            if (fileList.size() == 0) {
                                listView.setVisibility(View.GONE);
                                emptyImage.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
        } else {
            // Below Android 10 nothing is received and no list is loaded; the dialog's OK leads
            // home.
            CommonDialogs.showOkDialog(this, FunSDK.TS("TR_Receive_File_Android_Version_Failed_Tips"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToHomeStatic(ReceiveFileActivity.this);
                }
            }, true);
        }
    }

    /**
     * @name 初始化控件
     */
    public final void findViews() {
        listView = findViewById(R.id.lv_receive_list);
        emptyImage = findViewById(R.id.iv_empty);
        titleBar = findViewById(R.id.xtb_receive_file);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                ReceiveFileActivity.this.finish();
            }
        });
    }

    /**
     * @name 跳转Home
     */
    public static void goToHomeStatic(ReceiveFileActivity activity) {
        // Lets the anonymous click listeners reach the instance method through the captured
        // activity.
        activity.goToHome();
    }

    /**
     * @name 跳转Home
     */
    public final void goToHome() {
        // A login type of 0 sends the user to the login page; any other value goes to the main
        // screen.
        if (DataCenter.getInstance().getLoginType(this) == 0) {
            Intent intent = new Intent(this, LoginPageActivity.class);
            this.startActivity(intent);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            this.startActivity(intent);
        }

        // Finishing removes this screen, so back from home does not return to a receive result.
        this.finish();
    }

    /**
     * @name 接收到分享
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent inside handleIntent would still return the first intent and
        // reprocess the old file.
        setIntent(intent);
        handleIntent();
    }

    @Override
    public void onStatusChanged(int eventId) {
    }

    /**
     * SDK results are not used by this screen; each one is answered with 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
