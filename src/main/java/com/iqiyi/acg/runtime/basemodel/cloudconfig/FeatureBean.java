/*
 * Integer feature switches filled from configuration data; the code that reads each int decides
 * what its values mean.
 */
package com.iqiyi.acg.runtime.basemodel.cloudconfig;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class FeatureBean extends AcgSerializeBean {
    public int newUserFree;
    public int comicDownload;
    public int ptDevice;
    public int showPwcEntry;
    // 是否发送性能数据
    public int sendPerfData;
}
