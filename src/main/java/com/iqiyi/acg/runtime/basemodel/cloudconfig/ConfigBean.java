/*
 * The top-level configuration payload: cutout entries for each phone model, Fresco and thread-pool
 * settings, and an h5SharePath string.
 */
package com.iqiyi.acg.runtime.basemodel.cloudconfig;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class ConfigBean extends AcgSerializeBean {
    public List<ConcaveModelBean> concaveModels;
    public List<FrescoConfigBean> fresco;
    public ThreadPoolConfigBean threadPool;
    public String h5SharePath;
}
