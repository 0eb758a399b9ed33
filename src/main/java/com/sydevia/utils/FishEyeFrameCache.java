/*
 * Keeps fisheye frame parameters per device serial number in memory and persists them to a JSON
 * file tagged with an app version. init records the file path and version and loads the file on a
 * background thread. put stores a changed frame and saves the whole map on another thread, while
 * remove saves on the caller's thread. Every read and write of the frames map, including the file
 * load and save, synchronizes on the map itself. A file written under a different app version is
 * ignored on load.
 */
package com.sydevia.utils;

import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

// 本地存储鱼眼数据
public class FishEyeFrameCache {
    // instance
    public static FishEyeFrameCache instance = null;

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static FishEyeFrameCache getInstance() {
        if (instance == null) {
            instance = new FishEyeFrameCache();
        }
        return instance;
    }

    /**
     * Set by init and read by load and save, so those two depend on init having run first.
     */
    public String filePath = null;
    public String appVersion = null;

    /**
     * Maps serial number to frame; the map is also the lock object that guards itself.
     */
    public Map<String, SDK_FishEyeFrame> frames;

    public FishEyeFrameCache() {
        frames = new HashMap<>();
    }

    public void init(String filePath, String appVersion) {
        this.filePath = filePath;
        this.appVersion = appVersion;

        // Because loading runs off the caller's thread, get may miss stored frames until the load
        // finishes.
        new Thread() {
            public void run() {
                load();
            }
        }.start();
    }

