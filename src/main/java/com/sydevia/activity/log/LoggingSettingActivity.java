/*
 * Shows and edits the logging settings: server, port and three on/off icons. It also shows a
 * fourth icon for whether notification-listener access is enabled. onDataLoaded must look up the
 * views first, because loading and click binding both use those fields. Stored values come from
 * PreferenceHelper when the screen opens. The right title-bar icon writes all five values back and
 * closes the screen. The notification icon is not stored; it is refreshed from the system on every
 * resume.
 */
package com.sydevia.activity.log;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.XTitleBar;
import com.sydevia.utils.PermissionHelper;

import app.util.PreferenceHelper;

public class LoggingSettingActivity extends DeviceBaseActivity {
    private EditText serverEdit;
    private EditText portEdit;
    private ImageView ivUiShow;
    private ImageView ivFileShow;
    private ImageView ivNetShow;
    private ImageView ivNotification;

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_logging_setting);
        initViews();
        loadSettings();
        bindClickListeners();
    }

    private void loadSettings() {
        // Each call pairs the unselected image with 0 and the selected image with that icon's
        // value: 1 for UI, 2 for file, 4 for net and 1 for notification.
        setImageRangeTag(R.id.iv_ui_show,       R.drawable.setting_unselect, 0, R.drawable.setting_select, 1);
        setImageRangeTag(R.id.iv_file_show,     R.drawable.setting_unselect, 0, R.drawable.setting_select, 2);
        setImageRangeTag(R.id.iv_net_show,      R.drawable.setting_unselect, 0, R.drawable.setting_select, 4);
        // The notification icon gets no stored value here; onResume sets it from the current
        // permission state.
        setImageRangeTag(R.id.iv_notification,  R.drawable.setting_unselect, 0, R.drawable.setting_select, 1);

        PreferenceHelper prefs = PreferenceHelper.getInstance(this);

        // These defaults apply only when nothing has been saved yet. The port is stored as an int
        // and turned into text for the field.
        serverEdit.setText(prefs.getString("logging_server", "203.0.113.10"));
        portEdit.setText(String.valueOf(prefs.getInt("logging_port", 9911)));

        // With the defaults, UI (1) and file (2) match their selected values, so they start
        // selected; net (0) starts unselected.
        setIntValue(R.id.iv_ui_show,       prefs.getInt("logging_ui",   1));
        setIntValue(R.id.iv_file_show,     prefs.getInt("logging_file", 2));
        setIntValue(R.id.iv_net_show,      prefs.getInt("logging_net",  0));
    }

    private void bindClickListeners() {
        // The activity itself is the listener. Of these icons, onStatusChanged below reacts only
        // to the notification one.
        ivUiShow.setOnClickListener(this);
        ivFileShow.setOnClickListener(this);
        ivNetShow.setOnClickListener(this);
        ivNotification.setOnClickListener(this);
    }

    private void initViews() {
        serverEdit = findViewById(R.id.et_logging_setting_server);
        portEdit = findViewById(R.id.et_logging_setting_port);
        ivUiShow = findViewById(R.id.iv_ui_show);
        ivFileShow = findViewById(R.id.iv_file_show);
        ivNetShow = findViewById(R.id.iv_net_show);
        ivNotification = findViewById(R.id.iv_notification);

        // The left icon closes without saving; only the right icon saves.
        XTitleBar logSetting = findViewById(R.id.log_setting);
        logSetting.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        logSetting.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // Only an empty port is rejected here; a non-numeric or out-of-range port makes
                // parseInt throw before anything is saved, the user is told and the screen stays open.
                if (TextUtils.isEmpty(portEdit.getText().toString())) {
                    Toast.makeText(LoggingSettingActivity.this, FunSDK.TS("请输入端口号"), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    String server = getStringValue(R.id.et_logging_setting_server);
                    int port =  Integer.parseInt(getStringValue(R.id.et_logging_setting_port));
                    int ui =        getIntValueById(R.id.iv_ui_show);
                    int file =      getIntValueById(R.id.iv_file_show);
                    int net =       getIntValueById(R.id.iv_net_show);

                    // Nothing is written until every value has been read and the port parsed, so a
                    // parse failure leaves all five stored values unchanged.
                    PreferenceHelper prefs = PreferenceHelper.getInstance(LoggingSettingActivity.this);
                    prefs.putString("logging_server", server);
                    prefs.putInt("logging_port", port);
                    prefs.putInt("logging_ui",   ui);
                    prefs.putInt("logging_file", file);
                    prefs.putInt("logging_net",  net);
                    // The screen closes only after a successful save.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The same message as for an empty port, so any bad port text gets one prompt.
                    Toast.makeText(LoggingSettingActivity.this, FunSDK.TS("请输入端口号"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is checked on every resume so the icon is correct after the user comes back from
        // the system settings screen opened below.
        int notificationVisible = PermissionHelper.isNotificationListenerEnabled(this) ? 1 : 0;
        setIntValue(R.id.iv_notification, notificationVisible);
    }

    @Override
    public void onStatusChanged(int i) {
        if (i == R.id.iv_notification) {
            // 通知权限设置
            PermissionHelper.openNotificationListenerSettings(this);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // This screen handles no SDK results.
        return 0;
    }

}
