// Stands in for the device SDK's title dot-matrix struct (com.lib.sdk.struct.SDK_TitleDot): the
// size of a rendered channel title and its dot buffer, packed in st_N_ order.
package com.lib.sdk.struct;

public class SDK_TitleDot {
    public static final int MAX_DOT_BUF = 64 * 1024;

    public short st_0_width;
    public short st_1_height;
    public byte[] st_3_pDotBuf;

    public SDK_TitleDot(int width, int height) {
        st_0_width = (short) width;
        st_1_height = (short) height;
        st_3_pDotBuf = new byte[Math.min(MAX_DOT_BUF, Math.max(0, (width * height + 7) / 8))];
    }
}
