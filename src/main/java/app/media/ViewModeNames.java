/*
 * Supplies thirteen view mode labels, each FunSDK.TS applied to a fixed key once at class load,
 * with array index matching the key order listed.
 */
package app.media;

import com.lib.FunSDK;

public class ViewModeNames {
    public static String[] viewModeLabels = {
        FunSDK.TS("ORIG"),
        FunSDK.TS("R"),
        FunSDK.TS("P180_ALL"),
        FunSDK.TS("P180_ONE"),
        FunSDK.TS("P180_TWO"),
        FunSDK.TS("P360_FULL"),
        FunSDK.TS("P360_SEPE"),
        FunSDK.TS("P360_HALF"),
        FunSDK.TS("ROP_R"),
        FunSDK.TS("RORR_R"),
        FunSDK.TS("RRRR_R"),
        FunSDK.TS("RRP_R"),
        FunSDK.TS("P360_FE")
    };
}
