/*
 * Shows a non-cancelable explanation dialog before runtime permissions are requested, keeping one
 * dialog per activity. The constructor builds the AlertDialog from the permission-tips layout,
 * translates its texts and binds the views through ViewHolder, which also wires both buttons.
 * Callers fill in the permission text with showPermission or showPermissions, then call show with
 * the OK action. OK runs that action and dismisses. The exit icon calls the stored callback's
 * onDenied and dismisses. PermissionType maps permission names to translated titles and
 * explanations.
 */
package errors;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.sydevia.dialog.BaseWifiDialog;
import com.sydevia.utils.RuntimePermissionHelper;

import java.util.List;

public class PermissionDialog extends BaseWifiDialog {
    /**
     * The last dialog handed out by getInstance, tied to the activity it was built for.
     */
    private static PermissionDialog instance;
    private AlertDialog dialog;
    private ViewHolder holder;
    private View dialogView;
    private View.OnClickListener confirmListener;
    private Activity activity;
    /**
     * Read only by the exit icon; if it is left null, the exit icon just dismisses.
     */
    private RuntimePermissionHelper.PermissionCallback callback;

    public PermissionDialog(Activity activity) {
        this.activity = activity;
        initDialog();
    }

    /**
     * Synchronized lazy cache keyed on activity identity. The same activity gets the existing
     * dialog back, with its earlier listener and texts. A different activity replaces the cache
     * with a fresh dialog.
     */
    public static synchronized PermissionDialog getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new PermissionDialog(activity);
        }
        return instance;
    }

    /**
     * dialogView must be inflated before ViewHolder is created, because its constructor looks up
     * every view in it.
     */
    public final void initDialog() {
        dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_permission_tips, null);
        DeviceBaseActivity.translateTexts(findRootGroup(dialogView));

        dialog.setView(dialogView);
        // Not cancelable, so back and outside taps do nothing; only the OK button or the exit icon
        // closes it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        holder = new ViewHolder();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Replaces any earlier OK action, which matters when getInstance hands back a reused dialog.
     */
    public void show(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        dialog.show();
    }

    public void setCallback(RuntimePermissionHelper.PermissionCallback callback) {
        this.callback = callback;
    }

    /**
     * Sets the title from the type and formats the tips template with the app name, the type title
     * and its content, in that order. Returns the static instance, which is this dialog when it
     * came from getInstance.
     */
    public PermissionDialog showPermission(PermissionType type) {
        holder.tvPermissionTitle.setText(type.title);
        String s = String.format(FunSDK.TS("TR_Permission_Dlg_Permission_Tips"),activity.getResources().getString(R.string.app_name),type.title,type.content);
        holder.tvPermissionTips.setText(s);
        return instance;
    }

    /**
     * Same as showPermission, but the title and content come from PermissionType for the whole
     * list, so camera plus audio shows the combined texts.
     */
    public PermissionDialog showPermissions(List<String> permissions) {
        holder.tvPermissionTitle.setText(PermissionType.getTitle(permissions));
        String s = String.format(FunSDK.TS("TR_Permission_Dlg_Permission_Tips"),activity.getResources().getString(R.string.app_name),PermissionType.getTitle(permissions),PermissionType.getContent(permissions));
        holder.tvPermissionTips.setText(s);
        return instance;
    }

    /**
     * Binds the views once per dialog and fills the fixed texts and icon with the app name. It
     * relies on dialogView and activity already being set.
     */
    private class ViewHolder {
        private LinearLayout layoutRoot;
        private ImageView ivIcon;
        private TextView tvTips;
        private TextView btnOk;
        private TextView tvTitle;
        private ImageView ivExit;
        private TextView tvPermissionTitle;
        private TextView tvPermissionTips;

        private ViewHolder() {
            layoutRoot = dialogView.findViewById(R.id.layoutRoot);
            ivExit = dialogView.findViewById(R.id.ivExit);
            btnOk = dialogView.findViewById(R.id.btn_ok);

            ivIcon = dialogView.findViewById(R.id.iv_icon);
            ivIcon.setBackground(activity.getResources().getDrawable(R.drawable.icon));
            tvTitle = dialogView.findViewById(R.id.tv_title);
            String title = String.format(FunSDK.TS("TR_Permission_Dlg_Title"),activity.getResources().getString(R.string.app_name));
            tvTitle.setText("" + title);
            tvTips = dialogView.findViewById(R.id.tv_tips);
            String s = String.format(FunSDK.TS("TR_Permission_Dlg_Tips"),activity.getResources().getString(R.string.app_name));
            tvTips.setText(s);
            tvPermissionTitle = dialogView.findViewById(R.id.tv_permission_title);
            tvPermissionTips = dialogView.findViewById(R.id.tv_permission_tips);

            // The OK action runs before dismiss, and the stored callback is not called on this
            // path.
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmListener != null) {
                        confirmListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
            ivExit.setOnClickListener(this::closeDialog);
        }

        /**
         * onDenied is reported before the dialog closes; without a callback the icon only
         * dismisses.
         */
        private void closeDialog(View v){
            if (callback != null){
                callback.onDenied();
            }
            dialog.dismiss();
        }

    }


    /**
     * Titles and contents are translated when the enum is first loaded, so they keep the language
     * in effect at that moment.
     */
    public enum PermissionType {
        CAMERA(
                FunSDK.TS("TR_Camera_Permission_Title"),
                FunSDK.TS("TR_Camera_Permission_Content"),
                "android.permission.CAMERA"), //摄像头权限
        RECORD_AUDIO(
                FunSDK.TS("TR_Record_Permission_Title"),
                FunSDK.TS("TR_Record_Permission_Content"),
                "android.permission.RECORD_AUDIO"), //录音权限
        /**
         * Its permission string joins two names with no separator, so a lookup by a single name
         * never selects it. getTitle and getContent reach it only through their explicit pair
         * checks.
         */
        CAMERA_AND_RECORD_AUDIO(
                FunSDK.TS("TR_Camera_Permission_Title") + "\n" + FunSDK.TS("TR_Record_Permission_Title"),
                FunSDK.TS("TR_Video_Talk_Permission_Content") + "  " + FunSDK.TS("TR_Record_Permission_Content"),
                "android.permission.CAMERA" + "android.permission.RECORD_AUDIO"), //摄像头  录音权限
        /**
         * Both storage constants share one title and content, so either permission shows the same
         * text.
         */
        EXTERNAL_STORAGE(
                FunSDK.TS("TR_EXTERNAL_STORAGE_Permission_Title"),
                FunSDK.TS("TR_EXTERNAL_STORAGE_Permission_Content"),
                "android.permission.WRITE_EXTERNAL_STORAGE"), //外部存储权限
        READ_EXTERNAL_STORAGE(
                FunSDK.TS("TR_EXTERNAL_STORAGE_Permission_Title"),
                FunSDK.TS("TR_EXTERNAL_STORAGE_Permission_Content"),
                "android.permission.READ_EXTERNAL_STORAGE"), //外部存储权限
        LOCATION(
                FunSDK.TS("TR_LOCATION_Permission_Title"),
                FunSDK.TS("TR_LOCATION_Permission_Content"),
                "android.permission.ACCESS_FINE_LOCATION"),
        NOTIFICATIONS(
                FunSDK.TS("TR_NOTIFICATIONS_Permission_Title"),
                FunSDK.TS("TR_NOTIFICATIONS_Permission_Content"),
                "android.permission.POST_NOTIFICATIONS"),
        READ_MEDIA_VIDEO(
                FunSDK.TS("TR_READ_MEDIA_VIDEO_Permission_Title"),
                FunSDK.TS("TR_READ_MEDIA_VIDEO_Permission_Content"),
                "android.permission.READ_MEDIA_VIDEO"),

        READ_MEDIA_IMAGE(
                FunSDK.TS("TR_READ_MEDIA_IMAGE_Permission_Title"),
                FunSDK.TS("TR_READ_MEDIA_VIDEO_Permission_Content"),
                "android.permission.READ_MEDIA_IMAGES"),
        NEARBY_WIFI_DEVICES(
                FunSDK.TS("TR_ACCESS_NEARBY_WIFI_Permission_Title"),
                FunSDK.TS("TR_LOCATION_Permission_Content"),
                "android.permission.NEARBY_WIFI_DEVICES"),
        BLUETOOTH_SCAN(
                FunSDK.TS("TR_Common_Blue_Tooth_Permission"),
                FunSDK.TS("TR_Common_Blue_Tooth_Permission_Content"),
                "android.permission.BLUETOOTH_SCAN"), //蓝牙权限
        BLUETOOTH_CONNECT(
                FunSDK.TS("TR_Common_Blue_Tooth_Permission"),
                FunSDK.TS("TR_Common_Blue_Tooth_Permission_Content"),
                "android.permission.BLUETOOTH_CONNECT"), //蓝牙权限
        INSTALL_SHORTCUT(
                FunSDK.TS("TR_Common_ADD_DESK_Permission"),
                FunSDK.TS("TR_Common_ADD_DESK_Permission_Content"),
                "com.android.launcher.permission.INSTALL_SHORTCUT"), // 拖拽到桌面权限
        /**
         * Picked when the list holds ACCESS_FINE_LOCATION and BLUETOOTH_SCAN; its joined
         * permission string is not used for matching.
         */
        BLUETOOTH_AND_LOCATION(
                FunSDK.TS("TR_Common_Blue_Tooth_Permission") + "\n" + FunSDK.TS("TR_LOCATION_Permission_Title"),
                FunSDK.TS("TR_Common_Blue_Tooth_Permission_Content") + " " + FunSDK.TS("TR_LOCATION_Permission_Content"),
                "android.permission.ACCESS_FINE_LOCATION" + "android.permission.BLUETOOTH"), //蓝牙权限
        WRITE_CALENDAR(
                FunSDK.TS("TR_Calendar_Permission"),
                FunSDK.TS("TR_Open_Calendar_Permission_Tips"),
                "android.permission.WRITE_CALENDAR");

        public String title;
        public String content;
        public String permission;

        PermissionType(String title, String content, String permission) {
            this.title = title;
            this.content = content;
            this.permission = permission;
        }

        /**
         * Pair rules come first: location with Bluetooth scan, then camera with audio. Otherwise
         * the first constant in declaration order whose permission is in the list wins, so
         * [ACCESS_FINE_LOCATION, CAMERA] gives the camera title. An empty or unmatched list gives
         * an empty string.
         */
        public static String getTitle(List<String> permissions){
            if (permissions.size() > 1 && permissions.contains("android.permission.ACCESS_FINE_LOCATION")&& permissions.contains("android.permission.BLUETOOTH_SCAN")){
                return BLUETOOTH_AND_LOCATION.title;
            } else if (permissions.size() > 1 && permissions.contains("android.permission.CAMERA") && permissions.contains("android.permission.RECORD_AUDIO")){
                return CAMERA_AND_RECORD_AUDIO.title;
            } else {
                PermissionType[] values = PermissionType.values();
                for (PermissionType value : values) {
                    if (permissions.contains(value.permission)) {
                        return value.title;
                    }
                }
            }
            return "";
        }

        /**
         * Uses the same rules and order as getTitle, so for a given list the content always comes
         * from the same constant as the title.
         */
        public static String getContent(List<String> permissions){
            if (permissions.size() > 1 && permissions.contains("android.permission.ACCESS_FINE_LOCATION")&& permissions.contains("android.permission.BLUETOOTH_SCAN")){
                return BLUETOOTH_AND_LOCATION.content;
            } else if (permissions.size() > 1 && permissions.contains("android.permission.CAMERA") && permissions.contains("android.permission.RECORD_AUDIO")){
                return CAMERA_AND_RECORD_AUDIO.content;
            } else {
                PermissionType[] values = PermissionType.values();
                for (PermissionType value : values) {
                    if (permissions.contains(value.permission)) {
                        return value.content;
                    }
                }
            }

            return "";
        }
    }

}
