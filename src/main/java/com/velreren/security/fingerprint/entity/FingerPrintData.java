package com.velreren.security.fingerprint.entity;

/** A device fingerprint the server issued, with its expiry time and time to live. */
public class FingerPrintData extends DFPAbstractEntity {
    private final String fingerPrint;
    private final String expireTime;
    private final String ttl;

    public FingerPrintData(String fingerPrint, String expireTime, String ttl) {
        this.fingerPrint = fingerPrint;
        this.expireTime = expireTime;
        this.ttl = ttl;
    }

    public String getFingerPrint() {
        return fingerPrint;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getTtl() {
        return ttl;
    }

    @Override
    public String toString() {
        return "FingerPrintData{dfp=" + fingerPrint + ", expireTime=" + expireTime + ", ttl=" + ttl + "}";
    }
}
