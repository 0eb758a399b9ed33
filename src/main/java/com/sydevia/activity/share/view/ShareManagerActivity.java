/*
 * Manages two device-sharing lists in one container: devices the user shares with others and
 * devices shared with the user. Each tab click shows one list fragment and hides the other, and
 * the fragments are looked up by their class-name tag before new ones are made. The title bar's
 * right icon opens a device selector presenter; choosing a device there opens the share permission
 * page and closes the selector. The icon is hidden when the launching intent asks for it or when
 * every known device is itself a shared device.
 */
package com.sydevia.activity.share.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.connect.cofeonline.smart.R;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;

import java.util.List;

/**
 * 分享管理，我的分享、分享给我
 *
 */
public class ShareManagerActivity extends DeviceBaseActivity {

    public XTitleBar titleBar;
    public TextView myShareTab;
    public TextView otherShareTab;
    /**
     * Each fragment is kept in a field and is also found by its class-name tag, so an instance the
     * FragmentManager restores after recreation is reused rather than added twice.
     */
    public MyShareDevListFragment myShareFragment;
    public OtherShareDevListFragment otherShareFragment;
    public ShareDevSelectPresenter sharePresenter;

    @Override
    public void onDataLoaded(Bundle componentBundle) {
        // Views must be found before listeners are attached and before the presenter is built,
        // because initListeners dereferences titleBar and both tabs.
        setContentView(R.layout.activity_share_mananger);
        initViews();
        initListeners();
        initSharePresenter();
    }

    /**
     * 初始化设备分享回调接口对象
     */
    public final void initSharePresenter() {
        sharePresenter = new ShareDevSelectPresenter(this);
        // The selector reports the chosen device id, which goes straight to
        // openPermissionSettings.
        sharePresenter.setOnDeviceSelectListener(this::openPermissionSettings);
    }

    public final void initViews() {
        titleBar = findViewById(R.id.xb_share_manager);
        myShareTab = findViewById(R.id.tv_share_manager_my_share);
        otherShareTab = findViewById(R.id.tv_share_manager_other_share);

        // The My Share list is the default page, and showing it also sets myShareFragment, which
        // onRestart later relies on.
        showMyShareList();
        otherShareFragment = (OtherShareDevListFragment) getSupportFragmentManager().findFragmentByTag(OtherShareDevListFragment.class.getName());
        // A restored "shared with me" fragment would otherwise stay visible on top of the default
        // list, so it is hidden here.
        if (otherShareFragment != null)
            hideOtherShareList();

        boolean hideShareImg = false;
        Intent intent = getIntent();
        if(intent != null) {
            // The extra defaults to false, so without it the icon depends only on the device list.
            hideShareImg = intent.getBooleanExtra("hideShareImg", false);
        }

        // 设备列表中只有分享设备时隐藏分享图标
        boolean hasNormalDev = false;
        List<SDBDeviceInfo> deviceList = DataCenter.getInstance().getDeviceList();
        // Stops at the first device that is not shared; an empty list leaves hasNormalDev false.
        for(SDBDeviceInfo deviceInfo : deviceList) {
            if(!deviceInfo.isSharedDev()) {
                hasNormalDev = true;
                break;
            }
        }
        // Example: hideShareImg false and a list holding only shared devices gives hasNormalDev
        // false, so the icon is GONE; one owned device makes it VISIBLE.
        titleBar.setRightVisible(hideShareImg || !hasNormalDev ? View.GONE : View.VISIBLE);
    }

