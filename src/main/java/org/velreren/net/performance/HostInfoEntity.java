package org.velreren.net.performance;

import java.util.List;

/**
 * What the DNS cache knows of a host the app names in its settings: whether its addresses are
 * fetched again when they fail, whether a connection is made again after a failure, and whether
 * that connection is HTTPS and HTTP/2.
 */
public class HostInfoEntity {

    private final String hostName;
    private final boolean refreshDnsWhenFail;
    private final boolean rebuiltWhenFail;
    private final boolean enableHttps;
    private final boolean enableH2;

    public HostInfoEntity(String hostName, boolean refreshDnsWhenFail, boolean rebuiltWhenFail,
            boolean enableHttps, boolean enableH2) {
        this.hostName = hostName;
        this.refreshDnsWhenFail = refreshDnsWhenFail;
        this.rebuiltWhenFail = rebuiltWhenFail;
        this.enableHttps = enableHttps;
        this.enableH2 = enableH2;
    }

    /** The entity of the host in the list; null when the list does not name it. */
    public static HostInfoEntity findHostInfoEntity(List<HostInfoEntity> list, String host) {
        if (list == null || host == null) {
            return null;
        }
        for (HostInfoEntity entity : list) {
            if (entity != null && host.equals(entity.hostName)) {
                return entity;
            }
        }
        return null;
    }

    public String getHostName() {
        return hostName;
    }

    public boolean isRefreshDnsWhenFail() {
        return refreshDnsWhenFail;
    }

    public boolean isRebuiltWhenFail() {
        return rebuiltWhenFail;
    }

    public boolean isEnableHttps() {
        return enableHttps;
    }

    public boolean isEnableH2() {
        return enableH2;
    }
}
