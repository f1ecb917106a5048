/*
 * Holds one OkHttp call's timing record: per-phase start and end timestamps, the durations derived
 * from them, and the URL, server IP, protocol and cipher. QYEventListener fills the fields, and
 * its callEnd or callFailed hands the object to the Fresco pingback record. getResult renders the
 * raw timestamps and toString renders the durations, each as a single semicolon-separated line
 * ending in a newline.
 */
package org.velreren.basecore.imageloader.statistics;

/**
 * All fields are public and written directly. A field never written keeps its initializer, 0 or
 * null, and prints that way.
 */
public class StatisticsEntity {
    public String url = null;//request url
    /**
     * QYEventListener never writes this field, so it stays 0 unless set directly.
     */
    public long requestQueueTime = 0L;                   //加入网络请求队列时间
    /**
     * A System.currentTimeMillis wall-clock value, and the only timestamp not on the
     * elapsedRealtime clock, so it must not be subtracted from the other timestamps.
     */
    public long callStartTimeSystem = 0L;         //系统开始时间戳
    /**
     * This and the following timestamps up to callEndTime are SystemClock.elapsedRealtime
     * milliseconds, meaningful only relative to each other.
     */
    public long callStartTime = 0L;                     //callStart 开始时间戳
    public long dnsStartTime = 0L;                      //dns 开始时间戳
    public long dnsEndTime = 0L;                        //dns 结束时间戳
    public long connectStartTime = 0L;                  //connect 开始时间戳
    public long secureConnectStartTime = 0L;            //secureConnect 开始时间戳
    public long secureConnectEndTime = 0L;              //secureConnect 结束时间戳
    public long connectEndTime = 0L;                    //connect 结束时间戳
    public long requestHeaderStartTime = 0L;            //请求头开始时间戳
    public long requestHeaderEndTime = 0L;              //请求头结束时间戳
    public long requestBodyStartTime = 0L;              //请求body数据开始时间戳
    public long requestBodyEndTime = 0L;                //请求body数据结束时间戳
    public long responseHeaderStartTime = 0L;           //相应头数据开始时间戳
    public long responseHeaderEndTime = 0L;             //相应头数据结束时间戳
    public long responseBodyStartTime = 0L;             //相应body数据开始时间戳
    public long responseBodyEndTime = 0L;               //相应body数据结束时间戳
    public long callEndTime = 0L;                       //callEnd 结束时间戳
    /**
     * Each duration is its phase's end minus its start. A phase whose callbacks never ran keeps 0
     * here.
     */
    public long callDuration = 0L;                      //整个开销时间
    public long dnsDuration = 0L;                       //dns 时间
    public long connectDuration = 0L;                   //connect 时间
    public long secureConnectDuration = 0L;             //secureConnect 时间
    public long requestHeaderDuration = 0L;                //请求头时间
    public long requestBodyDuration = 0L;                //请求body数据时间
    public long responseHeaderDuration = 0L;             //相应头数据时间
    public long responseBodyDuration = 0L;               //相应body数据时间
    public String protocol = null;                      //协议
    public String serverIP = null;                      //服务器IP

    /**
     * QYEventListener never writes this field.
     */
    public String kcp;//当前使用的kcp

    /**
     * Java name of the negotiated TLS cipher suite, set in responseHeadersEnd; null for plain
     * HTTP.
     */
    public String cipher;

    /**
     * Lets a caller set the URL before any callback runs. QYEventListener instead uses the no-arg
     * constructor and sets url in callStart.
     */
    public StatisticsEntity(String url) {
        this.url = url;
    }

    public StatisticsEntity() {
    }

    /**
     * Dumps raw timestamps for comparing phase boundaries and omits durations, cipher, kcp and
     * callStartTimeSystem. Null strings appear as "null", e.g. "serverIP = null; ".
     */
    public String getResult() {
        // The separator after the URL has no trailing space, unlike the others, so the output
        // begins "url = x;serverIP = ...".
        return "url = " + url + ";"
                + "serverIP = " + serverIP + "; "
                + "protocol = " + protocol + "; "
                + "callStartTime = " + callStartTime + "; "
                + "callEndTime = " + callEndTime + "; "
                + "dnsStartTime = " + dnsStartTime + "; "
                + "dnsEndTime = " + dnsEndTime + "; "
                + "connectStartTime = " + connectStartTime + "; "
                + "connectEndTime = " + connectEndTime + "; "
                + "secureConnectStartTime = " + secureConnectStartTime + "; "
                + "secureConnectEndTime = " + secureConnectEndTime + "; "
                + "requestHeaderStartTime = " + requestHeaderStartTime + "; "
                + "requestHeaderEndTime = " + requestHeaderEndTime + "; "
                + "requestBodyStartTime = " + requestBodyStartTime + "; "
                + "requestBodyEndTime = " + requestBodyEndTime + "; "
                + "responseHeaderStartTime = " + responseHeaderStartTime + "; "
                + "responseHeaderEndTime = " + responseHeaderEndTime + "; "
                + "responseBodyStartTime = " + responseBodyStartTime + "; "
                + "responseBodyEndTime = " + responseBodyEndTime + ";\n";
    }

    /**
     * Summarises durations rather than timestamps, with callStartTime as the only absolute value,
     * e.g. " startTime = 1000 call duration = 350;".
     */
    @Override
    public String toString() {
        String urlStr = "url = " + url;
        // serverIP and protocol are concatenated as they are, so a null shows as "null" rather
        // than throwing.
        String serverIPStr = serverIP;
        String protocolStr = protocol;
        String startTimeStr = " startTime = " + callStartTime;
        String callDurationStr = " call duration = " + callDuration;
        String dnsDurationStr = " dns duration = " + dnsDuration;
        String connectDurationStr = " connect duration = " + connectDuration;
        String secureConnectDurationStr = " secure connect duration = " + secureConnectDuration;
        String requestHeaderDurationStr = " request header duration = " + requestHeaderDuration;
        String requestBodyDurationStr = " request body duration = " + requestBodyDuration;
        String responseHeaderDurationStr = " response header duration = " + responseHeaderDuration;
        String responseBodyDurationStr = " response body duration = " + responseBodyDuration;
        return urlStr + ";"
                + "serverIP = " + serverIPStr + "; "
                + "protocol = " + protocolStr + ";"
                + startTimeStr + callDurationStr + ";"
                + dnsDurationStr + ";"
                + connectDurationStr + ";"
                + secureConnectDurationStr + ";"
                + requestHeaderDurationStr + ";"
                + requestBodyDurationStr + ";"
                + responseHeaderDurationStr + ";"
                + responseBodyDurationStr + ";\n";
    }
}
