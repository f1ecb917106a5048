/*
 * Divides an integer amount by 100 and by a count, then formats it with thousands grouping and at
 * most two decimals, dropping trailing zeros.
 */
package com.velreren.financesdk.forpay.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 精确的格式化输出Price（保留小数点后两位，如果小数点后为零，则保留整数）
 */
public class PriceFormatter {
    public static String priceFormatD2(int priceIn_F, int number) {
        // Examples: (12345, 1) gives "123.45" and (100000, 2) gives "500". A count of 0 gives
        // Infinity, which BigDecimal rejects, so the result is "".
        double priceIn_Y = (double) priceIn_F / 100D / (double)number;
        try{
            String sprice = String.valueOf(priceIn_Y);
            BigDecimal bigDecimal = new BigDecimal(sprice);
            DecimalFormat parttern = new DecimalFormat("#,##0.##");
            return parttern.format(bigDecimal);
        }catch (Exception e){
            return "";
        }
    }
}
