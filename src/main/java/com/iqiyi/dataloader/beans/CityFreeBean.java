/*
 * Holds a toast text and an isPop string; the two constants are isPop's values, "1" to pop and "2"
 * not to.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class CityFreeBean extends AcgSerializeBean {

    public static final String POP_TOAST = "1";
    public static final String DO_NOT_POP_TOAST= "2";

    /**
     * toast : 免流量流量包生效中，所有值都是1
     * isPop : 1 是否弹（1要弹  2不弹）
     */

    public String toast;
    public String isPop;


}
