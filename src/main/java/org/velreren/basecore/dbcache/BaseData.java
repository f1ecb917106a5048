package org.velreren.basecore.dbcache;

/**
 * A record the cache keeps under its id (the mymain module's `MinAppInfo` is one).
 */
public interface BaseData {
    String getID();
}
