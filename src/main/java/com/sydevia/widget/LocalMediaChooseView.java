package com.sydevia.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Filter bar above a local media page: which device (the per-device folders found under the
 * media folder of the page's kind) and how far back (all, today, 7 days, 30 days). Each choice
 * reports the time span in ms (0 for all) and the chosen device folders by serial number (empty
 * for all devices).
 */
public class LocalMediaChooseView extends LinearLayout {
    /** Kinds of media, as the media pages use them. */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE = 2;
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final long[] DURATIONS = {0, DAY, 7 * DAY, 30 * DAY};
    private static final String[] DURATION_KEYS = {"TR_All", "Today", "TR_Last_7_Days", "TR_Last_30_Days"};

    public interface MediaChooseListener {
        void onMediaChoosed(long duration, HashMap<String, String> pathMap);
    }

    public TextView deviceText;
    public TextView timeText;
    public MediaChooseListener listener;
    public int type = TYPE_IMAGE;
    /** Device folders of the shown kind: serial number to folder. */
    public final List<String[]> devices = new ArrayList<>();
    /** The chosen serial number, null for all devices. */
    public String chosenDevice;
    public int chosenDuration;

    public LocalMediaChooseView(Context context) {
        this(context, null);
    }

    public LocalMediaChooseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        deviceText = createChooser(context);
        timeText = createChooser(context);
        deviceText.setOnClickListener(this::showDeviceMenu);
        timeText.setOnClickListener(this::showTimeMenu);
        updateTexts();
    }

    private TextView createChooser(Context context) {
        TextView text = new TextView(context);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(Gravity.CENTER);
        text.setSingleLine(true);
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return text;
    }

    public void setOnMediaChoosedListener(MediaChooseListener listener) {
        this.listener = listener;
    }

    /**
     * Reads again which devices have media of the kind (TYPE_IMAGE or TYPE_VIDEO). A chosen device
     * that has none left falls back to all devices.
     */
    public void refresh(int type) {
        this.type = type;
        devices.clear();
        String root = type == TYPE_IMAGE ? MyApplication.getCachePath() : MyApplication.getMediaPath();
        File[] dirs = root == null ? null : new File(root).listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir.isDirectory() && hasFiles(dir)) {
                    devices.add(new String[]{dir.getName(), dir.getAbsolutePath()});
                }
            }
        }
        if (chosenDevice != null && findDevice(chosenDevice) == null) {
            chosenDevice = null;
        }
        updateTexts();
    }

    private static boolean hasFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            if (file.isFile() || (file.isDirectory() && hasFiles(file))) {
                return true;
            }
        }
        return false;
    }

    private String[] findDevice(String sn) {
        for (String[] device : devices) {
            if (device[0].equals(sn)) {
                return device;
            }
        }
        return null;
    }

    /** The device's name where the account holds it, else its serial number. */
    private static String deviceName(String sn) {
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(sn);
        if (info != null && !TextUtils.isEmpty(info.getDevName())) {
            return info.getDevName();
        }
        return sn;
    }

    private void updateTexts() {
        deviceText.setText(chosenDevice == null ? FunSDK.TS("TR_All_Devices") : deviceName(chosenDevice));
        timeText.setText(FunSDK.TS(DURATION_KEYS[chosenDuration]));
    }

    private void showDeviceMenu(View anchor) {
        PopupMenu menu = new PopupMenu(getContext(), anchor);
        menu.getMenu().add(Menu.NONE, 0, 0, FunSDK.TS("TR_All_Devices"));
        for (int i = 0; i < devices.size(); i++) {
            menu.getMenu().add(Menu.NONE, i + 1, i + 1, deviceName(devices.get(i)[0]));
        }
        menu.setOnMenuItemClickListener(item -> {
            int index = item.getItemId() - 1;
            chosenDevice = index >= 0 && index < devices.size() ? devices.get(index)[0] : null;
            onChosen();
            return true;
        });
        menu.show();
    }

    private void showTimeMenu(View anchor) {
        PopupMenu menu = new PopupMenu(getContext(), anchor);
        for (int i = 0; i < DURATION_KEYS.length; i++) {
            menu.getMenu().add(Menu.NONE, i, i, FunSDK.TS(DURATION_KEYS[i]));
        }
        menu.setOnMenuItemClickListener(item -> {
            chosenDuration = item.getItemId();
            onChosen();
            return true;
        });
        menu.show();
    }

    private void onChosen() {
        updateTexts();
        HashMap<String, String> pathMap = new HashMap<>();
        String[] device = chosenDevice == null ? null : findDevice(chosenDevice);
        if (device != null) {
            pathMap.put(device[0], device[1]);
        }
        if (listener != null) {
            listener.onMediaChoosed(DURATIONS[chosenDuration], pathMap);
        }
    }
}
