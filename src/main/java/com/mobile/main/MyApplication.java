/*
 * Application subclass that, only in the main process, starts the FunSDK native layer and the
 * app's other libraries, and tracks open activities by simple class name. onCreate sets instance,
 * then runs init, which calls initFunSdk, which calls loadPaths, which calls setFunSdkAttributes.
 * Storage paths therefore land in static fields before they are handed to the SDK and before the
 * SDK log file is opened under rootPath. init then runs applyDefaultConfig and initThirdPartySdks
 * and guards the whole chain with sdkInitialized. An activity lifecycle callback keeps a started
 * counter and refreshes the static instance, and the static sub-directory helpers build dated
 * per-device folders under the cache and media paths.
 */
package com.mobile.main;

import com.connect.cofeonline.smart.R;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.lib.FunSDK;
import com.lib.decoder.DecoderManaer;
import com.lib.sdk.bean.ParseVersionUtils;
import com.lib.sdk.struct.SInitParam;
import com.sydevia.room.LocalUploadRecordDataBase;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.CountryManager;
import com.sydevia.utils.DewarpExemptions;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.FishEyeFrameCache;
import com.sydevia.utils.Logger;

import app.analytics.AnalyticsHub;
import app.event.AppEvent;
import app.event.EventTracker;
import app.storage.FileStorage;
import app.util.AppUtils;
import app.util.PreferenceHelper;

import common.BytesUtils;

import devtype.DeviceTypes;

import push.LanguageUtil;

import androidx.multidex.MultiDex;

