package com.iqiyi.basefinance.utils;

import java.math.BigDecimal;

/**
 * Fen written as yuan with two decimals and no grouping, as the amount field takes it back
 * (12345 gives "123.45", 5 gives "0.05").
 */
public class MoneyUtils {

    public static String formatMoney(long fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    /**
     * Fen divided by unit, written as yuan with up to two decimals and thousands grouped
     * (1999 gives "19.99", 1000 gives "10", 123456 gives "1,234.56").
     */
    public static String fenToYuan(int fen, int unit) {
        java.text.DecimalFormat format = new java.text.DecimalFormat("#,##0.##");
        return format.format(BigDecimal.valueOf(fen).movePointLeft(2)
                .divide(BigDecimal.valueOf(unit), 2, java.math.RoundingMode.HALF_UP));
    }
}
