package com.iqiyi.passportsdk.hostconfig;

/**
 * What the host app tells passport about itself: its passport app key, its agent type for the
 * server, and whether it runs in the Taiwan (traditional Chinese) mode.
 */
public class HostConfig {
    public String appKey = "";
    public String agentType = "";
    public boolean taiwanMode;
}
