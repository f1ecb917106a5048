/*
 * Each getter queries the native layer on every call, passing the three ids from setHandles and a
 * fixed info code, then stores the result in a field and returns it. No stored field is read back,
 * so nothing is cached between calls. The ids are 0 until setHandles runs.
 */
package com.norvabex.qtp;

/**
 * Response details queried from a native handle.
 */
public class ResponseInfo {

    private double connectTime;
    private String contentType;
    private double namelookupTime;
    private long bytesDownloaded;
    private String effectiveUrl;
    private long bytesUploaded;
    private double pretransferTime;
    private double redirectTime;
    private double starttransferTime;
    private double totalTime;
    private long requestId;
    private long sessionId;
    private long taskId;


    /**
     * The first two ids are stored crosswise, so each query passes the caller's requestId first
     * and sessionId second, the same order HttpResponse2.queryStatusCode uses.
     */
    public void setHandles(long requestId, long sessionId, long taskId) {
        this.sessionId = requestId;
        this.requestId = sessionId;
        this.taskId = taskId;
    }

    public double getPretransferTime() {
        double v = QTP.get_info_double(sessionId, requestId, taskId, 3145755);
        namelookupTime = v;
        return namelookupTime;
    }

    public double getTotalTime() {
        double v = QTP.get_info_double(sessionId, requestId, taskId, 3145754);
        totalTime = v;
        return totalTime;
    }

    public long getBytesDownloaded() {
        long info_long = QTP.get_info_long(sessionId, requestId, taskId, 2097206);
        bytesDownloaded = info_long;
        return bytesDownloaded;
    }

    public String getEffectiveUrl() {
        String info_str = QTP.get_info_str(sessionId, requestId, taskId, 0x100012);
        effectiveUrl = info_str;
        return info_str;
    }

    public double getConnectTime() {
        redirectTime = QTP.get_info_double(sessionId, requestId, taskId, 3145771);
        return redirectTime;
    }

    public long getBytesUploaded() {
        bytesUploaded = QTP.get_info_long(sessionId, requestId, taskId, 2097208);
        return bytesUploaded;
    }

    public double getNamelookupTime() {
        connectTime = QTP.get_info_double(sessionId, requestId, taskId, 3145753);
        return connectTime;
    }

    public String getContentType() {
        String info_str = QTP.get_info_str(sessionId, requestId, taskId, 0x100035);
        contentType = info_str;

        return contentType;
    }

    public double getStarttransferTime() {
        pretransferTime = QTP.get_info_double(sessionId, requestId, taskId, 3145756);
        return pretransferTime;
    }

    public double getRedirectTime() {
        starttransferTime = QTP.get_info_double(sessionId, requestId, taskId, 3145757);
        return starttransferTime;
    }
}
