package app.webcontainer.delegate;

/**
 * What the host app may do with the web pages' records: take over a download, and keep the ad
 * pages' ids and tunnel data. WebContainerConfig holds one when the host sets it.
 */
public interface PageRecordHelper {
    /** true when the host has taken the download over. */
    boolean interceptDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

    void recordPageId(String pageId);

    void reportTunnelData(String tunnelData);
}
