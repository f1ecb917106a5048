/*
 * Stores the coupon beans in elements; the accessor names differ from the field name but read and
 * write that same field.
 */
package com.iqiyi.acg.componentmodel.lightreader;

import java.util.List;

public class CouponListBean {

    private List<CouponBean> elements;

    public List<CouponBean> getCouponListBeans() {
        return elements;
    }

    public void setCouponListBeans(List<CouponBean> elements) {
        this.elements = elements;
    }
}
