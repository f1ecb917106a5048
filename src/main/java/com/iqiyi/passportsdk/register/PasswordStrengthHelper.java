/*
 * Classifies password characters by membership in fixed ASCII strings and scores passwords.
 * evaluateStrength adds points for length, letter case, digit count and special-character count,
 * plus a bonus for mixes, and maps the total to 0 for empty input, or else 1, 2 or 3.
 * isLengthValid, isValidChars and hasMultipleCharTypes are separate checks built on the same
 * character classes. isDigit, isUpperCase, isLowerCase and isSpecialChar log each match.
 */
package com.iqiyi.passportsdk.register;

import android.text.TextUtils;

import com.iqiyi.passportsdk.utils.Logger;

import java.util.regex.Pattern;

public class PasswordStrengthHelper {
    /**
     * Only ASCII letters match; other alphabets return false.
     */
    public static boolean isLetter(char c) {
        return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".indexOf(c) != -1;
    }

    public static boolean isDigit(char c) {
        if ("0123456789".indexOf(c) != -1) {
            Logger.log("RegisterHelper", "数字");
            return true;
        }
        return false;
    }

    public static int evaluateStrength(String password) {
        if (TextUtils.isEmpty(password)) {
            return 0;
        }
        // Starting at 1 means any non-empty password with a total of 40 or less still rates 1.
        int strength = 1;
        boolean hasUpper, hasLower, hasDigit, hasSpecial;
        hasUpper = hasLower = hasDigit = hasSpecial = false;
        int passwdLength = password.length();
        int pwLength = 0;
        // Length points: under 6 gets 0, 6 to 10 gets 5, 11 to 15 gets 10, and 16 or more gets 25.
        if (passwdLength >= 6 && passwdLength <= 10) {
            pwLength = 5;
        } else if (passwdLength >= 11 && passwdLength <= 15) {
            pwLength = 10;
        } else if (passwdLength > 15) {
            pwLength = 25;
        }
        Logger.log("RegisterHelper", "passwdLength = " + passwdLength + ">>" + "passwdScore = " + pwLength);
        char[] charPassword = password.toCharArray();
        int digitCount = 0;
        int specialCharCount = 0;
        for (char c : charPassword) {
            if (isUpperCase(c)) {
                hasUpper = true;
            }
            if (isLowerCase(c)) {
                hasLower = true;
            }
            if (isDigit(c)) {
                digitCount++;
                hasDigit = true;
            }
            if (isSpecialChar(c)) {
                specialCharCount++;
                hasSpecial = true;
            }
        }
        int alphaScore = 0;
        if (hasUpper && hasLower) {
            alphaScore = 20;
        } else if (hasUpper || hasLower) {
            alphaScore = 10;
        }

        Logger.log("RegisterHelper", "alphaScore = " + alphaScore);
        int digitScore = 0;
        if (digitCount == 1 || digitCount == 2) {
            digitScore = 10;
        } else if (digitCount >= 3) {
            digitScore = 20;
        }
        Logger.log("RegisterHelper", "digitCount = " + digitCount + ">>" + "digitScore = " + digitScore);

        int specialCharScore = 0;
        if (specialCharCount == 1) {
            specialCharScore = 10;
        } else if (specialCharCount > 1) {
            specialCharScore = 25;
        }
        Logger.log("RegisterHelper", "specialCount = " + specialCharCount + ">>" + "specialScore = " + specialCharScore);

        int extraScore = 0;
        // The mix bonus needs a digit; a password with both cases and digits but no special
        // character gets 0 here.
        if (hasDigit) {
            if (hasUpper && hasLower) {
                if (hasSpecial) {
                    //大小写字母、数字和符号
                    extraScore = 5;
                    Logger.log("RegisterHelper", "大小写字母、数字和符号" + " ");
                }
            } else if (hasUpper || hasLower) {
                if (hasSpecial) {
                    //字母、数字和符号
                    extraScore = 3;
                    Logger.log("RegisterHelper", "字母、数字和符号" + " ");
                } else {
                    //字母和数字
                    extraScore = 2;
                    Logger.log("RegisterHelper", "字母和数字");
                }
            }
        }
        Logger.log("RegisterHelper", "complementScore = " + extraScore);

        // Example "Abc12345!": length 9 gives 5, both cases give 20, five digits give 20, one
        // special gives 10, and the bonus is 5, so the total 60 rates 2.
        int passwdStrengthAmount = pwLength + alphaScore + digitScore + specialCharScore + extraScore;
        Logger.log("RegisterHelper", "totalScore = " + passwdStrengthAmount);

        // A total of 70 or more rates 3, and 41 to 69 rates 2.
        if (passwdStrengthAmount >= 70) {
            strength = 3;
        } else if (passwdStrengthAmount > 40) {
            strength = 2;
        }
        Logger.log("RegisterHelper", "strength = " + strength);

        return strength;
    }

