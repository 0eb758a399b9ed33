/*
 * Offers a grid of smart device kinds to add and reports whether an add succeeded. onDataLoaded
 * binds the title bar and grid, then turns each DEVICE_TYPES row into a map for a SimpleAdapter. A
 * tap on any cell starts AddAlarmDetectionActivity for a result under request code 0xFF.
 * onActivityResult then shows a success or failure toast and closes the screen only on success.
 */
package com.sydevia.devset.smartdevice.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.AddAlarmDetectionActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 这里是添加智能设备的地方
 */
public class SmartDeviceSelectActivity extends DeviceBaseActivity {

    /**
     * Each row holds a drawable id, a device type code and a label. The labels are computed
     * through FunSDK.TS once, when the class is initialized.
     */
    public static final Object[][] DEVICE_TYPES = new Object[][]{
            {R.drawable.dev_human_induction, 0x6F, FunSDK.TS("Human_infrared_sensor")},  //人体传感器	图片
            {R.drawable.dev_environmental_sensor, 0x71, FunSDK.TS("Environment_sensor")},  //环境传感器
            {R.drawable.dev_door_sensor, 0x6E, FunSDK.TS("Magnetometer_sensor") },  //门磁传感器
            {R.drawable.dev_button, 0x69, FunSDK.TS("smart_button") },  //智能按钮
            {R.drawable.dev_gas_sensor, 0x72 , FunSDK.TS("fuel_gas_sensor") },  //燃气传感器
            {R.drawable.dev_smoke_sensor, 0x73, FunSDK.TS("smoke_sensor") },  //烟感传感器
            {R.drawable.dev_wall_switch, 0x66 , FunSDK.TS("wall_switch_sensor")},// 墙壁开关
            {R.drawable.dev_wall_switch, 0x67 , FunSDK.TS("curtains_sensor")}// 窗帘
    };

    /** 界面管理 */
    public ArrayList<HashMap<String, Object>> deviceList;
    public GridView deviceGrid;


    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_smart_dev_select);
        initTitleBar();
        initGridAdapter();
    }

    public final void initGridAdapter() {
        // Rebuilt from DEVICE_TYPES on each call. devType is stored in every map, but only imgId
        // and devName are bound, to R.id.img and R.id.text.
        deviceList = new ArrayList<HashMap<String, Object>>();
        for (Object[] type : DEVICE_TYPES) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("imgId", type[0]);
            map.put("devType", type[1]);
            map.put("devName", type[2]);
            deviceList.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(this, deviceList,
                R.layout.smart_dev_select_item, new String[]{"imgId", "devName"}, new int[]{R.id.img, R.id.text});
        deviceGrid.setAdapter(adapter);

        deviceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SmartDeviceSelectActivity.this, AddAlarmDetectionActivity.class);
                // The "type" extra is always sent as 0. Request code 0xFF ties the returned result
                // to onActivityResult.
                intent.putExtra("type", 0);
                startActivityForResult(intent, 0xFF);
            }
        });
    }

    public final void initTitleBar() {
        XTitleBar titleBar = findViewById(R.id.smart_dev_select_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                SmartDeviceSelectActivity.this.finish();
            }
        });
        // The grid is looked up here, so initTitleBar must run before initGridAdapter uses
        // deviceGrid.
        deviceGrid = findViewById(R.id.smart_dev_gv);
    }

    @Override
    public void onStatusChanged(int id) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes are ignored. RESULT_OK shows the success toast and
        // finishes. Any other result code, including a cancelled add, shows the failure toast and
        // keeps the grid open.
        if (requestCode == 0xFF) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(this, FunSDK.TS("add_success"), Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(this, FunSDK.TS("add_failed"), Toast.LENGTH_LONG).show();
            }
        }
    }
}
