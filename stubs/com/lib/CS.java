// Stand-in for the maker's cloud-storage SDK (com.lib.CS): cloud clips of the simulated devices
// (one per alarm, see CloudClips) and their thumbnails, answered through IFunSDKResult.
package com.lib;

import org.json.JSONException;
import org.json.JSONObject;

public class CS {

    public static class CloudStorage {

        private static int maxQueue = 1;

        /** Clips of a device between "st" and "et" (6300, str the clip list); returns 0 when asked. */
        public static synchronized int QueryVideoClipsByTime(int user, String request, int seq) {
            try {
                JSONObject req = new JSONObject(request);
                String list = CloudClips.clips(req.optString("sn"), req.optString("st", null), req.optString("et", null));
                FunSDK.reply(user, 6300, new JSONObject(list).optInt("fileNum"), list, seq, null);
                return 0;
            } catch (JSONException e) {
                return EFUN_ERROR.EE_DATA_FORMAT_ERROR;
            }
        }

        /** Thumbnail of a clip (6301, str the path asked for in "fn"/"filename"): a blank image; returns a handle. */
        public static synchronized int DownloadVideoClipThumbnail(int user, String request, int seq) {
            int handle = FunSDK.newPlayer(user, 6);
            try {
                JSONObject req = new JSONObject(request);
                String path = req.optString("filename", req.optString("fn", ""));
                FunSDK.writeBlank(path);
                FunSDK.reply(user, 6301, 0, path, seq, null);
            } catch (JSONException e) {
                FunSDK.reply(user, 6301, EFUN_ERROR.EE_DATA_FORMAT_ERROR, request, seq, null);
            }
            return handle;
        }

        public static synchronized void SetDownloadVideoClipThumbnailMaxQueue(int size) {
            maxQueue = Math.max(1, size);
        }

        public static void StopDownloadVideoClipThumbnail() {
            // downloads finish at once
        }
    }
}
