/*
 * Models a banner payload as a chain of serializable nested beans. interfaceData carries a
 * response code, a message and respData; its covers each hold a detail with two text lines, plus
 * fc and fv values.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class BannerBean extends AcgSerializeBean {

    public List<String> funBannerList;
    public String interfaceCode;
    public InterfaceData interfaceData;
    public static class InterfaceData extends AcgSerializeBean {
        public String respCode;
        public String respMsg;
        public RespData respData;
    }
    public static class RespData extends AcgSerializeBean{
        public List<Cover> covers;
    }
    public static class Cover extends AcgSerializeBean{
        public Detail detail;
        public String fc;
        public String fv;
    }
    public static class Detail extends AcgSerializeBean{
        public String text2;
        public String text3;
    }
}
