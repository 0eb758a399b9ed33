// Stand-in for the maker's audio-processing library (com.lib.AP): no encoder is here, so the
// "MP3" written is the PCM data as it is, under the name asked for.
package com.lib;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class AP {

    public static class AudioProcess {

        /** Writes the PCM file's data to the output path; 0 on success, an error when the input is missing. */
        public static int PCMEncoder2MP3(String pcm, String mp3, int sampleRate, int channels, int bits) {
            try {
                Files.copy(new File(pcm).toPath(), new File(mp3).toPath(), StandardCopyOption.REPLACE_EXISTING);
                return 0;
            } catch (IOException e) {
                return EFUN_ERROR.EE_FILE_NOT_FOUND;
            }
        }
    }
}
