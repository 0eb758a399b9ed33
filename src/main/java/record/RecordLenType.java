package record;

/** Length class of a recording in a file search or playback: ordinary recordings or short alarm clips. */
public final class RecordLenType {
    /** Ordinary (continuous or long) recordings; the value of a search that sets none. */
    public static final int RECORD_LEN_NORMAL = 0;
    /** Short clips recorded for an alarm message. */
    public static final int RECORD_LEN_SHORT = 1;

    private RecordLenType() {
    }
}
