/*
 * Password checks for registration. judgePasswdStrength adds points for length, letters, digits
 * and symbols and maps the total to level 1 to 3, or 0 for empty input. checkValid, checkLength
 * and checkComplexity are pass/fail checks. Each character class is decided by membership in a
 * fixed ASCII string, so a non-ASCII letter or digit matches no class. The has* helpers are shared
 * by the scorer and checkComplexity, and each match is logged.
 */
package com.iqiyi.passportsdk.register;

import android.text.TextUtils;

import com.iqiyi.psdk.base.utils.PassportLog;

public class RegisterHelper {

    /**
     * 检测密码强度
     */
    public static int judgePasswdStrength(String password) {
        // Null or empty gives 0, outside the 1 to 3 levels used for real input.
        if (TextUtils.isEmpty(password)){
            return 0;
        }
        int passwordScore = 0;//密码分数
        int passwordStrength = 1; // 密码强度等级
        int inHandPasswdScore = 0;
        int passwdLength = password.length();

        // Length points: 1 to 5 chars give 0, 6 to 10 give 5, 11 to 15 give 10, 16 or more give
        // 25.
        if (passwdLength >= 6 && passwdLength <= 10) { // 得到密码长度得分
            passwordScore += 5;
        } else if (passwdLength >= 11 && passwdLength <= 15) {
            passwordScore += 10;
        } else if (passwdLength > 15) {
            passwordScore += 25;
        }
        PassportLog.d("RegisterHelper", "passwdLength = " + passwdLength + ">>passwdScore = " + passwordScore);

        char passwordChars[] = password.toCharArray();
        boolean containsLetterLower = false; //是否包含小写字母
        boolean containsLetterUpper = false;//是否包含大写字母
        boolean containsDigit = false;  //是否包含数字
        boolean containsSymbol = false;  //是否包含特殊字符
        int digitCount = 0;
        int symbolCount = 0;

        // 判断是否包含大小写字母
        // 得到密码数字的个数
        // 得到密码符号的个数
        for (char passwordChar : passwordChars) {

            // Each char is tested against every class on its own; the counts feed the digit and
            // symbol points, and the flags feed the letter points and the bonus.
            if (hasLowerAlpha(passwordChar)) containsLetterLower = true;
            if (hasUpperAlpha(passwordChar)) containsLetterUpper = true;
            if (hasDigit(passwordChar)) {
                containsDigit = true;
                digitCount++;
            }
            if (hasSpecialChar(passwordChar)) {
                containsSymbol = true;
                symbolCount++;
            }

        }

        int letterPassWdScore = 0;

        // Letter points: both cases give 20, one case gives 10, no letters give 0.
        if (containsLetterLower && containsLetterUpper){
            letterPassWdScore = 20;
        } else if (containsLetterLower || containsLetterUpper) {
            letterPassWdScore = 10;
        }
        passwordScore += letterPassWdScore;
        PassportLog.d("RegisterHelper", "alphaScore = " + letterPassWdScore);
        //得到密码数字的分数
        int digitPassWdScore = 0;
        // Digit points: 1 or 2 digits give 10, 3 or more give 20.
        if (digitCount != 0) {
            if (digitCount == 1 || digitCount == 2) {
                digitPassWdScore = 10;
                passwordScore += 10;
            } else if (digitCount >= 3){
                digitPassWdScore = 20;
                passwordScore += 20;
            }
        }

        PassportLog.d("RegisterHelper", "digitCount = " + digitCount + ">>digitScore = " + digitPassWdScore);

       //得到密码符号的分数
        int symbolPassWdScore = 0;
        // Symbol points: none give 0, one gives 10, two or more give 25.
        if (symbolCount == 0) {

        } else if (symbolCount == 1) {
            symbolPassWdScore = 10;
            passwordScore += 10;
        } else if (symbolCount > 1) {
            symbolPassWdScore = 25;
            passwordScore += 25;
        }
        PassportLog.d("RegisterHelper", "specialCount = " + symbolCount + ">>specialScore = " + symbolPassWdScore);

        // 附加题
        if (containsDigit) {
            // The bonus applies only with a digit: both cases plus a symbol give 5, both cases
            // without one give 0, one case plus a symbol gives 3, one case alone gives 2, and
            // digits with no letters give nothing.
            if (containsLetterLower && containsLetterUpper) {
                if (containsSymbol) {
                    inHandPasswdScore = 5;
                    PassportLog.d("RegisterHelper", "大小写字母、数字和符号 ");
                } else {
                    inHandPasswdScore = 0;
                }
            } else if (containsLetterLower || containsLetterUpper) {
                if (containsSymbol) {
                    inHandPasswdScore = 3;
                    PassportLog.d("RegisterHelper", "字母、数字和符号 ");
                } else {
                    inHandPasswdScore = 2;
                    PassportLog.d("RegisterHelper", "字母和数字");
                }

            }
        }
        PassportLog.d("RegisterHelper", "complementScore = " + inHandPasswdScore);
        passwordScore += inHandPasswdScore;
        PassportLog.d("RegisterHelper", "totalScore = " + passwordScore);
        // A score of 70 or more is level 3, 41 to 69 is level 2, and 40 or less is level 1; the
        // highest possible score is 95. Example "Abcdef12!": length 9 gives 5, both cases 20, two
        // digits 10, one symbol 10, bonus 5, total 50, so level 2.
        if (passwordScore >= 70) { // 密码得分不低于70，密码等级为高
            passwordStrength = 3;


        } else if (passwordScore < 70 && passwordScore > 40) {  // 密码得分在40-70之间，密码等级为中
            passwordStrength = 2;
        } else {
            passwordStrength = 1;
        }

        PassportLog.d("RegisterHelper", "strength = " + passwordStrength);
        return passwordStrength;
    }

