/*
 * Main screen with four tab buttons above a fragment container. Only the device tab (index 0) gets
 * content: a device list fragment that is added once and afterwards shown or hidden. All tab
 * changes go through switchTab. It returns early if the target button is already checked (value
 * 1). Otherwise it clears every button, begins a transaction animated from the old index to the
 * new one, hides the current fragment, checks the new button and commits. initViews must run
 * before initFragmentManager, because switchTab reads the buttons.
 */
package com.xm.kotlin.main;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xm.kotlin.main.devlist.view.XMDeviceListFragment;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;

import demo.xm.com.libxmfunsdk.R;

import app.device2.DeviceManagerProvider;
import mvp.BaseActivity;

public final class XMMainActivity extends BaseActivity<DeviceManagerProvider> {
    public XTitleBar<?> titleBar;
    public ButtonCheck deviceTab;
    public ButtonCheck tabButton1;
    public ButtonCheck tabButton2;
    public ButtonCheck tabButton3;
    public FragmentManager fragmentManager;
    public Fragment currentFragment;
    /**
     * Last selected tab index, used only to choose the animation direction. It starts at 0, the
     * same value as deviceTabIndex.
     */
    public int currentTab;
    /**
     * Never assigned, so it keeps the default 0, which is distinct from tabIndex1 to tabIndex3 (1
     * to 3).
     */
    public int deviceTabIndex;
    public final int tabIndex1;
    public final int tabIndex2;
    public final int tabIndex3;

    public XMMainActivity() {
        this.tabIndex1 = 1;
        this.tabIndex2 = 2;
        this.tabIndex3 = 3;
    }

    public final void resetTabs() {
        if (deviceTab == null) {
            throw new NullPointerException();
        }
        // Value 0 means unchecked and 1 means checked, matching the checks and sets in switchTab.
        deviceTab.setBtnValue(0);
        if (tabButton1 == null) {
            throw new NullPointerException();
        }
        tabButton1.setBtnValue(0);
        if (tabButton2 == null) {
            throw new NullPointerException();
        }
        tabButton2.setBtnValue(0);
        if (tabButton3 == null) {
            throw new NullPointerException();
        }
        tabButton3.setBtnValue(0);
    }

    @Override
    public DeviceManagerProvider createPresenter() {
        return new DeviceManagerProvider();
    }

    public final FragmentTransaction beginTabTransaction(int oldIndex, int newIndex) {
        if (fragmentManager == null) {
            throw new NullPointerException();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Animation direction follows the direction of the tab change
        if (oldIndex < newIndex) {
            // Example: going from tab 0 to tab 2 uses the forward pair, while tab 2 to tab 1, or
            // equal indices such as the first call from 0 to 0, use the back pair.
            transaction.setCustomAnimations(R.anim.tab_forward_enter, R.anim.tab_forward_exit);
        } else {
            transaction.setCustomAnimations(R.anim.tab_back_enter, R.anim.tab_back_exit);
        }
        return transaction;
    }

    public final void hideCurrentFragment(FragmentTransaction transaction) {
        if (currentFragment != null) {
            // currentFragment is only ever the device list fragment. Switching to tabs 1 to 3
            // hides it, and switchTab adds nothing in its place.
            transaction.hide(currentFragment);
        }
    }

    public final void initFragmentManager() {
        fragmentManager = getSupportFragmentManager();
        // A device list fragment restored from saved state is reused instead of adding another.
        currentFragment = fragmentManager.findFragmentById(R.id.fragment_container);
        // Opens the device tab at start. If no fragment was restored, currentFragment is still
        // null then, so the device list fragment is created on this first call.
        switchTab(deviceTabIndex);
    }

    public final void initViews() {
        deviceTab = findViewById(R.id.btn_device_tab);
        tabButton1 = findViewById(R.id.btn_second_tab);
        tabButton2 = findViewById(R.id.btn_third_tab);
        tabButton3 = findViewById(R.id.btn_fourth_tab);
        titleBar = (XTitleBar)findViewById(R.id.main_title);
        if (titleBar == null) {
            throw new NullPointerException();
        }
        titleBar.setLeftClick(this::finish);
    }

    public final void switchTab(int tabIndex) {
        // Nothing to do when the tab is already selected
        if (tabIndex == deviceTabIndex) {
            if (deviceTab == null) {
                throw new NullPointerException();
            }
            if (deviceTab.getBtnValue() == 1) {
                return;
            }
        }
        if (tabIndex == tabIndex1) {
            if (tabButton1 == null) {
                throw new NullPointerException();
            }
            if (tabButton1.getBtnValue() == 1) {
                return;
            }
        }
        if (tabIndex == tabIndex2) {
            if (tabButton2 == null) {
                throw new NullPointerException();
            }
            if (tabButton2.getBtnValue() == 1) {
                return;
            }
        }
        if (tabIndex == tabIndex3) {
            if (tabButton3 == null) {
                throw new NullPointerException();
            }
            if (tabButton3.getBtnValue() == 1) {
                return;
            }
        }
        // Reaching this point means the target button was not checked. An index outside 0 to 3
        // also gets here: it clears every button and commits with none checked.
        resetTabs();
        FragmentTransaction transaction = beginTabTransaction(currentTab, tabIndex);
        hideCurrentFragment(transaction);
        // This is updated only after beginTabTransaction has used the previous value to choose the
        // animation direction.
        currentTab = tabIndex;
        if (tabIndex == deviceTabIndex) {
            if (deviceTab == null) {
                throw new NullPointerException();
            }
            deviceTab.setBtnValue(1);
            if (currentFragment == null) {
                Fragment name = (new XMDeviceListFragment());
                // Kept in currentFragment so that later switches show or hide this same instance
                // rather than adding another one.
                currentFragment = name;
                transaction.add(R.id.fragment_container, (XMDeviceListFragment)name);
            } else {
                transaction.show(currentFragment);
            }
        } else if (tabIndex == tabIndex1) {
            if (tabButton1 == null) {
                throw new NullPointerException();
            }
            tabButton1.setBtnValue(1);
        } else if (tabIndex == tabIndex2) {
            if (tabButton2 == null) {
                throw new NullPointerException();
            }
            tabButton2.setBtnValue(1);
        } else if (tabIndex == tabIndex3) {
            if (tabButton3 == null) {
                throw new NullPointerException();
            }
            tabButton3.setBtnValue(1);
        }

        // commit schedules the transaction on the main thread rather than running it immediately.
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        // This must come after initViews, because the first switchTab call dereferences the tab
        // buttons.
        initFragmentManager();
    }
}
