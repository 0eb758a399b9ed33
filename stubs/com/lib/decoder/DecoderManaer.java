// Stand-in for the maker's decoder settings (com.lib.decoder.DecoderManaer): whether the SDK uses
// hardware decoding (-1 automatic, 0 off, 1 on); nothing is decoded by the stand-in.
package com.lib.decoder;

public class DecoderManaer {

    private static int hardDecode = -1;

    public static void SetEnableSDKInHardDec(int enable) {
        hardDecode = enable;
    }
}
