/*
 * Turns prices and unit codes into display text. Most formatters take an amount in hundredths and
 * divide it by 100. They pass the result through its String form into a BigDecimal and format it
 * with a DecimalFormat pattern that adds thousands separators and sets how many decimals appear.
 * Formatting failures return an empty string. The remaining helpers map currency and time-unit
 * codes to symbols or string resources.
 */
package com.iqiyi.basepay.util;

import android.content.Context;
import androidx.annotation.NonNull;

import com.iqiyi.basepay.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

public class PriceFormatter {
    /**
     * 获取币种符号，未识别的币种原样返回
     */
    public static String getCurrencySymbol(Context ctx, String unit) {
        if (BaseCoreUtil.isEmpty(unit)) {
            return "";
        }

        // The code is upper-cased and trimmed before matching, yet the final fallback returns the
        // original unit with its spaces and case intact.
        String code = unit.toUpperCase().trim();
        if ("CNY".equals(code)) {
            return "¥";
        } else if ("USD".equals(code)) {
            return "$";
        } else if ("TWD".equals(code)) {
            return "$";
        } else if ("HKD".equals(code)) {
            return "HK$";
        } else if ("JPY".equals(code)) {
            return "円";
        } else if ("GBP".equals(code)) {
            return "￡";
        } else if ("QD".equals(code)) {
            // Only this branch reads resources, so ctx may be null for every other code.
            return ctx.getString(R.string.p_qd_qd);
        } else {
            return unit;
        }
    }

    /**
     * Returns the text before the first digit, so "US$4.99" gives "US$". If the first character is
     * a digit or there is no digit at all, index stays 0 and the result is empty.
     */
    public static String getGoogleCurrencySymbol(String goolgePrice) {
        if (BaseCoreUtil.isEmpty(goolgePrice)) {
            return "";
        }
        int index = 0;
        for (int i = 0; i < goolgePrice.length(); i++) {
            if (goolgePrice.charAt(i) >= '0' && goolgePrice.charAt(i) <= '9') {
                index = i;
                break;
            }
        }

        String unit = goolgePrice.substring(0, index);
        return unit;
    }


    /*
   * 价格转换，元为单位，最多保留六位小数。例：  10.34
   * */
    public static String priceFormat(int value) {
        // For example, 123456 becomes 1234.56 and is shown as "1,234.56". 1000 becomes "10",
        // because optional decimals drop trailing zeros.
        double price = (double) value / (double) 100;
        try {
            String priceText = String.valueOf(price);
            BigDecimal priceBG = new BigDecimal(priceText);
            DecimalFormat format = new DecimalFormat("#,##0.######");
            return format.format(priceBG);
        } catch (Exception e) {
            return "";
        }
    }

    /*
   * 价格转换，元为单位，最多保留两位小数。例：  10.34
   * */
    public static String priceFormatD2(int value) {
        // Shows up to two decimals: 1005 gives "10.05" and 1010 gives "10.1".
        double price = (double) value / (double) 100;
        try {
            String priceText = String.valueOf(price);
            BigDecimal priceBG = new BigDecimal(priceText);
            DecimalFormat format = new DecimalFormat("#,##0.##");
            return format.format(priceBG);
        } catch (Exception e) {
            return "";
        }
    }

    /*
      * 价格转换，元为单位，不保留小数。例：  10
      * */
    public static String priceFormatD3(int value) {
        // DecimalFormat rounds half to even by default, so 1050 (10.5) gives "10" while 1150
        // (11.5) gives "12".
        double price = (double) value / (double) 100;
        try {
            String priceText = String.valueOf(price);
            BigDecimal priceBG = new BigDecimal(priceText);
            DecimalFormat format = new DecimalFormat("#,##0");
            return format.format(priceBG);
        } catch (Exception e) {
            return "";
        }
    }

