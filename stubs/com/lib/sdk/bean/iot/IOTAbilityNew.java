// Stands in for the cloud SDK's sensor ability list entry (com.lib.sdk.bean.iot.IOTAbilityNew): a connection
// type code and name with its brands, main types, sub types and models (code -1: not offered).
package com.lib.sdk.bean.iot;

import java.io.Serializable;

public class IOTAbilityNew implements Serializable {
    public int cn;
    public String text;
    public Manu[] Manus;

    /** A brand. */
    public static class Manu implements Serializable {
        public int manu;
        public String text;
        public MainType[] MainTypes;

        /** A main type. */
        public static class MainType implements Serializable {
            public int mainType;
            public String text;
            public SubType[] SubTypes;

            /** A sub type. */
            public static class SubType implements Serializable {
                public int subType;
                public String text;
                public Model[] Models;

                /** A model and the events it reports. */
                public static class Model implements Serializable {
                    public int model;
                    public String text;
                    public String[] Event;
                }
            }
        }
    }
}
