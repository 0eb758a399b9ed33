package contract;

import android.content.Context;

/**
 * The wireless pairing screen of a recorder (NVR) that pairs cameras over its own Wi-Fi.
 */
public interface PairingView {

    Context getContext();

    void onPairingStarted();

    void onPairingStopped();

    /** The channel names were saved (true) or not. */
    void onSaveChannelNameResult(boolean result);

    /** A channel's state changed (4 online, see ChannelInfoManager). */
    void onChannelStateChanged(int index, int state);
}
