/*
 * Plain holder of two double prices and a nested FunDiscount.
 */
package com.iqiyi.acg.componentmodel.lightreader;

public class TotalPriceInfoBean {
    public double qiTotalPrice;
    public double totalPrice;
    public FunDiscount funDiscount;
}
