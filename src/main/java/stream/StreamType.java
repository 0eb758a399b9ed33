package stream;

/** How a stream's picture is drawn: as plain video, or dewarped from a 180° / 360° fish-eye lens. */
public enum StreamType {
    GENERAL_VIDEO,
    GENERAL_180VR,
    GENERAL_360VR
}
