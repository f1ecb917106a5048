/*
 * Declares a response type that offers a single success query, isSuccess.
 */
package com.iqiyi.qystatistics.network;

public class NetworkResponse {

    public boolean isSuccess() {
        throw null;
    }
}
