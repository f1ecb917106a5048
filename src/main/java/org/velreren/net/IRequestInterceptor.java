package org.velreren.net;

/**
 * Sees each request before it is sent (e.g. to add the signing headers); set up through the
 * network initiator.
 */
public interface IRequestInterceptor {
    void intercept(Request<?> request);
}
