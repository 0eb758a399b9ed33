/*
 * Hosts a support web page in a WebView and exposes this activity to the page's scripts as
 * XmAppJsSDK, so the page can close the screen, upload logs, open other pages, start adding a
 * device and read a JSON list of the user's devices. onDataLoaded reads the intent extras, builds
 * the start URL in initWebView and registers a global-layout listener that tracks the soft
 * keyboard and reports it to the page through evaluateJavascript. The WebViewClient sends
 * download-type links and http(s) links outside the accepted hosts to an outside app and keeps
 * other links in the WebView. File and camera requests from the page go through a runtime
 * permission check, then startActivityForResult with code 10010 or 10011. onActivityResult passes
 * the chosen Uri, or null on cancel, to the stored callback and clears it.
 */
package com.sydevia.activity.localset;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.connect.cofeonline.smart.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.entity.H5DevListBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.xm.base.OkHttpManager;
import com.sydevia.activity.adddevice.AddDeviceWithWifiBaseStationActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.ThirdPartyWebBean;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.RuntimePermissionHelper;
import com.sydevia.utils.ToastUtils;

import common.BytesUtils;
import app.event.AppEvent;
import app.event.EventTracker;
import app.loading.LoadingDialog;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import com.sydevia.utils.Logger;
import logupload.LogUploader;
import errors.PermissionActivity;
import permission.PermissionResult;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 意见反馈/常见问题H5页面
 */
public class FeedbackWebViewActivity extends PermissionActivity implements LogUploader.UploadCallback {

    private Handler handler = new Handler(Looper.getMainLooper());
    private WebView webView;
    /**
     * Start address used when no branch in initWebView replaces it; uploadLogFile also reads its
     * host at call time to decide where logs may be sent.
     */
    private String baseUrl = "https://support-one.example/h5/iCSee/index.html#/";
    private ValueCallback<Uri> fileCallback; // 单个Uri的回调
    /**
     * Stored by onShowFileChooser before any permission prompt; each path that ends the request
     * passes a value or null to it and then sets it to null so the page can pick again.
     */
    private ValueCallback<Uri[]> filePathCallback; // Uri数组的回调

    // 需要直接下载的文件扩展名列表
    private String[] downloadExtensions = {
            ".pdf", ".ppt", ".doc", ".docx", ".xls", ".xlsx",
            ".txt", ".zip", ".rar", ".pptx", ".mp4", ".avi", ".bin", ".img"
    };

    // 需要发送给H5页面的isFromPush参数
    private boolean isFromPush;
    // 跳转H5页面的路径名称
    private String jumpPathName;

    // 文件选择请求码
    private final int fileChooserRequestCode = 1234;
    // 记录当前需要打开的文件类型
    private String acceptType = "image/*";


    // 用于保存视频全屏播放相关的View和回调
    private View customView;
    /**
     * Paired with customView: both are set together in onShowCustomView and cleared together in
     * onHideCustomView.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    // 用于保存键盘状态
    private boolean keyboardShown = false;
    /**
     * Bottom edge of the visible window frame, captured once at the end of initWebView before any
     * keyboard shows; it is the baseline for the keyboard height.
     */
    private int initialWindowBottom;
    private View contentView;
    private ImageView closeButton;

