/*
 * Presents agent, request and user details as one object by forwarding each getter to one of three
 * delegates given at construction. Values are read from the delegates on every call, not cached,
 * so changes in them show through. Growth shares one instance with its remote sources and uses it
 * for access checks and user ids.
 */
package com.iqiyi.acg.growth.agent;

public class CompositeInfo implements AgentInfo, RequestInfo, UserInfoProvider {

    private AgentInfo agentInfo;
    private RequestInfo requestInfo;
    private UserInfoProvider userInfo;

    /**
     * No argument is checked; a null delegate fails only when one of its getters is called.
     */
    public CompositeInfo(AgentInfo agentInfo, RequestInfo requestInfo, UserInfoProvider userInfo) {
        this.agentInfo = agentInfo;
        this.requestInfo = requestInfo;
        this.userInfo = userInfo;
    }

    @Override
    public String getAppKey() {
        return requestInfo.getAppKey();
    }

    @Override
    public String getQyId() {
        return agentInfo.getQyId();
    }

    @Override
    public String getDeviceId() {
        return requestInfo.getDeviceId();
    }

    @Override
    public String getClientVersion() {
        return agentInfo.getClientVersion();
    }

    @Override
    public String getPlatformId() {
        return requestInfo.getPlatformId();
    }

    @Override
    public String getSign() {
        return requestInfo.getSign();
    }

    @Override
    public String getRequestId() {
        return requestInfo.getRequestId();
    }

    /** The agent's version: the client version it reports. */
    public String getAgentVersion() {
        return agentInfo.getClientVersion();
    }

    @Override
    public String getAgentType() {
        return agentInfo.getAgentType();
    }

    @Override
    public String getDfp() {
        return agentInfo.getDfp();
    }

    @Override
    public String getUserId() {
        return userInfo.getUserId();
    }

    @Override
    public String getUserName() {
        return userInfo.getUserName();
    }

    @Override
    public String getUserPhone() {
        return userInfo.getUserPhone();
    }
}
