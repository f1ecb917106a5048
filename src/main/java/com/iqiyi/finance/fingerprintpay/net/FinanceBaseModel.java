package com.iqiyi.finance.fingerprintpay.net;

import java.io.Serializable;

/**
 * The base of the finance pages' beans: what the finance servers answer and what the pages hand
 * each other, read and written through Gson and put into bundles whole.
 */
public class FinanceBaseModel implements Serializable {
}
