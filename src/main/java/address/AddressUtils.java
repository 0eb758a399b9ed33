package address;

import java.util.Locale;

/**
 * IPv4 addresses in the device's config form: "0x" and 8 hex digits, the first octet in the
 * lowest byte (192.168.1.1 is "0x0101A8C0").
 */
public class AddressUtils {
    /** The device form of a dotted address; the text itself when it isn't one. */
    public static String parse(String dotted) {
        if (dotted == null) {
            return "";
        }
        String[] parts = dotted.trim().split("\\.");
        if (parts.length != 4) {
            return dotted;
        }
        long value = 0;
        try {
            for (int i = 3; i >= 0; i--) {
                int octet = Integer.parseInt(parts[i]);
                if (octet < 0 || octet > 255) {
                    return dotted;
                }
                value = (value << 8) | octet;
            }
        } catch (NumberFormatException e) {
            return dotted;
        }
        return String.format(Locale.US, "0x%08X", value);
    }
}
