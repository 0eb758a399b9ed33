package preset;

/**
 * Keeps the snapshot taken when each preset was saved.
 */
public interface PresetImageStore {

    /** Keeps the picture at filePath as the preset's image. */
    void saveImage(int presetId, String filePath);

    /** The preset's image path, null when it has none. */
    String getImagePath(int presetId);

    void removeImage(int presetId);
}
