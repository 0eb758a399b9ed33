/*
 * Browses the file system as a list and returns a chosen path to the caller. The title bar text
 * serves both as the displayed current path and as the value onOk returns under "save_path". List
 * taps and the title bar's back action ask FileBrowserAdapter for a new path and update that
 * title. An optional "file_suffix" extra limits when OK is enabled.
 */
package com.sydevia.activity.localset;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import app.adapter.FileBrowserAdapter;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.XTitleBar;
import com.sydevia.utils.StatusBarUtils;

import java.io.File;

import sg.bigo.ads.R;

public class FileManagerActivity extends ListActivity {
    public String currentPath = null;
    public FileBrowserAdapter   fileAdapter   = null;
    public XTitleBar xb_file_manager;
    public Button xm_ui_lib_ok;
    public String fileSuffix;

    /**
     * Takes the path the adapter reports from goToParent; when that path is null or empty, nothing
     * changes.
     */
    public final void refreshPathState() {
        String path = fileAdapter.goToParent();
        if (!StringUtils.isStringNULL(path)) {
            File f = new File(path);
            xb_file_manager.setTitleText(path);
            // OK is allowed when no suffix was requested, or when the path is a file ending in it;
            // for example, suffix ".mp4" enables "/sdcard/a.mp4" but not a folder.
            if (StringUtils.isStringNULL(fileSuffix) || (path.endsWith(fileSuffix) && !f.isDirectory())) {
                xm_ui_lib_ok.setEnabled(true);
            } else {
                xm_ui_lib_ok.setEnabled(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.connect.cofeonline.smart.R.layout.xm_ui_lib_filemanager);

        applyStatusBarStyle();
        xb_file_manager = findViewById(com.connect.cofeonline.smart.R.id.xb_file_manager);
        // Placeholder title, replaced by initFromIntent with the requested start path.
        xb_file_manager.setTitleText(Environment.getExternalStorageDirectory() + "");
        xb_file_manager.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                refreshPathState();
            }
        });
        xm_ui_lib_ok   = findViewById(com.connect.cofeonline.smart.R.id.xm_ui_lib_ok);
        // Must run after xm_ui_lib_ok is found, because it sets the button's enabled state, and
        // before setListAdapter, because it creates fileAdapter.
        initFromIntent();
        setListAdapter(fileAdapter);
    }

    public final void initFromIntent() {
        Intent intent = getIntent();
        currentPath = intent.getStringExtra("cur_path");
        fileSuffix  = intent.getStringExtra("file_suffix");
        // Without a "cur_path" extra, the browser starts at external storage.
        if (currentPath == null) {
            currentPath = Environment.getExternalStorageDirectory() + "";
        }
        // With a suffix set, OK starts disabled until a matching file is chosen.
        xm_ui_lib_ok.setEnabled(StringUtils.isStringNULL(fileSuffix));
        xb_file_manager.setTitleText(currentPath);
        fileAdapter = new FileBrowserAdapter(this, currentPath);
    }

    public void applyStatusBarStyle() {
        // Failures are only printed, so a styling error does not stop the page from opening.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Android 6.0以上 设置状态栏颜色、文字
                StatusBarUtils.applyStatusBarMode(this, true);
                // 透明状态栏
                StatusBarUtils.setTransparentStatusBar(this);
            } else {
                // 兼容低版本、状态栏设为黑色
                StatusBarUtils.setStatusBarColor(this, R.color.black);
            }
            // 状态栏使用，调整标题、内容布局间距
            StatusBarUtils.fitContentToStatusBar(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCancel(View v){
        FileManagerActivity.this.finish();
    }

    public void onOk(View v) {
        Intent intent = new Intent();
        // Returns whatever path the title currently shows, whether file or folder.
        intent.putExtra("save_path", xb_file_manager.getTitleText());
        setResult(RESULT_OK, intent);
        FileManagerActivity.this.finish();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Applies the same enable rule as refreshPathState to the path the adapter returns for the
        // tapped entry.
        String path = fileAdapter.enterDirectory(position);
        if (!StringUtils.isStringNULL(path)) {
            File f = new File(path);
            xb_file_manager.setTitleText(path);
            if (StringUtils.isStringNULL(fileSuffix) || (path.endsWith(fileSuffix) && !f.isDirectory())) {
                xm_ui_lib_ok.setEnabled(true);
            } else {
                xm_ui_lib_ok.setEnabled(false);
            }
        }

    }
}
