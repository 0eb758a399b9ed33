// Stand-in for the packed-struct byte layout of the maker's native SDK (com.lib.*): the stand-in
// packs and reads SDK structs by their st_<n>_ fields, in the order of n, little-endian.
package com.lib;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Packs struct objects into bytes and back: int 4, long 8, short 2, byte 1, byte[] as is, nested structs in place. */
final class Structs {

    private Structs() {
    }

    /** The st_<n>_ fields of a struct class, by n. */
    static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<>();
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && f.getName().matches("st_\\d+_.*")) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        Collections.sort(list, (a, b) -> Integer.compare(index(a), index(b)));
        return list;
    }

    private static int index(Field f) {
        String n = f.getName();
        return Integer.parseInt(n.substring(3, n.indexOf('_', 3)));
    }

    static byte[] pack(Object o) {
        ByteBuffer b = ByteBuffer.allocate(size(o)).order(ByteOrder.LITTLE_ENDIAN);
        write(b, o);
        return b.array();
    }

    /** Reads bytes into a struct; returns the number of bytes read. */
    static int unpack(Object o, byte[] data, int offset) {
        if (data == null) {
            return 0;
        }
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        b.position(Math.min(offset, data.length));
        int start = b.position();
        try {
            read(b, o);
        } catch (RuntimeException e) {
            // short data: the fields past the end keep their values
        }
        return b.position() - start;
    }

    static int size(Object o) {
        int n = 0;
        for (Field f : fields(o.getClass())) {
            n += valueSize(get(f, o), f.getType());
        }
        return n;
    }

    private static int valueSize(Object v, Class<?> t) {
        if (t == int.class || t == float.class) return 4;
        if (t == long.class || t == double.class) return 8;
        if (t == short.class || t == char.class) return 2;
        if (t == byte.class || t == boolean.class) return 1;
        if (t.isArray()) {
            if (v == null) return 0;
            int n = 0;
            for (int i = 0; i < Array.getLength(v); i++) {
                n += valueSize(Array.get(v, i), t.getComponentType());
            }
            return n;
        }
        if (v == null || t == String.class) return 0;
        return size(v);
    }

    private static void write(ByteBuffer b, Object o) {
        for (Field f : fields(o.getClass())) {
            writeValue(b, get(f, o), f.getType());
        }
    }

    private static void writeValue(ByteBuffer b, Object v, Class<?> t) {
        if (t == int.class) b.putInt((Integer) v);
        else if (t == long.class) b.putLong((Long) v);
        else if (t == short.class) b.putShort((Short) v);
        else if (t == char.class) b.putChar((Character) v);
        else if (t == byte.class) b.put((Byte) v);
        else if (t == boolean.class) b.put((byte) ((Boolean) v ? 1 : 0));
        else if (t == float.class) b.putFloat((Float) v);
        else if (t == double.class) b.putDouble((Double) v);
        else if (t == byte[].class) {
            if (v != null) b.put((byte[]) v);
        } else if (t.isArray()) {
            if (v != null) {
                for (int i = 0; i < Array.getLength(v); i++) {
                    writeValue(b, Array.get(v, i), t.getComponentType());
                }
            }
        } else if (v != null && t != String.class) {
            write(b, v);
        }
    }

    private static void read(ByteBuffer b, Object o) {
        for (Field f : fields(o.getClass())) {
            Class<?> t = f.getType();
            Object v = get(f, o);
            if (t.isArray() || (!t.isPrimitive() && t != String.class)) {
                if (v == null) {
                    continue;
                }
                readInto(b, v, t);
            } else {
                set(f, o, readPrimitive(b, t));
            }
        }
    }

    private static void readInto(ByteBuffer b, Object v, Class<?> t) {
        if (t == byte[].class) {
            b.get((byte[]) v);
        } else if (t.isArray()) {
            Class<?> c = t.getComponentType();
            for (int i = 0; i < Array.getLength(v); i++) {
                if (c.isPrimitive()) {
                    Array.set(v, i, readPrimitive(b, c));
                } else if (Array.get(v, i) != null) {
                    readInto(b, Array.get(v, i), c);
                }
            }
        } else {
            read(b, v);
        }
    }

    private static Object readPrimitive(ByteBuffer b, Class<?> t) {
        if (t == int.class) return b.getInt();
        if (t == long.class) return b.getLong();
        if (t == short.class) return b.getShort();
        if (t == char.class) return b.getChar();
        if (t == byte.class) return b.get();
        if (t == boolean.class) return b.get() != 0;
        if (t == float.class) return b.getFloat();
        return b.getDouble();
    }

    /** A byte[] field of a struct as text, up to the first zero byte; "" if there is no such field. */
    static String text(Object o, String suffix) {
        Field f = find(o, suffix);
        return f == null ? "" : cstr((byte[]) get(f, o));
    }

    static void setText(Object o, String suffix, String value) {
        Field f = find(o, suffix);
        if (f == null || value == null) {
            return;
        }
        byte[] dst = (byte[]) get(f, o);
        byte[] src = value.getBytes(StandardCharsets.UTF_8);
        java.util.Arrays.fill(dst, (byte) 0);
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length - 1));
    }

    static int intValue(Object o, String suffix) {
        Field f = find(o, suffix);
        return f == null || f.getType() != int.class ? 0 : (Integer) get(f, o);
    }

    static void setInt(Object o, String suffix, int value) {
        Field f = find(o, suffix);
        if (f != null && f.getType() == int.class) {
            set(f, o, value);
        }
    }

    /** The value of the first st_<n>_ field whose name contains the key (any case); null if none. */
    static Object child(Object o, String key) {
        for (Field f : fields(o.getClass())) {
            if (f.getName().toLowerCase().contains(key.toLowerCase())) {
                return get(f, o);
            }
        }
        return null;
    }

    private static final String[] TIME_PARTS = {"year", "month", "day", "hour", "minute", "second"};

    /** A time struct (year, month, day, hour, minute, second in any of the SDK's namings) as "yyyy-MM-dd HH:mm:ss". */
    static String timeText(Object t) {
        int[] v = new int[6];
        if (t != null) {
            for (Field f : fields(t.getClass())) {
                int i = timePart(f);
                if (i >= 0 && f.getType() == int.class) {
                    v[i] = (Integer) get(f, t);
                }
            }
        }
        return String.format(java.util.Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", v[0], v[1], v[2], v[3], v[4], v[5]);
    }

    /** Sets a time struct from "yyyy-MM-dd HH:mm:ss". */
    static void setTime(Object t, String text) {
        if (t == null || text == null || text.length() < 19) {
            return;
        }
        int[] v = {Integer.parseInt(text.substring(0, 4)), Integer.parseInt(text.substring(5, 7)),
                Integer.parseInt(text.substring(8, 10)), Integer.parseInt(text.substring(11, 13)),
                Integer.parseInt(text.substring(14, 16)), Integer.parseInt(text.substring(17, 19))};
        for (Field f : fields(t.getClass())) {
            int i = timePart(f);
            if (i >= 0 && f.getType() == int.class) {
                set(f, t, v[i]);
            }
        }
    }

    private static int timePart(Field f) {
        String n = f.getName().substring(f.getName().indexOf('_', 3) + 1).toLowerCase();
        if (n.equals("wday") || n.contains("week")) {
            return -1;
        }
        for (int i = 0; i < TIME_PARTS.length; i++) {
            if (n.endsWith(TIME_PARTS[i])) {
                return i;
            }
        }
        return -1;
    }

    /** Sets the first byte[] field whose name contains the key to the text. */
    static void setTextLike(Object o, String key, String value) {
        for (Field f : fields(o.getClass())) {
            if (f.getType() == byte[].class && f.getName().toLowerCase().contains(key.toLowerCase())) {
                setText(o, f.getName().substring(f.getName().indexOf('_', 3) + 1), value);
                return;
            }
        }
    }

    /** Sets the first int field whose name contains the key. */
    static void setIntLike(Object o, String key, int value) {
        for (Field f : fields(o.getClass())) {
            if (f.getType() == int.class && f.getName().toLowerCase().contains(key.toLowerCase())) {
                set(f, o, value);
                return;
            }
        }
    }

    /** The st_<n>_ field whose name ends with "_" + suffix. */
    private static Field find(Object o, String suffix) {
        for (Field f : fields(o.getClass())) {
            if (f.getName().endsWith("_" + suffix)) {
                return f;
            }
        }
        return null;
    }

    static String cstr(byte[] b) {
        if (b == null) {
            return "";
        }
        int n = 0;
        while (n < b.length && b[n] != 0) {
            n++;
        }
        return new String(b, 0, n, StandardCharsets.UTF_8);
    }

    /** A new struct of the SDK data class with this name, or null when that class is not there. */
    static Object newStruct(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object o, Object v) {
        try {
            f.set(o, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
