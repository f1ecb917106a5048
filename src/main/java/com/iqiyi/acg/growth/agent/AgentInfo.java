package com.iqiyi.acg.growth.agent;

public interface AgentInfo {

    // Creates a DefaultAgentInfo when this interface is initialized
    boolean defaultLoaded = loadDefault();

    /**
     * Always returns true, and the created instance is not kept.
     */
    static boolean loadDefault() {
        new DefaultAgentInfo();
        return true;
    }

    String getQyId();

    String getClientVersion();

    String getAgentType();

    String getDfp();
}
