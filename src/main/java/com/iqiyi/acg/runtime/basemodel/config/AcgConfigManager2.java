/*
 * Process-wide holder of runtime configuration: a state code, an enabled flag, an index, a config
 * host, a thread pool config, lists of concave models and Fresco configs, and a new-user gift
 * payload. The nested holder class creates one instance on first use, and getInstance returns it.
 * Only the two lists are guarded, each by locking on itself. The scalar fields and the gift and
 * thread pool references are plain fields with no synchronization.
 */
package com.iqiyi.acg.runtime.basemodel.config;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.iqiyi.acg.runtime.basemodel.NewUserGiftBean;
import com.iqiyi.acg.runtime.basemodel.cloudconfig.ConcaveModelBean;
import com.iqiyi.acg.runtime.basemodel.cloudconfig.FrescoConfigBean;
import com.iqiyi.acg.runtime.basemodel.cloudconfig.ThreadPoolConfigBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class AcgConfigManager2 {
    private final List<ConcaveModelBean> concaveModels = new ArrayList<>();
    private final List<FrescoConfigBean> frescoConfigs = new ArrayList<>();
    /**
     * Stays -1 until setState is called; isActive reports true only for 1.
     */
    private int state = -1;
    private boolean enabled = false;
    private int index = 0;
    private String host = "https://config.example";
    private ThreadPoolConfigBean threadPoolConfig = new ThreadPoolConfigBean();

    /**
     * The JVM initializes SingletonHolder once, on first use, so every call returns the same
     * instance.
     */
    public static synchronized AcgConfigManager2 getInstance() {
        return SingletonHolder.instance;
    }

    public void setState(int state) {
        this.state = state;
    }

    // falls back to the default host when the configured one is empty or not a valid URL
    public String getHost() {
        // A value containing a space is rejected before URLUtil.isValidUrl runs. The stored field
        // is never changed here, so the fallback is applied again on each call.
        if (TextUtils.isEmpty(host) || !isValidHost(host)) {
            return "https://config.example";
        }
        return host;
    }

    private boolean isValidHost(String host) {
        if (TextUtils.isEmpty(host)){
            return false;
        }
        if (host.contains(" ")){
            return false;
        }
        return URLUtil.isValidUrl(host);
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setConcaveModels(List<ConcaveModelBean> models) {
        // When CollectionUtils.isEmpty(models) is true, the previous models are kept. setFrescoConfigs
        // clears first instead.
        if (CollectionUtils.isEmpty(models)) {
            return;
        }
        synchronized (concaveModels) {
            concaveModels.clear();
            concaveModels.addAll(models);
        }
    }

    public void setEnabled(int enabled) {
        // Only the int 1 means enabled; 0, 2 and -1 all turn it off.
        this.enabled = enabled == 1;
    }

    public void setDebugFlag(boolean flag) {
    }

    public synchronized void setFlag(boolean flag) {
    }

    public NewUserGiftBean getNewUserGift() {
        return newUserGift;
    }

    public String getReadingComponentPic() {
        // Returns an empty string rather than null when the gift, its info or the picture is
        // missing, so callers can pass the result straight to string methods.
        if (newUserGift != null &&
                newUserGift.giftInfo != null &&
                !TextUtils.isEmpty(newUserGift.giftInfo.readingComponentPic)) {
            return newUserGift.giftInfo.readingComponentPic;
        } else {
            return "";
        }
    }

    public void setNewUserGift(NewUserGiftBean newUserGift) {
        this.newUserGift = newUserGift;
    }

    private NewUserGiftBean newUserGift;

    public void setFrescoConfigs(List<FrescoConfigBean> configs) {
        synchronized (frescoConfigs) {
            // Clear and add run under the same lock, so another block that locks frescoConfigs
            // cannot see the list between clear and addAll.
            frescoConfigs.clear();
            if (!CollectionUtils.isEmpty(configs)) {
                frescoConfigs.addAll(configs);
            }
        }
    }

    public ThreadPoolConfigBean getThreadPoolConfig() {
        return threadPoolConfig;
    }

    public void setThreadPoolConfig(ThreadPoolConfigBean threadPoolConfig) {
        this.threadPoolConfig = threadPoolConfig;
    }

    public boolean isActive() {
        return state == 1;
    }

    public int getIndex() {
        return index;
    }

    private static final class SingletonHolder {
        static final AcgConfigManager2 instance = new AcgConfigManager2();
    }
}
