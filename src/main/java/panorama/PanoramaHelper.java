package panorama;

/**
 * Panorama view of the live view's device.
 * The live view keeps a field of it; nothing of it is called yet.
 */
public class PanoramaHelper {
}
