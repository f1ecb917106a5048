/*
 * Two int thread-pool switches, each 1 unless the deserialized data sets another value.
 */
package com.iqiyi.acg.runtime.basemodel.cloudconfig;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ThreadPoolConfigBean extends AcgSerializeBean {
    public int customizeThreadPool = 1;
    public int customizeNetworkThreadPool = 1;
}
