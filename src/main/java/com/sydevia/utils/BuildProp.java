/*
 * Loads the system partition's build.prop into a Properties object once and answers key lookups
 * from it. getInstance creates the shared instance on its first call, and a failed load leaves it
 * null, so the next call tries again.
 */
package com.sydevia.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class BuildProp {

    public Properties properties = null;
    public static BuildProp instance = null;

    public BuildProp() throws Exception {
        this.properties = new Properties();
        FileInputStream fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        this.properties.load(fis);
        fis.close();
    }

    public static BuildProp getInstance() throws Exception {
        if (instance == null)
            instance = new BuildProp();
        return instance;
    }


    public boolean hasKey(Object objKey) {
        return this.properties.containsKey(objKey);
    }

    public String getProperty(String strKey) {
        return this.properties.getProperty(strKey);
    }
}
