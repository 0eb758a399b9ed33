/*
 * Lists the user's devices that are online, pass DeviceUtils.isSpecialDeviceType and allow config
 * changes, so the user can pick one to host a new IOT device. The sensor details received in the
 * intent are passed on unchanged to AddIOTGuideActivity along with the chosen device. When that
 * screen returns RESULT_OK, this one closes as well.
 */
package com.sydevia.devset.iot.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import qk.WbsAdapter;

/**
 * 选择無綫主機則添加IOT設備的列表
 */
public class SelectWbsAddIOTActivity extends DeviceBaseActivity {
    public RecyclerView wbsListView;
    public BtnColorBK nextButton;
    public WbsAdapter wbsAdapter;
    public String conType;
    public String brand;
    public String type;
    public String model;
    public String sensor;
    public String sceneName;

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_wbs_add_iot);
        XTitleBar titleBar = findViewById(R.id.xb_select_wbs_title);
        wbsListView = findViewById(R.id.rv_wbs_list);
        nextButton = findViewById(R.id.btn_select_wbs_next);
        titleBar.setLeftClick(this::finish);
        nextButton.setOnClickListener(this);
        initData();
    }

    public final void initData() {
        Intent intent = getIntent();
        // Without an intent there are no sensor details to pass on, so the screen closes.
        if (intent == null) {
            finish();
            return;
        }

        conType = intent.getStringExtra("conType");
        brand = intent.getStringExtra("brand");
        type = intent.getStringExtra("type");
        sensor = intent.getStringExtra("sensor");
        model = intent.getStringExtra("model");
        sceneName = intent.getStringExtra("sceneName");
        List<SDBDeviceInfo> wbsList = new ArrayList<>();
        List<SDBDeviceInfo> deviceInfoList = DataCenter.getInstance().getDeviceList();
        // A device is offered only if all three checks pass. The list can end up empty, and then
        // any press of next only shows the select toast.
        for (SDBDeviceInfo info : deviceInfoList) {
            if (info.isOnline && DeviceUtils.isSpecialDeviceType(info.st_7_nType)
                    && info.hasPermissionModifyConfig()) {
                wbsList.add(info);
            }
        }

        wbsAdapter = new WbsAdapter(wbsList);
        wbsListView.setAdapter(wbsAdapter);
        wbsListView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any RESULT_OK return closes this screen with the
        // quick slide animation.
        if (resultCode == Activity.RESULT_OK) {
            finish();
            overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgInfo) {
        return 0;
    }

    @Override
    public void onStatusChanged(int resId) {
        if (resId == R.id.btn_select_wbs_next) {
            if (wbsAdapter != null) {
                SDBDeviceInfo selInfo = wbsAdapter.getSelectedInfo();
                if (selInfo == null) {
                    Toast.makeText(this, FunSDK.TS("TR_Select_a_device"), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The chosen device's serial number becomes the current device in DataCenter
                // before the guide screen opens.
                DataCenter.getInstance().setCurrentDeviceSn(selInfo.getSN());
                Intent intent = new Intent(this, AddIOTGuideActivity.class);
                intent.putExtra("conType", conType);
                intent.putExtra("brand", brand);
                intent.putExtra("type", type);
                intent.putExtra("sensor", sensor);
                intent.putExtra("model", model);
                intent.putExtra("sceneName", sceneName);
                // Request code 1; onActivityResult closes this screen when the guide returns
                // RESULT_OK.
                startActivityForResult(intent, 1);
            }
        }
    }
}