import uploadrecord.LocalUploadRecordDao;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.reactivex.rxjava3.exceptions.UndeliverableException;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MyApplication extends Application {

    //是否已就绪
    public boolean ready;
    /**
     * Written only through setStarted and read only through isStarted within this class.
     */
    public boolean started;
    //activity的队列,
    public LinkedHashMap<String,Activity> activities;
    /**
     * Created once per application object; nothing in this class reads or changes it.
     */
    public WindowManager.LayoutParams windowParams	= new WindowManager.LayoutParams();
    /**
     * Assigned in onCreate and reassigned by activityCallbacks whenever an activity of this
     * application resumes; it stays null in non-main processes because onCreate returns before
     * assigning it.
     */
    public static MyApplication instance;

    public static String cachePath;//照片截图路径
    public static String mediaPath;//录像路径
    /**
     * Every static path here is filled by loadPaths during init; before that, and in any non-main
     * process, they are null.
     */
    public static String recordPath;
    public static String snapshotPath;
    public static String downloadPath;
    public static String tempPath;
    public static String externalPath;
    public static String appUuid;
    public static String ringtoneUri;//app内置铃声
    public static String logPath;
    public static String rootPath;
    public static String cloudPath;
    public static String csePath;

    /**
     * Stays -1 until initFunSdk runs; afterwards it holds the result of SysInitNet, because that
     * call overwrites the value returned by Init.
     */
    public int initResult = -1;

    // 添加启动计数器
    public int startedCount = 0;
    /**
     * Starts true and changes only through onActivityStopped or setInForegroundFlag.
     */
    public boolean inForeground = true;
    /**
     * Set only after every init step has finished, so an exception partway through leaves it false
     * and the next init call repeats all steps.
     */
    public boolean sdkInitialized = false;

    /**
     * Any exception from the DAO is printed and swallowed, so the executor task started by
     * retryUploadRecords never ends with an error.
     */
    public static void executeSafely(LocalUploadRecordDao dao) {
        try {
            dao.markPendingUploading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        // MultiDex.install has to run here, before onCreate, so classes in secondary dex files can
        // be loaded once onCreate starts touching them.
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    //Below is life cycle of Activity
    public void addActivity(Activity activity){
        // Keys are simple class names, so a second instance of the same activity class replaces
        // the earlier entry, and the earlier one can no longer be reached through this map.
        if(activities == null)
            activities = new LinkedHashMap<String,Activity>();
        activities.put(activity.getClass().getSimpleName(), activity);

    }
    /**
     * For each requested name, scans the keys with an explicit iterator so a matching entry can be
     * removed mid-loop without ConcurrentModificationException; names that are not present are
     * ignored. This needs activities to be non-null, which onCreate guarantees in the main
     * process.
     */
    public void finishActivities(List<String> finishClassList){
        String key ;
        for (String className : finishClassList) {
            // 键即为 Activity 的类名
            Iterator<String> it = activities.keySet().iterator();
            while (it.hasNext()) {
                key = it.next();
                if(key.equals(className)){
                    activities.get(key).finish();
                    it.remove();
                }
            }
        }
    }
    /**
     * Finishes every tracked activity but leaves the entries in the map, then calls
     * FunSDK.MyUnInitNetSDK.
     */
    public void finishAllActivities(){
        for (Map.Entry<String, Activity> o : activities.entrySet()){
            Activity activity = o.getValue();
            if(activity != null){
                activity.finish();
            }
        }
        FunSDK.MyUnInitNetSDK();
    }
    /**
     * Finishes every tracked activity whose key differs from exceptClassName, then empties the
     * whole map, the excepted entry included.
     */
    public void finishAllExcept(String exceptClassName) {
        for (String o : activities.keySet()) {
            if (!o.equals(exceptClassName)) {
                activities.get(o).finish();
            }
        }
        activities.clear();
    }
    /**
     * Does nothing when no map exists; otherwise it finishes every tracked activity and then kills
     * the current process.
     */
    public void exitApp() {
        if (this.activities == null)
            return;
        for (String o : activities.keySet()) {
            activities.get(o).finish();
        }
        // 杀死该应用进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    /**
     * Looks the class up by simple name; returns false while the map is null.
     */
    public boolean hasActivity(Class<?> clazz) {
        if(this.activities != null)
            return this.activities.containsKey(clazz.getSimpleName());
        return false;
    }
    /**
     * Returns null for a null class, a missing map or an untracked class.
     */
    public Activity getActivity(Class<?> cls){
        if(cls == null)
            return null;
        if(activities != null){
            return this.activities.get(cls.getSimpleName());
        }
        return null;
    }
    /**
     * key must be the simple class name, the same form addActivity uses.
     */
    public void removeActivity(String key){
        if(activities!=null){
            this.activities.remove(key);
        }
    }
    /**
     * ready and started are plain flags; inside this class only these setters change them.
     */
    public void setReady(boolean ready){
        this.ready = ready;
    }
    public boolean isReady() {
        return this.ready;
    }
    public void setStarted(boolean started){
        this.started=started;
    }
    public boolean isStarted(){
        return this.started;
    }



    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("tag1", "onCreate");
        // Secondary processes also create an Application; returning here keeps them from
        // registering callbacks, setting instance or initialising the SDK.
        if (!AppUtils.isMainProcess(this)) {
            return; // 如果不是主进程，直接返回
        }
        Log.e("tag1", "init704UpdateInstall = "+ DeviceUtils.isUpgradeCoverInstall(this));
        registerActivityLifecycleCallbacks(activityCallbacks);
        activities = new LinkedHashMap<String, Activity>();
        // instance must be set before init, because applyDefaultConfig calls initThirdPartySdks
        // only when instance is non-null, and the sub-directory helpers pass instance to
        // FileStorage.
        instance = this;

        init();
        // 初始化Logger类的enabled属性
        Logger.enabled = !AppConfig.getMetaDataBoolean(this, "SUPPORT_GOOGLE_AD");
        FunSDK.SetApplication(this);

        initLanguage();
        
        // 每次启动时重试上传记录
        retryUploadRecords();
        // 注册进程生命周期观察者
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());
        // 注册 RxJava 全局异常处理器
        installErrorHandler();
    }

    public final void initLanguage() {
        // The language file name comes from LanguageUtil and is loaded from the assets folder
        // "language/".
        String lang = LanguageUtil.getLanguageFile();
        FunSDK.InitLanguage(getAssets(), "language/" + lang);
    }
    /**
     * Returns early when a handler is already installed or the plugins are locked down, so an
     * earlier handler is never replaced.
     */
    public final void installErrorHandler() {
        if (RxJavaPlugins.getErrorHandler() != null) {
            return;
        }
        if (RxJavaPlugins.isLockdown()) {
            return;
        }
        // IOException and InterruptedException are dropped. NullPointerException,
        // IllegalArgumentException and IllegalStateException go to the current thread's
        // uncaught-exception handler. Every other type, UndeliverableException included, returns
        // with no further action.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {

                // 分离异常处理
                if (e instanceof UndeliverableException) {
                    e.getCause();
                } else if (e instanceof IOException) {
                    // IO 异常忽略
                    return;
                } else if (e instanceof InterruptedException) {
                    // 线程中断异常，忽略
                    return;
                } else if (e instanceof NullPointerException ||
                        e instanceof IllegalArgumentException) {
                    // 交给当前线程的未捕获异常处理器
                    Thread currentThread = Thread.currentThread();
                    // Forwarding to the thread's handler reports these errors the way an uncaught
                    // throw would; when no handler is returned, the error is dropped.
                    Thread.UncaughtExceptionHandler handler = currentThread.getUncaughtExceptionHandler();
                    if (handler != null) {
                        handler.uncaughtException(currentThread, e);
                    }
                } else {
                    if (e instanceof IllegalStateException) {
                        // 获取当前线程的异常处理器
                        Thread currentThread = Thread.currentThread();
                        Thread.UncaughtExceptionHandler handler = currentThread.getUncaughtExceptionHandler();
                        if (handler != null) {
                            handler.uncaughtException(currentThread, e);
                        }
                    }
                }
            }
        });
    }

