/*
 * Lists the account's devices as rows, and a tap on a row opens CloudWebActivity for that device.
 * createContentView builds a ScrollView around a vertical LinearLayout. fillList empties that
 * layout and rebuilds it from DataCenter's device list each time the fragment resumes or is shown
 * again. Devices for which canBuyCloud is false are skipped. If no row is added, one centred "no
 * device" text is shown.
 */
package com.sydevia.activity.cloud.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;

import java.util.ArrayList;

/**
 * The cloud tab when the cloud service is not shown as a web page: the account's devices, each
 * opening the cloud storage store of that device (CloudWebActivity, goods "xmc.css"). Devices
 * whose cloud this account may not buy are left out.
 */
public class LocalCloudServerFragment extends BaseFragment {
    /**
     * Set in createContentView. fillList does nothing while this is null, that is, before the view
     * exists.
     */
    private LinearLayout listLayout;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        listLayout = new LinearLayout(inflater.getContext());
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(listLayout);
        return scroll;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so the rows follow changes to the device list and
        // to which devices may buy cloud.
        fillList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment that a transaction hides and shows again gets no onResume, so the list is
        // also refreshed here when it becomes visible.
        if (!hidden) {
            fillList();
        }
    }

    private void fillList() {
        if (listLayout == null || getContext() == null) {
            return;
        }
        // The old rows are cleared first; without this, each refresh would append a second copy of
        // every row.
        listLayout.removeAllViews();
        // 16dp in pixels: at density 2.0 this is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        // The loop runs over a copy of the list, so changes made to DataCenter's list during the
        // loop do not affect it.
        for (final SDBDeviceInfo info : new ArrayList<>(DataCenter.getInstance().getDeviceList())) {
            if (!DataCenter.getInstance().canBuyCloud(info.getSN())) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(info.getDevName() + "  " + FunSDK.TS("TR_Cloud_Service"));
            row.setPadding(padding, padding, padding, padding);
            // info is final, so each lambda keeps its own row's device.
            row.setOnClickListener(v -> openStore(info));
            listLayout.addView(row);
        }
        // Only device rows are added above, so zero children means the list was empty or no device
        // passed canBuyCloud.
        if (listLayout.getChildCount() == 0) {
            TextView empty = new TextView(getContext());
            empty.setText(FunSDK.TS("TR_No_Device"));
            empty.setGravity(Gravity.CENTER);
            // The top padding is four times larger to push the text down: 128 px at density 2.0.
            empty.setPadding(padding, padding * 4, padding, padding);
            listLayout.addView(empty);
        }
    }

    private void openStore(SDBDeviceInfo info) {
        Intent intent = new Intent(getContext(), CloudWebActivity.class);
        // Extras for CloudWebActivity: the device serial number, the goods kind, the device type
        // and the name of the screen it came from.
        intent.putExtra("devId", info.getSN());
        intent.putExtra("goodsType", "xmc.css");
        intent.putExtra("devType", info.st_7_nType);
        intent.putExtra("INTENT_PARAMS_FROM", LocalCloudServerFragment.class.getSimpleName());
        startActivity(intent);
    }
}
