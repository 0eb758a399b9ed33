/*
 * Pushes the phone's Wi-Fi credentials to a new device and then registers that device. The
 * credentials go out by one of several routes: a FunSDK AP-config broadcast, configuration through
 * the device's own access point, a QR code shown on screen (with an APN variant), or the
 * BlueWifiConfig helper. The chain from found device to SysAddDevice and the follow-up pages runs
 * through OnFunSDKResult. Each FunSDK request answers there, keyed by msg.what and, for JSON
 * configs, by msgContent.str, and each reply issues the next request. Fields such as devId,
 * deviceInfo, randomUser/randomPwd, adminToken and cloudCryNum are filled by earlier replies and
 * read by later ones, so replies must arrive in that order. A 180-second countdown bounds the
 * whole attempt.
 */
package com.sydevia.activity.adddevice;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.analytics.AnalyticsHub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.data.ApnSettingBean;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.PasswordBean;
import com.sydevia.devset.DevWirelessNetWorkSettingActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.ShowQRCodeDlg;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.Logger;
import com.sydevia.utils.NetworkStackDetector;
import com.sydevia.widget.RadarSearchLayout;

import common.BytesUtils;

import devtype.DeviceTypes;

import errors.BaseDeviceActivity;
import errors.ErrorHandler;

import org.greenrobot.eventbus.EventBus;

import app.executor.ExecutorManager;

import java.security.SecureRandom;
import java.util.ArrayList;

import app.loading.LoadingDialog;

import org.apache.commons.lang3.RandomStringUtils;
import org.json.JSONException;

import app.util.AppUtils;
import app.util.PreferenceHelper;

import config.ConfigPresenter;

import push.BlueWifiConfig;

import qrconfig.QrConfigListener;

import app.prinerio.QrConfigTask;

import app.event.AppEvent;
import app.event.EventTracker;

import wakeup.BatteryConfigHelper;

/**
 * Acts as the SDK result sink, the QR-config listener and the presenter handed to the QR dialog,
 * so QR polling results, dialog button ids and FunSDK replies all converge on this one activity
 * instance and its shared fields.
 */
