/*
 * Holds one int field, partner_order_no, and has no methods or constructor.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class PayModel {

    public int partner_order_no;
}
