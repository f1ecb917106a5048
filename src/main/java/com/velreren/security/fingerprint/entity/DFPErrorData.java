package com.velreren.security.fingerprint.entity;

/** The server's refusal of a fingerprint request, with its message. */
public class DFPErrorData extends DFPAbstractEntity {
    private final String errorMsg;

    public DFPErrorData(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "DFPErrorData{" + errorMsg + "}";
    }
}
