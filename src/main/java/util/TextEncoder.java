package util;

/**
 * Dotted text of an IPv4 address kept in the device's config form ("0x" and 8 hex digits, the
 * first octet in the lowest byte): "0x0101A8C0" gives "192.168.1.1". The reverse of
 * address.AddressUtils.parse.
 */
public class TextEncoder {
    /** The dotted address; the text itself when it isn't in the device form. */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        String text = value.trim();
        if (!(text.startsWith("0x") || text.startsWith("0X")) || text.length() != 10) {
            return value;
        }
        long number;
        try {
            number = Long.parseLong(text.substring(2), 16);
        } catch (NumberFormatException e) {
            return value;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append((number >> (8 * i)) & 0xFF);
        }
        return sb.toString();
    }
}
