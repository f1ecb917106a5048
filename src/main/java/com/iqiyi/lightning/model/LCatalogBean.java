/*
 * Response model for a book catalog: a code and msg status pair plus a Catalog payload holding a
 * license string, member discount info and the list of volumes.
 */
package com.iqiyi.lightning.model;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class LCatalogBean extends AcgSerializeBean {

    public String code;
    public String msg;
    public Catalog data;

    public class Catalog {
        public String license;
        public MemberInfo memberInfo;
        public List<Volume> volumes;
    }

    public class MemberInfo {
        public int memberRights;
        public double memberDiscount;
    }

}