public class QuickConfigResultActivity extends BaseDeviceActivity
        implements QrConfigListener, ConfigPresenter {
    /**
     * Length of one configuration attempt in seconds. Each timer start posts configTimeout - 1 =
     * 179 after a one-second delay, so the display runs 179' down to 0'. The startApConfig timeout
     * of 180000 ms matches this value.
     */
    public int configTimeout = 180;
    /**
     * Seeded once from configTimeout when the object is built, then overwritten with each shown
     * tick. onUserCancel reads it to compute elapsed time, so a later change to configTimeout
     * alone would not move it.
     */
    public int remainingTime = configTimeout;
    public BtnColorBK retryBtn;          // 重试按钮
    public TextView countdownText;       // 倒计时文本显示
    public AlertDialog qrDialog;
    public BtnColorBK cancelBtn;         // 取消按钮
    public BtnColorBK apConfigBtn;       // AP配网按钮
    public AnimationDrawable loadingAnim;
    public AlertDialog troubleDialog;
    public View troubleDialogView;
    public BtnColorBK troubleButton;     // 故障弹框按钮
    public ImageView troubleClose;
    public RelativeLayout contentLayout;
    /**
     * Device token taken either from FunSDK.DevGetLocalEncToken or from a ChangeRandomUser reply.
     * When it is non-empty, tokenJsonObject's JSON text is passed as the extra argument of every
     * SysAddDevice call; otherwise an empty string is passed.
     */
    public String adminToken;
    /**
     * Holds the single key "AdminToken" whenever adminToken has been set, and is overwritten in
     * place on each new token. It is serialized with toJSONString only at SysAddDevice time.
     */
    public JSONObject tokenJsonObject = new JSONObject();
    public TextView descriptionText;     // 状态描述文本
    public XTitleBar titleBar;           // 标题栏
    public RadarSearchLayout radarLayout;    // 雷达搜索布局
    public BtnColorBK squareCodeBtn;         // 二维码按钮
    /**
     * Read from the "isBle" extra; none of the shown methods reads it again.
     */
    public boolean isBle;                    // 是否为蓝牙配网
    /**
     * Serial number the caller expects. Search results are matched against it in case 5126, and it
     * is handed to the BlueWifiConfig helper.
     */
    public String connectSn;
    /**
     * Mode selector. It comes from the intent in non-AP mode, is overwritten from the
     * "add_dev_type" preference by prepareQrConfig, and stays 0 in AP mode. The values 1, 5, 6 and
     * 10 pick UI text, analytics events and, for 10, the showQr4gCode route.
     */
    public int addDevType;
    /**
     * Set true only by a successful onQrCodeResult and false by a failed one. After the addDevType
     * 1 and 5 checks, it decides whether the QR success or failure event is reported.
     */
    public boolean qrCodeMode;
    public ShowQRCodeDlg qrCodeDlg;      // 二维码弹框
    public boolean tipShowing = false;           // 提示是否显示中
    public boolean pendingReconfig = false;      // 待重新配置标志
    /**
     * Parcelable from the "wifiResult" extra and possibly null. When it is null, the encryption
     * type defaults to 1 and no frequency band is logged.
     */
    public ScanResult scanResult;
    /**
     * Phone's DHCP lease from the "wifiDhcp" extra. prepareQrConfig closes the page when it is
     * null. startApConfig reads its netmask, gateway, IP and DNS fields directly.
     */
    public DhcpInfo dhcpInfo;
    public String wifiPassword;
    public String ssid;
    public String wifiName = "";
    /**
     * Chosen by the "AP_CONFIG_NETWORK_MODE" extra. When true, timer starts call
     * startWifiConfigByAp instead of startApConfig, the QR icon and tip are hidden, and network
     * changes trigger a LAN search.
     */
    public boolean apConfigMode = false;
    /**
     * In AP mode, decides between DevStartWifiConfigByAPLogin on the device's fixed local address
     * and DevStartWifiConfig on getScreenDevId. It also makes onResume show the content and
     * restart the search, and it selects the AP success and failure events last in their priority
     * chains.
     */
    public boolean linkDeviceByAp = true;
    /**
     * Encryption type last computed by startApConfig, including the downgrade to 0 for an empty
     * password. It is 0 until that method has run, and startWifiConfigByAp reads whatever value it
     * holds at that moment.
     */
    public int wifiPwdType;
    public TextView quickConfigTip;
    public LocationBean locationBean;
    /**
     * Shared parser for both the SystemInfo and General.Location replies. getObj returns whatever
     * the last getDataObj call parsed, so each parse must be read immediately, before another
     * reply reuses the instance.
     */
    public HandleConfigData configData = new HandleConfigData<>();
    public String devName;
    public String fromActivity = null;
    /**
     * Value from the GetCloudCryNum reply. When it is non-empty, it is appended as "&cryNum=" to
     * the SysAddDevice parameters for logged-in accounts. A failed parse leaves the previous value
     * in place.
     */
    public String cloudCryNum;
    /**
     * Taken from the GetRandomUser reply; null when the key is absent. Only an explicit true leads
     * SystemInfo handling to send ChangeRandomUser; null or false goes straight to the cloud
     * crypto query.
     */
    public Boolean autoChangeRandomAcc;
    public LoadingDialog loadingHelper;
    /**
     * Set only after startApConfig has issued DevStartAPConfig. It gates a group of analytics
     * events (random-user, system-info and crypto-number milestones) so they are reported only for
     * attempts that actually sent Wi-Fi config.
     */
    public boolean configSent;
    public QrConfigTask qrConfigTask;
    public ApnSettingBean apnSetting;
    /**
     * Set true when a search reply contains connectSn. Nothing in the class resets it, so after
     * the first match, later seq-1 search replies no longer schedule another search.
     */
    public Boolean devFound = Boolean.FALSE;
    /**
     * Device record sent to SysAddDevice. It is rebuilt by the 5126 search branch and by
     * addDeviceFromCache, and the 5004, 5005, 5069 and 5128 branches and onDestroy read its
     * st_0_Devmac, so one of those builders must have run first.
     */
    public SDBDeviceInfo deviceInfo;
    /**
     * Network config struct parsed from the raw bytes of a search or AP-config reply and also
     * stored in DataCenter, where addDeviceFromCache and requestRandomUser read it back.
     */
    public SDK_CONFIG_NET_COMMON_V2 deviceConfig;
    public AnimatorSet animatorSet;
    /**
     * Replacement credentials for the device's random account. They are generated once, in the
     * SystemInfo branch, while newUserName is empty, so a repeated SystemInfo reply takes the
     * "already generated" path instead of creating a second pair.
     */
    public String newUserName;
    public String newUserPwd;
    /**
     * Ensures START_WIFI_CONFIG is reported only once per page, even though retries and resumes
     * call startApConfig again.
     */
    public boolean wifiStartLogged = false;
    public BlueWifiConfig blueConfigTask;
    public String defaultDevName;
    // Counts the configuration time down once per second; at 0 the timeout dialog is shown
    public Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Worked case: startSearch posts arg1 179. This tick shows "179'", stores 179
                    // and posts 178 for a second later; this repeats until arg1 0 shows "0'" and
                    // opens the timeout dialog without posting again.
                    if (msg.arg1 >= 0) {
                        countdownText.setText(msg.arg1 + "'");
                        // Keeps the countdown inside the QR dialog in step with the page. It is
                        // skipped once the activity is finishing, so the dialog is not updated
                        // while it is being torn down.
                        if (qrCodeDlg != null && !isFinishing()) {
                            qrCodeDlg.updateCountdown(msg.arg1);
                        }
                        remainingTime = msg.arg1;
                        // Only earlier ticks are dropped; a SystemInfo retry posted here stays.
                        removeMessages(1);
                        if (msg.arg1 > 0) {
                            Message msg2 = Message.obtain();
                            msg2.what = 1;
                            msg2.arg1 = msg.arg1 - 1;
                            sendMessageDelayed(msg2, 1000L);
                        } else {
                            showConfigTimeoutDialog();
                        }
                    } else {
                        // A negative tick clears every pending message and posted runnable,
                        // including any scheduled SystemInfo retry, before going straight to the
                        // timeout dialog.
                        removeCallbacksAndMessages(null);
                        showConfigTimeoutDialog();
                    }
                    break;
            }
        }
    };
    /**
     * Set by the 5004 branch on success, on the already-exists codes and on the bound-by-other
     * path. When true, onDestroy posts REFRESH_DEVICE for deviceInfo and may queue low-power
     * devices for sleep.
     */
    public boolean devAdd = false;

    /**
     * Re-sends SystemInfo for devId with the failed reply's seq + 1, so seq counts attempts.
     * Trace: first request seq 0 fails; retries go out with seq 1, 2 and 3; when seq 3 fails, the
     * seq < 3 test in the caller is false and the error is reported instead.
     */
    private void retrySystemInfo(MsgContent msgContent) {
        FunSDK.DevGetConfigByJson(initFunSdkId(), devId, "SystemInfo", 1024,
                -1, 8000, msgContent.seq + 1);
    }

    /**
     * Click target for the reboot-needed dialog raised from the GetRandomUser reply; it simply
     * closes the page.
     */
    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Callback for NetworkStackDetector.detectIpStack. It reports the detected stack type together
     * with whether the formatted DHCP address of the phone contains a colon.
     */
    private void reportNetworkType(String ipType) {
        new EventTracker(AppEvent.WIFI_NET_WORK_TYPE)
                .put("networkType", "" + ipType)
                .put("ipAddressIsV6", "" + Formatter.formatIpAddress(dhcpInfo.ipAddress).contains(":")).report();
    }

    /**
     * Random account user name decrypted from the GetRandomUser reply. Together with randomPwd, a
     * non-empty value selects the random-credential path in the bind-flag, SystemInfo, unlink and
     * add branches.
     */
    public String randomUser;
    public TextView troubleTv1;
    public TextView troubleTv2;
    public TextView troubleTv3;
    public String randomPwd;

    /**
     * Static, and so usable from lambdas that hold no activity state. stopConfigAndSearch runs it
     * on the ExecutorManager rather than on the UI thread.
     */
    public static void stopApConfig() {
        FunSDK.DevStopAPConfig();
    }

    /**
     * Stops both the AP-config broadcast and any Wi-Fi config started through startWifiConfigByAp.
     * onDestroy runs it on a background executor.
     */
    public static void stopAllConfig() {
        FunSDK.DevStopAPConfig();
        FunSDK.DevStopWifiConfig();
    }

    public TextView troubleTitle;
    /**
     * Reassigned by almost every reply branch from the struct that reply concerns (search serial,
     * deviceInfo mac or the cached net config). checkSnValid validates it right after each
     * assignment.
     */
    public String devId;

    /**
     * Order matters: initViews creates qrCodeDlg, loadingHelper and the trouble dialog view, and
     * binds titleBar. initTitleBarListeners needs titleBar, and parseIntentAndStart writes into
     * qrCodeDlg and quickConfigTip, so both must follow initViews.
     */
    @Override
    public void onDataLoaded(Bundle bundle) {
        super.onDataLoaded(bundle);
        setContentView(R.layout.activity_quick_config_result);
        initViews();
        initTitleBarListeners();
        releaseHelper();
        parseIntentAndStart();
    }

    @Override
    public void onStartSearch() {
        startSearch();
    }

    /**
     * Addresses the device by deviceInfo.getSN() with seq 0, whereas retrySystemInfo uses devId.
     * The reply lands in case 5128 with msgContent.str "SystemInfo".
     */
    public final void requestSystemInfo() {
        FunSDK.Log("wifi配网 获取设备信息");
        FunSDK.DevGetConfigByJson(initFunSdkId(), deviceInfo.getSN(), "SystemInfo", 1024, -1, 8000, 0);
    }

    /**
     * Reply arrives in case 5128 as "General.Location", which then applies location or time zone
     * and time to the device.
     */
    public final void requestLocationConfig() {
        FunSDK.DevGetConfigByJson(initFunSdkId(), devId, "General.Location", 1024, -1, 8000, 0);
    }

    /**
     * Fades the tip out over 250 ms. Because fillAfter is not set, the view returns to full
     * opacity when the animation ends, now showing the reset text. For addDevType 6 the text is
     * left unchanged, keeping the tip set in prepareQrConfig.
     */
    public final void fadeOutTip() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(250L);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (addDevType != 6) {
                    quickConfigTip.setText(FunSDK.TS("Quick_config_tip"));
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        quickConfigTip.startAnimation(alphaAnimation);
        tipShowing = false;
    }

    /**
     * APN-based QR route used when addDevType is 10. The dialog gets the APN bean and the task's
     * UUID, and the first result poll starts 3 s after the dialog is shown. Without a dialog, only
     * the 179-second countdown is started.
     */
    public final void showQr4gCode() {
        if (qrCodeDlg != null) {
            qrCodeDlg.setApnInfo(qrConfigTask.getOrCreateRandomUuid(), apnSetting);
            qrCodeDlg.show(getSupportFragmentManager(), "showQrCode");
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    FunSDK.Log("开始查询二维码配网结果");
                    new EventTracker(AppEvent.START_4G_QRCODE_CONFIG).report();
                    qrConfigTask.requestQrConfig(qrConfigTask.getOrCreateRandomUuid());
                }
            }, 3000L);
        }
        Message timerMsg = Message.obtain();
        timerMsg.what = 1;
        timerMsg.arg1 = this.configTimeout - 1;
        // Clears earlier ticks and posted retries before posting, so two overlapping countdowns
        // cannot run.
        this.timerHandler.removeCallbacksAndMessages(null);
        this.timerHandler.sendMessageDelayed(timerMsg, 1000L);
    }

    @Override
    public void onNetworkStateChanged(NetworkInfo.DetailedState state, int type,
                                      String ssid, String bssid) {
        switch (state) {
            case CONNECTED:
                if (type == ConnectivityManager.TYPE_WIFI) {
                    String trimmedSsid = ssid.substring(1, ssid.length() - 1);
                    String cachedSsid = PreferenceHelper.getInstance(getApplicationContext())
                            .getString("Available_Network_SSID", "");
                    // When the phone is back on the network cached under "Available_Network_SSID",
                    // the loading dialog shown by the 5127 save path is dismissed.
                    if (cachedSsid.equals(trimmedSsid)) {
                        loadingHelper.dismiss();
                    }
                    // In AP mode, once the phone has rejoined the target Wi-Fi, a 10-second LAN
                    // search starts with seq 1. Its result is handled by case 5126, which
                    // schedules another search if the device is still missing.
                    if (apConfigMode && StringUtils.contrast(trimmedSsid, wifiName)) {
                        FunSDK.DevSearchDevice(initFunSdkId(), 10000, 1);
                    }
                }
                break;
            default:
                break;
        }
    }

    public final void initAnimator() {
        // setDuration and setInterpolator on an AnimatorSet apply to every child animator the set
        // later plays.
        animatorSet = new AnimatorSet();
        AnimatorSet animatorSetDuration = animatorSet;
        animatorSetDuration.setDuration(400L);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Reads the caller's extras and starts the chosen route. qrConfigTask is created before any
     * branch because showQr4gCode, prepareQrConfig and the Bluetooth callbacks all use it.
     */
    public final void parseIntentAndStart() {
        scanResult = getIntent().getParcelableExtra("wifiResult");
        dhcpInfo = (DhcpInfo) getIntent().getParcelableExtra("wifiDhcp");
        wifiPassword = getIntent().getStringExtra("password");
        wifiName = getIntent().getStringExtra("WifiName");
        apConfigMode = getIntent().getBooleanExtra("AP_CONFIG_NETWORK_MODE", false);
        linkDeviceByAp = getIntent().getBooleanExtra("linkDeviceByAP", true);
        fromActivity = getIntent().getStringExtra("fromActivity");
        connectSn = getIntent().getStringExtra("connectSn");
        isBle = getIntent().getBooleanExtra("isBle", false);
        apnSetting = (ApnSettingBean) getIntent().getSerializableExtra("apnSetting");
        qrConfigTask = new QrConfigTask(this);

        if (apConfigMode) {
            // AP配网模式
            titleBar.setViewVisibility(XTitleBar.ViewType.mRightIv, View.GONE);
            quickConfigTip.setVisibility(View.GONE);
        } else {
            // 二维码/蓝牙配网模式
            addDevType = getIntent().getIntExtra("addDevType", 0);
            if (addDevType == 10) {
                showQr4gCode();
            } else {
                prepareQrConfig();
                // prepareQrConfig calls finish() when dhcpInfo is null. Returning here keeps the
                // Bluetooth helper from starting on a closing page, and also skips the
                // fromActivity block below.
                if (isFinishing()) {
                    return;
                }
                blueConfigTask = new BlueWifiConfig(this, scanResult, dhcpInfo,
                        wifiPassword, wifiName, connectSn, getConfigManager());
                blueConfigTask.setConfigCallback(new BlueWifiConfig.ConfigCallback() {
                    @Override
                    public void onPwdChanged(String newPassword) {
                        FunSDK.Log("蓝牙配网回调  newPassword");
                        wifiPassword = newPassword;
                        int wifiType = 1;
                        if (scanResult != null) {
                            wifiType = AppUtils.getEncryptType(scanResult.capabilities);
                        }
                        if (wifiType == 3 && (wifiPassword.length() == 10 ||
                                wifiPassword.length() == 26)) {
                            wifiPassword = AppUtils.convertWepKey(wifiPassword);
                        }
                        if (wifiPassword.length() == 0) {
                            wifiType = 0;
                        }
                        if (dhcpInfo == null) {
                            return;
                        }
                        String ipStr = Formatter.formatIpAddress(dhcpInfo.ipAddress);
                        if (ipStr.contains(":")) {
                            ipStr = "";
                        }
                        String macAddr = AppUtils.getMacAddress().replace(":", "");
                        if (qrCodeDlg != null) {
                            // The APN QR route (type 10) carries APN data rather than Wi-Fi data,
                            // so its code is not regenerated here.
                            if (addDevType != 10) {
                                qrCodeDlg.setDeviceInfo(AppUtils.formatSsid(wifiName), wifiPassword,
                                        wifiType, macAddr, ipStr, qrConfigTask.getOrCreateRandomUuid());
                                qrCodeDlg.generateQrCode();
                            }
                        }
                    }

                    @Override
                    public void onPwdError(boolean isCancel) {
                        FunSDK.Log("蓝牙配网回调  onPasswordFail");
                        stopConfigAndSearch();
                        if (qrConfigTask != null && !isCancel) {
                            qrConfigTask.cancel();
                        }
                    }

                    @Override
                    public void onStart() {
                        FunSDK.Log("蓝牙配网回调  resetConfigTime");
                        Message retryMsg = Message.obtain();
                        retryMsg.what = 1;
                        retryMsg.arg1 = configTimeout - 1;
                        timerHandler.removeCallbacksAndMessages(null);
                        timerHandler.sendMessage(retryMsg);
                    }

                    @Override
                    public void onSuccess() {
                        FunSDK.Log("蓝牙配网回调  onSuccess  wifi配网关闭");
                        if (qrConfigTask != null) {
                            qrConfigTask.cancel();
                        }
                        stopConfigAndSearch();
                    }
                });
                // Started only after setConfigCallback, so every callback from the helper reaches
                // the handlers above.
                blueConfigTask.startBleSearch();
            }
        }

        // Coming from DevWirelessNetWorkSettingActivity, the content is shown and the search
        // starts at once. Otherwise the content stays hidden and onResume decides whether to
        // start.
        if (StringUtils.contrast(fromActivity, "DevWirelessNetWorkSettingActivity")) {
            if (contentLayout != null) {
                contentLayout.setVisibility(View.VISIBLE);
            }
            startSearch();
        } else {
            if (contentLayout != null) {
                contentLayout.setVisibility(View.GONE);
            }
        }
    }

    public final void initTroubleDialogView() {
        // Inflated with no parent, so it is attached only when showTroubleDialog sets it on an
        // AlertDialog. The same view and text fields are reused on every later show.
        troubleDialogView = getLayoutInflater().inflate(R.layout.dlg_connect_trouble, null);
        troubleButton = troubleDialogView.findViewById(R.id.trouble_btn);
        troubleClose = troubleDialogView.findViewById(R.id.trouble_close);
        troubleTv1 = troubleDialogView.findViewById(R.id.trouble_tv_1);
        troubleTv2 = troubleDialogView.findViewById(R.id.trouble_tv_2);
        troubleTv3 = troubleDialogView.findViewById(R.id.trouble_tv_3);
        troubleTitle = troubleDialogView.findViewById(R.id.trouble_title);
        troubleTitle.setText(FunSDK.TS("remind_trouble_title"));
        troubleTv1.setText(FunSDK.TS("remind_trouble_1"));
        troubleTv2.setText(FunSDK.TS("remind_trouble_2"));
        troubleTv2.setText(FunSDK.TS("remind_trouble_2"));
        troubleTv3.setText(FunSDK.TS("remind_trouble_3"));
        troubleButton.setText(FunSDK.TS("remind_ok"));
    }

    public final void initTitleBarListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // Returning with RESULT_CODE_QUICK and isFromQuick lets RouteSettingActivity tell
                // this exit apart from a normal result.
                Intent intent = new Intent();
                intent.putExtra("isFromQuick", true);
                setResult(RouteSettingActivity.RESULT_CODE_QUICK, intent);
                finish();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                showQrCodeDialog();
            }
        });
    }

    /**
     * Builds the Wi-Fi QR payload. The type comes from scan capabilities (1 without a scan
     * result), WEP keys of 10 or 26 characters are converted, and an empty password forces type 0.
     * The MAC loses its colons, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
     */
    public final void prepareQrConfig() {
        String formattedSsid = AppUtils.formatSsid(wifiName);
        int wifiType = 1;
        if (scanResult != null) {
            wifiType = AppUtils.getEncryptType(scanResult.capabilities);
        }
        if (wifiType == 3 && (wifiPassword.length() == 10 || wifiPassword.length() == 26)) {
            wifiPassword = AppUtils.convertWepKey(wifiPassword);
        }
        if (wifiPassword.length() == 0) {
            wifiType = 0;
        }
        // With no DHCP data there is no address to encode, so the page closes. The caller checks
        // isFinishing to stop further setup.
        if (dhcpInfo == null) {
            finish();
            return;
        }
        String ipAddress = Formatter.formatIpAddress(dhcpInfo.ipAddress);
        if (ipAddress.contains(":")) {
            ipAddress = "";
        }
        NetworkStackDetector.detectIpStack(
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE),
                this::reportNetworkType);
        String macAddr = AppUtils.getMacAddress().replace(":", "");
        if (qrCodeDlg != null) {
            qrCodeDlg.setDeviceInfo(formattedSsid, wifiPassword, wifiType, macAddr,
                    ipAddress, qrConfigTask.getOrCreateRandomUuid());
            // Replaces the intent's addDevType with the stored preference (default 1). Type 1
            // shows the QR icon and opens the QR dialog at once; type 6 hides the icon and shows
            // the alternative tip instead.
            addDevType = PreferenceHelper.getInstance(this).getInt("add_dev_type", 1);
            if (addDevType == 1) {
                titleBar.setRightVisible(View.VISIBLE);
                quickConfigTip.setText(FunSDK.TS("Quick_config_tip"));
                showQrCodeDialog();
            } else if (addDevType == 6) {
                titleBar.setRightVisible(View.GONE);
                quickConfigTip.setText(FunSDK.TS("TR_Config_WiFI_WBS_Tips"));
            }
        }
    }

    public final void initViews() {
        // Keeps the screen on for the countdown, so the display does not sleep while the QR code
        // or radar is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        titleBar = findViewById(R.id.quick_page_title);
        countdownText = findViewById(R.id.tvSecond);
        descriptionText = findViewById(R.id.tv_description);
        retryBtn = findViewById(R.id.retry);
        retryBtn.setOnClickListener(this);
        apConfigBtn = findViewById(R.id.ap_config);
        apConfigBtn.setOnClickListener(this);
        squareCodeBtn = findViewById(R.id.square_code_button);
        squareCodeBtn.setOnClickListener(this);
        quickConfigTip = findViewById(R.id.quickConfigTextView);
        cancelBtn = findViewById(R.id.quick_config_result_cancel);
        cancelBtn.setOnClickListener(this);
        radarLayout = findViewById(R.id.rect_loading);
        // The dialog is created here but not shown. parseIntentAndStart and the Bluetooth callback
        // fill it with data before showQrCodeDialog or showQr4gCode display it.
        qrCodeDlg = new ShowQRCodeDlg();
        qrCodeDlg.setPresenter(this);
        contentLayout = findViewById(com.facebook.login.R.id.content);
        // Hidden until parseIntentAndStart or onResume decides whether the search UI applies to
        // this mode.
        contentLayout.setVisibility(View.GONE);
        initTroubleDialogView();
        troubleTitle = troubleDialogView.findViewById(R.id.trouble_title);
        initAnimator();
        // Created once and reused by every reply branch; showWithMessage only changes its text.
        loadingHelper = LoadingDialog.create(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Once the Bluetooth helper's configState is 2, every later FunSDK reply is dropped and
        // the countdown stops, leaving the rest of the flow to the Bluetooth path.
        if (blueConfigTask != null && blueConfigTask.configState == 2) {
            FunSDK.Log("快速配网 isBlueConfigEnd 返回");
            timerHandler.removeCallbacksAndMessages(null);
            if (loadingHelper != null) {
                loadingHelper.dismiss();
            }
            return 0;
        }
        switch (msg.what) {
            case 5106:
                try {
                    FunSDK.Log("wifi配网 设备到搜索: " + msg.arg1);
                    // Non-negative arg1 carries the found device's network config in pData;
                    // negative values only report WIFI_CONFIG_FAILED with the code.
                    if (msg.arg1 >= 0) {
                        timerHandler.removeCallbacksAndMessages(null);
                        deviceConfig = new SDK_CONFIG_NET_COMMON_V2();
                        BytesUtils.bytesToStruct(deviceConfig, msgContent.pData);
                        // Stored in DataCenter so that addDeviceFromCache, reached after the
                        // GetRandomUser reply, can rebuild deviceInfo from it.
                        DataCenter.getInstance().setNetCommonConfig(deviceConfig);
                        if (deviceConfig == null) {
                            new EventTracker(AppEvent.WIFI_CONFIG_FAILED)
                                    .put("error_code_str", "" + msg.arg1).put("reason", "noDate").report();
                            return 0;
                        }
                        if (!apConfigMode) {
                            new EventTracker(AppEvent.WIFI_CONFIG_SUCCESS).report();
                        }
                        stopConfigAndSearch();
                        fadeOutTip();
                        // Wi-Fi config found the device first, so the Bluetooth attempt is ended
                        // unless it has already reached state 2.
                        if (blueConfigTask != null && blueConfigTask.configState != 2) {
                            FunSDK.Log("wifi配网搜索到设备 停止蓝牙");
                            blueConfigTask.exitConfig();
                        }
                        devId = BytesUtils.bytesToString(deviceConfig.st_14_sSn);
                        if (checkSnValid()) {
                            return 0;
                        }
                        // Clears any stored token and logs out, so the next login for this serial
                        // starts fresh and does not reuse an old session.
                        FunSDK.DevSetLocalEncToken(devId, "");
                        FunSDK.DevLogout(initFunSdkId(), devId, 0);
                        loadingHelper.showWithMessage(FunSDK.TS("TR_Init_Dev_Config"));
                        new EventTracker(AppEvent.WIFI_GET_RANDOM_CONFIG_START).report();
                        FunSDK.Log("wifi配网 获取随机用户名密码");
                        // Asks for the random account without logging in. The reply returns as
                        // case 5150 with str "GetRandomUser", which decrypts the credentials and
                        // then calls addDeviceFromCache.
                        FunSDK.DevConfigJsonNotLogin(initFunSdkId(), devId, "GetRandomUser",
                                null, 1660, -1, 0, 8000, 0);
                    } else {
                        new EventTracker(AppEvent.WIFI_CONFIG_FAILED).put("error_code_str", "" + msg.arg1).report();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new EventTracker(AppEvent.WIFI_CONFIG_FAILED).put("error_code_str", "" + msg.arg1).put("reason", "catch").report();
                }
                return 0;

            case 5069:
                if (msg.arg1 >= 0) {
                    // On success, a serial that passes checkSnValid is broadcast as an ADD_DEVICE
                    // event with the device type.
                    devId = BytesUtils.bytesToString(deviceInfo.st_0_Devmac);
                    if (checkSnValid()) {
                        return 0;
                    }
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.ADD_DEVICE, devId, deviceInfo.st_7_nType));
                }
                return 0;

            // Case 5004 re-sends SysAddDevice on some failures, so it handles that request's
            // outcome. Before any check, addDevType 1 records "is_wifi_added" plus the serial in
            // preferences.
            case 5004:
                devId = BytesUtils.bytesToString(deviceInfo.st_0_Devmac);
                if (addDevType == 1) {
                    PreferenceHelper.getInstance(this).putBoolean("is_wifi_added" + devId, true);
                }
                if (checkSnValid()) {
                    return 0;
                }
                FunSDK.Log("SYS_ADD_DEVICE arg1:" + msg.arg1);
                if (msg.arg1 < 0 && msg.arg1 != EFUN_ERROR.EE_DEV_BOUND_BY_OTHER) {
                    // These two codes are treated as "already present". devAdd is set, the local
                    // user name is stored with an empty password when there are no random
                    // credentials, the master account is set, and control falls through to the
                    // success tail below.
                    if (-200004 == msg.arg1 || msg.arg1 == EFUN_ERROR.EE_DEV_EXIST) {
                        devAdd = true;
                        if (TextUtils.isEmpty(randomUser) && TextUtils.isEmpty(randomPwd)) {
                            AppUtils.setDevLoginInfo(devId, FunSDK.DevGetLocalUserName(devId), "");
                        }
                        FunSDK.SysSetDevMasterAccount(initFunSdkId(), devId, FunSDK.GetFunStrAttr(12), 0);
                    } else if (msg.arg1 == -604128) {
                        new EventTracker(AppEvent.WIFI_SYS_ADD_DEV_ERROR).put("error_what", "" + msgContent.str)
                                .put("error_code_str", msg.arg1).put("reason", "添加设备失败，设备校验码非法").report();
                        CommonDialogs.showErrorDialog(this,
                                FunSDK.TS("TR_Error_Add_Device_Failed_Illegal_Verification_Code"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                        return 0;
                    } else if (msgContent.seq < 3) {
                        if (DataCenter.getInstance().isAccountLogin(this)) {
                            // Example: with cloudCryNum "ABC" and a stored pid "P1", the
                            // parameters become "ma=true&delOth=true&cryNum=ABC&pid=P1". Without
                            // either value they stay "ma=true&delOth=true".
                            String addDevParam = "ma=true&delOth=true";
                            if (!StringUtils.isStringNULL(cloudCryNum)) {
                                addDevParam = "ma=true&delOth=true&cryNum=" + cloudCryNum;
                            }
                            String pid = AppUtils.getDevPid(this, devId);
                            String pidParam = !TextUtils.isEmpty(pid) ? addDevParam + "&pid=" + pid : addDevParam;
                            new EventTracker(AppEvent.START_SYS_ADD_DEVICE).report();
                            FunSDK.SysAddDevice(initFunSdkId(), BytesUtils.structToBytes(deviceInfo),
                                    pidParam,
                                    StringUtils.isStringNULL(adminToken) ? "" : tokenJsonObject.toJSONString(),
                                    msgContent.seq + 1);
                            return 0;
                        } else {
                            new EventTracker(AppEvent.START_SYS_ADD_DEVICE).report();
                            FunSDK.SysAddDevice(initFunSdkId(), BytesUtils.structToBytes(deviceInfo), "",
                                    StringUtils.isStringNULL(adminToken) ? "" : tokenJsonObject.toJSONString(),
                                    msgContent.seq + 1);
                            return 0;
                        }
                    } else {
                        new EventTracker(AppEvent.WIFI_SYS_ADD_DEV_ERROR).put("error_what", "" + msgContent.str)
                                .put("error_code_str", msg.arg1).report();
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                        return 0;
                    }
                } else {
                    // A fresh device not yet in DataCenter is appended to the device list, and its
                    // cache entry is stamped in seconds; for example, 5000 ms becomes 5.
                    if (msg.arg1 != EFUN_ERROR.EE_DEV_BOUND_BY_OTHER && !DataCenter.getInstance().containsDevice(devId)) {
                        devAdd = true;
                        DataCenter.getInstance().initDevList();
                        DataCenter.getInstance().getDevList().add(deviceInfo);
                        FunSDK.SysModifyCacheDevInfo(devId, System.currentTimeMillis() / 1000L, 0, 0, "");
                    } else {
                        devAdd = true;
                        String token = FunSDK.DevGetLocalEncToken(devId);
                        if (StringUtils.isStringNULL(token)) {
                            AppUtils.setDevLoginInfo(devId, FunSDK.DevGetLocalUserName(devId), "");
                        }
                        FunSDK.SysSetDevMasterAccount(initFunSdkId(), devId, FunSDK.GetFunStrAttr(12), 0);
                        if (msg.arg1 != EFUN_ERROR.EE_DEV_BOUND_BY_OTHER) {
                            FunSDK.SysModifyCacheDevInfo(devId, System.currentTimeMillis() / 1000L, 0, 0, "");
                        }
                    }
                }
                // First match wins: addDevType 1, then 5, then qrCodeMode, then linkDeviceByAp. At
                // most one success event is reported.
                if (addDevType == 1) {
                    new EventTracker(AppEvent.WIFI_SYS_ADD_DEV_SUCCESS).report();
                    Logger.debug("xyz-------", "OnFunSDKResult: " + AppEvent.WIFI_SYS_ADD_DEV_SUCCESS);
                } else if (addDevType == 5) {
                    new EventTracker(AppEvent.LAN_SYS_ADD_DEV_SUCCESS).report();
                    Logger.debug("xyz-------", "OnFunSDKResult: " + AppEvent.LAN_SYS_ADD_DEV_SUCCESS);
                } else if (qrCodeMode) {
                    new EventTracker(AppEvent.QR_SYS_ADD_DEV_SUCCESS).report();
                    Logger.debug("xyz-------", "OnFunSDKResult: " + AppEvent.QR_SYS_ADD_DEV_SUCCESS);
                } else if (linkDeviceByAp) {
                    new EventTracker(AppEvent.AP_SYS_ADD_DEV_SUCCESS).report();
                    Logger.debug("xyz-------", "OnFunSDKResult: " + AppEvent.AP_SYS_ADD_DEV_SUCCESS);
                }
                // Every path that reaches here requests SystemInfo and location. The SystemInfo
                // reply (case 5128) then decides between the password, credential-change and
                // naming pages.
                loadingHelper.showWithMessage(FunSDK.TS("TR_Init_Dev_Config"));
                DataCenter.getInstance().setCurDevId(devId);
                DataCenter.getInstance().setCurDevType(deviceInfo.st_7_nType);
                DeviceTypes.markDeviceAdded(devId);
                EventBus.getDefault().post(new MessageEvent(MessageEvent.ADD_DEVICE, devId, deviceInfo.st_7_nType));
                FunSDK.DevGetConfigByJson(initFunSdkId(), devId, "SystemInfo", 1024, -1, 8000, 0);
                requestLocationConfig();
                return 0;

            case 5005:
                // On this reply, SystemInfo and location are requested again for the serial, with
                // no other state changed.
                devId = BytesUtils.bytesToString(deviceInfo.st_0_Devmac);
                if (checkSnValid()) {
                    return 0;
                }
                FunSDK.DevGetConfigByJson(initFunSdkId(), devId, "SystemInfo", 1024, -1, 8000, 0);
                requestLocationConfig();
                return 0;

            case 5128: {
                // Reply to the SystemFunction request from addDeviceFromCache. The device's
                // current token is captured first. A device reporting SupportAppBindFlag goes on
                // to read General.AppBindFlag; any other result unlinks all accounts, which
                // continues in case 6001.
                if ("SystemFunction".equals(msgContent.str)) {
                    FunSDK.Log("DEV_GET_JSON SystemFunction arg1:" + msg.arg1);
                    devId = BytesUtils.bytesToString(deviceInfo.st_0_Devmac);
                    String tokenStr = FunSDK.DevGetLocalEncToken(devId);
                    if (!StringUtils.isStringNULL(tokenStr)) {
                        adminToken = tokenStr;
                    }
                    if (!StringUtils.isStringNULL(adminToken)) {
                        tokenJsonObject.put("AdminToken", adminToken);
                    }
                    if (checkSnValid()) {
                        return 0;
                    }
                    if (msg.arg1 >= 0 && msgContent.pData != null) {
                        HandleConfigData functionData = new HandleConfigData<>();
                        if (functionData.getDataObj(BytesUtils.bytesToString(msgContent.pData),
                                SystemFunctionBean.class)) {
                            SystemFunctionBean functionBean = (SystemFunctionBean) functionData.getObj();
                            // A missing OtherFunction object on a parsed bean would throw here;
                            // the shown code does not guard it.
                            if (functionBean != null && functionBean.OtherFunction.SupportAppBindFlag) {
                                new EventTracker(AppEvent.WIFI_DEVICE_HAS_BINDED).report();
                                FunSDK.Log("wifi配网 发送解除其他手机设备绑定命令");
                                FunSDK.DevGetConfigByJson(initFunSdkId(), devId, "General.AppBindFlag",
                                        1024, -1, 8000, 0);
                                return 0;
                            }
                        }
                    }
                    MpsClient.UnlinkAllAccountsOfDev(initFunSdkId(), devId, 0);
                    return 0;
                }
                // Bind-flag reply. An unbound flag is written back as bound and all accounts are
                // unlinked. An already bound flag goes to SystemInfo when random credentials
                // exist, otherwise to the cloud crypto query. A failed read or parse also unlinks.
                if ("General.AppBindFlag".equals(msgContent.str)) {
                    FunSDK.Log("wifi配网 CFG_DEV_APP_BIND_FLAG");
                    FunSDK.Log("DEV_GET_JSON General.AppBindFlag arg1:" + msg.arg1);
                    devId = BytesUtils.bytesToString(deviceInfo.st_0_Devmac);
                    if (checkSnValid()) {
                        return 0;
                    }
                    HandleConfigData bindFlagData = new HandleConfigData<>();
                    if (msg.arg1 >= 0) {
                        byte[] pData = msgContent.pData;
                        if (pData != null && bindFlagData.getDataObj(BytesUtils.bytesToString(pData),
                                DevAppBindFlagBean.class)) {
                            DevAppBindFlagBean bindFlag = (DevAppBindFlagBean) bindFlagData.getObj();
                            if (bindFlag != null && !bindFlag.isBeBinded()) {
                                bindFlag.setBeBinded(true);
                                new EventTracker(AppEvent.WIFI_UNBIND_DEVICE).report();
                                // Writes the modified bean back under the same config name.
                                // Unlinking follows at once, without waiting for the write reply.
                                FunSDK.DevSetConfigByJson(initFunSdkId(), devId, "General.AppBindFlag",
                                        HandleConfigData.getSendData("General.AppBindFlag", "0x08", bindFlag),
                                        -1, 8000, 0);
                                FunSDK.Log("wifi配网 发送UnlinkAll");
                                MpsClient.UnlinkAllAccountsOfDev(initFunSdkId(), devId, 0);
                                return 0;
                            }
                            if (!TextUtils.isEmpty(randomUser) && !TextUtils.isEmpty(randomPwd)) {
                                new EventTracker(AppEvent.WIFI_GET_SYS_INFO_START).report();
                                FunSDK.Log("wifi配网 获取设备信息");
                                requestSystemInfo();
                                return 0;
                            }
                            FunSDK.Log("wifi配网 获取特征码");
                            requestCloudCryNum(devId, 0);
                            return 0;
                        }
                    }
                    FunSDK.Log("wifi配网 发送UnlinkAll");
                    MpsClient.UnlinkAllAccountsOfDev(initFunSdkId(), devId, 0);
                    return 0;
                }
                // SystemInfo reply. On success, it stores the pid, the system info and the
                // hardware and software strings keyed by serial, then picks the next page. On
                // failure, it routes password errors, retries listed codes, or reports the error.
                if ("SystemInfo".equals(msgContent.str)) {
                    FunSDK.Log("wifi配网 获取设备信息: " + msg.arg1);
                    loadingHelper.dismiss();
                    devId = BytesUtils.bytesToString(deviceInfo.st_0_Devmac);
                    String tokenStr = FunSDK.DevGetLocalEncToken(devId);
                    if (!StringUtils.isStringNULL(tokenStr)) {
                        adminToken = tokenStr;
                    }
                    FunSDK.Log("DEV_GET_JSON SYSTEM_INFO arg1:" + msg.arg1);
                    if (!StringUtils.isStringNULL(adminToken)) {
                        tokenJsonObject.put("AdminToken", adminToken);
                    }
                    if (checkSnValid()) {
                        return 0;
                    }
                    if (msg.arg1 >= 0) {
                        if (msgContent.pData != null &&
                                configData.getDataObj(BytesUtils.bytesToString(msgContent.pData),
                                        SystemInfoBean.class)) {
                            SystemInfoBean systemInfo = (SystemInfoBean) configData.getObj();
                            if (!TextUtils.isEmpty(systemInfo.getPid())) {
                                AppUtils.saveDevPid(this, devId, systemInfo.getPid());
                            }
                            // arg2 of the reply is passed along with the serial and bean when
                            // DataCenter stores the system info.
                            DataCenter.getInstance().setSystemInfo(systemInfo.getSerialNo(), systemInfo, msg.arg2);
                            PreferenceHelper.getInstance(this).putString("device_hardware" + systemInfo.getSerialNo(), systemInfo.getHardWare());
                            PreferenceHelper.getInstance(this).putString("device_software" + systemInfo.getSerialNo(), systemInfo.getSoftWareVersion());
                        }
                        if (configSent) {
                            new EventTracker(AppEvent.WIFI_CONFIG_GET_SYSTEM_INFO_SUCCESS).report();
                        }
                        Logger.debug("xyz-------", "OnFunSDKResult: " + AppEvent.WIFI_CONFIG_GET_SYSTEM_INFO_SUCCESS);
                        DataCenter.getInstance().setCurDevId(devId);
                        // With no token, the user must set a device password. isShowLoginNameEt is
                        // true only when random credentials exist, and in that case deviceInfo is
                        // first added to DataCenter if missing.
                        if (AppUtils.isNullOrEmpty(adminToken)) {
                            requestLocationConfig();
                            Intent setPwdIntent = new Intent(this, SetDevPsdActivity.class);
                            boolean hasRandomCredentials = false;
                            if (!TextUtils.isEmpty(randomUser) && !TextUtils.isEmpty(randomPwd)) {
                                if (DataCenter.getInstance().findDevInfo(devId) == null) {
                                    DataCenter.getInstance().addDevice(deviceInfo);
                                }
                                hasRandomCredentials = true;
                            }
                            setPwdIntent.putExtra("isShowLoginNameEt", hasRandomCredentials);
                            setPwdIntent.putExtra("fromActivity", QuickConfigResultActivity.class.getSimpleName());
                            setPwdIntent.putExtra("devId", devId);
                            setPwdIntent.putExtra("add_dev_type", addDevType);
                            startActivity(setPwdIntent);
                            if (addDevType == 1) {
                                PreferenceHelper.getInstance(this).putBoolean("is_wifi_added" + devId, true);
                            }
                            return 0;
                        }
                        // With a token and random credentials, the random account is replaced
                        // once. When autoChangeRandomAcc is true, ChangeRandomUser is sent;
                        // otherwise the crypto number is fetched and adding continues.
                        if (!TextUtils.isEmpty(randomUser) && !TextUtils.isEmpty(randomPwd)) {
                            if (TextUtils.isEmpty(newUserName)) {
                                newUserName = RandomStringUtils.randomAlphanumeric(8);
                                // New credentials: an 8-character alphanumeric name and a
                                // 16-character alphanumeric password drawn from SecureRandom.
                                newUserPwd = RandomStringUtils.random(16, 0, 0, true, true, null, new SecureRandom());
                                String deviceUser = FunSDK.DevGetLocalUserName(devId);
                                org.json.JSONObject changeUserJson = new org.json.JSONObject();
                                try {
                                    org.json.JSONObject changeRandomUser = new org.json.JSONObject();
                                    // Names the account being replaced. It falls back to "admin"
                                    // when no local user name is stored, and uses the locally
                                    // stored password as the old one.
                                    changeRandomUser.put("RandomName",
                                            TextUtils.isEmpty(deviceUser) ? "admin" : deviceUser);
                                    changeRandomUser.put("RandomPwd", FunSDK.DevGetLocalPwd(devId));
                                    changeRandomUser.put("NewName", newUserName);
                                    changeRandomUser.put("NewPwd", newUserPwd);
                                    changeUserJson.put("ChangeRandomUser", changeRandomUser);
                                    changeUserJson.put("Name", "ChangeRandomUser");
                                } catch (JSONException jsonEx) {
                                    jsonEx.printStackTrace();
                                }
                                loadingHelper.show();
                                if (autoChangeRandomAcc == null || !autoChangeRandomAcc) {
                                    startCloudCryQuery();
                                } else {
                                    FunSDK.Log("wifi配网 修改随机用户名密码");
                                    // Uses a 15000 ms timeout instead of the 8000 ms used
                                    // elsewhere. The reply comes back as case 5150 with str
                                    // "ChangeRandomUser".
                                    FunSDK.DevConfigJsonNotLoginPtl(initFunSdkId(), devId,
                                            "ChangeRandomUser", changeUserJson.toString(),
                                            1660, -1, 0, 15000, 0, 0);
                                }
                                return 0;
                            }
                            // Credentials were already generated by an earlier reply, so an
                            // already-added device goes to naming and any other device to the
                            // crypto query.
                            if (DataCenter.getInstance().isDevAdded(devId)) {
                                FunSDK.Log("wifi配网 设备已添加");
                                openSetDevName();
                                return 0;
                            } else {
                                startCloudCryQuery();
                                return 0;
                            }
                        } else {
                            openSetDevName();
                            return 0;
                        }
                    } else {
                        // Password errors open the password-entry page for devId instead of
                        // retrying.
                        if (msg.arg1 == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID || msg.arg1 == -11318) {
                            Intent pwdIntent = new Intent(this, InputDevicePsdActivity.class);
                            pwdIntent.putExtra("devId", devId);
                            startActivity(pwdIntent);
                            return 0;
                        }
                        if (!TextUtils.isEmpty(randomUser) && !TextUtils.isEmpty(randomPwd)) {
                            // Only codes in DeviceUtils.errorCodes are retried, 5 s apart and up
                            // to three times. The retry is posted on timerHandler, so a timeout or
                            // onDestroy that clears the handler cancels it.
                            if (DeviceUtils.errorCodes.contains(msg.arg1) && msgContent.seq < 3) {
                                FunSDK.Log("wifi配网 获取设备信息失败 重试 code: " + msg.arg1 +
                                        " 次数: " + (msgContent.seq + 1));
                                timerHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        retrySystemInfo(msgContent);
                                    }
                                }, 5000L);
                                return 0;
                            }
                            if (addDevType == 1) {
                                new EventTracker(AppEvent.WIFI_GET_SYS_INFO_ERROR)
                                        .put("error_what", msgContent.str)
                                        .put("error_code_str", "" + msg.arg1).report();
                                Logger.debug("xyz-------", "OnFunSDKResult: " + AppEvent.WIFI_GET_SYS_INFO_ERROR);
                            } else if (addDevType == 5) {
                                new EventTracker(AppEvent.LAN_SYS_ADD_DEV_FAILED)
                                        .put("error_what", msgContent.str)
                                        .put("error_code_str", "" + msg.arg1).report();
                                Logger.debug("xyz-------", "OnFunSDKResult: " + AppEvent.LAN_SYS_ADD_DEV_FAILED);
                            } else if (qrCodeMode) {
                                new EventTracker(AppEvent.SCAN_QRCODE_SYS_ADD_DEV_FAILED)
                                        .put("error_what", msgContent.str)
                                        .put("error_code_str", "" + msg.arg1).report();
                                Logger.debug("xyz-------", "OnFunSDKResult: " + AppEvent.SCAN_QRCODE_SYS_ADD_DEV_FAILED);
                            } else if (linkDeviceByAp) {
                                new EventTracker(AppEvent.AP_SYS_ADD_DEV_FAILED)
                                        .put("error_what", msgContent.str)
                                        .put("error_code_str", "" + msg.arg1).report();
                                Logger.debug("xyz-------", "OnFunSDKResult: " + AppEvent.AP_SYS_ADD_DEV_FAILED);
                            }
                            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                            return 0;
                        } else {
                            // Without random credentials, a failed SystemInfo is still treated as
                            // added: a toast appears and the naming page opens with
                            // isJustShowAlarmSet.
                            Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                            Intent setNameIntent = new Intent(this, SetDevNameActivity.class);
                            setNameIntent.putExtra("devId", devId);
                            setNameIntent.putExtra("isJustShowAlarmSet", true);
                            startActivity(setNameIntent);
                            return 0;
                        }
                    }
                }
                // When the location parses, location and then time are set. Otherwise the time
                // zone and then the time are set, so the device clock is set on both paths.
                if ("General.Location".equals(msgContent.str)) {
                    if (configData.getDataObj(BytesUtils.bytesToString(msgContent.pData),
                            LocationBean.class)) {
                        locationBean = (LocationBean) configData.getObj();
                        setDeviceLocation(initFunSdkId(), devId, locationBean);
                        setDeviceTime(initFunSdkId(), devId);
                    } else {
                        setDeviceTimeZone(initFunSdkId(), devId);
                        setDeviceTime(initFunSdkId(), devId);
                    }
                }
                return 0;
            }

            case 5150: {
                // pData is converted before the name check because both sub-branches below parse
                // the same JSON text.
                String notLoginData = BytesUtils.bytesToString(msgContent.pData);
                FunSDK.Log("DEV_CONFIG_JSON_NOT_LOGIN str:" + msgContent.str);
                if (StringUtils.contrast(msgContent.str, "ChangeRandomUser")) {
                    // If the credential change fails, adding continues with the old random account
                    // through the crypto query.
                    if (msg.arg1 < 0) {
                        startCloudCryQuery();
                        return 0;
                    }
                    JSONObject responseJson = JSON.parseObject(notLoginData);
                    String deviceToken = null;
                    if (responseJson.containsKey("AdminToken")) {
                        deviceToken = responseJson.getString("AdminToken");
                    }
                    // A returned AdminToken is kept for SysAddDevice, and the new credentials are
                    // saved. A logout then forces the next login to use them, and the token is
                    // stored locally before the crypto query.
                    if (deviceToken != null) {
                        adminToken = deviceToken;
                        tokenJsonObject.put("AdminToken", deviceToken);
                        AppUtils.setDevLoginInfo(devId, newUserName, newUserPwd);
                        FunSDK.DevLogout(initFunSdkId(), devId, 0);
                        FunSDK.DevSetLocalEncToken(devId, deviceToken);
                        com.sydevia.utils.DebugLog.logInfo("SDK_LOG", "ChangeRandomUser token received");
                        startCloudCryQuery();
                    } else {
                        // Without a token, the new credentials are saved ("admin" if no name was
                        // generated) and SystemInfo is fetched again, re-entering the branch above
                        // with the new login.
                        AppUtils.setDevLoginInfo(devId, TextUtils.isEmpty(newUserName) ? "admin" : newUserName, newUserPwd);
                        FunSDK.DevLogout(initFunSdkId(), devId, 0);
                        requestSystemInfo();
                    }
                } else {
                    if (StringUtils.contrast(msgContent.str, "GetRandomUser")) {
                        if (!AppUtils.isNullOrEmpty(notLoginData)) {
                            try {
                                JSONObject responseObj = JSON.parseObject(notLoginData);
                                if (responseObj != null) {
                                    JSONObject randomUserObj = responseObj.getJSONObject("GetRandomUser");
                                    if (randomUserObj != null) {
                                        if (randomUserObj.containsKey("InfoUser")) {
                                            // InfoUser is decrypted with deviceInfo.getSN(), then
                                            // split on spaces into key:value pairs. For example,
                                            // "a:1 p2:102" yields userInfo "102"; if p2 appears
                                            // more than once, the last value wins.
                                            String encodedPwd = randomUserObj.getString("InfoUser");
                                            String decodedPwd = AppUtils.decryptDevInfo(deviceInfo.getSN(), encodedPwd);
                                            String userInfo = null;
                                            String[] segments = decodedPwd.split(" ");
                                            int len = segments.length;
                                            for (int i = 0; i < len; i++) {
                                                String segment = segments[i].trim();
                                                if (segment.contains(":")) {
                                                    String[] keyValue = segment.split(":");
                                                    if (keyValue.length >= 2 && "p2".equals(keyValue[0])) {
                                                        userInfo = keyValue[1];
                                                    }
                                                }
                                            }
                                            // p2:102 means the device must be rebooted before it can be added
                                            if ("102".equals(userInfo)) {
                                                if (loadingHelper != null) {
                                                    loadingHelper.dismiss();
                                                }
                                                new EventTracker(AppEvent.WIFI_CFG_NEED_REBOOT)
                                                        .put("error_what", msgContent.str)
                                                        .put("error_code_str", "" + msg.arg1).report();
                                                CommonDialogs.showTitledMessage(this, FunSDK.TS("tips"),
                                                        FunSDK.TS("TR_Setting_Add_Device_Connect_Failed_Tip"),
                                                        view -> onBackClicked(view), false);
                                                return 0;
                                            }
                                        }
                                        // Info is decrypted with devId, not with the serial used
                                        // for InfoUser, and then decoded into a user and password
                                        // by PasswordBean.
                                        String encryptedPwd = randomUserObj.getString("Info");
                                        // fastjson's getBoolean returns null when the key is
                                        // absent, so the preference is stored only when the device
                                        // actually sent the flag.
                                        autoChangeRandomAcc = randomUserObj.getBoolean("AutoChangeRandomAcc");
                                        if (autoChangeRandomAcc != null) {
                                            PreferenceHelper.getInstance(this).putBoolean("support_AutoChangeRandomAcc" + devId, autoChangeRandomAcc);
                                        }
                                        if (checkSnValid()) {
                                            return 0;
                                        }

                                        FunSDK.Log("DEV_CONFIG_JSON_NOT_LOGIN str:" + msgContent.str + " info received");

                                        String decryptedPwd = AppUtils.decryptDevInfo(devId, encryptedPwd);
                                        FunSDK.Log("DEV_CONFIG_JSON_NOT_LOGIN str:" + msgContent.str + " tempUserPwd decrypted");

                                        if (!AppUtils.isNullOrEmpty(decryptedPwd)) {
                                            PasswordBean passwordBean = PasswordBean.decEncode(decryptedPwd);
                                            if (passwordBean != null) {
                                                randomUser = passwordBean.getUser();
                                                randomPwd = passwordBean.getPwd();
                                            }
                                            // Both values must be non-empty before they become the
                                            // device's login info. Otherwise only the
                                            // analyze-failed event is reported, and adding
                                            // continues with whatever values the fields already
                                            // hold.
                                            if (!TextUtils.isEmpty(randomUser) && !TextUtils.isEmpty(randomPwd)) {
                                                AppUtils.setDevLoginInfo(devId, randomUser, randomPwd);
                                                if (configSent) {
                                                    new EventTracker(AppEvent.WIFI_CONFIG_GET_RANDOM_SUCCESS).report();
                                                    Logger.debug("xyz-------", "OnFunSDKResult: " + AppEvent.WIFI_CONFIG_GET_RANDOM_SUCCESS);
                                                }
                                            } else {
                                                if (configSent) {
                                                    new EventTracker(AppEvent.WIFI_GET_RANDOM_ANALYZE_FAILED)
                                                            .put("error_what", msgContent.str)
                                                            .put("error_code_str", "" + msg.arg1).report();
                                                }
                                            }
                                        }
                                    } else if (configSent) {
                                        new EventTracker(AppEvent.WIFI_GET_RANDOM_ANALYZE_FAILED).put("error_what", msgContent.str)
                                                .put("error_code_str", "" + msg.arg1).report();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (configSent) {
                                    new EventTracker(AppEvent.WIFI_GET_RANDOM_ANALYZE_FAILED).put("error_what", msgContent.str)
                                            .put("error_code_str", "" + msg.arg1).report();
                                }
                            }
                        } else {
                            if (configSent) {
                                new EventTracker(AppEvent.WIFI_GET_RANDOM_CONFIG_ERROR).put("error_what", msgContent.str)
                                        .put("error_code_str", "" + msg.arg1).report();
                            }
                        }
                        FunSDK.Log("wifi配网 添加设备");
                        // Reached after any GetRandomUser outcome except the reboot prompt and an
                        // invalid serial. Even a failed or unparsable reply still moves on to
                        // adding the device from the cached config.
                        addDeviceFromCache();
                    }
                }
                return 0;
            }

            case 5131: {
                if (msgContent.str.equals("GetCloudCryNum")) {
                    // Retry up to three times unless the error means the device cannot answer
                    if (msg.arg1 < 0 && msg.arg1 != EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID && msg.arg1 != -11318 && msg.arg1 != -11302 && msg.arg1 != -70113) {
                        if (msgContent.seq < 3) {
                            requestCloudCryNum(devId, msgContent.seq + 1);
                            return 0;
                        }
                        new EventTracker(AppEvent.GET_CLOUD_CRY_ERROR).put("error_code_str", "" + msg.arg1)
                                .put("error_what", msgContent.str).report();
                    }

                    // Parsed even after a failure that is not retried. An empty body is skipped,
                    // and a missing key throws inside the try, leaving cloudCryNum as it was.
                    String jsonData = BytesUtils.bytesToString(msgContent.pData);
                    if (!StringUtils.isStringNULL(jsonData)) {
                        try {
                            cloudCryNum = JSON.parseObject(jsonData).getJSONObject("GetCloudCryNum")
                                    .getString("CloudCryNum");
                            Logger.debug("abc--->", "OnFunSDKResult: CloudCryNum" + cloudCryNum);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Same parameter building as the 5004 retry, but starting at seq 0. The
                    // outcome therefore returns to case 5004 with its full three-retry allowance.
                    if (DataCenter.getInstance().isAccountLogin(this)) {
                        String addDevParam = "ma=true&delOth=true";
                        if (!StringUtils.isStringNULL(cloudCryNum)) {
                            addDevParam = "ma=true&delOth=true&cryNum=" + cloudCryNum;
                        }
                        String pid = AppUtils.getDevPid(this, devId);
                        String pidParam = !TextUtils.isEmpty(pid) ? addDevParam + "&pid=" + pid : addDevParam;
                        new EventTracker(AppEvent.START_SYS_ADD_DEVICE).report();
                        FunSDK.SysAddDevice(initFunSdkId(), BytesUtils.structToBytes(deviceInfo),
                                pidParam,
                                StringUtils.isStringNULL(adminToken) ? "" : tokenJsonObject.toJSONString(),
                                0);
                    } else {
                        new EventTracker(AppEvent.START_SYS_ADD_DEVICE).report();
                        FunSDK.SysAddDevice(initFunSdkId(), BytesUtils.structToBytes(deviceInfo), "",
                                StringUtils.isStringNULL(adminToken) ? "" : tokenJsonObject.toJSONString(),
                                0);
                    }
                }
                return 0;
            }

            case 6001:
                // Reached after UnlinkAllAccountsOfDev, as the log text here says. Random
                // credentials lead to SystemInfo; without them, the cloud crypto number is
                // requested and then SysAddDevice.
                if (!TextUtils.isEmpty(randomUser) && !TextUtils.isEmpty(randomPwd)) {
                    new EventTracker(AppEvent.WIFI_GET_SYS_INFO_START).report();
                    FunSDK.Log("wifi配网 UnlinkDev 回调 有用户名密码");
                    requestSystemInfo();
                } else {
                    FunSDK.Log("wifi配网 UnlinkDev 回调 没用户名密码 获取特征码");
                    requestCloudCryNum(devId, 0);
                }
                return 0;

            case 5127: {
                // Negative results are ignored here; the countdown keeps running and ends in the
                // timeout dialog.
                if (msg.arg1 < 0) {
                    return 0;
                } else if (msg.arg1 == 1) {
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    loadingHelper.showWithMessage(FunSDK.TS("Connect_router_network"));
                    FunSDK.DevLogout(initFunSdkId(), "192.168.10.1", 0);
                    String cachedSsid = PreferenceHelper.getInstance(getApplicationContext())
                            .getString("Available_Network_SSID", "");
                    if (getHelper().isCurrentWifi(cachedSsid)) {
                        openActivity(MainActivity.class);
                        return 0;
                    } else {
                        showSwitchWifiDialog(cachedSsid);
                        return 0;
                    }
                } else if (msg.arg1 == 244) {
                    // For arg1 244, the reply carries the device's network config. The countdown
                    // stops, the serial is read and validated, and the Wi-Fi config stops. The
                    // login for the fixed local address is reset to admin with an empty password.
                    timerHandler.removeCallbacksAndMessages(null);
                    deviceConfig = new SDK_CONFIG_NET_COMMON_V2();
                    BytesUtils.bytesToStruct(deviceConfig, msgContent.pData);
                    DataCenter.getInstance().setNetCommonConfig(deviceConfig);

                    SDK_CONFIG_NET_COMMON_V2 cfg = deviceConfig;
                    if (cfg == null) {
                        return 0;
                    }
                    devId = BytesUtils.bytesToString(cfg.st_14_sSn);
                    if (checkSnValid()) {
                        return 0;
                    }

                    FunSDK.DevSetLocalEncToken(devId, "");
                    FunSDK.DevLogout(initFunSdkId(), devId, 0);
                    FunSDK.DevStopWifiConfig();
                    AppUtils.setDevLoginInfo("192.168.10.1", "admin", "");

                    if (StringUtils.contrast(RouteSettingActivity.class.getSimpleName(), fromActivity)) {
                        // From RouteSettingActivity, adding continues after a 2-second delay.
                        // Every other caller just reports success and finishes with RESULT_OK.
                        new Handler(Looper.getMainLooper()).postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        radarLayout.setSearching(false);
                                        addDeviceFromCache();
                                    }
                                }, 2000L);
                    } else if (StringUtils.contrast(DevWirelessNetWorkSettingActivity.class.getSimpleName(), fromActivity)) {
                        radarLayout.setSearching(false);
                        Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        radarLayout.setSearching(false);
                        Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                return 0;
            }

            case 5126: {
                // Seq 100 marks the search started by a successful QR result. The reply body is
                // not read; requestRandomUser takes the serial from DataCenter instead.
                if (msgContent.seq == 100) {
                    FunSDK.Log("Search Device Result arg2:" + msg.arg2);
                    requestRandomUser();
                    return 0;
                } else if (msg.arg1 < 0) {
                    loadingHelper.dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    return 0;
                } else {
                    // arg2 is the number of structs in pData. For example, arg2 = 3 allocates
                    // three structs, which bytesToStructArray fills in order.
                    int deviceCount = msg.arg2;
                    SDK_CONFIG_NET_COMMON_V2[] deviceList = new SDK_CONFIG_NET_COMMON_V2[deviceCount];
                    for (int i = 0; i < deviceCount; i++) {
                        deviceList[i] = new SDK_CONFIG_NET_COMMON_V2();
                    }
                    BytesUtils.bytesToStructArray(deviceList, msgContent.pData);
                    for (int j = 0; j < deviceCount; j++) {
                        SDK_CONFIG_NET_COMMON_V2 device = deviceList[j];
                        devId = BytesUtils.bytesToString(device.st_14_sSn);
                        // Each entry is checked before matching, so the first entry with an
                        // invalid serial ends the scan and shows the closing dialog, even if it is
                        // not the expected device.
                        if (checkSnValid()) {
                            return 0;
                        }
                        if (StringUtils.contrast(devId, connectSn)) {
                            // In AP mode from the wireless settings page, the found device opens
                            // live view directly. Only slot 0 of the four-slot id and type arrays
                            // is filled.
                            if (apConfigMode && DevWirelessNetWorkSettingActivity.class.getSimpleName().equals(fromActivity)) {
                                Intent monitorIntent = new Intent(this, MonitorActivity.class);
                                String[] devIds = new String[4];
                                int[] devTypes = new int[4];
                                devTypes[0] = device.st_15_DeviceType;
                                devIds[0] = devId;
                                monitorIntent.putExtra("devIds", devIds);
                                monitorIntent.putExtra("devTypes", devTypes);
                                monitorIntent.putExtra("fromActivity", QuickConfigResultActivity.class.getSimpleName());
                                startActivity(monitorIntent);
                                finish();
                                return 0;
                            }
                            deviceConfig = device;
                            // An empty host name falls back to the serial. The record uses port
                            // 34567 with an admin login and an empty password until GetRandomUser
                            // supplies better credentials.
                            devName = BytesUtils.bytesToString(device.st_00_HostName);
                            deviceInfo = new SDBDeviceInfo();
                            if (AppUtils.isNullOrEmpty(devName)) {
                                devName = devId;
                            }
                            BytesUtils.copyBytes(deviceInfo.st_0_Devmac, device.st_14_sSn);
                            BytesUtils.stringToBytes(deviceInfo.st_1_Devname, devName);
                            BytesUtils.stringToBytes(deviceInfo.st_4_loginName, "admin");
                            BytesUtils.stringToBytes(deviceInfo.st_5_loginPsw, "");
                            deviceInfo.st_6_nDMZTcpPort = 34567;
                            deviceInfo.st_7_nType = device.st_15_DeviceType;
                            deviceInfo.isOnline = true;
                            DataCenter.getInstance().setNetCommonConfig(device);
                            FunSDK.DevConfigJsonNotLogin(initFunSdkId(), devId, "GetRandomUser",
                                    null, 1660, -1, 0, 8000, 0);
                            devFound = Boolean.TRUE;
                            // Stops at the first match, leaving devId and deviceConfig pointing at
                            // that device.
                            break;
                        }
                    }
                    // Only searches started with seq 1 repeat. While the device is still missing,
                    // another 10-second search is scheduled 5 s later, and it returns here with
                    // seq 1 again.
                    if (msgContent.seq == 1 && !devFound) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FunSDK.DevSearchDevice(initFunSdkId(), 10000, 1);
                            }
                        }, 5000L);
                    }
                    return 0;
                }
            }

            default:
                return 0;
        }
    }

    public final void showRequestTimer() {
        // Reset for the retry button: the display jumps back to "180'", the first tick shows 179'
        // a second later, and the buttons return to the searching layout.
        countdownText.setText("180'");
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = configTimeout - 1;
        timerHandler.removeCallbacksAndMessages(null);
        timerHandler.sendMessageDelayed(msg, 1000L);
        descriptionText.setText(FunSDK.TS("quick_set_tip"));
        cancelBtn.setVisibility(View.VISIBLE);
        retryBtn.setVisibility(View.GONE);
        squareCodeBtn.setVisibility(View.GONE);
        radarLayout.setSearching(true);

        if (apConfigMode) {
            startWifiConfigByAp();
        } else {
            startApConfig();
        }
    }

    public final void startWifiConfigByAp() {
        // Only a WEP password of 10 or 26 characters is converted, and only when wifiPwdType
        // already holds 3 from an earlier startApConfig.
        ssid = AppUtils.formatSsid(wifiName);
        if (wifiPwdType == 3 && (wifiPassword.length() == 10 || wifiPassword.length() == 26)) {
            wifiPassword = AppUtils.convertWepKey(wifiPassword);
        }
        if (linkDeviceByAp) {
            // The login id is taken on the calling thread and captured. The blocking
            // DevStartWifiConfigByAPLogin call then runs on a new thread so the UI thread is not
            // held.
            int loginId = initFunSdkId();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FunSDK.DevStartWifiConfigByAPLogin(loginId, "192.168.10.1", ssid, wifiPassword, -1);
                }
            }).start();
            Logger.debug("xyz-------", "msg   :ssid  :  " + ssid);
        } else {
            FunSDK.DevStartWifiConfig(initFunSdkId(), getScreenDevId(), ssid, wifiPassword, -1);
            Logger.debug("xyz-------", "msg   :  GetCurDevId() :" + getScreenDevId() + "ssid  :  " + ssid);
        }
    }

    /**
     * Sends the broadcast config. The payload reads like "S:HomeP:T:0" for an open network named
     * Home with an empty password. The separate network string lists gateway, ip, submask, dns1,
     * dns2 and mac, and the send lasts 180000 ms, matching the countdown.
     */
    public final void startApConfig() {
        ssid = AppUtils.formatSsid(wifiName);
        int wifiType = 1;
        if (scanResult != null) {
            wifiType = AppUtils.getEncryptType(scanResult.capabilities);
        }
        wifiPwdType = wifiType;
        if (wifiPwdType == 3) {
            if (wifiPassword.length() == 10 || wifiPassword.length() == 26) {
                wifiPassword = AppUtils.convertWepKey(wifiPassword);
            }
        }
        if (wifiPassword.length() == 0) {
            wifiPwdType = 0;
        }

        StringBuffer sb = new StringBuffer();
        sb.append("S:").append(ssid).append("P:").append(wifiPassword).append("T:").append(wifiPwdType);
        int netmask = dhcpInfo.netmask;
        // A zero netmask falls back to 255.255.255.0.
        String submask = netmask == 0 ? "255.255.255.0" : Formatter.formatIpAddress(netmask);
        String gateway = Formatter.formatIpAddress(dhcpInfo.gateway);
        String ip = Formatter.formatIpAddress(dhcpInfo.ipAddress);
        // An address containing a colon is sent as an empty ip field.
        if (ip.contains(":")) {
            ip = "";
        }

        String dns1 = Formatter.formatIpAddress(dhcpInfo.dns1);
        String dns2 = Formatter.formatIpAddress(dhcpInfo.dns2);
        String mac = AppUtils.getMacAddress();
        StringBuffer netInfo = new StringBuffer();
        netInfo.append("gateway:").append(gateway).append(" ")
                .append("ip:").append(ip).append(" ")
                .append("submask:").append(submask).append(" ")
                .append("dns1:").append(dns1).append(" ")
                .append("dns2:").append(dns2).append(" ")
                .append("mac:").append(mac).append(" ");
        FunSDK.Log("wifi配网 开始wifi配网");
        FunSDK.DevStartAPConfig(initFunSdkId(), 2, ssid, sb.toString(), netInfo.toString(), gateway, wifiPwdType, 0, mac, 180000);

        boolean is5G = false;
        if (scanResult != null) {
            int wifiFrequency = scanResult.frequency;
            // Frequencies strictly between 4900 and 5900 MHz count as 5G. For example, 5180 is 5G
            // and 2437 is 2.4G. p_length reports YES for passwords of 32 characters or more.
            is5G = wifiFrequency > 4900 && wifiFrequency < 5900;
            if (!wifiStartLogged) {
                wifiStartLogged = true;
                new EventTracker(AppEvent.START_WIFI_CONFIG)
                        .put("wifi_frequency", is5G ? "5G" : "2.4G")
                        .put("wifi_pwd_type", "" + wifiPwdType)
                        .put("p_length", wifiPassword.length() < 32 ? "NO" : "YES").report();
            }
        } else {
            if (!wifiStartLogged) {
                wifiStartLogged = true;
                new EventTracker(AppEvent.START_WIFI_CONFIG)
                        .put("wifi_pwd_type", "" + wifiPwdType)
                        .put("p_length", wifiPassword.length() < 32 ? "NO" : "YES").report();
            }
        }
        Logger.debug("xyz-------", "sendConfigData: " + AppEvent.START_WIFI_CONFIG);
        // From here on, the configSent-gated milestone events are reported for this page.
        configSent = true;
    }

    /**
     * Each call shows the dialog and schedules one more result poll after 3 s. Repeated clicks
     * therefore add polls; they do not restart a single one.
     */
    public final void showQrCodeDialog() {
        qrCodeDlg.show(getSupportFragmentManager(), "showQrCode");
        new EventTracker(AppEvent.PAGE).put("pageName", "showQrCodeDlg").put("action", "show").report();
        AnalyticsHub.tracker.log("com.xm.eventlogaws.XMLogEventManagerAWSImpl",
                "showQrCodeDlg", String.valueOf(qrCodeDlg.hashCode()));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                FunSDK.Log("开始查询二维码配网结果");
                new EventTracker(AppEvent.START_QRCODE_CONFIG).report();
                qrConfigTask.requestQrConfig(qrConfigTask.getOrCreateRandomUuid());
            }
        }, 3000L);
    }

    /**
     * Same timer and send as showRequestTimer, without resetting the labels and buttons. Used on
     * first start, on resume and from the presenter.
     */
    public final void startSearch() {
        Message timerMsg = Message.obtain();
        timerMsg.what = 1;
        timerMsg.arg1 = configTimeout - 1;
        timerHandler.removeCallbacksAndMessages(null);
        timerHandler.sendMessageDelayed(timerMsg, 1000L);
        radarLayout.setSearching(true);
        if (apConfigMode) {
            startWifiConfigByAp();
        } else {
            startApConfig();
        }
    }

    @Override
    public void onUserCancel() {
        // Reports elapsed seconds; for example, cancelling at remainingTime 120 gives dTime 180 -
        // 120 = 60.
        new EventTracker(AppEvent.WIFI_CONFIG_USER_CANCEL)
                .put("dTime", configTimeout - remainingTime).report();
    }

    public final void stopConfigAndSearch() {
        // Only the AP broadcast is stopped, and it runs on the executor, so the FunSDK stop call
        // stays off the UI thread.
        ExecutorManager.getInstance().execute(() -> stopApConfig());
        if (radarLayout != null) {
            radarLayout.setSearching(false);
        }
    }

    public final void openSetDevName() {
        Intent intent = new Intent(this, SetDevNameActivity.class);
        intent.putExtra("devId", devId);
        startActivity(intent);
    }

    @Override
    public void onQrCodeResult(boolean success) {
        FunSDK.Log("二维码结束" + success);
        if (success) {
            qrCodeMode = true;
            timerHandler.removeCallbacksAndMessages(null);
            fadeOutTip();
            stopConfigAndSearch();
            loadingHelper.showWithMessage(FunSDK.TS("TR_Init_Dev_Config"));
            if (addDevType == 10) {
                new EventTracker(AppEvent.QRCODE_4G_CONFIG_SUCCESS).report();
                addDeviceFromCache();
            } else {
                new EventTracker(AppEvent.QRCODE_CONFIG_SUCCESS).report();
                FunSDK.DevSearchDevice(initFunSdkId(), 10000, 100);
            }
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()) {
                        qrConfigTask.requestQrConfig(qrConfigTask.getOrCreateRandomUuid());
                    }
                }
            }, 100L);
            qrCodeMode = false;
        }
    }

    @Override
    public void setBrightnessMax() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 1.0 is full brightness for this window only, so the QR code is easier to scan.
        params.screenBrightness = 1.0f;
        getWindow().setAttributes(params);
    }

    @Override
    public void onDestroy() {
        FunSDK.Log("关闭配网界面");
        // Uses deviceInfo, so devAdd must only become true after deviceInfo has been built, as the
        // 5004 branch ensures.
        if (devAdd) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.REFRESH_DEVICE, BytesUtils.bytesToString(deviceInfo.st_0_Devmac), deviceInfo.st_7_nType));
            if (DeviceTypes.isLowPowerDevice(deviceInfo.st_7_nType)) {
                // 省电设备添加至定时休眠
                FunSDK.Log(this.getClass().getSimpleName() + "addToSleepQueue:" + deviceInfo.getSN());
                BatteryConfigHelper.addToSleepQueue(this, BytesUtils.bytesToString(deviceInfo.st_0_Devmac));
            }
        }
        DeviceTypes.clearAddedDevices();

        if (timerHandler != null) {
            // Removes pending ticks and posted SystemInfo retries; afterwards the field is null.
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }

        radarLayout.setSearching(false);
        // Both config modes are stopped off the UI thread, after the radar is halted.
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                stopAllConfig();
            }
        });

        qrConfigTask.cancel();
        if (loadingHelper != null) {
            loadingHelper.dismiss();
        }
        if (blueConfigTask != null) {
            blueConfigTask.destroy();
        }
        if (qrCodeDlg != null) {
            qrCodeDlg.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onWifiAvailabilityChanged(boolean available) {
    }

    @Override
    public void onResume() {
        super.onResume();
        int addType = PreferenceHelper.getInstance(this).getInt("add_dev_type", 1);
        if (addType == 6 || addType == 4 || linkDeviceByAp ||
                StringUtils.contrast(fromActivity, "DevWirelessNetWorkSettingActivity")) {
            if (addDevType == 10) {
                if (contentLayout != null) {
                    contentLayout.setVisibility(View.GONE);
                }
            } else {
                if (contentLayout != null) {
                    contentLayout.setVisibility(View.VISIBLE);
                }
                if (addType != 1) {
                    startSearch();
                }
            }
        } else {
            if (contentLayout != null) {
                contentLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void restoreBrightness() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // -1 is WindowManager's "no override" value, handing brightness back to the system
        // setting.
        params.screenBrightness = -1.0f;
        getWindow().setAttributes(params);
    }

    /**
     * Rebuilds deviceInfo from the network config cached in DataCenter, first cancelling QR
     * polling. With random credentials, those are used as the login; otherwise admin with an empty
     * password. The name comes from generateDeviceName, and the port is 34567.
     */
    public final void addDeviceFromCache() {
        qrConfigTask.cancel();
        SDK_CONFIG_NET_COMMON_V2 config = DataCenter.getInstance().getNetCommonConfig();
        if (config != null) {
            devId = BytesUtils.bytesToString(config.st_14_sSn);
            if (checkSnValid()) {
                return;
            }
            // Resets the device's stored sleep state before adding, keyed by the validated serial.
            BatteryConfigHelper.resetSleepState(this, devId);
            loadingHelper.setCanceledOnTouchOutside(false);
            loadingHelper.showWithMessage(FunSDK.TS("Adding_device"));
            deviceInfo = new SDBDeviceInfo();
            BytesUtils.stringToBytes(deviceInfo.st_0_Devmac, devId);
            BytesUtils.stringToBytes(deviceInfo.st_1_Devname, generateDeviceName(config.st_15_DeviceType));
            if (!TextUtils.isEmpty(randomUser) && !TextUtils.isEmpty(randomPwd)) {
                BytesUtils.stringToBytes(deviceInfo.st_4_loginName, randomUser);
                BytesUtils.stringToBytes(deviceInfo.st_5_loginPsw, randomPwd);
                AppUtils.setDevLoginInfo(devId, randomUser, randomPwd);
            } else {
                BytesUtils.stringToBytes(deviceInfo.st_4_loginName, "admin");
                BytesUtils.stringToBytes(deviceInfo.st_5_loginPsw, "");
                AppUtils.setDevLoginInfo(devId, "admin", "");
            }
            deviceInfo.st_6_nDMZTcpPort = 34567;
            deviceInfo.st_7_nType = config.st_15_DeviceType;
            // A logged-in account or random credentials lead to the SystemFunction check (case
            // 5128). Otherwise the crypto number is fetched, leading to SysAddDevice.
            if (DataCenter.getInstance().isAccountLogin(this) || (!TextUtils.isEmpty(randomUser) && !TextUtils.isEmpty(randomPwd))) {
                FunSDK.Log("wifi配网 添加设备发送设置信息");
                FunSDK.DevGetConfigByJson(initFunSdkId(), devId, "SystemFunction", 1024, -1, 8000, 0);
            } else {
                startCloudCryQuery();
            }
        } else {
            // Without a cached config there is nothing to add, so only a toast appears and the
            // page stays open.
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
        }
    }

    public final void startCloudCryQuery() {
        // Always starts the crypto-number request at seq 0, giving the full retry allowance in
        // case 5131.
        requestCloudCryNum(devId, 0);
    }

    // Returns true when the serial number is invalid; the page is then closed via a dialog
    public final boolean checkSnValid() {
        if (AppUtils.isValidSn(devId)) {
            return false;
        }
        new EventTracker(AppEvent.CHECK_SN_ERROR_AND_FINISH).report();
        CommonDialogs.showSingleButtonDialog(this, FunSDK.TS("sn_invalid"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, false);
        return true;
    }

    public final void showConfigTimeoutDialog() {
        // Type 10 reuses the trouble dialog with a single tip and hides the other two texts and
        // the image. Because the texts are changed after show, they update the visible dialog.
        if (addDevType == 10) {
            if (troubleDialog == null) {
                showTroubleDialog();
            } else {
                troubleDialog.show();
            }
            troubleTv1.setText(FunSDK.TS("TR_ADD4GDevice_ReverseCodeScanning_Tips"));
            troubleTv2.setVisibility(View.GONE);
            troubleTv3.setVisibility(View.GONE);
            troubleDialogView.findViewById(R.id.trouble_iv).setVisibility(View.GONE);
        } else if (apConfigMode) {
            FunSDK.DevStopWifiConfig();
            descriptionText.setText(FunSDK.TS(""));
            radarLayout.setSearching(false);
            cancelBtn.setVisibility(View.GONE);
            retryBtn.setVisibility(View.VISIBLE);
            if (troubleDialog == null) {
                showTroubleDialog();
            } else {
                troubleDialog.show();
            }
        } else {
            // Default mode also stops the AP broadcast and QR button, reports the timeout with the
            // task UUID, plays a failure sound in the device language, shows the trouble dialog
            // and resets the tip.
            stopConfigAndSearch();
            descriptionText.setText(FunSDK.TS(""));
            cancelBtn.setVisibility(View.GONE);
            retryBtn.setVisibility(View.VISIBLE);
            squareCodeBtn.setVisibility(View.GONE);
            new EventTracker(AppEvent.WIFI_CONFIG_TIMEOUT)
                    .put("randomUuid", qrConfigTask == null ? "null" : qrConfigTask.getOrCreateRandomUuid()).report();
            Logger.debug("xyz-------", "configFailed: " + AppEvent.WIFI_CONFIG_TIMEOUT);

            if (isVietnamese()) {
                playAlertSound(R.raw.connected_failed_vita, FunSDK.TS("connected_failed"),
                        "Connection router failed, please reconnect");
            } else if (isJapanese()) {
                playAlertSound(R.raw.connected_failed_ja, FunSDK.TS("connected_failed"),
                        "Connection router failed, please reconnect");
            } else {
                playAlertSound(R.raw.connected_failed, FunSDK.TS("connected_failed"),
                        "Connection router failed, please reconnect");
            }

            if (troubleDialog == null) {
                showTroubleDialog();
            } else {
                troubleDialog.show();
            }
            fadeOutTip();
        }
    }

    public final void showTroubleDialog() {
        // Created on the first timeout only; later timeouts call show on the same dialog. It
        // cannot be cancelled, so both buttons close the page.
        troubleDialog = new AlertDialog.Builder(this).setView(troubleDialogView).create();
        troubleDialog.setCancelable(false);
        troubleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                troubleDialog.dismiss();
                finish();
            }
        });
        troubleClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                troubleDialog.dismiss();
                finish();
            }
        });
        troubleDialog.show();
    }

    public final void showSwitchWifiDialog(String ssidName) {
        // The first button closes the page and opens the main screen. The second opens system
        // Wi-Fi settings and leaves this page open, so onNetworkStateChanged can dismiss the
        // loading dialog on return.
        CommonDialogs.showTwoButtonDialogWithFlag(this, String.format(FunSDK.TS("TR_Switch_WiFi_F"), ssidName),
                FunSDK.TS("cancel"), FunSDK.TS("System_wifi_setting"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        openActivity(MainActivity.class);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                }, false);
    }

    public final void requestRandomUser() {
        // Reads the serial from the config stored in DataCenter, so a successful search or
        // AP-config reply must have stored one first.
        devId = BytesUtils.bytesToString(DataCenter.getInstance().getNetCommonConfig().st_14_sSn);
        if (checkSnValid()) {
            if (loadingHelper != null) {
                loadingHelper.dismiss();
            }
            return;
        }
        FunSDK.DevConfigJsonNotLogin(initFunSdkId(), devId, "GetRandomUser",
                null, 1660, -1, 0, 8000, 0);
    }

    /**
     * The devId parameter shadows the field, and seq is passed through to the reply. Case 5131
     * uses it to count retries up to 3.
     */
    public final void requestCloudCryNum(String devId, int seq) {
        JSONObject json = new JSONObject();
        json.put("Name", "GetCloudCryNum");
        if (configSent) {
            new EventTracker(AppEvent.GET_CLOUD_CRY_NUM).report();
        }
        FunSDK.Log("wifi配网 获取特征码");
        // The request body is the JSON {"Name":"GetCloudCryNum"} as bytes; the reply returns as
        // case 5131 with str "GetCloudCryNum".
        FunSDK.DevCmdGeneral(initFunSdkId(), devId, 1020, "GetCloudCryNum", 0, 8000,
                json.toJSONString().getBytes(), -1, seq);
    }

    @Override
    public void onStatusChanged(final int id) {
        switch (id) {
            // Switching to AP setup opens its tip page, closes this page, and also closes the two
            // route pages that led here.
            case R.id.ap_config:
                startActivity(new Intent(this, APConfigNetWorkTip.class));
                finish();
                ArrayList<String> activitiesToFinish = new ArrayList<String>();
                activitiesToFinish.add(RouteSettingActivity.class.getSimpleName());
                activitiesToFinish.add(RouteRemindActivity.class.getSimpleName());
                MyApplication.getInstance().finishActivities(activitiesToFinish);
                break;
            case R.id.quick_config_result_cancel:
                finish();
                break;
            case R.id.retry:
                // Retry restarts the UI, the countdown and the send for the current mode.
                showRequestTimer();
                break;
            case R.id.square_code_button:
                showQrCodeDialog();
                break;
            case R.id.square_code_ok:
                // Raises brightness, stops the loading animation and closes the QR dialog. If a
                // reconfig is pending, the broadcast send starts again and the flag is cleared.
                if (qrCodeDlg != null) {
                    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                    layoutParams.screenBrightness = 1.0f;
                    getWindow().setAttributes(layoutParams);
                    if (loadingAnim != null && loadingAnim.isRunning()) {
                        loadingAnim.stop();
                    }
                    qrDialog.dismiss();
                    if (pendingReconfig) {
                        startApConfig();
                        tipShowing = true;
                        pendingReconfig = false;
                    }
                }
                break;
            default:
                break;
        }
    }

    // 生成设备默认名称,规则：1.采用apk配置 2.自动检索，得到系统默认名称+数字
    public final String generateDeviceName(int dmssType) {
        String devName = null;
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            devName = appInfo.metaData.getString("DEFAULT_DEVICE_NAME");
            if (devName != null) {
                devName.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
            devName = null;
        }

        // 默认名称++++++++++++++++++++++++++++++++++++++++
        if (devName == null || devName.length() <= 0) {
            if (dmssType == 6 || dmssType == 601) {
                devName = FunSDK.TS("xiao_yu_dian");
            } else if (dmssType == 7) {
                devName = FunSDK.TS("ji_qi_ren");
            } else if (dmssType == 11) {
                devName = FunSDK.TS("xiao_huang_ren");
            } else if (dmssType == 9) {
                devName = FunSDK.TS("device_feye");
            } else if (dmssType == 10) {
                devName = FunSDK.TS("device_fbulb");
            } else if (dmssType == 5) {
                devName = FunSDK.TS("device_beye");
            } else if (dmssType == 23) {
                devName = FunSDK.TS("device_drum");
            } else if (dmssType == 21) {
                devName = FunSDK.TS("Device_door_bell");
            } else if (dmssType == 26) {
                devName = FunSDK.TS("PEEPHOLE");
            } else if (dmssType == DeviceTypes.TYPE_CZ_IDR) {
                devName = FunSDK.TS("DEV_CZ_IDR");
            } else if (DeviceTypes.isDoorLock(dmssType)) {
                devName = FunSDK.TS("DEV_DOORLOCK");
            } else if (dmssType == 22) {
                devName = FunSDK.TS("BULLET_ED");
            } else if (dmssType == DeviceTypes.TYPE_BULLET_EB) {
                devName = FunSDK.TS("BULLET_EB");
            } else if (dmssType == DeviceTypes.TYPE_BULLET_EC) {
                devName = FunSDK.TS("BULLET_EC");
            } else if (dmssType == DeviceTypes.TYPE_BULLET_EG) {
                devName = FunSDK.TS("BULLET_EG");
            } else {
                devName = FunSDK.TS("device");
            }
        }
        // 默认名称 ---------------------------------------

        // Append the first number not used by another device; a device already in the list keeps its name
        boolean bOK = true;
        // Trying suffixes 1 to nCount + 1 always finds a free name, because nCount devices can
        // block at most nCount of them. For example, with "device1" and "device2" taken and nCount
        // 2, the result is "device3".
        int nCount = DataCenter.getInstance().getDevList().size();
        String szNewDevName = null;
        for (int i = 1; bOK && i <= nCount + 1; ++i) {
            szNewDevName = devName + i;
            bOK = false;
            for (int j = 0; j < nCount; ++j) {
                SDBDeviceInfo info = DataCenter.getInstance().getDevInfoAt(j);
                if (info == null) {
                    continue;
                }
                if (StringUtils.contrast(BytesUtils.bytesToString(info.st_0_Devmac),
                        devId)) {
                    szNewDevName = BytesUtils.bytesToString(info.st_1_Devname);
                    break;
                }
                if (szNewDevName.equals(BytesUtils
                        .bytesToString(info.st_1_Devname))) {
                    bOK = true;
                    break;
                }
            }
        }

        if (szNewDevName != null) {
            devName = szNewDevName;
        }
        // The chosen name is also handed to DataCenter through setAppVersionValue before being
        // returned.
        defaultDevName = devName;
        DataCenter.getInstance().setAppVersionValue(defaultDevName);
        return defaultDevName;
    }

    @Override
    public boolean needsSessionCleanup() {
        return false;
    }
}
