/*
 * Drives a recorder's pairing screen. setPairing writes PAIR_CONFIG with Enable set, and the reply
 * decides whether pairing started or stopped. While pairing, stateQuery asks ChannelInfoManager to
 * refresh the device every STATE_PERIOD_MS, and channel state changes reach the view through
 * onChannelState. Channel names are read once in init. A rename sends the whole list with one
 * entry changed, and the list is kept only when the device accepts it. init must run first because
 * it registers the SDK id that every later call uses, and release undoes it.
 */
package presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.device3.ChannelInfoManager;
import common.BytesUtils;
import contract.PairingPresenter;
import contract.PairingView;

/**
 * Pairing runs while the recorder's "WifiNVRPairIPC" config is enabled; meanwhile the channel
 * states are reloaded every few seconds, so a camera that joins shows up as online. Channel names
 * are the device's "ChannelTitle" list.
 */
public class PairingPresenterImpl implements PairingPresenter, IFunSDKResult, ChannelInfoManager.OnChannelStateListener {
    public static final String PAIR_CONFIG = "WifiNVRPairIPC";
    public static final String CHANNEL_TITLE = "ChannelTitle";
    private static final long STATE_PERIOD_MS = 5000;
    /** seq of a pairing set: the pairing state that was sent. */
    private static final int SEQ_STOP = 0;
    private static final int SEQ_START = 1;

    private final PairingView view;
    private final String devId;
    /**
     * Uses the main looper, so stateQuery and the view updates it triggers run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int userId;
    private boolean pairing;
    private List<String> channelNames;
    /**
     * Holds a proposed name list until the device replies, so channelNames never shows a rename
     * the device refused.
     */
    private List<String> pendingNames;

    private final Runnable stateQuery = new Runnable() {
        @Override
        public void run() {
            ChannelInfoManager.getInstance().updateDevice(devId);
            // Reposts itself only while pairing, so clearing the flag ends the polling after the
            // current run.
            if (pairing) {
                handler.postDelayed(this, STATE_PERIOD_MS);
            }
        }
    };

    public PairingPresenterImpl(PairingView view, String devId) {
        this.view = view;
        this.devId = devId;
    }

    @Override
    public void init() {
        userId = FunSDK.RegUser(this);
        ChannelInfoManager.getInstance().addListener(this);
        ChannelInfoManager.getInstance().loadChannels(this, devId);
        // The final 0 marks this as the load. modifyChannelName passes 1, and OnFunSDKResult tells
        // the two replies apart by ex.seq.
        FunSDK.DevCmdGeneral(userId, devId, 1048, CHANNEL_TITLE, -1, 8000, null, 0, 0);
    }

    @Override
    public boolean isPairing() {
        return pairing;
    }

    @Override
    public void setPairing(boolean pairing) {
        this.pairing = pairing;
        // Drops any queued poll at once. Polling restarts only after the device confirms a start.
        handler.removeCallbacks(stateQuery);
        JSONObject body = new JSONObject();
        body.put("Enable", pairing);
        FunSDK.DevSetConfigByJson(userId, devId, PAIR_CONFIG,
                HandleConfigData.getSendData(PAIR_CONFIG, "0x08", body), -1, 8000, pairing ? SEQ_START : SEQ_STOP);
    }

    @Override
    public boolean modifyChannelName(int index, String name) {
        // Returns false before the names have loaded, or when the index is outside the list.
        if (channelNames == null || index < 0 || index >= channelNames.size()) {
            return false;
        }
        // Example: with names [A, B, C], renaming index 1 to X gives pendingNames [A, X, C], and
        // the whole list is sent.
        pendingNames = new ArrayList<>(channelNames);
        pendingNames.set(index, name);
        JSONArray titles = new JSONArray();
        titles.addAll(pendingNames);
        FunSDK.DevCmdGeneral(userId, devId, 1048, CHANNEL_TITLE, -1, 8000,
                HandleConfigData.getSendData(CHANNEL_TITLE, "0x08", titles).getBytes(), -1, 1);
        return true;
    }

    @Override
    public List<String> getChannelNames() {
        return channelNames;
    }

    @Override
    public void onChannelState(String devId, int chn, int state, boolean allowInsert) {
        // ChannelInfoManager calls every listener for any device, so only this presenter's device
        // is passed on.
        if (StringUtils.contrast(this.devId, devId)) {
            view.onChannelStateChanged(chn, state);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5129 && StringUtils.contrast(ex.str, PAIR_CONFIG)) {
            // A failed set, or a confirmed stop, ends pairing and its polling.
            if (msg.arg1 < 0 || ex.seq == SEQ_STOP) {
                if (msg.arg1 < 0) {
                    Toast.makeText(view.getContext(), FunSDK.TS("TR_Pairing_Failed"), Toast.LENGTH_LONG).show();
                }
                pairing = false;
                handler.removeCallbacks(stateQuery);
                view.onPairingStopped();
            } else if (pairing) {
                view.onPairingStarted();
                handler.postDelayed(stateQuery, STATE_PERIOD_MS);
            }
        } else if (msg.what == 5131 && StringUtils.contrast(ex.str, CHANNEL_TITLE)) {
            if (ex.seq == 0) {
                // the names as the device holds them
                if (msg.arg1 >= 0) {
                    channelNames = namesOf(BytesUtils.bytesToString(ex.pData));
                }
            } else {
                if (msg.arg1 >= 0) {
                    // On success the proposed list becomes the current one. On failure the old
                    // names stay, and either way the view is told.
                    channelNames = pendingNames;
                }
                view.onSaveChannelNameResult(msg.arg1 >= 0);
            }
        }
        return 0;
    }

    /**
     * Returns null when the JSON cannot be parsed or has no ChannelTitle array. In that case the
     * load branch leaves channelNames null and renames are refused.
     */
    private static List<String> namesOf(String json) {
        try {
            JSONArray array = JSON.parseObject(json).getJSONArray(CHANNEL_TITLE);
            if (array != null) {
                return new ArrayList<>(array.toJavaList(String.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stops polling before unregistering, so no queued stateQuery runs against a released device.
     */
    @Override
    public void release() {
        pairing = false;
        handler.removeCallbacks(stateQuery);
        ChannelInfoManager.getInstance().removeListener(this);
        ChannelInfoManager.getInstance().release(this, devId);
        FunSDK.UnRegUser(userId);
        userId = 0;
    }
}
