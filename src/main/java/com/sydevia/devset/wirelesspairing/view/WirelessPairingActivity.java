/*
 * Lets the user pair wireless channels to a device and rename them. initData finds the device by
 * the MAC passed as "devId" and lists its channels. It then creates the presenter and switches
 * pairing on. Presenter callbacks drive the screen: onPairingStarted starts a 180-second
 * countdown, kept alive by handler message 256 re-posting itself, and onPairingStopped clears it
 * and closes the page. Renaming opens an EditTextDialog whose length limit is 32 or 21, depending
 * on PasswordValidator.isAllowedCharacters. The new name is sent through
 * presenter.modifyChannelName, and onSaveChannelNameResult copies the presenter's names back into
 * channelInfos.
 */
package com.sydevia.devset.wirelesspairing.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.utils.PasswordValidator;
import com.sydevia.widget.RadarSearchLayout;

import app.device.list.ChannelListAdapter;
import contract.PairingPresenter;
import contract.PairingView;
import presenter.PairingPresenterImpl;

import java.util.ArrayList;

public class WirelessPairingActivity extends DeviceBaseActivity implements PairingView
        , ChannelListAdapter.ChannelActionListener {

    /**
     * Seconds of pairing left; onPairingStopped resets it to 180 for the next run.
     */
    public int countdown = 180;
    public BtnColorBK btnConfig;
    public RecyclerView rvChannelList;
    public RadarSearchLayout radarSearchLayout;
    public TextView tvCountDown;
    public ChannelListAdapter channelAdapter;
    public PairingPresenter presenter;
    public ArrayList<ChannelInfoBean> channelInfos;
    public EditTextDialog editTextDialog;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Each handled tick decrements and schedules the next one 1000 ms later. For example,
            // with countdown 1 it becomes 0, shows "0'", and the following tick takes the else
            // branch.
            if (msg.what == 256) {
                if (countdown > 0) {
                    Message message = new Message();
                    message.what = 256;
                    message.arg1 = --countdown;
                    handler.sendMessageDelayed(message, 1000);

                    tvCountDown.setText(countdown + "'");
                } else {
                    // At zero, pairing is switched off through the presenter and the radar
                    // animation stops.
                    presenter.setPairing(false);
                    radarSearchLayout.setSearching(false);
                }
            }
        }
    };

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_wireless_pairing);
        initView();
        initData();
    }

    public final void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // The adapter is created even when the device lookup below fails, so the list is set up
        // either way.
        channelAdapter = new ChannelListAdapter(rvChannelList);
        channelAdapter.setListener(this);
        rvChannelList.setAdapter(channelAdapter);
        String devMac = intent.getStringExtra("devId");
        // If no device matches the MAC, channelInfos stays null and no channels are shown.
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devMac);
        if (null != deviceInfo) {
            channelInfos = deviceInfo.getChnInfos();
            channelAdapter.setChannels(deviceInfo.getChnInfos());
        }
        presenter = new PairingPresenterImpl(this, devMac);
        presenter.init();
        // Toggles the presenter's current pairing state, and the radar starts only if the result
        // is pairing on.
        presenter.setPairing(!presenter.isPairing());
        if (presenter.isPairing()) {
            radarSearchLayout.setSearching(true);
        }
    }

    public final void initView() {
        XTitleBar title = findViewById(R.id.title_wireless_pair);
        btnConfig = findViewById(R.id.btn_config);
        radarSearchLayout = findViewById(R.id.rect_loading);
        tvCountDown = findViewById(R.id.tv_count_down);
        title.setLeftClick(this::finish);

        rvChannelList = findViewById(R.id.rv_chn_list);
        rvChannelList.setLayoutManager(new LinearLayoutManager(this));
        // Clicks on this button reach onStatusChanged, which toggles pairing.
        btnConfig.setOnClickListener(this);
    }


    @Override
    public void onChannelSelected(int channel) {
    }

    //修改名称
    @Override
    public void onChannelClick(int index) {
        // Only channels whose state equals 4 open the rename dialog on click.
        if (channelInfos.get(index).getChnState() == 4) {
            showEditNameDialog(index, FunSDK.TS("TR_Modify_Channel_Name"));
        }
    }

    //修改配对名称
    public final void showEditNameDialog(final int index, String title) {
        // The starting limit is 21 when the current name is non-empty and fails
        // isAllowedCharacters, and 32 otherwise.
        editTextDialog = CommonDialogs.showEditTextDialog(this, title,
                "", channelInfos.get(index).getChannelName(), channelInfos.get(index).getChannelName(),
                !StringUtils.isStringNULL(channelInfos.get(index).getChannelName()) && !PasswordValidator.isAllowedCharacters(channelInfos.get(index).getChannelName()) ? 21 : 32, new EditTextDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String string) {
                        // Empty or whitespace-only input is rejected with the 32-character tip,
                        // and nothing is sent.
                        if (StringUtils.isStringNULL(string) || StringUtils.isStringNULL(string.trim())) {
                            Toast.makeText(WirelessPairingActivity.this, String.format(FunSDK.TS("devname_null"), 32), Toast.LENGTH_LONG).show();
                            return;
                        }

                        // For example, a 25-character name with a disallowed character fails the
                        // 21 limit, while 25 allowed characters pass the 32 limit.
                        if (!PasswordValidator.isAllowedCharacters(string)) {
                            if (string.length() > 21) {
                                Toast.makeText(WirelessPairingActivity.this, String.format(FunSDK.TS("devname_null"), 21), Toast.LENGTH_LONG).show();
                                return;
                            }
                        } else {
                            if (string.length() > 32) {
                                Toast.makeText(WirelessPairingActivity.this, String.format(FunSDK.TS("devname_null"), 32), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }

                        // A true return means the request went out; the Saving bar stays until
                        // onSaveChannelNameResult dismisses it.
                        if (presenter.modifyChannelName(index, string)) {
                            getBarHelper().show(FunSDK.TS("Saving"));
                        } else {
                            Toast.makeText(WirelessPairingActivity.this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Recomputes the limit as the user types, and empty text counts as the
                        // 32-character case.
                        if (PasswordValidator.isAllowedCharacters(s.toString()) || StringUtils.isStringNULL(s.toString())) {
                            editTextDialog.setMaxLength(32);
                            editTextDialog.setTip(String.format(FunSDK.TS("devname_null"), 32));
                        } else {
                            editTextDialog.setMaxLength(21);
                            editTextDialog.setTip(String.format(FunSDK.TS("devname_null"), 21));
                        }
                    }
                });
        // Applies the same rule as the watcher to the initial name, now that editTextDialog holds
        // the returned dialog.
        if (PasswordValidator.isAllowedCharacters(channelInfos.get(index).getChannelName()) || StringUtils.isStringNULL(channelInfos.get(index).getChannelName())) {
            editTextDialog.setMaxLength(32);
            editTextDialog.setTip(String.format(FunSDK.TS("devname_null"), 32));
        } else {
            editTextDialog.setMaxLength(21);
            editTextDialog.setTip(String.format(FunSDK.TS("devname_null"), 21));
        }
    }

    @Override
    public void onDeleteClick(int index) {
    }

    @Override
    public void onPairingStopped() {
        // Stops the tick chain before resetting the counter, so a tick cannot run after the reset.
        handler.removeMessages(256);
        countdown = 180;
        btnConfig.setText(FunSDK.TS("TR_Start_Pairing"));
        setViewVisibility(R.id.rl_loading, View.GONE);
        finish();
    }

    @Override
    public void onPairingStarted() {
        // The first tick is handled at once and decrements before displaying, so the label starts
        // at "179'".
        Message msg = new Message();
        msg.what = 256;
        msg.arg1 = countdown;
        handler.sendMessage(msg);
        btnConfig.setText(FunSDK.TS("TR_Stop_Pairing"));
        setViewVisibility(R.id.rl_loading, View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairing is switched off before release so the presenter is not left pairing once the
        // page is gone.
        if (presenter != null) {
            if (presenter.isPairing())
                presenter.setPairing(false);
            presenter.release();
        }
        if (handler != null) {
            // Removing all messages ends the 256 tick chain, and nulling the handler stops any
            // later posts.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onStatusChanged(int id) {
        if (id == R.id.btn_config) {
            if (presenter != null) {
                // When this click stops pairing, the countdown label is cleared as well.
                presenter.setPairing(!presenter.isPairing());
                if (presenter.isPairing()) {
                    radarSearchLayout.setSearching(true);
                } else {
                    radarSearchLayout.setSearching(false);
                    tvCountDown.setText("");
                }
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // No SDK results are handled on this page.
        return 0;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onSaveChannelNameResult(boolean result) {
        getBarHelper().dismiss();
        if (result) {
            // Copies only when the presenter has at least as many names as there are channels, so
            // the loop's get(i) stays in range.
            if (presenter.getChannelNames() == null || channelInfos.size() > presenter.getChannelNames().size())
                return;
            for (int i = 0; i < channelInfos.size(); i++) {
                channelInfos.get(i).setChannelName(presenter.getChannelNames().get(i));
            }
            if (channelAdapter != null)
                channelAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onChannelStateChanged(int index, int state) {
        if (channelAdapter != null) {
            // When updateChannelState returns true for a change, the user is prompted at once to
            // rename that channel, with the pairing-success tip.
            if (channelAdapter.updateChannelState(index, state))
                showEditNameDialog(index, FunSDK.TS("TR_Pairing_Success_Change_Name_Tips"));
        }
    }
}
