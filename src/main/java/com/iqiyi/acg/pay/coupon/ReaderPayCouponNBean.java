/*
 * A serializable bean that adds nothing to AcgSerializeBean.
 */
package com.iqiyi.acg.pay.coupon;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ReaderPayCouponNBean extends AcgSerializeBean {

}
