package com.iqiyi.acg.api;

/**
 * Starts the API layer once the application's start has configured it (dispatcher, default
 * interceptors, net logger): the shared default client is built then, so it takes that
 * configuration and later calls to {@link AcgApiFactory#initInterceptors} are ignored.
 */
public final class ApiBootstrap {

    private ApiBootstrap() {
    }

    public static void start() {
        AcgApiFactory.getDefaultHttpClient();
    }
}
