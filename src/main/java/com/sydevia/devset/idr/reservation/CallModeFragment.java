/*
 * Shows four call-mode switches (bell, capture, alarm message push, record) and reports their
 * current values to the host activity whenever one is tapped. The host sets the starting values
 * through parseSettings or the individual setters, and can set a title, before the view exists.
 * createContentView then applies these values to the switches once. Tapping a switch does not
 * update the boolean fields; notifySettingsChanged reads the switch values directly and sends them
 * to the activity if it implements ReserveStateListener.
 */
package com.sydevia.devset.idr.reservation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseFragment;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import app.reserve.ReserveStateListener;

/**
 * 呼叫模式fragment
 */
public class CallModeFragment extends BaseFragment {

    public ListSelectItem bellItem;        // 铃声
    public ListSelectItem captureItem;    // 抓拍
    public ListSelectItem msgPushItem;     // 报警消息推送
    public ListSelectItem recordItem;      // 录像

    public String title;
    public View rootView;
    /**
     * These flags hold only the starting state. They are applied to the switches in
     * refreshSwitches and are not updated by taps.
     */
    public boolean bellOn;
    public boolean captureOn;
    public boolean msgPushOn;

    public boolean recordOn;

    public static CallModeFragment newInstance(){
        return new CallModeFragment();
    }

    /**
     * If the view is not built yet, the title is only stored, and initViews applies it later.
     */
    public void setTitle(String title) {
        this.title = title;
        if (rootView != null) {
            XTitleBar titleBar = rootView.findViewById(R.id.dev_set_title);
            if (titleBar != null)
                titleBar.setTitleText(title);
        }
    }

    /**
     * Every flag is reset first, then each one is set if the setting text contains the FunSDK.TS
     * text for its key. For example, a string containing the Bell and Records texts turns on bell
     * and record, and leaves capture and push off. A null or empty string turns everything off.
     */
    public void parseSettings(String setting) {
        recordOn = false;
        msgPushOn = false;
        captureOn = false;
        bellOn = false;

        if (!StringUtils.isStringNULL(setting)) {
            if (setting.contains(FunSDK.TS("Bell"))) {
                bellOn = true;
            }
            if (setting.contains(FunSDK.TS("Capture"))) {
                captureOn = true;
            }
            if (setting.contains(FunSDK.TS("Alarm_message_push"))) {
                msgPushOn = true;
            }
            if (setting.contains(FunSDK.TS("Records"))) {
                recordOn = true;
            }
        }
    }

    /**
     * Like parseSettings, these setters take effect only if they are called before the view is
     * created, because refreshSwitches runs only from createContentView.
     */
    public void setBell(boolean on) {
        bellOn = on;
    }

    public void setCapture(boolean on) {
        captureOn = on;
    }

    public void setMsgPush(boolean on) {
        msgPushOn = on;
    }

    public void setRecord(boolean on) {
        recordOn = on;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.idr_call_mode_set_fra, container, false);
        initViews();
        // Must come after initViews, which looks up the four items that refreshSwitches writes to.
        refreshSwitches();
        return rootView;
    }

    public final void initViews() {
        XTitleBar titleBar = rootView.findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {

            @Override
            public void onLeftClick() {
                // Back pops this fragment from the host's back stack.
                getFragmentManager().popBackStack();
            }
        });

        if (!StringUtils.isStringNULL(title)) {
            titleBar.setTitleText(title);
        }

        bellItem = rootView.findViewById(R.id.call_mode_bell);
        captureItem = rootView.findViewById(R.id.call_mode_capture);
        recordItem = rootView.findViewById(R.id.call_mode_record);
        msgPushItem = rootView.findViewById(R.id.call_mode_msg_push);

        // All four switches lead to the same report, which sends every value at once, not just the
        // one that changed.
        bellItem.setOnRightClick((setItem, v) -> onBellClick(setItem, v));
        captureItem.setOnRightClick((setItem, v) -> onCaptureClick(setItem, v));
        recordItem.setOnRightClick((setItem, v) -> onRecordClick(setItem, v));
        msgPushItem.setOnRightClick((setItem, v) -> onMsgPushClick(setItem, v));
    }

    public final void refreshSwitches() {
        bellItem.setRightImage(bellOn ? 1 : 0);
        captureItem.setRightImage(captureOn ? 1 : 0);
        msgPushItem.setRightImage(msgPushOn ? 1 : 0);
        recordItem.setRightImage(recordOn ? 1 : 0);
    }


    private void onBellClick(ListSelectItem item, View v) {
        notifySettingsChanged();
    }

    private void onCaptureClick(ListSelectItem item, View v) {
        notifySettingsChanged();
    }

    private void onRecordClick(ListSelectItem item, View v) {
        notifySettingsChanged();
    }

    private void onMsgPushClick(ListSelectItem item, View v) {
        notifySettingsChanged();
    }

    public final void notifySettingsChanged() {
        // If the host activity does not implement ReserveStateListener, taps change nothing
        // outside this fragment.
        if (activity instanceof ReserveStateListener) {
            ((ReserveStateListener) activity).onReserveFlagsChanged(bellItem.getRightValue() == 1, captureItem.getRightValue() == 1, msgPushItem.getRightValue() == 1, recordItem.getRightValue() == 1);
        }
    }

}
