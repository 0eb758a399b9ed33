/*
 * Keeps a list of device IDs to skip dewarping, stored as a JSON array of strings in an
 * app-private file. A shared instance comes from getInstance, and init must run first so that
 * storePath is set before load or save touch the file. exemptIfMatched checks a device's model and
 * version against the static firmwareRules and adds the ID when they match. Each newly added ID
 * rewrites the whole file.
 */
package com.sydevia.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 指定不需要进行扭曲校正的设备，并持久化存储设置为不扭曲的设备
 */
public class DewarpExemptions {
    /**
     * Each rule matches by prefix: matchesRule compares model and date with startsWith, not for
     * equality.
     */
    static public List<FirmwareRule> firmwareRules = new ArrayList<>();
    static {
        firmwareRules.add(new FirmwareRule("HI3518E_RA50H10L", "2017-02-15"));
        firmwareRules.add(new FirmwareRule("HI3518E_RA53H13", "2017-01-03"));
        firmwareRules.add(new FirmwareRule("HI3518EV200_RC50H20", "2017-03-02"));
        firmwareRules.add(new FirmwareRule("HI3518EV200_RC50H20", "2016-12-23"));
        firmwareRules.add(new FirmwareRule("HI3518EV200_RC50H20", "2016-11-26"));
        firmwareRules.add(new FirmwareRule("HI3518E_50H10L", "2016-12-14"));
        firmwareRules.add(new FirmwareRule("HI3518E_53H13", "2017-01-12"));
    }

    public List<String> exemptedDevices;
    public String storePath = null;
    static public DewarpExemptions instance = null;

    /**
     * Created on the first call and reused afterwards; nothing is loaded until init is called on
     * it.
     */
    public static DewarpExemptions getInstance() {
        if (instance == null)
            instance = new DewarpExemptions();
        return instance;
    }

    public DewarpExemptions() {
        this.exemptedDevices = new ArrayList<>();
    }

    public void init(Context context) {
        storePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "special_dontdewarp";
        load();
    }

    public boolean isExempted(String deviceId) {
        return exemptedDevices.contains(deviceId);
    }

    public boolean matchesRule(String model, String hardwareVersion) {
        for (FirmwareRule rule : firmwareRules) {
            // Both prefixes must match. For example, model "HI3518E_53H13_A" with version
            // "2017-01-12 build" matches the last rule, while the same model with "2017-02-01"
            // does not.
            if (model.startsWith(rule.model) && hardwareVersion.startsWith(rule.date)) {
                return true;
            }
        }
        return false;
    }

    public void exemptIfMatched(String systemInfo, String devver, String devid) {
        if (this.matchesRule(systemInfo, devver))
            this.addExempted(devid);
    }

    public final void load() {
        try {
            // Any failure, such as a missing file or bad JSON, is swallowed and the list keeps
            // what it had; entries are appended without clearing the list first.
            String data = new String(FileUtils.readFileBytes(storePath));
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                String deviceId = array.getString(i);
                exemptedDevices.add(deviceId);
            }
        } catch (Exception ignore) {
        }
    }

    public final void save() {
        try {
            JSONArray array = new JSONArray();
            for (String deviceId : exemptedDevices) {
                array.put(deviceId);
            }
            FileUtils.writeFile(storePath, array.toString());
        } catch (Exception ignore) {
        }
    }

    public void addExempted(String deviceId) {
        // Duplicates return early, so the file is only rewritten when the list actually changes.
        if (exemptedDevices.contains(deviceId))
            return;
        exemptedDevices.add(deviceId);
        save();
    }

    static public
    class FirmwareRule {
        public String model;
        public String date;

        public FirmwareRule(String model, String date) {
            this.model = model;
            this.date = date;
        }
    }
}
