/*
 * Mutable record of one HTTP call: elapsed-realtime timestamps in milliseconds, durations, sizes,
 * addresses, TLS details and an error code, filled in by QYEventListener. Zero, null or empty
 * values mean the matching event was never recorded. In complex modes the top-level instance keeps
 * per-attempt instances in complex, and select() reduces them to one result: itself, itself merged
 * with the chosen attempt's connection data, or the chosen attempt itself.
 */
package org.velreren.net.httpengine.eventlistener;

import java.io.IOException;

import okhttp3.complex.ComplexIndexHelper;

import org.json.JSONArray;

public class StatisticsEntity {

    /**
     * When true, select throws if complex mode has no sub-entry; when false it quietly returns
     * this.
     */
    public static boolean DEBUG = false;
    public static final StatisticsEntity EMPTY_STATIC_ENTITY = new StatisticsEntity();

    /**
     * Ten slots indexed by attempt index minus one; a null slot is an attempt that produced no
     * events.
     */
    public StatisticsEntity[] complex = new StatisticsEntity[10];

    public String httpStack;

    public String traceId;

    public String url = null;
    /**
     * All times come from SystemClock.elapsedRealtime(), so only differences between them are
     * meaningful.
     */
    public long complexStartTime = 0;
    public long callStartTime = 0;
    public long dnsStartTime = 0;
    public long dnsEndTime = 0;
    public long connectStartTime = 0;
    public long secureConnectStartTime = 0;
    public long secureConnectEndTime = 0;
    public long connectEndTime = 0;
    public long requestHeaderStartTime = 0;
    public long requestHeaderEndTime = 0;
    public long requestBodyStartTime = 0;
    public long requestBodyEndTime = 0;
    public long responseHeaderStartTime = 0;
    public long responseHeaderEndTime = 0;
    public long responseBodyStartTime = 0;
    public long responseBodyEndTime = 0;
    public long callEndTime = 0;

    /**
     * 0 means no winner yet; otherwise the slot number starting at 1.
     */
    public int complexWinnerIndex = 0;
    public int complexType = 0;
    public long complexWaitDuration = 0;
    public long callDuration = 0;
    public long dnsDuration = 0;
    public long connectDuration = 0;
    public long secureConnectDuration = 0;
    public long requestHeaderDuration = 0;
    public long requestBodyDuration = 0;
    public long requestDuration = 0;
    public long requestBodyLength = 0;
    public long requestHeaderLength = 0;
    public long responseHeaderDuration = 0;
    public long responseBodyDuration = 0;
    public long responseBodyLength = 0;
    public long responseHeaderLength = 0;
    public String host = null;
    public String path = null;
    public String queryParam = null;
    public String method = "";
    public String scheme = "";
    public String protocol = "";
    public String serverIP = "";
    public int respCode = 0;
    public IOException exception = null;
    public long networkLatency = 0;
    public String respComp = "";
    public String connAlive = "";
    public String tlsVersion = "";
    public String cipher = "";
    public JSONArray followUpInfo = null;

    /**
     * 0 means no error; QYEventListener never overwrites a non-zero code in setErrno.
     */
    public int errno = 0;
    public int dnsType = 0;
    public int streamNum = 0;
    public int networkType = 0;

    public MoreStatisticsInfoEntity moreStatisticsInfoEntity = null;

    // requestDuration 未设置时，用请求头与请求体耗时之和
    public long getRequestDuration() {
        // Example: header 12 ms and body 30 ms with requestDuration unset gives 42.
        return requestDuration <= 0 ? (requestHeaderDuration + requestBodyDuration) : requestDuration;
    }

    public StatisticsEntity select() {
        // 如果非complex模式，直接返回自己
        if (complexType == ComplexIndexHelper.COMPLEX_MODE_NONE || complexType == ComplexIndexHelper.COMPLEX_MODE_INVALID) {
            return this;
        }
        // 如果complex模式，则选取winner返回；没有winner时取第一个非空的
        StatisticsEntity selected = null;
        if (complexWinnerIndex <= 0) {
            // Scans slots in order, so the lowest-indexed attempt that recorded anything is used.
            for (StatisticsEntity entity : complex) {
                if (entity != null) {
                    selected = entity;
                    break;
                }
            }
        } else {
            // Expects the winner index to be in 1..10, matching the slots select in
            // QYEventListener fills.
            selected = complex[complexWinnerIndex - 1];
        }
        if (selected == null) {
            if (DEBUG) {
                throw new IllegalStateException("complex mode no StatisticsEntity");
            } else {
                return this;
            }
        }
        if (complexType == ComplexIndexHelper.COMPLEX_MODE_CONNECTION) {
            // CONNECTION模式：把选中项的连接阶段数据合并到自身
            if (dnsType <= 0) {
                dnsType = selected.dnsType;
            }
            if (errno == 0) {
                errno = selected.errno;
            }
            this.complexType = selected.complexType;
            this.complexStartTime = selected.complexStartTime;
            this.complexWaitDuration = selected.complexWaitDuration;
            this.connectStartTime = selected.connectStartTime;
            this.connectEndTime = selected.connectEndTime;
            this.connectDuration = selected.connectDuration;
            this.secureConnectStartTime = selected.secureConnectStartTime;
            this.secureConnectEndTime = selected.secureConnectEndTime;
            this.secureConnectDuration = selected.secureConnectDuration;
            this.tlsVersion = selected.tlsVersion;
            this.serverIP = selected.serverIP;
            this.protocol = selected.protocol;
            return this;
        } else if (complexType == ComplexIndexHelper.COMPLEX_MODE_REQUEST) {
            selected.complexWinnerIndex = this.complexWinnerIndex;
            return selected;
        }
        return this;
    }

    @Override
    public String toString() {
        // Multi-line text for logging; dnsType is printed twice, as "ip type" and "dnsType".
        return "\n"
                + "url = " + url + "\n"
                + "    traceId = " + traceId + "\n"
                + "    server ip = " + serverIP + "\n"
                + "    ip type = " + dnsType + "\n"
                + "    net type = " + networkType + "\n"
                + "    resp code = " + respCode + "\n"
                + "    protocol = " + protocol + "\n"
                + "    tls = " + tlsVersion + "\n"
                + "    cipher = " + cipher + "\n"
                + "    response body length = " + responseBodyLength + "\n"
                + "    call duration = " + callDuration + "\n"
                + "    dns duration = " + dnsDuration + "\n"
                + "    connect duration = " + connectDuration + "\n"
                + "    secure connect duration = " + secureConnectDuration + "\n"
                + "    request header duration = " + requestHeaderDuration + "\n"
                + "    request body duration = " + requestBodyDuration + "\n"
                + "    response header duration = " + responseHeaderDuration + "\n"
                + "    response body duration = " + responseBodyDuration + "\n"
                + "    requestHeaderLength = " + requestHeaderLength + "\n"
                + "    responseHeaderLength = " + responseHeaderLength + "\n"
                + "    host = " + host + "\n"
                + "    path = " + path + "\n"
                + "    method = " + method + "\n"
                + "    scheme = " + scheme + "\n"
                + "    respComp = " + respComp + "\n"
                + "    connAlive = " + connAlive + "\n"
                + "    dnsType = " + dnsType + "\n"
                + "    kcp = " + httpStack + "\n";
    }
}
