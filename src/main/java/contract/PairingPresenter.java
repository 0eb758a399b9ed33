package contract;

import java.util.List;

/**
 * Starts and stops the recorder's pairing mode, follows its channels and renames them.
 */
public interface PairingPresenter {

    void init();

    boolean isPairing();

    void setPairing(boolean pairing);

    /** Sends the new name of a channel; false when nothing could be sent. */
    boolean modifyChannelName(int index, String name);

    /** The channel names as the device last confirmed them, null before they were read. */
    List<String> getChannelNames();

    void release();
}
