/*
 * Reply envelope of code, msg and data, where data holds a long partner_order_no.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class VipOrderBean {
    public String code;
    public Data data;
    public String msg;

    public static class Data {

        public long partner_order_no;
    }
}
