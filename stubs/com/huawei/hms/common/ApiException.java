/* Stand-in for Huawei Mobile Services' network quality (QoE) service (a device service of Huawei phones, served only from Huawei's own repository): this host has no such service, so asking for it fails with an ApiException. */
package com.huawei.hms.common;

/** A failed request to the services, with its status code. */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
