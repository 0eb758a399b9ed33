/*
 * Validates user-entered names and passwords with regular expressions plus run checks. Problems
 * are reported with text from FunSDK.TS, either returned or shown through
 * CommonDialogs.showConfirmDialog. The three password checks share one scheme: a pattern failure
 * gives code 1, an ascending or descending run of four gives 2, three equal characters in a row
 * gives 3, a word found by CredentialKeywords.findWeakPasswordWord gives 4, and 0 means accepted.
 * The code indexes a five-entry message array, with entry 4 formatted with the found word.
 * getPasswordStrength grades a password from -2 to 2, and bindStrengthIndicator reruns it on every
 * edit to update a label.
 */
package com.sydevia.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.sydevia.dialog.CommonDialogs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NameValidator {

    /**
     * Check if data contains only digital.
     *
     * @param data data.
     * @return boolean.
     */
    public static boolean isNumeric(String data) {
        // The pattern needs at least one digit, so "" gives false. A null data throws inside the
        // try and also ends as false.
        boolean isNumeric = true;

        try {
            isNumeric = data.matches("[0-9]+");
        } catch (Exception e) {
            isNumeric = false;
            e.printStackTrace();
        }

        return isNumeric;
    }

    public static String getPasswordErrorMessage(Context ctx, String psw, boolean isShow) {
        String errMsg = null;
        String cmpStr = null;
        int confirmCode = 0;

        try {
            // The password must be 8 to 64 characters and contain at least one ASCII letter and
            // one digit. Every character must be a letter, a digit or one of the listed symbols or
            // whitespace. "abc12345" passes this step, and "abcdefgh" fails the digit lookahead,
            // giving code 1.
            Pattern r = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)([A-Za-z\\d]|[\\[\\]{}*'\\s^#$%+=_|~<>•.,?!:;()&@]){8,64}$");
            boolean b = r.matcher(psw).matches();
            if (b) {
                // The weak word is looked up first but only decides the code if both run checks
                // pass.
                cmpStr = CredentialKeywords.findWeakPasswordWord(psw);

                char[] chars = psw.toCharArray();
                // The order of the checks picks the code. "abcd1xyz" matches the pattern, but
                // "abcd" is an ascending run, so the code is 2 even if it also holds a weak word.
                if (hasAscendingRun(chars) || hasDescendingRun(chars)) {
                    confirmCode = 2;
                } else if (hasRepeatingRun(chars)) {
                    confirmCode = 3;
                } else if (!StringUtils.isStringNULL(cmpStr)) {
                    confirmCode = 4;
                }
            } else {
                confirmCode = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            confirmCode = 1;
        }

        // Returns null when the password is accepted, when isShow is false or when ctx is null, so
        // a null result alone does not mean the password passed.
        if (confirmCode != 0 && isShow && ctx != null) {
            errMsg = FunSDK.TS("edit_pwd_error5");
            String[] errTarr = {FunSDK.TS("") , FunSDK.TS("edit_pwd_error5"),
                    FunSDK.TS("TR_Pwd_Error_Tips_2"),
                    FunSDK.TS("TR_Pwd_Error_Tips_3"),
                    FunSDK.TS("TR_Pwd_Error_Tips_4")
            };
            String fmt;
            // confirmCode is 1 to 4 here, so the index is in range and entry 0 is not used.
            if (confirmCode < errTarr.length) {
                fmt = errTarr[confirmCode];
                if (confirmCode == 4) {
                    errMsg = String.format(fmt, cmpStr);
                } else {
                    errMsg = fmt;
                }
            }
        }

        return errMsg;
    }

    /**
     * remove special char what in data.
     *
     * @param data data.
     * @return string.
     */
    public static String stripSpecialChars(String data) {
        try {
            // 清除掉所有特殊字符
            String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(data);
            return m.replaceAll("").trim();
        } catch (Exception e) {
            e.printStackTrace();
            return data;
        }
    }

    /**
     * Check if data isAllowedCharacters.
     *
     * @param data data.
     * @return boolean.
     */
    public static boolean isAllowedCharacters(String data) {
        // Input that StringUtils.isStringNULL reports as empty is rejected before the pattern
        // runs.
        if (StringUtils.isStringNULL(data)) {
            return false;
        }
        // Every character must be a letter, a digit, whitespace or one of the listed symbols, and
        // there must be at least one.
        return data.matches("^[(/\\s/A-Za-z0-9!@#$%^&*()_|\\[\\]{}?/~.<>,';:-]+$");
    }

    // return true only if there are four chars decreasing in a row
    public static boolean hasDescendingRun(char[] chars) {
        if (chars != null && chars.length > 0) {
            char c = chars[0];
            int runLength = 1;                  // initialize
            for (int i = 1; i < chars.length; i++) {
                if (chars[i] - c == -1) {
                    runLength++;
                } else {
                    runLength = 1;
                }
                c = chars[i];
                if (runLength >= 4) { // count for 4+ char run
                    return true;
                }
            }
        }
        return false;
    }

    // return true only if there are four chars increasing in a row
    public static boolean hasAscendingRun(char[] chars) {
        if (chars != null && chars.length > 0) {
            char c = chars[0];
            int runLength = 1;                  // initialize
            for (int i = 1; i < chars.length; i++) {
                if (chars[i] - c == 1) {
                    runLength++;
                } else {
                    runLength = 1;
                }
                c = chars[i];
                if (runLength >= 4) { // count for 4+ char run
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs the same checks as getPasswordErrorMessage, but the default message key is
     * edit_dev_pwd_error and any failure is shown in a confirm dialog when showTips is set and ctx
     * is non-null. The returned result does not depend on showTips. This check sequence is
     * repeated in three methods, so rule changes have to be made in each.
     */
    public static boolean checkDevicePassword(Context ctx, String pwd, boolean showTips) {
        String errMsg = null;
        String cmpStr = null;
        int confirmCode = 0;

        try {
            Pattern r = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)([A-Za-z\\d]|[\\[\\]{}*'\\s^#$%+=_|~<>•.,?!:;()&@]){8,64}$");
            boolean b = r.matcher(pwd).matches();
            if (b) {
                cmpStr = CredentialKeywords.findWeakPasswordWord(pwd);

                char[] chars = pwd.toCharArray();
                if (hasAscendingRun(chars) || hasDescendingRun(chars)) {
                    confirmCode = 2;
                } else if (hasRepeatingRun(chars)) {
                    confirmCode = 3;
                } else if (!StringUtils.isStringNULL(cmpStr)) {
                    confirmCode = 4;
                }
            } else {
                confirmCode = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            confirmCode = 1;
        }

        if (confirmCode != 0
                && showTips
                && ctx != null) {
            errMsg = FunSDK.TS("edit_dev_pwd_error");
            String[] errTarr = {FunSDK.TS("") ,
                    FunSDK.TS("edit_dev_pwd_error"),
                    FunSDK.TS("TR_Pwd_Error_Tips_2"),
                    FunSDK.TS("TR_Pwd_Error_Tips_3"),
                    FunSDK.TS("TR_Pwd_Error_Tips_4")
            };
            String fmt;
            if (confirmCode < errTarr.length) {
                fmt = errTarr[confirmCode];
                if (confirmCode == 4) {
                    errMsg = String.format(fmt, cmpStr);
                } else {
                    errMsg = fmt;
                }
            }
            // Reached only on a failure, so a passing password shows nothing.
            CommonDialogs.showConfirmDialog(ctx, errMsg, null);
        }

        return confirmCode == 0;
    }

    /**
     * The name must be 4 to 15 characters, each a word character (letter, digit or underscore) or
     * one of the listed symbols. A name that also contains a word found by
     * CredentialKeywords.findSensitiveWord is rejected with that word in the message. Both
     * failures show a dialog. There is no try here, so user must be non-null.
     */
    public static boolean checkUsername(Context ctx, String user) {
        Pattern r = Pattern.compile("^([\\[\\]{}*'\\s^#$%+=_|~<>•.,?!:;()&@]|\\w){4,15}$");
        boolean b = r.matcher(user).matches();
        if (b) {
            // check if contains false word
            String cmpStr = CredentialKeywords.findSensitiveWord(user);
            if (!StringUtils.isStringNULL(cmpStr)) {
                String errMsg = String.format(FunSDK.TS("TR_Error_User_Tip")
                        , cmpStr);
                CommonDialogs.showConfirmDialog(ctx, errMsg, null);
                return false;
            }
            return true;
        } else {
            CommonDialogs.showConfirmDialog(ctx, FunSDK.TS("TR_Dev_User_Input_Tip"), null);
            return false;
        }
    }

    /**
     * Matches checkDevicePassword except that the default message key is edit_pwd_error5. It
     * returns true only for code 0.
     */
    public static boolean checkUserPassword(Context ctx, String pwd, boolean showTips) {
        String errMsg = null;
        String cmpStr = null;
        int confirmCode = 0;

        try {
            Pattern r = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)([A-Za-z\\d]|[\\[\\]{}*'\\s^#$%+=_|~<>•.,?!:;()&@]){8,64}$");
            boolean b = r.matcher(pwd).matches();
            if (b) {
                // check if contains false word
                cmpStr = CredentialKeywords.findWeakPasswordWord(pwd);

                char[] chars = pwd.toCharArray();
                if (hasAscendingRun(chars) || hasDescendingRun(chars)) {
                    confirmCode = 2;
                } else if (hasRepeatingRun(chars)) {
                    confirmCode = 3;
                } else if (!StringUtils.isStringNULL(cmpStr)) {
                    confirmCode = 4;
                }
            } else {
                confirmCode = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            confirmCode = 1;
        }

        if (confirmCode != 0 && showTips && ctx != null) {
            errMsg = FunSDK.TS("edit_pwd_error5");
            String[] errTarr = {FunSDK.TS("") , FunSDK.TS("edit_pwd_error5"),
                    FunSDK.TS("TR_Pwd_Error_Tips_2"),
                    FunSDK.TS("TR_Pwd_Error_Tips_3"),
                    FunSDK.TS("TR_Pwd_Error_Tips_4")
            };
            String fmt;
            if (confirmCode < errTarr.length) {
                fmt = errTarr[confirmCode];
                if (confirmCode == 4) {
                    errMsg = String.format(fmt, cmpStr);
                } else {
                    errMsg = fmt;
                }
            }

            CommonDialogs.showConfirmDialog(ctx, errMsg, null);
        }

        return confirmCode == 0;
    }

    // return true only if there are three same chars in a row
    public static boolean hasRepeatingRun(char[] chars) {
        if (chars != null && chars.length > 0) {
            char c = chars[0];
            int runLength = 1;                  // initialize
            for (int i = 1; i < chars.length; i++) {
                if (chars[i] == c) {
                    runLength++;
                } else {
                    runLength = 1;
                }
                c = chars[i];
                if (runLength >= 3) { // count for 3+ char run
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * matches() covers the whole string: 4 to 32 characters from CJK range U+4E00 to U+9FA5, ASCII
     * letters or digits. The second pattern then rejects names made only of digits, so "1234" is
     * false and "ab12" is true. A null name throws and returns false.
     */
    public static boolean isValidAccountName(String xmNick) {
        try {
            Pattern r = Pattern.compile("^[\\u4E00-\\u9FA5A-Za-z0-9]{4,32}");
            boolean b = r.matcher(xmNick).matches();
            if (!b) {
                return false;
            } else {
                // 不能全是数字
                Pattern r1 = Pattern.compile("^[0-9]{4,32}");
                boolean b1 = r1.matcher(xmNick).matches();
                return !b1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Needs an uppercase letter, a lowercase letter and a digit, with 8 to 64 characters from the
     * listed set. A space is not in the set, so any password containing one fails.
     */
    public static boolean isStrongPassword(String pwd) {
        try {
            // must has uppercase,lowercase,numbers and not allowed space etc.
            Pattern r = Pattern.compile("^(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])[A-Za-z0-9!@#$%^&*()_/|\\[\\]{}?<>';:.,-]{8,64}");
            return r.matcher(pwd).matches();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Needs an uppercase letter, a lowercase letter and a digit, with 1 to 999 characters of
     * anything except the single character in the negated class.
     */
    public static boolean hasUpperLowerDigit(String ssid) {
        try {
            Pattern r = Pattern.compile("^(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])[^都]{1,999}");
            return r.matcher(ssid).matches();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /*
     *  if is empty return -1
     *  if is shorter than 8 or a weak mix (e.g. only digits, only letters, digits/symbol) return 0
     *  if is letters/digits, letters/symbol or lowercase or uppercase with digits/symbol return 1
     *  if is letters, digits and symbols return 2
     *  if is others return -2
     */
    public static int getPasswordStrength(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            return -1;
        }
        if (pwd.length() < 8) {
            return 0;
        }
        // The groups are tried in order and the first match wins, so the weak patterns must stay
        // first. "abcd1234" matches [a-z0-9]+ and gives 0, "Abcd1234" gives 1, and "Abcd12#!"
        // gives 2. '_' counts as a word character and not \W, so "Abcd_123" matches none of the
        // patterns and gives -2.
        if (pwd.matches("\\d*")
                || pwd.matches("^[A-Z]+$")
                || pwd.matches("^[a-z]+$")
                || pwd.matches("^[A-Z0-9]+$")
                || pwd.matches("^[a-z0-9]+$")
                || pwd.matches("^[A-Za-z]+$")
                || pwd.matches("[\\d\\W]*+$")
                || pwd.matches("^[A-Z\\W]*+$")
                || pwd.matches("^[a-z\\W]*+$")) {
            return 0;
        } else if (pwd.matches("^[A-Za-z0-9]+$")
                || pwd.matches("^[a-zA-Z\\W]+$")
                || pwd.matches("^[a-z0-9\\W]+$")
                || pwd.matches("^[A-Z0-9\\W]+$")) {
            return 1;
        } else if (pwd.matches("^[A-Za-z0-9\\W]+$")) {
            return 2;
        } else {
            return -2;
        }
    }

    /**
     * bind password strength indicator.
     *
     * @param ctx       context.
     * @param editText  edit text.
     * @param indicator indicator.
     */
    public static void bindStrengthIndicator(final Context ctx, final EditText editText, final TextView indicator) {
        // Adds a watcher rather than replacing one, so binding the same field twice stacks two
        // watchers.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Reads the full trimmed text instead of the callback arguments. Results -1
                // (empty) and -2 hide the label.
                int result = getPasswordStrength(editText.getText().toString().trim());
                if (result == 0) {
                    indicator.setText(FunSDK.TS("TR_Pwd_Level_Low"));
                    indicator.setTextColor(ctx.getResources().getColor(R.color.pwd_strength_low_level));
                    indicator.setVisibility(View.VISIBLE);
                } else if (result == 1) {
                    indicator.setText(FunSDK.TS("TR_Pwd_Level_Middle"));
                    indicator.setTextColor(ctx.getResources().getColor(R.color.warning_orange));
                    indicator.setVisibility(View.VISIBLE);
                } else if (result == 2) {
                    indicator.setText(FunSDK.TS("TR_Pwd_Level_High"));
                    indicator.setTextColor(ctx.getResources().getColor(R.color.healthy_green));
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    indicator.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
