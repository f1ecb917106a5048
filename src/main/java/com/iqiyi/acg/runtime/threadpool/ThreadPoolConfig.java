/*
 * Holds one process-wide thread pool configuration, stored as JSON in shared preferences under
 * "comic-threadpool" and cached in a static field. getThreadConfig reads and parses the stored
 * string only while the cache is empty. updateThreadpoolConfig replaces the cache and writes the
 * bean back.
 */
package com.iqiyi.acg.runtime.threadpool;

import android.content.Context;

import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.runtime.basemodel.ThreadPoolConfigBean;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;

public class ThreadPoolConfig {
    public static ThreadPoolConfigBean sConfig;

    public static ThreadPoolConfigBean getThreadConfig(Context context){
        if(sConfig == null){
            String configJson = SharedPreferencesHelper.getInstance(context).getStringValue("comic-threadpool");
            if(configJson != null) {
                try {
                    sConfig = JsonUtils.fromJson(configJson, ThreadPoolConfigBean.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Reached with null when nothing was stored or parsing threw, so callers get a default
            // bean instead of null.
            if(sConfig == null){
                sConfig = new ThreadPoolConfigBean();
            }
        }
        return sConfig;
    }

    public static void updateThreadpoolConfig(Context context, ThreadPoolConfigBean config){
        sConfig = config;
        SharedPreferencesHelper.getInstance(context).putStringValue("comic-threadpool",JsonUtils.toJson(config));
    }

}