    /*
     * 价格转换，元为单位，保留两位小数。例：  10.34
     * */
    public static String priceFormatD4(int value) {
        // The fixed .00 pattern keeps zeros, so 1000 gives "10.00" and 123456 gives "1,234.56".
        double price = (double) value / (double) 100;
        try {
            String priceText = String.valueOf(price);
            BigDecimal priceBG = new BigDecimal(priceText);
            DecimalFormat format = new DecimalFormat("#,##0.00");
            return format.format(priceBG);

        } catch (Exception e) {
            return "";
        }
    }

    /*
     * 价格转换，元为单位，保留两位小数。例：  10.34
     * */
    public static String priceFormatD4(long value) {
        // Applies the same two-decimal formatting as the int overload, but takes a long amount.
        double price = (double) value / (double) 100;
        try {
            String priceText = String.valueOf(price);
            BigDecimal priceBG = new BigDecimal(priceText);
            DecimalFormat format = new DecimalFormat("#,##0.00");
            return format.format(priceBG);

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Null or empty src is returned as given, and a divisor of zero or below falls back to 100.
     * Text that is not an int, such as "12.5", yields an empty string. For example, "1234" with
     * divisor 100 gives "12.34".
     */
    public static String priceFormatD4(String src, double divisor) {
        if (BaseCoreUtil.isEmpty(src)) {
            return src;
        }
        if (divisor <= 0.0) {
            divisor = 100.0;
        }
        int value = 0;
        double price = 0.0;
        try {
            value = Integer.parseInt(src);
            price = (double) value / divisor;


            String priceText = String.valueOf(price);
            BigDecimal priceBG = new BigDecimal(priceText);
            DecimalFormat format = new DecimalFormat("#,##0.00");
            return format.format(priceBG);

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 数值除以100取整，0原样返回。
     */
    public static String priceFormatSimple(int value) {
        if (value == 0) {
            return String.valueOf(value);
        }

        // Integer division truncates toward zero, so 199 gives "1" and -150 gives "-1".
        return String.valueOf(value / 100);
    }

    /*
* 价格转换，人民币单位，保留一位小数。例：  10.34->10.3  10.00->10
* */
    public static String priceFormat2(float value) {
        /**小于0.1的价格不做格式化，直接返回*/
        if (value < 0.1) {
            // Values below 0.1, including zero and negatives, skip formatting and come back as the
            // float's plain string; for example, 0.05 gives "0.05".
            return String.valueOf(value);
        }//if
        try {
            // The float's own String form is used, so 10.34f becomes exactly 10.34 before rounding
            // to one decimal and gives "10.3". A whole value such as 10.0 gives "10".
            String priceText = String.valueOf(value);
            BigDecimal priceBG = new BigDecimal(priceText);
            DecimalFormat format = new DecimalFormat("#,##0.#");
            String desPrice = format.format(priceBG);
            String end = ".0";
            if (desPrice.endsWith(end)) {
                desPrice = desPrice.substring(0, desPrice.length() - 3);
            }
            return desPrice;
        } catch (Exception e) {
            return String.valueOf(value);
        }
    }

    public static String priceFormatDouble(int value) {
        if (value == 0) {
            return String.valueOf(value);
        }

        // Unlike priceFormatSimple, this keeps the fraction via the double's string form, so 1050
        // gives "10.5" and 1000 gives "10.0".
        return String.valueOf((double) value / (double) 100);
    }


    public static String getUnit(@NonNull Context context, String unit) {
        if (BaseCoreUtil.isEmpty(unit)) {
            return "";
        }
        // Codes "1" to "7" are matched after trimming, and each maps to a time-unit string
        // resource. Any other code gives an empty string.
        unit = unit.trim();
        if ("1".equals(unit)) {
            return context.getString(R.string.p_day);
        } else if ("2".equals(unit)) {
            return context.getString(R.string.p_month_count);
        } else if ("3".equals(unit)) {
            return context.getString(R.string.p_hour);
        } else if ("4".equals(unit)) {
            return context.getString(R.string.p_min);
        } else if ("5".equals(unit)) {
            return context.getString(R.string.p_sec);
        } else if ("6".equals(unit)) {
            return context.getString(R.string.p_week);
        } else if ("7".equals(unit)) {
            return context.getString(R.string.p_year);
        } else {
            return "";
        }
    }

}
