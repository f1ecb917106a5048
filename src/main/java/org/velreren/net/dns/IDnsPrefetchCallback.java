/*
 * Reports whether a prefetch lookup for a host succeeded, along with its result.
 */
package org.velreren.net.dns;

import qiyi.extension.PcmListener;

public interface IDnsPrefetchCallback {
    void onDnsPrefetchSuccess(String host, PcmListener dns);

    void onDnsPrefetchFail(String host);
}
