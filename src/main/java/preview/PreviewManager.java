package preview;

/**
 * Preview pictures of the live view's windows.
 * The live view keeps a field of it; nothing of it is called yet.
 */
public class PreviewManager {
}
