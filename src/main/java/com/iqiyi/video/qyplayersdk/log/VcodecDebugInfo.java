package com.iqiyi.video.qyplayersdk.log;

/** The last vcodec request and its answer, for the doctor page; null until one is made. */
public class VcodecDebugInfo {

    private static volatile String request;
    private static volatile String response;

    public static String getRequest() {
        return request;
    }

    public static String getResponse() {
        return response;
    }
}
