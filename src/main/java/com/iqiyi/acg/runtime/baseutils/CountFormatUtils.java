/*
 * Turns counts into short text with the 万 (10,000) and 亿 (100,000,000) suffixes, seconds into
 * clock text, and a count plus a unit into styled text. The variants differ in thresholds, decimal
 * places and rounding. Most use DecimalFormat with RoundingMode.DOWN, so they truncate rather than
 * round, and formatCountRounded is the one that rounds half up. The String-taking methods parse
 * first and fall back to their input when parsing fails.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class CountFormatUtils {

	/**
	 * Truncates to at most one decimal and drops a zero fraction. Example: 123456 gives 12.3456,
	 * which becomes "12.3万". 10000 gives "1万", and 150000000 gives "1.5亿". Zero and negatives give
	 * "0".
	 */
	public static String formatCount(long count){
		DecimalFormat format = new DecimalFormat("0.#");
		format.setRoundingMode(RoundingMode.DOWN);
		if(count <= 0){
			return "0";
		}else if(count < 10000){
			return count + "";
		}else if(count < 100000000){
			return format.format(count / 10000.0) + "万";
		}else {
			return format.format(count / 100000000.0) + "亿";
		}
	}

	/** Same as {@link #formatCount(long)}. */
	public static String format(long count) {
		return formatCount(count);
	}

	/** Same as {@link #formatCount(long)}. */
	public static String formatNumber(long count) {
		return formatCount(count);
	}

	/** Same as {@link #formatCount(long)}. */
	public static String formatLongCount(long count) {
		return formatCount(count);
	}

	/** Same as {@link #formatCount(long)}. */
	public static String formatViewCount(long count) {
		return formatCount(count);
	}

	public static String formatCountShort(long count) {
		// Negatives come back unchanged. Example: 12345 gives "1.2万" and 10000 gives "1.0万" (the
		// "#.0" pattern keeps the zero). From 100000 the integer part only: 2345678 gives "234万".
		// From 10,000,000 the text is fixed.
		if(count < 10000) return String.valueOf(count);
		if(count < 100000) {
			DecimalFormat format = new DecimalFormat("#.0");
			format.setRoundingMode(RoundingMode.DOWN);
			return format.format(count / 10000.0) + "万";
		}
		if(count < 10000000) return (count / 10000) + "万";
		return "999+万";
	}

	/**
	 * 格式化计数
	 */
	public static String formatCountCompact(long count) {
		// Integer arithmetic only. The remainder below the unit gives one truncated digit, shown
		// only if it is at least a tenth of the unit. Example: 12345 has remainder 2345, so
		// "1.2万", while 10500 has remainder 500, so "1万".
		if(count < 10000) return String.valueOf(count);
		if(count < 100000000) {
			long divide = count % 10000;
			if(divide < 1000) return (count / 10000) + "万";
			return (count / 10000) + "." + (divide / 1000)+ "万";
		}
		long divide = count % 100000000;
		if(divide < 10000000) return (count / 100000000) + "亿";
		return (count / 100000000) + "." + (divide / 10000000)+ "亿";
	}

	public static String formatCountLarge(long num) {
		if (num <= 0) {
			return "0";
		}
		// Uses <=, so 10000 itself stays "10000".
		if (num <= 10000) {
			return num + "";
		}
		DecimalFormat format = new DecimalFormat("0.#");
		format.setRoundingMode(RoundingMode.DOWN);
		if (num < 10000000) {
			return format.format(num / 10000.0) + "万";
		}
		// There is no 亿 tier, so 1,000,000,000 gives "100千万".
		return format.format(num / 10000000.0) + "千万";
	}

	public static String formatCountTwoDecimals(long count){
		// Always two decimals, truncated. Example: 12345 gives "1.23万" and 10000 gives "1.00万".
		DecimalFormat format = new DecimalFormat("0.00");
		format.setRoundingMode(RoundingMode.DOWN);
		if(count <= 0){
			return "0";
		}else if(count < 10000){
			return count + "";
		}else if(count < 100000000){
			return format.format(count / 10000.0) + "万";
		}else {
			return format.format(count / 100000000.0) + "亿";
		}
	}
	public static String formatDuration(long seconds) {
		// Example: 125 gives "02:05" and 3725 gives "01:02:05". Hours are not wrapped at 24.
		if(seconds < 3600){
			long s1 = seconds / 60;
			long s2 = seconds % 60;
			return String.format("%02d:%02d", s1, s2);
		}else {
			long s1 = seconds / 3600;
			long s2 = (seconds % 3600) / 60;
			long s3 = seconds % 60;
			return String.format("%02d:%02d:%02d", s1, s2, s3);
		}
	}

	public static String formatCountOneDecimal(long count) {
		DecimalFormat format = new DecimalFormat("#.0");
		format.setRoundingMode(RoundingMode.DOWN);
		if(count <= 0){
			return "0";
		}

		if(count < 10000){
			return count + "";
		}else if(count < 100000000){
			return format.format(count / 10000.0) + "万";
		}else {
			return format.format(count / 100000000.0) + "亿";
		}
	}

	/**
	 * 四舍五入，转换为万
	 */
	public static String formatCountRounded(long count) {
		// Rounds half up to one decimal of 万 below 1,000,000, then to whole 万. Example: 12550
		// gives round(12.55) = 13, then 1.3, so "1.3万". 1234567 gives "123万". NumberFormat follows
		// the default locale, so the separator may differ by device.
		if(count < 10000) return String.valueOf(count);
		if(count < 1000000) {
			NumberFormat format = NumberFormat.getInstance();
			format.setMaximumFractionDigits(1);
			return format.format(Math.round(count * 10.0 / 10000.0) / 10.0f) + "万";
		}
		return (Math.round(count / 10000.0)) +"万";
	}

	public static String formatCountString(String strCount) {
		try {
			// An empty string gives "0", and unparsable text is returned as given.
			if(TextUtils.isEmpty(strCount))
				strCount = "0";
			else {
				long count = Long.parseLong(strCount);
				strCount = formatCountTwoDecimals(count);
			}
		} catch (Exception e) {
		}

		return strCount;
	}

	public static String formatDurationString(String duration){
		try {
			// A null or non-numeric input comes back unchanged.
			long seconds = Long.parseLong(duration);
			duration = formatDuration(seconds);
		} catch (Exception e) {
		}
		return duration;
	}

	public static SpannableString formatCountSpan(Long count, String unit) {

		if (null == count) {
			count = 0l;
		}

		DecimalFormat format = new DecimalFormat("0.#");
		format.setRoundingMode(RoundingMode.DOWN);
		StringBuilder sb = new StringBuilder();
		// unitLength counts the characters at the end to style: the unit plus one for the 万 or 亿
		// suffix. Example: 23456 with unit "次" gives "2.3万次", and its last two characters are
		// styled.
		int unitLength = 0;
		if (!TextUtils.isEmpty(unit)) {
			unitLength = unitLength + unit.length();
		} else {
			unit = "";
		}
		if (count <= 0) {
			sb.append("0");
			sb.append(unit);
		} else if (count < 10000) {
			sb.append(count);
			sb.append(unit);
		} else if (count < 100000000) {
			sb.append(format.format(count / 10000.0));
			sb.append("万");
			sb.append(unit);
			unitLength = unitLength + 1;
		} else {
			sb.append(format.format(count / 100000000.0));
			sb.append("亿");
			sb.append(unit);
			unitLength = unitLength + 1;

		}
		SpannableString spannableString = new SpannableString(sb);
		// Both spans cover only the suffix. When there is no unit and no 万 or 亿, unitLength is 0
		// and the range is empty.
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#66000000")),
				spannableString.length() - unitLength,
				spannableString.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The size is 12, in dp because the dip flag is true.
		spannableString.setSpan(new AbsoluteSizeSpan(12, true),
				spannableString.length()  - unitLength,
				spannableString.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;

	}

	public static String formatCountBoxed(Integer number) {
		BigDecimal result;
		if (number != null) {
			if (number < 10000) {
				return String.valueOf(number);
			} else if (number < 100000000) {
				// Scale 1 with ROUND_DOWN always prints one decimal. Example: 12345 gives "1.2万"
				// and 10000 gives "1.0万". Null gives "0", and negatives come back unchanged.
				result = new BigDecimal(number).divide(new BigDecimal("10000")
						, 1, BigDecimal.ROUND_DOWN);
				return result + "万";
			} else {
				result = new BigDecimal(number).divide(new BigDecimal("100000000")
						, 1, BigDecimal.ROUND_DOWN);
				return result + "亿";
			}
		}
		return "0";
	}
}
