/*
 * Reads thread pool sizes from a JSON string held in value, parsing it again on every getter call
 * into the same-named cloudconfig type, which is why that type is written fully qualified.
 */
package com.iqiyi.acg.runtime.basemodel;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;

public class ThreadPoolConfigBean extends AcgSerializeBean {
    public String value;

    public int getCustomizeThreadPool(){
        if (!TextUtils.isEmpty(value)) {
            com.iqiyi.acg.runtime.basemodel.cloudconfig.ThreadPoolConfigBean config =
                    JsonUtils.fromJson(value, com.iqiyi.acg.runtime.basemodel.cloudconfig.ThreadPoolConfigBean.class);
            if (config != null) {
                return config.customizeThreadPool;
            }
        }
        // An empty value, or a parse that yields null, falls back to 1.
        return 1;
    }

    public int getCustomizeNetworkThreadPool(){
        if (!TextUtils.isEmpty(value)) {
            com.iqiyi.acg.runtime.basemodel.cloudconfig.ThreadPoolConfigBean config =
                    JsonUtils.fromJson(value, com.iqiyi.acg.runtime.basemodel.cloudconfig.ThreadPoolConfigBean.class);
            if (config != null) {
                return config.customizeNetworkThreadPool;
            }
        }
        return 1;
    }
}
