package com.velreren.security.fingerprint.constants;

/** The fingerprint servers a host may name; the default one is the only one the library knows. */
public enum DfpServerUrlEnum {
    DEFAULT("https://dfp.example");

    private final String url;

    DfpServerUrlEnum(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
