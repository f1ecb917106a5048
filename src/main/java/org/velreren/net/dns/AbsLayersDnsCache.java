/*
 * Base for layered DNS caches, where each layer can pass a miss or an expiry on to nextLayerCache;
 * expire and flush do nothing unless a subclass overrides them.
 */
package org.velreren.net.dns;

public abstract class AbsLayersDnsCache implements IDnsApCache {

    /**
     * Package-private so that subclasses in this package can set it from their constructors.
     */
    IDnsApCache nextLayerCache;

    @Override
    public void expire(String macAddress, String host) {

    }

    @Override
    public void flush() {

    }

    public IDnsApCache getNextLayerCache() {
        return nextLayerCache;
    }

    public void setNextLayerCache(IDnsApCache nextLayerCache) {
        this.nextLayerCache = nextLayerCache;
    }
}
