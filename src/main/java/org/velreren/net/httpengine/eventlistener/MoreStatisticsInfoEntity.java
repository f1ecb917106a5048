package org.velreren.net.httpengine.eventlistener;

import java.util.Map;

/**
 * What one attempt of a request sent and got beyond its timings: the headers and bodies, kept
 * for the performance record of that attempt.
 */
public class MoreStatisticsInfoEntity {
    public Map<String, String> requestHeaders;
    public Map<String, String> responseHeaders;
    public String requestBody;
    public String responseBody;
}
