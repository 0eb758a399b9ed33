/*
 * Adds a music switch to the inherited bulb settings. The constructor puts a hidden switch row at
 * the top of the root view and asks the bulb for its "MusicCtrl" config. OnFunSDKResult takes the
 * answers for that name and hands every other answer to the superclass. A parsed read fills
 * musicCtrl and shows the row, a tap edits musicCtrl and sends it whole, and a failed send puts
 * both the switch and musicCtrl back.
 */
package app.base2;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.ui.controls.ListSelectItem;

import common.BytesUtils;

/**
 * Light settings of a music light bulb: the white-light settings plus the bulb's music switch
 * ("MusicCtrl"), shown first once the bulb has answered. Period times are picked through the
 * page's number picker.
 */
public class MusicLightView extends BulbSettingView {

    public static final String MUSIC_CTRL = "MusicCtrl";

    public ListSelectItem musicItem;
    /**
     * Last config read from the bulb. It stays null until a read parses, and while it is null a
     * tap sends nothing.
     */
    public JSONObject musicCtrl;

    public MusicLightView(Context context, String devId) {
        super(context, devId);
        musicItem = new ListSelectItem(context);
        musicItem.setTitle(FunSDK.TS("TR_Music_Light"));
        musicItem.setRightImage(0);
        musicItem.setVisibility(View.GONE);
        musicItem.setOnRightClick((item, v) -> saveMusic(item.getRightValue() == 1));
        ((ViewGroup) rootView).addView(musicItem, 0);
        FunSDK.DevGetConfigByJson(sdkUserId, name, MUSIC_CTRL, 1024, -1, 8000, 0);
    }

    private void saveMusic(boolean enable) {
        if (musicCtrl == null) {
            return;
        }
        musicCtrl.put("Enable", enable);
        if (listener != null) {
            listener.showProgress();
        }
        FunSDK.DevSetConfigByJson(sdkUserId, name, MUSIC_CTRL,
                HandleConfigData.getSendData(MUSIC_CTRL, "0x08", musicCtrl), -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (!MUSIC_CTRL.equals(msgContent.str)) {
            return super.OnFunSDKResult(msg, msgContent);
        }
        // Dismissed on every MusicCtrl answer, including the first read, for which no progress was
        // shown.
        if (listener != null) {
            listener.dismissProgress();
        }
        // A failed read leaves musicCtrl null and the row hidden, so the switch can never be
        // tapped.
        if (msg.what == 5128 && msg.arg1 >= 0) {
            HandleConfigData<Object> data = new HandleConfigData<>();
            if (data.getDataObj(BytesUtils.bytesToString(msgContent.pData), JSONObject.class)) {
                musicCtrl = (JSONObject) data.getObj();
                musicItem.setRightImage(musicCtrl.getBooleanValue("Enable") ? 1 : 0);
                musicItem.setVisibility(View.VISIBLE);
            }
        } else if (msg.what == 5129 && msg.arg1 < 0) {
            // the switch goes back to what the bulb still has
            musicItem.setRightImage(musicCtrl.getBooleanValue("Enable") ? 0 : 1);
            // Keeps the stored config in step with the switch. For example, a failed switch-on
            // leaves Enable false, so the next tap sends true again.
            musicCtrl.put("Enable", !musicCtrl.getBooleanValue("Enable"));
            return super.OnFunSDKResult(msg, msgContent);
        }
        return 0;
    }
}
