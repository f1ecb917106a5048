package org.velreren.android.network.share.ipv6.common;

/**
 * Key-value store that keeps the IPv6 configuration across restarts.
 */
public interface IStorage {

    /**
     * @return the saved value, or null when there is none
     */
    String read(String key);

    void save(String key, String value);
}
