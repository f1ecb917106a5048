package com.velreren.qyreact.container.view;

/**
 * Why a business's bundle could not be had; its code is the reason sent in the failure report.
 */
public enum DownloadError {
    download_url_fail(1),
    unpack_fail(2);

    private final int code;

    DownloadError(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }
}
