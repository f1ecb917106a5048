/*
 * Static helpers that turn amounts and codes into display text for the pay pages. Most price
 * formatters take an amount in cents, divide it by 100 (and by a unit where one is given), build a
 * BigDecimal from the quotient's decimal string and format it with a DecimalFormat pattern that
 * uses grouping commas and a varying number of optional fraction digits. The others divide or
 * convert directly. getCurrencySymbol and getUnit map server codes to symbols or string resources.
 */
package org.velreren.android.video.pay.tools;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.velreren.android.video.pay.R;

public class PayPriceTools
{
    public static String getCurrencySymbol(Activity activity, String currencyType, boolean isVodCheckout){
        String symbol = "";

        if(TextUtils.isEmpty(currencyType)){
            symbol = "";
        } else {
            // Matching ignores case and surrounding spaces, so " usd" gives "$"; unmatched codes
            // return currencyType exactly as passed, untrimmed.
            String type = currencyType.toUpperCase().trim();
            if("CNY".equals(type)) {
                // Only CNY depends on isVodCheckout: checkout pages get the bare symbol and other
                // pages get the p_rmb_yuan resource text; activity is read only in this branch and
                // for QD.
                if(isVodCheckout) {
                    symbol = "￥";
                } else {
                    symbol = activity.getString(R.string.p_rmb_yuan);
                }
            } else if("USD".equals(type)) {
                symbol = "$";
            } else if("TWD".equals(type)) {
                symbol = "$";
            } else if("HKD".equals(type)) {
                symbol = "HK$";
            } else if("JPY".equals(type)) {
                symbol = "円";
            } else if("GBP".equals(type)) {
                symbol = "￡";
            } else if("QD".equals(type)) {
                symbol = activity.getString(R.string.p_qd_qd);
            } else {
                symbol = currencyType;
            }
        }

        return symbol;
    }

    /**
     * 格式化数字，每3位一个逗号，精度到小数点后6位，结尾不补0
     * @param amount 单位：分
     * @param unit 除数
     * @return
     */
    public static String priceFormat(int amount, int unit){
        String amount_new = "";
        try {
            //BigDecimal类可以解决数字因精度问题产生的错误
            BigDecimal bd_amount = new BigDecimal(String.valueOf(amount / 100.0 / unit));

            // Up to six fraction digits are printed and trailing zeros are dropped, so 150 cents
            // with unit 1 gives "1.5", not "1.500000".
            NumberFormat fmt = new DecimalFormat("#,##0.######");

            amount_new = fmt.format(bd_amount);
        } catch (Exception e) {
            //这里应该是不会出现异常的，当前方法也不提供统计日志功能
        }
        return amount_new;
    }

    public static String priceFormat(Long amount){
        String amount_new = "";
        // Unlike the int overload, a formatting failure here falls back to the raw quotient rather
        // than an empty string.
        if(amount == 0) {
            amount_new = String.valueOf(amount);
        } else {
            try {
                BigDecimal bd_amount = new BigDecimal(String.valueOf(amount / 100.0));

                NumberFormat fmt = new DecimalFormat("#,##0.######");

                amount_new = fmt.format(bd_amount);
            } catch (Exception e) {
                amount_new = String.valueOf(amount / 100.0);
            }
        }
        return amount_new;
    }

    /**
     * 格式化数字，每3位一个逗号，精度到小数点后2位，结尾不补0
     * @param amount 单位：分
     * @param unit 除数
     * @return
     */
    public static String priceFormatD2(int amount, int unit){
        String amount_new = "";
        try {
            // At most two fraction digits, rounded by DecimalFormat's default half-even mode:
            // 123456 cents with unit 1 gives "1,234.56" and 100050 gives "1,000.5"; a unit of 0
            // again yields an empty string.
            BigDecimal bd_amount = new BigDecimal(String.valueOf(amount / 100.0 / unit));

            NumberFormat fmt = new DecimalFormat("#,##0.##");

            amount_new = fmt.format(bd_amount);
        } catch (Exception e) {
            //这里应该是不会出现异常的，当前方法也不提供统计日志功能
        }
        return amount_new;
    }

