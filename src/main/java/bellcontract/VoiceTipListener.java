package bellcontract;

/**
 * The alarm bell screen that owns a voice tip list (VoiceTipItem keeps it as its listener).
 */
public interface VoiceTipListener {
}
