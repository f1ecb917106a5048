/*
 * AcgSerializeBean form of the same buyout and discount fields that BookDiscountVo holds.
 */
package com.iqiyi.lightning.model;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class LBookDiscount extends AcgSerializeBean {
    public double buyout;
    public double discountValue;
    public int discountType;
}
