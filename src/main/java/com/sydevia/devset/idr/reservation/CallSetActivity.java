/*
 * Edits one doorbell call reservation: either a new entry or an existing entry from the list
 * passed in the launching intent. readIntent builds the working parameter, and
 * initViewsAndListeners shows its fields. Row clicks reach onStatusChanged, which opens a rename
 * dialog, a repeat selector, or one of two overlay fragments in fragment_container; changes from
 * those fragments come back through the ReserveStateListener callbacks. Each edit sets modified
 * and updates both parameter and the row text. Saving first checks that no other entry uses the
 * same minute, wakes the device if its type needs it, then adds or changes the entry through the
 * presenter and finishes on success.
 */
package com.sydevia.devset.idr.reservation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ReserveWakeUp;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.BaseDevSetActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.SingleSelectionDlg;

import app.dialog.ModifyDevNameDialog;
import app.presenter.ConfigCallback;
import app.reserve.ReserveStateListener;
import app.reserve.ReserveWakeUpHandler;
import devtype.DeviceTypes;
import errors.ErrorHandler;
import doorlock.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CallSetActivity extends BaseDevSetActivity implements ReserveStateListener {
    public static String EXTRA_TYPE = "type"; // 参数类型是添加还是修改已有的
    public static String EXTRA_DATA = "data"; // 门铃来电预约设备参数
    public static String EXTRA_POS = "pos"; // 如果是修改已有的,指明是修改已有的哪一条
    public ReserveWakeUpHandler presenter;
    /**
     * Set by every edit path; onBackPressed uses it to decide whether to ask before leaving.
     */
    public boolean modified;
    public ListSelectItem nameItem, timeItem, modeItem, repeatItem;
    public ModifyDevNameDialog renameDialog; // 重命名弹窗
    public SingleSelectionDlg repeatDialog;// 预约类型Dialog
    public String devId;
    public List<ReserveWakeUp.Parameter> parameters; // 所有预约参数
    /**
     * Index into parameters of the entry being edited; only meaningful when mode is 1, and
     * isCallTimeUnique skips that index.
     */
    public int position; // 指明是哪一条
    /**
     * 0 means add a new entry, 1 means edit the entry at position; saveToServer picks add or
     * change from this.
     */
    public int mode;//编辑类型
    /**
     * Never null once readIntent has run: it is either the list element at position or a freshly
     * built default entry.
     */
    @Nullable
    public ReserveWakeUp.Parameter parameter; // 当前设备参数
    public CallModeFragment modeFragment;
    public CallTimeFragment timeFragment;

    /**
     * Packs every extra readIntent needs; position is only read when mode is 1.
     */
    public static void start(Activity act, String sn, int mode, @NonNull ArrayList<ReserveWakeUp.Parameter> parameters, int position) {
        Intent intent = new Intent(act, CallSetActivity.class);
        intent.putExtra("devId", sn);
        intent.putExtra(EXTRA_TYPE, mode);
        intent.putParcelableArrayListExtra(EXTRA_DATA, parameters);
        intent.putExtra(EXTRA_POS, position);
        act.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.idr_call_set_act);
        // readIntent must run first, because initViewsAndListeners reads parameter for the title
        // and row texts.
        readIntent();
        initViewsAndListeners();
    }

    /**
     * Forwards a tap on a row's right-hand part to the row's own click, so both parts run the same
     * handler.
     */
    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem listSelectItem, View view) {
            listSelectItem.performClick();
        }
    };

    public final void readIntent() {
        devId = getIntent().getStringExtra("devId");
        // Falls back to the current device serial when the caller did not pass devId.
        if (devId == null) {//取不到设备SN的错误兼容，前一页可能没有走devId
            devId = DataCenter.getInstance().getCurrentDeviceSn();
            Log.e("ccy", "不建议通过DataCenter.getInstance().getCurDevId()来获取当前设备序列号");
        }
        // Both the mode and the existing list are required; without them the screen throws during
        // layout.
        if (!getIntent().hasExtra(EXTRA_TYPE) || !getIntent().hasExtra(EXTRA_DATA)) {
            throw new RuntimeException("请传入门铃来电预约编辑类型和已有的来电预约集合");
        }
        mode = getIntent().getIntExtra(EXTRA_TYPE, 0);
        parameters = getIntent().getParcelableArrayListExtra(EXTRA_DATA);
        // Edit mode needs EXTRA_POS to index the list, because the default of -1 is passed
        // straight to get.
        if (mode == 1) {
            position = getIntent().getIntExtra(EXTRA_POS, -1);
            parameter = parameters.get(position);
        } else {
            parameter = new ReserveWakeUp.Parameter();
            // generateName scans parameters, so this only works after the list has been read
            // above.
            parameter.Name = generateName();
            // The new entry's ID is the creation time to the second, in yyyyMMddHHmmss form.
            parameter.ID = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
            parameter.PushMsg = true;
            parameter.SnapEnable = false;
            parameter.RecordEnable = false;
            // Seconds are fixed at 00, so trimming the last three characters elsewhere leaves
            // exactly yyyy-MM-dd HH:mm.
            parameter.DateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.CHINA).format(new Date());
        }
    }

    public final void initViewsAndListeners() {
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new BackClickListener(this));
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                checkAndSave();
            }
        });
        titleBar.setTitleText(parameter.Name);

        nameItem = findViewById(R.id.call_name);
        timeItem = findViewById(R.id.call_time);
        modeItem = findViewById(R.id.call_mode);
        repeatItem = findViewById(R.id.call_repeat);
        nameItem.setOnClickListener(this);
        timeItem.setOnClickListener(this);
        modeItem.setOnClickListener(this);
        repeatItem.setOnClickListener(this);

        nameItem.setOnRightClick(rightClickListener);
        timeItem.setOnRightClick(rightClickListener);
        modeItem.setOnRightClick(rightClickListener);
        repeatItem.setOnRightClick(rightClickListener);
        nameItem.setTitle(FunSDK.TS(mode == 0 ? "Name" : "Rename"));
        nameItem.setRightText(parameter.Name);
        // Drops the trailing ":ss", so the row shows the time only down to the minute.
        timeItem.setRightText(parameter.DateTime.substring(0, parameter.DateTime.length() - 3));
        modeItem.setRightText(buildModeText());
        repeatItem.setRightText(FunSDK.TS(parameter.Loop ? "every_day" : "Only"));
    }

    @Override
    public void onStatusChanged(int id) {
        switch (id) {
            case R.id.call_name:
                renameDialog = new ModifyDevNameDialog(this, parameter.Name,
                        FunSDK.TS("general_modify") + FunSDK.TS("Name"));
                renameDialog.setCallback(new ModifyDevNameDialog.NameCallback() {
                    @Override
                    public void onNameSubmitted(String name) {
                        // An empty submission leaves the name and modified untouched; the text is
                        // passed through StringUtils.getWholeText with 30 before it is stored and
                        // shown.
                        if (!TextUtils.isEmpty(name)) {
                            modified = true;
                            String whole = StringUtils.getWholeText(name, 30);
                            parameter.Name = whole;
                            nameItem.setRightText(whole);
                        }
                    }
                });
                renameDialog.show();
                break;
            case R.id.call_time:
                // The fragment instance is reused. setDateTime runs after commit, which is not
                // immediate, so the fragment may not have views yet; it keeps the array and fills
                // its rows in onStart.
                if (timeFragment == null) timeFragment = CallTimeFragment.newInstance();
                this.getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out, R.anim.quick_right_in, R.anim.quick_right_out)
                        .addToBackStack(null)
                        .replace(R.id.fragment_container, timeFragment, "CallTimeFragment")
                        .commit();
                timeFragment.setDateTime(TimeUtils.parseDateTime(parameter.DateTime));
                break;
            case R.id.call_mode:
                if (modeFragment == null) modeFragment = CallModeFragment.newInstance();
                this.getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out, R.anim.quick_right_in, R.anim.quick_right_out)
                        .addToBackStack(null)
                        .replace(R.id.fragment_container, modeFragment, "CallModeFragment")
                        .commit();
                // Pushes the current four flags into the mode fragment, which reports edits back
                // through onReserveFlagsChanged.
                modeFragment.setBell(parameter.DoorBellEnable);
                modeFragment.setCapture(parameter.SnapEnable);
                modeFragment.setMsgPush(parameter.PushMsg);
                modeFragment.setRecord(parameter.RecordEnable);
                break;
            case R.id.call_repeat:
                // The dialog is built once; the current choice is reselected on every opening
                // below.
                if (repeatDialog == null) {
                    final ArrayList<String> itemList = new ArrayList<>();
                    itemList.add(FunSDK.TS("every_day"));
                    itemList.add(FunSDK.TS("Only"));
                    repeatDialog = new SingleSelectionDlg(itemList);
                    repeatDialog.setOnSelectListener(new SingleSelectionDlg.OnSelectListener() {
                        @Override
                        public void onSelected(String value) {
                            modified = true;
                            // Loop becomes true only when the picked text equals the translated
                            // every_day label; any other choice means a single run.
                            parameter.Loop = StringUtils.contrast(value, FunSDK.TS("every_day"));
                            repeatItem.setRightText(value);
                        }
                    });
                }
                repeatDialog.setSelectedValue(parameter.Loop ? FunSDK.TS("every_day") : FunSDK.TS("Only"));
                repeatDialog.show(getSupportFragmentManager(), "SingleSelection");
                break;
            default:
                break;
        }
    }

    @Override
    public void onReserveFlagsChanged(boolean bell, boolean snap, boolean msg, boolean record) {
        modified = true;
        String modeText = updateModeFlags(bell, snap, msg, record);
        modeItem.setRightText(modeText);
    }

    @Override
    public void onReserveIdsChanged(int[] dateTime) {
        modified = true;
        parameter.DateTime = TimeUtils.formatDateTime(true, dateTime);
        timeItem.setRightText(parameter.DateTime.substring(0, parameter.DateTime.length() - 3));
    }

    @Override
    public void onLoadingChanged(boolean wait) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * Adding uses TimeLimitSaveCallback for its extra failure case; editing uses the plain
     * SaveCallback. Both finish the screen on success.
     */
    public final void saveToServer() {
        if (mode == 0) {//添加预约
            presenter.addReserveItem(devId, parameter, new TimeLimitSaveCallback());
        } else if (mode == 1) {//编辑已有的预约
            presenter.changeReserveItem(devId, parameter, new SaveCallback<>());
        }
    }

    /**
     * Scans the list in order, advances the suffix and restarts the scan each time an entry equals
     * the current candidate. With entries named head1 then head2, it returns head3.
     */
    public final String generateName() {
        String head = FunSDK.TS("Call_Reservation");
        int num = 1;
        for (int i = 0; i < parameters.size(); i++) {
            if (parameters.get(i).Name.equals(head + num)) {
                num++;
                // Setting i to -1 makes the loop's i++ restart the scan at 0, because an earlier
                // entry may match the new candidate.
                i = -1;
            }
        }
        return head + num;
    }

    /**
     * Order: reject a duplicate minute, create the presenter on first use, show the progress bar,
     * then save directly or after a wake-up.
     */
    public final void checkAndSave() {
        if (!isCallTimeUnique()) return;
        if (presenter == null) presenter = new ReserveWakeUpHandler();
        getBarHelper().show();
        // For device types that need waking, WakeUpSaveCallback calls saveToServer only after the
        // wake-up succeeds.
        if (DeviceTypes.needsWakeUp(DataCenter.getInstance().getDeviceNType(devId))) {
            presenter.wakeUpDevice(devId, new WakeUpSaveCallback(this));
        } else {
            saveToServer();
        }
    }

    /**
     * Compares to the minute by trimming ":ss" from both sides, and skips the entry's own slot
     * when editing. For example, editing position 2 while entry 0 has the same yyyy-MM-dd HH:mm
     * shows a toast and returns false.
     */
    public final boolean isCallTimeUnique() {
        String substring = parameter.DateTime;
        substring = substring.substring(0, substring.length() - 3);
        for (int i = 0; i < parameters.size(); i++) {
            if (mode == 1 && i == position) {
                continue;
            }
            if (substring.equals(parameters.get(i).DateTime.substring(0, parameters.get(i).DateTime.length() - 3))) {
                Toast.makeText(this, FunSDK.TS("Already_Has_The_Same_Call_Time"), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the four flags into parameter, then joins the translated labels of the enabled flags
     * with "/" in the order bell, capture, push, record. For example, bell and record alone give
     * "Bell/Records" in translated form; with none enabled the text is empty.
     */
    public final String updateModeFlags(boolean bell, boolean snap, boolean msg, boolean record) {
        StringBuffer modeText = new StringBuffer();
        parameter.DoorBellEnable = bell;
        parameter.SnapEnable = snap;
        parameter.PushMsg = msg;
        parameter.RecordEnable = record;
        if (bell) {
            modeText.append(FunSDK.TS("Bell"));
        }
        if (snap) {
            if (modeText.length() > 0) modeText.append("/");
            modeText.append(FunSDK.TS("Capture"));
        }
        if (msg) {
            if (modeText.length() > 0) modeText.append("/");
            modeText.append(FunSDK.TS("Alarm_message_push"));
        }
        if (record) {
            if (modeText.length() > 0) modeText.append("/");
            modeText.append(FunSDK.TS("Records"));
        }
        return modeText.toString();
    }

    /**
     * Builds the same text as updateModeFlags, reading the flags already stored in parameter
     * instead of writing them.
     */
    public final String buildModeText() {
        StringBuffer modeText = new StringBuffer();
        if (parameter.DoorBellEnable) {
            modeText.append(FunSDK.TS("Bell"));
        }
        if (parameter.SnapEnable) {
            if (modeText.length() > 0) modeText.append("/");
            modeText.append(FunSDK.TS("Capture"));
        }
        if (parameter.PushMsg) {
            if (modeText.length() > 0) modeText.append("/");
            modeText.append(FunSDK.TS("Alarm_message_push"));
        }
        if (parameter.RecordEnable) {
            if (modeText.length() > 0) modeText.append("/");
            modeText.append(FunSDK.TS("Records"));
        }
        return modeText.toString();
    }

    @Override
    public void onBackPressed() {
        // The confirm prompt appears only when no overlay fragment is showing and something
        // changed. Confirming finishes without saving. Otherwise the default back handling pops an
        // open overlay or leaves the screen.
        if (this.getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null && modified) {
            CommonDialogs.showConfirmCancelDialog(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        FragmentManager manager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // Re-links the fragment fields to any restored instances, so later clicks reuse them
            // instead of creating duplicates.
            modeFragment = (CallModeFragment) manager.findFragmentByTag("CallModeFragment");
            timeFragment = (CallTimeFragment) manager.findFragmentByTag("CallTimeFragment");
        }//销毁多余的显示悬浮
        // An overlay restored into fragment_container is removed, so the screen comes back showing
        // only the main list.
        if (manager.findFragmentById(R.id.fragment_container) != null) {
            manager.beginTransaction()
                    .remove(manager.findFragmentById(R.id.fragment_container))
                    .commit();
        }
    }

    @Override
    public void onCaptureResult(int requestCode) {
        // Runs the whole save sequence again, starting with the duplicate-minute check.
        checkAndSave();
    }

    /**
     * Shared result handling: the progress bar is dismissed in both branches, and success shows a
     * toast and closes the screen.
     */
    public class SaveCallback<T> implements ConfigCallback<T> {
        @Override
        public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String failureTips) {
            getBarHelper().dismiss();
            // Without a message and content there is nothing for ErrorHandler, so only a non-empty
            // failureTips is shown.
            if (msg == null || ex == null) {
                if (!TextUtils.isEmpty(failureTips)) {
                    Toast.makeText(CallSetActivity.this, failureTips, Toast.LENGTH_LONG).show();
                }
                return;
            }
            ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1, ex.str, true, CallSetActivity.this);
        }

        @Override
        public void onSuccess(@Nullable T t) {
            getBarHelper().dismiss();
            Toast.makeText(CallSetActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Adds one failure case for adding entries: arg1 equal to -10000 shows the
     * Call_Time_List_Can_Not_Exceed_Five text. Every other failure goes to the shared handling.
     */
    public class TimeLimitSaveCallback extends SaveCallback {
        @Override
        public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String failureTips) {
            if (msg != null && msg.arg1 == -10000) {
                getBarHelper().dismiss();
                Toast.makeText(CallSetActivity.this, FunSDK.TS("Call_Time_List_Can_Not_Exceed_Five"), Toast.LENGTH_LONG).show();
            } else {
                super.onFailure(msg, ex, failureTips);
            }
        }
    }

    /**
     * A failed wake-up shows its own toast and stops there. A successful one goes on to
     * saveToServer, whose own callback later dismisses the bar and finishes.
     */
    public static class WakeUpSaveCallback extends SaveCallback<Object> {
        @Override
        public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String failureTips) {
            activity.getBarHelper().dismiss();
            Toast.makeText(activity, FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onSuccess(@Nullable Object ignore) {
            activity.saveToServer();
        }

        public final CallSetActivity activity;

        public WakeUpSaveCallback(CallSetActivity act) {
            // SaveCallback is an inner class, so this static subclass must supply the enclosing
            // activity through a qualified super call.
            act.super();
            this.activity = act;
        }
    }

    /**
     * Sends the title-bar back arrow through onBackPressed, so it gets the same unsaved-changes
     * prompt as the system back key.
     */
    public static class BackClickListener implements XTitleBar.LeftClickListener {
        public final CallSetActivity activity;

        public BackClickListener(CallSetActivity act) {
            this.activity = act;
        }

        @Override
        public void onLeftClick() {
            activity.onBackPressed();
        }
    }
}
