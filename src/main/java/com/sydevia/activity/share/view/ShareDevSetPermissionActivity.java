/*
 * Lets the user pick which permissions go with sharing one device, then hands the choice back by
 * posting a ShareDevPermission on EventBus and closing. start packs the device id, the current
 * permission list, the share type and a share-manager flag into the Intent. onDataLoaded sets the
 * layout, binds the views and builds the permission grid from those extras, marking the items
 * already granted. Account sharing and the modify button post the comma-joined keys straight away,
 * while QR sharing first builds an encrypted device-info string, saves it through
 * FunSDK.SysAppInfoSave and waits for OnFunSDKResult to post the event with the returned key and
 * expiry.
 */
package com.sydevia.activity.share.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import com.alibaba.fastjson.JSON;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.data.ShareDevPermission;
import com.sydevia.utils.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import errors.ErrorHandler;

import org.json.JSONObject;

import app.util.PreferenceHelper;

import share.ShareManager;

/**
 * 设置设备分享权限页面
 */
public class ShareDevSetPermissionActivity extends DeviceBaseActivity {
    public ListSelectItem selectAllSwitch; //全选
    public RecyclerView permissionList; //权限列表
    public BtnColorBK shareButton; //分享按钮
    public ButtonCheck shareCodeCheck; //扫码分享
    public ButtonCheck shareAccountCheck; //账号分享
    /**
     * This list backs the grid directly, because the adapter holds this same list object. Changing
     * an item's selected flag and notifying the adapter is enough to redraw.
     */
    public List<PermissionItem> permissionItems = new ArrayList<>();
    public PermissionAdapter permissionAdapter;
    /**
     * Read from the Intent, with 2 when absent. A value of 3 switches the page to the
     * modify-permissions layout, and the value is posted back unchanged on the account-share path.
     */
    public int shareType;
    public String devId;
    /**
     * Holds the comma-joined keys of the selected items. It is rebuilt on each share action and
     * read again by OnFunSDKResult when the QR-code save returns.
     */
    public String permissionsString = "";
    public TextView shareManagerText; //分享管理

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_share_dev_set_permission);
        // initView must come before initData, which sets switch states and the adapter on the
        // views that initView binds.
        initView();
        initData();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // The progress bar shown before SysAppInfoSave is dismissed on any SDK result, whatever
        // its message id.
        getBarHelper().dismiss();
        // SysAppInfoSave
        if (msg.what == 5203) {
            // A non-negative arg1 is taken as success, and the reply body is parsed as JSON whose
            // "data" object carries the share key and expiry time.
            if (msg.arg1 >= 0) {
                Logger.logErrorMessage("dev_share", "SysAppInfoSave result:" + msg.arg1);
                try {
                    JSONObject jsonObject = new JSONObject(msgContent.str);
                    if (jsonObject.has("data")) {
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        if (dataJson != null) {
                            String key = dataJson.optString("key");
                            long expireTime = dataJson.optLong("expireTime");
                            // The permission is posted with type 1 here regardless of shareType.
                            // permissionsString still holds the keys that generateShareCode joined
                            // before the request.
                            final ShareDevPermission permission = new ShareDevPermission(1, devId, permissionsString);
                            permission.setShareKey(key);
                            permission.setExpireTime(expireTime);
                            EventBus.getDefault().post(permission);
                            // The page closes only after a data object was found, so a reply
                            // without one leaves the page open with nothing posted.
                            finish();
                            overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
                        }
                    }
                } catch (Exception e) {
                    // A reply that fails to parse is only printed, so the page stays open without
                    // posting anything.
                    e.printStackTrace();
                }
            } else {
                // Failures are passed to ErrorHandler with the message id, the error code and the
                // reply text.
                errors.ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            }
        }
        return 0;
    }

    @Override
    public void onStatusChanged(int id) {
        switch (id) {
            case R.id.lsi_select_all:
                // switchStatus is true when the switch is currently on. The switch is flipped and
                // every item takes the new state: a switch at 1 clears all items, and a switch at
                // 0 selects all of them.
                boolean switchStatus = selectAllSwitch.getSwitchState() != 0;
                selectAllSwitch.setSwitchState(switchStatus ?  0 : 1);
                for (PermissionItem item : permissionItems) {
                    item.selected = !switchStatus;
                }
                // A full redraw is used because every item may have changed.
                permissionAdapter.notifyDataSetChanged();
                break;
            case R.id.share_code:
                // The encrypted share string is built before the request, and the progress bar
                // stays up until OnFunSDKResult dismisses it.
                String shareInfo = generateShareCode();
                getBarHelper().show();
                // The outcome arrives later as message 5203 in OnFunSDKResult, not as a return
                // value here.
                FunSDK.SysAppInfoSave(initFunSdkId(), shareInfo, 30*60*1000, 0);
                break;
            case R.id.share_account:
            case R.id.btn_share_dev:
                // Account sharing and the modify-permissions button take the same path: they join
                // the selected keys and post them with the current shareType, with no SDK call.
                permissionsString = "";
                for (PermissionItem item : permissionItems) {
                    if (item.selected) {
                        permissionsString += item.permissionKey + ",";
                    }
                }
                // Example: items "a" and "b" selected give "a,b,", and the trailing comma is cut
                // to leave "a,b".
                if (!StringUtils.isStringNULL(permissionsString) && permissionsString.charAt(permissionsString.length() - 1) == ',') {
                    permissionsString = permissionsString.substring(0, permissionsString.length() - 1);
                }
                EventBus.getDefault().post(new ShareDevPermission(shareType, devId, permissionsString));
                // The result leaves this page only through the EventBus event posted just before.
                // The page then closes with the same transition used after the QR save.
                finish();
                overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
                break;
            case R.id.tv_check_share_manager:
                startActivity(new Intent(ShareDevSetPermissionActivity.this, ShareManagerActivity.class));
                break;
        }
    }

    /**
     * The extra keys here must match the ones initData reads. isSupportShareAdmin is stored under
     * "showShareManager".
     */
    public static void start(Context context, String devId, String permissions, int shareTy, boolean isSupportShareAdmin) {
        Intent subIntent = new Intent(context, ShareDevSetPermissionActivity.class);
        subIntent.putExtra("devId", devId);
        subIntent.putExtra("permissions", permissions);
        subIntent.putExtra("shareType", shareTy);
        subIntent.putExtra("showShareManager", isSupportShareAdmin);
        context.startActivity(subIntent);
    }

    private void togglePermission(int position) {
        // Rejects RecyclerView.NO_POSITION (-1), which getBindingAdapterPosition can return during
        // a layout change, and any stale position past the end of the list.
        if (position >= 0 && position < permissionItems.size()) {
            PermissionItem item = permissionItems.get(position);
            item.selected = !item.selected;
            permissionAdapter.notifyDataSetChanged();
            // Keeps the select-all switch in step after a single item flips.
            updateSelectAllState();
        }
    }

    public final void updateSelectAllState() {
        // Returns quietly if called before the list or the switch is available.
        if (permissionItems == null || selectAllSwitch == null) {
            return;
        }
        boolean allSelected = true;
        for (PermissionItem item : permissionItems) {
            if (!item.selected) {
                allSelected = false;
                break;
            }
        }
        // Example: with one item unselected, the loop stops early and the switch is set to 0.
        if (allSelected) {
            selectAllSwitch.setSwitchState(1);
        } else {
            selectAllSwitch.setSwitchState(0);
        }
    }

    private boolean triggerShareCode(ButtonCheck action, boolean status) {
        // Turns the check's own button click into a click on the view, which reaches the
        // OnClickListener registered in initView.
        return shareCodeCheck.performClick();
    }

    private boolean triggerShareAccount(ButtonCheck action, boolean status) {
        return shareAccountCheck.performClick();
    }

    public final String generateShareCode() {
        // Joins the keys the same way as onStatusChanged. It also fills permissionsString, which
        // OnFunSDKResult posts once the save returns.
        permissionsString = "";
        for (PermissionItem item : permissionItems) {
            if (item.selected) {
                permissionsString += item.permissionKey + ",";
            }
        }
        if (!StringUtils.isStringNULL(permissionsString) && permissionsString.charAt(permissionsString.length() - 1) == ',') {
            permissionsString = permissionsString.substring(0, permissionsString.length() - 1);
        }
        String accountId = FunSDK.GetFunStrAttr(12);
        String loginPsw = FunSDK.DevGetLocalPwd(devId);
        int devType = DataCenter.getInstance().getDevType(devId);
        DevShareQrCodeInfo generalDevInfoBean = new DevShareQrCodeInfo();
        generalDevInfoBean.setDevType(devType);
        generalDevInfoBean.setUserId(accountId);
        String loginName = FunSDK.DevGetLocalUserName(devId);
        // When no local login name is stored, "admin" is used.
        if (TextUtils.isEmpty(loginName)) {
            loginName = "admin";
        }
        generalDevInfoBean.setLoginName(loginName);
        generalDevInfoBean.setPwd(loginPsw);
        generalDevInfoBean.setDevId(devId);
        generalDevInfoBean.setShareTimes(0);
        if (!StringUtils.isStringNULL(permissionsString)) {
            generalDevInfoBean.setPermissions(permissionsString);
        }
        String dt = FunSDK.DevGetLocalEncToken(devId);
        // dt is only set when the SDK returns a non-empty token.
        if (!TextUtils.isEmpty(dt)) {
            generalDevInfoBean.setDt(dt);
        }
        generalDevInfoBean.setDevName(DataCenter.getInstance().getDeviceInfo(devId).getDevName());
        XMUserInfoBean xmUserInfoBean = DataCenter.getInstance().getUserInfo();
        // The username is set only when user info is available, and it is passed through
        // AppUtils.encodeUserName first.
        if (xmUserInfoBean != null) {
            generalDevInfoBean.setUsername(AppUtils.encodeUserName(xmUserInfoBean.getUsername()));
        }
        // The bean is serialized with fastjson and then passed through EncGeneralDevInfo. The
        // returned string is what SysAppInfoSave stores.
        String shareInfo = JSON.toJSONString(generalDevInfoBean);
        shareInfo = FunSDK.EncGeneralDevInfo(shareInfo);
        return shareInfo;
    }

    public final void initData() {
        Intent intent = getIntent();
        // Without an Intent nothing is built: devId stays null and no adapter is set.
        if (intent == null) {
            return;
        }
        devId = intent.getStringExtra("devId");
        String resPermissions = intent.getStringExtra("permissions");
        shareType = intent.getIntExtra("shareType", 2);
        boolean showShareManager = intent.getBooleanExtra("showShareManager", false);
        // The true/false flags given to these constructors are overwritten by the selection pass
        // below, which sets each item from the incoming permission list.
        permissionItems.add(new PermissionItem(ShareManager.PTZ_PERMISSION, FunSDK.TS("TR_Monitor_Fun_Ptz"),
                R.drawable.dev_permission_ptz, true));
        // Intercom is offered unless a stored flag under "delete_sound" plus the device id is
        // true.
        boolean isSupportTalk = !PreferenceHelper.getInstance(this).getBoolean("delete_sound" + devId, false);
        if (isSupportTalk) {
            permissionItems.add(new PermissionItem(ShareManager.INTERCOM_PERMISSION, FunSDK.TS("TR_Monitor_Fun_Intercom"),
                    R.drawable.dev_permission_intercom, true));
        }
        permissionItems.add(new PermissionItem(ShareManager.LOCAL_STORAGE_PERMISSION, FunSDK.TS("TR_Local_Storage"),
                R.drawable.dev_permission_storage, true));
        permissionItems.add(new PermissionItem(ShareManager.MODIFY_CONFIG_PERMISSION, FunSDK.TS("TR_Modify_Config"),
                R.drawable.dev_permission_modify_config, false));
        permissionItems.add(new PermissionItem(ShareManager.ALARM_PUSH_PERMISSION, FunSDK.TS("TR_Push"),
                R.drawable.dev_permission_push_msg, false));
        permissionItems.add(new PermissionItem(ShareManager.VIEW_CLOUD_VIDEO_PERMISSION, FunSDK.TS("TR_View_Cloud_Video"),
                R.drawable.dev_permission_view_cloud_video, false));
        // Type 3 shows the modify button and hides the tips and the share-type row. Other types
        // hide the button and share through the two check buttons instead.
        if (shareType == 3) {
            shareButton.setText(FunSDK.TS("TR_Modify_Permissions"));
            shareButton.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_tips).setVisibility(View.GONE);
            findViewById(R.id.ll_share_type).setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
        if (showShareManager) {
            shareManagerText.setVisibility(View.VISIBLE);
        } else {
            shareManagerText.setVisibility(View.GONE);
        }
        //判断设备是否支持视频通话
        boolean isDeviceSupportVideoCall = false;
        // Video call is offered if a stored flag says so or the device reports the
        // SupportVideoTalkV2 ability above 0. It is added before the selection pass, so it can
        // come back selected.
        if (PreferenceHelper.getInstance(this).getBoolean("is_support_video_call_" + devId, false) || FunSDK.GetDevAbility(devId, "OtherFunction/SupportVideoTalkV2") > 0) {
            isDeviceSupportVideoCall = true;
        }
        if (isDeviceSupportVideoCall) {
            permissionItems.add(new PermissionItem(ShareManager.VIDEO_CALL_PERMISSION, FunSDK.TS("TR_VideoCall"),
                    R.drawable.share_icon_videocall, false));
        }
        String[] permissionArr = null;
        if (!StringUtils.isStringNULL(resPermissions)) {
            // Example: "a,b" splits to ["a","b"], items whose key matches either entry become
            // selected, and every other item becomes unselected.
            permissionArr = resPermissions.split(",");
        }
        for (PermissionItem item : permissionItems) {
            boolean selected = false;
            // When no permissions came in, permissionArr stays null and every item ends up
            // unselected.
            if (permissionArr != null && permissionArr.length > 0) {
                for (int i = 0; i < permissionArr.length; i++) {
                    if (item.permissionKey.equals(permissionArr[i])) {
                        selected = true;
                    }
                }
            }
            item.selected = selected;
        }
        boolean isSelectAll = true;
        for (PermissionItem item : permissionItems) {
            if (!item.selected) {
                isSelectAll = false;
                break;
            }
        }
        // The list always holds at least the PTZ, storage, config, push and cloud-video items, so
        // the switch is on only when every one of them was in the incoming list.
        selectAllSwitch.setSwitchState(isSelectAll ? 1 : 0);
        permissionAdapter = new PermissionAdapter(permissionItems);
        // The items are laid out as a three-column grid.
        permissionList.setLayoutManager(new GridLayoutManager(this, 3));
        permissionList.setAdapter(permissionAdapter);
        // Row taps go through togglePermission, which checks the position and then refreshes the
        // switch.
        permissionAdapter.setOnItemClickListener(position -> {
            togglePermission(position);
        });
    }

    public final void initView() {
        ((XTitleBar) findViewById(R.id.title_share_dev_set_permission)).setLeftClick(this::finish);
        selectAllSwitch = findViewById(R.id.lsi_select_all);
        permissionList = findViewById(R.id.gv_permission);
        shareButton = findViewById(R.id.btn_share_dev);
        shareCodeCheck = findViewById(R.id.share_code);
        shareAccountCheck = findViewById(R.id.share_account);
        shareManagerText = findViewById(R.id.tv_check_share_manager);
        // These views all report to this activity as their click listener, and the two check
        // buttons also route their button clicks back through their own performClick.
        selectAllSwitch.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        shareCodeCheck.setOnClickListener(this);
        shareCodeCheck.setOnButtonClick(this::triggerShareCode);
        shareAccountCheck.setOnClickListener(this);
        shareAccountCheck.setOnButtonClick(this::triggerShareAccount);
        shareManagerText.setOnClickListener(this);
    }

    /**
     * Holds one grid cell's data. selected is changed in place by the select-all switch, by row
     * taps and by the cell's check button.
     */
    public static class PermissionItem {
        public String permissionKey;
        public String permissionName;
        public int iconRes;
        public boolean selected;

        public PermissionItem(String permissionKey, String permissionName, int iconRes, boolean selected) {
            this.permissionKey = permissionKey;
            this.permissionName = permissionName;
            this.iconRes = iconRes;
            this.selected = selected;
        }
    }

    public interface OnPositionClickListener {
        void onPositionClick(int position);
    }

    /**
     * Draws permissionItems as cells. Because it holds the activity's own list, each bind reads
     * the current selected flags.
     */
    public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {
        public OnPositionClickListener onItemClickListener;
        public List<PermissionItem> items;

        public PermissionAdapter(List<PermissionItem> items) {
            this.items = items;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @androidx.annotation.NonNull
        @Override
        public PermissionViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View librarItemView = inflater.inflate(R.layout.item_dev_share_permission, parent, false);
            return new PermissionViewHolder(librarItemView);
        }

        @Override
        public void onBindViewHolder(@androidx.annotation.NonNull PermissionViewHolder holder, int position) {
            PermissionItem item = items.get(position);
            holder.checkButton.setBtnValue(item.selected ? 1 : 0);
            holder.titleText.setText(item.permissionName);
            holder.iconView.setImageResource(item.iconRes);
            // A new listener is set on every bind and captures the item for this position, so a
            // recycled holder acts on the item it was last bound to.
            holder.checkButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
                @Override
                public boolean onButtonClick(ButtonCheck bc, boolean checkState) {
                    // The item takes the opposite of checkState, and no adapter notify follows
                    // here.
                    item.selected = !checkState;
                    if (!item.selected) {
                        // Clearing an item turns the switch off at once, and updateSelectAllState
                        // then recomputes it from all items.
                        selectAllSwitch.setSwitchState(0);
                    }
                    updateSelectAllState();
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list shows no cells.
            return items == null ? 0 : items.size();
        }

        public void setOnItemClickListener(OnPositionClickListener listener) {
            this.onItemClickListener = listener;
        }

        public class PermissionViewHolder extends RecyclerView.ViewHolder {
            public ButtonCheck checkButton; //选择框
            public ImageView iconView; //图标
            public TextView titleText; //名称

            public PermissionViewHolder(@androidx.annotation.NonNull View itemView) {
                super(itemView);
                //初始化item视图中的控件，id是各种数据条目中对应的控件的id
                checkButton = itemView.findViewById(R.id.bc_permission);
                iconView = itemView.findViewById(R.id.iv_permission);
                titleText = itemView.findViewById(R.id.tv_permission);
                //给item条目整体绑定一个点击事件
                itemView.setOnClickListener(v -> onItemClick(v));
            }

            private void onItemClick(View view) {
                if (onItemClickListener != null) {
                    // The position is read at click time, so it may be RecyclerView.NO_POSITION,
                    // which togglePermission rejects.
                    onItemClickListener.onPositionClick(getBindingAdapterPosition());
                }
            }
        }
    }
}
