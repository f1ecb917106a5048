package com.iqiyi.video.download.filedownload.http;

/**
 * The file download's name in its log lines: {@link AbstractFileDownload} and the online switches
 * log under this class's simple name.
 */
public final class CommonFileDownload {

    private CommonFileDownload() {
    }
}