/**===================Below methods are used to initialized configuration==============*/
    public void init() {
        if (sdkInitialized) {
            return;
        }
        // initFunSdk runs first because it also fills the static paths and sets the SDK
        // attributes.
        initFunSdk();
        CountryManager.INSTANCE.refreshCountry(this);
        // The default is the bundled raw ring resource; a URI stored under "RingTongUri" in the
        // "ringtong" preferences overrides it.
        ringtoneUri = "android.resource://" + this.getPackageName() + "/" + R.raw.ring;
        SharedPreferences pref_ring=this.getSharedPreferences("ringtong", Context.MODE_PRIVATE);
        ringtoneUri=pref_ring.getString("RingTongUri", ringtoneUri);

        // 初始化鱼眼控制对象
        FishEyeFrameCache.getInstance().init(FileStorage.getInstance(this).getFeJsonPath(), AppUtils.getFishEyeParam(this));
        // The stored "device_decoding" preference is passed as is, and -1 is used when it was
        // never saved.
        DecoderManaer.SetEnableSDKInHardDec(
                PreferenceHelper.getInstance(this).getInt("device_decoding", -1));

        CookieSyncManager.createInstance(this);
        applyDefaultConfig();
        // Set last, so init counts as done only after every earlier step has returned.
        sdkInitialized = true;
    }
    public final void initFunSdk() {
        // 初始化net sdk模块
        SInitParam param= new SInitParam();
        param.st_0_nAppType		= 5;
        BytesUtils.setValue(param.st_1_nSource, "xmshop");
        String country = Locale.getDefault().getCountry();
        String lang = Locale.getDefault().getLanguage();
        Logger.logDebugMessage("dzc11", "initFunSDK: language:"+lang);
        // Traditional-Chinese locales pass the lowercase country instead of the language. For
        // example, zh-TW gives "tw" and zh-HK gives "hk", while zh-CN and every other locale pass
        // the language, such as "zh" or "en".
        if (lang.equalsIgnoreCase("zh")
                && (country.equalsIgnoreCase("TW") || country.equalsIgnoreCase("HK"))) {
            BytesUtils.setValue(param.st_2_language, country.toLowerCase());
        } else {
            BytesUtils.setValue(param.st_2_language, Locale.getDefault().getLanguage());
        }
        initResult = FunSDK.Init(0, BytesUtils.objToBytes(param));
        initResult = FunSDK.SysInitNet("", 0);
        csePath = "/csee/";
        try {
            // Cloud platform setup reads the APP_UUID, APP_KEY, APP_SECRET and APP_MOVECARD
            // manifest meta-data entries. A NameNotFoundException is only printed, and the method
            // carries on.
            ApplicationInfo applicationInfo = (this).getPackageManager()
                    .getApplicationInfo((this).getPackageName(), PackageManager.GET_META_DATA);
            String string = applicationInfo.metaData.getString("APP_UUID");
            FunSDK.XMCloundPlatformInit(string,
                    applicationInfo.metaData.getString("APP_KEY"),
                    applicationInfo.metaData.getString("APP_SECRET"),
                    applicationInfo.metaData.getInt("APP_MOVECARD"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Runs after the cloud setup so the paths are still loaded when the package lookup fails.
        loadPaths();
    }
    public void loadPaths(){
        System.out.println("copyMediaPathToAndroidPath");
        // supportFlag is true unless this package name equals the one compared here.
        DeviceUtils.supportFlag = !ParseVersionUtils.getPackageName(this).equals("com.xm.xmcsee");
        // Each static takes the FileStorage path assigned here, whatever its name suggests. For
        // example, appUuid gets the upgrade-files path and rootPath gets the log path.
        cachePath = FileStorage.getInstance(this).getSnapshotPath();
        mediaPath = FileStorage.getInstance(this).getVideoRecordPath();
        recordPath = FileStorage.getInstance(this).getTempImagesPath();
        snapshotPath = FileStorage.getInstance(this).getTempCapturePath();
        downloadPath = FileStorage.getInstance(this).getPushImgPath();
        tempPath = FileStorage.getInstance(this).getPushDownloadPath();
        appUuid = FileStorage.getInstance(this).getUpgradeFilesPath();
        cloudPath = FileStorage.getInstance(this).getReceiveFilesPath();

        rootPath = FileStorage.getInstance(this).getLogPath();
        externalPath = FileStorage.getInstance(this).getTempCapturePath();
        logPath = FileStorage.getInstance(this).getCSDbPath();

        // Directories are created and the password file migrated before setFunSdkAttributes passes
        // these paths to the SDK.
        FileStorage.getInstance(this).ensureDirectories();
        FileStorage.getInstance(this).migratePasswordFile(this);

        // Must come after the assignments above, because it reads appUuid and rootPath.
        setFunSdkAttributes();
    }
    public final void setFunSdkAttributes(){
        FunSDK.SetFunStrAttr(3, appUuid);
        // 配置文件路径
        FunSDK.SetFunStrAttr(2, FileStorage.getInstance(this).getConfigPath());
        FunSDK.SetFunStrAttr(9, FileStorage.getInstance(this).getFilesTempPath());
        FunSDK.SetFunStrAttr(10, FileStorage.getInstance(this).getPasswordFilePath());
        // Migrates files using the APP_UUID and APP_KEY meta-data values.
        FileStorage.getInstance(this).migrateEketFiles(this,
                AppConfig.getMetaDataString(this, "APP_UUID"), AppConfig.getMetaDataString(this, "APP_KEY"));

        FunSDK.SetFunIntAttr(22, 1);
        // The same preference value, default 1, goes both to integer attribute 26 and to
        // SetP2PDataEncryptEnable.
        int n = PreferenceHelper.getInstance(this).getInt("P2P_Data_Encrypt_Enable", 1);//p2p 服务器连接加密，1加密，0不加密
        FunSDK.SetFunIntAttr(26, n);
        FunSDK.SetP2PDataEncryptEnable(n);

        // Runs on its own thread so onCreate does not wait for this SDK call; the code size is
        // always "6".
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 设置验证码位数
                String bitcode = "6";
                FunSDK.SysInitVerificationCodeSize(bitcode);
            }
        }).start();

        String dt = AppUtils.getUserAgentInfo(this);
        FunSDK.SysInitUserAgentInfo(dt);

        // The level is 3 when "local_logcat_switch" is on and 2 otherwise; the preference defaults
        // to off, so 2.
        boolean sdkLog= PreferenceHelper.getInstance(this).getBoolean("local_logcat_switch", false);
        int level= 3;
        if(!sdkLog){
            level=2;
        }
        FunSDK.LogInit(0, "",0, rootPath + "/log.txt",level);
        // 10 * 1024 * 1024 = 10,485,760 bytes.
        FunSDK.SetLogFileMaxLen(10 * 1024 * 1024);

        int bHitsRPFlag = 0;
        // "app_dss_rps_enable" defaults to true, giving 0x0a9 (169); false gives 0x21 (33).
        boolean bSwicth = PreferenceHelper.getInstance(this).getBoolean("app_dss_rps_enable", true);
        if(bSwicth){
            bHitsRPFlag = 0x0a9;
        }else{
            bHitsRPFlag = 0x21;
        }
        FunSDK.SetFunIntAttr(45, bHitsRPFlag);

        FunSDK.SetFunIntAttr(44, 1);
    }

    /**
     * 启动时在后台线程处理本地上传记录
     */
    public final void retryUploadRecords() {
        // Quietly skips the retry when either the database or its DAO is null.
        LocalUploadRecordDataBase localUploadRecordDataBase = LocalUploadRecordDataBase.getInstance(MyApplication.this);
        if (localUploadRecordDataBase == null) {
            return;
        }

        // 获取DAO接口
        LocalUploadRecordDao uploadRecordDao = localUploadRecordDataBase.localUploadRecordDao();
        if (uploadRecordDao == null) {
            return;
        }

        // Database work runs on the database's executor instead of the main thread.
        LocalUploadRecordDataBase.executor.execute(() -> executeSafely(uploadRecordDao));
    }

    public final void applyDefaultConfig(){

        DeviceTypes.context = this;

        try {
            // Replaces the resources' configuration with a default one, so values such as font
            // scale are reset; any exception is printed and ignored.
            Resources resources = super.getResources();
            Configuration config = new Configuration();
            config.setToDefaults();
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Normally true, because onCreate sets instance before calling init.
        if (instance!= null){
            initThirdPartySdks();
        }

    }

    public final void initThirdPartySdks() {
        if (instance == null) {
            return;
        }
        // Every step shares one try block, so an exception in any step skips all the steps after
        // it.
        try {
            DewarpExemptions.getInstance().init(instance);
            FacebookSdk.sdkInitialize(instance);
            AppEventsLogger.activateApp(instance);
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(instance));
            // 5 秒后开启 WebView 调试
            Handler hand = new Handler();
            // Only in debuggable builds; the Handler is bound to the current thread's looper and
            // fires after 5000 ms.
            if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                hand.postDelayed(() -> enableWebDebugging(), 5000);
            }

            //开启事件上报开关
            boolean cloudEventLog = PreferenceHelper.getInstance(this).getBoolean("cloud_event_log", true);
            // "cloud_event_log" defaults to true, and the app-open event below is sent on every
            // init.
            AnalyticsHub.tracker.enable("com.xm.eventlogaws.XMLogEventManagerAWSImpl", cloudEventLog);
            new EventTracker(AppEvent.ACTIVE_OPEN_APP).send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void enableWebDebugging() {
        WebView.setWebContentsDebuggingEnabled(true);
    }

    /**
     * Returns the value it just stored, so callers can chain.
     */
    public static MyApplication setInstance(MyApplication myapp) {
        instance = myapp;
        return instance;
    }
    public static MyApplication getInstance() {
        return instance;
    }

    public static String getCachePath() {
        return cachePath;
    }
    public static String getCacheSubDir(String path) {
        String subDir = cachePath;
        SimpleDateFormat sdf = null;
        try {
            if(path != null && AppUtils.isSerialNumber(path)){
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                subDir = cachePath + File.separator + path + File.separator + sdf.format(System.currentTimeMillis());
                File fileDir = new File(subDir);
                if(!fileDir.exists()){
                    FileStorage.getInstance(instance).createDirsUnderPrivate(fileDir.getPath());
                }
            }else if(path != null && AppUtils.isIpAddress(path.split(":")[0])){
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                subDir = cachePath + File.separator + path + File.separator + sdf.format(System.currentTimeMillis());
                File fileDir = new File(subDir);
                if(!fileDir.exists()){
                    FileStorage.getInstance(instance).createDirsUnderPrivate(fileDir.getPath());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return subDir;
    }

    public static String getMediaPath() {
        return mediaPath;
    }
    /**
     * Same rules as getCacheSubDir, with mediaPath as the base.
     */
    public static String getMediaSubDir(String path) {
        String subDir = mediaPath;
        SimpleDateFormat sdf = null;
        try {
            if(path != null && AppUtils.isSerialNumber(path)){
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                subDir = mediaPath + File.separator + path + File.separator + sdf.format(System.currentTimeMillis());
                File fileDir = new File(subDir);
                if(!fileDir.exists()){
                    FileStorage.getInstance(instance).createDirsUnderPrivate(fileDir.getPath());
                }
            }else if(path != null && AppUtils.isIpAddress(path.split(":")[0])){
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                subDir = mediaPath + File.separator + path + File.separator + sdf.format(System.currentTimeMillis());
                File fileDir = new File(subDir);
                if(!fileDir.exists()){
                    FileStorage.getInstance(instance).createDirsUnderPrivate(fileDir.getPath());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return subDir;
    }

    /**
     * 定义管理 activity 的生命周期的回调
     */

    public ActivityLifecycleCallbacks activityCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Counts activities started minus those stopped.
            startedCount++;
            AppUtils.handleActivityStarted(activity);
        }
        @Override
        public void onActivityResumed(Activity activity) {
            if( activity != null && activity.getApplication() != null) {
                if(activity.getApplication() instanceof MyApplication) {
                    MyApplication myApplication = (MyApplication) activity.getApplication();
                    // Every resumed activity re-points the static instance at its own application
                    // object.
                    setInstance(myApplication);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // When the last started activity stops, startedCount reaches 0 and inForeground is set
            // to true.
            startedCount--;
            if (startedCount == 0) {
                inForeground = true;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }
        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public boolean isInForeground() {
        return this.inForeground;
    }

    public void setInForegroundFlag(boolean foreground) {
        this.inForeground = foreground;
    }
}
