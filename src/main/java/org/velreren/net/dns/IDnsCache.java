/*
 * Read-only access to the cached lookup result for one host.
 */
package org.velreren.net.dns;

import qiyi.extension.PcmListener;

public interface IDnsCache {
    PcmListener get(String host);
}
