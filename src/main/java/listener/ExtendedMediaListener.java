package listener;

/**
 * A ControlListener that also takes the raw data the live stream carries (type, length, bytes).
 */
public interface ExtendedMediaListener extends ControlListener {
    void onRecData(int type, int length, byte[] data);
}
