/*
 * AcgSerializeBean form of BookPriceVo's fields: chapter fixed, word and picture prices, the book
 * price, and the charge codes.
 */
package com.iqiyi.lightning.model;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class LBookPrice extends AcgSerializeBean {
    public double chapterFixedPrice;
    public double chapterWordPrice;
    public double chapterPicturePrice;
    public int chapterChargeType;
    public double bookPrice;
    public int chargeMethod;
}
