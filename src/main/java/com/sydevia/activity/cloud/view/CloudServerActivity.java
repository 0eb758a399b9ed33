/*
 * Lists candidate devices that the cloud business of the device in the "devId" extra can be moved
 * to, with a CloudStatusPresenter reporting back through the CloudListView callbacks. onDataLoaded
 * inflates the layout and runs initViews before initData, because initData attaches the adapter to
 * the recyclerView that initViews binds. initData shows the loading bar and requests the list, and
 * onDeviceListLoaded hides it and fills the adapter. Picking a device asks for confirmation before
 * transferBusiness runs, and the outcome arrives in onTransferResult.
 */
package com.sydevia.activity.cloud.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;

import app.cloud.DevListAdapter;
import app.context.ActivityTracker;
import common.BytesUtils;
import contract.CloudListView;
import presenters.CloudStatusPresenter;

import java.util.List;

public class CloudServerActivity extends DeviceBaseActivity implements CloudListView {
    public XTitleBar titleBar;
    public RecyclerView recyclerView;
    public ImageView emptyView;

    public CloudStatusPresenter presenter;
    public DevListAdapter adapter;

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_cloud_business_transfer_dev_list);
        initViews();
        initData();
    }

    @Override
    public void onRefreshState(boolean b) {

    }

    @Override
    public void onTransferResult(boolean b) {
        // The session is released on both outcomes, pairing with the resumeSession call made when
        // the user confirmed in onDeviceSelected.
        ActivityTracker.releaseSession();
        if (b) {
            CommonDialogs.showConfirmDialog(this, FunSDK.TS("Business_Transfer_s"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            Toast.makeText(this, FunSDK.TS("Business_Transfer_f"),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    public final void initData() {
        Intent intent = getIntent();
        // With no intent there is no device id, so the screen closes before any presenter is
        // built.
        if (intent == null){
            finish();
            return;
        }
        String macAddress = intent.getStringExtra("devId");
        presenter = new CloudStatusPresenter(this);
        presenter.setDevId(macAddress);

        adapter = new DevListAdapter(this);
        recyclerView.setAdapter(adapter);

        // The loading bar stays up until onDeviceListLoaded dismisses it.
        getBarHelper().show();

        presenter.requestDeviceList();
    }

    public final void initViews() {
        titleBar = findViewById(R.id.xb_cloud_business_transfer);
        recyclerView = findViewById(R.id.rv_cloud_business_transfer_dev_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = findViewById(R.id.iv_cloud_business_transfer_dev_list_empty);

        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    @Override
    public void onDeviceSelected(int position, SDBDeviceInfo sdb) {
        // The tip is formatted with three values in order: the current device id, then the
        // selected device's mac and name decoded from their byte fields.
        CommonDialogs.showConfirmCancelDialog(this, String.format(FunSDK.TS("TR_Business_Transfer_Tips"),
                presenter.getDevId(), BytesUtils.bytesToString(sdb.st_0_Devmac), BytesUtils.bytesToString(sdb.st_1_Devname)),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityTracker.resumeSession();

                        // Only the adapter position is handed to the presenter, not the
                        // SDBDeviceInfo shown in the dialog.
                        presenter.transferBusiness(position);
                    }
                }, null);
    }

    @Override
    public void onStatusChanged(int i) {

    }

    @Override
    public void onDeviceListLoaded(List<SDBDeviceInfo> list) {
        getBarHelper().dismiss();
        // A null list is treated like an empty one for the empty image, but the adapter keeps
        // whatever devices it held before.
        if (list != null) {
            adapter.setDevices(list);
            if (list.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            }else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // SDK messages are not handled on this screen, and the method always returns 0.
        return 0;
    }
}