    public static boolean isSpecialChar(char c) {
        // The set contains spaces, so a space counts as a special character, as do the backslash,
        // slash, quote and apostrophe.
        if ("_~!@#$%^&*()_+=|<>,.{}:;][-\\ / ? \"'".indexOf(c) != -1) {
            Logger.log("RegisterHelper", "特殊字符");
            return true;
        }
        return false;
    }

    public static boolean isUpperCase(char c) {
        if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(c) != -1) {
            Logger.log("RegisterHelper", "大写字母");
            return true;
        }
        return false;
    }

    public static boolean isLowerCase(char c) {
        if ("abcdefghijklmnopqrstuvwxyz".indexOf(c) != -1) {
            Logger.log("RegisterHelper", "小写字母");
            return true;
        }
        return false;
    }

    /**
     * A null or empty source is always invalid; both bounds are inclusive. The logged text is the
     * same whatever min and max are.
     */
    public static boolean isLengthValid(int min, int max, String source) {
        boolean isLengthValid = false;
        if (!TextUtils.isEmpty(source)) {
            int len = source.length();
            if (len >= min && len <= max) {
                isLengthValid = true;
            }
        }
        if (isLengthValid) {
            Logger.log("RegisterHelper", "密码长度正确");
        } else {
            Logger.log("RegisterHelper", "密码必须是6-20位");
        }
        return isLengthValid;
    }

    /**
     * source must not be null, because contains is called on it directly. Brackets are removed
     * first, so they are allowed anywhere; "[]" becomes empty and then fails, because the pattern
     * needs at least one character.
     */
    public static boolean isValidChars(String source) {
        if (source.contains("[")) {
            source = source.replace("[", "");
        }
        if (source.contains("]")) {
            source = source.replace("]", "");
        }
        // Inside the character class, ";-?" forms a range from ';' to '?', which also admits '<',
        // '=' and '>'. A space is not in the class.
        String pattern = "[A-Za-z0-9\\/_~!@#$%^&*()_+=|<>,.{}:;" + "-?" + "\"" + "']+";
        boolean isValidChars = Pattern.matches(pattern, source);
        Logger.log("RegisterHelper", "是否是有效字符：" + isValidChars);
        return isValidChars;
    }

    /**
     * True when at least two of the classes letter, digit and special occur; null or empty gives
     * false. Special characters are scanned only when a letter and a digit were not both found,
     * e.g. "abc!" gives true and "abc" gives false.
     */
    public static boolean hasMultipleCharTypes(String source) {
        if (!TextUtils.isEmpty(source)) {
            char[] charPassword = source.toCharArray();
            int alphas = 0;
            for (char c : charPassword) {
                if (isLetter(c)) {
                    alphas = 1;
                    break;
                }
            }
            int digits = 0;
            for (int i = 0; i < charPassword.length; i++) {
                if (isDigit(charPassword[i])) {
                    digits += 1;
                    break;
                }
            }
            int symbols = 0;
            if (alphas + digits > 1){
                return true;
            } else {
                for (int i = 0; i < charPassword.length; i++) {
                    if (isSpecialChar(charPassword[i])){
                        symbols += 1;
                        break;
                    }
                }
                return (alphas + digits + symbols) > 1;
            }

        }
        return false;
    }
}
