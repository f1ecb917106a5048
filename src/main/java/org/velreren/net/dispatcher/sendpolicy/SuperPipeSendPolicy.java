/*
 * Retry policy that resends a failed request through the schedule-system relay. It matches
 * retryable network errors and server errors, whether thrown directly or wrapped as a cause. It
 * delegates client setup to ScheduleSystemHelper, which may block while fetching relay IPs, and
 * then rewrites the request URL with a scheme picked from the configured scheme or the original
 * URL.
 */
package org.velreren.net.dispatcher.sendpolicy;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.dispatcher.RetryPolicy;
import org.velreren.net.dispatcher.ScheduleSystemHelper;
import org.velreren.net.exception.HttpException;
import org.velreren.net.exception.ServerErrorException;
import org.velreren.net.toolbox.NetworkUtils;

public class SuperPipeSendPolicy extends BaseSendPolicy {
    /**
     * "https" or "http" forces that scheme; any other value keeps the scheme of the original URL.
     */
    private String scheme = "";

    public SuperPipeSendPolicy(RetryPolicy retryPolicy, String scheme) {
        super(retryPolicy, 0);
        this.scheme = scheme;
    }

    public String generateScheduleSystemUrl(Request request) {
        String requestUrl = request.getUrl();
        boolean shouldHttps = false;
        if ("https".equals(scheme)) {
            shouldHttps = true;
        } else if ("http".equals(scheme)) {
            shouldHttps = false;
        } else {
            if (requestUrl.startsWith("https://")) {
                shouldHttps = true;
            } else if (requestUrl.startsWith("http://")) {
                shouldHttps = false;
            }
        }
        return ScheduleSystemHelper.generateScheduleSystemUrl(request, shouldHttps);
    }

    @Override
    public boolean isClientDefault(Request request) {
        return false;
    }

    @Override
    public boolean match(Request request, HttpException e) {
        // A ServerErrorException is accepted either as the exception itself or as its direct
        // cause; deeper nesting does not match.
        return NetworkUtils.isNetworkErrnorRetryable(e.getCause())
                || e instanceof ServerErrorException
                || (e.getCause() instanceof ServerErrorException);
    }

    @Override
    public void setupClientEnv(Request request, OkHttpClient.Builder httpClientBuilder) {
        ScheduleSystemHelper.setupClientEnv(request);
    }

    @Override
    public void setupRequestEnv(Request request, okhttp3.Request.Builder requestBuilder) {
        request.addMarker("schedule system send policy");
        requestBuilder.url(generateScheduleSystemUrl(request));
    }
}
