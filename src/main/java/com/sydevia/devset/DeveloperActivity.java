/*
 * Shows a device's settings screen and keeps four fetched JSON configs (push interval, sleep time,
 * body trigger, breathing lamp) in fields that the controls edit in place. Loading is a chain:
 * initData asks for NetWork.PMS, and each reply in OnFunSDKResult parses its config, updates the
 * controls, then requests System.ManageShutDown, then Alarm.PIR, then System.OpenBreathLamp.
 * Saving runs a second chain in the same order, each write's success reply sending the next, and
 * the screen closes after the last one. The do-not-disturb switch is stored locally through
 * MpsLinkManager and does not take part in either chain.
 */
package com.sydevia.devset;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;

import common.BytesUtils;

import errors.ErrorHandler;

import push.MpsLinkManager;

import app.loading.LoadingDialog;

public class DeveloperActivity extends BaseDevSetActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Each label is turned into seconds by stripping "s", so "120s" becomes 120; the same parsing
     * matches device values back to spinner positions.
     */
    private final String[] pushIntervalOptions = new String[]{"10s", "30s", "120s"};
    private final String[] sleepTimeOptions = new String[]{"15s", "30s"};
    /**
     * The first entry is translated text and cannot be parsed, so onItemSelected maps this spinner
     * by position instead of by label.
     */
    private final String[] triggerTimeOptions = new String[]{FunSDK.TS("Immediately_execute"), "10s"};

    /**
     * All stay null until their reply is parsed. saveConfigs needs the first three, while
     * breathLampConfig is also set back to null when the device does not report the lamp, and that
     * makes saving skip the lamp step.
     */
    private JSONObject shutDownConfig, pirConfig, pmsConfig, breathLampConfig; //休眠时间: System.ManageShutDown; 人体触发功能和时间:Alarm.PIR
    /**
     * Set by onTouch and cleared after one handled selection, so selections made by setSelection
     * while loading do not write into the configs.
     */
    private boolean spinnerTouched = false;

    private TextView pirTimeText;
    private SeekBar pirTimeSeekBar;
    private CheckBox openBreathCheckBox;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_developer);
        ((XTitleBar) findViewById(R.id.developer_title)).setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        ((XTitleBar) findViewById(R.id.developer_title)).setRightTvClick(new XTitleBar.RightClickListener() {

            @Override
            public void onRightClick() {
                saveConfigs();
            }
        });
        //体眠时间
        setSpinnerAdapter(R.id.sleep_time, sleepTimeOptions,
                new int[]{0, 1});
        //消息推送间隔
        setSpinnerAdapter(R.id.message_push_interval, pushIntervalOptions,
                new int[]{0, 1, 2});

        ((Spinner) findViewById(R.id.sleep_time)).setOnItemSelectedListener(this);
        ((Spinner) findViewById(R.id.message_push_interval)).setOnItemSelectedListener(this);

        // The touch arrives before the selection callback, which lets onItemSelected tell a user's
        // pick from a programmatic one.
        findViewById(R.id.sleep_time).setOnTouchListener(this);
        findViewById(R.id.message_push_interval).setOnTouchListener(this);

        findViewById(R.id.no_disturb_mode_switch).setOnClickListener(this);
        findViewById(R.id.body_trigger_switch).setOnClickListener(this);

        openBreathCheckBox = findViewById(R.id.checkBoxOpenBreath);
        openBreathCheckBox.setOnClickListener(this);


        //勿扰模式
        ((CheckBox) findViewById(R.id.no_disturb_mode_switch)).setChecked(!MpsLinkManager.isIdrOpenCallView(this, getScreenDevId()));

        //探测时间
        pirTimeText = findViewById(R.id.txtPirTime);
        // Progress is zero-based and shown and stored as progress + 1, so progress 0 means 1
        // second and progress 9 means 10.
        pirTimeSeekBar = findViewById(R.id.seekBarPirTime);
        // Placeholder until the Alarm.PIR reply sets the real progress.
        pirTimeText.setText("1s");
        pirTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A drag before the PIR config arrives changes only the label.
                if (pirConfig == null) {
                    return;
                }

                // Written only when the drag ends. The PIR settings sit under a key whose name is
                // read from the config's own "Name" field.
                pirConfig.getJSONObject(pirConfig.getString("Name")).put("PIRCheckTime", seekBar.getProgress() + 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                pirTimeText.setText((progress + 1) + "s");
            }
        });
    }

    @Override
    public void initData() {
        //查询配置
        LoadingDialog.getInstance(this).show();
        // Starts the load chain. The other three requests are issued from OnFunSDKResult as each
        // reply arrives, so the loading dialog stays up across them.
        FunSDK.DevGetConfigByJson(getUserId(), getScreenDevId(), "NetWork.PMS", 1024, -1, 8000, 0);
    }

    private void saveConfigs() {
        // The breathing lamp config is not required because devices without it leave it null.
        if (pmsConfig == null || shutDownConfig == null || pirConfig == null) {
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
            return;
        }
        LoadingDialog.getInstance(this).show();
        // Only the first config is written here; a success reply for each write sends the next
        // one.
        FunSDK.DevSetConfigByJson(getUserId(), getScreenDevId(), "NetWork.PMS", pmsConfig.toJSONString(), -1, 8000, 0);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Ignores selections that no touch preceded, such as the setSelection calls made while
        // loading.
        if (!spinnerTouched) {
            return;
        }

        switch (parent.getId()) {
            case R.id.sleep_time: {
                if (shutDownConfig == null) {
                    break;
                }

                // For example, position 1 gives "30s", stripped to 30 and stored as ShutDownMode.
                int timeValue = Integer.parseInt(sleepTimeOptions[position].replace("s", ""));
                shutDownConfig.getJSONObject("System.ManageShutDown").put("ShutDownMode", timeValue);
                break;
            }
            case R.id.message_push_interval: {
                if (pmsConfig == null) {
                    break;
                }
                int timeValue = Integer.parseInt(pushIntervalOptions[position].replace("s", ""));
                pmsConfig.getJSONObject("NetWork.PMS").put("PushInterval", timeValue);
                break;
            }
            case R.id.body_trigger_time: {
                if (pirConfig == null) {
                    break;
                }

                // Position 0 ("Immediately_execute") gives 0, position 1 ("10s") gives 10, and any
                // other position falls back to 0.
                int timeValue;
                if (position == 0) {
                    timeValue = 0;
                } else if (position == 1) {
                    timeValue = 10;
                } else {
                    timeValue = 0;
                }
                // EventLatch sits one level deeper, under EventHandler inside the named PIR
                // object.
                pirConfig.getJSONObject(pirConfig.getString("Name")).getJSONObject("EventHandler").put("EventLatch", timeValue);
                break;
            }
        }

        // Also reached when the config was null, because the null cases only break out of the
        // switch; the next selection again needs a fresh touch.
        spinnerTouched = false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.sleep_time:
            case R.id.message_push_interval:
            case R.id.body_trigger_time:
                spinnerTouched = true;
                break;
            default:
                break;
        }
        // Returning false leaves the touch unconsumed, so the spinner still opens its dropdown.
        return false;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative result code is a failure; dismissing the dialog and returning stops whichever
        // chain was running.
        if (msg.arg1 < 0) {
            LoadingDialog.getInstance(this).dismiss();
            // For this one request and error pair, push is disabled through MpsLinkManager and no
            // error is shown.
            if (msg.what == 6000 && msg.arg1 == -221202) {
                MpsLinkManager.disableGooglePush(this);
                return 0;
            }
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
            return 0;
        }

        switch (msg.what) {
            case 5128:
                // Replies to the get requests come here; an empty or missing payload closes the
                // screen.
                if (msgContent.pData != null && msgContent.pData.length > 0) {
                    if ("NetWork.PMS".equals(msgContent.str)) {
                        //消息推送间隔
                        if (msgContent.pData == null) {
                            Toast.makeText(MyApplication.getInstance(), "数据异常", Toast.LENGTH_SHORT).show();
                            finish();
                            return 0;
                        }

                        int pushInterval;
                        try {
                            // A payload that fails to parse closes the screen, because a save
                            // needs this config.
                            pmsConfig = JSON.parseObject(BytesUtils.bytesToString(msgContent.pData));
                        } catch (Exception e) {
                            Toast.makeText(MyApplication.getInstance(), "数据异常", Toast.LENGTH_SHORT).show();
                            finish();
                            return 0;
                        }
                        // If the device value matches no option (for example 60), the loop finds
                        // nothing and the spinner keeps its default, while pmsConfig keeps 60
                        // unless the user picks.
                        pushInterval = ((JSONObject) pmsConfig.get("NetWork.PMS")).getInteger("PushInterval");
                        for (int i = 0; i < pushIntervalOptions.length; ++i) {
                            if (Integer.parseInt(pushIntervalOptions[i].replace("s", "")) == pushInterval) {
                                Spinner spinner = findViewById(R.id.message_push_interval);
                                spinner.setSelection(i);
                                break;
                            }
                        }

                        //休眠时间
                        FunSDK.DevGetConfigByJson(getUserId(), getScreenDevId(), "System.ManageShutDown", 1024, -1, 8000, 0);
                    } else if ("System.ManageShutDown".equals(msgContent.str)) {
                        shutDownConfig = JSON.parseObject(BytesUtils.bytesToString(msgContent.pData));
                        // Stopping here means Alarm.PIR is never requested, so pirConfig stays
                        // null and saveConfigs refuses to save.
                        if (shutDownConfig.get("System.ManageShutDown") == null) {
                            LoadingDialog.getInstance(this).dismiss();
                            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                            return 0;
                        }
                        int shutDownModeValue = ((JSONObject) shutDownConfig.get("System.ManageShutDown")).getInteger("ShutDownMode"); //15 30
                        for (int i = 0; i < sleepTimeOptions.length; ++i) {
                            if (Integer.parseInt(sleepTimeOptions[i].replace("s", "")) == shutDownModeValue) {
                                Spinner spinner = findViewById(R.id.sleep_time);
                                spinner.setSelection(i);
                                break;
                            }
                        }

                        //人体触发功能和时间
                        FunSDK.DevGetConfigByJson(getUserId(), getScreenDevId(), "Alarm.PIR", 1024, 0, 8000, 0);
                    } else if ("Alarm.PIR".equals(msgContent.str)) {
                        // Dismissed here even though the lamp request follows; the lamp reply
                        // dismisses it again.
                        LoadingDialog.getInstance(this).dismiss();
                        try {
                            pirConfig = JSON.parseObject(BytesUtils.bytesToString(msgContent.pData));
                            int pirTime = pirConfig.getJSONObject(pirConfig.getString("Name")).getIntValue("PIRCheckTime");
                            // A non-positive time is replaced by 10 in both the config and the
                            // slider, so the next save writes 10; progress 9 then shows "10s" via
                            // onProgressChanged.
                            if (pirTime <= 0) {
                                pirTime = 10;
                                pirConfig.getJSONObject(pirConfig.getString("Name")).put("PIRCheckTime", 10);
                            }
                            pirTimeSeekBar.setProgress(pirTime - 1);
                            ((CheckBox) findViewById(R.id.body_trigger_switch)).setChecked(pirConfig.getJSONObject(pirConfig.getString("Name")).getBooleanValue("Enable"));

                            // Requested only after the PIR config parsed; any exception above
                            // closes the screen instead.
                            FunSDK.DevGetConfigByJson(getUserId(), getScreenDevId(), "System.OpenBreathLamp", 1024, -1, 8000, 0);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else if ("System.OpenBreathLamp".equals(msgContent.str)) {
                        LoadingDialog.getInstance(this).dismiss();

                        try {
                            breathLampConfig = JSON.parseObject(BytesUtils.bytesToString(msgContent.pData));
                            // getInteger gives an object that is unboxed here, so a reply without
                            // Ret throws and is handled by the catch below.
                            int ret = breathLampConfig.getInteger("Ret");
                            // Only Ret 100 shows the lamp row and loads its state; any other value
                            // nulls the config, which keeps the lamp out of the save chain.
                            if(ret == 100){
                                findViewById(R.id.relaLayoutOpenBreath).setVisibility(View.VISIBLE);
                                findViewById(R.id.lineOpenBreath).setVisibility(View.VISIBLE);

                                boolean bOpenLamp = ((JSONObject) breathLampConfig.get("System.OpenBreathLamp")).getBooleanValue("OpenLamp");
                                openBreathCheckBox.setChecked(bOpenLamp);
                            }else {
                                breathLampConfig = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                } else {
                    Toast.makeText(MyApplication.getInstance(), FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                    finish();
                }

                break;

            // Replies to the set requests come here; msgContent.str names the config just written,
            // and the next one is sent in the fixed order PMS, shutdown, PIR, lamp.
            case 5129: {
                if ("NetWork.PMS".equals(msgContent.str)) {
                    //休眠时间
                    FunSDK.DevSetConfigByJson(getUserId(), getScreenDevId(), "System.ManageShutDown", shutDownConfig.toJSONString(), -1, 8000, 0);

                } else if ("System.ManageShutDown".equals(msgContent.str)) {
                    //人体触发功能和时间
                    FunSDK.DevSetConfigByJson(getUserId(), getScreenDevId(), "Alarm.PIR", pirConfig.toJSONString(), -1, 8000, 0);

                } else if ("Alarm.PIR".equals(msgContent.str)) {
                    // With no lamp config the chain ends at Alarm.PIR and the screen closes with a
                    // success message.
                    if(breathLampConfig == null){
                        LoadingDialog.getInstance(this).dismiss();
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        FunSDK.DevSetConfigByJson(getUserId(), getScreenDevId(), "System.OpenBreathLamp", breathLampConfig.toJSONString(), -1, 8000, 0);
                    }

                } else if ("System.OpenBreathLamp".equals(msgContent.str)) {
                    // Last step of the save chain when the lamp is supported.
                    LoadingDialog.getInstance(this).dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            }
        }
        return 0;
    }

    @Override
    public void onStatusChanged(int id) {
        switch (id) {
            case R.id.no_disturb_mode_switch: {
                // A checked box means do-not-disturb, so it is stored inverted as the open-call
                // flag. It is saved at once and locally, without the device save chain.
                boolean openCall = !((CheckBox) findViewById(R.id.no_disturb_mode_switch)).isChecked();
                MpsLinkManager.setIdrOpenCallView(this, getScreenDevId(), openCall);
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                break;
            }
            case R.id.body_trigger_switch:
                if (pirConfig == null) {
                    Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Changes only the in-memory PIR config; the device gets it when the title bar's
                // save starts the chain.
                pirConfig.getJSONObject(pirConfig.getString("Name")).put("Enable", ((CheckBox) findViewById(R.id.body_trigger_switch)).isChecked());
                break;
            case R.id.checkBoxOpenBreath:
                if (breathLampConfig == null) {
                    Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Likewise held until the save chain reaches System.OpenBreathLamp, which happens
                // only when the lamp was reported supported.
                breathLampConfig.getJSONObject("System.OpenBreathLamp").put("OpenLamp", openBreathCheckBox.isChecked());
                break;

            default:
                break;
        }

    }

}
