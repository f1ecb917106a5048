/*
 * Supplies the HTTP proxy used for batch group info requests.
 */
package com.iqiyi.x_imsdk.core.api.proxy.http;

public interface IIMGroupHttpProxy {
    IIMHttpProxy getBatchGroupInfosHttpProxy();
}
