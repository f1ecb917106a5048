package com.iqiyi.hcim.connector;

/** The long connection to the IM server; SaslType is how a login is authenticated on it. */
public final class Connector {
    public enum SaslType {
        DEMO, PASSPORT, OPEN_APP, ATOKEN
    }

    private Connector() {
    }
}
