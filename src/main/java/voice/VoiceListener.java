package voice;

import android.content.Context;

/** The page of a custom alarm voice: told how recording, playing, checking and uploading go. */
public interface VoiceListener {
    Context getContext();

    /** state: 0 recording, 1 playing, 2 ready (a recording or a file is loaded). */
    void onRecordState(int state);

    /** Seconds recorded so far. */
    void onRecordingDurationChanged(int second);

    /** Seconds played so far. */
    void onDurationChanged(int second);

    /** Playing has ended; the page may record again. */
    void onRecordStart();

    /** A chosen file was read: ok, or error -2 too large, other negatives not usable. */
    void onFileChecked(boolean ok, int error);

    void onUploadFinished(boolean success);
}
