/*
 * Plain mutable holder for the timings of one call: raw start and end stamps plus per-phase
 * durations. The fields are public so the listener writes them directly. Every numeric field
 * starts at 0 and url starts at null, so phases that were never reported read as zero.
 */
package org.velreren.net.httpengine.impl;

public class StatisticsEntity {
    public String url = null;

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
     * These are derived values, each an end stamp minus its start stamp as computed by the
     * listener. This class never computes them itself.
     */
    public long callDuration = 0;
    public long dnsDuration = 0;
    public long connectDuration = 0;
    public long secureConnectDuration = 0;
    public long requestHeaderDuration = 0;
    public long requestBodyDuration = 0;
    public long responseHeaderDuration = 0;
    public long responseBodyDuration = 0;


    /**
     * Leaves url null; the listener fills it in at callStart.
     */
    public StatisticsEntity() {

    }

    public StatisticsEntity(String url) {
        this.url = url;
    }

    /**
     * Prints only url and the eight durations, not the raw stamps, one per line indented by four
     * spaces, with a trailing newline. A null url prints as "url = null".
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("url = " + url)
                .append("\n")
                .append("    call duration = " + callDuration)
                .append("\n")
                .append("    dns duration = " + dnsDuration)
                .append("\n")
                .append("    connect duration = " + connectDuration)
                .append("\n")
                .append("    secure connect duration = " + secureConnectDuration)
                .append("\n")
                .append("    request header duration = " + requestHeaderDuration)
                .append("\n")
                .append("    request body duration = " + requestBodyDuration)
                .append("\n")
                .append("    response header duration = " + responseHeaderDuration)
                .append("\n")
                .append("    response body duration = " + responseBodyDuration)
                .append("\n");

        return stringBuilder.toString();
    }
}
