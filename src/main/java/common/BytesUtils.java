/*
 * Converts between Java values and the byte layout the class comment describes. That layout covers
 * 0-ended text in fixed arrays, back-to-back string records, URL-encoded user names, numbers in
 * hex or decimal text, and reflected st_N_ structs. Packing measures a struct with sizeOf,
 * allocates a little-endian buffer of exactly that size, then walks the same fields with write.
 * Unpacking walks them with read until the data runs out. sizeOf and write both take their order
 * from structFields and must skip the same null members, or the buffer would overflow or keep
 * unwritten zeros. Many public methods only forward to one implementation in their group; the only
 * state is one compiled pattern.
 */
package common;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Byte and string helpers for the SDK's packed structs and replies.
 * <p>
 * Struct form: the fields named st_N_name are packed in the order of N, little-endian, without
 * padding. byte/boolean take 1 byte, short/char 2, int/float 4, long/double 8; an array takes its
 * elements one after the other (its length is the length the struct gives it), a nested struct
 * takes its own fields. Strings sit in fixed byte arrays, UTF-8, ended by a 0 byte.
 * Device values that are numbers in text form are written as "0x%08X" and read as hex ("0x...")
 * or decimal.
 */
public class BytesUtils {
    /**
     * Group 1 captures N. The ^ anchor means only names that start with st_, digits and an
     * underscore count: st_12_name gives 12, while name_st_1_ gives no match.
     */
    private static final Pattern STRUCT_FIELD = Pattern.compile("^st_(\\d+)_");

    // ---- strings from bytes ----

    /**
     * The text of a byte array up to its first 0 byte, UTF-8; "" for null.
     */
    public static String bytesToString(byte[] data) {
        return bytesToString(data, "UTF-8");
    }

    public static String bytesToString(byte[] data, String charset) {
        if (data == null) {
            return "";
        }
        // textEnd stops at the first 0 byte or at the array end, so an array without a terminator
        // is read whole; {'a','b',0,'c'} gives "ab".
        return readText(data, 0, textEnd(data, 0), charset);
    }

    /**
     * This and the similar one-line methods that follow only forward to bytesToString.
     */
    public static String dataToString(byte[] data) {
        return bytesToString(data);
    }

    public static String toStr(byte[] data) {
        return bytesToString(data);
    }

    public static String toText(byte[] data) {
        return bytesToString(data);
    }

    public static String getString(byte[] data) {
        return bytesToString(data);
    }

    public static String ToString(byte[] data) {
        return bytesToString(data);
    }

    public static String bytesToText(byte[] data) {
        return bytesToString(data);
    }

    public static String bytesToJsonString(byte[] data) {
        return bytesToString(data);
    }

    public static String toJsonString(byte[] data) {
        return bytesToString(data);
    }

    public static String decodeBytes(byte[] data) {
        return bytesToString(data);
    }

    public static String decodeBytes(byte[] data, String charset) {
        return bytesToString(data, charset);
    }

    public static String decode(byte[] data, String charset) {
        return bytesToString(data, charset);
    }

    public static String decodeName(byte[] name) {
        // Cuts at the 0 byte first, then strips the replacement and control characters the decode
        // left behind.
        return trimInvalid(bytesToString(name));
    }

    /**
     * A serial number or MAC held in a struct (st_0_Devmac, st_14_sSn): its text, trimmed.
     */
    public static String toMacString(byte[] data) {
        // trim removes only characters up to space at both ends; inner characters stay.
        return bytesToString(data).trim();
    }

    public static String macToString(byte[] data) {
        return toMacString(data);
    }

    public static String toSerialString(byte[] data) {
        return toMacString(data);
    }

    /**
     * A new string of the given bytes in the given charset (the whole array).
     */
    public static String newString(byte[] data, String charset) {
        if (data == null) {
            return "";
        }
        // Unlike bytesToString, 0 bytes and everything after them stay in the result, because the
        // full length is read.
        return readText(data, 0, data.length, charset);
    }

