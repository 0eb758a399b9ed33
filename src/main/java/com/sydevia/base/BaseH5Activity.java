/*
 * Hosts one web-page fragment full-screen in an activity. Every static start overload ends in the
 * nine-argument launchH5. That method stops with a toast when there is no network, defaults the
 * fragment class, and packs all parameters plus the class name into intent extras. When the base
 * activity reports its data loaded, initFragment reads the extras back, resolves the class by name
 * and builds the fragment through BaseH5Fragment.newFragment. That fragment is kept in
 * currentFragment, which receives back presses and restarts.
 */
package com.sydevia.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.MyApplication;
import com.sydevia.data.BaseH5Data;
import com.sydevia.utils.NetworkUtils;

public class BaseH5Activity<T extends BaseH5Fragment> extends DeviceBaseActivity {

    /**
     * Set only by initFragment and null until then, which is why the back and restart handlers
     * check it.
     */
    public BaseH5Fragment currentFragment;

    public static String preBossUrl = "https://pre-boss";
    public static String bossUrl = "https://boss";

    public static String bossApiUrl = "https://boss-api.example/index";

    /**
     * Passes a null from source, which arrives in the fragment as a null fromSource.
     */
    public static <T extends BaseH5Fragment> void startH5(Activity activity, String url, String title
            , String routing, String classifyId, String sn, Class<T> tClass, boolean isThirdH5) {
        String from = null;
        launchH5(activity,url,title,routing,classifyId,sn,from,tClass,isThirdH5);
    }

    /**
     * Plain page: no classify id, no serial number, not a third-party page.
     */
    public static <T extends BaseH5Fragment> void startH5(Activity activity, String url, String title,
                                                          String routing, Class<T> tClass) {
        startH5(activity, url, title, routing, null, null, tClass);
    }

    public static <T extends BaseH5Fragment> void startH5(Activity activity, String url, String title,
                                                          String routing, String classifyId, String sn, Class<T> tClass) {
        startH5(activity, url, title, routing, classifyId, sn, tClass, false);
    }

    /**
     * The only shortcut that carries a from source.
     */
    public static <T extends BaseH5Fragment> void startH5WithFrom(Activity activity, String url, String title,
                                                                  String routing, String from, Class<T> tClass) {
        launchH5(activity, url, title, routing, null, null, from, tClass, false);
    }

    /**
     * A null h5Data starts nothing; otherwise its fields are unpacked into the full launchH5.
     */
    public static <T extends BaseH5Fragment> void launchH5(Activity activity, BaseH5Data<T> h5Data) {
        if (h5Data==null){
            return;
        }
        launchH5(activity,h5Data.getUrl(),h5Data.getTitle(),h5Data.getRouting(),h5Data.getClassifyId()
                ,h5Data.getSn(),h5Data.getFrom(),h5Data.gettClass(),h5Data.isThird());
    }

    /**
     * The intent always targets BaseH5Activity whatever T is. The fragment type travels only as a
     * class name string, which initFragment turns back into a class.
     */
    public static <T extends BaseH5Fragment> void launchH5(Activity activity, String url, String title, String routing,
                                                           String classifyId, String sn,String from, Class<T> tClass,boolean isThirdH5) {
        // With no network, shows the localized network_disabled text and returns without starting
        // anything.
        if (NetworkUtils.getNetworkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
            Toast.makeText(MyApplication.getInstance(), FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
            return;
        }

        // A null class falls back to BaseH5Fragment; the cast is unchecked.
        if (tClass==null){
            tClass = (Class<T>) BaseH5Fragment.class;
        }
        Class<T> finalTClass = tClass;
        Intent intent = new Intent(activity, BaseH5Activity.class);
        intent.putExtra(INTENT_PARAMS_URL, url);
        intent.putExtra(INTENT_PARAMS_ROUTING, routing);
        intent.putExtra(INTENT_PARAMS_CLASSIFYID, classifyId);
        intent.putExtra(INTENT_PARAMS_SN, sn);
        intent.putExtra(INTENT_PARAMS_FROM, from);
        intent.putExtra(INTENT_PARAMS_TITLE, title);
        intent.putExtra(INTENT_PARAMS_IS_THIRD, isThirdH5);
        intent.putExtra(INTENT_PARAMS_FRAGMENT_CLAZZ, finalTClass.getName());
        activity.startActivity(intent);
        FunSDK.Log("push msg step3");
    }

    /**
     * Extra keys; their string values match BaseH5Fragment's bundle keys, although they travel in
     * an Intent rather than fragment arguments.
     */
    public static final String INTENT_PARAMS_URL = "INTENT_PARAMS_URL";
    public static final String INTENT_PARAMS_TITLE = "INTENT_PARAMS_TITLE";
    public static final String INTENT_PARAMS_ROUTING = "INTENT_PARAMS_ROUTING";
    public static final String INTENT_PARAMS_CLASSIFYID = "INTENT_PARAMS_CLASSIFYID";
    public static final String INTENT_PARAMS_FRAGMENT_CLAZZ = "INTENT_PARAMS_FRAGMENT_CLAZZ";
    public static final String INTENT_PARAMS_SN = "INTENT_PARAMS_SN";
    public static final String INTENT_PARAMS_FROM = "INTENT_PARAMS_FROM";
    public static final String INTENT_PARAMS_IS_THIRD = "INTENT_PARAMS_IS_THIRD";


    @Override
    public void onDataLoaded(Bundle bundle) {
        // The layout must contain R.id.content, the container initFragment adds the fragment to.
        setContentView(R.layout.activity_base_h5);
        initFragment();
    }

    public final void initFragment() {

        Intent intent = getIntent();
        String url = intent.getStringExtra(INTENT_PARAMS_URL);
        String title = intent.getStringExtra(INTENT_PARAMS_TITLE);
        String routing = intent.getStringExtra(INTENT_PARAMS_ROUTING);
        String classifyId = intent.getStringExtra(INTENT_PARAMS_CLASSIFYID);
        String fragmentClass = intent.getStringExtra(INTENT_PARAMS_FRAGMENT_CLAZZ);
        String sn = intent.getStringExtra(INTENT_PARAMS_SN);
        String from = intent.getStringExtra(INTENT_PARAMS_FROM);
        // Defaults to false when the activity was started without this extra.
        boolean isThirdH5 = intent.getBooleanExtra(INTENT_PARAMS_IS_THIRD,false);

        // If the name is missing or cannot be loaded, clazz stays null, and newFragment then
        // builds a plain BaseH5Fragment.
        Class<T> clazz = null;
        try {
            clazz = (Class<T>) Class.forName(fragmentClass);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // isActivity is true here, so the fragment shows close-mode buttons and finishes this
        // activity on window close or login refresh.
        currentFragment = BaseH5Fragment.newFragment(url, title, routing, classifyId, sn,from, true, clazz,isThirdH5);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.content, currentFragment);
        fragmentTransaction.show(currentFragment);
        // Does not throw if the activity state was already saved, but the transaction can then be
        // lost.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // FunSDK results are ignored here.
        return 0;
    }

    @Override
    public void onStatusChanged(int i) {
    }

    /**
     * super is not called, so back never finishes the activity directly. The fragment decides
     * whether to use web history, call into the page's JavaScript, or finish.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment != null) {
            currentFragment.goBack();
        }
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Forwards the restart to the fragment's onHostRestart hook, which is empty in BaseH5Fragment.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (currentFragment!=null){
            currentFragment.onHostRestart();
        }
    }
}
