/*
 * Static helpers with no shared state. One finds a BuyData entry by type, two turn an amount in
 * fen into a yuan string, one styles a string in two text appearances split at its last "(", and
 * one formats the current time moved forward by a count of days, months or hours.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.buyinfo;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import org.velreren.basecore.utils.StringUtils;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

public class BuyUtils {
    /**
     * Scans mBuyDataList in order and returns the first entry whose type matches, so with
     * duplicate types later entries are never returned. Returns null when buyInfo or its list is
     * null or nothing matches.
     */
    public static BuyData findBuyData(int type, BuyInfo buyInfo) {
        if (buyInfo != null && buyInfo.mBuyDataList != null) {
            for (BuyData buyData: buyInfo.mBuyDataList) {
                if (type == buyData.type) {
                    return buyData;
                }
            }
        }
        return null;
    }

    //转分为元，保留一个小数点
    public static String formatYuanText(int fen) {
        // Whole amounts print without decimals and others with exactly one: 1500 gives "15" and
        // 1550 gives "15.5". DecimalFormat follows the default locale, so the decimal separator
        // can differ.
        return fen % 100 == 0 ? String.valueOf(fen / 100) : new DecimalFormat("0.0").format((double) fen*1.0/100);
    }

    public static String formatYuan(int fen) {
        // Same computation as formatYuanText, so both give the same string for every input.
        return fen % 100 == 0 ? String.valueOf(fen / 100) : new DecimalFormat("0.0").format((double) fen*1.0/100);
    }

    /* Build a two tone text: the part before the last "(" gets the first style, the rest the second */
    public static SpannableString buildTwoToneText(Context context, String text, int fristStyleID, int secondStyleID) {
        SpannableString twoToneText = null;
        // Null or empty text returns null rather than an empty SpannableString.
        if (!TextUtils.isEmpty(text)) {
            twoToneText = new SpannableString(text);
            int len = text.length();
            int innerStartIndex = text.lastIndexOf("(");
            // An index of 0 or -1 leaves the text unstyled, so a string starting with "(" or
            // without one gets no spans. For "VIP 30(save 5)" the "(" is at 6, so 0–6 takes the
            // first style and 6–14 the second.
            if (innerStartIndex > 0 && innerStartIndex < len) {
                twoToneText.setSpan(new TextAppearanceSpan(context, fristStyleID), 0, innerStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                twoToneText.setSpan(new TextAppearanceSpan(context, secondStyleID), innerStartIndex, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return twoToneText;
    }

    /**
     * 返回未来某天日期

     */
    public static String formatFutureTime(String days, String buyStatus) {
        // Any other buyStatus, including null, adds nothing and returns the current time. Month
        // steps use Calendar's clamping, so one month after Jan 31 lands on the last day of
        // February. Output is in the default time zone, in 24-hour form, to the minute.
        Calendar calendar = Calendar.getInstance();
        //如果是在未来多天，要用到calendar的add()方法，在现在的时间上加上要加的天数
        //applyPeriodType 时间单位类型，用于计算过期时间, 1-天, 2-月, 3-小时
        if ("1".equals(buyStatus)) {
            calendar.add(Calendar.DATE, StringUtils.toInt((Object) days, 0));
        } else if ("2".equals(buyStatus)) {
            calendar.add(Calendar.MONTH, StringUtils.toInt((Object) days, 0));
        } else if ("3".equals(buyStatus)) {
            calendar.add(Calendar.HOUR_OF_DAY, StringUtils.toInt((Object) days, 0));
        }
        Date date = calendar.getTime();
        //这里可以改写成自己需要的日期格式
        SimpleDateFormat SimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return SimpleDateFormat.format(date);
    }

}
