// Stands in for the device SDK's fish-eye frame info (com.lib.sdk.struct.SDK_FishEyeFrame), the base
// of the software, hardware, correction and multi-lens kinds; two frames are equal when their kind
// and st_N_ values are.
package com.lib.sdk.struct;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

public class SDK_FishEyeFrame {

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        return Arrays.deepEquals(values(this), values(o));
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(values(this));
    }

    private static Object[] values(Object frame) {
        Field[] fields = frame.getClass().getFields();
        Arrays.sort(fields, (a, b) -> a.getName().compareTo(b.getName()));
        Object[] values = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            if (Modifier.isStatic(fields[i].getModifiers())) {
                continue;
            }
            try {
                values[i] = fields[i].get(frame);
            } catch (IllegalAccessException e) {
                values[i] = null;
            }
        }
        return values;
    }
}
