package org.velreren.basecard.common.cache;

/**
 * A store of strings and bytes by key on disk.
 */
public interface IDiskCache {
    void put(String key, String value);

    void put(String key, byte[] value);

    String getAsString(String key);

    byte[] getAsBinary(String key);

    boolean remove(String key);
}
