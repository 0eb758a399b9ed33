package com.xm.device.idr.ui.visitor.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.activity.doorlock.DoorLockMonitorActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.utils.DeviceUtils;

/**
 * Incoming visitor call of a doorbell, opened from its push: shows the device and what the push
 * tells (lock state and event, battery, smart event). Answer opens the device's live view, hang
 * up closes the screen; an unanswered call closes by itself after RING_TIMEOUT_MS.
 */
public class IDRVisitorActivity extends AppCompatActivity {
    /** Base of the device call service; the backup is used when it fails. */
    public static final String API_BASE_URL = "https://call.service.example/";
    public static final String BACKUP_API_BASE_URL = "https://call-backup.service.example/";
    /** Intent extra naming the user the device is shared from. */
    public static final String SHARE_USER_ID = "share_user_id";
    /** Intent extra naming the visitor (the device side) of a call. */
    public static final String VISITOR_USER_ID = "visitor_user_id";
    /** Cloud and token service addresses of the account's region, set when the region is known. */
    public static String bcloudUrl = "";
    public static String tksUrl = "";

    public static final long RING_TIMEOUT_MS = 30000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String devId;
    private int devType;

    public static void launch(Context context, String sn, String doorLockStatus, String doorLockEvent,
                              String batteryInfo, String smartMsgEvent, SDBDeviceInfo info) {
        Intent intent = new Intent(context, IDRVisitorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("sn", sn);
        intent.putExtra("doorLockStatus", doorLockStatus);
        intent.putExtra("doorLockEvent", doorLockEvent);
        intent.putExtra("batteryInfo", batteryInfo);
        intent.putExtra("smartMsgEvent", smartMsgEvent);
        if (info != null) {
            intent.putExtra("devName", info.getDevName());
            intent.putExtra("devType", info.st_7_nType);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        devId = intent.getStringExtra("sn");
        devType = intent.getIntExtra("devType", 0);
        String devName = intent.getStringExtra("devName");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.DKGRAY);
        TextView title = new TextView(this);
        title.setTextColor(Color.WHITE);
        title.setTextSize(22);
        title.setGravity(Gravity.CENTER);
        title.setText(TextUtils.isEmpty(devName) ? devId : devName);
        root.addView(title);
        TextView tip = new TextView(this);
        tip.setTextColor(Color.WHITE);
        tip.setGravity(Gravity.CENTER);
        tip.setText(FunSDK.TS("Visitor_Call"));
        root.addView(tip);
        for (String key : new String[]{"doorLockStatus", "doorLockEvent", "batteryInfo", "smartMsgEvent"}) {
            String value = intent.getStringExtra(key);
            if (!TextUtils.isEmpty(value)) {
                TextView line = new TextView(this);
                line.setTextColor(Color.LTGRAY);
                line.setGravity(Gravity.CENTER);
                line.setText(value);
                root.addView(line);
            }
        }
        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.CENTER);
        Button hangUp = new Button(this);
        hangUp.setText(FunSDK.TS("Hang_Up"));
        hangUp.setOnClickListener(v -> finish());
        buttons.addView(hangUp);
        Button answer = new Button(this);
        answer.setText(FunSDK.TS("Answer"));
        answer.setOnClickListener(v -> answer());
        buttons.addView(answer);
        root.addView(buttons);
        setContentView(root);

        handler.postDelayed(this::finish, RING_TIMEOUT_MS);
    }

    /** Opens the doorbell's live view and closes the call screen. */
    private void answer() {
        if (TextUtils.isEmpty(devId)) {
            finish();
            return;
        }
        Intent intent = new Intent(this, DeviceUtils.isPortraitDevice(this, devId)
                ? DoorLockMonitorPortraitActivity.class : DoorLockMonitorActivity.class);
        // The monitor screens take four device slots; only the first is filled.
        intent.putExtra("devIds", new String[]{devId, null, null, null});
        intent.putExtra("devTypes", new int[]{devType, 0, 0, 0});
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
