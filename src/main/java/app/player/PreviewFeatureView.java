/*
 * View contract for a preview screen's extra features. It supplies a Context and its active and
 * busy state, shows messages, and receives a parameter map plus audio, mute, talk, music-control,
 * detect-track and work-mode updates.
 */
package app.player;

import android.content.Context;

import com.lib.sdk.bean.DetectTrackBean;
import com.sydevia.data.MusicCtrlBean;
import com.sydevia.data.ScreenWorkModeBean;

import java.util.Map;

public interface PreviewFeatureView {

    Context getContext();

    void refresh();

    boolean isActive();

    void showMessage(String message, boolean success);

    void updateParams(Map params);

    void setAudioEnabled(boolean boo);

    void setMute(boolean boo);

    void setTalkState(boolean boo, boolean talking);

    void setMusicCtrl(MusicCtrlBean bean);

    boolean isBusy();

    void onDetectTrack(DetectTrackBean bean);

    void setWorkMode(ScreenWorkModeBean bean);

}
