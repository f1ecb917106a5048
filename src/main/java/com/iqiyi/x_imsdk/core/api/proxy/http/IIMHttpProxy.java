/*
 * Single-method contract that carries out an IMHttpRequest on behalf of callers.
 */
package com.iqiyi.x_imsdk.core.api.proxy.http;

public interface IIMHttpProxy {
    void request(IMHttpRequest request);
}
