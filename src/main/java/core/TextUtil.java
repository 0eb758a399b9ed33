package core;

/**
 * Text checks.
 */
public class TextUtil {
    /** True when the text has at least one character that is not blank. */
    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.toString().trim().length() > 0;
    }
}
