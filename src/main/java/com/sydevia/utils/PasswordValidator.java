package com.sydevia.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;

import java.util.regex.Pattern;

/**
 * Rules for account and device names and passwords.
 * Account passwords: 8 to 64 characters, letters and digits both present, printable ASCII only.
 * Device passwords: up to 64 printable ASCII characters (may be empty).
 * Names: letters, digits, '_', '-', '.', '@' (and the ASCII set decides the device-name length).
 */
public class PasswordValidator {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern USERNAME = Pattern.compile("^[A-Za-z0-9_\\-.@]{4,64}$");
    private static final Pattern DIGITS = Pattern.compile("^[0-9]+$");

    /**
     * Printable ASCII only (no Chinese or other multi-byte characters, no control characters).
     */
    public static boolean isAllowedCharacters(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c > 0x7E) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValid(String text) {
        return isAllowedCharacters(text);
    }

    /** Both a letter and a digit. */
    public static boolean hasRequiredChars(String password) {
        if (password == null) {
            return false;
        }
        boolean letter = false;
        boolean digit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            letter |= Character.isLetter(c);
            digit |= Character.isDigit(c);
        }
        return letter && digit;
    }

    /** An account password that follows every rule. */
    public static boolean isStrongPassword(String password) {
        return password != null && password.length() >= 8 && password.length() <= 64
                && hasRequiredChars(password) && isAllowedCharacters(password);
    }

    public static boolean isNumeric(String text) {
        return text != null && DIGITS.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isValidUsername(String name) {
        return name != null && USERNAME.matcher(name).matches();
    }

    /** -1 empty, 0 weak, 1 medium, 2 strong: by length and kinds of characters. */
    public static int getPasswordStrength(String password) {
        if (TextUtils.isEmpty(password)) {
            return -1;
        }
        int kinds = 0;
        boolean lower = false, upper = false, digit = false, other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isLowerCase(c)) {
                lower = true;
            } else if (Character.isUpperCase(c)) {
                upper = true;
            } else if (Character.isDigit(c)) {
                digit = true;
            } else {
                other = true;
            }
        }
        kinds += lower ? 1 : 0;
        kinds += upper ? 1 : 0;
        kinds += digit ? 1 : 0;
        kinds += other ? 1 : 0;
        if (password.length() < 8 || kinds <= 1) {
            return 0;
        }
        return kinds >= 3 && password.length() >= 10 ? 2 : 1;
    }

    /** The message of the first account-password rule broken, or "" when all hold. */
    public static String getPasswordErrorMessage(Context context, String password, boolean showToast) {
        String error = "";
        if (TextUtils.isEmpty(password)) {
            error = FunSDK.TS("password_error2");
        } else if (!isAllowedCharacters(password)) {
            error = FunSDK.TS("TR_Password_Illegal_Char");
        } else if (!isStrongPassword(password)) {
            error = FunSDK.TS("TR_Account_password_detail_rule");
        }
        if (showToast && context != null && !TextUtils.isEmpty(error)) {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        }
        return error;
    }

    public static String checkPassword(Context context, String password, boolean showToast) {
        return getPasswordErrorMessage(context, password, showToast);
    }

    public static boolean checkUserPassword(Context context, String password, boolean showToast) {
        return TextUtils.isEmpty(getPasswordErrorMessage(context, password, showToast));
    }

    /** A device password: up to 64 printable ASCII characters. */
    public static boolean checkDevicePassword(Context context, String password, boolean showToast) {
        boolean ok = password != null && password.length() <= 64 && isAllowedCharacters(password);
        if (!ok && showToast && context != null) {
            Toast.makeText(context, FunSDK.TS("TR_Password_Illegal_Char"), Toast.LENGTH_SHORT).show();
        }
        return ok;
    }

    public static boolean checkUsername(Context context, String name) {
        boolean ok = isValidUsername(name);
        if (!ok && context != null) {
            Toast.makeText(context, FunSDK.TS("illegal_username"), Toast.LENGTH_SHORT).show();
        }
        return ok;
    }

    /** Only letters, digits, spaces and the common punctuation of a spoken text remain. */
    public static String stripSpecialChars(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("[^\\p{L}\\p{N}\\s,.!?，。！？]", "").trim();
    }

    /** Shows the strength of what is typed in input in level (weak, medium, strong). */
    public static void bindStrengthIndicator(final Context context, EditText input, final TextView level) {
        if (input == null || level == null) {
            return;
        }
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // only the text after the change counts
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // handled in afterTextChanged
            }

            @Override
            public void afterTextChanged(Editable s) {
                switch (getPasswordStrength(s.toString())) {
                    case 0:
                        level.setText(FunSDK.TS("TR_Password_Weak"));
                        break;
                    case 1:
                        level.setText(FunSDK.TS("TR_Password_Medium"));
                        break;
                    case 2:
                        level.setText(FunSDK.TS("TR_Password_Strong"));
                        break;
                    default:
                        level.setText("");
                        break;
                }
            }
        });
    }
}
