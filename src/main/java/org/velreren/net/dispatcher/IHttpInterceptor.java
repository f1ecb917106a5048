package org.velreren.net.dispatcher;

import org.velreren.net.Request;

/**
 * Sees each request before it is sent (e.g. to add the signing headers); set up through the
 * network initiator (QYNetworkInitiator) or HttpManager.addInterceptor.
 */
public interface IHttpInterceptor {
    void intercept(Request<?> request);
}
