package com.iqiyi.psdk.base;

import com.iqiyi.passportsdk.session.SessionConfig;

/**
 * The session settings the facade was initialised with (the host's, else the defaults).
 */
public class SessionConfigHolder {
    private static final SessionConfigHolder INSTANCE = new SessionConfigHolder();
    private SessionConfig sessionConfig = new SessionConfig();

    public static SessionConfigHolder getInstance() {
        return INSTANCE;
    }

    public SessionConfig getSessionConfig() {
        return sessionConfig;
    }

    public void setSessionConfig(SessionConfig sessionConfig) {
        this.sessionConfig = sessionConfig == null ? new SessionConfig() : sessionConfig;
    }
}
