package org.velreren.video.module.download.exbean;

import java.io.Serializable;

/**
 * A download task the download center added: the key of its download.
 */
public class _SSD implements Serializable {
    public String downloadkey;

    public _SSD() {
    }

    public _SSD(String downloadkey) {
        this.downloadkey = downloadkey;
    }
}