    /**
     * 格式化数字，每3位一个逗号，精度到个位
     * @param amount 单位：分
     * @param unit 除数
     * @return
     */
    public static String priceFormatD3(int amount, int unit){
        String amount_new = "";
        try {
            BigDecimal bd_amount = new BigDecimal(String.valueOf(amount / 100.0 / unit));

            // No fraction digits, so the value is rounded half-even rather than cut: 123456 cents
            // with unit 1 gives "1,235".
            NumberFormat fmt = new DecimalFormat("#,##0");

            amount_new = fmt.format(bd_amount);
        } catch (Exception e) {
            //这里应该是不会出现异常的，当前方法也不提供统计日志功能
        }
        return amount_new;
    }

    /**
     * 格式化数字，分转为整数元，舍去小数部分
     * @param amount 单位：分
     * @return
     */
    public static String priceFormatSimple(int amount){
        String amount_new;
        if(amount == 0) {
            amount_new = String.valueOf(amount);
        } else {
            // Integer division drops the fraction: 199 cents gives "1" and 99 gives "0".
            amount_new = String.valueOf(amount / 100);
        }
        return amount_new;
    }

    /**
     * 格式化数字，保留小数点后1位
     */
    public static String priceFormat2( float amount){
        String amount_new = "";
        // Values below 0.1, including zero and negatives, skip formatting and use Float.toString,
        // so 0.05f prints as "0.05"; larger values keep one fraction digit, so 1234.56f becomes
        // "1,234.6".
        if(amount < 0.1) {
            amount_new = String.valueOf(amount);
        } else {
            try {
                // The BigDecimal is built from the float's shortest decimal string, so formatting
                // starts from 1234.56 and not from the float's exact binary value.
                BigDecimal bd_amount = new BigDecimal(String.valueOf(amount));

                NumberFormat fmt = new DecimalFormat("#,##0.#");

                amount_new = fmt.format(bd_amount);
                if(amount_new.endsWith(".0")) {
                    amount_new = amount_new.substring(0,amount_new.length() - 3);
                }
            } catch (Exception e) {
                amount_new = String.valueOf(amount);
            }
        }
        return amount_new;
    }

    public static String priceFormatDouble(int amount){
        // Zero gives "0" instead of the "0.0" that 0 / 100.0 would print; otherwise
        // Double.toString prints the quotient without grouping, so 100 gives "1.0" and 150 gives
        // "1.5".
        if(amount == 0) {
            return String.valueOf(amount);
        } else {
            return String.valueOf(amount / 100.0);
        }
    }

    public static String priceFormatDouble(long amount){
        if(amount == 0) {
            return String.valueOf(amount);
        } else {
            return String.valueOf(amount / 100.0);
        }
    }

    /**
     * 根据单位类型（1-7）返回对应的时间单位文字
     * @param renewPayType
     * @return
     */
    public static String getUnit(Context context, String renewPayType, boolean isVodCheckout){
        String unit;
        // The code is trimmed before matching, so " 2 " counts as month; values outside 1 to 7
        // give an empty string. Only 2 depends on isVodCheckout, which chooses p_month_count over
        // p_month.
        if(TextUtils.isEmpty(renewPayType)){
            unit = "";
        } else {
            renewPayType = renewPayType.trim();
            if ("1".equals(renewPayType)) {
                unit = context.getString(R.string.p_day);
            } else if ("2".equals(renewPayType)) {
                if(isVodCheckout) {
                    unit = context.getString(R.string.p_month_count);
                } else {
                    unit = context.getString(R.string.p_month);
                }
            } else if ("3".equals(renewPayType)) {
                unit = context.getString(R.string.p_hour);
            } else if ("4".equals(renewPayType)) {
                unit = context.getString(R.string.p_min);
            } else if ("5".equals(renewPayType)) {
                unit = context.getString(R.string.p_sec);
            } else if ("6".equals(renewPayType)) {
                unit = context.getString(R.string.p_week);
            } else if ("7".equals(renewPayType)) {
                unit = context.getString(R.string.p_year);
            } else {
                unit = "";
            }
        }
        return unit;
    }
}
