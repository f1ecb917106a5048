package com.iqiyi.hcim.connector;

/** The long connection to the IM server; SaslType is how a login is authenticated on it. */
public final class Connector {
    public enum SaslType {
        DEMO, PASSPORT, OPEN_APP, ATOKEN
    }

    public static final Connector INSTANCE = new Connector();

    private Connector() {
    }

    /**
     * Sends a business's (biz) packet on the long connection. The IM server cannot be reached from
     * this build (HCLogin never connects), so there is no connection to send on.
     */
    public void sendData(int biz, byte[] data) throws java.io.IOException {
        throw new java.io.IOException("no IM connection for biz " + biz);
    }
}
