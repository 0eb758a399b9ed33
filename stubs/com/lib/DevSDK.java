// Stand-in for the maker's encoder helper functions (com.lib.DevSDK): default bit rates and the
// sub-stream load check, worked out from picture size, frame rate and quality.
package com.lib;

public class DevSDK {

    /** Picture size of each resolution index (D1, HD1, BCIF, CIF, QCIF, VGA, ... 4K_N). */
    private static final int[] PIXELS = {
            704 * 576, 352 * 576, 352 * 576, 352 * 288, 176 * 144, 640 * 480, 320 * 240, 480 * 480,
            160 * 128, 240 * 192, 928 * 576, 1280 * 720, 1280 * 960, 1600 * 1200, 1920 * 1080, 1920 * 1200,
            1872 * 1408, 2048 * 1536, 2560 * 1920, 944 * 1080, 2560 * 1440, 3072 * 2048, 3264 * 2448,
            4000 * 3000, 3840 * 2160, 720 * 640, 1024 * 576, 720 * 320, 1024 * 1536, 1536 * 1200,
            1536 * 1600, 1920 * 2160};

    private static int pixels(int index) {
        return index >= 0 && index < PIXELS.length ? PIXELS[index] : 0;
    }

    /**
     * Default bit rate in kbit/s: pixels x frames x bits per pixel for the quality (1 worst .. 6 best);
     * H.265 (compression 8) needs half of H.264. NTSC (standard 1) runs 30 frames at most, PAL 25.
     */
    public static int GetDefaultBitRate(int compression, int resolution, int quality, int gop, int fps, int standard, int devType) {
        int maxFps = standard == 1 ? 30 : 25;
        int frames = fps <= 0 ? maxFps : Math.min(fps, maxFps);
        double bpp = 0.02 + 0.015 * Math.max(1, Math.min(6, quality));
        double kbps = pixels(resolution) * (double) frames * bpp / 1000.0;
        if (compression == 8) {
            kbps /= 2;
        }
        // a longer GOP (fewer key frames) saves a little
        if (gop > 2 * frames) {
            kbps *= 0.9;
        }
        int r = (int) Math.round(kbps / 32.0) * 32;
        return Math.max(32, Math.min(r, 16384));
    }

    /**
     * {encode power per channel, allowed sub-stream sizes (bit per index), main index, main fps,
     * sub index, sub fps}: 1 when the sub stream's size is allowed and both streams fit the power.
     */
    public static int CheckSubResRate(int[] a) {
        if (a == null || a.length < 6) {
            return 0;
        }
        int sub = a[4];
        if (sub < 0 || sub >= 32 || (a[1] != 0 && (a[1] & (1 << sub)) == 0)) {
            return 0;
        }
        long load = (long) pixels(a[2]) * a[3] + (long) pixels(sub) * a[5];
        return a[0] <= 0 || load <= (long) a[0] ? 1 : 0;
    }
}
