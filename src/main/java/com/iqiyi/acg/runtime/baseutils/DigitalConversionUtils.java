/*
 * Turns counts into short Chinese display strings using 万 (ten thousand), 千万 (ten million) and 亿
 * (hundred million), truncating extra digits rather than rounding. Each method has its own
 * thresholds and decimal pattern.
 */
package com.iqiyi.acg.runtime.baseutils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class DigitalConversionUtils {
    /**
     * 若返回string是1-9999那么就是具体数字
     * 1W-10W的用xx.x万代替
     * 10W-1000W用x万代替
     * 更大的用999+万代替
     */
    public static String formatCommentNumber(long commentNum) {
        String result;

        if (commentNum < 10000) {
            result = String.valueOf(commentNum);
        } else if (commentNum < 100000) {
            DecimalFormat df = new DecimalFormat("#.0");
            df.setRoundingMode(RoundingMode.DOWN);
            // RoundingMode.DOWN truncates: 12,345 gives 1.2345 and so "1.2万", and 99,999 gives
            // "9.9万".
            result = df.format(commentNum / 10000.0) + "万";
        } else if (commentNum < 10000000) {
            // Integer division drops the fraction: 1,234,567 becomes "123万".
            result = commentNum / 10000 + "万";
        } else {
            result = "999+万";
        }
        return result;
    }

    public static String formatVideoPlayAmount(long number) {
        DecimalFormat df = new DecimalFormat("#.0");
        df.setRoundingMode(RoundingMode.DOWN);

        if (number <= 0) {
            return "0";
        } else if (number < 10000) {
            return number + "";
        } else if (number < 100000000) {
            return df.format(number / 10000d) + "万";
        } else {
            return df.format(number / 100000000d) + "亿";
        }
    }

    public static String formatLBookWordCount(long number) {
        String text;
        if (number <= 0){
            text =  "0";
        } else if (number <= 10000){
            // Exactly 10,000 still prints as a plain number; only larger counts switch to 万.
            return number + "";
        } else {
            // "0.#" omits a zero decimal, so 20,000 gives "2万" while 25,500 gives "2.5万".
            DecimalFormat df = new DecimalFormat("0.#");
            df.setRoundingMode(RoundingMode.DOWN);

            if (number < 10_000_000){
                text = df.format(number / 10000.0) + "万";
            } else {
                // e.g. 12,345,678 / 10,000,000 = 1.2345678, truncated to "1.2千万".
                text = df.format(number / 10_000_000.0) + "千万";
            }
        }
        return text;
    }

    public static String formatComicPopularValue(long value){
        String text;
        DecimalFormat df = new DecimalFormat("0.#");
        df.setRoundingMode(RoundingMode.DOWN);

        if (value <= 0) {
            text = "0";
        } else if (value < 10000) {
            text = value + "";
        } else if (value < 100000000) {
            // Unlike the "#.0" pattern in formatVideoPlayAmount, this pattern drops a zero
            // decimal: 30,000 gives "3万" rather than "3.0万".
            text = df.format(value / 10000d) + "万";
        } else {
            text = df.format(value / 100000000d) + "亿";
        }
        return text;
    }
}
