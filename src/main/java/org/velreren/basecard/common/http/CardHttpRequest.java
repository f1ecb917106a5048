package org.velreren.basecard.common.http;

/**
 * Holds the network client of the cards: the host sets it once at start
 * (CardV3ContextHelper) and the cards send every request through it.
 */
public class CardHttpRequest {

    private static volatile IHttpClient sHttpClient;

    private CardHttpRequest() {
    }

    public static void setHttpClient(IHttpClient httpClient) {
        sHttpClient = httpClient;
    }

    public static IHttpClient getHttpClient() {
        return sHttpClient;
    }
}
