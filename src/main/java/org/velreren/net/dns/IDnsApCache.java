/*
 * Cache of lookup results keyed by host plus a match key, whose reads may include expired entries.
 */
package org.velreren.net.dns;

import qiyi.extension.PcmListener;

public interface IDnsApCache {
    PcmListener get(String host, String matchKey, boolean includeExpired);

    void update(String host, String matchKey, PcmListener dns);

    void expire(String host, String matchKey);

    void remove(String host, String matchKey);

    void flush();
}
