package com.iqiyi.basefinance.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts in fen written as yuan for the amount fields: divided by unit, up to two decimals, no
 * grouping (the field takes the text back), e.g. 1999 gives "19.99", 1000 gives "10".
 */
public class PriceFormatter {

    public static String formatPrice(int fen, int unit) {
        BigDecimal yuan = BigDecimal.valueOf(fen).movePointLeft(2)
                .divide(BigDecimal.valueOf(unit), 2, RoundingMode.HALF_UP).stripTrailingZeros();
        return yuan.scale() < 0 ? yuan.setScale(0).toPlainString() : yuan.toPlainString();
    }
}
