/*
 * Plain data holder on AcgSerializeBean with notification text and button text fields, plus a
 * nested VipShowLinkType holder of string fields; neither class has logic.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class FunNotifyBean extends AcgSerializeBean {

    public String fv;
    public String fc;
    public String strategy;
    public String adText;
    public String btnText;

    public static class VipShowLinkType extends AcgSerializeBean {
        public String vipProduct;
        public String type;
        public String vipType;
        public String autoRenew;
        public String url;
    }
}
