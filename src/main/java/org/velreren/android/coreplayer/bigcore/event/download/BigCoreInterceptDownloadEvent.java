package org.velreren.android.coreplayer.bigcore.event.download;

import org.velreren.android.coreplayer.bigcore.event.BigCoreEvent;

/** A core download was held back; from names who asked for it (e.g. "FROM_SOURCE_V_PLAY"). */
public class BigCoreInterceptDownloadEvent extends BigCoreEvent {
    public BigCoreInterceptDownloadEvent(String from) {
        super("bigcore_intercept_download");
        params.put("from", from == null ? "" : from);
    }
}
