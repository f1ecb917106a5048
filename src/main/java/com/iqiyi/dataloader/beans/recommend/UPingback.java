/*
 * Plain serializable bean of five public string fields, with no logic.
 */
package com.iqiyi.dataloader.beans.recommend;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class UPingback extends AcgSerializeBean {
    public String r_area;
    public String bkt;
    public String e;
    public String abtest;
    public String ext;
}