    /**
     * 展示我的分享设备列表
     */
    public final void showMyShareList() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        // The tag lookup only runs when the field is empty, and a new fragment is made only if
        // that also finds nothing.
        if (myShareFragment == null)
            myShareFragment = (MyShareDevListFragment) fragmentManager.findFragmentByTag(MyShareDevListFragment.class.getName());
        if (myShareFragment == null)
            myShareFragment = new MyShareDevListFragment();
        // The add-or-show decision uses the FragmentManager's own record, not the field, so a
        // field set from a previous call does not cause a second add.
        if (fragmentManager.findFragmentByTag(MyShareDevListFragment.class.getName()) == null)
            fragmentTransaction.add(R.id.fl_share_manager_dev_list, myShareFragment, MyShareDevListFragment.class.getName()).commit();
        else if (myShareFragment.isHidden())
            fragmentTransaction.show(myShareFragment).commit();
        // A disabled TextView gets no clicks, so the tab for the visible list cannot be tapped
        // again.
        myShareTab.setEnabled(false);
    }

    /**
     * 隐藏我的分享设备列表
     */
    public final void hideMyShareList() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        if (myShareFragment == null)
            myShareFragment = new MyShareDevListFragment();
        // When no fragment with this tag is attached yet, it is added rather than hidden.
        if (fragmentManager.findFragmentByTag(MyShareDevListFragment.class.getName()) == null){
            fragmentTransaction.add(R.id.fl_share_manager_dev_list, myShareFragment, MyShareDevListFragment.class.getName()).commit();
        }
        else if (!myShareFragment.isHidden()){
            fragmentTransaction.hide(myShareFragment).commit();
        }
        // Re-enabling the tab lets the user switch back to this list.
        myShareTab.setEnabled(true);
    }

    /**
     * 展示分享给我的设备列表
     */
    public final void showOtherShareList() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        // Unlike showMyShareList, there is no tag lookup here; initViews already fills the field
        // from a restored fragment if one exists.
        if (otherShareFragment == null)
            otherShareFragment = new OtherShareDevListFragment();
        if (fragmentManager.findFragmentByTag(OtherShareDevListFragment.class.getName()) == null)
            fragmentTransaction.add(R.id.fl_share_manager_dev_list, otherShareFragment, OtherShareDevListFragment.class.getName()).commit();
        else if (otherShareFragment.isHidden())
            fragmentTransaction.show(otherShareFragment).commit();
        // Disables the active tab, as in showMyShareList.
        otherShareTab.setEnabled(false);
    }

    /**
     * 隐藏分享给我的设备列表
     */
    public final void hideOtherShareList() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        if (otherShareFragment == null)
            otherShareFragment = new OtherShareDevListFragment();
        if (fragmentManager.findFragmentByTag(OtherShareDevListFragment.class.getName()) == null){
            fragmentTransaction.add(R.id.fl_share_manager_dev_list, otherShareFragment, OtherShareDevListFragment.class.getName()).commit();
        }
        else if (!otherShareFragment.isHidden()){
            fragmentTransaction.hide(otherShareFragment).commit();
        }
        otherShareTab.setEnabled(true);
    }

    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        // The right icon opens the share device selector.
        titleBar.setRightIvClick(() -> openDeviceSelector());
        myShareTab.setOnClickListener(this);
        otherShareTab.setOnClickListener(this);
    }

    @Override
    public void onStatusChanged(int id) {
        // Each case shows the chosen list before hiding the other, and the tab states follow from
        // those two calls.
        switch (id) {
            case R.id.tv_share_manager_my_share:
                showMyShareList();
                hideOtherShareList();
                break;
            case R.id.tv_share_manager_other_share:
                showOtherShareList();
                hideMyShareList();
                break;
            default:
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // No SDK results are handled on this page.
        return 0;
    }

    /**
     * 打开选择分享设备选择框
     */
    private void openDeviceSelector() {
        // The presenter is null until initSharePresenter has run.
        if(sharePresenter != null)
            sharePresenter.show();
    }

    /**
     * 跳转到设备分享权限设置页面
     *
     */
    private void openPermissionSettings(String devId) {
        // The permission string and the value 4 are passed through unchanged to the settings page.
        ShareDevSetPermissionActivity.start(ShareManagerActivity.this,
                devId, "DP_PTZ,DP_Intercom,DP_LocalStorage", 4, false);
        // The selector is closed once the settings page has been started.
        sharePresenter.dismissDialog();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads the My Share list when the user comes back to this page, for example from the
        // permission settings page.
        myShareFragment.requestData();
    }
}
