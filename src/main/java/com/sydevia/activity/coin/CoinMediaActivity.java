/*
 * Hosts a single MediaFragment in this activity. The coin share task opens it through start from
 * any Activity. The status and SDK result callbacks are accepted but do nothing.
 */
package com.sydevia.activity.coin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.FragmentTransaction;

import com.connect.cofeonline.smart.R;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.sydevia.fragment.mediafragment.view.MediaFragment;

public class CoinMediaActivity extends DeviceBaseActivity {
    public MediaFragment mediaFragment;

    public static void start(Activity act){
        act.startActivity(new Intent(act, CoinMediaActivity.class));
    }

    /**
     * The layout must be set first so the fl_content container exists before the fragment is added
     * into it.
     */
    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_coin_media);
        initMediaFragment();
    }


    /**
     * Creates a fresh MediaFragment and passes INTENT_PARAMS_IS_ACTIVITY as true in its arguments,
     * then attaches it to fl_content.
     */
    public final void initMediaFragment() {
        mediaFragment = new MediaFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("INTENT_PARAMS_IS_ACTIVITY", true);
        mediaFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_content, mediaFragment);
        transaction.show(mediaFragment);
        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // transaction may then be lost when the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);

    }

    @Override
    public void onStatusChanged(int everLoginSuccessType) {

    }

    /**
     * Returns 0 for every SDK result, and no message is handled here.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }




}
