/*
 * Cleans text by regular replacements and repeated regex matching. Line breaks and tabs can be
 * stripped, whitespace runs collapsed to two spaces, or overlong runs of spaces and line breaks
 * shortened one character at a time through trimCertainCharAtIndex. Null or empty input is always
 * returned unchanged.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFilterUtils {

    // 连续的11个及以上空格空白的匹配
    private static final Pattern sMultiSpacePattern = Pattern.compile("[\\t ]{11}");
    // 连续的5个及以上换行空白的匹配
    private static final Pattern sMultiReturnPatternWithPrefix = Pattern.compile("[\\f\\r\\n]{5}");
    // 连续的4个及以上换行空白的匹配
    private static final Pattern sMultiReturnPatternWithNoPrefix = Pattern.compile("[\\f\\r\\n]{4}");
    // 句首或句尾连续的任何空白字符
    private static final Pattern getsMultiBoundSpacePattern = Pattern.compile("/(^\\s*)|(\\s*$)");

    /**
     * 生成无空行字符串
     *
     * @param src             输入字符串
     * @param clearBoundSpace 是否清除头尾的无效空格
     * @return 输出字符串
     */
    public static String generateStringWithoutEmptyLine(String src, boolean clearBoundSpace) {
        String res = src;
        if (!TextUtils.isEmpty(src)) {
            // Removes every \n, \r, \t and \f but keeps ordinary spaces, so lines are joined
            // directly; "a\n\nb" becomes "ab". trim then drops leading and trailing characters at
            // or below U+0020.
            res = res.replace("\n", "").replace("\r", "").replace("\t", "").replace("\f", "");
            if (clearBoundSpace) {
                res = res.trim();
            }
        }
        return res;
    }

    /**
     * 多个连续的空白替换为两个空格
     *
     * @param src 输入
     * @return 输出
     */
    public static String filterByDoubleSpace(String src) {
        String res = src;
        if (!TextUtils.isEmpty(src)) {
            // Any run of two or more whitespace characters, line breaks included, becomes exactly
            // two spaces; "a \n\n b" becomes "a  b", and a single whitespace character is kept.
            res = src.replaceAll("\\s{2,}", "  ");
        }
        return res;
    }

    /**
     * 根据规则过滤源字符串
     *
     * @param src            输入字符串
     * @param clearBigReturn 是否压缩连续换行
     * @param clearBigSpace  头尾是否清除空白
     * @return 输出
     */
    public static String filterStringByStrategy(String src, boolean clearBigReturn, boolean clearBigSpace) {
        CharSequence res = src;
        if (!TextUtils.isEmpty(src)) {
            Matcher matcher = sMultiSpacePattern.matcher(src);
            // Each pass deletes the last character of the first 11-character tab/space run and
            // rescans from the start because the text changed. A run of 13 therefore ends at 10
            // characters, and tabs and spaces count together in one run.
            while (matcher.find()) {
                res = trimCertainCharAtIndex(matcher.end(), res);
                matcher = sMultiSpacePattern.matcher(res);
            }
            if (clearBigReturn) {
                // The same shortening for line-break characters: any run of 4 or more ends at 3,
                // and "\r\n" counts as two characters.
                matcher = sMultiReturnPatternWithNoPrefix.matcher(res);
                while (matcher.find()) {
                    res = trimCertainCharAtIndex(matcher.end(), res);
                    matcher = sMultiReturnPatternWithNoPrefix.matcher(res);
                }
                matcher = sMultiReturnPatternWithPrefix.matcher(res);
                while (matcher.find()) {
                    res = trimCertainCharAtIndex(matcher.end(), res);
                    matcher = sMultiReturnPatternWithPrefix.matcher(res);
                }
            }
            // toString in both branches makes res a String for the cast on return. clearBigSpace
            // also trims leading and trailing whitespace.
            if (clearBigSpace) {
                res = res.toString().trim();
            } else {
                res = res.toString();
            }
        }
        return (String) res;
    }

    /**
     * 除去指定位置的尾部字符
     *
     * @param index 指定位置
     * @param src   输入
     * @return 输出
     */
    private static CharSequence trimCertainCharAtIndex(int index, CharSequence src) {
        CharSequence out = src;
        // The guard keeps index within 1..length so that index - 1 is a valid position. The
        // character at index - 1 is removed; given matcher.end(), that is the match's last
        // character. For example, "abc" with index 2 becomes "ac".
        if (!TextUtils.isEmpty(src) && src.length() >= index && index >= 1) {
            out = src.subSequence(0, index - 1).toString() + src.subSequence(index, src.length());
        }
        return out;
    }
}