    /**
     * Re-encodes the text of a byte array (up to its 0 byte, read in the given charset) as UTF-8,
     * replacing what the charset can't read.
     */
    public static byte[] convertCharset(byte[] data, String charset) {
        // An unknown charset name falls back to UTF-8 inside readText, so the text is then read as
        // UTF-8 too.
        String text = bytesToString(data, charset);
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Drops the characters a broken name can carry: replacement characters, control characters
     * and surrounding blanks.
     */
    public static String trimInvalid(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\uFFFD' || Character.isISOControl(c)) {
                continue;
            }
            sb.append(c);
        }
        return sb.toString().trim();
    }

    // ---- strings packed back to back (alarm records) ----

    /**
     * Reads the 0-ended string at offset; next[0] gets the offset just past its 0 byte.
     */
    public static String readString(byte[] data, int offset, int[] next) {
        // With null data, next[0] keeps the given offset; past the end it is set to the length, so
        // calls at the end keep returning "" without moving further.
        if (data == null || offset >= data.length) {
            if (next != null && next.length > 0) {
                next[0] = data == null ? offset : data.length;
            }
            return "";
        }
        int end = textEnd(data, offset);
        if (next != null && next.length > 0) {
            // end + 1 skips the 0 byte, and the min keeps next[0] at the length when the last
            // string has no 0. For example, "ab\0cd" read from 0 gives "ab" and next 3; read from
            // 3 it gives "cd" and next 5.
            next[0] = Math.min(end + 1, data.length);
        }
        return readText(data, offset, end, "UTF-8");
    }

    public static String readNextString(byte[] data, int offset, int[] next) {
        return readString(data, offset, next);
    }

    public static String readStringAt(byte[] data, int offset, int[] next) {
        return readString(data, offset, next);
    }

    /**
     * Counts the 0-ended strings in a buffer of back-to-back records (a last record without its 0
     * byte counts too).
     */
    public static int prepareBuffer(byte[] data) {
        if (data == null) {
            return 0;
        }
        int count = 0;
        int offset = 0;
        while (offset < data.length) {
            int end = textEnd(data, offset);
            // An empty string, such as two 0 bytes in a row, is stepped over but not counted. For
            // "ab\0\0cd", offsets 0, 3 and 4 are visited and the count is 2.
            if (end > offset) {
                count++;
            }
            offset = end + 1;
        }
        return count;
    }

    // ---- strings into fixed byte arrays ----

    /**
     * Writes text into a fixed byte array: UTF-8, cut to leave room for the ending 0, the rest
     * zeroed.
     */
    public static void setValue(byte[] dest, String text) {
        if (dest == null) {
            return;
        }
        // Zeroing first clears what a longer earlier value left. It also means a non-empty dest
        // always ends in a 0 byte, since at most length - 1 bytes are copied.
        java.util.Arrays.fill(dest, (byte) 0);
        if (text == null) {
            return;
        }
        byte[] src = text.getBytes(StandardCharsets.UTF_8);
        // For example, a 4-byte dest with "hello" ends up as 'h','e','l',0; a 0-length dest gets
        // nothing.
        System.arraycopy(src, 0, dest, 0, Math.min(src.length, Math.max(dest.length - 1, 0)));
    }

    public static void copyString(byte[] dest, String text) {
        setValue(dest, text);
    }

    public static void stringToBytes(byte[] dest, String text) {
        setValue(dest, text);
    }

    public static void writeString(byte[] dest, String text) {
        setValue(dest, text);
    }

    public static void fillString(byte[] dest, String text) {
        setValue(dest, text);
    }

    public static void fillBytes(byte[] dest, String text) {
        setValue(dest, text);
    }

    public static void copyTo(byte[] dest, String text) {
        setValue(dest, text);
    }

    public static void copyToBytes(byte[] dest, String text) {
        setValue(dest, text);
    }

    public static void fillNameBytes(byte[] dest, String text) {
        setValue(dest, text);
    }

    public static void setString(byte[] dest, String text) {
        setValue(dest, text);
    }

    public static void copyStringToBytes(byte[] dest, String text) {
        setValue(dest, text);
    }

    /**
     * Copies src into dest from the start, as much as fits; the rest of dest is zeroed.
     */
    public static void copyBytes(byte[] dest, byte[] src) {
        if (dest == null) {
            return;
        }
        // Unlike setValue, no room is kept for a 0 byte, so a long enough src fills dest
        // completely.
        java.util.Arrays.fill(dest, (byte) 0);
        if (src != null) {
            System.arraycopy(src, 0, dest, 0, Math.min(src.length, dest.length));
        }
    }

    public static void copy(byte[] dest, byte[] src) {
        copyBytes(dest, src);
    }

    public static void copyValue(byte[] dest, byte[] src) {
        copyBytes(dest, src);
    }

    /**
     * Copies the text of src (up to its 0 byte) into dest as a string.
     */
    public static void fillStringBytes(byte[] dest, byte[] src) {
        // src is cut at its 0 byte and decoded before it is re-encoded, so bytes after the
        // terminator never reach dest, and dest keeps a final 0.
        setValue(dest, bytesToString(src));
    }

    // ---- user names sent to the SDK ----

    /**
     * URL-encodes (UTF-8) a user name, phone or mail before it goes to the SDK, so that special
     * characters reach the server intact.
     */
    public static String encodeString(String text) {
        if (text == null) {
            return "";
        }
        try {
            // URLEncoder turns a space into "+" and other reserved characters into %XX of their
            // UTF-8 bytes; "a b@c" becomes "a+b%40c".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available on the Java platform, so this branch only satisfies the
            // checked exception.
            return text;
        }
    }

    public static String encode(String text) {
        return encodeString(text);
    }

    public static String format(String text) {
        return encodeString(text);
    }

    public static String getBytes(String text) {
        return encodeString(text);
    }

    /**
     * Reverses encodeString.
     */
    public static String decode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            // A stray % or an incomplete escape makes URLDecoder throw IllegalArgumentException,
            // and the text is then returned as it came; "+" decodes to a space.
            return text;
        }
    }

    public static String unescape(String text) {
        return decode(text);
    }

    // ---- numbers in text form ----

    /**
     * A number written as "0x..." (hex) or decimal; 0 for empty or unreadable text.
     */
    public static long parseLong(String text) {
        if (text == null) {
            return 0;
        }
        String s = text.trim();
        if (s.isEmpty()) {
            return 0;
        }
        try {
            if (s.startsWith("0x") || s.startsWith("0X")) {
                // Hex is parsed as a long, so eight-digit values above Integer.MAX_VALUE work;
                // "0xFFFFFFFF" gives 4294967295, which the int methods below turn into -1.
                return Long.parseLong(s.substring(2), 16);
            }
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                // Decimal text with a fraction or an exponent, such as "12.7" or "1e3", falls back
                // to Double and is truncated toward zero, giving 12 and 1000; anything else gives
                // 0.
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    public static int stringToInt(String text) {
        // The cast keeps the low 32 bits, so values outside the int range wrap rather than clamp.
        return (int) parseLong(text);
    }

    public static int parseInt(String text) {
        return (int) parseLong(text);
    }

    public static int toInt(String text) {
        return (int) parseLong(text);
    }

    public static int toIntValue(String text) {
        return (int) parseLong(text);
    }

    public static int parseMask(String text) {
        return (int) parseLong(text);
    }

    public static int parseNumber(String text) {
        return (int) parseLong(text);
    }

    public static int toSeconds(String text) {
        return (int) parseLong(text);
    }

    public static long toLong(String text) {
        return parseLong(text);
    }

    /**
     * Hex text ("0x" optional) as an int.
     */
    public static int hexToInt(String text) {
        return (int) parseHexLong(text);
    }

    public static int parseHexInt(String text) {
        return (int) parseHexLong(text);
    }

    public static long parseHexLong(String text) {
        if (text == null) {
            return 0;
        }
        String s = text.trim();
        // Unlike parseLong, text without the prefix is still read as hex, so "10" gives 16, and
        // there is no decimal or Double fallback.
        if (s.startsWith("0x") || s.startsWith("0X")) {
            s = s.substring(2);
        }
        if (s.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(s, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The value of a 32-bit device number as unsigned.
     */
    public static long unsignedValue(String text) {
        // The mask reads a negative 32-bit figure as unsigned: "-1" gives 4294967295, the same as
        // "0xFFFFFFFF".
        return parseLong(text) & 0xFFFFFFFFL;
    }

    /**
     * A size in megabytes (device storage figures) in gigabytes.
     */
    public static double toGb(String megabytes) {
        // "2048" gives 2.0 and "1536" gives 1.5.
        return unsignedValue(megabytes) / 1024.0;
    }

    /**
     * A hex value from a config ("0x...") as an int.
     */
    public static int configHexToInt(String text) {
        // Goes through parseLong, so unprefixed text is decimal: "10" gives 10 here but 16 in
        // hexToInt.
        return (int) parseLong(text);
    }

    /**
     * A mask (hex or decimal text, or a number) as a long.
     */
    public static long decodeMask(Object mask) {
        if (mask instanceof Integer) {
            // An Integer is widened as unsigned so a mask with the top bit set stays positive: -1
            // gives 4294967295. Other Numbers, a Long for example, keep their sign.
            return ((Integer) mask).longValue() & 0xFFFFFFFFL;
        }
        if (mask instanceof Number) {
            return ((Number) mask).longValue();
        }
        // Any other object, a String included, is read through its toString and unsignedValue.
        return mask == null ? 0 : unsignedValue(mask.toString());
    }

    /**
     * The device's text form of a number: "0x%08X".
     */
    public static String toHexString(long value) {
        // Only the low 32 bits are kept, so a negative int prints as eight digits: -1 gives
        // "0xFFFFFFFF" and 255 gives "0x000000FF". Higher bits of a long are dropped.
        return String.format("0x%08X", value & 0xFFFFFFFFL);
    }

    public static String fromInt(int value) {
        return toHexString(value);
    }

    public static String intToString(int value) {
        return toHexString(value);
    }

    public static String intToHex(int value) {
        return toHexString(value);
    }

    public static String toMaskString(int value) {
        return toHexString(value);
    }

    public static String toFlagValue(int value) {
        return toHexString(value);
    }

    public static String maskFromLong(long value) {
        return toHexString(value);
    }

    public static String maskFromInteger(Integer value) {
        // A null Integer gives "0x00000000".
        return toHexString(value == null ? 0 : value);
    }

    public static Integer toInteger(int value) {
        return Integer.valueOf(value);
    }

    // ---- structs ----

    /**
     * Packs a struct (or an array of structs) into bytes.
     */
    public static byte[] structToBytes(Object struct) {
        if (struct == null) {
            return new byte[0];
        }
        // ByteBuffer.allocate zero-fills, so any byte that write does not reach stays 0; array()
        // hands back the whole backing array.
        ByteBuffer buffer = ByteBuffer.allocate(sizeOf(struct)).order(ByteOrder.LITTLE_ENDIAN);
        write(buffer, struct);
        return buffer.array();
    }

    public static byte[] toBytes(Object struct) {
        return structToBytes(struct);
    }

    public static byte[] objToBytes(Object struct) {
        return structToBytes(struct);
    }

    public static byte[] objectToBytes(Object struct) {
        return structToBytes(struct);
    }

    public static byte[] deviceToString(Object struct) {
        return structToBytes(struct);
    }

    public static byte[] toSdbString(Object struct) {
        return structToBytes(struct);
    }

    public static byte[] toDeviceParam(Object struct) {
        return structToBytes(struct);
    }

    /**
     * Fills a struct (or each struct of an array, in turn) from packed bytes; what the data
     * doesn't reach keeps its value. Returns the number of bytes read.
     */
    public static int bytesToObject(Object target, byte[] data) {
        if (target == null || data == null) {
            return 0;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        read(buffer, target);
        // position() is the count of bytes consumed. It is smaller than data.length when the
        // struct is shorter than the data, and smaller than the struct size when the data ran out.
        return buffer.position();
    }

    public static int bytesToStruct(Object target, byte[] data) {
        return bytesToObject(target, data);
    }

    public static int bytesToObjects(Object target, byte[] data) {
        return bytesToObject(target, data);
    }

    public static int bytesToStructs(Object target, byte[] data) {
        return bytesToObject(target, data);
    }

    public static int bytesToStructArray(Object target, byte[] data) {
        return bytesToObject(target, data);
    }

    public static int bytesToObj(Object target, byte[] data) {
        return bytesToObject(target, data);
    }

    public static int fillStruct(Object target, byte[] data) {
        return bytesToObject(target, data);
    }

    public static int toStruct(Object target, byte[] data) {
        return bytesToObject(target, data);
    }

    public static int fromBytes(Object target, byte[] data) {
        return bytesToObject(target, data);
    }

    public static int fill(Object target, byte[] data) {
        return bytesToObject(target, data);
    }

    public static int fillAll(Object target, byte[] data) {
        return bytesToObject(target, data);
    }

    public static int fillFromBytes(Object target, byte[] data) {
        return bytesToObject(target, data);
    }

    public static int copyToStruct(Object target, byte[] data) {
        return bytesToObject(target, data);
    }

    public static int copyFromBytes(Object target, byte[] data) {
        return bytesToObject(target, data);
    }

    /**
     * The packed size of a struct, an array or a primitive wrapper.
     */
    public static int sizeOf(Object value) {
        if (value == null) {
            return 0;
        }
        Class<?> type = value.getClass();
        if (type.isArray()) {
            Class<?> component = type.getComponentType();
            int length = Array.getLength(value);
            if (component.isPrimitive()) {
                // A primitive array is measured by its length alone; an int[4] gives 16 whatever
                // it holds.
                return length * primitiveSize(component);
            }
            int size = 0;
            for (int i = 0; i < length; i++) {
                Object element = Array.get(value, i);
                // A null struct element is measured as a fresh instance, the way write stands in
                // for it; a null nested array counts 0.
                size += element != null ? sizeOf(element) : sizeOfType(component);
            }
            return size;
        }
        if (value instanceof Number || value instanceof Boolean || value instanceof Character) {
            // A boxed value packs as its primitive, so an Integer counts 4.
            return primitiveSize(unbox(type));
        }
        int size = 0;
        for (Field field : structFields(type)) {
            Object fieldValue = get(field, value);
            // Only st_ fields count. For example, a struct with st_0_a int and st_1_b byte[6]
            // gives 10.
            size += fieldValue != null ? sizeOf(fieldValue) : sizeOfType(field.getType());
        }
        return size;
    }

    private static int sizeOfType(Class<?> type) {
        if (type.isPrimitive()) {
            return primitiveSize(type);
        }
        if (type.isArray()) {
            // A null array has no length to go by, so it counts 0, and write skips it as well.
            return 0;
        }
        // A struct type is measured through a default instance; a type without a no-argument
        // constructor counts 0.
        Object instance = newInstance(type);
        return instance == null ? 0 : sizeOf(instance);
    }

    private static void write(ByteBuffer buffer, Object value) {
        Class<?> type = value.getClass();
        if (type.isArray()) {
            int length = Array.getLength(value);
            Class<?> component = type.getComponentType();
            for (int i = 0; i < length; i++) {
                Object element = Array.get(value, i);
                if (element == null) {
                    // A default instance stands in for a null struct element so its slot is still
                    // written, matching sizeOf. Null arrays, and types that can't be built, write
                    // nothing.
                    element = component.isArray() ? null : newInstance(component);
                }
                if (element != null) {
                    write(buffer, element);
                }
            }
            return;
        }
        if (value instanceof Byte) {
            buffer.put((Byte) value);
        } else if (value instanceof Boolean) {
            buffer.put((byte) ((Boolean) value ? 1 : 0));
        } else if (value instanceof Short) {
            buffer.putShort((Short) value);
        } else if (value instanceof Character) {
            // putChar writes the 16-bit UTF-16 unit as two bytes, in the buffer's little-endian
            // order.
            buffer.putChar((Character) value);
        } else if (value instanceof Integer) {
            buffer.putInt((Integer) value);
        } else if (value instanceof Float) {
            buffer.putFloat((Float) value);
        } else if (value instanceof Long) {
            buffer.putLong((Long) value);
        } else if (value instanceof Double) {
            buffer.putDouble((Double) value);
        } else {
            // Any other object is written as a struct, field by field in st_N order; a class
            // without st_ fields writes nothing.
            for (Field field : structFields(type)) {
                Object fieldValue = get(field, value);
                if (fieldValue == null && !field.getType().isArray()) {
                    fieldValue = newInstance(field.getType());
                }
                if (fieldValue != null) {
                    write(buffer, fieldValue);
                }
            }
        }
    }

    /**
     * Reads into an array or a struct in place.
     */
    private static void read(ByteBuffer buffer, Object target) {
        Class<?> type = target.getClass();
        if (type.isArray()) {
            int length = Array.getLength(target);
            Class<?> component = type.getComponentType();
            // Reading stops once the data is used up and leaves later elements as they were; a
            // primitive that only partly fits is not read.
            for (int i = 0; i < length && buffer.hasRemaining(); i++) {
                if (component.isPrimitive()) {
                    if (buffer.remaining() < primitiveSize(component)) {
                        return;
                    }
                    Array.set(target, i, readPrimitive(buffer, component));
                } else {
                    Object element = Array.get(target, i);
                    if (element == null) {
                        // Null struct elements are created and stored back so the array holds what
                        // was read; null nested arrays stay null and are skipped.
                        element = component.isArray() ? null : newInstance(component);
                        Array.set(target, i, element);
                    }
                    if (element != null) {
                        read(buffer, element);
                    }
                }
            }
            return;
        }
        for (Field field : structFields(type)) {
            // Returning here leaves this field and all later ones unchanged.
            if (!buffer.hasRemaining()) {
                return;
            }
            Class<?> fieldType = field.getType();
            try {
                if (fieldType.isPrimitive()) {
                    if (buffer.remaining() < primitiveSize(fieldType)) {
                        return;
                    }
                    // field.set unboxes the read value into the primitive field.
                    field.set(target, readPrimitive(buffer, fieldType));
                } else {
                    Object fieldValue = field.get(target);
                    if (fieldValue == null && !fieldType.isArray()) {
                        fieldValue = newInstance(fieldType);
                        // A created nested struct is stored in its field before it is filled, so
                        // it stays attached to the target.
                        field.set(target, fieldValue);
                    }
                    if (fieldValue != null) {
                        read(buffer, fieldValue);
                    }
                }
            } catch (IllegalAccessException e) {
                // The checked exception is rethrown unchecked, so bytesToObject and its forwarders
                // need not declare it.
                throw new IllegalStateException(e);
            }
        }
    }

    private static Object readPrimitive(ByteBuffer buffer, Class<?> type) {
        if (type == byte.class) {
            return buffer.get();
        } else if (type == boolean.class) {
            return buffer.get() != 0;
        } else if (type == short.class) {
            return buffer.getShort();
        } else if (type == char.class) {
            return buffer.getChar();
        } else if (type == int.class) {
            return buffer.getInt();
        } else if (type == float.class) {
            return buffer.getFloat();
        } else if (type == long.class) {
            return buffer.getLong();
        }
        // Any type not matched above is read as a double, consistent with primitiveSize giving it
        // 8.
        return buffer.getDouble();
    }

    private static int primitiveSize(Class<?> type) {
        if (type == byte.class || type == boolean.class) {
            return 1;
        } else if (type == short.class || type == char.class) {
            return 2;
        } else if (type == int.class || type == float.class) {
            return 4;
        }
        return 8;
    }

    private static Class<?> unbox(Class<?> type) {
        if (type == Byte.class) return byte.class;
        if (type == Boolean.class) return boolean.class;
        if (type == Short.class) return short.class;
        if (type == Character.class) return char.class;
        if (type == Integer.class) return int.class;
        if (type == Float.class) return float.class;
        if (type == Long.class) return long.class;
        return double.class;
    }

    /**
     * The st_N_ fields of a struct class (and of its super classes) in the order of N.
     */
    private static List<Field> structFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Walks from the class up through its superclasses, so inherited st_ fields are packed
        // too. They are merged with the subclass's fields by N, not grouped class by class.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static fields and names without the st_N_ prefix are left out of the layout.
                if (Modifier.isStatic(field.getModifiers()) || order(field) < 0) {
                    continue;
                }
                // Lets private st_ fields be read and written.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        // Collections.sort is stable, so fields that share an N keep the order they were collected
        // in, the subclass's first.
        Collections.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                return Integer.compare(order(a), order(b));
            }
        });
        return fields;
    }

    private static int order(Field field) {
        Matcher m = STRUCT_FIELD.matcher(field.getName());
        // -1 marks a field that is not part of the layout.
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    private static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> type) {
        try {
            // setAccessible also reaches private no-argument constructors. Types without one, such
            // as the boxed primitives, give null.
            java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    // ---- text helpers ----

    private static int textEnd(byte[] data, int offset) {
        int end = offset;
        // Gives data.length when no 0 byte follows offset.
        while (end < data.length && data[end] != 0) {
            end++;
        }
        return end;
    }

    private static String readText(byte[] data, int start, int end, String charset) {
        Charset cs;
        try {
            // A null name means UTF-8, and an unknown or malformed name also falls back to UTF-8
            // instead of throwing.
            cs = Charset.forName(charset == null ? "UTF-8" : charset);
        } catch (RuntimeException e) {
            cs = StandardCharsets.UTF_8;
        }
        // The max turns an end before start into an empty string.
        return new String(data, start, Math.max(end - start, 0), cs);
    }
}