    public final void load() {
        // Entries read from the file are added without clearing the map, so a frame put before the
        // load completes is overwritten if the file has the same serial number.
        synchronized (frames) {
            try {
                byte[] data = new FileUtils().readFileBytes(filePath);

                // Decoded with the platform default charset.
                String str = new String(data);

                JSONObject jsonObject = new JSONObject(str);

                String key = "appver";
                // A file with a different version loads nothing, and a missing "appver" key throws
                // and is caught below.
                if (!jsonObject.getString(key).equals(appVersion)) {
                    return;
                }

                JSONArray jsonArray = jsonObject.getJSONArray("frames");

                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    key = "sn";
                    String sn = object.optString(key);
                    SDK_FishEyeFrame frame = jsonToFrame(object);
                    // Entries with an empty serial number, or whose frame jsonToFrame cannot
                    // rebuild, are skipped. A parse error partway through stops the loop but keeps
                    // the entries already added.
                    if (null != sn && sn.length() > 0 && null != frame) {
                        frames.put(sn, frame);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Rewrites the whole file from the current map while holding its lock, so put, get and remove
     * wait until the write finishes.
     */
    public final void save() {
        synchronized (frames) {
            try {
                Set<String> sns = frames.keySet();

                JSONArray jsonArray = new JSONArray();

                for (String sn : sns) {
                    SDK_FishEyeFrame frame = frames.get(sn);
                    JSONObject object = frameToJson(sn, frame);
                    // Frames that frameToJson failed on are left out of the file.
                    if (null != object) {
                        jsonArray.put(object);
                    }
                }

                JSONObject jsonObject = new JSONObject();

                String key = "appver";
                jsonObject.put(key, appVersion);

                jsonObject.put("frames", jsonArray);

                new FileUtils().writeFile(filePath, jsonObject.toString());

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void put(final String sn, SDK_FishEyeFrame frame) {
        // get returns null for exempted serial numbers, so their frames are always stored and
        // saved again. Unchanged frames are detected with SDK_FishEyeFrame.equals.
        SDK_FishEyeFrame oldFrame = get(sn);

        // check exists
        if (null == oldFrame || !oldFrame.equals(frame)) {
            synchronized (frames) {
                frames.put(sn, frame);
            }

            // Each change starts its own save thread. The saves run one at a time under the map
            // lock, and each writes the map as it is at that moment.
            new Thread() {
                public void run() {
                    save();
                }
            }.start();
        }
    }

    public SDK_FishEyeFrame get(String sn) {
        if (null == sn) {
            return null;
        }

        // Stored frames stay hidden while DewarpExemptions reports the serial number as exempted.
        if (DewarpExemptions.getInstance().isExempted(sn)) {
            return null;
        }

        SDK_FishEyeFrame frame;
        synchronized (frames) {
            frame = frames.get(sn);
        }

        return frame;
    }

    public void remove(String sn) {
        synchronized (frames) {
            frames.remove(sn);
        }

        // Unlike put, this saves synchronously on the calling thread.
        save();
    }

    public final JSONObject frameToJson(String sn, SDK_FishEyeFrame frame) {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("sn", sn);

            // jsonToFrame dispatches on the type tag, 2 for SW and 1 for HW. Any other frame is
            // written with only its sn, so on load getInt("type") throws, jsonToFrame returns null
            // and the entry is skipped.
            if (frame instanceof SDK_FishEyeFrameSW) {
                SDK_FishEyeFrameSW frameSW = (SDK_FishEyeFrameSW) frame;
                jsonObject.put("type", 2);
                jsonObject.put("st_0_version", (int) frameSW.st_0_version);
                jsonObject.put("st_1_lensType", frameSW.st_1_lensType);
                jsonObject.put("st_2_centerOffsetX", (int) frameSW.st_2_centerOffsetX);

                jsonObject.put("st_3_centerOffsetY", (int) frameSW.st_3_centerOffsetY);
                jsonObject.put("st_4_radius", (int) frameSW.st_4_radius);
                jsonObject.put("st_5_imageWidth", (int) frameSW.st_5_imageWidth);
                jsonObject.put("st_6_imageHeight", (int) frameSW.st_6_imageHeight);
                jsonObject.put("st_7_viewAngle", (int) frameSW.st_7_viewAngle);

                jsonObject.put("st_8_viewMode", (int) frameSW.st_8_viewMode);

            } else if (frame instanceof SDK_FishEyeFrameHW) {
                SDK_FishEyeFrameHW frameHW = (SDK_FishEyeFrameHW) frame;
                jsonObject.put("type", 1);
                jsonObject.put("st_0_secene", (int) frameHW.st_0_secene);
            }

            return jsonObject;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Narrowing casts bring values back to byte or short, and an out-of-range value wraps: for
     * example, 300 read into a byte field becomes 44. A missing field or an unknown type yields
     * null.
     */
    public final SDK_FishEyeFrame jsonToFrame(JSONObject jsonObject) {
        try {
            int type = jsonObject.getInt("type");
            if (type == 1) {
                SDK_FishEyeFrameHW frame = new SDK_FishEyeFrameHW();
                frame.st_0_secene = (byte) jsonObject.getInt("st_0_secene");
                return frame;
            } else if (type == 2) {
                SDK_FishEyeFrameSW frame = new SDK_FishEyeFrameSW();
                frame.st_0_version = (byte) jsonObject.getInt("st_0_version");
                frame.st_1_lensType = (byte) jsonObject.getInt("st_1_lensType");
                frame.st_2_centerOffsetX = (short) jsonObject.getInt("st_2_centerOffsetX");

                frame.st_3_centerOffsetY = (short) jsonObject.getInt("st_3_centerOffsetY");
                frame.st_4_radius = (short) jsonObject.getInt("st_4_radius");
                frame.st_5_imageWidth = (short) jsonObject.getInt("st_5_imageWidth");
                frame.st_6_imageHeight = (short) jsonObject.getInt("st_6_imageHeight");
                frame.st_7_viewAngle = (byte) jsonObject.getInt("st_7_viewAngle");

                frame.st_8_viewMode = (byte) jsonObject.getInt("st_8_viewMode");
                return frame;
            }

            return null;
        } catch (Exception ex) {
            return null;
        }
    }
}
