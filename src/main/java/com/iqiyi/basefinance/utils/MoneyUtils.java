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
}