    /**
     * Only ASCII letters match.
     */
    public static boolean hasAlpha(char c){
        String source = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        return source.indexOf(c) != -1;
    }

    public static boolean hasUpperAlpha(char c){
        String source = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        if (source.indexOf(c) != -1) {
            PassportLog.d("RegisterHelper", "大写字母>>");
            return true;
        }

        return false;
    }

    public static boolean hasLowerAlpha(char c){

        String source = "abcdefghijklmnopqrstuvwxyz";
        if (source.indexOf(c) != -1){
            PassportLog.d("RegisterHelper", "小写字母>>");
            return true;
        }

        return false;
    }

    public static boolean hasDigit(char c){
        String source = "0123456789";
        if (source.indexOf(c) != -1) {
            PassportLog.d("RegisterHelper", "数字>>");
            return true;
        }

        return false;
    }

    public static boolean hasSpecialChar(char c){
        // The string also holds spaces and a backslash, so both count as special characters.
        String source = "_~!@#$%^&*()_+=|<>,.{}:;][-\\ / ? \"\'";
        if (source.indexOf(c) != -1) {
            PassportLog.d("RegisterHelper", "特殊字符>>");
            return true;
        }

        return false;
    }

    /**
     * source must be non-null. Every [ and ] is removed first, so they pass anywhere; if nothing
     * else remains, the + in the pattern fails, so "[]" gives false.
     */
    public static boolean checkValid(String source) {
        if (source.contains("[")) {
            source = source.replace("[", "");
            PassportLog.d("RegisterHelper", "source length = " + source.length());
        }
        if (source.contains("]")) {
            source = source.replace("]", "");
            PassportLog.d("RegisterHelper", "source length = " + source.length());
        }
        // Inside the class, \\/ is an escaped slash and ;-? is the range from ; to ?. A space or a
        // backslash does not match here, though hasSpecialChar counts both.
        boolean isMatched = source.matches("[A-Za-z0-9\\/_~!@#$%^&*()_+=|<>,.{}:;-?\"\']+");
        if (isMatched) {
            PassportLog.d("RegisterHelper", "有效字符");
        } else {
            PassportLog.d("RegisterHelper", "无效字符");
        }
        return isMatched;
    }
    /**
     * Both bounds are inclusive; null or empty gives false whatever min is.
     */
    public static boolean checkLength(int min, int max, String source) {
        boolean isMatched = false;
        if (!TextUtils.isEmpty(source)) {
            int len = source.length();
            if (len >= min && len <= max) isMatched = true;
        } else {
            isMatched = false;
        }
        if (isMatched) {
            PassportLog.d("RegisterHelper", "密码长度正确");
        } else {
            PassportLog.d("RegisterHelper", "密码必须是6-20位");
        }
        return isMatched;
    }

    /**
     * True when at least two of letter, digit and symbol appear: "abc1" and "abc!" pass, "123" and
     * "!!!" fail, and null or empty gives false.
     */
    public static boolean checkComplexity(String source) {
        if (!TextUtils.isEmpty(source)) {
            char cs[] = source.toCharArray();
            int tmp = 0;
            for (int i = 0; i < cs.length; i++) {
                if (hasAlpha(cs[i])) {
                    tmp = 1;
                    break;
                }
            }
            for (int i = 0; i < cs.length; i++) {
                if (hasDigit(cs[i])) {
                    tmp++;
                    break;
                }
            }
            // A letter plus a digit already makes two, so the symbol scan is skipped.
            if (tmp > 1) {
                return true;
            }
            for (int i = 0; i < cs.length; i++) {
                if (hasSpecialChar(cs[i])) {
                    tmp++;
                    break;
                }
            }
            return tmp > 1 ? true : false;

        } else {
            return false;
        }
    }

}
