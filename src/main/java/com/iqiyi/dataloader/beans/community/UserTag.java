/*
 * User tag record whose fields, including socre and index, are all strings, on an AcgSerializeBean
 * base.
 */
package com.iqiyi.dataloader.beans.community;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class UserTag extends AcgSerializeBean {
    public String ctime;
    public String id;
    public String index;
    public String socre;
    public String tagName;
    public String tagTab;
}
