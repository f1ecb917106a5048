/*
 * Turns integer fen amounts, amount strings and floats into display text, and currency codes into
 * display symbols. The numeric paths go through BigDecimal and DecimalFormat with English symbols,
 * so grouping uses commas and decimals use a dot whatever the device locale. Failures return an
 * empty string or the raw value instead of throwing.
 */
package com.iqiyi.basepay.util;

import android.content.Context;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import com.iqiyi.psdk.base.utils.StringUtils2;

public class MoneyFormat {
  /**
   * The code is trimmed and upper-cased only for matching. CNY gives the yuan sign and QD its own
   * label, while any other value is returned exactly as passed in, untrimmed.
   */
  public static String formatCurrencySymbol(Context context, String value) {
    if (StringUtils2.isEmpty(value)) {
      return "";
    }
    String code = value.toUpperCase();
    code = code.trim();
    if (!"CNY".equals(code)) {
      if ("QD".equals(code)) {
        value = "奇豆";
      }
    } else {
      value = "¥";
    }
    return value;
  }

  /**
   * Divides fen by 100 and drops trailing zeros: 12345 gives "123.45", 12300 gives "123" and
   * 123456789 gives "1,234,567.89".
   */
  public static String formatFenWithDecimals(int value) {
    try {
      BigDecimal decimal=new BigDecimal(String.valueOf(((double) value) / 100d));
      return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(decimal);
    } catch (Exception e) {
    }
    return "";
  }

  /**
   * Rounds to whole units with DecimalFormat's default HALF_EVEN mode, so 12250 gives "122" and
   * 12350 gives "124".
   */
  public static String formatFenNoDecimal(int value) {
    try {
      BigDecimal decimal=new BigDecimal(String.valueOf(((double) value) / 100d));
      return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(decimal);
    } catch (Exception e) {
    }
    return "";
  }

  /**
   * Keeps two decimals: 1999 gives "19.99" and 100000 gives "1,000.00".
   */
  public static String formatFenTwoDecimals(long value) {
    try {
      BigDecimal decimal=new BigDecimal(String.valueOf(((double) value) / 100d));
      return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(decimal);
    } catch (Exception e) {
    }
    return "";
  }

  /**
   * Divides by segmentDecimal, or by 100 when it is zero or negative: "1500" with 0 gives "15.00",
   * and with 1000 gives "1.50". An empty value is returned unchanged, and a non-integer string
   * fails parseInt and yields "".
   */
  public static String formatAmount(String value, double segmentDecimal) {
    if (StringUtils2.isEmpty(value)) {
      return value;
    }
    try {
      final double dividend = segmentDecimal <= 0 ? 100.0d : segmentDecimal;
      int big = Integer.parseInt(value);
      BigDecimal bigDecimal = new BigDecimal(String.valueOf(big / dividend));
      String pattern = "#,##0.00";
      DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH);
      DecimalFormat df = new DecimalFormat(pattern, symbols);
      return df.format(bigDecimal);
    } catch (Exception e) {
    }
    return "";
  }

  public static String formatFloat(float value) {
    // Values under 0.1, negatives included, skip formatting and keep Java's own float text.
    if (value < 0.1) {
      return String.valueOf(value);
    }
    try {
      BigDecimal decimal=new BigDecimal(String.valueOf(value));
      String text = new DecimalFormat("#,##0.#", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(decimal);
      if (text.endsWith(".0")) {
        text = text.substring(0, text.length() - 3);
      }
      return text;
    } catch (Exception e) {
      return String.valueOf(value);
    }

  }

  /**
   * An empty symbol yields "". The yuan sign gets 元 after the amount, and any other symbol goes in
   * front, so "$" with 1999 gives "$19.99".
   */
  public static String formatPrice(Context context, String currencySymbol, int value) {
    if (StringUtils2.isEmpty(currencySymbol)) {
      return "";
    }
    String price= formatFenWithDecimals(value);
    if ("¥".equals(currencySymbol) || "".equals(currencySymbol)) {
      price += "元";
    } else {
      price = currencySymbol + price;
    }
    return price;
  }
}
