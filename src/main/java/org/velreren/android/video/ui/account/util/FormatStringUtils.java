/*
 * Masks phone numbers and email addresses for display and turns a seconds timestamp into a
 * readable date; each static method stands alone, with no shared state.
 */
package org.velreren.android.video.ui.account.util;

import android.text.TextUtils;

import com.iqiyi.passportsdk.utils.ScreenCapture;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatStringUtils {

	/**
	 * An empty number gives ""; under six characters the number is shown whole, otherwise the four
	 * middle characters become stars, e.g. eleven digits give left=(11-4)/2=3, keeping the first
	 * three and the last four.
	 */
	public static String getFormatNumber(String areaCode, String phoneNumber) {
		if (TextUtils.isEmpty(phoneNumber)) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(areaCode)) {
			builder.append("+").append(areaCode).append(" "); 
		}
		int length = phoneNumber.length();
		if (length < 6) {
			return builder.append(phoneNumber).toString();
		}
		int left = (length - 4) / 2;
		String head = phoneNumber.substring(0, left);
		String foot = phoneNumber.substring(left + 4, length);
		return builder.append(head).append("****").append(foot).toString();
	}

	public static String getFormatEmail(String account) {
		if (ScreenCapture.isEmail(account)) {
			String[] emailString = account.split("@");
			int len = emailString[0].length();
			if (len == 2) {
				return new StringBuilder(
						emailString[0].substring(0, 1))
						.append("*").append("@")
						.append(emailString[1])
						.toString();
			} else if (len > 2) {
				StringBuilder builder = new StringBuilder(
						emailString[0].substring(0, 1));
				for (int i = 0; i < len - 2; i++) {
					builder.append("*");
				}
				return builder.append(
						emailString[0].substring(len-1, len+0))
						.append("@")
						.append(emailString[1])
						.toString();
			}
		}
		return account;
	}
	
	public static String formatTime(int time) {
		// Casting before multiplying keeps the seconds-to-milliseconds step in long range, since
		// 3,000,000 times 1000 overflows an int; the pattern below uses the device's default time
		// zone.
		Date date = new Date((long)time * 1000);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		return simpleDateFormat.format(date);
	}
}
