/*
 * Dialog that reads a device's NetWork.PMS config, shows its push interval on a seek bar, and
 * writes it back each time the user lets go of the bar. showAndLoad sends the read request and
 * shows a loading spinner. OnFunSDKResult then parses the first reply into pmsBean, and the
 * isfirst flag makes every later reply count as a save acknowledgement that fires the saved
 * listener. The bar maps progress 0..1770 to 30..1800 seconds, and its listener keeps
 * pmsBean.PushInterval and the label in step while dragging. The SDK handle registered in the
 * constructor stays held until release is called.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetworkPmsBean;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.BaseWifiDialog;
import com.sydevia.widget.MySeekBar;

import java.util.Locale;

import app.loading.LoadingDialog;

import common.BytesUtils;

import errors.ErrorHandler;

import app.util.DateUtil;

public class AlarmIntervalDialog extends BaseWifiDialog implements SeekBar.OnSeekBarChangeListener {
    public Activity hostActivity;
    public XTitleBar titleBar;
    public ListSelectItem intervalItem;
    public MySeekBar intervalSeekBar;
    /**
     * Loaded interval already shifted down by 30, i.e. the value used as seek bar progress.
     */
    public int pushInterval;
    public int userHandle;
    /**
     * True until the first NetWork.PMS reply is parsed; decides whether a reply is handled as the
     * loaded config or as a save acknowledgement.
     */
    public boolean isfirst = true;
    public NetworkPmsBean pmsBean;
    /**
     * Parses the reply into the object that becomes pmsBean, and serializes pmsBean again for
     * sendSaveCommand.
     */
    public HandleConfigData<Object> infos;
    public IntervalSavedListener savedListener;

    public interface IntervalSavedListener {
        void onSaved(String str);
    }

    /**
     * Builds the dialog and registers an SDK handle; nothing is requested from the device until
     * showAndLoad.
     */
    public AlarmIntervalDialog(Activity activity) {
        this.hostActivity = activity;
        initViews();
        initUserHandle();
    }

    public final void initViews() {
        dialog = new Dialog(hostActivity, R.style.MyDialog);
        View view = LayoutInflater.from(hostActivity).inflate(R.layout.dlg_alarm_interval, null);
        titleBar = view.findViewById(R.id.alarm_interval_title);
        intervalItem = view.findViewById(R.id.lis_alarm_interval);
        intervalSeekBar = view.findViewById(R.id.intervalSeekbar);


        // Chinese locales get translated minute and second units in the title; all others get a
        // fixed (mm:ss) suffix.
        if("zh".equals(Locale.getDefault().getLanguage())) {
            intervalItem.setTitle(FunSDK.TS("IntervalTime") +
                    "(" + FunSDK.TS("m") + ":" + FunSDK.TS("s") + ")");
        }else {
            intervalItem.setTitle(FunSDK.TS("IntervalTime") + "(mm:ss)");
        }
        setupSeekBar();
        DeviceBaseActivity.translateTexts(findRootGroup(view));

        dialog.setContentView(view);
        setupDialogWindow((ViewGroup) view);

        bindTitleClick();
    }

    public final void initUserHandle() {
        // Handle used for every DevCmdGeneral call here; it must be given back with release().
        userHandle = FunSDK.RegUser(this);
        infos = new HandleConfigData<>();
    }

    public final void bindTitleClick() {
        titleBar.setLeftClick(() -> onTitleLeftClick());
    }

    private void onTitleLeftClick() {
        dismissAndResetTitle();
    }

    public final void dismissAndResetTitle() {
        dialog.dismiss();
        titleBar.setLeftBtnValue(0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Every reply ends the spinner that showAndLoad started, error replies included.
        LoadingDialog.getInstance(hostActivity).dismiss();
        // A negative arg1 is an error: it goes to the shared error handler and nothing else
        // changes, so isfirst stays set.
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
            return 0;
        }
        if (msg.what == 5131) {
            if ("NetWork.PMS".equals(msgContent.str)) {

                // The first reply after showAndLoad carries the config; later replies acknowledge
                // saves sent by sendSaveCommand.
                if (isfirst) {
                    if (null != msgContent.pData) {
                        // isfirst is cleared only when parsing succeeds, so after a failed parse
                        // the next reply is still treated as the load.
                        if (infos.getDataObj(BytesUtils.bytesToString(msgContent.pData), NetworkPmsBean.class)) {
                            pmsBean = (NetworkPmsBean) infos.getObj();
                            updateViews();
                            isfirst = false;
                        }
                    } else {
                        // No payload means the config could not be read, so the dialog closes
                        // instead of offering nothing to edit.
                        Toast.makeText(hostActivity, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                } else {
                    Toast.makeText(hostActivity, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                    // The listener receives the formatted label text, not the number of seconds.
                    savedListener.onSaved(intervalItem.getRightText());

                }
            }
        }
        return 0;
    }

    public final void updateViews() {
        if (pmsBean != null) {
            intervalItem.setEnabled(true);
            // Seek bar progress 0 stands for the minimum interval of 30 seconds
            pushInterval = pmsBean.PushInterval - 30;
            // Example: PushInterval 90 gives progress 60, and the label shows formatSeconds(90).
            intervalSeekBar.setProgress(pushInterval);
            // A stored value under 30 would give negative progress; the label then shows 30
            // seconds instead, e.g. PushInterval 10 shows formatSeconds(30).
            if ((pushInterval + 30) < 30) {
                intervalItem.setRightText(DateUtil.formatSeconds(30));
            } else {
                intervalItem.setRightText(DateUtil.formatSeconds(pushInterval + 30));
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (pmsBean != null) {
            // Edits the loaded bean in place; the change reaches the device only through the next
            // sendSaveCommand.
            pmsBean.PushInterval = progress + 30;
        }
        intervalItem.setRightText(DateUtil.formatSeconds(progress + 30));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        sendSaveCommand();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Sends the whole edited pmsBean with command 1040. Before the first load fills pmsBean it
     * returns early, so dragging changes only the label.
     */
    public final void sendSaveCommand() {
        if (pmsBean == null) {
            return;
        }
        FunSDK.DevCmdGeneral(userHandle,
                DataCenter.getInstance().getCurrentDeviceSn(),
                1040,
                "NetWork.PMS",
                -1, 8 * 1000,
                infos.getSendData("NetWork.PMS", pmsBean).getBytes(),
                -1,
                0);
    }

    public final void setupSeekBar() {
        // A max of 1770 plus the 30-second offset gives an upper bound of 1800 seconds, matching
        // the 30-minute right-hand label.
        intervalSeekBar.setMax(60 * 30 - 30);
        intervalSeekBar.setLeftText("30s");
        int time = 30;
        intervalSeekBar.setRightText(time + FunSDK.TS("m"));
        intervalSeekBar.setShowText(false);
        // The custom bar reports through this listener, which applies the same progress + 30
        // mapping.
        intervalSeekBar.setMySeekBarOnSeekBarChangeListener(
                new MySeekBar.SeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (pmsBean != null) {
                            pmsBean.PushInterval = progress + 30;
                        }
                        intervalItem.setRightText(DateUtil.formatSeconds(progress + 30));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Saving on release rather than on every progress change sends one command
                        // per drag.
                        sendSaveCommand();
                    }
                });
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void showAndLoad() {
        // Reset so the coming reply is parsed as the config rather than taken as a save
        // acknowledgement.
        isfirst = true;
        LoadingDialog.getInstance(hostActivity).show();
        FunSDK.DevCmdGeneral(userHandle,
                DataCenter.getInstance().getCurrentDeviceSn(),
                1042,
                "NetWork.PMS",
                -1, 8 * 1000,
                null,
                -1,
                0);
        // The dialog appears at once; the interval item is enabled and filled only when
        // updateViews runs on the reply.
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    /** Gives back the SDK handle this dialog registered. */
    public void release() {
        FunSDK.UnRegUser(userHandle);
    }

    /**
     * Called with the label text after each acknowledged save.
     */
    public void setSavedListener(IntervalSavedListener listener) {
        this.savedListener = listener;
    }
}
