package com.iqiyi.webview.qos;

/**
 * The load times of one page, for its QoS report: when the URL was handed to the web view, when
 * the page started and finished, and whether its main frame failed.
 */
public class PingbackWrapper {
    private final String url;
    private final PageTypeEnum type;
    long loadUrlTime;
    long pageStartedTime;
    long pageFinishedTime;
    boolean mainFrameError;
    boolean reported;

    public PingbackWrapper(String url, PageTypeEnum type) {
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public PageTypeEnum getType() {
        return type;
    }

    /** Milliseconds from loadUrl to the end of the first load; -1 while unknown. */
    public long getLoadDuration() {
        if (loadUrlTime <= 0 || pageFinishedTime < loadUrlTime) {
            return -1;
        }
        return pageFinishedTime - loadUrlTime;
    }

    public boolean isMainFrameError() {
        return mainFrameError;
    }
}
