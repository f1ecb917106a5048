package org.velreren.android.coreplayer.bigcore.event.download;

import org.velreren.android.coreplayer.bigcore.event.BigCoreEvent;

/** A downloaded core package was installed. */
public class BigCoreDownloadSuccessEvent extends BigCoreEvent {
    public BigCoreDownloadSuccessEvent() {
        super("bigcore_download_success");
    }
}
