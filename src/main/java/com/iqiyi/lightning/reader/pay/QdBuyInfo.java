package com.iqiyi.lightning.reader.pay;

/** A chapter's offer bought with reading vouchers. */
public class QdBuyInfo {
}
