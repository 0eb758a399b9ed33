// Stands in for the device SDK's gateway "IOTAbility" bean (com.lib.sdk.bean.iot.IOTAbility): per connection
// type the brands, main types and sub types a gateway pairs, as value texts.
package com.lib.sdk.bean.iot;

import java.io.Serializable;

public class IOTAbility implements Serializable {
    public IOTGateWay[] IOTGateWays;

    /** One connection type and its brands. */
    public static class IOTGateWay implements Serializable {
        public String ConType;
        public Manu[] Manus;

        /** A brand and its main types. */
        public static class Manu implements Serializable {
            public String Value;
            public MainType[] MainTypes;

            /** A main type and its sub types. */
            public static class MainType implements Serializable {
                public String Value;
                public SubType[] SubTypes;

                /** A sub type and its models. */
                public static class SubType implements Serializable {
                    public String Value;
                    public Model[] Models;

                    /** A model and the events it reports. */
                    public static class Model implements Serializable {
                        public String Value;
                        public String[] Event;
                    }
                }
            }
        }
    }
}
