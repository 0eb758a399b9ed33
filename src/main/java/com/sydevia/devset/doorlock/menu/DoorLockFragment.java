/*
 * Shows a door-lock control strip below a monitor screen as a two-page ViewPager, with an
 * indicator view that follows the current page. The first page holds the talk, unlock and
 * temporary-password controls, and the second holds the view and snapshot buttons. setDeviceInfo
 * has to run before the view is built, because initViews reads devId and devType to pick which
 * buttons show and how the talk button is labelled. Those three values are saved and restored when
 * the fragment is recreated. Talk, view and snapshot events go to the host activity; unlock and
 * temporary-password taps are handled here after an admin-account check.
 */
package com.sydevia.devset.doorlock.menu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ButtonCheck;
import com.xm.ui.widget.RippleButton;
import com.sydevia.activity.doorlock.DoorLockMonitorActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.devset.doorlock.DoorlockUnlockDialog;
import com.sydevia.devset.doorlock.temppwd.TempPwdActivity;
import com.sydevia.widget.IndicatorView;

import devtype.DeviceTypes;
import app.bradadex.DevUserRepository;

import java.util.ArrayList;
import java.util.List;

public class DoorLockFragment extends BaseFragment implements View.OnClickListener {
    public View contentView;
    public View doorlockBottomView, monitorBottomView;
    public IndicatorView dotView;
    public ViewPager viewPager;
    public RippleButton talkButton;
    public ButtonCheck monitorViewButton, snapshotButton;
    public ImageView unlockView, tempPasswordView;
    /**
     * Filled by setDeviceInfo or restored from saved state; until then devId is null and devType
     * is 0, and an unlock tap then does nothing.
     */
    public String devId, doorlockId;
    public int devType;
    /**
     * Built on the first unlock tap and reused for every later one.
     */
    public DoorlockUnlockDialog unlockDialog;
    public boolean flag = false;

    public static DoorLockFragment newInstance(boolean flag) {
        DoorLockFragment fragment = new DoorLockFragment();
        fragment.flag = flag;
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Restored before initViews runs, because initViews reads devType and devId; without this
        // a recreated fragment would build its buttons as devType 0 with a null devId.
        if (savedInstanceState != null) {
            devId = savedInstanceState.getString("devId");
            doorlockId = savedInstanceState.getString("doorlockId");
            devType = savedInstanceState.getInt("devType");
        }

        contentView = inflater.inflate(R.layout.doorlock_menu_fra, container, false);
        initViews(contentView);
        return contentView;
    }

    public final void initViews(View view) {
        viewPager = view.findViewById(R.id.vp);
        dotView = view.findViewById(R.id.dot);
        // Both bars take the root only for layout params and are not attached here, because the
        // pager adapter adds them itself.
        monitorBottomView = LayoutInflater.from(activity).inflate(R.layout.item_doorlock_monitor_bottom_view, (ViewGroup) view, false);
        doorlockBottomView = LayoutInflater.from(activity).inflate(R.layout.item_monitor_bottom_doorlock, (ViewGroup) view, false);
        DeviceBaseActivity.translateTexts((ViewGroup) monitorBottomView);
        DeviceBaseActivity.translateTexts((ViewGroup) doorlockBottomView);

        monitorViewButton = monitorBottomView.findViewById(R.id.monitor_view);
        snapshotButton = monitorBottomView.findViewById(R.id.monitor_snapshot);
        talkButton = doorlockBottomView.findViewById(R.id.monitor_talk);
        unlockView = doorlockBottomView.findViewById(R.id.dl_unlock);
        tempPasswordView = doorlockBottomView.findViewById(R.id.dl_temp_psd);

        // View and snapshot clicks reach the activity only if it implements the listener;
        // otherwise these buttons get no click handler.
        if (activity instanceof ButtonCheck.OnButtonClickListener) {
            monitorViewButton.setOnButtonClick((ButtonCheck.OnButtonClickListener) activity);
            snapshotButton.setOnButtonClick((ButtonCheck.OnButtonClickListener) activity);
        }

        // Push-to-talk touches go to the host activity's own talk listener; any other host leaves
        // the talk button without one.
        if (activity instanceof MonitorActivity) {
            talkButton.setOnTouchListener(((MonitorActivity) activity).talkTouchListener);
        } else if (activity instanceof DoorLockMonitorActivity) {
            talkButton.setOnTouchListener(((DoorLockMonitorActivity) activity).talkTouchListener);
        }

        unlockView.setOnClickListener(this);
        tempPasswordView.setOnClickListener(this);

        // List order sets page order: the door-lock bar is page 0 and shows first, and the monitor
        // bar is page 1.
        List<View> viewList = new ArrayList<>();
        viewList.add(doorlockBottomView);
        viewList.add(monitorBottomView);

        viewPager.setAdapter(new ViewListAdapter(viewList));
        dotView.setupWithViewPager(viewPager);

        talkButton.setVisibility(View.VISIBLE);

        // Only the door-lock monitor type shows the view button; the snapshot button is then
        // pinned to the parent's right edge and centred vertically.
        if(devType == DeviceTypes.TYPE_DOOR_LOCK_MONITOR){
            monitorViewButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params1= (RelativeLayout.LayoutParams) snapshotButton.getLayoutParams();
            params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
            params1.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        }

        // Two-way talk is passed in as supported when the device type allows it or the device
        // ability value is above 0, and useTwoWayTalk makes the final choice for this devId; the
        // result picks which of the two label texts the talk button shows.
        if (DeviceTypes.useTwoWayTalk(getContext(), devId, DeviceTypes.supportsTwoWayTalk(devType) || FunSDK.GetDevAbility(devId, "OtherFunction/SupportTwoWayVoiceTalk") > 0)) {
            talkButton.setTabText(FunSDK.TS("Double_direction_TalkBack"));
        } else {
            talkButton.setTabText(FunSDK.TS("monitor_intercom"));
        }
    }

    public final void showUnlockDialog() {

        // With no device set there is nothing to unlock, so the tap is ignored.
        if (TextUtils.isEmpty(devId)) return;

        if (unlockDialog == null) {
            unlockDialog = new DoorlockUnlockDialog();
        }
        // Device info is set again on every call after show, so a reused dialog always targets the
        // current device.
        unlockDialog.show(getFragmentManager(), "unlock");
        unlockDialog.setDevInfo(devId, doorlockId);

    }

    public void setDeviceInfo(String devId, String doorlockId, int devType) {
        this.devId = devId;
        this.doorlockId = doorlockId;
        this.devType = devType;
    }

    @Override
    public void onClick(View v) {

        // Both actions need the admin account for this device; any other user gets a toast and
        // nothing else happens.
        if (!DevUserRepository.isAdminAccount(getContext(), devId)) {
            Toast.makeText(activity, FunSDK.TS("Is_Not_Master_Account_Can_Not_Execute"), Toast.LENGTH_LONG).show();
            return;
        }

        switch (v.getId()) {
            case R.id.dl_unlock:
                showUnlockDialog();
                break;

            case R.id.dl_temp_psd:
                startActivity(new Intent(activity, TempPwdActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match the ones read back in createContentView.
        outState.putString("devId", devId);
        outState.putString("doorlockId", doorlockId);
        outState.putInt("devType", devType);
    }

    public class ViewListAdapter extends PagerAdapter {

        /**
         * The pages are the bar views built in initViews; the adapter adds and removes these same
         * instances and never creates new ones.
         */
        public List<View> pages;

        public ViewListAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position)); // 将一个视图（page）从容器(ViewPager)删除
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position)); // 将一个View放入到容器（pager）中
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

    }

}
