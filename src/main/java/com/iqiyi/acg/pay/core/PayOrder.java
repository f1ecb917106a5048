package com.iqiyi.acg.pay.core;

/**
 * The older comic reader's buy offer for a pay request, as the pay panel hands it back with a
 * payment; the reader only passes it on.
 */
public class PayOrder {
}
