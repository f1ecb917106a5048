package org.velreren.net.cache;

/**
 * A parsed answer that knows when it was cached (0: it came from the network).
 */
public interface ICacheTime {

    long getCacheTimestamp();

    void setCacheTimestamp(long cacheTimestamp);
}
