/*
 * Runs the personal-centre screen: it inflates its layout, binds views in onViewCreated and sends
 * every click through one onClick that opens activities, web pages or dialogs. onCreate registers
 * the fragment with FunSDK and EventBus, and onDestroy undoes both; username check and save
 * results come back through OnFunSDKResult. The cloud-service card shows one of four states, built
 * by asking capabilities of each non-shared device asynchronously and merging the answers.
 * onViewCreated, onResume and onHiddenChanged refresh the name, avatar, permission dot,
 * unread-feedback dot and cloud points.
 */
package com.sydevia.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import retrofit2.Response;

import com.blankj.utilcode.util.PermissionUtils;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.ScrollForeverTextView;
import com.sydevia.MainActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment;
import com.sydevia.activity.coin.CoinWebFragment;
import com.sydevia.activity.localset.AboutAppActivity;
import com.sydevia.activity.localset.FeedbackWebViewActivity;
import com.sydevia.activity.localset.HelpWebActivity;
import com.sydevia.activity.localset.PersonalToolsActivity;
import com.sydevia.activity.localset.ThirdServiceActivity;
import com.sydevia.activity.localset.WebMallActivity;
import com.sydevia.activity.permissionalarm.PermissionListActivity;
import com.sydevia.activity.share.view.ShareManagerActivity;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.UnReadMessageBean;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.dialog.LineWebViewDlg;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.utils.PasswordValidator;
import com.sydevia.utils.PermissionHelper;
import com.sydevia.utils.NotificationUtils;
import com.sydevia.utils.NetworkUtils;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.event.AppEvent;
import app.event.EventTracker;

import cloud.DataCallback;
import cloud.DeviceCapabilityManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import errors.ErrorHandler;

import app.login.AccountInfoDialog;

import org.greenrobot.eventbus.ThreadMode;

import app.util.PreferenceHelper;
import app.util.AppUtils;

import app.loading.LoadingDialog;

import ads.AdPolicy;


import com.sydevia.utils.Logger;

import api.CampaignApi;
import api.ServiceFactory;

/**
 * Implements OnClickListener so one onClick serves every clickable view, IFunSDKResult so SDK
 * results arrive after RegUser, and DismissCallback so closing the account dialog reruns onResume.
 */
public class LocalSettingFragment extends BaseFragment implements View.OnClickListener, IFunSDKResult, AccountInfoDialog.DismissCallback {
    /**
     * Handle returned by FunSDK.RegUser in onCreate; onDestroy passes it to UnRegUser, so it must
     * not be overwritten in between.
     */
    private int regUserId;
    /**
     * Negative SDK results go to ErrorHandler only when their seq is below this value. Results at
     * or above it fall through to the switch in OnFunSDKResult, which is how case 5046 can see a
     * negative arg1.
     */
    private final int seqThreshold = 69905;
    /**
     * Read by the 5046 branch of OnFunSDKResult, which compares its input with originalUsername
     * and then updates its tip and confirm button.
     */
    private EditTextDialog editNameDialog;
    private ImageView avatarView, userSettingView;
    private ScrollForeverTextView nameView;
    /**
     * Compared with the name dialog's current input before a 5046 result is shown.
     */
    private String originalUsername = "";
    private String pendingUsername = "";  //保存修改之后的用户名
    /**
     * Dismissed in onDestroy when non-null.
     */
    private LoadingDialog loadingHelper;

    private ListSelectItem xmMallItem, feedbackItem, aboutItem, helpItem, toolsItem, shareManagerItem, lineNotifyItem, thirdServiceItem;

    private LinearLayout cloudServiceLayout;
    private LinearLayout cloudServiceTopLayout;

    private TextView cloudStatusText;
    private TextView moreText;
    private TextView cloudStateButton;
    private TextView orderText;
    private TextView cloudDiskText;
    private TextView couponText;
    private TextView welfareText;


    private TextView coinCountText;
    private ImageView coinTipsIcon;
    private ConstraintLayout centerItemLayout;
    private TextView adTipsText;
    private TextView alarmVideoTipsText;
    /**
     * Assigned in refreshMenuItems, which onViewCreated calls; updateUserName calls refresh() on
     * it, so it relies on the view having been set up first.
     */
    private AdPolicy userInfoManager;

    private TextView cloudVideoTipsText;

    /**
     * Card state used by updateCloudState: 0 hides the card, 1 not purchased, 2 purchased, 3
     * expired. Also sent as the "state" parameter of several tracking events.
     */
    private  int cloudState;
    /**
     * Set in onAttach; used for toasts, intents and the loading dialog wherever the fragment needs
     * its activity.
     */
    private Activity hostActivity;