    /**
     * Order matters here: the extras must be read before initWebView because isFromPush picks the
     * start page, closeButton must be found first because initWebView hides it, and the keyboard
     * listener must come after initWebView because that is where contentView is assigned.
     */
    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_feedback_web_view);
        // Dismissed in onPageFinished once the first page has loaded.
        LoadingDialog.getInstance(this).show();
        jumpPathName = getIntent().getStringExtra("feedback_jump_path_name");
        isFromPush = getIntent().getBooleanExtra("feedback_jump_is_from_push", false);
        closeButton = findViewById(R.id.ivWebClose);
        // 初始化WebView
        initWebView();
        // 注册键盘监听器
        registerKeyboardListener(true);
        // The close button only becomes visible when onReceivedTitle sees an error-like title, so
        // this is the way out of a failed page.
        closeButton.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * A config flag picks the serial-number flow or the Wi-Fi flow; the add-device tracking event
     * is sent only on the Wi-Fi path.
     */
    private void  startAddDeviceActivity() {
        if (AppConfig.getBoolean(FeedbackWebViewActivity.this, "ONLY_SUPPORT_SN_ADD")) {
            startActivity(new Intent(this, SnAddDevActivity.class));
        } else {
            startActivity(new Intent(this, AddDeviceWithWifiBaseStationActivity.class));
            //被监听的点 启动 添加设备
            new EventTracker(AppEvent.START_ADD_DEV).send();
        }
    }

    /**
     * Parses the JSON string the page sent into a ThirdPartyWebBean and opens its URL and title in
     * a separate H5 screen; malformed JSON or a missing field is caught and only printed, so the
     * page gets no error back.
     */
    private void openThirdPartyPage(String bean) {
        try {
            DebugLog.logErrorMessage("tag1","openThirdpartyWebView : "+bean);
            ThirdPartyWebBean web = new Gson().fromJson(bean, ThirdPartyWebBean.class);
            BaseH5Activity.startH5(this, web.getUrl(),web.getNav_title(),null,null,null,null,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化WebView
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        // 获取根视图
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        webView = findViewById(R.id.webview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http content instead of blocking all
            // of it.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 支持JavaScript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true); // 支持Viewport-width=device-width标签
        webSettings.setLoadWithOverviewMode(true); // 自适应屏幕
        webSettings.setDomStorageEnabled(true); // 允许JS操作DOM
        webSettings.setLoadsImagesAutomatically(true); // 加载图片
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8"); // 编码格式
        // Exposes every public @JavascriptInterface method of this activity to page scripts under
        // XmAppJsSDK; onDestroy removes it by the same name.
        webView.addJavascriptInterface(this, "XmAppJsSDK");
        // 构建URL
        if (!PreferenceHelper.getInstance(MyApplication.getInstance()).isDomestic()) {
            baseUrl = "https://support-one.example/h5/index.html#/";
        } else {
            if (isFromPush) {
                // 从通知栏进入时打开在线客服页面
                baseUrl = "https://support-one.example/h5/iCSee/index.html#/pages/liveChat/index";
            }
        }

        // The parameters follow the hash, so the page's client-side router reads them, not the
        // server; for a non-push start the tail looks like
        // "#/?isFromPush=false&lang=<language>&color=#13b5b1&pathName=home".
        String urlBuilder = baseUrl + "?isFromPush=" + isFromPush +
                "&lang=" + AppUtils.getLanguage() +
                "&color=" + "#13b5b1" +
                "&pathName=" + "home";

        DebugLog.logErrorMessage("tag1", "loadUrl = "+urlBuilder);
        webView.loadUrl(urlBuilder);
        // Hidden at start and shown again only by onReceivedTitle for an error-like title.
        closeButton.setVisibility(View.GONE);
        webView.setWebViewClient(new WebViewClient() {

            // Returns true only for https URLs either on the two support hosts with a path
            // starting with /h5/brand or /h5/iCSee, or on either help host with any path; an https
            // link on a support host with path /h5/other returns false and so opens outside the
            // app.
            private boolean isAppSupportUrl(String url) {
                if (TextUtils.isEmpty(url)) {
                    return false;
                }
                Uri uri = Uri.parse(url);
                if (!"https".equalsIgnoreCase(uri.getScheme())) {
                    return false;
                }
                String host = uri.getHost();
                String path = uri.getPath() == null ? "" : uri.getPath();
                if ("support-one.example".equalsIgnoreCase(host) || "support-two.example".equalsIgnoreCase(host)) {
                    return path.startsWith("/h5/brand") || path.startsWith("/h5/iCSee");
                }
                return "help-one.example".equalsIgnoreCase(host) || "help-two.example".equalsIgnoreCase(host);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Dismisses the dialog shown in onDataLoaded; it runs after every page load, which
                // is harmless once the dialog is gone.
                LoadingDialog.getInstance(FeedbackWebViewActivity.this).dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // 获取要加载的URL
                String url = request.getUrl().toString();
                Logger.log("downloadurl","url = "+ url);
                // 检查URL是否有需要下载的文件扩展名
                if (hasDownloadExtension(url)) {
                    // 处理下载链接
                    Logger.log("downloadurl","识别下载");
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // BROWSABLE limits the match to apps that accept links from a browser; if
                        // none can open it, the exception is caught and only printed.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse(request.getUrl().toString()));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning true stops the WebView loading the file itself, even when no
                    // outside app could be started.
                    return true;
                }

                // Only http and https links outside the accepted hosts are sent out; other schemes
                // and accepted hosts fall through to the default handling, which loads them in the
                // WebView.
                if (!TextUtils.isEmpty(url) && !isAppSupportUrl(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                    // 创建一个隐式 Intent
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        // 设置WebChromeClient用于处理文件选择
        webView.setWebChromeClient(new WebChromeClient() {


            // The WebView is shown again even when no custom view is up; the rest runs only while
            // a full-screen view exists, removing it from the decor view, telling the page it was
            // hidden and clearing both fields.
            @Override
            public void onHideCustomView() {
                webView.setVisibility(View.VISIBLE);
                if (customView == null) {
                    return;
                }
                customView.setVisibility(View.GONE);
                ((FrameLayout) getWindow().getDecorView()).removeView(customView);
                customViewCallback.onCustomViewHidden();
                customView = null;
                customViewCallback = null;
                // 恢复竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A short title containing 404 or 500 is taken as an error page: "404 Not Found"
                // (13 characters) shows the close button and pushes the WebView below the status
                // bar, while a title of 30 or more characters is treated as normal content even if
                // it contains those digits.
                if (title.length() < 30 && ((title.contains("404") || title.contains("500")))) {
                    if (webView != null) {
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)
                                webView.getLayoutParams();
                        params.topMargin = AppUtils
                                .getStatusBarHeight(MyApplication.getInstance());
                        findViewById(android.R.id.content)
                                .setBackgroundColor(Color.WHITE);
                    }
                    // The top padding is 10 px less than the status bar height, so the close
                    // button sits just under the status bar.
                    closeButton.setPadding(0,AppUtils.getStatusBarHeight(MyApplication.getInstance()) - 10,0,0);
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    if (webView != null) {
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)
                                webView.getLayoutParams();
                        // Any margin added for an earlier error page is removed once a normal
                        // title arrives, so the page fills the screen again.
                        params.topMargin = 0;
                        findViewById(android.R.id.content).setBackgroundColor(Color.WHITE);
                    }
                    closeButton.setVisibility(View.GONE);
                }
                DebugLog.logErrorMessage("tag1","title = "+title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // Only one full-screen view is allowed; a second request is refused at once by
                // telling its callback the view is hidden.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // The video view covers the whole decor view and the WebView is hidden under it
                // until onHideCustomView restores it.
                customView = view;
                ((FrameLayout) getWindow().getDecorView()).addView(customView,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                webView.setVisibility(View.GONE);
                customViewCallback = callback;
            }

            // The callback is saved first so that permission denial, a missing camera app or the
            // activity result can answer it later; returning true tells the WebView the app now
            // owns the callback.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // 保存回调
                FeedbackWebViewActivity.this.filePathCallback = filePathCallback;

                // 判断是否是拍照方式
                if (fileChooserParams != null && fileChooserParams.isCaptureEnabled()) {
                    // 打开相机
                    openCameraWithPermission();
                } else {
                    // 使用文件选择器，检查接受的文件类型
                    if (fileChooserParams != null) {
                        String[] acceptTypes = fileChooserParams.getAcceptTypes();
                        if (acceptTypes.length > 0 && acceptTypes[0].equals("video/*")) {
                            acceptType = "video/*";
                        } else {
                            acceptType = "image/*";
                        }
                        openFileChooserWithPermission();
                    }
                }
                return true;
            }
        });


        // 获取初始窗口高度
        Rect rect = new Rect();
        // The visible frame at this point has no keyboard, so its bottom is kept as the
        // full-height baseline.
        contentView.getWindowVisibleDisplayFrame(rect);
        initialWindowBottom = rect.bottom;
    }

    /**
     * 键盘显示状态监听，根据键盘调整WebView高度
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Layout passes can still arrive while the activity is being torn down, so nothing is
            // done once it is destroyed.
            if(Lifecycle.State.DESTROYED == getLifecycle().getCurrentState()) {
                return;
            }
            // Posting delays the check until the current layout pass has finished.
            handler.post(this::updateKeyboardLayout);
        }

        private void updateKeyboardLayout() {
            try {
                boolean isShown = isKeyboardShowing(contentView);
                // Global layout fires on many layout changes, so work happens only when the
                // keyboard state actually flips.
                if (keyboardShown == isShown) {
                    return;
                }
                keyboardShown = isShown;
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) webView.getLayoutParams();

                // The state is passed as the quoted string 'true' or 'false', so the page receives
                // a string, not a boolean.
                webView.evaluateJavascript("javascript:XmAppJsSDK.onInputShow('"+keyboardShown+"')", null);
                if (keyboardShown) {
                    Rect rect = new Rect();
                    contentView.getWindowVisibleDisplayFrame(rect);
                    // Keyboard height is how far the visible bottom moved up plus the nav bar
                    // height; for example a baseline of 2340, a visible bottom of 1500 and a 130
                    // px nav bar give 2340 - 1500 + 130 = 970.
                    int keyboardHeight = initialWindowBottom - rect.bottom + AppUtils.getNavBarHeight(FeedbackWebViewActivity.this);

                    // Adjust WebView height to stick above the keyboard
                    layoutParams.height = screenHeight - keyboardHeight;
                } else {
                    // Restore WebView to full screen when keyboard is hidden
                    layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    webView.setLayoutParams(layoutParams);
                }

                // Apply updated layout parameters
                webView.requestLayout();

            } catch (Exception e) {
                // Failures while measuring or resizing are only printed so the layout listener
                // keeps running.
                e.printStackTrace();
            }

        }
    };

    /**
     * 判断键盘是否显示
     */
    private boolean isKeyboardShowing(View rootView) {
        // Compares the root view's bottom with the bottom of the visible window frame; the gap is
        // the part covered by the keyboard.
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        // With a density of 3.0 the threshold is 300 px, so a gap of 250 px counts as no keyboard
        // and 800 px counts as shown.
        int heightDiff = rootView.getBottom() - r.bottom;
        // 高度差超过100dp认为键盘显示
        return heightDiff > dm.density * 100;
    }

    /**
     * 检查URL是否包含需要直接下载的文件扩展名
     *
     * @param url 要检查的URL
     * @return 如果URL以需要直接下载的文件扩展名结尾则返回true，否则返回false
     */
    private boolean hasDownloadExtension(String url) {
        // Matching is a case-sensitive endsWith on the whole URL, so "file.PDF" or "file.pdf?x=1"
        // is not treated as a download; ".doc" and ".docx" both need their own entries.
        for (String extension : downloadExtensions) {
            if (url.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开文件选择器
     */
    private void openFileChooserWithPermission() {
        // On grant it opens a system chooser for the current acceptType with request code 10010,
        // which onActivityResult handles; on denial every pending callback gets null so the page
        // stops waiting.
        RuntimePermissionHelper permissionHelper2 = new RuntimePermissionHelper(new RuntimePermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(acceptType);
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), 10010);
            }

            @Override
            public void onDenied() {
                cancelAllFileCallbacks();
            }
        });
        // Android 13 and later ask for READ_MEDIA_VIDEO; older versions ask for
        // WRITE_EXTERNAL_STORAGE.
        String STORAGE_PERMISSION = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        permissionHelper2.checkAndRequestList(FeedbackWebViewActivity.this, FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), STORAGE_PERMISSION);
    }

    /**
     * Set before the permission prompt so the Uri already exists when the camera result for code
     * 10011 arrives; onActivityResult returns it to the page.
     */
    private Uri cameraOutputUri = null;
    /**
     * 打开相机
     */
    private void openCameraWithPermission() {
        // A new file Uri is made on each camera request, so earlier photos are not overwritten.
        cameraOutputUri = createImageUri();
        RuntimePermissionHelper permissionHelper2 = new RuntimePermissionHelper(new RuntimePermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // If no app can handle the capture intent, the pending callbacks get null instead
                // of hanging.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    // 设置输出为Uri
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
                    startActivityForResult(intent, 10011);
                } else {
                    cancelAllFileCallbacks();
                }
            }

            @Override
            public void onDenied() {
                cancelAllFileCallbacks();
            }
        });
        permissionHelper2.checkAndRequestList(FeedbackWebViewActivity.this, FunSDK.TS("No_Permission_CAMERA"), Manifest.permission.CAMERA);
    }

    /**
     * 处理Uri数组回调的文件选择结果
     */
    private void handleFilePathResult(int resultCode, Intent intent) {
        Uri[] results = null;
        if (Activity.RESULT_OK == resultCode) {
            notifyMediaScanner();
            if (intent != null) {
                Uri data = intent.getData();
                if (data != null) {
                    results = new Uri[]{data};
                    filePathCallback.onReceiveValue(results);
                } else {
                    filePathCallback.onReceiveValue(null);
                }
            } else {
                filePathCallback.onReceiveValue(new Uri[]{photoUri});
            }
        } else {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = null;
    }

    /**
     * 处理单个Uri回调的文件选择结果
     */
    private void handleFileCallbackResult(int resultCode, Intent intent) {
        if (Activity.RESULT_OK == resultCode) {
            notifyMediaScanner();
            if (intent != null) {
                Uri result = intent.getData();
                if (result != null) {
                    fileCallback.onReceiveValue(result);
                } else {
                    fileCallback.onReceiveValue(null);
                }
            } else {
                fileCallback.onReceiveValue(photoUri);
            }
        } else {
            fileCallback.onReceiveValue(null);
        }
        fileCallback = null;
    }

    /**
     * Used by notifyMediaScanner and as the result when a successful pick returns no Intent.
     */
    private Uri photoUri;

    /**
     * 通知媒体库扫描文件
     */
    private void notifyMediaScanner() {
        // Asks the media scanner to index photoUri so the picked or taken file shows up in
        // galleries.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(photoUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Builds a timestamped file such as images/images/1700000000000.jpg under the app-specific
     * external files directory and creates the folder if needed.
     */
    private Uri createImageUri() {
        File imagePath = new File(getExternalFilesDir("images").toString()+File.separator+"images");
        File newFile = new File(imagePath, System.currentTimeMillis()+".jpg");
        if (!newFile.getParentFile().exists()) {
            newFile.getParentFile().mkdirs();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 获取当前应用的包名
            String packageName = AppUtils.getPackageName(FeedbackWebViewActivity.this);
            // From Android N on, a content Uri from FileProvider is required to share the file
            // with the camera app; the authority package + ".fileProvider" must match a provider
            // declared in the manifest or FileProvider throws.
            return FileProvider.getUriForFile(FeedbackWebViewActivity.this, packageName + ".fileProvider", newFile);
        } else {
            return Uri.fromFile(newFile);
        }
    }

    /**
     * Upload results are not used by this screen.
     */
    @Override
    public void onUploadResult(boolean isUploadSuccess) {
    }

    @Override
    public void onStatusChanged(int i) {
    }

    /**
     * 上传日志
     */
    @JavascriptInterface
    public void upLoadLog() {
        // Called by page script on the bridge thread; the results come back through onUploadResult
        // and onStatusChanged.
        LogUploader.uploadAppLog(this, "", "", true, this);
    }

    /**
     * 返回键事件处理
     */
    @JavascriptInterface
    public void back() {
        // Lets the page close the screen; unlike onBackPressed it skips the WebView's history.
        finish();
    }

    /**
     * 获取状态栏高度
     */
    @JavascriptInterface
    public int getStateBarHeight(String source) {
        // The argument is ignored; the value is the status bar height in pixels.
        return AppUtils.getStatusBarHeight(MyApplication.getInstance());
    }

    /**
     * 跳转到添加设备页面
     */
    @JavascriptInterface
    public void jumpToAddDev(String source) {
        // Activities must be started from the main thread, so the call is posted to the handler.
        handler.post(this::startAddDeviceActivity);
    }

    /**
     * 上传日志文件
     */
    @JavascriptInterface
    public void uploadLogFile(String url) {
        // Uploads only if a log file exists, the URL is https and its host equals either the start
        // page's host or the log service host; for example an https URL on another host or an http
        // URL on the same host returns without uploading or reporting anything.
        try {
            File file = LogUploader.getLogFile();
            // 只上传到反馈页面或日志服务所在的服务器（https）
            String host = Uri.parse(url).getHost();
            if (file == null || !"https".equalsIgnoreCase(Uri.parse(url).getScheme())
                    || !(Uri.parse(baseUrl).getHost().equalsIgnoreCase(host) || Uri.parse(LogUploader.LOG_UPLOAD_URL).getHost().equalsIgnoreCase(host))) {
                return;
            }
            // The outcome is only logged; the page is not told whether the upload succeeded.
            LogUploader.uploadFile(url, file, new OkHttpManager.OnOkHttpListener() {
                @Override
                public void onFailed(int errorId, String errorMsg) {
                    DebugLog.logErrorMessage("devlog", "uploadLogFile onFailed  errorId:" +
                            errorId + " errorMsg:" + errorMsg);
                }

                @Override
                public void onSuccess(String s, Object o) {
                    DebugLog.logErrorMessage("devlog", "uploadLogFile success  originalJsonData:" + s);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开第三方链接的web页面
     */
    @JavascriptInterface
    public void openThirdpartyWebView(String source) {
        // Posted to the main thread because openThirdPartyPage starts an activity.
        handler.post(()->openThirdPartyPage(source));
    }

    /**
     * 获取app设备信息（包括所有设备）
     */
    @JavascriptInterface
    public String getAppDeviceData() {
        DebugLog.logErrorMessage("tag1", "getAppDeviceData");
        H5DevListBean bean = new H5DevListBean();
        bean.setAppName(AppUtils.getAppName(FeedbackWebViewActivity.this));
        bean.setAppVersion(AppUtils.getAppVersionName(FeedbackWebViewActivity.this) + "(" + AppUtils.getAppVersionCode(FeedbackWebViewActivity.this) + ")");
        bean.setPackageName(AppUtils.getPackageName(FeedbackWebViewActivity.this));

        XMUserInfoBean user = DataCenter.getInstance().getUserInfo();

        bean.setUserId(DataCenter.getFunSdkStr());
        bean.setUserAccount(user == null ? null : user.getUsername());
        ArrayList<H5DevListBean.DevBean> datas = new ArrayList<>();
        //已添加的设备数据
        List<SDBDeviceInfo> devData = DataCenter.getInstance().getDeviceList();
        //添加过程失败的设备的数据
        String config_failed_dev = PreferenceHelper.getInstance(this).getString("config_failed_dev", "");
        // The preference holds a JSON array of strings; an empty default makes Gson return null,
        // so the failed-device loop is skipped.
        Type stringBuilderType = new TypeToken<Stack<String>>() {
        }.getType();

        Stack<String> stack = new Gson().fromJson(config_failed_dev, stringBuilderType);
        if (stack != null) {
            for (String str : stack) {
                // Each stack entry is itself a JSON object that is parsed again into a DevicePojo.
                DevicePojo devicePojo = new Gson().fromJson(str, DevicePojo.class);
                H5DevListBean.DevBean bbe0 = new H5DevListBean.DevBean();
                boolean isContain = false;
                // A failed entry is dropped when its deviceId matches an added device's MAC field;
                // entries whose id fails the isStringNULL check skip this comparison and are
                // always listed.
                if (devData != null && devData.size() > 0 && !StringUtils.isStringNULL(devicePojo.deviceId)) {
                    for (int i = 0; i < devData.size(); i++) {
                        if (StringUtils.contrast(devicePojo.deviceId, BytesUtils.bytesToString(devData.get(i).st_0_Devmac))) {
                            isContain = true;
                            break;
                        }
                    }
                }
                if (!isContain) {
                    bbe0.setDevId(devicePojo.deviceId);
                    bbe0.setDevType(devicePojo.getDevType());
                    bbe0.setOemId(devicePojo.getOemId());
                    bbe0.setPid(devicePojo.getPid());
                    datas.add(bbe0);
                }
            }
        }

        if (devData != null && devData.size() > 0) {
            for (int i = 0; i < devData.size(); i++) {
                H5DevListBean.DevBean bbe = new H5DevListBean.DevBean();
                bbe.setDevId(BytesUtils.bytesToString(devData.get(i).st_0_Devmac));
                bbe.setDevName(devData.get(i).getDevName());
                bbe.setDevType(devData.get(i).st_7_nType);
                bbe.setOemId(DataCenter.getInstance().getOemIdForDevice(BytesUtils.bytesToString(devData.get(i).st_0_Devmac)));
                // The pid comes from a preference key built as "device_pid" plus the device id,
                // with an empty string when none was saved.
                bbe.setPid(PreferenceHelper.getInstance(this).getString("device_pid" + BytesUtils.bytesToString(devData.get(i).st_0_Devmac), ""));
                //设备账号名不能为空   如果之前有保存用之前保存的，如果没有保存就使用默认的admin
                String localUserName;
                // Devices with no stored local user name are reported with "admin".
                if (TextUtils.isEmpty(FunSDK.DevGetLocalUserName(BytesUtils.bytesToString(devData.get(i).st_0_Devmac)))) {
                    localUserName = "admin";
                } else {
                    localUserName = FunSDK.DevGetLocalUserName(BytesUtils.bytesToString(devData.get(i).st_0_Devmac));
                }
                String sn = bbe.getDevId();
                String encToken = FunSDK.DevGetLocalEncToken(sn);
                // Owned devices with a stored token get a JSON share record, encoded and put after
                // the share URL; shared devices, or devices without a token, get an encoded comma
                // list "id,user,password,type", with ",0,token" added when a token exists.
                if (!devData.get(i).isSharedDev() && !TextUtils.isEmpty(encToken)) {
                    //生成二维码的data数据
                    String userID = FunSDK.GetFunStrAttr(12);
                    DevShareQrCodeInfo devShareQrCodeInfo = new DevShareQrCodeInfo();
                    devShareQrCodeInfo.setDevType(devData.get(i).st_7_nType);
                    devShareQrCodeInfo.setUserId(userID);
                    devShareQrCodeInfo.setLoginName(localUserName);
                    devShareQrCodeInfo.setPwd(FunSDK.DevGetLocalPwd(BytesUtils.bytesToString(devData.get(i).st_0_Devmac))); //设备登录密码
                    devShareQrCodeInfo.setDevId(sn);
                    // Seconds since the epoch, not milliseconds.
                    devShareQrCodeInfo.setShareTimes(System.currentTimeMillis() / 1000); //时间戳，单位为秒“/1000”
                    devShareQrCodeInfo.setPermissions("DP_PTZ,DP_Intercom,DP_LocalStorage,DP_ModifyConfig,DP_AlarmPush,DP_ViewCloudVideo"); //分享权限
                    devShareQrCodeInfo.setDt(encToken);
                    String qrCode = JSON.toJSONString(devShareQrCodeInfo);
                    String base64QrCode = FunSDK.EncGeneralDevInfo(qrCode);
                    base64QrCode = "https://share.example/CSee?shareInfo=" + base64QrCode;
                    bbe.setQrcodeInfo(base64QrCode);
                } else {
                    String qrcodeInfo = BytesUtils.bytesToString(devData.get(i).st_0_Devmac) + "," //   设备ID
                            + (localUserName) + "," //   设备SDK登录账号
                            + FunSDK.DevGetLocalPwd(BytesUtils.bytesToString(devData.get(i).st_0_Devmac)) + "," // 设备密码
                            + devData.get(i).st_7_nType; // 设备类型
                    if (!TextUtils.isEmpty(encToken)) {
                        qrcodeInfo = qrcodeInfo + ",0," + encToken;
                    }
                    bbe.setQrcodeInfo(FunSDK.EncGeneralDevInfo(qrcodeInfo));
                }
                datas.add(bbe);
            }
        }
        bean.setDevList(datas);
        bean.setAppKey(AppConfig.getString(FeedbackWebViewActivity.this, "APP_KEY"));
        // Gson's default builder leaves out null fields, so with no logged-in user the userAccount
        // key is absent rather than null.
        String json = new GsonBuilder().create().toJson(bean);
        // 返回数据含设备凭据，不写入日志
        DebugLog.logErrorMessage("tag1", "getAppDeviceData end");
        return json;
    }


    /**
     * SDK results are not handled by this screen.
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    /**
     * Runs the camera flow again, which makes a new output Uri and checks permission again.
     */
    @Override
    public void onPermissionGranted(PermissionResult result) {
        openCameraWithPermission();
    }

    @Override
    public void onPermissionDenied(PermissionResult result) {
        cancelPendingFileChooser();
    }

    /**
     * Only a refusal in the permission dialog cancels the pending pick; a confirmation leaves it
     * open.
     */
    @Override
    public void onPermissionDialogResult(boolean isConfirmed, PermissionResult result) {
        if (result != null && !result.granted) {
            cancelPendingFileChooser();
        }
    }

    /**
     * Answers at most one callback with null, the array one first.
     */
    private void cancelPendingFileChooser() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        } else if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
    }

    /**
     * Unlike cancelPendingFileChooser, answers both callbacks with null when both are set.
     */
    private void cancelAllFileCallbacks() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
    }

    /**
     * 销毁时移除键盘监听器
     */
    @Override
    public void onDestroy() {
        // The layout listener is removed and queued handler tasks are dropped so no delayed
        // keyboard or bridge work touches the WebView after destroy() below.
        super.onDestroy();
        registerKeyboardListener(false);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            webView.stopLoading();
            // Removing the bridge before destroy() stops page script from calling into this
            // finished activity.
            webView.removeJavascriptInterface("XmAppJsSDK");
            webView.destroy();
        }
    }

    /**
     * 注册或取消键盘监听器
     */
    private void registerKeyboardListener(boolean register) {
        // 使用ViewTreeObserver
        if (register) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } else {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * 处理返回键，优先让WebView返回上一页
     */
    @Override
    public void onBackPressed() {
        // Walks back through the WebView's page history first and closes the screen only when none
        // is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 处理Activity结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 10010 is the file chooser and 10011 the camera; a chooser result goes to the
        // single-Uri callback if set, otherwise the array one, and a toast is shown when neither
        // is waiting.
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 10010) {
            if (fileCallback != null) {
                handleFileCallbackResult(resultCode, intent);
            } else if (filePathCallback != null) {
                handleFilePathResult(resultCode, intent);
            } else {
                ToastUtils.showToast(FunSDK.TS("TR_Read_File_Error"));
            }
        } else if (requestCode == 10011) {
            // 拍照结果处理
            if (cameraOutputUri != null && filePathCallback != null) {
                if (resultCode == Activity.RESULT_OK) {
                    Uri[] results = new Uri[]{cameraOutputUri};
                    DebugLog.logErrorMessage("tag1","相机拍照  "+cameraOutputUri);
                    filePathCallback.onReceiveValue(results);
                    filePathCallback = null;
                } else {
                    // 取消拍照
                    cancelAllFileCallbacks();
                }
            } else {
                cancelAllFileCallbacks();
            }
        }
    }
}
