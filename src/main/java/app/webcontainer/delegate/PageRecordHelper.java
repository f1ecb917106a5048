package app.webcontainer.delegate;

/**
 * What the host app may do with the web pages' records: take over a download, keep the ad
 * pages' ids, tunnel and traffic data, and act on an ad page's click and on the splash ad's
 * countdown. WebContainerConfig holds one when the host sets it.
 */
public interface PageRecordHelper {
    /** true when the host has taken the download over. */
    boolean interceptDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

    void recordPageId(String pageId);

    void reportTunnelData(String tunnelData);

    /** The ad page was clicked. */
    void performAdClick();

    /** The page asks the splash ad to stop counting down. */
    void removeSplashCountDown();

    /** Keeps the page's traffic data (a JSON object). */
    void setTrafficData(String data);

    /** The traffic data kept for the options (a JSON object) as a JSON object. */
    String getTrafficData(String options);
}
