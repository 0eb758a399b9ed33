// Stand-in for Yandex DivKit's DivGallery: a scrolling gallery of a DivKit layout. Only its
// alignment and scroll-mode values are used here; no gallery is built in this build.
package com.yandex.div2;

public class DivGallery {
    public enum CrossContentAlignment {
        START, CENTER, END
    }

    public enum ScrollMode {
        PAGING, DEFAULT
    }
}
