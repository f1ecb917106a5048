/*
 * Normalises whitespace in display text. removeLineBreaks deletes line-break, tab and form-feed
 * characters, collapseSpaces squeezes whitespace runs, and cleanText shortens long runs of spaces
 * or line breaks one character at a time. Null or empty input is returned unchanged.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextCleaner {
  private static final Pattern spacePattern = Pattern.compile("[\\t ]{11}");
  private static final Pattern newlinePattern5 = Pattern.compile("[\\f\\r\\n]{5}");
  private static final Pattern newlinePattern4 = Pattern.compile("[\\f\\r\\n]{4}");

  /**
   * 清除换行符号
   * @param isTrim 是否去掉首尾空白
   */
  public static String removeLineBreaks(String source, boolean isTrim) {
    if (!TextUtils.isEmpty(source)) {
      source = source.replace("\n", "").replace("\r", "").replace("\t", "").replace("\f", "");
      if (isTrim) {
        source = source.trim();
      }
    }
    return source;
  }

  /**
   * 把字符串中两个及以上的连续空白转变为两个空格
   * @param source 字符串
   */
  public static String collapseSpaces(String source) {
    if (!TextUtils.isEmpty(source)) {
      // Any run of two or more whitespace characters, newlines included, becomes exactly two
      // spaces, so "a\n\n\tb" becomes "a  b".
      source =  source.replaceAll("\\s{2,}","  ");
    }
    return source;
  }

  private static final Pattern startSpace = Pattern.compile("/(^\\s*)|(\\s*$)");
  /**
   * 清除段落中11连续空格
   * 段落中4连续换号
   * 段落中5连续换行
   */
  public static String cleanText(String source, boolean removeNewLines,boolean isTrim) {
    if (!TextUtils.isEmpty(source)) {
      Matcher spaceMatcher = spacePattern.matcher(source);
      CharSequence input = source;
      // Each pass deletes the last character of the first 11-character tab/space run and then
      // rescans, so a run of 15 shrinks to 10.
      while (spaceMatcher.find()) {
        input = removeCharAt(spaceMatcher.end(), input);
        spaceMatcher = spacePattern.matcher(input);
      }
      if (removeNewLines) {
        // Line-break runs of four or more are cut down to three in the same way.
        Matcher newLineMatcher = newlinePattern4.matcher(input);
        while (newLineMatcher.find()) {
          input = removeCharAt(newLineMatcher.end(), input);
          newLineMatcher = newlinePattern4.matcher(input);
        }
        newLineMatcher = newlinePattern5.matcher(input);
        while (newLineMatcher.find()) {
          input = removeCharAt(newLineMatcher.end(), input);
          newLineMatcher = newlinePattern5.matcher(input);
        }
      }
      source = input.toString();
      if (isTrim) {
        source = source.trim();
      }
    }
    return source;
  }

  private static CharSequence removeCharAt(int pos, CharSequence input) {
    if (!TextUtils.isEmpty(input) && input.length() >= pos && pos >= 1) {
      // Removes the character at index pos - 1, the last character of a match ending at pos; an
      // out-of-range pos returns the input untouched.
      return input.subSequence(0, pos - 1).toString() + input.subSequence(pos, input.length());
    } else {
      return input;
    }
  }
}
