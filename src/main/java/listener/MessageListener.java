package listener;

import android.os.Message;

import com.lib.MsgContent;

import config.ConfigListener;

/**
 * A ConfigListener that also gets the SDK reply itself.
 */
public interface MessageListener extends ConfigListener {
    void onMessageResult(Message msg, MsgContent ex);
}
