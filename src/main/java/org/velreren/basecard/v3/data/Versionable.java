package org.velreren.basecard.v3.data;

/**
 * Data that carries a version of type V and compares it with another version: negative when its
 * own is older, zero when equal, positive when newer.
 */
public interface Versionable<V> {

    int compareVersion(V otherVersion);

    V getVersion();
}