    private AccountInfoDialog userInfoPresenter;

    /**
     * First private device reported as not purchased or expired. It is written only while null, so
     * later devices never replace it, and checkDevicesCloudState does not reset it.
     */
    private SDBDeviceInfo cloudDevice;

    /**
     * Main-looper handler that debounces cloud-state checks. eventBusListener clears it with
     * removeCallbacksAndMessages(null), so it must not be used for unrelated posts.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_personal_center, container, false);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // The loading dialog is dismissed for every result before any filtering, so even results
        // that are ignored close it.
        LoadingDialog.getInstance(hostActivity).dismiss();

        // This one result code is dropped without error handling and never reaches the switch.
        if (msg.arg1 == -214313) {
            return 0;
        }

        // Example: arg1 -1 with seq 0 goes to ErrorHandler and returns; the same arg1 with seq
        // 69905 skips this block and reaches the switch.
        if (msg.arg1 < 0 && msgContent.seq < seqThreshold) {
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }

        switch (msg.what) {
            // Result of the username check. The tip changes only when the dialog's input still
            // equals originalUsername. A negative arg1 shows the "already registered" tip in red
            // and disables confirm; otherwise a neutral tip is shown and confirm is enabled.
            case 5046: {
                if (originalUsername.equals(editNameDialog.getInputText())) {
                    if (msg.arg1 < 0) {
                        editNameDialog.setTip(FunSDK.TS("already_register_username"))
                                .setTipColor(getResources().getColor(R.color.red))
                                .setConfirmEnabled(false, getResources().getColor(R.color.hint_color));
                    } else {
                        editNameDialog.setTip(FunSDK.TS("Modify_The_Username_Tips"))
                                .setTipColor(getResources().getColor(sg.bigo.ads.R.color.black))
                                .setConfirmEnabled(true, getResources().getColor(R.color.theme_color));
                    }
                }
                break;
            }
            // Save succeeded: pendingUsername is written to preferences, the label and DataCenter.
            // onResume is then called directly to rerun its refresh of the name, permission dot
            // and unread count.
            case 5070: {
                Toast.makeText(hostActivity.getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                PreferenceHelper.getInstance(hostActivity).setString("user_sys_username_wechat", pendingUsername);
                nameView.setText(pendingUsername);
                DataCenter.getInstance().setLoginUser(pendingUsername);
                onResume();
                break;
            }
            default:
                break;
        }
        return 0;
    }

    /**
     * 检查权限，访问相册权限，录音权限
     */
    public void updatePermissionRedDot() {
        // Runtime permissions only exist from API 23, so on API 22 and below the row is hidden.
        // The dot below is still computed.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            permissionItem.setVisibility(View.GONE);
        }
        boolean isPermissionGranted;
        String[] need = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION};

        // From API 29 the helpers also check location, nearby devices and notifications. The
        // Android 13 permission list applies only from TIRAMISU; API 29–32 still check the legacy
        // list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String[] needOnNewApi = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.NEARBY_WIFI_DEVICES};
            // Android 13 及以上检查媒体、通知和附近设备权限
            isPermissionGranted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? PermissionUtils.isGranted(needOnNewApi) : PermissionUtils.isGranted(need);
            // The dot appears if any one of the four checks fails, and is hidden only when all
            // pass.
            if (!PermissionHelper.isLocationGranted(getContext()) || !isPermissionGranted || !PermissionHelper.isNearbyDevicesGranted(getContext()) || !NotificationUtils.isNotificationEnabled(getContext())) {
                permissionRedDot.setVisibility(View.VISIBLE);
            } else {
                permissionRedDot.setVisibility(View.GONE);
            }
        } else {
            // Below API 29 the dot is hidden only when every legacy permission is granted and
            // notifications are enabled.
            if (PermissionUtils.isGranted(need) && NotificationUtils.isNotificationEnabled(getContext())) {
                permissionRedDot.setVisibility(View.GONE);
            } else {
                permissionRedDot.setVisibility(View.VISIBLE);
            }
        }
    }

    // 检查设备是否购买云服务
    private void checkDevicesCloudState() {
        // Starts at state 0, which hides the card. With no devices, or only shared ones, the early
        // returns leave it hidden.
        cloudState = 0;
        updateCloudState(cloudState);
        List<SDBDeviceInfo> list = DataCenter.getInstance().getDeviceList();
        if (list == null || list.isEmpty()) {
            return;
        }

        // Only devices that are not shared count towards the card.
        final List<SDBDeviceInfo> privateDevices = new ArrayList<>();
        for (SDBDeviceInfo info : list) {
            if (!info.isSharedDev()) {
                privateDevices.add(info);
            }
        }
        if (privateDevices.size() == 0) {
            return;
        }

        // One-element arrays give the anonymous callback holders it can change while the
        // references stay effectively final.
        final boolean[] hasPurchased = {false};
        final boolean[] hasUnPurchased = {false};
        final boolean[] isExpired = {false};
        // Counts outstanding capability requests: incremented before each fetch and decremented in
        // onSuccess. The card is settled when it reaches zero.
        final AtomicInteger pendingCount = new AtomicInteger();

        pendingCount.set(0);
        for (SDBDeviceInfo info : privateDevices) {
            pendingCount.incrementAndGet();
            // Asked afresh: the cached capabilities may hold only those the device list asked (xmc.service).
            DeviceCapabilityManager.getInstance().fetchConfigSupports(getContext(), info.getSN(), true, new DataCallback<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> configSupports) {
                    // Decremented only here, so the final aggregation below runs only when a
                    // success callback brings the count to zero.
                    pendingCount.decrementAndGet();

                    if (configSupports != null) {
                        int vidStatus = DeviceCapabilityManager.getInstance().getVidStatusOf(configSupports);
                        // Status 1 shows the purchased state at once, without waiting for the
                        // other devices.
                        if (vidStatus == 1) {
                            updateCloudState(cloudState = 2);
                            hasPurchased[0] = true;
                        } else if (vidStatus == 3) {
                            // 未购买
                            if (cloudDevice == null) {
                                cloudDevice = info;
                            }
                            hasUnPurchased[0] = true;
                        } else if (vidStatus == 2) {
                            // 已过期
                            if (cloudDevice == null) {
                                cloudDevice = info;
                            }
                            isExpired[0] = true;
                        }
                    }

                    // 所有设备处理完后统一更新UI
                    if (pendingCount.get() <= 0) {
                        if (hasPurchased[0]) {
                            updateCloudState(cloudState = 2);
                        } else if (hasUnPurchased[0]) {
                            updateCloudState(cloudState = 1);
                        } else if (isExpired[0]) {
                            updateCloudState(cloudState = 3);
                        }
                    }
                }
            });
        }
    }

    /**
     * Closes the account dialog if openUserInfo has created one; otherwise does nothing.
     */
    public void releaseUserInfoPresenter() {
        if (userInfoPresenter != null) {
            userInfoPresenter.dismissDialog();
        }
    }

    private void refreshMenuItems() {
        // The cloud-disk link is hidden for user IDs on the block list whatever the switch says.
        // For everyone else it follows the switch.
        boolean openCloud = CloudMemberData.isCloudDiskSwitchOn();
        // The same attribute string serves as the user ID here, in openLineNotify and in
        // refreshUnreadMessages.
        String userId = FunSDK.GetFunStrAttr(12);
        if (DataCenter.getCloudDiskBlockList().contains(userId)) {
            cloudDiskText.setVisibility(View.GONE);
        } else {
            cloudDiskText.setVisibility(openCloud ? View.VISIBLE : View.GONE);
        }
        FunSDK.Log("CloudDisk openCloud = " + openCloud);

        List<SDBDeviceInfo> deviceList = DataCenter.getInstance().getDeviceList();

        // The share-manager row needs both the SUPPORT_NEW_SHARE config flag and a private login.
        if (AppConfig.getBoolean(getContext(), "SUPPORT_NEW_SHARE") && DataCenter.getInstance().isPrivateLogin(getActivity())) {
            shareManagerItem.setVisibility(View.VISIBLE);
        } else {
            shareManagerItem.setVisibility(View.GONE);
        }
        // The row opened by openLineNotify appears only for login type 8, which also has its own
        // avatar in updateAvatarImage.
        if (DataCenter.getInstance().getLoginType(getContext()) == 8) {
            lineNotifyItem.setVisibility(View.VISIBLE);
        } else {
            lineNotifyItem.setVisibility(View.GONE);
        }

        userInfoManager = AdPolicy.getInstance(getActivity());
        // In the callback, the nickname wins; otherwise the formatted username is shown. Null info
        // leaves the label as it is, and exceptions are printed and swallowed.
        userInfoManager.fetchUserInfo(new AdPolicy.UserInfoCallback() {
            @Override
            public void onUserInfo(XMUserInfoBean userInfo) {
                if (userInfo != null) {
                    try {
                        if (!TextUtils.isEmpty(userInfo.getNickName())) {
                            nameView.setText(userInfo.getNickName());
                        } else if (!TextUtils.isEmpty(userInfo.getUsername())) {
                            nameView.setText(AppUtils.formatUserName(userInfo.getUsername()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The avatar is set right away from the login type, without waiting for the user-info
        // callback.
        updateAvatarImage();
    }

    // 头像下移，让出状态栏及顶部区域
    private void adjustAvatarMargin() {
        // Margins are applied after the first layout pass, once layout params are available. Top
        // is status bar height plus 27dp and left is 13dp. Example at density 2 with a 48px status
        // bar: top 48+54=102px, left 26px.
        avatarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int statusBarHeight = AppUtils.getStatusBarHeight(MyApplication.getInstance());
                int topToolHeight = AppUtils.dp2px(MyApplication.getInstance(), 27.0F);

                int leftMargin = AppUtils.dp2px(MyApplication.getInstance(), 13.0F);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) avatarView.getLayoutParams();

                layoutParams.setMargins(leftMargin, statusBarHeight + topToolHeight, 0, 0);

                avatarView.setLayoutParams(layoutParams);

                // The listener removes itself, so the margin is set once and setLayoutParams does
                // not keep retriggering it.
                avatarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public void requestCloudPoints() {

        // Points are fetched only for a private login; for other logins the label keeps its old
        // text.
        if(!DataCenter.getInstance().isPrivateLogin(MyApplication.getInstance())) {
            return;
        }
        Logger.log("tag1", "请求积分");

        CampaignApi mApi = ServiceFactory.create(CampaignApi.class);
        mApi.getPoints().enqueue(new RequestCallBack<BaseResponse>(getLifecycle()){

            @Override
            public void onFailure(String error) {
                Logger.log("tag1", Thread.currentThread().getName() + "--" + error);
            }

            @Override
            public void onSuccess(Response<BaseResponse> response) {
                try {
                    // The data goes through toString into a Double and is truncated by longValue,
                    // so "12.7" shows as 12. A null body or unparsable data is caught, printed and
                    // leaves the label unchanged.
                    Double count = Double.valueOf(response.body().getData().toString());
                    coinCountText.setText(FunSDK.TS("TR_Cloud_Points") + " " + count.longValue());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusListener(MessageEvent event) {
        // Reacts only to UPDATE_CLOUD_SERVICE while attached. Each event cancels any pending check
        // and schedules a new one 1000 ms later, so a burst of events gives a single check one
        // second after the last.
        if (event != null && !isDetachedOrDestroyed() && event.getMessageId() == MessageEvent.UPDATE_CLOUD_SERVICE) {
            mainHandler.removeCallbacksAndMessages(null);
            LocalSettingFragment fragment = this;
            mainHandler.postDelayed(() -> fragment.checkDevicesCloudState(), 1000L);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment as the receiver for OnFunSDKResult; the returned id is kept for
        // UnRegUser.
        regUserId = FunSDK.RegUser(this);
        // Paired with the unregister in onDestroy; without it eventBusListener would never receive
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != loadingHelper) {
            loadingHelper.dismiss();
        }
        EventBus.getDefault().unregister(this);
        FunSDK.UnRegUser(regUserId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when the fragment is shown again after being hidden, since onResume does not run
        // then. The cloud check is limited to private logins here, while requestCloudPoints
        // applies its own check.
        if (!hidden) {
            Log.d("dzcccc", "onHiddenChanged: !hidden");
            updateAvatarImage();
            updateUserName();
            if (DataCenter.getInstance().isPrivateLogin(getContext())) {
                checkDevicesCloudState();
            }
            requestCloudPoints();
            refreshUnreadMessages();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUserName();
        Log.d("dzcccc", "onResume: ");

        // If the account dialog is open, it reloads its content as well.
        if (userInfoPresenter != null && userInfoPresenter.isShowing()) {
            userInfoPresenter.refreshUserInfo();
        }
        // Coin tips are re-evaluated on each resume because AdPolicy may now decide otherwise.
        coinTipsIcon.setVisibility(AdPolicy.shouldShowCoinTips(getActivity()) ? View.VISIBLE : View.GONE);

        updatePermissionRedDot();

        refreshUnreadMessages();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        avatarView = view.findViewById(R.id.userhead);
        nameView = view.findViewById(R.id.local_user);
        xmMallItem = view.findViewById(R.id.local_xm_mall);
        feedbackItem = view.findViewById(R.id.personal_feedback);
        // The row title follows the same service-center preference that refreshUnreadMessages uses
        // to decide whether to query unread replies.
        if (PreferenceHelper.getInstance(MyApplication.getInstance()).isServiceCenterEnabled()) {
            feedbackItem.setTitle(FunSDK.TS("TR_CLOUD_Service_Center"));
        } else {
            feedbackItem.setTitle(FunSDK.TS("feedback_title"));
        }
        // The red dot sits inside the row's right extra view and starts hidden until
        // refreshUnreadMessages reports unread replies.
        feedbackRedDot = feedbackItem.getRightExtraView().findViewById(R.id.iv_alarm_point);
        feedbackRedDot.setVisibility(View.GONE);
        aboutItem = view.findViewById(R.id.personal_about);
        helpItem = view.findViewById(R.id.personal_help);
        shareManagerItem = view.findViewById(R.id.personal_share_manager);
        toolsItem = view.findViewById(R.id.personal_tools);
        lineNotifyItem = view.findViewById(R.id.linked_line_notify_set);
        thirdServiceItem = view.findViewById(R.id.il_third_voice_service);
        // Bound here, before onResume calls updatePermissionRedDot, which reads both
        // permissionItem and permissionRedDot.
        permissionItem = view.findViewById(R.id.app_permission);
        permissionItem.setOnClickListener(this);
        permissionRedDot = permissionItem.getRightExtraView().findViewById(R.id.iv_alarm_point);
        cloudStatusText = view.findViewById(R.id.tv_tv_item_desc);
        moreText = view.findViewById(R.id.tv_learn_more);
        cloudStateButton = view.findViewById(R.id.tv_cloud_state);
        cloudServiceLayout = view.findViewById(R.id.ll_cloud_service);
        cloudServiceTopLayout = view.findViewById(R.id.ll_cloud_service_top);
        orderText = view.findViewById(R.id.tv_order);
        cloudDiskText = view.findViewById(R.id.tv_cloud);
        couponText = view.findViewById(R.id.tv_coupon);
        welfareText = view.findViewById(R.id.tv_welfare);
        coinTipsIcon = view.findViewById(R.id.iv_coin_tips);
        coinCountText = view.findViewById(R.id.tv_coin_count);
        centerItemLayout = view.findViewById(R.id.cl_center_item_list);
        adTipsText = view.findViewById(R.id.tvAdTips);
        alarmVideoTipsText = view.findViewById(R.id.tvAlarmVideoTips);
        cloudVideoTipsText = view.findViewById(R.id.tvCloudVideoTips);
        // The coin count and centre list start hidden; updateCloudState shows them for any state
        // other than 0.
        coinCountText.setVisibility(View.GONE);
        // Alpha 230 out of 255 makes the background about 90% opaque.
        coinCountText.getBackground().setAlpha(230);
        coinTipsIcon.setVisibility(AdPolicy.shouldShowCoinTips(getActivity()) ? View.VISIBLE : View.GONE);
        centerItemLayout.setVisibility(View.GONE);
        moreText.setText(FunSDK.TS("more") + " >");
        userSettingView = view.findViewById(R.id.iv_user_setting);
        nameView.setUnderLine(false);
        userSettingView.setOnClickListener(this);
        moreText.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        // The mall row is always hidden here, although its click listener is still attached below.
        xmMallItem.setVisibility(View.GONE);
        // The third-service row is hidden on both branches; only the feedback row depends on a
        // private login.
        if (DataCenter.getInstance().isPrivateLogin(getActivity())) {
            thirdServiceItem.setVisibility(View.GONE);
            feedbackItem.setVisibility(View.VISIBLE);
        } else {
            thirdServiceItem.setVisibility(View.GONE);
            feedbackItem.setVisibility(View.GONE);
        }
        xmMallItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        helpItem.setOnClickListener(this);
        toolsItem.setOnClickListener(this);
        shareManagerItem.setOnClickListener(this);
        lineNotifyItem.setOnClickListener(this);
        thirdServiceItem.setOnClickListener(this);
        cloudStateButton.setOnClickListener(this);
        cloudServiceLayout.setOnClickListener(this);
        cloudDiskText.setOnClickListener(this);
        orderText.setOnClickListener(this);
        couponText.setOnClickListener(this);
        welfareText.setOnClickListener(this);
        coinCountText.setOnClickListener(this);
        // The cloud check starts before refreshMenuItems assigns userInfoManager. Its callbacks
        // only touch the card views, which are already bound at this point.
        if (DataCenter.getInstance().isPrivateLogin(getContext())) {
            checkDevicesCloudState();
        }
        refreshMenuItems();
        adjustAvatarMargin();
        requestCloudPoints();
    }

    /**
     * Async callbacks may arrive after the fragment is detached or before its views are bound.
     * These guards make the update a no-op in those cases.
     */
    private void updateCloudState(int cloudState) {
        if (getContext() == null) {
            return;
        }
        if (cloudServiceLayout == null || coinCountText == null || coinTipsIcon == null || centerItemLayout == null) {
            return;
        }
        if (cloudStateButton == null) {
            return;
        }
        // Everything is first made visible. Case 0 then hides the card, coin count and centre
        // list; an unknown value leaves them visible with their previous text and colours.
        cloudServiceLayout.setVisibility(View.VISIBLE);
        coinCountText.setVisibility(View.VISIBLE);
        coinTipsIcon.setVisibility(AdPolicy.shouldShowCoinTips(getActivity()) ? View.VISIBLE : View.GONE);
        centerItemLayout.setVisibility(View.VISIBLE);
        cloudStateButton.setVisibility(View.VISIBLE);
        switch (cloudState) {
            case 0:
                cloudServiceLayout.setVisibility(View.GONE);
                coinCountText.setVisibility(View.GONE);
                centerItemLayout.setVisibility(View.GONE);
                break;
            // Not purchased: an activate prompt on the button, with dark-blue text and tips.
            case 1://未购买
                cloudStateButton.setText(FunSDK.TS("TR_Activate_Now"));
                cloudStateButton.setTextColor(Color.parseColor("#FF010F46"));
                cloudStateButton.setBackground(getResources().getDrawable(R.drawable.shape_button_no_cloud));
                cloudServiceTopLayout.setBackground(getResources().getDrawable(R.drawable.shape_card_no_cloud));
                cloudStatusText.setText(FunSDK.TS("TR_Cloud_Privileges_UnOpen"));
                setCloudStateColor("#FF010F46");
                break;
            // Purchased and active: the button gets the "check" text, and the tips and button text
            // turn dark teal.
            case 2://已购买未过期
                cloudStateButton.setText(FunSDK.TS("TR_Common_remind_beginner_checkthrough"));
                cloudStateButton.setBackground(getResources().getDrawable(R.drawable.shape_e6fdffc_30));
                cloudStateButton.setTextColor(getResources().getColor(R.color.color_FF38626A));
                cloudServiceTopLayout.setBackground(getResources().getDrawable(R.drawable.shape_ff05ceaf_to_ff12b5b0_top_corner_10));
                cloudStatusText.setText(FunSDK.TS("TR_Cloud_Privileges_Using"));
                setCloudStateColor("#FF38626A");
                break;
            // Expired: a renew prompt, with dark-red text and tips.
            case 3://已过期
                cloudStateButton.setText(FunSDK.TS("TR_Renew_Now"));
                cloudStateButton.setBackground(getResources().getDrawable(R.drawable.lst_local_cloud_overdue_shape));
                cloudStateButton.setTextColor(Color.parseColor("#FF380301"));
                cloudServiceTopLayout.setBackground(getResources().getDrawable(R.drawable.shape_card_expired_cloud));
                cloudStatusText.setText(FunSDK.TS("TR_Cloud_Privileges_Expired"));
                setCloudStateColor("#FF380301");
                break;
            default:
                break;
        }
    }

    /**
     * Applies one #AARRGGBB colour to all three tip texts so they match the card state.
     */
    private void setCloudStateColor(String start) {
        cloudVideoTipsText.setTextColor(Color.parseColor(start));
        alarmVideoTipsText.setTextColor(Color.parseColor(start));
        adTipsText.setTextColor(Color.parseColor(start));
    }

    /**
     * 更新用户头像
     */
    private void updateAvatarImage() {
        // Each login type from 5 to 9 has its own drawable. Any other type falls to default, where
        // an email-shaped login user gets the same image as type 9 and everyone else gets a
        // generic one.
        int loginType = DataCenter.getInstance().getLoginType(getContext());
        switch (loginType) {
            case 5: {
                avatarView.setImageResource(2131232092);
                break;
            }
            case 6: {
                avatarView.setImageResource(2131232089);
                break;
            }
            case 7: {
                avatarView.setImageResource(2131232088);
                break;
            }
            case 8: {
                avatarView.setImageResource(2131232090);
                break;
            }
            case 9: {
                avatarView.setImageResource(2131232091);
                break;
            }
            default: {
                if (PasswordValidator.isEmail(DataCenter.getInstance().getLoginUser())) {
                    avatarView.setImageResource(2131232091);
                } else {
                    avatarView.setImageResource(2131232366);
                }
                break;
            }
        }
    }

    private void updateUserName() {
        // With a private login, the nickname from the cached user info wins over the formatted
        // username. When that info needs both email and phone binding, or no info is cached,
        // userInfoManager.refresh() is triggered.
        if (DataCenter.getInstance().isPrivateLogin(getContext())) {
            if (DataCenter.getInstance().getUserInfo() != null) {
                if (!TextUtils.isEmpty(DataCenter.getInstance().getUserInfo().getNickName())) {
                    nameView.setText(DataCenter.getInstance().getUserInfo().getNickName());
                } else {
                    nameView.setText(AppUtils.formatUserName(DataCenter.getInstance().getUserInfo().getUsername()));
                }
                if (DataCenter.getInstance().getUserInfo().isNeedBindEmail() && DataCenter.getInstance().getUserInfo().isNeedBindPhone()) {
                    userInfoManager.refresh();
                }
            } else {
                nameView.setText(AppUtils.formatUserName(DataCenter.getInstance().getLoginUser()));
                userInfoManager.refresh();
            }
        } else {
            // Without a private login, login type 2 shows the login_visit text; every other type
            // shows the Current_link_model_ap text.
            if (DataCenter.getInstance().getLoginType(getContext()) == 2) {
                nameView.setText(FunSDK.TS("login_visit"));
            } else {
                nameView.setText(FunSDK.TS("Current_link_model_ap"));
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach, so hostActivity is set by the time later lifecycle
        // callbacks run.
        hostActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.userhead:
            case R.id.local_user:
            // The avatar, the name and the settings icon all open the account dialog and log the
            // current cloud state.
            case R.id.iv_user_setting: {
                openUserInfo();
                new EventTracker(AppEvent.CLICK_MY_USER_INFO).addParam("state",cloudState+"").send();
                break;
            }
            case R.id.local_xm_mall: {
                // With no network, a toast is shown and the method returns early, so nothing is
                // opened.
                if (NetworkUtils.getNetworkType(hostActivity) == NetworkUtils.NETWORK_NONE) {
                    Toast.makeText(hostActivity, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(hostActivity, WebMallActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.personal_feedback:
                intent = new Intent(hostActivity, FeedbackWebViewActivity.class);
                intent.putExtra("feedback_jump_path_name", "home");
                // Tells the feedback page whether the unread-reply dot was showing when the row
                // was tapped.
                intent.putExtra("feedback_jump_is_from_push", feedbackRedDot.getVisibility() == View.VISIBLE);
                startActivity(intent);
                new EventTracker(AppEvent.CLICK_MY_FEED_BACK).send();
                break;
            case R.id.personal_about: {
                startActivity(new Intent(hostActivity, AboutAppActivity.class));
                new EventTracker(AppEvent.CLICK_MY_ABOUT).send();
                break;
            }
            case R.id.personal_help: {
                startActivity(new Intent(hostActivity, HelpWebActivity.class));
                new EventTracker(AppEvent.CLICK_MY_HELP).send();
                break;
            }
            case R.id.personal_tools:
                startActivity(new Intent(hostActivity, PersonalToolsActivity.class));
                new EventTracker(AppEvent.CLICK_MY_TOOLS).send();
                break;
            case R.id.personal_share_manager:
                startActivity(new Intent(hostActivity, ShareManagerActivity.class));
                new EventTracker(AppEvent.CLICK_MY_SHARE_MANAGER).send();
                break;
            case R.id.il_third_voice_service:
                startActivity(new Intent(getContext(), ThirdServiceActivity.class));
                new EventTracker(AppEvent.CLICK_MY_TALK_SERVICE).addParam("state",cloudState+"").send();
                break;
            case R.id.linked_line_notify_set:
                openLineNotify();
                new EventTracker(AppEvent.CLICK_MY_LINE_PUSH).addParam("state",cloudState+"").send();
                break;
            case R.id.app_permission:
                intent = new Intent(this.getActivity(), PermissionListActivity.class);
                this.getActivity().startActivity(intent);
                new EventTracker(AppEvent.CLICK_MY_PERMISSION).send();
                break;
            // Casts the host to MainActivity to switch tabs, so this fragment must be hosted by
            // MainActivity.
            case R.id.tv_learn_more:
                ((MainActivity) getActivity()).switchTab(2);
                new EventTracker(AppEvent.CLICK_MY_NO_AD_CLOUD).send();
                break;
            // Logs the device-tab click, switches to tab 2, then logs the card click with the
            // current state.
            case R.id.tv_cloud_state:
                new EventTracker(AppEvent.CLICK_HOME_TAB_DEVICE).send();
                ((MainActivity) getActivity()).switchTab(2);
                new EventTracker(AppEvent.CLICK_MY_CLOUD_STATE).addParam("state",cloudState+"").send();
                break;
            // The coin count and the welfare text open the same web page; only the tracking event
            // differs, chosen by view id.
            case R.id.tv_coin_count:
            case R.id.tv_welfare: {
                BaseH5Activity.startH5(getActivity(),
                        "https://mall.example/#/",
                        FunSDK.TS("TR_Cloud_Welfare"), "index", CoinWebFragment.class);
                if (v.getId() == R.id.tv_coin_count) {
                    new EventTracker(AppEvent.CLICK_MY_POINT).send();
                }else {
                    new EventTracker(AppEvent.CLICK_MY_WELFARE).send();
                }
            }
            break;
            // Coupon and order pages share bossApiUrl and differ only in title, path and the from
            // value.
            case R.id.tv_coupon: {
                BaseH5Activity.startH5WithFrom(getActivity(), BaseH5Activity.bossApiUrl, FunSDK.TS("TR_Cloud_Coupon"), "coupons", "myCoupon",
                        null);
                new EventTracker(AppEvent.CLICK_MY_COUPON).send();
            }
            break;
            case R.id.tv_order: {
                BaseH5Activity.startH5WithFrom(getActivity(), BaseH5Activity.bossApiUrl, FunSDK.TS("TR_Cloud_Order"), "order", "myOrder",
                        null);
                new EventTracker(AppEvent.CLICK_MY_ORDER).send();
            }
            break;
            case R.id.tv_cloud: {
                new EventTracker(AppEvent.CLICK_MY_DISK).send();
                BaseH5Activity.startH5(getActivity(), BaseH5Activity.bossApiUrl, FunSDK.TS("TR_CLOUD_CLOUD_Disk"),
                        "cloudStorage", H5CloudStoreFragment.class);
            }
            break;
            default:
                break;
        }
    }

    private void openUserInfo() {
          // A new dialog is built on each open, with this fragment as its DismissCallback so that
          // onDismissed fires when it closes.
          userInfoPresenter = new AccountInfoDialog(getActivity(),this);
          userInfoPresenter.showDialog();
    }

    @Override
    public void onDismissed() {
        // Reruns the onResume refresh so that changes made in the account dialog show up at once.
        onResume();
    }

    private void openLineNotify() {
        // Builds the page URL from the APP_KEY config value and the user ID and shows it in a
        // tagged dialog fragment. A null FragmentManager skips it, and any exception is printed
        // and swallowed.
        try {
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                String url = String.format("https://notify.example/line-notify/login.do?appKey=%s&userId=%s", AppConfig.getString(getContext(), "APP_KEY"), FunSDK.GetFunStrAttr(12));
                LineWebViewDlg fragment = new LineWebViewDlg(url);
                fragment.show(fm, "Lined_Line_Notify");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //************************************意见反馈消息提示**************************************************//
    private ImageView feedbackRedDot;
    /**
     * Bound in onViewCreated from the permission row's right extra view; updatePermissionRedDot
     * toggles it.
     */
    private ImageView permissionRedDot = null;
    private ListSelectItem permissionItem;
    /**
     * When the service-center preference is off, the dot is hidden and no request is sent.
     * Otherwise the user ID and package name are posted, and the dot shows only when the
     * reply-unread count is above zero. Failures, a null body or null data hide it.
     */
    private void refreshUnreadMessages() {
        if (!PreferenceHelper.getInstance(MyApplication.getInstance()).isServiceCenterEnabled()) {
            if (feedbackRedDot != null) {
                feedbackRedDot.setVisibility(View.GONE);
            }
            return;
        }
        String url = "https://support.example/api/open/problem/customer/unReadMessage.do";

        CampaignApi mApi = ServiceFactory.create(CampaignApi.class);
        String userId = FunSDK.GetFunStrAttr(12);
        Map params = new HashMap();
        params.put("userId",userId);
        params.put("packageName", AppUtils.getPackageName(MyApplication.getInstance()));

        mApi.getUnreadMessage(url, params).enqueue(new RequestCallBack<BaseResponse<UnReadMessageBean>>() {
            @Override
            public void onFailure(String error) {
                // The null check covers a response that arrives before onViewCreated has bound the
                // dot.
                if (feedbackRedDot == null) return;
                DebugLog.logErrorMessage("tag1","onError");
                feedbackRedDot.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Response<BaseResponse<UnReadMessageBean>> response) {
                if (feedbackRedDot == null) return;

                if (response.body() != null && response.body().getData() != null){
                    int count = response.body().getData().getReplyUnreadCount();
                    // Example: a count of 3 shows the dot; 0 or a negative count hides it.
                    if (count > 0) {
                        feedbackRedDot.setVisibility(View.VISIBLE);
                    } else {
                        feedbackRedDot.setVisibility(View.GONE);
                    }
                } else {
                    feedbackRedDot.setVisibility(View.GONE);
                }
            }
        });
    }
}
