package common;

/**
 * Text helpers.
 */
public class XUtils {
    /** The letters and digits of the text, in order (e.g. "ab:12-c" gives "ab12c"); "" for null. */
    public static String getCharacterAndNumber(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
