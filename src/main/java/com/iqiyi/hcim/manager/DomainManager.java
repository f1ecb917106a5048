package com.iqiyi.hcim.manager;

import com.iqiyi.hcim.constants.Domain;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;

/**
 * The IM's domain, as the SDK's settings name it: its service name (hotchat ...) and the hosts
 * the app gives for it.
 */
public final class DomainManager {
    private static final DomainManager INSTANCE = new DomainManager();

    public static DomainManager getInstance() {
        return INSTANCE;
    }

    private DomainManager() {
    }

    public boolean isHotchat() {
        return Domain.HOTCHAT.equals(HCSDK.INSTANCE.getConfig().getServiceName());
    }

    /** The history server's host ("history" in the settings' hosts). */
    public String history() {
        HCConfig config = HCSDK.INSTANCE.getConfig();
        return config.getHostMap().get("history");
    }
}
