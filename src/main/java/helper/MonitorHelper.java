package helper;

/**
 * Helper of the live-view screen.
 * The live view keeps a field of it; nothing of it is called yet.
 */
public class MonitorHelper {
}
