/*
 * Wraps a list of coupon beans in a private field named elements, which the getter and setter
 * expose under a different name; the list is stored and returned as the same reference, not a
 * copy.
 */
package com.iqiyi.acg.componentmodel.pay;

import com.iqiyi.acg.componentmodel.lightreader.CouponBean;

import java.util.List;

public class CouponListBean {
    private List<CouponBean> elements;

    public List<CouponBean> getCouponListBeans() {
        return elements;
    }

    public void setCouponListBeans(List<CouponBean> couponListBeans) {
        this.elements = couponListBeans;
    }
}
